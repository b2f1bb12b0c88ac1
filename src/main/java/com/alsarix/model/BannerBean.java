package com.alsarix.model;

/**
 * One image of the home banner slider: its address.
 */
public class BannerBean extends BaseSerializable {

    public String bannerurl;

    public String getBannerurl() {
        return bannerurl;
    }

    public void setBannerurl(String bannerurl) {
        this.bannerurl = bannerurl;
    }
}
