package JalraVio;

/**
 * Document node that carries a name and a start and limit range, and never reports itself as an
 * element.
 */
class NamedTreeNode extends DocumentNode {

	public String name;

	NamedTreeNode(DocumentNode parent, String name, int start, int limit) {
		super(parent, null, null, null, start, limit);
		this.name = name;
	}

	@Override
	public boolean isElement() {
		return false;
	}

}
