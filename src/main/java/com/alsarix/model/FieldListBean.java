package com.alsarix.model;

/**
 * One choice of an operator's extra dropdown field: the operator code it belongs to and the choice.
 */
public class FieldListBean extends BaseSerializable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
