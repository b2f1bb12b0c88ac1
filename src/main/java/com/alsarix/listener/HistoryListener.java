package com.alsarix.listener;

/**
 * Host of a user list that opens a user's history.
 */
public interface HistoryListener {
}
