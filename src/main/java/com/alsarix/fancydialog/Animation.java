package com.alsarix.fancydialog;

/**
 * How the dialog appears. POP grows the dialog from a smaller size when it is shown.
 */
public enum Animation {
    POP
}
