// Stand-in for the tree list library's TreeBuilder (no artifact can be had): adds nodes in
// display order, each at a given level; a node's parent is the nearest earlier node one level up.
package pl.polidea.treeview;

public class TreeBuilder<T> {
    private final TreeStateManager<T> manager;
    private T lastAdded;
    private int lastLevel = -1;

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /**
     * Adds id after the previously added node. Level 0 is top level; a level may be at most one
     * deeper than the previous node's, otherwise IllegalArgumentException is thrown.
     */
    public synchronized void sequentiallyAddNextNode(T id, int level) {
        if (level < 0 || level > lastLevel + 1) {
            throw new IllegalArgumentException("Node " + id + " at level " + level
                    + " cannot follow a node at level " + lastLevel);
        }
        T parent = lastAdded;
        for (int l = lastLevel; l >= level && parent != null; l--) {
            parent = manager.getParent(parent);
        }
        manager.addChild(parent, id);
        lastAdded = id;
        lastLevel = level;
    }
}
