/*
 * Plain holder of two ints whose setters store any value, zero or negative included, without
 * checks; with pageIndex 2 and pageSize 4 the page covers devices 8 through 11.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;

/**
 * One page of the live-view device grid: which page is shown and how many devices fit on a page.
 * Page n shows the devices from index n * pageSize up to, but not including, (n + 1) * pageSize.
 */
public class PageLayoutBean implements Serializable {
    /**
     * Fixed so that a serialized copy stays readable after the class changes.
     */
    private static final long serialVersionUID = -6207514385524319816L;

    /**
     * Zero-based page number.
     */
    private int pageIndex;
    /**
     * Devices per page, e.g. 4 for a 2 x 2 grid.
     */
    private int pageSize;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
