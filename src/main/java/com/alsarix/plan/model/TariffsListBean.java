package com.alsarix.plan.model;

import com.alsarix.model.BaseSerializable;

/**
 * One plan row: price, benefit text, validity, category and the label shown as the row's date line.
 */
public class TariffsListBean extends BaseSerializable {

    public String rs;
    public String detail;
    public String validity;
    public String category;
    public String last_update;

    public TariffsListBean(String rs, String detail, String validity, String category, String last_update) {
        super();
        this.rs = rs;
        this.detail = detail;
        this.validity = validity;
        this.category = category;
        this.last_update = last_update;
    }

    public String getRs() {
        return rs;
    }

    public String getDetail() {
        return detail;
    }

    public String getValidity() {
        return validity;
    }

    public String getLast_update() {
        return last_update;
    }
}
