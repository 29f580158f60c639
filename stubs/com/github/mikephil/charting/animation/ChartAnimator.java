/* Stand-in for the chart library's ChartAnimator, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.animation;

/** No animation is done: both phases are always complete. */
public class ChartAnimator {

    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
