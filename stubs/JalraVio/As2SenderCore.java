package JalraVio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the vendor AS2 sender component (engine): keeps its settings by name (answered and
 * changed through config, names without case), keeps the list of extra headers of the message
 * (config("Headers") answers it, one header a line) and fires onHeader for each header added.
 */
public class As2SenderCore {
	/** True while the owner sets the defaults. */
	public boolean initializing;
	private final As2EventListener listener;
	private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private final List<HeaderEntry> headers = new ArrayList<>();

	/** The source (second argument) is the object the vendor hands its events on behalf of; unused here. */
	public As2SenderCore(As2EventListener listener, Object source) {
		this.listener = listener;
	}

	public void setDebugMode(boolean v) { settings.put("DebugMode", String.valueOf(v)); }
	public void setCertificate(String v) { settings.put("Certificate", v); }
	public void setCertificatePassword(String v) { settings.put("CertificatePassword", v); }
	public void setPrivateKey(String v) { settings.put("PrivateKey", v); }
	public void setSignatureAlgorithm(int v) { settings.put("SignatureAlgorithm", String.valueOf(v)); }
	public void setEncryptionAlgorithm(String v) { settings.put("EncryptionAlgorithm", v); }
	public void setAs2To(String v) { settings.put("As2To", v); }
	public void setAs2From(String v) { settings.put("As2From", v); }
	public void setContentType(String v) { settings.put("ContentType", v); }
	public void setMdnOptions(String v) { settings.put("MdnOptions", v); }
	public void setMdnTo(String v) { settings.put("MdnTo", v); }
	public void setMessageId(String v) { settings.put("MessageId", v); }
	public void setReceiptUrl(String v) { settings.put("ReceiptUrl", v); }
	public void setSignatureHash(String v) { settings.put("SignatureHash", v); }
	public void setReceiptFormat(int v) { settings.put("ReceiptFormat", String.valueOf(v)); }
	public void setMic(String v) { settings.put("Mic", v); }
	public void setTimeout(int v) { settings.put("Timeout", String.valueOf(v)); }
	public void setSubject(String v) { settings.put("Subject", v); }
	public void setMdnRequired(boolean v) { settings.put("MdnRequired", String.valueOf(v)); }
	public void setCompressMessage(boolean v) { settings.put("CompressMessage", String.valueOf(v)); }
	public void setUserAgent(String v) { settings.put("UserAgent", v); }

	/** Inserts the header at its index, or appends it when the index is negative. */
	public void addHeader(HeaderEntry header) {
		int index = header.getIndex() < 0 ? headers.size() : header.getIndex();
		if (index > headers.size()) {
			throw new ComponentException("Header index " + index + " out of range (0.." + headers.size() + ")");
		}
		headers.add(index, header);
		listener.onHeader(header.getField(), header.getValue());
	}

	/** "Name" answers the setting, "Name=Value" sets it and answers "". */
	public String config(String s) {
		int eq = s.indexOf('=');
		String name = eq < 0 ? s : s.substring(0, eq);
		if (eq < 0 && name.equalsIgnoreCase("Headers")) {
			StringBuilder sb = new StringBuilder();
			for (HeaderEntry h : headers) {
				sb.append(sb.length() == 0 ? "" : "\r\n").append(h);
			}
			return sb.toString();
		}
		if (!settings.containsKey(name)) {
			throw new ComponentException("Unknown configuration setting: " + name);
		}
		if (eq < 0) {
			return settings.get(name);
		}
		settings.put(name, s.substring(eq + 1));
		return "";
	}
}
