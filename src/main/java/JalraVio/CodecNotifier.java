package JalraVio;

/**
 * Receives the events that a ParserAdapter forwards from its codec.
 */
public interface CodecNotifier {
    void onError( int warningCode, String message );

    void onProgress( long position, int warningCode );
}
