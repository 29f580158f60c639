/*
 * Supplies line-style highlight settings for a bar data set: whether the vertical and horizontal
 * highlight lines are drawn, their width, and an optional dash pattern.
 */
package com.garbedor.incoquito;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Dashed line data set
 */
class DashedLineDataSet extends BarDataSet implements ILineScatterCandleRadarDataSet<BarEntry> {

    /**
     * Defaults: both highlight lines on, width 0.5, and no dash effect until setDashedLine is
     * called.
     */
    private boolean       verticalHighlightEnabled = true;
    private boolean       highlightEnabled   = true;
    /**
     * setLineWidth stores a pixel value converted from dp, while this 0.5 default is returned
     * exactly as written.
     */
    private float         lineWidth          = 0.5f;
    private DashPathEffect dashPathEffect     = null;

    DashedLineDataSet(List<BarEntry> yVals) {
        // The data set is created with a null label.
        super(yVals, null);
    }

    @Override
    public boolean isVerticalHighlightIndicatorEnabled() {
        return verticalHighlightEnabled;
    }

    @Override
    public DashPathEffect getDashPathEffectHighlight() {
        return dashPathEffect;
    }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() {
        // highlightEnabled controls only the horizontal indicator; the vertical one has no setter
        // here and stays true.
        return highlightEnabled;
    }

    void setDashedLine(float lineLength, float spaceLength, float phase) {
        // The two values form one dash-gap interval that repeats along the line. For example,
        // setDashedLine(10, 5, 0) draws 10-unit dashes with 5-unit gaps, starting at the beginning
        // of the pattern.
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    @Override
    public float getHighlightLineWidth() {
        return lineWidth;
    }

    void setLineWidth(float width) {
        this.lineWidth = Utils.convertDpToPixel(width);
    }
}
