package JalraVio;

/**
 * TLS event adapter that forwards received data to a channel with code 2. It routes errors, status
 * messages and server certificate details to the channel's log, and reports disconnects to the
 * channel.
 */
class TlsSenderListener extends TlsEventAdapter {
    private TlsChannel output;

    TlsSenderListener(TlsChannel output) {
        this.output = output;
    }

    @Override
    public void onDataIn(byte[] payload, boolean encrypted) {
        output.receive(payload, 2);
    }

    @Override
    public void onError(int code, String message) {
        output.log("TLSSender error: " + code + "-" + message);
    }

    @Override
    public void onServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
        // Only logs the certificate's subject and issuer; the accept array is not written here.
        output.log("TLSSender authentication: Receive STUN server's certificate. Subject=" + subject + " Issuer=" + issuer);
    }

    @Override
    public void onStatus(String message) {
        output.log("TLSSender status: " + message);
    }

    @Override
    public void onDisconnected() {
        output.handleDisconnect();
    }
}
