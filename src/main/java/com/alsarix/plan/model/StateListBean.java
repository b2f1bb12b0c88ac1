package com.alsarix.plan.model;

import com.alsarix.model.BaseSerializable;

/**
 * One circle (state) of the plans service: the title shown and the code sent.
 */
public class StateListBean extends BaseSerializable {

    public String id;
    public String title;
    public String code;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
