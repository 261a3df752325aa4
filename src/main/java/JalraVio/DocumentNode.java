package JalraVio;

// A node of a parsed XML document (what it is given is read by nothing).
class DocumentNode {

	DocumentNode(DocumentNode parent, String namespace, String prefix, String localName, int start, int limit) {
	}

	public boolean isElement() {
		return true;
	}

}
