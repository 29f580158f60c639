/*
 * Chart marker that shows the value of the highlighted segment of a stacked bar as a bold whole
 * number, centred above the touch point. refreshContent takes the stack index from the Highlight
 * and reads that segment's y value from the BarEntry; entries of other types leave the text
 * unchanged.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import com.garbedor.paid.incoquito.R;

public class ValueMarkerView extends MarkerView {

    private final TextView valueText;

    public ValueMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        // The marker layout must contain a view with id tvContent.
        valueText = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof BarEntry) {
            BarEntry barEntry = (BarEntry) e;

            int indexInDataset = highlight.getStackIndex();
            // Indexes outside getYVals() (-1 for a whole bar) clear the text instead of reading it.
            if (indexInDataset < 0 || indexInDataset >= barEntry.getYVals().length) {
                valueText.setText(null);
                return;
            }

            // The cast drops the fraction, so a value of 3.7 is shown as "3".
            String value = Integer.toString((int) barEntry.getYVals()[highlight.getStackIndex()]);
            SpannableString spannableString = new SpannableString(value);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            valueText.setText(spannableString);
        }
    }

    @Override
    public MPPointF getOffset() {
        // Half the width and half the height centre the marker on the point, and the extra 16
        // moves it further up. A 100 by 40 marker gets the offset (-50, -36).
        return new MPPointF(-(getWidth() / 2.0f), -(getHeight() / 2.0f) - 16.0f);
    }

}
