package JalraVio;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The second source of a SwitchingInputStream.
 */
public class SecondaryInputStream extends FilterInputStream {
    public SecondaryInputStream(InputStream in) {
        super(in);
    }
}
