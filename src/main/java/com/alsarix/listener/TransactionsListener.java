package com.alsarix.listener;

/**
 * Host of a money-transfer transaction list.
 */
public interface TransactionsListener {
}
