/*
 * Holds seventeen public, non-final static lists that live as long as the process. Any class can
 * mutate a list or assign a new one.
 */
package com.alsarix.utils;

import com.alsarix.ekomodel.GetTransactionsBean;
import com.alsarix.model.BannerBean;
import com.alsarix.model.BillBean;
import com.alsarix.model.DMRHistoryBean;
import com.alsarix.model.DownLineBean;
import com.alsarix.model.DownLineUserBean;
import com.alsarix.model.FieldListBean;
import com.alsarix.model.GetOperatorBean;
import com.alsarix.model.NoticeBean;
import com.alsarix.model.PackagesBean;
import com.alsarix.model.PaymentBean;
import com.alsarix.model.ProviderTypes;
import com.alsarix.model.RoleTypeBean;
import com.alsarix.model.TransactionBean;
import com.alsarix.model.UserListBean;
import com.alsarix.settlement.model.SettlementBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists shared across screens for this process. The request classes replace a list when a reply
 * has been parsed; the screens read it after the status that names it. Each starts empty.
 */
public class Constant {

    /**
     * Because the fields are not final, a screen that kept a reference to the old list keeps
     * showing old rows after a request assigns a new list. Reading the field again gets the new
     * one.
     */
    public static List<GetOperatorBean> OP = new ArrayList<>();
    public static List<ProviderTypes> PROVIDER_TYPES = new ArrayList<>();
    /**
     * FIELD_ONE and FIELD_TWO share one bean type, so which field a screen reads decides which set
     * of fields it shows.
     */
    public static List<FieldListBean> FIELD_ONE = new ArrayList<>();
    public static List<FieldListBean> FIELD_TWO = new ArrayList<>();
    public static List<BillBean> BILL = new ArrayList<>();
    public static List<RoleTypeBean> ROLE = new ArrayList<>();
    public static List<PackagesBean> PACKAGE = new ArrayList<>();
    public static List<BannerBean> BANNER = new ArrayList<>();
    public static List<NoticeBean> NOTICES = new ArrayList<>();
    public static List<UserListBean> USELIST = new ArrayList<>();
    public static List<TransactionBean> TRANS = new ArrayList<>();
    /**
     * TRANS and TRANSACTION hold different bean types, so one cannot stand in for the other.
     */
    public static List<GetTransactionsBean> TRANSACTION = new ArrayList<>();
    public static List<PaymentBean> PAYMENT = new ArrayList<>();
    public static List<DownLineBean> DOWNLINE = new ArrayList<>();
    public static List<DownLineUserBean> DOWNLINE_USER = new ArrayList<>();
    public static List<DMRHistoryBean> DMRHISTORY = new ArrayList<>();
    public static List<SettlementBean> SETTLEMENTLIST = new ArrayList<>();
}
