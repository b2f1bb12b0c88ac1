package com.alsarix.plan.planutils;

import com.alsarix.plan.model.CareNumberListBean;
import com.alsarix.plan.model.StateListBean;
import com.alsarix.plan.model.TariffsDTHOperatorBean;
import com.alsarix.plan.model.TariffsListBean;
import com.alsarix.plan.model.TariffsListDTHBean;
import com.alsarix.plan.model.TariffsOperatorBean;
import com.alsarix.plan.model.TariffsPackIdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared lists of plan data loaded from the server.
 */
public class PlanConstant {

    /*
     * Operator DTH Bean Array
     */
    public static List<TariffsDTHOperatorBean> TARIFFS_DTH_OP = new ArrayList<>();

    /*
     * tariffs DTH Bean Array
     */
    public static List<TariffsListDTHBean> TARIFFS_DTH = new ArrayList<>();

    /*
     * Operator PackId Bean Array
     */
    public static List<TariffsPackIdBean> TARIFFS_PACKID = new ArrayList<>();

    /*
     * State Bean Array
     */
    public static List<StateListBean> STATE = new ArrayList<>();


    /*
     * tariffs Mobile Bean Array
     */
    public static List<TariffsListBean> TARIFFS_MOBILE = new ArrayList<>();

    /*
     * tariffs Operator Bean Array
     */
    public static List<TariffsOperatorBean> TARIFFS_OPERATOR = new ArrayList<>();

    /*
     * tariffs Customer Care Bean Array
     */
    public static List<CareNumberListBean> CARE_NUMBER= new ArrayList<>();


}
