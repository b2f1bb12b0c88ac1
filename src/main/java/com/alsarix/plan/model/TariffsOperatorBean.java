package com.alsarix.plan.model;

import com.alsarix.model.BaseSerializable;

/**
 * One mobile operator of the plans service: its name, code and the plan codes for the simple and R-offer lists (empty when the operator has none).
 */
public class TariffsOperatorBean extends BaseSerializable {

    public String operator;
    public String code;
    public String simple;
    public String roffer;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public String getRoffer() {
        return roffer;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }
}
