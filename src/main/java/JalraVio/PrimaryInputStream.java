package JalraVio;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The first source of a SwitchingInputStream.
 */
public class PrimaryInputStream extends FilterInputStream {
    public PrimaryInputStream(InputStream in) {
        super(in);
    }
}
