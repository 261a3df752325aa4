package JalraVio;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the vendor codec component (engine). Input format 0 is Base64, the only one here.
 * decode turns the encoded text into bytes and those into text in the charset (UTF-8 when "");
 * blanks and line breaks in the input are skipped unless strict. Bad input fires onError and is
 * thrown as ComponentException; a decode that succeeds fires onProgress(input length, 0). Settings it
 * has no use for are taken and dropped.
 */
public class Codec {
    /** True while the owner sets the defaults. */
    public boolean initializing;
    private final CodecListener listener;
    private int inputFormat;
    private String charset;
    private boolean strict;

    /** The source (second argument) is the object the vendor hands its events on behalf of; unused here. */
    public Codec( CodecListener listener, Object source ) {
        this.listener = listener;
    }

    public void setActive( boolean active ) { }
    public void setInputFormat( int inputFormat ) { this.inputFormat = inputFormat; }
    public void setOutputFormat( int outputFormat ) { }
    public void setInputText( String inputText ) { }
    public void setOutputText( String outputText ) { }
    public void setHeaderData( byte[] headerData ) { }
    public void setInputData( byte[] inputData ) { }
    public void setOutputData( byte[] outputData ) { }
    public void setCharset( String charset ) { this.charset = charset; }
    public void setStrict( boolean strict ) { this.strict = strict; }
    public void setOverwrite( boolean overwrite ) { }

    public String decode( String text ) {
        if( inputFormat != 0 ) {
            throw new ComponentException("Unsupported input format: " + inputFormat);
        }
        String outputText;
        try {
            outputText = new String(Base64.getDecoder().decode(strict ? text : text.replaceAll("\\s", "")),
                    charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset));
        } catch( IllegalArgumentException ex ) {
            listener.onError(1, "Bad Base64 input: " + ex.getMessage());
            throw new ComponentException("Bad Base64 input: " + ex.getMessage());
        }
        listener.onProgress(text.length(), 0);
        return outputText;
    }
}
