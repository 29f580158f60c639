/*
 * Shows one dialog at a time from a fixed, numbered set of launch-flow dialogs and forwards their
 * button and cancel events to a listener. The dialog definitions live in a static table that is
 * filled once per process on the first construction. Ids 1–4 exist only if
 * IncoquitoApplication.isSecretCodeResolvable returned true at that moment, while ids 5–8 always
 * exist. showDialog replaces whatever is on screen, and saveState and restoreState carry the
 * visible id across activity recreation, with 0 meaning no dialog.
 */
package com.garbedor.incoquito;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.garbedor.paid.incoquito.R;

public class LaunchDialogManager implements DialogButtonListener {

    private static final String dialogIdStateKey = LaunchDialogManager.class.getName() + ".DISPLAY_DIALOG_ID_STATE_KEY";
    /**
     * Shared by every instance and keyed by dialog id; a missing key means that dialog is
     * unavailable, and createDialog then returns null.
     */
    private static final SparseArray<AlertDialogBuilder> dialogConfigs = new SparseArray<>(8);
    private final Context context;
    private final DialogButtonListener listener;
    /**
     * Guards currentDialog and currentDialogId together so showDialog, dismiss, onCancel and
     * saveState see a consistent pair.
     */
    private final Object lock = new Object();
    private int currentDialogId;
    private Dialog currentDialog;

    LaunchDialogManager(Context context, DialogButtonListener listener) {
        this.context = context;
        this.listener = listener;
        this.currentDialogId = 0;
        this.currentDialog = null;
        initDialogConfigs(context);
    }

    private static void initDialogConfigs(Context context) {
        synchronized (dialogConfigs) {
            // Only the first constructor call fills the table; later instances reuse it even with
            // a different Context, so the resolvable check is not repeated.
            if (dialogConfigs.size() != 0) return;

            boolean secretCodeResolvable = IncoquitoApplication.isSecretCodeResolvable(context);

            if (secretCodeResolvable) {
                dialogConfigs.append(1, new AlertDialogBuilder(1)
                        .setMessage(R.string.alert_launch_selection_message)
                        .setPositiveText(R.string.dialer)
                        .setNegativeText(R.string.web)
                        .setNeutralText(R.string.cancel)
                );

                dialogConfigs.append(2, new AlertDialogBuilder(2)
                        .setMessage(R.string.alert_dialer_launch_info_message)
                        .setPositiveText(R.string.next)
                        .setNegativeText(R.string.cancel)
                );

                dialogConfigs.append(3, new AlertDialogBuilder(3)
                        .useCustomView(true)
                        .setMessage(R.string.alert_dialer_launch_instruction_message)
                        .setCenteredText(R.string.full_dialer_code)
                        .setPositiveText(R.string.open_dialer)
                        .setNegativeText(R.string.cancel)
                );

                dialogConfigs.append(4, new AlertDialogBuilder(4)
                        .useCustomView(true)
                        .setMessage(R.string.alert_waiting_for_dialer_launch_message)
                        .setCenteredText(R.string.full_dialer_code)
                        .setNegativeText(R.string.cancel)
                );
            }

            // Dialogs 5 and 8 exist in both modes but pick their message text from the same
            // resolvable flag.
            dialogConfigs.append(5, new AlertDialogBuilder(5)
                    .setMessage(secretCodeResolvable
                            ? R.string.alert_web_launch_info_message
                            : R.string.alert_web_launch_info_no_dialer_message
                    )
                    .setPositiveText(R.string.next)
                    .setNegativeText(R.string.cancel)
            );

            dialogConfigs.append(6, new AlertDialogBuilder(6)
                    .useCustomView(true)
                    .setMessage(R.string.alert_web_launch_instruction_message)
                    .setCenteredText(R.string.launch_url)
                    .setCenteredTextSize(14)
                    .setPositiveText(R.string.open_chrome)
                    .setNegativeText(R.string.cancel)
            );

            dialogConfigs.append(7, new AlertDialogBuilder(7)
                    .useCustomView(true)
                    .setMessage(R.string.alert_waiting_for_web_launch_message)
                    .setCenteredText(R.string.launch_url)
                    .setCenteredTextSize(14)
                    .setNegativeText(R.string.cancel)
            );

            dialogConfigs.append(8, new AlertDialogBuilder(8)
                    .setTitle(R.string.alert_verification_successful_title)
                    .setMessage(secretCodeResolvable
                            ? R.string.alert_launch_verification_successful_message
                            : R.string.alert_launch_verification_successful_no_dialer_message
                    )
                    .setPositiveText(R.string.remove)
                    .setNegativeText(R.string.cancel)
            );
        }
    }

    private void dismissCurrentDialog() {
        synchronized (lock) {
            if (currentDialog != null) {
                try {
                    currentDialog.dismiss();
                } catch (Exception e) {
                    // A failed dismiss, for example when the window is already gone, is ignored;
                    // the reference and the id are cleared regardless.
                    e.getMessage();
                }
                currentDialog = null;
            }
            currentDialogId = 0;
        }
    }

    private Dialog createDialog(int dialogId) {
        Dialog dialog = null;
        AlertDialogBuilder config = dialogConfigs.get(dialogId);

        if (config != null) {
            // Passing this as the listener routes every button and cancel event through this
            // manager before it reaches the caller's listener.
            dialog = config.build(context, this);
        }

        return dialog;
    }

    @Override
    public void onCancel(int dialogId) {
        synchronized (lock) {
            // Clears the id only when the cancelled dialog is still the current one, so a late
            // cancel from a replaced dialog cannot wipe the newer state.
            if (dialogId == currentDialogId) {
                currentDialogId = 0;
            }
        }
        if (listener != null) {
            listener.onCancel(dialogId);
        }
    }

    @Override
    public void onNeutralClick(int dialogId) {
        // Button clicks leave currentDialogId unchanged; the listener decides whether to show
        // another dialog or dismiss.
        if (listener != null) {
            listener.onNeutralClick(dialogId);
        }
    }

    @Override
    public void onPositiveClick(int dialogId) {
        if (listener != null) {
            listener.onPositiveClick(dialogId);
        }
    }

    @Override
    public void onNegativeClick(int dialogId) {
        if (listener != null) {
            listener.onNegativeClick(dialogId);
        }
    }

    void dismiss() {
        dismissCurrentDialog();
    }

    void restoreState(Bundle savedInstanceState) {
        // Re-shows the saved id by building a fresh dialog; nothing happens when the key is
        // absent, and an id with no config shows nothing.
        if (savedInstanceState.containsKey(dialogIdStateKey)) {
            showDialog(savedInstanceState.getInt(dialogIdStateKey, 0));
        }
    }

    void saveState(Bundle outState) {
        synchronized (lock) {
            // An id of 0 means nothing is showing, so the key is left out and restoreState then
            // does nothing.
            if (currentDialogId != 0) {
                outState.putInt(dialogIdStateKey, currentDialogId);
            }
        }
    }

    void showDialog(int dialogId) {
        // Always clears the current dialog first, so an unknown id, such as 2 when ids 1–4 were
        // never registered, leaves no dialog and currentDialogId at 0.
        dismissCurrentDialog();

        Dialog dialog = createDialog(dialogId);

        if (dialog != null) {
            synchronized (lock) {
                currentDialog = dialog;
                currentDialogId = dialogId;
                dialog.show();
            }
        }
    }
}
