/* Stand-in for the chart library's ColorTemplate, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    /** Teal, amber, red and indigo. */
    public static final int[] MATERIAL_COLORS = {
            0xFF26A69A, 0xFFFFB300, 0xFFE53935, 0xFF3949AB
    };

    private ColorTemplate() {
    }
}
