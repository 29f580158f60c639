/*
 * Callbacks from AlertDialogBuilder dialogs, each given the builder's dialog id.
 */
package com.garbedor.incoquito;

interface DialogButtonListener {
    void onPositiveClick(int dialogId);

    void onNegativeClick(int dialogId);

    void onNeutralClick(int dialogId);

    void onCancel(int dialogId);
}
