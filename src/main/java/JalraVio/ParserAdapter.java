package JalraVio;

/**
 * Wraps a codec component and forwards its events to a notifier.
 */
public class ParserAdapter implements CodecListener {
    private Codec parser = null;
    private CodecNotifier notifier = null;

    /**
     * Constructor
     */
    public ParserAdapter() {
        this(null);
    }

    /**
     * Constructor
     *
     * @param notifier receiver of the forwarded events
     */
    public ParserAdapter( CodecNotifier notifier ) {
        this(notifier, null);
    }

    /**
     * Constructor
     *
     * @param notifier receiver of the forwarded events
     * @param source   event source, this adapter when null
     */
    public ParserAdapter( CodecNotifier notifier, Object source ) {
        super();
        this.notifier = notifier;
        try {
            // The adapter is the codec's listener. It is also the reported event source unless a
            // source is given.
            parser = new Codec(this, source != null ? source : this);
            // Defaults are applied while initializing is true. The flag is cleared afterwards,
            // even if a setter throws, because the catch block falls through to the reset.
            parser.initializing = true;
            parser.setActive(false);
            parser.setInputFormat(0);
            parser.setInputText("");
            parser.setHeaderData("".getBytes());
            parser.setInputData("".getBytes());
            parser.setOutputData("".getBytes());
            parser.setOutputText("");
            parser.setCharset("");
            // Strict mode starts off here, while JsonReaderWrapper starts its parser strict.
            parser.setStrict(false);
            parser.setOutputFormat(0);
            parser.setOverwrite(false);
        } catch( ComponentException ex ) {
        }

        parser.initializing = false;
    }

    /**
     * Decodes the given string.
     *
     * @param text encoded text
     * @return decoded text
     */
    public String decode( String text ) {
        try {
            // A ComponentException from decoding leaves as an unchecked ComponentRuntimeException.
            return parser.decode(text);
        } catch( ComponentException ex ) {
            throw new ComponentRuntimeException(ex);
        }
    }

    @Override
    public void onError( int errorCode, String message ) {
        // Errors and progress reach the notifier only when one is set. Otherwise they are dropped.
        if( notifier != null ) {
            notifier.onError(errorCode, message);
        }
    }

    @Override
    public void onProgress( long position, int warningCode ) {
        if( notifier != null ) {
            notifier.onProgress(position, warningCode);
        }
    }
}
