/* Stand-in for the chart library's BarData, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(IBarDataSet... sets) {
        super(sets == null ? null : Arrays.asList(sets));
    }

    /** The entry of data set h.getDataSetIndex() at x h.getX(), or null. */
    public Entry getEntryForHighlight(Highlight h) {
        if (h == null) {
            return null;
        }
        IBarDataSet set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXValue(h.getX());
    }
}
