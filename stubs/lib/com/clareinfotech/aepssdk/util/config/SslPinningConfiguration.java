// Stand-in for ClareInfotech's AEPS SDK pinning settings, which cannot be had here: the SDK is not on a public registry.
package com.clareinfotech.aepssdk.util.config;

import java.util.List;

public class SslPinningConfiguration {
    public boolean enabled;
    public String domain;
    public List<String> pins;

    public SslPinningConfiguration(boolean enabled, String domain, List<String> pins) {
        this.enabled = enabled;
        this.domain = domain;
        this.pins = pins;
    }
}
