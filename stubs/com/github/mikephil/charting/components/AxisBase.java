/* Stand-in for the chart library's AxisBase, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.components;

/** Axis settings; they are only kept (no axis is drawn). */
public abstract class AxisBase extends ComponentBase {

    private float axisMinimum;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private boolean granularityEnabled;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }
}
