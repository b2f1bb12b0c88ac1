// Stand-in for ClareInfotech's AEPS SDK retailer data, which cannot be had here: the SDK is not on a public registry.
package com.clareinfotech.aepssdk.data;

public class RetailerDetail {
    public String apiToken, aadhaarNumber;

    public RetailerDetail(String apiToken, String aadhaarNumber) {
        this.apiToken = apiToken;
        this.aadhaarNumber = aadhaarNumber;
    }
}
