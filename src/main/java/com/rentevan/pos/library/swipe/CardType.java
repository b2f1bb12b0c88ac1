/*
 * Kinds of card a swipe can accept; StartCardSwipeTask sends the chosen constant's ordinal, so
 * their order matters.
 */
package com.rentevan.pos.library.swipe;

public enum CardType {
    /**
     * 全部卡
     */
    ALL_CARD,
    /**
     * 磁条卡
     */
    MAGNETIC_CARD,
    /**
     * 接触ic卡
     */
    IC_CARD,
    /**
     * 非接触卡
     */
    RF_CARD
}
