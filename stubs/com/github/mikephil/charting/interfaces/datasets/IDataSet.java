/* Stand-in for the chart library's IDataSet, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** Index of the first entry whose x equals the given x, or -1. */
    int getEntryIndexForX(float x);

    /** The first entry whose x equals the given x, or null. */
    T getEntryForXValue(float x);

    float getXMax();

    void setDrawValues(boolean enabled);

    /** The colour for the given index, wrapping around the colour list. */
    int getColor(int index);
}
