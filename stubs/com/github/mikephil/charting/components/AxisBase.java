/* Stand-in for the chart library's AxisBase, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.components;

/** Axis settings; they are only kept (no axis is drawn). */
public abstract class AxisBase extends ComponentBase {

    private float axisMinimum;
    private boolean axisMinimumSet;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private boolean granularityEnabled;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
        axisMinimumSet = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public boolean isAxisMinimumSet() {
        return axisMinimumSet;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }
}
