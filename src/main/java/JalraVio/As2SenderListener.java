package JalraVio;

/**
 * Receives the events that an As2Sender forwards from its sender.
 */
public interface As2SenderListener extends As2EventListener {
}
