package com.alsarix.fancydialog;

/**
 * Whether the icon passed to the builder is shown.
 */
public enum Icon {
    Visible
}
