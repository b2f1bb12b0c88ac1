package com.alsarix.model;

/**
 * One tile of a panel grid: id, icon (drawable or Lottie raw resource), name and the id as text.
 */
public class HomeTabBean extends BaseSerializable {

    public int id;
    public int icon;
    public String name;
    public String tag;

    public HomeTabBean(int id, int icon, String name, String tag) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.tag = tag;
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

    public String getTag() {
        return tag;
    }
}
