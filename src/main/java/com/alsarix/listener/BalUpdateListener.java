package com.alsarix.listener;

import com.alsarix.appsession.SessionManager;
import com.alsarix.model.RechargeBean;

/**
 * Told when the balance or the home data has to be refreshed. The two strings say what to
 * refresh ("1","2" balance, "DASH" dashboard, "loc" location).
 */
public interface BalUpdateListener {
    void onUpdate(SessionManager session, RechargeBean bean, String msg, String bal);
}
