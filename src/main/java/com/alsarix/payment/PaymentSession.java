package com.alsarix.payment;

import android.content.Context;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.model.Setting;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment gateways this user may pay through, and the extras the payment screen reads.
 */
public class PaymentSession {

    public static final String TAG = "PaymentSession";
    public static String UPI_PG_TYPE = "UPI_PG_TYPE";
    public static String AMT = "AMT";
    public static String TYPE = "TYPE";
    /**
     * Told when a gateway payment is done; set by the screen that starts the payment.
     */
    public static CallBackListener CALLBACKLISTENER;

    public Context CONTEXT;
    public SessionManager session;

    public PaymentSession(Context context) {
        this.CONTEXT = context;
        this.session = new SessionManager(context);
    }

    /**
     * The gateways switched on in the settings, the one whose id is selectId marked as chosen
     * (an id no gateway has, such as 500000, marks none). The select names are the ones the
     * payment screen handles.
     */
    public List<PaymentTabBean> getUPIList(int selectId) {
        List<PaymentTabBean> list = new ArrayList<>();
        try {
            Setting setting = session.SETTINGS_RESPONSE();
            boolean upinative = session.isEnableupinative();
            if (upinative && session.upinativeapi("icici")) {
                list.add(new PaymentTabBean(1, R.drawable.ic_upi_cr, setting.getIcici(), setting.getDesc_icici(), "icici", selectId == 1));
            }
            if (session.isEnablepg() || (upinative && session.upinativeapi("paytm"))) {
                list.add(new PaymentTabBean(2, R.drawable.ic_upi_cr, setting.getPaytm(), setting.getDesc_paytm(), "paytm", selectId == 2));
            }
            if (upinative && session.upinativeapi("mrobo")) {
                list.add(new PaymentTabBean(3, R.drawable.ic_upi_cr, setting.getMrobo(), setting.getDesc_mrobo(), "mrobo", selectId == 3));
            }
            if (upinative && session.upinativeapi("yesbank")) {
                list.add(new PaymentTabBean(4, R.drawable.ic_upi_cr, setting.getYesbank(), setting.getDesc_yesbank(), "yesbank", selectId == 4));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return list;
    }
}
