/* Stand-in for the chart library's Description, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.components;

/** Kept by the chart but never drawn. */
public class Description extends ComponentBase {
}
