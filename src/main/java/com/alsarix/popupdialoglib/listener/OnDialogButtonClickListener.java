package com.alsarix.popupdialoglib.listener;

import android.app.Dialog;

/**
 * Button callbacks of a PopupDialog. The dialog is already dismissed when they run; callers
 * override the ones they need.
 */
public abstract class OnDialogButtonClickListener {

    public void onPositiveClicked(Dialog dialog) {
    }

    public void onNegativeClicked(Dialog dialog) {
    }

    public void onDismissClicked(Dialog dialog) {
    }
}
