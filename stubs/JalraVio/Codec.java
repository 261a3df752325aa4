package JalraVio;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the vendor codec component (engine). Input format 0 is Base64, the only one here.
 * decode turns the encoded text into bytes and those into text in the charset (UTF-8 when "");
 * blanks and line breaks in the input are skipped unless strict. Bad input fires onError and is
 * thrown as ComponentException; a decode that succeeds fires onProgress(input length, 0).
 */
public class Codec {
    /** True while the owner sets the defaults. */
    public boolean initializing;
    private final CodecListener listener;
    private boolean active;
    private int inputFormat;
    private int outputFormat;
    private String inputText;
    private String outputText;
    private byte[] headerData;
    private byte[] inputData;
    private byte[] outputData;
    private String charset;
    private boolean strict;
    private boolean overwrite;

    /** The source (second argument) is the object the vendor hands its events on behalf of; unused here. */
    public Codec( CodecListener listener, Object source ) {
        this.listener = listener;
    }

    public void setActive( boolean active ) { this.active = active; }
    public void setInputFormat( int inputFormat ) { this.inputFormat = inputFormat; }
    public void setOutputFormat( int outputFormat ) { this.outputFormat = outputFormat; }
    public void setInputText( String inputText ) { this.inputText = inputText; }
    public void setOutputText( String outputText ) { this.outputText = outputText; }
    public void setHeaderData( byte[] headerData ) { this.headerData = headerData; }
    public void setInputData( byte[] inputData ) { this.inputData = inputData; }
    public void setOutputData( byte[] outputData ) { this.outputData = outputData; }
    public void setCharset( String charset ) { this.charset = charset; }
    public void setStrict( boolean strict ) { this.strict = strict; }
    public void setOverwrite( boolean overwrite ) { this.overwrite = overwrite; }

    public String decode( String text ) {
        if( inputFormat != 0 ) {
            throw new ComponentException("Unsupported input format: " + inputFormat);
        }
        try {
            inputText = text;
            outputData = Base64.getDecoder().decode(strict ? text : text.replaceAll("\\s", ""));
            outputText = new String(outputData, charset.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(charset));
        } catch( IllegalArgumentException ex ) {
            listener.onError(1, "Bad Base64 input: " + ex.getMessage());
            throw new ComponentException("Bad Base64 input: " + ex.getMessage());
        }
        listener.onProgress(text.length(), 0);
        return outputText;
    }
}
