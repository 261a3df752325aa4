/*
 * Reads string values from the Windows registry by calling the private registry methods of the
 * platform Preferences class through reflection, with the "reg query" command as a fallback. The
 * static initializer first looks those methods up with int handles; if any lookup fails, it tries
 * again with long handles and sets useLongHandles when that second pass completes. readString
 * chooses the system or the user root by hive, and readValue uses the flag to pick the int or the
 * long path. Each path opens the key, queries the value and closes the key. It runs the command
 * when no data comes back.
 */
package JalraVio;

import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.prefs.Preferences;

public class RegistryReader {
    /**
     * Both roots are fetched once, at class load. prefsClass is the user root's runtime class, and
     * its methods are invoked on either root.
     */
    private static Preferences userPrefs = Preferences.userRoot();
    private static Preferences systemPrefs = Preferences.systemRoot();
    private static Class<? extends Preferences> prefsClass = userPrefs.getClass();
    private static Method openKeyIntMethod = null;
    private static Method openKeyLongMethod = null;
    private static Method closeKeyIntMethod = null;
    private static Method closeKeyLongMethod = null;
    private static Method queryValueIntMethod = null;
    private static Method queryValueLongMethod = null;
    private static Method enumValueIntMethod = null;
    private static Method enumValueLongMethod = null;
    private static Method queryInfoIntMethod = null;
    private static Method queryInfoLongMethod = null;
    private static Method enumKeyIntMethod = null;
    private static Method enumKeyLongMethod = null;
    private static Method createKeyIntMethod = null;
    private static Method createKeyLongMethod = null;
    private static Method setValueIntMethod = null;
    private static Method setValueLongMethod = null;
    private static Method deleteKeyIntMethod = null;
    private static Method deleteKeyLongMethod = null;
    private static Method deleteValueIntMethod = null;
    private static Method deleteValueLongMethod = null;
    /**
     * This stays false unless the whole long-handle lookup pass succeeds. It decides which of the
     * two sets of method fields readValue uses.
     */
    private static boolean useLongHandles = false;

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static String readString(int hkey, String key, String value)
            throws CodedException {
        // Only the local-machine and current-user hives are supported. Any other value throws,
        // with the hkey shown in the message.
        if (hkey == HKEY_LOCAL_MACHINE) {
            return readValue(systemPrefs, hkey, key, value);
        } else if (hkey == HKEY_CURRENT_USER) {
            return readValue(userPrefs, hkey, key, value);
        } else {
            throw new CodedException(0, new StringBuilder(
                    "Registry is not supported. (hkey=").append(hkey).append(")")
                    .toString());
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static String readValue(Preferences pref, int hkey, String key,
            String value) throws CodedException {
        if (!useLongHandles) {
            return readWithIntHandles(pref, hkey, key, value);
        } else {
            return readWithLongHandles(pref, hkey, key, value);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static String readWithIntHandles(Preferences pref, int hkey,
            String key, String value) throws CodedException {
        try {
            // The open call returns a pair: element 0 is the key handle and element 1 is a status
            // code. KEY_READ asks for read access only.
            int[] handles = (int[]) openKeyIntMethod.invoke(pref,
                    new Object[] {
                            new Integer(hkey), toNullTerminatedBytes(key),
                            new Integer(KEY_READ) });
            // A status other than success, such as for a missing key, returns null before any
            // query, with no handle to close.
            if (handles[1] != ERROR_SUCCESS) {
                return null;
            }
            byte[] data = (byte[]) queryValueIntMethod.invoke(pref,
                    new Object[] { new Integer(handles[0]),
                            toNullTerminatedBytes(value) });
            closeKeyIntMethod.invoke(pref, new Integer[] {
                    new Integer(handles[0]) });
            if (data != null) {
                // The bytes are decoded with the platform default charset. trim drops characters
                // at or below a space, including the trailing null, so bytes "abc" followed by 0
                // give "abc".
                return (new String(data)).trim();
            } else {
                // When the query returns no data, the command is run instead. Its result can be a
                // value, "", " " or null.
                return queryRegCommand(hkey, key, value);
            }
        } catch (Exception e) {
            // Any failure in the reflective calls, including a call on a method field left null
            // because neither lookup pass finished, is wrapped with the cause's message.
            throw new CodedException(0, new StringBuilder("Failed to readString. (")
                    .append(e.getMessage()).append(")").toString());
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static String readWithLongHandles(Preferences pref, int hkey,
            String key, String value) throws CodedException {
        try {
            // This is the same sequence as the int path, but the hive and the handle are boxed as
            // Long. KEY_READ stays an Integer because the third parameter is an int in both
            // signatures.
            long[] handles = (long[]) RegistryReader.openKeyLongMethod.invoke(
                    pref, new Object[] {
                            new Long(hkey), toNullTerminatedBytes(key),
                            new Integer(KEY_READ) });
            if (handles[1] != ERROR_SUCCESS) {
                return null;
            }
            byte[] data = (byte[]) RegistryReader.queryValueLongMethod.invoke(
                    pref, new Object[] { new Long(handles[0]),
                            toNullTerminatedBytes(value) });
            closeKeyLongMethod.invoke(pref, new Object[] {
                    new Long(handles[0]) });
            if (data != null) {
                return (new String(data)).trim();
            } else {
                return queryRegCommand(hkey, key, value);
            }
        } catch (Exception e) {
            throw new CodedException(0, new StringBuilder("Failed to readString. (")
                    .append(e.getMessage()).append(")").toString());
        }
    }

    private static byte[] toNullTerminatedBytes(String str) {
        // Each char is narrowed to a byte, keeping only its low 8 bits, and a 0 is appended. For
        // example, "Ab" becomes {65, 98, 0}.
        byte[] result = new byte[str.length() + 1];
        for (int i = 0; i < str.length(); ++i) {
            result[i] = (byte) str.charAt(i);
        }
        result[str.length()] = 0;
        return result;
    }

    private static final int HKEY_LOCAL_MACHINE = -2147483646;
    private static final int HKEY_CURRENT_USER = -2147483647;
    private static final int KEY_READ = 131097;
    private static final int ERROR_SUCCESS = 0;

    // Fallback that reads the value through the "reg query" command line tool
    private static final String queryRegCommand(int reghive, String key,
            String value) {
        // The hive name is prefixed so that reg gets a full key path. Other hives never get here,
        // because readString rejects them.
        if (reghive == HKEY_CURRENT_USER) {
            key = "HKEY_CURRENT_USER\\" + key;
        }
        if (reghive == HKEY_LOCAL_MACHINE) {
            key = "HKEY_LOCAL_MACHINE\\" + key;
        }
        try {
            // Error output is discarded, so only standard output is parsed. The collector drains
            // standard output on its own thread while waitFor blocks, so the process is not left
            // waiting on a full pipe.
            Process process = new ProcessBuilder("reg", "query", key, "/v", value)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            StreamCollector collector = new StreamCollector(
                    process.getInputStream());
            collector.startReading();
            process.waitFor();
            // The join comes after waitFor, so all output is in the writer before getOutput reads
            // it.
            collector.awaitFinish();
            process.getInputStream().close();
            process.getOutputStream().close();
            try {
                String buffer = collector.getOutput();
                // The first "REG_" marker must come after the start of the output. The type runs
                // from there to the next space, and the value is everything after that, trimmed.
                // For example, "  Name    REG_SZ    hello" gives type REG_SZ and value "hello".
                int typeStart = buffer.indexOf("REG_");
                if (typeStart > 0) {
                    int typeEnd = buffer.indexOf(" ", typeStart);
                    if (typeEnd > 0) {
                        String type = buffer.substring(typeStart, typeEnd)
                                .trim();
                        String valueStr = buffer.substring(typeEnd).trim();
                        if (type.equals("REG_DWORD")) {
                            // For REG_DWORD, the digits after "0x" are passed to
                            // NumberUtils.parseHex, and the text of its result is returned instead
                            // of the hex form.
                            if (valueStr.startsWith("0x")
                                    || valueStr.startsWith("0X")) {
                                valueStr = valueStr.substring(2);
                                valueStr = new StringBuilder().append(
                                        NumberUtils.parseHex(valueStr)).toString();
                            }
                        }
                        return valueStr;
                    }
                }
                // Output with no marker, or with no space after it, gives "", which is kept apart
                // from the " " returned below when parsing throws.
                return "";
            } catch (Exception e) {
                // Do nothing
            }
            return " ";
        } catch (InterruptedException e) {
            // The interrupt status is restored before returning, so callers can still see that the
            // thread was interrupted.
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            // Any other failure, such as the process failing to start, gives null.
            return null;
        }
    }

    static {
        try {
            // getDeclaredMethod throws when a signature is absent, so the first missing int-handle
            // method jumps to the long-handle pass. Fields already set in this pass keep their
            // values.
            openKeyIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegOpenKey", new Class[] { Integer.TYPE,
                            byte[].class, Integer.TYPE });
            if (openKeyIntMethod != null) {
                openKeyIntMethod.setAccessible(true);
            }
            closeKeyIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegCloseKey", new Class[] { Integer.TYPE });
            if (closeKeyIntMethod != null) {
                closeKeyIntMethod.setAccessible(true);
            }
            queryValueIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegQueryValueEx", new Class[] { Integer.TYPE,
                            byte[].class });
            if (queryValueIntMethod != null) {
                queryValueIntMethod.setAccessible(true);
            }
            enumValueIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegEnumValue", new Class[] { Integer.TYPE,
                            Integer.TYPE, Integer.TYPE });
            if (enumValueIntMethod != null) {
                enumValueIntMethod.setAccessible(true);
            }
            queryInfoIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegQueryInfoKey1", new Class[] { Integer.TYPE });
            if (queryInfoIntMethod != null) {
                queryInfoIntMethod.setAccessible(true);
            }
            enumKeyIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegEnumKeyEx", new Class[] { Integer.TYPE,
                            Integer.TYPE, Integer.TYPE });
            if (enumKeyIntMethod != null) {
                enumKeyIntMethod.setAccessible(true);
            }
            createKeyIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegCreateKeyEx", new Class[] { Integer.TYPE,
                            byte[].class });
            if (createKeyIntMethod != null) {
                createKeyIntMethod.setAccessible(true);
            }
            setValueIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegSetValueEx", new Class[] { Integer.TYPE,
                            byte[].class, byte[].class });
            if (setValueIntMethod != null) {
                setValueIntMethod.setAccessible(true);
            }
            deleteValueIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegDeleteValue", new Class[] { Integer.TYPE,
                            byte[].class });
            if (deleteValueIntMethod != null) {
                deleteValueIntMethod.setAccessible(true);
            }
            deleteKeyIntMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegDeleteKey", new Class[] { Integer.TYPE,
                            byte[].class });
            if (deleteKeyIntMethod != null) {
                deleteKeyIntMethod.setAccessible(true);
            }
        } catch (Exception e) {
            try {
                // This is the same lookup with long handle parameters. useLongHandles is set only
                // after all ten lookups succeed; if this pass also throws, the flag stays false.
                openKeyLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegOpenKey", new Class[] { Long.TYPE,
                                byte[].class, Integer.TYPE });
                if (openKeyLongMethod != null) {
                    openKeyLongMethod.setAccessible(true);
                }
                closeKeyLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegCloseKey", new Class[] { Long.TYPE });
                if (closeKeyLongMethod != null) {
                    closeKeyLongMethod.setAccessible(true);
                }
                queryValueLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegQueryValueEx", new Class[] { Long.TYPE,
                                byte[].class });
                if (queryValueLongMethod != null) {
                    queryValueLongMethod.setAccessible(true);
                }
                enumValueLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegEnumValue", new Class[] { Long.TYPE,
                                Integer.TYPE, Integer.TYPE });
                if (enumValueLongMethod != null) {
                    enumValueLongMethod.setAccessible(true);
                }
                queryInfoLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegQueryInfoKey1", new Class[] { Long.TYPE });
                if (queryInfoLongMethod != null) {
                    queryInfoLongMethod.setAccessible(true);
                }
                enumKeyLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegEnumKeyEx", new Class[] { Long.TYPE,
                                Integer.TYPE, Integer.TYPE });
                if (enumKeyLongMethod != null) {
                    enumKeyLongMethod.setAccessible(true);
                }
                createKeyLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegCreateKeyEx", new Class[] { Long.TYPE,
                                byte[].class });
                if (createKeyLongMethod != null) {
                    createKeyLongMethod.setAccessible(true);
                }
                setValueLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegSetValueEx", new Class[] { Long.TYPE,
                                byte[].class, byte[].class });
                if (setValueLongMethod != null) {
                    setValueLongMethod.setAccessible(true);
                }
                deleteValueLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegDeleteValue", new Class[] { Long.TYPE,
                                byte[].class });
                if (deleteValueLongMethod != null) {
                    deleteValueLongMethod.setAccessible(true);
                }
                deleteKeyLongMethod = prefsClass.getDeclaredMethod(
                        "WindowsRegDeleteKey", new Class[] { Long.TYPE,
                                byte[].class });
                if (deleteKeyLongMethod != null) {
                    deleteKeyLongMethod.setAccessible(true);
                }
                useLongHandles = true;
            } catch (Exception e2) {
                // Do nothing
            }
        }
    }

    /**
     * Copies a stream one byte at a time into a string on a separate thread. Each byte becomes one
     * char from 0 to 255, with no charset decoding. A read error ends the copy quietly, keeping
     * what was collected. Callers must call startReading, then awaitFinish, then getOutput.
     */
    static class StreamCollector implements Runnable {
        private InputStream input;
        private StringWriter output = new StringWriter();
        private Thread thread = Threads.create(this);

        public StreamCollector(InputStream is) {
            input = is;
        }

        public void startReading() {
            thread.start();
        }

        public void awaitFinish() throws InterruptedException {
            // The join makes everything written by run visible to getOutput, which must be called
            // only after this returns.
            thread.join();
        }

        @Override
        public void run() {
            try {
                int b = input.read();
                while (b != -1) {
                    output.write(b);
                    b = input.read();
                }
            } catch (Exception ex) {
                // Do nothing
            }
        }

        public String getOutput() {
            return output.toString();
        }
    }
}
