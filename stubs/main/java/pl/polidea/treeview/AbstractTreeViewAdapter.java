// Stand-in for the tree list library's AbstractTreeViewAdapter (no artifact can be had): a
// BaseAdapter over the visible nodes of a TreeStateManager. Each row is built here (indentation by
// level, then the expand/collapse indicator, then the subclass's child view) and redrawn whenever
// the manager changes.
package pl.polidea.treeview;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final TreeStateManager<T> treeStateManager;
    private final int numberOfLevels;
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    private int indentWidth;
    private boolean collapsible = true;

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
        if (treeStateManager == null) {
            throw new IllegalArgumentException("treeStateManager must not be null");
        }
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = numberOfLevels;
        treeStateManager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /** Creates the content view of a row. */
    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    /** Refreshes a content view (made by getNewChildView) for another node; returns the view to show. */
    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    /** Row background; null means none. */
    public Drawable getBackgroundDrawable(TreeNodeInfo<T> treeNodeInfo) {
        return null;
    }

    /** Called when a row is clicked: toggles a node with children between expanded and collapsed. */
    @SuppressWarnings("unchecked")
    public void handleItemClick(View view, Object id) {
        T nodeId = (T) id;
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(nodeId);
        if (!collapsible || !info.isWithChildren()) {
            return;
        }
        if (info.isExpanded()) {
            treeStateManager.collapseChildren(nodeId);
        } else {
            treeStateManager.expandDirectChildren(nodeId);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public TreeStateManager<T> getManager() {
        return treeStateManager;
    }

    public T getTreeId(int position) {
        return treeStateManager.getVisibleList().get(position);
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleList().size();
    }

    @Override
    public Object getItem(int position) {
        return getTreeId(position);
    }

    @Override
    public long getItemId(int position) {
        T id = getTreeId(position);
        return id instanceof Number ? ((Number) id).longValue() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(getTreeId(position));
        Row row;
        if (convertView instanceof Row) {
            row = (Row) convertView;
            View old = row.content.getChildAt(0);
            View child = updateView(old, info);
            if (child != old) {
                row.setChild(child);
            }
        } else {
            row = new Row(activity);
            row.setChild(getNewChildView(info));
        }
        row.setPadding(indentWidth * info.getLevel(), 0, 0, 0);
        row.indicator.setLayoutParams(new LinearLayout.LayoutParams(
                indentWidth > 0 ? indentWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable indicator = null;
        if (collapsible && info.isWithChildren()) {
            indicator = copy(info.isExpanded() ? expandedDrawable : collapsedDrawable);
        }
        row.indicator.setImageDrawable(indicator);
        row.setBackground(getBackgroundDrawable(info));
        return row;
    }

    private static Drawable copy(Drawable d) {
        if (d == null || d.getConstantState() == null) {
            return d;
        }
        return d.getConstantState().newDrawable();
    }

    // ---- settings pushed by TreeViewList ----

    void setCollapsedDrawable(Drawable drawable) {
        this.collapsedDrawable = drawable;
        notifyDataSetChanged();
    }

    void setExpandedDrawable(Drawable drawable) {
        this.expandedDrawable = drawable;
        notifyDataSetChanged();
    }

    void setIndentWidth(int indentWidth) {
        this.indentWidth = Math.max(0, indentWidth);
        notifyDataSetChanged();
    }

    /** Not collapsible: everything is expanded, no indicators, clicks do not collapse. */
    void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (!collapsible) {
            treeStateManager.expandEverythingBelow(null);
        }
        notifyDataSetChanged();
    }

    /** A list row: indicator, then a frame holding the subclass's child view. */
    private static final class Row extends LinearLayout {
        final ImageView indicator;
        final FrameLayout content;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // Keeps list item clicks working when the child view holds focusable widgets.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            indicator = new ImageView(context);
            indicator.setScaleType(ImageView.ScaleType.CENTER);
            addView(indicator);
            content = new FrameLayout(context);
            addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        void setChild(View child) {
            content.removeAllViews();
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            content.addView(child, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
