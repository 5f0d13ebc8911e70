// Stand-in for the tree list library's TreeStateManager (no artifact can be had): the tree's
// structure and expanded/collapsed state. Ids must be unique in the tree; a null parent means the
// invisible root.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.List;

public interface TreeStateManager<T> {

    /** Throws IllegalArgumentException when the id is not in the tree. */
    TreeNodeInfo<T> getNodeInfo(T id);

    /** Appends child as the last child of parent (null parent: a new top-level node). */
    void addChild(T parent, T child);

    /** The parent id, or null for a top-level node. */
    T getParent(T id);

    /** Ids of the rows to show, in display order: nodes whose ancestors are all expanded. */
    List<T> getVisibleList();

    void expandDirectChildren(T id);

    void collapseChildren(T id);

    /** Expands the node and all its descendants (null: the whole tree). */
    void expandEverythingBelow(T id);

    void clear();

    /** Tells the observers (the adapters) to redraw. */
    void refresh();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
