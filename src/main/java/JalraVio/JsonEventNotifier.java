package JalraVio;

/**
 * Receives the events that a JsonReaderWrapper forwards from its parser.
 */
public interface JsonEventNotifier extends JsonParserListener {
}
