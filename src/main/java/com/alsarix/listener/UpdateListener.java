package com.alsarix.listener;

/**
 * Host told when an operator was selected.
 */
public interface UpdateListener {
}
