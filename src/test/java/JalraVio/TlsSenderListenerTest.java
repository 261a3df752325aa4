/*
 * Checks that TlsSenderListener forwards each event to its TlsChannel: received data, log lines
 * for errors, status and server authentication, and the disconnect.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TlsSenderListenerTest {
    @Test
    void eventsReachTheChannel() {
        List<String> seen = new ArrayList<>();
        TlsSenderListener listener = new TlsSenderListener(new TlsChannel() {
            // The payload and source are recorded together, so the expected list shows which
            // source onDataIn passes.
            public void receive(byte[] payload, int source) { seen.add(new String(payload) + "/" + source); }
            public void log(String message) { seen.add(message); }
            public void handleDisconnect() { seen.add("disconnect"); }
        });
        listener.onDataIn("hi".getBytes(), true);
        listener.onError(5, "bad");
        listener.onStatus("up");
        listener.onServerAuthentication(null, "S", "I", "ok", new boolean[1]);
        listener.onDisconnected();
        // Data passed with true arrives with source 2. Error, status and authentication become log
        // lines prefixed "TLSSender", and the authentication line names the certificate's subject
        // and issuer.
        assertEquals(List.of("hi/2", "TLSSender error: 5-bad", "TLSSender status: up",
                "TLSSender authentication: Receive STUN server's certificate. Subject=S Issuer=I", "disconnect"), seen);
    }
}
