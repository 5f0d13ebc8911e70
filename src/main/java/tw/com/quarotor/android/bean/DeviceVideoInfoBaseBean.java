/*
 * Common base for frame beans: setters store values and list references as given, with no checks,
 * and subclasses add the frame payload. Black and brown privacy masks and text overlays are kept
 * in separate lists of the nested rectangle classes, which have setters only.
 */
package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields shared by every video frame bean: the kind of data (1 = YUV, 2 = raw), timing, rotation,
 * the masks and text drawn over the frame, and the grid cell the frame is shown in.
 */
public class DeviceVideoInfoBaseBean implements Serializable {
    /**
     * Fixed, so serialized frames stay readable for as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 4127063358813902261L;

    /**
     * A privacy mask rectangle, in frame pixels.
     */
    public static class PrivacyMaskInfo implements Serializable {
        /**
         * Edges are stored as given; nothing checks that left is at most right or that top is at
         * most bottom.
         */
        private static final long serialVersionUID = -2086431559326140578L;
        private int left;
        private int right;
        private int top;
        private int bottom;

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }

    /**
     * A text drawn over the frame and its rectangle, in frame pixels.
     */
    public static class TextOverlapInfo implements Serializable {
        private static final long serialVersionUID = 6655309618436785742L;
        private int left;
        private int right;
        private int top;
        private int bottom;
        /**
         * Starts empty rather than null, so an overlay whose text was never set still carries a
         * string.
         */
        private String text = "";

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }

    public int getDataType() {
        return dataType;
    }

    public int getGridView() {
        return gridView;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setBlackPrivacyMaskInfo(List<PrivacyMaskInfo> blackPrivacyMaskInfo) {
        // Passing null replaces the empty default with null, and later changes to the caller's
        // list show up in the bean.
        this.blackPrivacyMaskInfo = blackPrivacyMaskInfo;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setBrownPrivacyMaskInfo(List<PrivacyMaskInfo> brownPrivacyMaskInfo) {
        this.brownPrivacyMaskInfo = brownPrivacyMaskInfo;
    }

    public void setDataTimestamp(long dataTimestamp) {
        this.dataTimestamp = dataTimestamp;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Not bounded here; an index beyond the grid is stored as is.
     */
    public void setGridView(int gridView) {
        this.gridView = gridView;
    }

    /**
     * Stored as given; no range or unit is enforced here.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setTextOverlapInfo(List<TextOverlapInfo> textOverlapInfo) {
        this.textOverlapInfo = textOverlapInfo;
    }

    /**
     * 1 for a YUV frame, 2 for a raw (still encoded) frame; 0 until set.
     */
    private int dataType;
    /**
     * Frame time in milliseconds.
     */
    private long dataTimestamp;
    private int rotation;
    private int sourceType;
    /**
     * Index of the grid cell that shows this frame.
     */
    private int gridView;
    /**
     * The lists start empty, not null. They are declared as List, so the values stored must be
     * serializable lists (ArrayList) for the bean to serialize.
     */
    private List<PrivacyMaskInfo> blackPrivacyMaskInfo = new ArrayList<>();
    private List<PrivacyMaskInfo> brownPrivacyMaskInfo = new ArrayList<>();
    /**
     * Like the mask lists, starts empty and is replaced, not copied, by setTextOverlapInfo.
     */
    private List<TextOverlapInfo> textOverlapInfo = new ArrayList<>();
}
