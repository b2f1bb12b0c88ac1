/*
 * Every value is set once in the constructor and only getters are offered, though the public
 * fields can still be written directly.
 */
package com.alsarix.model;

/**
 * One entry of the add-money grid: id, icon, name, description and background colour.
 */
public class TabBean extends BaseSerializable {

    public int id;
    public int icon;
    public String name;
    public String desc;
    /**
     * The colour is kept as text; nothing here parses or checks it.
     */
    public String color;

    public TabBean(int id, int icon, String name, String desc, String color) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.desc = desc;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getColor() {
        return color;
    }
}
