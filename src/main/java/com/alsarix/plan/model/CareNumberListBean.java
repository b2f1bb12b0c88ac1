/*
 * A plain serializable record for one customer-care entry: five public strings that
 * CareNumberRequest fills from the JSON keys OpCode, OpName, category, Support_Number and logo,
 * then stores in PlanConstant.CARE_NUMBER.
 */
package com.alsarix.plan.model;

import com.alsarix.model.BaseSerializable;

/**
 * Has only the implicit no-argument constructor, so every field starts null until its setter runs.
 */
public class CareNumberListBean extends BaseSerializable {

    public String OpName;
    public String OpCode;
    public String category;
    public String Support_Number;
    public String logo;

    public String getOpName() {
        return OpName;
    }

    public void setOpName(String opName) {
        OpName = opName;
    }

    public String getOpCode() {
        return OpCode;
    }

    public void setOpCode(String opCode) {
        OpCode = opCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSupport_Number() {
        return Support_Number;
    }

    public void setSupport_Number(String support_Number) {
        Support_Number = support_Number;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
