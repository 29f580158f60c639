/* Stand-in for the chart library's BarEntry, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.data;

/** A stacked bar entry: its y is the sum of its values. */
public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals == null ? new float[0] : vals;
    }

    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float total = 0f;
        if (vals != null) {
            for (float v : vals) {
                total += v;
            }
        }
        return total;
    }
}
