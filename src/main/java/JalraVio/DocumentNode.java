package JalraVio;

// A node of a parsed XML document, spanning the text from start to limit.
class DocumentNode {

	final DocumentNode parent;
	final String namespace;
	final String prefix;
	final String localName;
	final int start;
	final int limit;

	DocumentNode(DocumentNode parent, String namespace, String prefix, String localName, int start, int limit) {
		this.parent = parent;
		this.namespace = namespace;
		this.prefix = prefix;
		this.localName = localName;
		this.start = start;
		this.limit = limit;
	}

	public boolean isElement() {
		return true;
	}

}
