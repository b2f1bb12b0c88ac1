package com.alsarix.model;

/**
 * One tile of the home service strip: id, image and text.
 */
public class IconBean extends BaseSerializable {

    public int id;
    public int img;
    public String text;

    public IconBean(int id, int img, String text) {
        this.id = id;
        this.img = img;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getImg() {
        return img;
    }

    public String getText() {
        return text;
    }
}
