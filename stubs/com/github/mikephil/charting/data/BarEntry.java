/* Stand-in for the chart library's BarEntry, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.data;

/** A stacked bar entry: one value per stack. */
public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float[] vals) {
        super(x);
        this.yVals = vals;
    }

    public float[] getYVals() {
        return yVals;
    }
}
