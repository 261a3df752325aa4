package JalraVio;

/**
 * Where a TlsSenderListener hands the TLS sender's events.
 */
interface TlsChannel {
    void receive(byte[] payload, int source);

    void log(String message);

    void handleDisconnect();
}
