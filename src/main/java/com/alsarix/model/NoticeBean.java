package com.alsarix.model;

/**
 * One notice of the login reply: its text and type.
 */
public class NoticeBean extends BaseSerializable {

    public String message;
    public String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
