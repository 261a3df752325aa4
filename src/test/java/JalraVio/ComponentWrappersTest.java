/*
 * Drives As2Sender, StreamWrapper, ParserAdapter and JsonReaderWrapper with listeners made by a
 * dynamic proxy that appends each event call to a shared log. Each test then compares that log,
 * the values the wrappers return and the exceptions they throw. JUnit makes a new test instance
 * for each test method, so each test starts with an empty log.
 */
package JalraVio;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ComponentWrappersTest {
    private final List<String> log = new ArrayList<>();

    /** A listener of the given type that logs each event as name[args], bytes as text. */
    private <T> T recorder(Class<T> type) {
        // The handler returns null for every call, which fits listener methods that return void or
        // an object.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            // The arguments are copied so that turning byte arrays into text leaves the caller's
            // array unchanged; a is null when the method has no parameters.
            Object[] args = a == null ? new Object[0] : a.clone();
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof byte[] b) {
                    args[i] = new String(b);
                }
            }
            log.add(m.getName() + Arrays.deepToString(args));
            return null;
        }));
    }

    @Test
    void as2SenderConfigHeadersAndErrors() {
        As2Sender sender = new As2Sender(recorder(As2SenderListener.class));
        assertEquals("3DES", sender.config("EncryptionAlgorithm"));
        assertEquals("sha-256", sender.config("SignatureHash"));
        // Setting by "name=value" returns empty text, and the lookup after it ignores the name's
        // case.
        assertEquals("", sender.config("Timeout=30"));
        assertEquals("30", sender.config("timeout"));
        sender.addHeader("X-A: 1");
        sender.addHeader("Content-Type: text/plain; charset=utf-8");
        sender.addHeader(0, "X-First", "0", "p=1");
        assertEquals("X-First: 0; p=1\r\nX-A: 1\r\nContent-Type: text/plain; charset=utf-8", sender.config("Headers"));
        // onHeader gets only the value before ";", so the charset parameter does not reach the
        // listener.
        assertEquals(List.of("onHeader[X-A, 1]", "onHeader[Content-Type, text/plain]", "onHeader[X-First, 0]"), log);
        assertThrows(SenderException.class, () -> sender.config("Bogus"));
        // Index 4 is past the three headers added so far, so it is rejected.
        assertThrows(SenderException.class, () -> sender.addHeader(4, "X-B", "2", ""));
        assertThrows(SenderException.class, () -> sender.addHeader("no colon"));
        new As2Sender().addHeader("X-C: 3");
    }

    @Test
    void streamWrapperRunsCommandsAndReportsEvents() {
        StreamWrapper wrapper = new StreamWrapper(recorder(StreamEventHandler.class));
        // "a b" reaches printf as one argument, so the output is "a b-c"; the status event shows
        // the command and its arguments joined by spaces.
        wrapper.runWithArgs(7, "printf %s-%s", "a b", "c");
        wrapper.runWithArgs(2, "sh -c", "exit 3", "");
        // "exit 3" prints nothing, so no handleData event falls between its status and its end
        // code 3.
        assertEquals(List.of("handleStatus[7, 0, printf %s-%s a b c]", "handleData[a b-c, 7, a b-c, output, [false]]",
                "handleEnd[0]", "handleStatus[2, 0, sh -c exit 3]", "handleEnd[3]"), log);
        assertEquals("60", wrapper.lookup("Timeout"));
        assertThrows(WrappedException.class, () -> wrapper.lookup("Nope"));
        assertThrows(WrappedException.class, () -> wrapper.runCommand("no-such-program-h6"));
    }

    @Test
    void parserAdapterDecodesBase64() {
        ParserAdapter adapter = new ParserAdapter(recorder(CodecNotifier.class));
        // The CRLF inside the input is skipped while decoding.
        assertEquals("Hello, world!", adapter.decode("SGVsbG8sIHdv\r\ncmxkIQ=="));
        assertThrows(ComponentRuntimeException.class, () -> adapter.decode("SGVsbG8*"));
        // The progress event reports 22, the input's length counted with the CRLF: 12 + 2 + 8.
        assertEquals("onProgress[22, 0]", log.get(0));
        assertTrue(log.get(1).startsWith("onError[1, Bad Base64 input"), log.get(1));
        // The failed decode logs an onError event but no progress event.
        assertEquals(2, log.size());
    }

    @Test
    void jsonReaderForwardsTheParsersEvents() {
        JsonReaderWrapper json = new JsonReaderWrapper(recorder(JsonEventNotifier.class));
        char[] text = "{\"a\": [1, \"x\"]}".toCharArray();
        json.writeChars(text, 0, text.length);
        // Start and end events of a container carry the name it sits under, which is empty for the
        // root object.
        assertEquals(List.of("onStartDocument[]", "onStartElement[]", "onName[a]", "onStartElement[a]", "onValue[1]",
                "onValue[x]", "onEndElement[a]", "onEndElement[]", "onEndDocument[]"), log);
        assertEquals("OBJECT", json.getCurrentTypeName());
        assertThrows(ComponentRuntimeException.class, () -> json.getIntItem(1));
    }

    @Test
    void jsonReaderStrictRejectsMalformedText() {
        JsonReaderWrapper json = new JsonReaderWrapper(recorder(JsonEventNotifier.class));
        char[] text = "{a: 1}".toCharArray();
        assertThrows(ComponentRuntimeException.class, () -> json.writeChars(text, 0, text.length));
        assertTrue(log.get(log.size() - 1).startsWith("onError[1, "), log.toString());
        // With strict off, the name a is accepted without quotes and can be found afterwards.
        json.setStrict(false);
        json.writeChars(text, 0, text.length);
        assertTrue(json.isPresent("a"));
        // The array "[1" is left open, so close throws.
        json.writeChars("[1".toCharArray(), 0, 2);
        assertThrows(ComponentRuntimeException.class, json::close);
    }
}
