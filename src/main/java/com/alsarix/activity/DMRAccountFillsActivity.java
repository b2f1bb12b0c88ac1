/*
 * Shows the DMR wallet statement by reusing the inherited account screen and adding its own
 * paging. The parent's first load fills the adapter, and onStatus records whether that page came
 * back full. A scroll listener then asks for the next page once the end of the list is in view.
 * The paging flag marks a page request in flight. While it is set, onStatus appends the answer to
 * the adapter instead of handing it to the parent, and no second page request is sent until the
 * first one answers.
 */
package com.alsarix.activity;

import android.os.Bundle;
import android.widget.AbsListView;

import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.requestmanager.MyPaymentHistoryListRequest;
import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The statement of the DMR wallet (MYSTATEMENTNEW_DMR_LIST_URL). AccountAdapter's own paging asks
 * for the main wallet, so it is kept off here and the next page is asked for from the DMR statement
 * when the list is scrolled to its end.
 */
public class DMRAccountFillsActivity extends AccountFillsActivity {
    public static final String TAG = "DMRAccountFillsActivity";
    /**
     * True only when the last answer was "PAYMENT" with at least ROWS_NO rows. A shorter or failed
     * page means the statement has ended, so scrolling stops asking for more.
     */
    public boolean lastPageFull = false;
    public boolean paging = false;

    @Override
    public String url() {
        return AppConfig.MYSTATEMENTNEW_DMR_LIST_URL;
    }

    @Override
    public String title() {
        return AppConfig.MORE_DMR_ACCOUNT_FILLS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any scroll listener set on the list before this call is replaced, so this one alone
        // drives paging.
        stickyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last item is visible, e.g. first 15 plus 5 visible reaches a
                // total of 20. The total > 0 check keeps an empty list from asking, and !paging
                // stops repeated scroll callbacks from sending the same offset twice.
                if (adapter != null && lastPageFull && !paging && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // The offset is the number of rows already listed, so with 20 rows shown the
                    // next page starts at offset 20.
                    loadPage(Integer.toString(adapter.getCount()));
                }
            }
        });
    }

    @Override
    public void loadAccount() {
        // A full reload must go through the parent's onStatus path, so a page flag left set is
        // cleared first.
        paging = false;
        super.loadAccount();
    }

    public void loadPage(String offset) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // Set before the request so that its answer takes the paging branch of onStatus.
                paging = true;
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The dates come from the adapter, so each page uses the same range as the rows
                // already shown.
                params.put(AppConfig.DATE1, adapter._dt1);
                params.put(AppConfig.DATE2, adapter._dt2);
                params.put(AppConfig.OFFSET, offset);
                params.put(AppConfig.ROWS, AppConfig.ROWS_NO);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MyPaymentHistoryListRequest.getInstance(CONTEXT).serverRequest(this, url(), params);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            if (paging) {
                ScreenUtil.hide(pDialog);
                paging = false;
                // With a page size of 20, an answer of 20 rows keeps paging on and an answer of 7
                // rows turns it off.
                lastPageFull = status.equals("PAYMENT") && Constant.PAYMENT.size() >= Integer.parseInt(AppConfig.ROWS_NO);
                if (status.equals("PAYMENT")) {
                    // The page is added to both adapter lists so that they keep the same rows.
                    adapter.ACCOUNT_LIST.addAll(Constant.PAYMENT);
                    adapter.arraylist.addAll(Constant.PAYMENT);
                    adapter.notifyDataSetChanged();
                }
                // Returning here keeps the parent from rebuilding the list out of this one page.
                return;
            }
            super.onStatus(status, message);
            // Keeps AccountAdapter from asking the main wallet's statement for the next page.
            AppConfig.SHOW_DIALOG = false;
            // Decides from the first page whether scrolling may ask for more.
            lastPageFull = status.equals("PAYMENT") && Constant.PAYMENT.size() >= Integer.parseInt(AppConfig.ROWS_NO);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
