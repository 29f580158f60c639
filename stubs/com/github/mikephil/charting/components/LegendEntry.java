/* Stand-in for the chart library's LegendEntry, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
