/* Stand-in for the chart library's YAxis, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
