package com.alsarix.fancygifdialoglib;

/**
 * Called when the button of a FancyGifDialog is tapped, after the dialog is closed.
 */
public interface FancyGifDialogListener {
    void OnClick();
}
