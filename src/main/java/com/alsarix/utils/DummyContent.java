/*
 * Builds fixed lists in memory. Most methods return a list of MoreModel entries, each made from an
 * integer id, a one-character string literal and an AppConfig constant. The last group returns
 * lists of RoleTypeBean objects, each built from two strings. Every method is static, allocates a
 * new ArrayList on each call, fills it in a hard-coded order and returns it, so calls share no
 * state and a caller may change its result without affecting later calls. The MoreModel lists come
 * in families (plain, vendor, dealer, MDealer, SDealer), and each numbered variant differs from
 * its base list only by leaving out certain entries. No method takes input or calls another, so no
 * call order is required.
 */
package com.alsarix.utils;

import com.alsarix.config.AppConfig;
import com.alsarix.model.HistoryBean;
import com.alsarix.model.MoreModel;
import com.alsarix.model.RoleTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields; every member is a static method that returns a newly built list, so a new list
 * variant is added as another method of the same shape.
 */
public class DummyContent {

    /**
     * Returns 13 entries with ids 0 through 12, so each id equals the entry's index in the list;
     * getMoreList1 breaks that match by dropping id 4.
     */
    public static List<MoreModel> getMoreList() {
        List<MoreModel> moreModelList = new ArrayList<>();
        // The id is the first constructor argument and the AppConfig constant the third. Ids are
        // unique only within one list, because other methods pass the same id with a different
        // constant: id 0 is MORE_RECHARGE_HISTORY here but MORE_VENDOR in getMoreVendorList.
        moreModelList.add(new MoreModel(0, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(1, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(2, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(3, "\uf19c",AppConfig.MORE_BANK));
        // MORE_PAYMENT_REQUEST sits at id 4, ahead of MORE_ACCOUNT_FILLS at id 5; the dealer-style
        // lists below put these two the other way round, with MORE_ACCOUNT_FILLS at 6 and
        // MORE_PAYMENT_REQUEST at 7.
        moreModelList.add(new MoreModel(4, "\uf0b1",AppConfig.MORE_PAYMENT_REQUEST));
        moreModelList.add(new MoreModel(5, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));
        moreModelList.add(new MoreModel(6, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(7, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(8, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(9, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(10, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(11, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(12, "\uf08b",AppConfig.MORE_LOGOUT));


        // The result is a plain mutable ArrayList; nothing here wraps it as read-only.
        return moreModelList;
    }


    /**
     * Same as getMoreList except that the MORE_PAYMENT_REQUEST entry is left out, giving 12
     * entries; the remaining entries keep the ids they have in getMoreList and are not renumbered.
     */
    public static List<MoreModel> getMoreList1() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(1, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(2, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(3, "\uf19c",AppConfig.MORE_BANK));
        // From here on, id and index differ by one. This entry has id 5 but sits at index 4, and
        // MORE_LOGOUT has id 12 at index 11, so any lookup that treats the id as a list position
        // would land on the next entry.
        moreModelList.add(new MoreModel(5, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));
        moreModelList.add(new MoreModel(6, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(7, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(8, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(9, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(10, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(11, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(12, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }


    /**
     * Returns 13 entries, ids 0 through 12 matching their indexes, led by a MORE_VENDOR entry;
     * unlike getMoreList it has no MORE_ACCOUNT_FILLS entry, and it has no numbered variants.
     */
    public static List<MoreModel> getMoreVendorList() {
        List<MoreModel> moreModelList = new ArrayList<>();
        // Putting this entry first gives each of the next five constants an id one higher than in
        // getMoreList, e.g. MORE_RECHARGE_HISTORY goes from 0 to 1 and MORE_PAYMENT_REQUEST from 4
        // to 5.
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_VENDOR));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(3, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(4, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(5, "\uf0b1",AppConfig.MORE_PAYMENT_REQUEST));
        // Because MORE_ACCOUNT_FILLS is absent, MORE_VIEWBILL is back at id 6 as in getMoreList,
        // and every constant after it keeps its getMoreList id as well.
        moreModelList.add(new MoreModel(6, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(7, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(8, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(9, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(10, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(11, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(12, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }


    /**
     * Full dealer list of 16 entries, ids 0 through 15, each equal to its index.
     * getMoreDealerList1, 2 and 3 are this list with id 7, id 8 or both removed. The MDealer and
     * SDealer families repeat the same layout with a different constant at id 0.
     */
    public static List<MoreModel> getMoreDealerList() {
        List<MoreModel> moreModelList = new ArrayList<>();
        // This entry and MORE_USER_PAYMENT_REQUEST at id 8 pass the same string literal as the
        // second argument, so that argument does not tell entries apart; only the id and the
        // constant do.
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_DEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        // MORE_DOWNLINE_HISTORY appears only in the dealer, MDealer and SDealer families. Together
        // with the added MORE_ACCOUNT_FILLS and MORE_USER_PAYMENT_REQUEST it moves later constants
        // to higher ids than in getMoreVendorList: MORE_TRANSACTION_SEARCH goes from 2 to 3, and
        // MORE_VIEWBILL from 6 to 9.
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));
        // Ids 7 and 8 are the two entries the numbered variants drop: variant 1 removes id 7,
        // variant 2 removes id 8, and variant 3 removes both.
        moreModelList.add(new MoreModel(7, "\uf0b1",AppConfig.MORE_PAYMENT_REQUEST));

        moreModelList.add(new MoreModel(8, "\uf007",AppConfig.MORE_USER_PAYMENT_REQUEST));
        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }

    /**
     * Dealer list without MORE_PAYMENT_REQUEST, giving 15 entries whose ids jump from 6 to 8.
     */
    public static List<MoreModel> getMoreDealerList1() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_DEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));

        // Id 8 now sits at index 7, and every later entry sits one index below its id, e.g.
        // MORE_LOGOUT is id 15 at index 14.
        moreModelList.add(new MoreModel(8, "\uf007",AppConfig.MORE_USER_PAYMENT_REQUEST));
        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }


    /**
     * Dealer list without MORE_USER_PAYMENT_REQUEST, giving 15 entries whose ids jump from 7 to 9,
     * so id 9 sits at index 8.
     */
    public static List<MoreModel> getMoreDealerList2() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_DEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));
        // MORE_PAYMENT_REQUEST keeps id 7 at index 7; the gap in ids starts right after it.
        moreModelList.add(new MoreModel(7, "\uf0b1",AppConfig.MORE_PAYMENT_REQUEST));

        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }

    /**
     * Dealer list without both entries at ids 7 and 8, giving 14 entries. Ids jump from 6 to 9, so
     * from MORE_VIEWBILL on each entry sits two indexes below its id; MORE_LOGOUT is id 15 at
     * index 13.
     */
    public static List<MoreModel> getMoreDealerList3() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_DEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));

        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }




    /**
     * Same 16 entries, ids and string literals as getMoreDealerList; the only difference is the
     * constant at id 0, which is MORE_MDEALER.
     */
    public static List<MoreModel> getMoreMDealerList() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_MDEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));
        moreModelList.add(new MoreModel(7, "\uf0b1",AppConfig.MORE_PAYMENT_REQUEST));

        // Shares its string literal with the MORE_MDEALER entry at id 0, matching how the dealer
        // list pairs MORE_DEALER with this constant.
        moreModelList.add(new MoreModel(8, "\uf007",AppConfig.MORE_USER_PAYMENT_REQUEST));
        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }

    /**
     * MDealer counterpart of getMoreDealerList1: the id 7 MORE_PAYMENT_REQUEST entry is left out,
     * giving 15 entries.
     */
    public static List<MoreModel> getMoreMDealerList1() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_MDEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));

        moreModelList.add(new MoreModel(8, "\uf007",AppConfig.MORE_USER_PAYMENT_REQUEST));
        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }


    /**
     * MDealer counterpart of getMoreDealerList2: the id 8 MORE_USER_PAYMENT_REQUEST entry is left
     * out, giving 15 entries whose ids jump from 7 to 9.
     */
    public static List<MoreModel> getMoreMDealerList2() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_MDEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));
        moreModelList.add(new MoreModel(7, "\uf0b1",AppConfig.MORE_PAYMENT_REQUEST));

        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }

    /**
     * Unlike getMoreDealerList3 and getMoreSDealerList3, this also leaves out the id 0
     * MORE_MDEALER entry along with ids 7 and 8, giving 13 entries that start at id 1.
     */
    public static List<MoreModel> getMoreMDealerList3() {
        List<MoreModel> moreModelList = new ArrayList<>();
        // With id 0 absent, the first entry has id 1 at index 0. Each index is one below its id up
        // to MORE_ACCOUNT_FILLS, which is id 6 at index 5, and three below its id from
        // MORE_VIEWBILL on, which is id 9 at index 6.
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));

        // The gap over ids 7 and 8 follows MORE_ACCOUNT_FILLS, as in every variant-3 list.
        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }

    /**
     * Same layout as getMoreDealerList, with MORE_SDEALER at id 0: 16 entries, ids 0 through 15.
     */
    public static List<MoreModel> getMoreSDealerList() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_SDEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));
        moreModelList.add(new MoreModel(7, "\uf0b1",AppConfig.MORE_PAYMENT_REQUEST));

