package JalraVio;

/**
 * Receives the events that a ParserAdapter forwards from its codec.
 */
public interface CodecNotifier extends CodecListener {
}
