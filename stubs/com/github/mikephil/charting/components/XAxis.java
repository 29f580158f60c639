/* Stand-in for the chart library's XAxis, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
