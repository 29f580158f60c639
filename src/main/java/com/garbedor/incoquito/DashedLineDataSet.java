package com.garbedor.incoquito;

import android.graphics.DashPathEffect;

import c.a.a.a.d.b_2;
import c.a.a.a.d.c_2;
import c.a.a.a.g.b.e_2;
import c.a.a.a.k.i_2;

import java.util.List;

/**
 * Dashed line data set
 */
class DashedLineDataSet extends b_2 implements e_2<c_2> {

    /**
     * Defaults: circles and highlight on, width 0.5, and no dash effect until setDashedLine is
     * called.
     */
    private boolean       drawCirclesEnabled = true;
    private boolean       highlightEnabled   = true;
    private float         lineWidth          = 0.5f;
    private DashPathEffect dashPathEffect     = null;

    DashedLineDataSet(List<c_2> yVals) {
        super(yVals, null);
    }

    @Override
    public boolean E() {
        return drawCirclesEnabled;
    }

    @Override
    public DashPathEffect G() {
        return dashPathEffect;
    }

    @Override
    public boolean N() {
        return highlightEnabled;
    }

    void setDashedLine(float lineLength, float spaceLength, float phase) {
        // The dash pattern alternates lineLength drawn and spaceLength blank, starting phase units
        // into the pattern.
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    @Override
    public float k() {
        return lineWidth;
    }

    void setLineWidth(float width) {
        this.lineWidth = i_2.e(width);
    }
}
