package com.alsarix.payment;

/**
 * One payment gateway row: id, icon, shown name and description, the name the payment screen
 * knows it by, and whether it is the chosen one.
 */
public class PaymentTabBean {
    public int id;
    public int icon;
    public String name;
    public String desc;
    public String select_name;
    public boolean selected;

    public PaymentTabBean(int id, int icon, String name, String desc, String select_name, boolean selected) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.desc = desc;
        this.select_name = select_name;
        this.selected = selected;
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

    public String getSelect_name() {
        return select_name;
    }

    public boolean isSelected() {
        return selected;
    }
}
