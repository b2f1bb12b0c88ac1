package com.alsarix.model;

/**
 * One commission package a new user may get: id and name.
 */
public class PackagesBean extends BaseSerializable {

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
