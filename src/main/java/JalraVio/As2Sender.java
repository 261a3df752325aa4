/*
 * Wraps a core AS2 sender and relays its events. The constructors create the core with this object
 * as its event listener, and with the given source or this object when the source is null, then
 * load default settings while the core's initializing flag is raised. Each event callback passes
 * its arguments unchanged to the optional listener and drops the event when no listener was given.
 * Header and config calls delegate to the core and rethrow its ComponentException as
 * SenderException.
 */
package JalraVio;

public class As2Sender implements As2EventListener {
	

    
	/**
	 * Core instance that receives every setting and call and reports its events back through this
	 * object's callbacks.
	 */
	private As2SenderCore sender = null;
    private As2SenderListener listener = null;
	

	/**
	 * Creates a sender without an event listener.
	 */
	public As2Sender() {
		this(null);
	}

	/**
	 * Creates a sender that forwards its events to the given listener.
	 */
	public As2Sender(As2SenderListener listener) {
		this(listener, null);
	}
	/**
	 * Creates a sender that forwards its events to the given listener and
	 * hands the given object (or this sender when null) to the underlying sender.
	 */
	public As2Sender(As2SenderListener listener, Object source) {
		this.listener = listener;
		try {
			this.sender = new As2SenderCore(this, (source != null) ? source : this);
			
			// The flag is raised only while the defaults below are applied, and is lowered after
			// the try block.
			this.sender.initializing = true;
		
            // Defaults are debug off, blank certificate, key and addressing fields, 3DES
            // encryption, a sha-256 signing hash, optional signed receipts using sha-256, a
            // timeout of 60, and no MDN requirement or compression.
            this.sender.setDebugMode(false);
            this.sender.setCertificate("");
            this.sender.setCertificatePassword("");
            this.sender.setPrivateKey("");
            this.sender.setSignatureAlgorithm(0);
            this.sender.setEncryptionAlgorithm("3DES");
            this.sender.setAs2To("");
			this.sender.setAs2From("");
            this.sender.setContentType("");
            this.sender.setMdnOptions("signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha-256");
            this.sender.setMdnTo("");
            this.sender.setMessageId("");
            this.sender.setReceiptUrl("");
            this.sender.setSignatureHash("sha-256");
            this.sender.setReceiptFormat(0);
            this.sender.setMic("");
            this.sender.setTimeout(60);
            this.sender.setSubject("");
            this.sender.setMdnRequired(false);
            this.sender.setCompressMessage(false);
			
            this.sender.setUserAgent("IPWorks EDI AS2Sender Component - www.nsoftware.com");
			
		} catch (ComponentException e) {	
		}
		this.sender.initializing = false;
		
	}

	/**
	 * Adds a header to the sent message.
	 */
	public void addHeader(String header) {
		try {
			// The raw header text is wrapped in a HeaderEntry before the core sees it;
			// SenderException must be unchecked, since this method declares no exceptions.
			this.sender.addHeader(new HeaderEntry(header));
		} catch (ComponentException e) {
			throw new SenderException(e);
		}
	}

	
	/**
	 * Adds a header to the sent message.
	 */
	public void addHeader(int indexToAdd, String headerField, String headerValue, String headerParams) {
		try {
			// Builds the entry from an index, a field, a value and parameters; the core decides
			// how the index is used.
			this.sender.addHeader(new HeaderEntry(indexToAdd, headerField, headerValue, headerParams));
		} catch (ComponentException e) {	
			throw new SenderException(e);
		}
	}


	/**
	 * Passes the given setting to the underlying sender and returns its answer.
	 */
	public String config(String s) {
		try {
			// The setting text goes to the core as is, and the core's answer is returned
			// unchanged.
			return this.sender.config(s);
		} catch (ComponentException e) {
			throw new SenderException(e);
		}
	}


	/**
	 * Like every callback below, this reaches the listener only when one was supplied; otherwise
	 * the event is dropped.
	 */
	@Override
	public void onError(int statusCode, String description) {
		if (this.listener != null) {
			this.listener.onError(statusCode, description);
		}
	}

    @Override
    public void onConnected(int errorCode, String description) {
        if (this.listener != null) {
            this.listener.onConnected(errorCode, description);
        }
    }

	@Override
	public void onEndTransfer(int statusCode) {
		if (this.listener != null) {
			this.listener.onEndTransfer(statusCode);
		}
	}
	
    @Override
    public void onDisconnected(int eventType, String message) {
        if (this.listener != null) {
            this.listener.onDisconnected(eventType, message);
        }
    }

	@Override
	public void onHeader(String field, String value) {
		if (this.listener != null) {
			this.listener.onHeader(field, value);
		}
	}

	@Override
	public void onRawHeader(String field, byte[] value) {
		if (this.listener != null) {
			this.listener.onRawHeader(field, value);
		}
	}
	

	@Override
	public void onReceipt(String field, String value, String bodyType, byte[] body) {
		if (this.listener != null) {
			this.listener.onReceipt(field, value, bodyType, body);
		}
	}
	
	@Override
	public void onServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
		if (this.listener != null) {
			this.listener.onServerAuthentication(certEncoded, certSubject, certIssuer, status, accept);
		}
	}

	@Override
	public void onStatus(String message) {
		if (this.listener != null) {
			this.listener.onStatus(message);
		}
	}
	

	@Override
	public void onStartTransfer(int bytesSent) {
		if (this.listener != null) {
			this.listener.onStartTransfer(bytesSent);
		}
	}

	@Override
	public void onTransfer(int messageCode, long messageLength, int partCode, byte[] message) {
		if (this.listener != null) {
			this.listener.onTransfer(messageCode, messageLength, partCode, message);
		}
	}

	
}
