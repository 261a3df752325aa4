// Stand-in for the vendor TLS component's event adapter (its listener interface with empty
// event methods); subclasses override the events they handle.
package JalraVio;

class TlsEventAdapter {
    public void onDataIn(byte[] payload, boolean encrypted) {
    }

    public void onError(int code, String message) {
    }

    public void onServerAuthentication(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }

    public void onStatus(String message) {
    }

    public void onDisconnected() {
    }
}
