package com.alsarix.eko;

import com.alsarix.adapter.TransactionsAdapter;
import com.alsarix.dmt.DmtMoneyActivity;
import com.alsarix.dmt.DmtProvider;
import com.alsarix.ekomodel.GetTransactionsBean;
import com.alsarix.utils.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Eko money transfer: sender, beneficiaries and transfers through the EKO URLs. Its transfers
 * are listed with TransactionsAdapter over Constant.TRANSACTION, whose refund opens ResendRf.
 */
public class MoneyActivity extends DmtMoneyActivity {
    public static final String TAG = "MoneyActivity";

    @Override
    public DmtProvider provider() {
        return DmtProvider.byName(DmtProvider.EKO);
    }

    @Override
    public String title() {
        return session.getPrefSettingsEkoName();
    }

    @Override
    public int showTransactions(String body) {
        List<GetTransactionsBean> history = DmtProvider.list(body, new TypeToken<List<GetTransactionsBean>>() {
        }.getType());
        // The adapter's refund reads Constant.TRANSACTION by row, so it is given that list itself.
        Constant.TRANSACTION.clear();
        Constant.TRANSACTION.addAll(history);
        list.setAdapter(new TransactionsAdapter(CONTEXT, Constant.TRANSACTION));
        return Constant.TRANSACTION.size();
    }
}
