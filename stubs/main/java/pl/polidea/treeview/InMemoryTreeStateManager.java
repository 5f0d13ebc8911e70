// Stand-in for the tree list library's InMemoryTreeStateManager (no artifact can be had): keeps
// the tree in memory and is Serializable so it can be saved in a Bundle (observers are not saved).
// New nodes start expanded, so a freshly built tree shows every node.
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the tree as Node objects under a hidden root at level -1, with a map from id to node for
 * lookups; a null id stands for that root. getVisibleList walks the children depth-first and
 * descends only into expanded nodes. Each change to the structure or to the expanded state calls
 * onChanged on every registered DataSetObserver.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T>, Serializable {
    private static final long serialVersionUID = 1L;

    private static final class Node<T> implements Serializable {
        private static final long serialVersionUID = 1L;
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<>();
        boolean expanded = true;

        Node(T id, Node<T> parent, int level) {
            this.id = id;
            this.parent = parent;
            this.level = level;
        }
    }

    private final Node<T> root = new Node<>(null, null, -1);
    private final Map<T, Node<T>> nodes = new HashMap<>();
    private transient List<DataSetObserver> observers;

    public InMemoryTreeStateManager() {
    }

    private Node<T> node(T id) {
        if (id == null) {
            return root;
        }
        Node<T> n = nodes.get(id);
        if (n == null) {
            throw new IllegalArgumentException("The node " + id + " is not in the tree");
        }
        return n;
    }

    @Override
    public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> n = node(id);
        boolean visible = true;
        for (Node<T> p = n.parent; p != root; p = p.parent) {
            visible &= p.expanded;
        }
        return new TreeNodeInfo<>(id, n.level, !n.children.isEmpty(), visible, n.expanded);
    }

    @Override
    public synchronized void addChild(T parent, T child) {
        if (child == null) {
            throw new IllegalArgumentException("A node id cannot be null");
        }
        if (nodes.containsKey(child)) {
            throw new IllegalArgumentException("The node " + child + " is already in the tree");
        }
        Node<T> p = node(parent);
        Node<T> n = new Node<>(child, p, p.level + 1);
        p.children.add(n);
        nodes.put(child, n);
        notifyObservers();
    }

    @Override
    public synchronized T getParent(T id) {
        return node(id).parent.id;
    }

    @Override
    public synchronized List<T> getVisibleList() {
        List<T> out = new ArrayList<>();
        addVisible(root, out);
        return out;
    }

    private void addVisible(Node<T> n, List<T> out) {
        for (Node<T> c : n.children) {
            out.add(c.id);
            if (c.expanded) {
                addVisible(c, out);
            }
        }
    }

    @Override
    public synchronized void expandDirectChildren(T id) {
        node(id).expanded = true;
        notifyObservers();
    }

    @Override
    public synchronized void collapseChildren(T id) {
        Node<T> n = node(id);
        if (n == root) {
            for (Node<T> c : n.children) {
                c.expanded = false;
            }
        } else {
            n.expanded = false;
        }
        notifyObservers();
    }

    @Override
    public synchronized void expandEverythingBelow(T id) {
        expandAll(node(id));
        notifyObservers();
    }

    private void expandAll(Node<T> n) {
        n.expanded = true;
        for (Node<T> c : n.children) {
            expandAll(c);
        }
    }

    @Override
    public synchronized void clear() {
        root.children.clear();
        nodes.clear();
        notifyObservers();
    }

    @Override
    public void refresh() {
        notifyObservers();
    }

    @Override
    public synchronized void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    private void notifyObservers() {
        List<DataSetObserver> copy;
        synchronized (this) {
            copy = observers == null ? new ArrayList<DataSetObserver>() : new ArrayList<>(observers);
        }
        for (DataSetObserver o : copy) {
            o.onChanged();
        }
    }

    @Override
    public synchronized String toString() {
        return "InMemoryTreeStateManager[nodes=" + nodes.size() + ", visible=" + getVisibleList() + "]";
    }
}
