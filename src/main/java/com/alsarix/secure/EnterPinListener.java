package com.alsarix.secure;

/**
 * Called by EnterPinAPI once the server has accepted the PIN the user typed: pin is that PIN,
 * settingsPin is the PIN setting ("true"/"false") and verificationPin the verification's
 * statuscode.
 */
public interface EnterPinListener {
    void currentPin(String pin, String settingsPin, String verificationPin);
}
