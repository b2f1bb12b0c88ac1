/*
 * Holds the one NetWorkCheck that DmtActivity.send consults before each call.
 */
package com.alsarix.config;

import com.alsarix.network.NetWorkCheck;

/**
 * Shared helper objects.
 */
public class CommonsObjects {
    public static NetWorkCheck networkCheck = new NetWorkCheck();
}
