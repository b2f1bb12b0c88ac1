// Stand-in for ClareInfotech's AEPS SDK eKYC flags, which cannot be had here: the SDK is not on a public registry.
package com.clareinfotech.aepssdk.util.config;

/**
 * Which eKYC steps apply: six OTP flags then six eKYC flags, each in the order ipay, paysprint,
 * fingpay, clareinfotech, yesbank, eko.
 */
public class AppFlow {
    public boolean ipayEkycOtp, paysprintEkycOtp, fingpayEkycOtp, clareEkycOtp, yesbankEkycOtp, ekoEkycOtp;
    public boolean ipayEkyc, paysprintEkyc, fingpayEkyc, clareEkyc, yesbankEkyc, ekoEkyc;

    public AppFlow(boolean ipayEkycOtp, boolean paysprintEkycOtp, boolean fingpayEkycOtp, boolean clareEkycOtp,
                   boolean yesbankEkycOtp, boolean ekoEkycOtp, boolean ipayEkyc, boolean paysprintEkyc,
                   boolean fingpayEkyc, boolean clareEkyc, boolean yesbankEkyc, boolean ekoEkyc) {
        this.ipayEkycOtp = ipayEkycOtp;
        this.paysprintEkycOtp = paysprintEkycOtp;
        this.fingpayEkycOtp = fingpayEkycOtp;
        this.clareEkycOtp = clareEkycOtp;
        this.yesbankEkycOtp = yesbankEkycOtp;
        this.ekoEkycOtp = ekoEkycOtp;
        this.ipayEkyc = ipayEkyc;
        this.paysprintEkyc = paysprintEkyc;
        this.fingpayEkyc = fingpayEkyc;
        this.clareEkyc = clareEkyc;
        this.yesbankEkyc = yesbankEkyc;
        this.ekoEkyc = ekoEkyc;
    }
}
