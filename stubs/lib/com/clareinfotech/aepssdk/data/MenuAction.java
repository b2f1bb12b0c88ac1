// Stand-in for ClareInfotech's AEPS SDK menu entries, which cannot be had here: the SDK is not on a public registry.
package com.clareinfotech.aepssdk.data;

public enum MenuAction {
    CASH_WITHDRAWAL, AADHAR_PAY, BALANCE_ENQUIRY, MINI_STATEMENT, EKYC, DAILY_2FA_AEPS, DAILY_2FA_AADHAR_PAY
}
