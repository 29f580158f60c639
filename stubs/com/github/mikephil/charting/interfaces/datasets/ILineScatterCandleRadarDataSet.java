/* Stand-in for the chart library's ILineScatterCandleRadarDataSet, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

/** Highlight line settings of a data set. */
public interface ILineScatterCandleRadarDataSet<T extends Entry> {

    boolean isVerticalHighlightIndicatorEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();

    float getHighlightLineWidth();

    DashPathEffect getDashPathEffectHighlight();
}
