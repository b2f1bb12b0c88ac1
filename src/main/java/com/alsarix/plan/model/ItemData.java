package com.alsarix.plan.model;

/**
 * One entry of the plan screens' spinners: the text shown and a drawable resource id for its icon.
 */
public class ItemData {

    public String text;
    public int icon;

    public ItemData(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }
}
