/* Stand-in for the chart library's Entry, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;

    public Entry(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
