package com.alsarix.listener;

/**
 * Told when a row was deleted, accepted or rejected on the server, so the host reloads its list.
 */
public interface DeleteListener {
    void onDelete(String id, String status, String message);
}
