// Stand-in for ClareInfotech's AEPS SDK provider choice, which cannot be had here: the SDK is not on a public registry.
package com.clareinfotech.aepssdk.data;

public enum Provider {
    PAYSPRINT
}
