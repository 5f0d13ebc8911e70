// Stand-in for the tree list library's TreeViewList (no artifact can be had): a ListView that
// takes an AbstractTreeViewAdapter, passes its display settings (indicators, indent, collapsible)
// to it and sends row clicks to the adapter's handleItemClick. Usable from a layout file.
package pl.polidea.treeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class TreeViewList extends ListView {
    private AbstractTreeViewAdapter<?> treeAdapter;
    private Drawable collapsedDrawable;
    private Drawable expandedDrawable;
    private int indentWidth;
    private boolean collapsible = true;

    public TreeViewList(Context context) {
        this(context, null);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TreeViewList(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout's attributes reach only ListView here. The library's TreeViewList also reads
        // its own styled attributes from the layout, such as the indicator drawables, indent width
        // and collapsible. This stub ignores those, so a list inflated from XML keeps no
        // drawables, indent 0 and collapsible until the setters below are called.
        super(context, attrs, defStyleAttr);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object nodeId = getItemAtPosition(position);
                if (treeAdapter != null && nodeId != null) {
                    treeAdapter.handleItemClick(view, nodeId);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null && !(adapter instanceof AbstractTreeViewAdapter)) {
            throw new IllegalArgumentException("The adapter must be an AbstractTreeViewAdapter");
        }
        treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
        if (treeAdapter != null) {
            treeAdapter.setCollapsedDrawable(collapsedDrawable);
            treeAdapter.setExpandedDrawable(expandedDrawable);
            treeAdapter.setIndentWidth(indentWidth);
            treeAdapter.setCollapsible(collapsible);
        }
        super.setAdapter(adapter);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (treeAdapter != null) {
            treeAdapter.setCollapsible(collapsible);
        }
    }

    public void setCollapsedDrawable(Drawable drawable) {
        this.collapsedDrawable = drawable;
        if (treeAdapter != null) {
            treeAdapter.setCollapsedDrawable(drawable);
        }
    }

    public void setExpandedDrawable(Drawable drawable) {
        this.expandedDrawable = drawable;
        if (treeAdapter != null) {
            treeAdapter.setExpandedDrawable(drawable);
        }
    }

    public void setIndentWidth(int indentWidth) {
        this.indentWidth = indentWidth;
        if (treeAdapter != null) {
            treeAdapter.setIndentWidth(indentWidth);
        }
    }
}
