/*
 * Wraps a Material Snackbar made in the constructor. The chained methods set callbacks, duration,
 * action, centering and colors, and show displays it. tag is an int label kept for callers, -1
 * until setTag is called. applyAccentStyle fills the background with the theme's colorAccent.
 * applyErrorStyle ends with the error color and white action text.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.garbedor.paid.incoquito.R;

class SnackbarBuilder {

  private int tag = -1;
  private final Snackbar snackbar;

  SnackbarBuilder(View view, int textResId, int duration) {
    snackbar = Snackbar.make(view, textResId, duration);
  }

  static SnackbarBuilder create(View view, int textResId, int duration) {
    return new SnackbarBuilder(view, textResId, duration);
  }

  SnackbarBuilder addCallback(BaseTransientBottomBar.BaseCallback<Snackbar> cb) {
    snackbar.addCallback(cb);
    return this;
  }

  SnackbarBuilder setDuration(int duration) {
    snackbar.setDuration(duration);
    return this;
  }

  SnackbarBuilder centerText(boolean shouldCenter) {
    if (!shouldCenter) {
      return this;
    }
    // Snackbar's own message view is looked up by R.id.snackbar_text.
    final TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
    // Text alignment is used from API 23 onward; older versions fall back to horizontal gravity.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
    } else {
      textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    return this;
  }

  public void show() {
    snackbar.show();
  }

  SnackbarBuilder applyErrorStyle() {
    final Context context = snackbar.getContext();
    final int colorAccent = resolveAccentColor(context);
    snackbar.getView().setBackgroundColor(colorAccent);
    // The error color is set last, so it is the background that shows.
    final int color = context.getResources().getColor(R.color.snackbarBackgroundError);
    snackbar.getView().setBackgroundColor(color);
    snackbar.setActionTextColor(Color.WHITE);
    return this;
  }

  @ColorInt
  int resolveAccentColor(Context context) {
    final TypedValue typedValue = new TypedValue();
    final Resources.Theme theme = context.getTheme();
    // Passing true resolves references, so typedValue.data holds the final color value and not a
    // resource reference.
    theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
    return typedValue.data;
  }

  public int getTag() {
    return tag;
  }

  public SnackbarBuilder setAction(final int resId, final View.OnClickListener listener) {
    snackbar.setAction(resId, listener);
    return this;
  }

  public SnackbarBuilder setTag(final int tag) {
    this.tag = tag;
    return this;
  }

  SnackbarBuilder dismiss() {
    snackbar.dismiss();
    return this;
  }

  SnackbarBuilder applyAccentStyle() {
    final int color = resolveAccentColor(snackbar.getContext());
    snackbar.getView().setBackgroundColor(color);
    return this;
  }
}
