package com.alsarix.popupdialoglib;

/**
 * Kinds of PopupDialog. STANDARD asks a question with two buttons; SUCCESS, FAILED and ALERT
 * report an outcome with one dismiss button; PROGRESS shows a spinner while work runs.
 */
public enum Styles {
    STANDARD, SUCCESS, FAILED, ALERT, PROGRESS
}
