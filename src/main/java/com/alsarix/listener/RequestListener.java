package com.alsarix.listener;

/**
 * Answer of a server request: a status code (or "ERROR") and the reply text or message.
 */
public interface RequestListener {
    void onStatus(String status, String message);
}
