package elvemex;

/**
 * adapter for the tree node
 */
public abstract class TreeNodeAdapter extends BaseTreeAdapter implements NodeTree.Listener {

	/**
	 * init
	 */
	public TreeNodeAdapter() {
		this(new NodeTree());
	}

	/**
	 * init with special tree node
	 * @param tree the tree node
	 */
	public TreeNodeAdapter(NodeTree tree) {
		// Nodes are created lazily through NodeStore, each keyed by its int id.
		super(new NodeStore<>(new NodeLoader()));
		// The adapter listens before setTree so it sees changes to the tree it is about to show.
		tree.setListener(this);
		setTree(tree);
	}
	
	
	/**
	 * default node loader
	 */
	public static class NodeLoader implements SlotCache.Loader {
		@Override
		public SlotCache.Entry load(int key) {
			// Builds a fresh node for a missing key; it carries only the key.
			return new NodeTree.Node(key);
		}
	}

}
