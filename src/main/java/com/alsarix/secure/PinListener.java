/*
 * Callback that passes a session, two strings and an optional map.
 */
package com.alsarix.secure;

import com.alsarix.appsession.SessionManager;

import java.util.Map;

public interface PinListener {
    void PinAuth(SessionManager session, String id, String twoauth, Map<String, String> data);
}
