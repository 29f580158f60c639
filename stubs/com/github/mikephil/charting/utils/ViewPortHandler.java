/* Stand-in for the chart library's ViewPortHandler, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Keeps the chart's content rectangle: the whole view less a small padding. */
public class ViewPortHandler {

    private static final float PADDING_DP = 8f;

    private final RectF contentRect = new RectF();

    public void setChartDimens(float width, float height) {
        float padding = Math.min(Utils.convertDpToPixel(PADDING_DP), Math.min(width, height) / 4f);
        contentRect.set(padding, padding, width - padding, height - padding);
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public float contentHeight() {
        return contentRect.height();
    }
}
