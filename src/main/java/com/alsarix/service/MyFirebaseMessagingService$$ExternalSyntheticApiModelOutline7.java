package com.alsarix.service;

/**
 * Holds one static method with no arguments and an empty body.
 */
public final class MyFirebaseMessagingService$$ExternalSyntheticApiModelOutline7 {
    public static void m() {
    }
}
