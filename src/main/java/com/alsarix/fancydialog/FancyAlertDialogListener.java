package com.alsarix.fancydialog;

/**
 * Called when a button of a FancyAlertDialogs dialog is tapped, after the dialog is closed.
 */
public interface FancyAlertDialogListener {
    void OnClick();
}
