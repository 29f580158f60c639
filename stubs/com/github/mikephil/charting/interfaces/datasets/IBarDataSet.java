/* Stand-in for the chart library's IBarDataSet, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    String[] getStackLabels();

    int getHighLightColor();

    int getHighLightAlpha();
}
