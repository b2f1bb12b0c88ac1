/*
 * Holds one package entry as seven strings: a name, four amounts, a description and an id. They
 * are set together through the constructor and can be read or replaced through the accessors or
 * the public fields directly. Instances are kept in PlanConstant.TARIFFS_DTH.
 */
package com.alsarix.plan.model;

import com.alsarix.model.BaseSerializable;

public class TariffsListDTHBean extends BaseSerializable {

    public String packagename;
    /**
     * Amounts stay the strings they arrive as; nothing here parses or checks them, so any
     * arithmetic must convert them first.
     */
    public String amount;
    public String amount_3;
    public String amount_6;
    public String amount_12;
    public String description;
    public String packageid;

    /** Creates a TariffsListDTHBean */
    public TariffsListDTHBean(String  packagename, String amount,String amount_3,String amount_6,String amount_12,String description,String  packageid) {

        super();

        // Every parameter is a String and packageid comes last, after description, so a caller
        // that swaps two arguments still compiles and silently stores values in the wrong fields.
        this.packagename = packagename;
        this.amount = amount;
        this.amount_3 = amount_3;
        this.amount_6 = amount_6;
        this.amount_12 = amount_12;
        this.description = description;
        this.packageid = packageid;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount_3() {
        return amount_3;
    }

    public void setAmount_3(String amount_3) {
        this.amount_3 = amount_3;
    }

    public String getAmount_6() {
        return amount_6;
    }

    public void setAmount_6(String amount_6) {
        this.amount_6 = amount_6;
    }

    public String getAmount_12() {
        return amount_12;
    }

    public void setAmount_12(String amount_12) {
        this.amount_12 = amount_12;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }
}
