package JalraVio;

/**
 * Stand-in for the vendor codec component's event interface (the events Codec fires).
 */
public interface CodecListener {
    void onError( int errorCode, String message );

    void onProgress( long position, int warningCode );
}
