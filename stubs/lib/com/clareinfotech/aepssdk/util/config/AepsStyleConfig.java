// Stand-in for ClareInfotech's AEPS SDK style settings, which cannot be had here: the SDK is not on a public registry.
package com.clareinfotech.aepssdk.util.config;

public class AepsStyleConfig {
    public boolean statusBarIconsLight;

    public static class Builder {
        public boolean statusBarIconsLight;

        public Builder setStatusBarIconsLight(boolean statusBarIconsLight) {
            this.statusBarIconsLight = statusBarIconsLight;
            return this;
        }

        public AepsStyleConfig build() {
            AepsStyleConfig config = new AepsStyleConfig();
            config.statusBarIconsLight = statusBarIconsLight;
            return config;
        }
    }
}
