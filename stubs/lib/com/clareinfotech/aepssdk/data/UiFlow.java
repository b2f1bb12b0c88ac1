// Stand-in for ClareInfotech's AEPS SDK screen-flow choice, which cannot be had here: the SDK is not on a public registry.
package com.clareinfotech.aepssdk.data;

public enum UiFlow {
    FLOW_VERSION_TWO
}
