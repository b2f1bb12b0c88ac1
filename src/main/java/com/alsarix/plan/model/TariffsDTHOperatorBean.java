/*
 * Holds one operator record as public string fields filled through setters, and adds no logic
 * beyond what BaseSerializable gives. id has only a setter; operator, code, custinfo and plan each
 * have a getter and setter pair.
 */
package com.alsarix.plan.model;

import com.alsarix.model.BaseSerializable;

/**
 * One DTH operator of the plans service: its name, code, the customer-info code and the plan code.
 */
public class TariffsDTHOperatorBean extends BaseSerializable {

    public String id;
    public String operator;
    public String code;
    public String custinfo;
    public String plan;

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCustinfo() {
        return custinfo;
    }

    public void setCustinfo(String custinfo) {
        this.custinfo = custinfo;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
