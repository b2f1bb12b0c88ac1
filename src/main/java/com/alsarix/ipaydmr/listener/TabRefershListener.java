package com.alsarix.ipaydmr.listener;

/**
 * Host of the money-transfer tabs that refreshes them.
 */
public interface TabRefershListener {
}
