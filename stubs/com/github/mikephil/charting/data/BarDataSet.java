/* Stand-in for the chart library's BarDataSet, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/*
 * Deliberately declares no public setHighlightEnabled(boolean) or setLineWidth(float):
 * a subclass in the app declares package-private methods with those names.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final List<Integer> colors = new ArrayList<>();
    private String[] stackLabels = new String[0];
    /**
     * The highlight colour is fixed at black with no setter, unlike the library, where it can be
     * set.
     */
    private final int highLightColor = Color.BLACK;
    private int highLightAlpha = 120;
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        // The entries are copied and the label is ignored, unlike the library, which keeps the
        // given list and stores the label for the legend.
        this.entries = entries == null ? new ArrayList<>() : new ArrayList<>(entries);
        colors.add(Color.GRAY);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getEntryIndexForX(float x) {
        // Only an exact x match counts here, whereas the library's lookup can return the nearest
        // entry.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getX() == x) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public BarEntry getEntryForXValue(float x) {
        int index = getEntryIndexForX(x);
        return index < 0 ? null : entries.get(index);
    }

    /** The largest x of the entries, or 0 when there are none. */
    @Override
    public float getXMax() {
        if (entries.isEmpty()) {
            return 0f;
        }
        float max = -Float.MAX_VALUE;
        for (BarEntry e : entries) {
            max = Math.max(max, e.getX());
        }
        return max;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setColors(int... newColors) {
        colors.clear();
        if (newColors != null) {
            for (int c : newColors) {
                colors.add(c);
            }
        }
        if (colors.isEmpty()) {
            colors.add(Color.GRAY);
        }
    }

    @Override
    public int getColor(int index) {
        return colors.get(Math.floorMod(index, colors.size()));
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels == null ? new String[0] : labels;
    }

    @Override
    public String[] getStackLabels() {
        return stackLabels;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightAlpha(int alpha) {
        highLightAlpha = alpha;
    }

    @Override
    public int getHighLightAlpha() {
        return highLightAlpha;
    }
}
