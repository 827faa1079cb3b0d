/*
 * A base for items in a multi-type grid list, holding five ints with get and set methods; each is
 * 0 until it is set.
 */
package com.draranix.video.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A grid item: its row type and span, its position in its list, and its edge margins. */
public class BaseItemInfo implements MultiItemEntity {
    private int xItemType;
    private int xItemSpan;
    private int xItemPosition;
    private int xLeftMargin;
    private int xRightMargin;

    /**
     * The adapter reads the view type here, and it equals xItemType, so setXItemType sets the view
     * type that a multi-type adapter uses for this item.
     */
    @Override
    public int getItemType() {
        return xItemType;
    }

    public int getXItemType() {
        return xItemType;
    }

    public void setXItemType(int xItemType) {
        this.xItemType = xItemType;
    }

    public int getXItemSpan() {
        return xItemSpan;
    }

    public void setXItemSpan(int xItemSpan) {
        this.xItemSpan = xItemSpan;
    }

    public int getXItemPosition() {
        return xItemPosition;
    }

    public void setXItemPosition(int xItemPosition) {
        this.xItemPosition = xItemPosition;
    }

    public int getXLeftMargin() {
        return xLeftMargin;
    }

    public void setXLeftMargin(int xLeftMargin) {
        this.xLeftMargin = xLeftMargin;
    }

    public int getXRightMargin() {
        return xRightMargin;
    }

    public void setXRightMargin(int xRightMargin) {
        this.xRightMargin = xRightMargin;
    }
}
