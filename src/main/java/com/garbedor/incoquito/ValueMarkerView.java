package com.garbedor.incoquito;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import c.a.a.a.c.h_2;
import c.a.a.a.d.j_2;
import c.a.a.a.f.c_2;
import c.a.a.a.k.e_2;

import com.garbedor.paid.incoquito.R;

public class ValueMarkerView extends h_2 {

    private final TextView valueText;

    public ValueMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        valueText = findViewById(R.id.tvContent);
    }

    @Override
    public void a(j_2 e, c_2 highlight) {
        if (e instanceof c.a.a.a.d.c_2) {
            c.a.a.a.d.c_2 barEntry = (c.a.a.a.d.c_2) e;

            int indexInDataset = highlight.f();
            // Indexes failing this check clear the text instead of reading from m().
            if (indexInDataset <= 0 || indexInDataset > barEntry.m().length) {
                valueText.setText(null);
                return;
            }

            // The cast truncates, so 3.9 is shown as "3".
            String value = Integer.toString((int) barEntry.m()[highlight.f()]);
            SpannableString spannableString = new SpannableString(value);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            valueText.setText(spannableString);
        }
    }

    @Override
    public e_2 getOffset() {
        // Centers the marker horizontally on the point and raises it by half its height plus 16.
        return new e_2(-(getWidth() / 2.0f), -(getHeight() / 2.0f) - 16.0f);
    }

}
