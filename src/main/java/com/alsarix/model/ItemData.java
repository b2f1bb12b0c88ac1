package com.alsarix.model;

/**
 * One operator entry of a spinner: the operator code (when the screen needs it), the text shown and
 * the icon address.
 */
public class ItemData extends BaseSerializable {

    public String code;
    public String text;
    public String imageurl;

    public ItemData(String code, String text, String imageurl) {
        this.code = code;
        this.text = text;
        this.imageurl = imageurl;
    }

    public ItemData(String text, String imageurl) {
        this.text = text;
        this.imageurl = imageurl;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getImageurl() {
        return imageurl;
    }
}