        moreModelList.add(new MoreModel(8, "\uf007",AppConfig.MORE_USER_PAYMENT_REQUEST));
        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }

    /**
     * SDealer list without the id 7 MORE_PAYMENT_REQUEST entry, giving 15 entries.
     */
    public static List<MoreModel> getMoreSDealerList1() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_SDEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));

        moreModelList.add(new MoreModel(8, "\uf007",AppConfig.MORE_USER_PAYMENT_REQUEST));
        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }


    /**
     * SDealer list without the id 8 MORE_USER_PAYMENT_REQUEST entry, giving 15 entries.
     */
    public static List<MoreModel> getMoreSDealerList2() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_SDEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));
        moreModelList.add(new MoreModel(7, "\uf0b1",AppConfig.MORE_PAYMENT_REQUEST));

        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }

    /**
     * SDealer list without ids 7 and 8, giving 14 entries. Unlike getMoreMDealerList3 it keeps the
     * id 0 entry, so indexes match ids up to id 6 and fall two below them from MORE_VIEWBILL on.
     */
    public static List<MoreModel> getMoreSDealerList3() {
        List<MoreModel> moreModelList = new ArrayList<>();
        moreModelList.add(new MoreModel(0, "\uf007",AppConfig.MORE_SDEALER));
        moreModelList.add(new MoreModel(1, "\uf1da",AppConfig.MORE_RECHARGE_HISTORY));
        moreModelList.add(new MoreModel(2, "\uf022",AppConfig.MORE_DOWNLINE_HISTORY));
        moreModelList.add(new MoreModel(3, "\uf002",AppConfig.MORE_TRANSACTION_SEARCH));
        moreModelList.add(new MoreModel(4, "\uf0a4",AppConfig.MORE_COMMISSION));
        moreModelList.add(new MoreModel(5, "\uf19c",AppConfig.MORE_BANK));
        moreModelList.add(new MoreModel(6, "\uf15d",AppConfig.MORE_ACCOUNT_FILLS));

        moreModelList.add(new MoreModel(9, "\uf0f6",AppConfig.MORE_VIEWBILL));
        moreModelList.add(new MoreModel(10, "\uf21b",AppConfig.MORE_PROFILE));
        moreModelList.add(new MoreModel(11, "\uf084",AppConfig.MORE_CHANGE_PASSWORD));
        moreModelList.add(new MoreModel(12, "\uf0c0",AppConfig.MORE_CONTACT_US));
        moreModelList.add(new MoreModel(13, "\uf05a",AppConfig.MORE_ABOUT_US));
        moreModelList.add(new MoreModel(14, "\uf1e0",AppConfig.MORE_SHARE));
        moreModelList.add(new MoreModel(15, "\uf08b",AppConfig.MORE_LOGOUT));


        return moreModelList;
    }

    /**
     * Returns a new empty list on every call; no HistoryBean is created here, so callers always
     * get zero items and may add their own.
     */
    public static List<HistoryBean> getHistoryList() {
        List<HistoryBean> net=new ArrayList<>();
        return net;
    }

    /**
     * Returns three RoleTypeBean objects, each built from a short code string and a longer label
     * string, in the order MDealer, Dealer, Vendor.
     */
    public static List<RoleTypeBean> getRoleSuper(){
        List<RoleTypeBean> roleTypeBeans=new ArrayList<>();
        // Each code always appears with the same label across the four role methods, e.g. Dealer
        // always comes with Distributor.
        roleTypeBeans.add(new RoleTypeBean("MDealer","Master Distributor"));
        roleTypeBeans.add(new RoleTypeBean("Dealer","Distributor"));
        roleTypeBeans.add(new RoleTypeBean("Vendor","Retailer"));
        return roleTypeBeans;
    }
    /**
     * Same pairs as getRoleSuper minus the first. Each role method returns the tail of the one
     * before it, with 3, 2, 1 and 0 entries in turn.
     */
    public static List<RoleTypeBean> getRoleMaster(){
        List<RoleTypeBean> roleTypeBeans=new ArrayList<>();
        roleTypeBeans.add(new RoleTypeBean("Dealer","Distributor"));
        roleTypeBeans.add(new RoleTypeBean("Vendor","Retailer"));
        return roleTypeBeans;
    }
    /**
     * Only the Vendor pair, which is the last entry of getRoleMaster.
     */
    public static List<RoleTypeBean> getRoleDistributor(){
        List<RoleTypeBean> roleTypeBeans=new ArrayList<>();
        roleTypeBeans.add(new RoleTypeBean("Vendor","Retailer"));
        return roleTypeBeans;
    }
    /**
     * Returns an empty list at the end of the 3, 2, 1, 0 chain, so a caller that iterates it does
     * nothing and never receives null.
     */
    public static List<RoleTypeBean> getRoleVendor(){
        List<RoleTypeBean> roleTypeBeans=new ArrayList<>();
        return roleTypeBeans;
    }
}
