/* Stand-in for the chart library's ChartAnimator, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.animation;

/** No animation is done. */
public class ChartAnimator {
}
