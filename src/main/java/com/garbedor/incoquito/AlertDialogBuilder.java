/*
 * Builds an AlertDialog from optional string resource ids, and every button click and cancel
 * report the builder's dialogId to one DialogButtonListener. A null field means that part is left
 * out, and the setters return this so calls can be chained before build. With useCustomView(true),
 * the message and an optional centered text are put into an inflated layout instead of the
 * standard message area.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.garbedor.paid.incoquito.R;

class AlertDialogBuilder {
    /**
     * Passed back in every callback, so one listener can tell apart several dialogs it handles.
     */
    private final int dialogId;

    /**
     * Each field holds a resource id or is null, and build skips null ones; centeredTextSize is
     * handed to TextView.setTextSize, which reads it as scaled pixels.
     */
    private Integer title;
    private Integer message;
    private Integer positiveText;
    private Integer negativeText;
    private Integer neutralText;
    private Integer centeredTextSize;
    private Integer centeredText;

    /**
     * Defaults to false, so the standard message area is used unless useCustomView(true) is
     * called.
     */
    private boolean customView;

    AlertDialogBuilder(int dialogId) {
        this.dialogId = dialogId;
    }

    public AlertDialog build(@NonNull Context context, @NonNull DialogButtonListener dialogButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Cancelling by back press or outside touch reports onCancel, separate from the negative
        // button.
        builder.setOnCancelListener(dialogInterface -> dialogButtonListener.onCancel(dialogId));

        if (title != null) {
            builder.setTitle(title);
        }

        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialogInterface, i) -> dialogButtonListener.onPositiveClick(dialogId));
        }

        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialogInterface, i) -> dialogButtonListener.onNegativeClick(dialogId));
        }

        if (neutralText != null) {
            builder.setNeutralButton(neutralText, (dialogInterface, i) -> dialogButtonListener.onNeutralClick(dialogId));
        }

        // In this mode setMessage is never called; the size is applied only when centered text is
        // set too.
        if (customView) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog_view, null);

            builder.setView(dialogView);

            if (message != null) {
                ((TextView) dialogView.findViewById(R.id.custom_dialog_message_text)).setText(message);
            }

            if (centeredText != null) {
                TextView centeredTextView = dialogView.findViewById(R.id.custom_dialog_centered_text);

                centeredTextView.setText(centeredText);

                if (centeredTextSize != null) {
                    centeredTextView.setTextSize(centeredTextSize);
                }
            }
        } else if (message != null) {
            builder.setMessage(message);
        }

        return builder.create();
    }

    public AlertDialogBuilder setCenteredText(Integer centeredText) {
        this.centeredText = centeredText;

        return this;
    }

    public AlertDialogBuilder setCenteredTextSize(Integer centeredTextSize) {
        this.centeredTextSize = centeredTextSize;

        return this;
    }

    public AlertDialogBuilder setMessage(Integer message) {
        this.message = message;

        return this;
    }

    /**
     * These button setters take a primitive int, so unlike the Integer setters they cannot set a
     * field back to null.
     */
    public AlertDialogBuilder setNegativeText(int negativeText) {
        this.negativeText = negativeText;

        return this;
    }

    public AlertDialogBuilder setNeutralText(int neutralText) {
        this.neutralText = neutralText;

        return this;
    }

    public AlertDialogBuilder setPositiveText(int positiveText) {
        this.positiveText = positiveText;

        return this;
    }

    public AlertDialogBuilder setTitle(Integer title) {
        this.title = title;

        return this;
    }

    public AlertDialogBuilder useCustomView(boolean customView) {
        this.customView = customView;

        return this;
    }
}
