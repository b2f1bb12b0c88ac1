/*
 * Gathers the app's shared settings as static fields of one class: backend endpoint URLs, request
 * and intent key names, display texts, colour strings, mutable flags and counters, and slots for
 * listener objects. Each endpoint root is passed through portal(), which can swap its scheme and
 * host for the value of the portal.url system property. Endpoint fields are then made by
 * concatenating path text onto those roots. All initialisers run once, top to bottom, when the
 * class is first initialised, so a field can build only on fields declared above it, and later
 * reassignment of a root does not reach URLs already built from it. Most fields are public and
 * non-final, so the flags and listener slots act as state that any code can read and replace.
 */
package com.alsarix.config;

import android.content.Context;

import com.alsarix.ipaydmr.listener.TabRefershListener;
import com.alsarix.listener.BalUpdateListener;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.TransactionsListener;
import com.alsarix.listener.UpdateListener;
import com.alsarix.plan.planlistener.SelectListener;
import com.alsarix.secure.PinListener;

/**
 * All members are static and are read as AppConfig.NAME. A field that is final and set from a
 * literal is a compile-time constant, which the compiler copies into every class that reads it, so
 * changing its value means rebuilding those classes. Every other field is read at run time and,
 * unless final, can be reassigned by any code.
 */
public class AppConfig {
    /** The one setting: the system property portal.url, when set, replaces scheme and host of the backend URLs. */
    public static String portal(String url) {
        // The property is read on each call, but every call in this class sits in a static field
        // initialiser, so the value that counts is the one set before AppConfig is first
        // initialised; setting portal.url afterwards changes none of the fields.
        String base = System.getProperty("portal.url");
        // An unset or empty property returns the url untouched, so without any setup every URL
        // stays exactly as written in this class.
        if (base == null || base.isEmpty()) return url;
        int host = url.indexOf("://") + 3, path = url.indexOf('/', host);
        // The regex strips any run of trailing slashes from the property value, so B/ and B both
        // give B/ws/dthcon with a single slash. With no slash after the host, as for IMG_URL, only
        // the stripped base comes back, which is why REFERRAL adds its own leading slash. A url
        // ending in a lone slash, as IPAY_BASE_URL does, keeps that slash. Everything from the
        // path slash onward, query included, is copied unchanged.
        return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }


    /**
     * A boolean field starts false. Nothing in this class sets it, so readers see whatever other
     * code last assigned.
     */
    public static boolean LOG;

    /**
     * The trailing space lets a value be appended straight after the colon.
     */
    public static String CHARGES = "Charges : ";

    /**
     * A compile-time constant, so its literal is copied into reading classes. The path is relative
     * and its first directory name starts with a dot, which Unix-like systems hide from default
     * listings; the directory it is joined to decides where the images end up.
     */
    public static final String PATH_IMAGE = ".recharge/Images";
    /**
     * Starts at 0 and is not assigned in this class.
     */
    public static int NOTIFICATION;
    /**
     * Ends with an open id= parameter, so appending a package name completes the store link.
     * MARKET_PLAY_STORE has the same open ending under the market: scheme.
     */
    public static String PLAY_STORE = "http://play.google.com/store/apps/details?id=";
    /**
     * Host-only URL with no path, so when portal.url is set, portal() returns just the stripped
     * base. REFERRAL, the PAYU_ fields, IPAYKYC_V2, VALIDATE, EKO_KYC_URL, the invoice URLs and
     * two wallet callback URLs are all built on it.
     */
    public static String IMG_URL = portal("https://www.rechargeportal.example");
    /**
     * Static fields initialise in declaration order, so this must stay below IMG_URL. Placed above
     * it, the qualified read would see null, and the result would be the text null/refer/.
     */
    public static String REFERRAL =  AppConfig.IMG_URL +"/refer/";
    public static String MARKET_PLAY_STORE = "market://details?id=";

    /**
     * Ends with a newline, so a link appended to the text starts on its own line.
     */
    public static String SHARE = "I love using QuickPay Mobile a mobile recharge b2b, it's simple and incredible. You should try it here:\n";
    /**
     * Both extensions include the dot, so they append straight to a bare file name.
     */
    public static String ICON_FORMAT = ".png";
    public static String ICON_FORMAT_JPG = ".jpg";
    /**
     * Pattern in java.text.SimpleDateFormat letters: two-digit day, two-digit month and four-digit
     * year, joined by hyphens. The month must be capital MM, since lower-case mm means minutes.
     */
    public static String DD_MM_YYYY = "dd-MM-yyyy";
    /**
     * HH is the 24-hour clock and the fields run from largest to smallest, so strings formatted
     * with this pattern sort alphabetically in time order. Being final with a literal, it is a
     * compile-time constant.
     */
    public static final String YYYYMMDD_HHMMSS = "yyyyMMdd_HHmmss";

    /**
     * The status words are upper case. String.equals is case-sensitive, so a comparison against
     * text in any other case is false unless equalsIgnoreCase is used.
     */
    public static String PENDING_TEXT = "PENDING";
    public static String SUCCESS_TEXT = "SUCCESS";
    public static String FAILED_TEXT = "FAILED";
    public static String REFUND_TEXT = "REFUND";
    public static String RECHARGECOM_TEXT = "RECHARGECOM";


    /**
     * Root of the main endpoint family. Each field below written as BASE_URL plus a path copies
     * this value at initialisation, so reassigning BASE_URL later leaves those fields on the old
     * root.
     */
    public static String BASE_URL = portal("https://www.rechargeportal.example/ws/mobile/v5");

    /**
     * Made through its own portal() call instead of from BASE_URL, so its path sits beside
     * /ws/mobile/v5 on the same host, not under it.
     */
    public static String Bill = portal("https://www.rechargeportal.example/ws/viewbill");

    /**
     * BASE_URL has no trailing slash, so each path appended to it starts with one; the result here
     * is the root followed by /login.
     */
    public static String USER_LOGIN_URL = BASE_URL + "/login";
    public static String VERIFYTOKE_URL = BASE_URL + "/verifytoken";
    public static String USER_LOGIN_OTP_URL = BASE_URL + "/loginOTP";
    public static String USER_PASSWORD_FORGOT_URL = BASE_URL + "/forgot";
    public static String USER_REGISTER_URL = BASE_URL + "/register";
     public static String OPERATORS_LIST_URL = BASE_URL + "/operators";
    public static String AUTO_LOAD_OPERATORS_URL = BASE_URL + "/getoperator";
    /**
     * HISTORY_URL and DMRHISTORY_URL differ only by a dmr suffix on the path. The same suffix
     * marks the other DMR statement and report endpoints further down.
     */
    public static String HISTORY_URL = BASE_URL + "/transactions";
    public static String DMRHISTORY_URL = BASE_URL + "/transactionsdmr";
    public static String RECHARGE_URL = BASE_URL + "/recharge";
    /**
     * Path segments keep their mixed case, as in tranSearch; the letters go into the URL exactly
     * as written.
     */
    public static String TRANSACTION_URL = BASE_URL + "/tranSearch";
    public static String COMPLAINT_URL = BASE_URL + "/complaint";
    public static String CHANGEPASSWORD_URL = BASE_URL + "/change";
    public static String COMMISSION_URL = BASE_URL + "/commission";
    public static String BANK_URL = BASE_URL + "/banks";
    public static String SETTINGS_URL = BASE_URL + "/getsettings";
    public static String FEEDBACK_URL = BASE_URL + "/feedback";
    public static String PROVIDERTYPES_URL = BASE_URL + "/providertypes";
    public static String LASTTEN_URL = BASE_URL + "/getlasttentxns";
    public static String OFFERDATA_URL = BASE_URL + "/getofferdata";
    public static String CREATE_URL = BASE_URL + "/createuser";
    public static String PACKAGES_URL = BASE_URL + "/packages";
    /**
     * CALL_ME_URL and CALLME_URL hold the same text as separate fields, so reassigning one leaves
     * the other unchanged.
     */
    public static String CALL_ME_URL = BASE_URL + "/callme";
    public static String SET_PAYMENTMODE_TO_WALLET = BASE_URL + "/setpaymentmodetowallet";
    public static String SET_PAYMENTMODE_TO_GATEWAY = BASE_URL + "/setpaymentmodetogateway";
    public static String PAYMENTMODES_URL = BASE_URL + "/paymentmodes";
    public static String ADDBALANCE_URL = BASE_URL + "/addbalance";
    public static String REVERSEBALANCE_URL = BASE_URL + "/reversebalance";
    public static String USERLIST_URL = BASE_URL + "/users";
    public static String SEARCHUSERLIST_URL = BASE_URL + "/searchuser";
    public static String PAYMENTREQUEST_URL = BASE_URL + "/paymentrequest";
    public static String MYPAYMENTREQUEST_LIST_URL = BASE_URL + "/mypaymentrequests";
    public static String MYPAYMENTREQUEST_LISTDELETE_URL = BASE_URL + "/paymentrequestdelete";
    public static String PAYMENTREQUEST_LIST_URL = BASE_URL + "/paymentrequests";
    public static String UPDATEPAYMENTREQUESTSTATUS_URL = BASE_URL + "/updatepaymentrequeststatus";
    public static String MYSTATEMENT_LIST_URL = BASE_URL + "/mystatement";
    public static String MYSTATEMENTNEW_LIST_URL = BASE_URL + "/mystatementnew";
    public static String USER_UPDATE_URL = BASE_URL + "/updateprofile";
    public static String DOWNLINE_USERS_URL = BASE_URL + "/getdownlineusers";
    public static String DOWNLINE_URL = BASE_URL + "/getdownlinetransactions";
    public static String MYSTATEMENTNEW_DMR_LIST_URL = BASE_URL + "/mystatementnewdmr";
    public static String NOTIFICATIONS_URL = BASE_URL + "/notifications";
    public static String CLEARNOTIFICATIONS_URL = BASE_URL + "/clearnotifications";
    public static String TODAYSREPORT_URL = BASE_URL + "/todaysreport";
    public static String TODAYSREPORT_DMR_URL = BASE_URL + "/todaysreportdmr";
    public static String USER_JIOPHONE_REQ_OTP_URL = BASE_URL + "/jiophonerequestotp";
    public static String USER_JIOPHONEVALIDATE_OTP_URL = BASE_URL + "/jiophonevalidateotp";
    public static String USER_UPDATEKYC_URL = BASE_URL + "/updatekyc";
    public static String FUND_TRANSFER_STATEMENT_URL = BASE_URL + "/fundtransferstatement";
    public static String DMRFUND_TRANSFER_STATEMENT_URL = BASE_URL + "/fundtransferstatementdmr";
    public static String FUND_RECEIVED_STATEMENT_URL = BASE_URL + "/fundreceivedstatement";
    public static String DMRFUND_RECEIVED_STATEMENT_URL = BASE_URL + "/fundreceivedstatementdmr";
    public static String USER_GETSLIDER_URL = BASE_URL + "/getsliderimages";
    public static String USER_LOGOUT_ALL_DEVICES_URL = BASE_URL + "/logoutalldevices";
    public static String USER_LOGOUT_URL = BASE_URL + "/logout";
    public static String CALLME_URL =  BASE_URL + "/callme";
    public static String USER_GETNAME_BY_URL = BASE_URL + "/getnamebyusername";
    public static String USER_ADDBAL_QRCODE_URL =  BASE_URL + "/addbalanceqrcode";
    public static String AEPS_INITIATEEKOAEPS_URL =  BASE_URL + "/initiateekoaeps";
    public static String GENERATE_MYQR_ICICI_URL = BASE_URL +"/generatemyqr_icici";
    public static String GENERATE_ORORDER_UPI_URL = BASE_URL + "/generatororderupinative_v3";

    /**
     * Ends with a question mark, so query parameters are appended to it directly, with no further
     * separator.
     */
    public static String GENERATE_PAYTM_UPI_URL = BASE_URL + "/paytmchecksumupiintent?";
    public static String GENERATE_ORORDER_M_ROB_UPI_URL = BASE_URL + "/generatororderupinative_mg";
    public static String GENERATE_ORORDER_UPI_YES_BANK_URL = BASE_URL + "/generatororderupinative_yesbank";

    //ipay dmr
    public static String IPAYKYC_V2 = AppConfig.IMG_URL +"/ws/ipaykycv2/initiate";
    /**
     * Like IPAYKYC_V2 above, built on IMG_URL rather than BASE_URL, so its path starts at the host
     * root with /ws/ipaykycv2.
     */
    public static String VALIDATE = AppConfig.IMG_URL +"/ws/ipaykycv2/validate";
    /**
     * These are key names, not URLs. Their mixed case is part of the key and must match exactly
     * wherever they are looked up.
     */
    public static String OTPREFERENCEID = "otpReferenceID";
    public static String HASH = "hash";

    //For DTH
    public static String DTH_URL = portal("https://www.rechargeportal.example/ws/dthcon");
    /**
     * The three fields here append their paths to DTH_URL, a separate portal() root, and must stay
     * declared after it.
     */
    public static String GETPLANS_URL = DTH_URL + "/getplans";
    public static String GETSETTOPBOX_URL = DTH_URL +  "/getsettopbox";
    public static String GETPACKAGE_URL = DTH_URL + "/getpackage";

    //Start - Methods For DMR (dmr is Domestic Money Remittance)

    public static String DMRBASE_URL =portal("https://www.rechargeportal.example/ws/dmrSPaisa");
    /**
     * DMRBASE_URL is a separate portal() root. Each field from here to VALIDATE_BENE__URL appends
     * a slash-led path to it.
     */
    public static String GETBALANCE_URL = DMRBASE_URL + "/getBalance";
    public static String VALIDATE_URL = DMRBASE_URL +"/validateCustomer";
    public static String REGISTER_URL =  DMRBASE_URL + "/registerCustomer";
    public static String ADDBENEFICIARY_URL =  DMRBASE_URL + "/addBeneficiary";
    /**
     * The OTC endpoints extend the addBeneficiary path with suffixes, each one a separate endpoint
     * string.
     */
    public static String ADDBENEFICIARYOTC_URL = DMRBASE_URL + "/addBeneficiaryOTC";
    public static String ADDBENEFICIARYOTCRESEND_URL = DMRBASE_URL + "/addBeneficiaryOTCResend";
    public static String GETBENEFICIARIES_URL = DMRBASE_URL + "/getBeneficiaries";
    public static String REMIT_URL = DMRBASE_URL + "/remit";
    public static String DELETEBENEFICIARY_URL = DMRBASE_URL + "/deleteBeneficiary";
    public static String REINITIALIZE_URL = DMRBASE_URL + "/reInitialize";
    public static String GET_TRANS_URL = DMRBASE_URL + "/getTransactionHistory";
    public static String VALIDATE_BENE__URL = DMRBASE_URL + "/validateBeneficiary";

    /**
     * Adds /ws to the host-only IMG_URL. PAY_URL is built on this field in turn, so both must keep
     * their order below IMG_URL.
     */
    public static String PAYU_URL =AppConfig.IMG_URL +"/ws";
    /**
     * These two callback paths hang off the host root rather than /ws, and end in .ashx handler
     * names.
     */
    public static String PAYU_SUCCESS_URL = AppConfig.IMG_URL +"/callbackPayUSuccess.ashx";
    public static String PAYU_FAIL_URL = AppConfig.IMG_URL +"/callbackPayUFail.ashx";

    public static String PAY_URL = AppConfig.PAYU_URL +"/getPayUData";

    //End - Methods For DMR

    // Start - Methods For EKO DMR Migration

    public static String EKO_URL =portal("https://www.rechargeportal.example/ws/ekodmr");
    /**
     * Built on EKO_URL, a separate portal() root. The fields down to GETBANK_URL follow the same
     * pattern, except RECHARGE_EKO_URL.
     */
    public static String GET_CUSTOMER =  EKO_URL + "/GetCustomers";
    public static String CREATE_CUSTOMER =  EKO_URL + "/CreateCustomer";
    public static String VERIFICATION = EKO_URL + "/Verification";
    public static String ADDRECEIPENT = EKO_URL + "/AddReceipent";
    public static String GETRECEIPENT = EKO_URL + "/GetReceipent";
    public static String GETALLRECEIPENTS = EKO_URL + "/GetAllReceipents";
    public static String DELETERECEIPENT = EKO_URL + "/DeleteReceipent";
    public static String GETHISTORY_URL = EKO_URL + "/gethistory";
    public static String SENDMONEY = EKO_URL + "/SendMoney";
    /**
     * GETBANK_IFSC_URL ends in lower-case getbanks, while GETBANKLIST_IFSC_URL and GETBANK_URL use
     * capitalised names; the case is copied into each URL as written.
     */
    public static String GETBANK_IFSC_URL = EKO_URL + "/getbanks";
    public static String RESEND_REFUND_OTP_URL = EKO_URL + "/ResendRefundOtp";
    public static String REFUND_URL = EKO_URL + "/Refund";
    /**
     * Built on BASE_URL even though it sits among the EKO_URL fields, so it shares BASE_URL's root
     * and path prefix.
     */
    public static String RECHARGE_EKO_URL = BASE_URL + "/rechargeeko";
    public static String GETBANKLIST_IFSC_URL = EKO_URL + "/GetBankList";
    public static String GETBANK_URL = EKO_URL + "/GetBank";

    // End - Methods For EKO DMR Migration

    public static String NULL = "null";

    // Colors for success, pending and failure transaction
    public static String SUCCESS = "#ff43ba02";
    /**
     * SUCCESS above and the next two colours are #AARRGGBB strings: eight hex digits with the
     * alpha byte first, where ff means fully opaque, as CANCEL's FF does too. ORANGE, WHITE,
     * CONTINUE, REFUND and WARNING use the six-digit #RRGGBB form with no alpha. Android's
     * Color.parseColor accepts both forms.
     */
    public static String PENDING = "#ff33b5e5";
    public static String FAILED = "#ffff4444";
    public static String ORANGE = "#FF3D00";
    public static String WHITE = "#FFFFFF";
    public static String CANCEL ="#FFA9A7A8";
    public static String CONTINUE ="#22BB00";
    public static String REFUND = "#9C27B0";
    public static String WARNING = "#f4b400";

    // whatsapp send url
    public static String WHSAPP = "https://api.whatsapp.com/send?phone=TEXT&text=";

    /**
     * A compile-time constant. It ends with the rupee sign and a space, so an amount can follow
     * directly.
     */
    public static final String AVAILLIMIT = "Available Monthly Limit ₹ ";

    // Strings use for errors
    public static String PLEASEWAIT = "please wait...";
    /**
     * Plain message texts. The status codes appear only in the field names ERROR404 to ERROR504,
     * not in the strings themselves.
     */
    public static String DIRECTORY =  "Oops! Failed create  Android File Upload directory";
    public static String ERROR = "Internal Server Error";
    public static String ERROR404 = "The requested resource could not be found but may be available in the future.";
    public static String ERROR500 = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    /**
     * The two literals joined by + form a constant expression that the compiler folds into one
     * string. The \n sequences split it into a headline, a paragraph and a sign-off line.
     */
    public static String ERROR503 = "We’ll be back soon!\n" +
    "Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!\n\n— Dev Team\n";
    public static String ERROR504 = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";

    /**
     * A plain int, so any reassignment is seen by every later reader.
     */
    public static int TIME_SEC = 3000;

    /**
     * VER is a key name. VERSION is a label with a trailing space, so VERSION_NAME can be appended
     * straight after it.
     */
    public static String VER = "version";
    public static String VERSION = "Version ";
    public static String VERSION_NAME = "5.9";
    public static String USER_TOKEN = "00";
    public static String ROLL_BAR = "0";
    /**
     * An HTML line-break tag. It breaks lines only where the text is rendered as HTML and shows
     * literally in plain text.
     */
    public static String BR = "<br/>";

    /**
     * A mutable flag that starts true. Like the other boolean flags here, it holds one value
     * shared by every reader until some code reassigns it.
     */
    public static boolean LOAD = true;

    /**
     * OTP_DELIMITER is a single colon. Where it is passed to String.split as a regex, a colon has
     * no special meaning and splits as itself.
     */
    public static String SMS_ORIGIN = "ONE";
    public static String OTP_DELIMITER = ":";

    /**
     * Holds the bare word logout, distinct from USER_LOGOUT_URL, which is the full endpoint.
     */
    public static String USER_LOGOUT = "logout";

    // custom names for user role
    public static String ROLE_VENDOR = "Vendor";
    /**
     * Role names are compared as written. ROLE_USER is all lower case, the others are capitalised,
     * and MDealer and SDealer keep their inner capitals, so equals matches only the exact case.
     */
    public static String ROLE_DEALER = "Dealer";
    public static String ROLE_MDEALER = "MDealer";
    public static String ROLE_SDEALER = "SDealer";
    public static String ROLE_USER = "user";
    public static String ROLE_MEMBER = "Member";

    /**
     * ADDRESSADD holds capitalised Address, while ADDRESS below holds lower-case address, so they
     * are two different keys.
     */
    public static String USERNAME = "username";
    public static String ROLE = "role";
    public static String ADDRESSADD = "Address";

    /**
     * The MORE_ panel labels below repeat VENDOR to SDEALER one for one as separate fields, so
     * editing one leaves its twin unchanged.
     */
    public static String VENDOR = "Retailer Panel";
    public static String DEALER = "Distributor Panel";
    public static String MDEALER = "Master Distributor Panel";
    public static String SDEALER = "Super Distributor Panel";
    public static String MORE_VENDOR = "Retailer Panel";
    public static String MORE_DEALER = "Distributor Panel";
    public static String MORE_MDEALER = "Master Distributor Panel";
    public static String MORE_SDEALER = "Super Distributor Panel";

    /**
     * Method-name text for logging. Being a literal, it does not follow a rename of any method.
     */
    public static String ON_CREATE = "oncreate()";

    /**
     * A shared mutable int that starts at 0; every reader sees the last value any code stored.
     */
    public static int POSITION=0;


    // use for log
    public static String SETANIMATIONLOGIN = "setAnimationLogin()";
    public static String ANIMATIONLOGIN2 = "animationLogin2()";
    public static String ANIMATIONLOGIN3 ="animationLogin3()";


    // account balance
    public static String Account_Balance = "Account Balance is \n ₹ ";
    /**
     * These labels end with the rupee sign and a space, and the first two put a \n before it. An
     * amount appended after either of those two lands on the next line.
     */
    public static String YOUR_ACCOUNT_BALANCE = "Your Account Balance is \n ₹ ";
    public static String ACCOUNT_BAL = "Balance : ₹ ";
    /**
     * LIMIT, CARD and EKO_LIMIT begin with one private-use Unicode character, which renders as
     * intended only with a font that maps that code point. EKO_LIMIT, unlike LIMIT, has no
     * trailing rupee sign.
     */
    public static String LIMIT ="\uf283 Transfer Limit Available ₹ ";
    public static String CARD ="\uf0d6 Card Balance ₹ ";
    public static String RUPEE_SIGN =  "₹ ";
    public static String MAIN =  "Main ";
    public static String DMR =  "DMR ";
    /**
     * The leading spaces let these suffixes follow an amount directly.
     */
    public static String SIGN_CR = " CR";
    public static String SIGN_DR = " DR";
    public static String EKO_LIMIT = "\uf283 Transfer Limit Available";

    /**
     * Lower-case key names. As map, JSON or intent keys they are case-sensitive.
     */
    public static String SESSION = "session";
    public static String NUMBER = "number";
    public static String PIN = "pin";

    public static String FIRSTNAME = "firstname";
    public static String LASTNAME = "lastname";
    public static String MOTHERSMAIDENNAME = "mothersMaidenName";
    public static String STATECODE = "statecode";
    public static String BIRTHDAY = "birthday";
    public static String GENDER = "gender";
    public static String ADDRESS = "address";

    /**
     * These keys differ by case and spelling. benIFSC and BENEIFSC's beneifsc are two distinct
     * keys, as are benName and BENECODE's benecode, so each must match the exact string used on
     * the other side.
     */
    public static String BENACCOUNTNUMBER = "benAccountNumber";
    public static String BENNICK = "benNick";
    public static String BENIFSC = "benIFSC";
    public static String BENNAME = "benName";
    public static String BENMOBILE = "benMobile";
    public static String OTC = "otc";
    public static String OTCREFCODE = "otcrefcode";
    public static String BENEIFSC = "beneifsc";
    public static String BENECODE = "benecode";

    /**
     * AMOUNT and PARAM_AMOUNT both hold amount, while AMT and INTENT_AMT hold amt.
     */
    public static String AMOUNT = "amount";
    public static String TRANSREFID = "transRefId";
    public static String IMPSTYPE = "impstype";
    public static String OUTLETNAME = "outletname";

    /**
     * A mutable flag that starts true, shared like BAL_LOAD and LOAD.
     */
    public static boolean DMRBAL_LOAD = true;

    /**
     * VALID_TEXT, RBL_VALID_TEXT and IPAY_VALID_TEXT hold the same sentence, while VALID_TEXT_EkO
     * states other amounts. Each is its own field, so an amount change must be made in every copy
     * meant to change.
     */
    public static String VALID_TEXT = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    public static String VALID_TEXT_EkO = "This will deduct ₹ 3 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    /**
     * IFSC, OTC_CODE and CUST hold upper-case values, distinct from lower-case keys such as ifsc
     * and otc elsewhere in this class.
     */
    public static String IFSC= "IFSC";
    public static String OTC_CODE= "OTC";
    public static String CUST= "CUST";
    public static String PACKAGEID = "packageid";

    /**
     * Mutable flags that start true and are read and set as shared state.
     */
    public static boolean PAYMENT_MODE = true;
    public static boolean BANK_ID_MODE = true;
    /**
     * PAYMENTMODEID holds paymentmodeid, which differs from PAYMENTMODE's paymentmode further
     * down.
     */
    public static String PAYMENTMODEID = "paymentmodeid";
    public static String PAYMENTINFO = "paymentinfo";
    public static String BANKID = "bankid";

    // request params
    public static boolean CALL_MODE = false;
    /**
     * CALL_MODE above starts false. In these request parameter names, LOC's value is location
     * rather than loc, so the field name and its key text differ.
     */
    public static String NAME = "name";
    public static String MOBILE = "mobile";
    public static String EMAIL = "email";
    public static String TITLE = "title";
    public static String MESSAGE = "message";
    public static String OTP = "otp";
    public static String JSON = "json";
    public static String IP = "ip";
    public static String LOC = "location";
    public static String REG = "regid";
    public static String UID = "uid";
    public static String PWD = "pwd";

    //kyc_upname
    public static String FNAME= "fname";
    /**
     * FNAME, MNAME and LNAME are short key forms. FIRSTNAME and LASTNAME above hold the long forms
     * firstname and lastname, which are different keys.
     */
    public static String MNAME= "mname";
    public static String LNAME= "lname";
    public static String DOB= "dob";
    /**
     * AADHAAR_NUMBER, PANCARD_NO, GSTIN and PANCOPY hold the same strings as PARAM_AADHAAR_NUMBER,
     * PARAM_PANCARD_NO, PARAM_GSTIN_NO and PARAM_PANCOPY below, so either field of a pair names
     * the same key.
     */
    public static String AADHAAR_NUMBER = "aadhaarnumber";
    public static String PANCARD_NO = "pancard";
    public static String GSTIN = "gstin";
    public static String AADHAARCOPY = "aadhaarcopy";
    public static String PANCOPY = "pancopy";
    public static String CITY= "city";
    public static String TALUK= "taluk";
    public static String DISTRICT= "district";
    public static String PINCODE= "pincode";

    //kyc_upDoc
    public static String VOTERID_NUMBER = "voteridnumber";
    /**
     * VOTERID_NUMBER above and these PARAM_ fields name document keys. Here the aadhaar copy
     * splits into separate front and back keys, while AADHAARCOPY above is a single key.
     */
    public static String PARAM_AADHAAR_NUMBER = "aadhaarnumber";

    public static String PARAM_PANCARD_NO = "pancard";
    public static String PARAM_GSTIN_NO ="gstin";

    public static String PARAM_AADHAAR_FRONT="aadhaarcopyfront";
    public static String PARAM_AADHAAR_BACK="aadhaarcopyback";
    public static String PARAM_PROFILE="profileimage";
    public static String PARAM_SHOP="shopimage";
    public static String PARAM_PANCOPY="pancopy";
    public static String PARAM_GSTFILE="gstfile";
    public static String PARAM_PASSPORT="passportphoto";
    public static String PARAM_BANKPASSBOOK="bankpassbook";

    public static String MN = "mn";

    // home screen labels
    public static String DTH_RECHARGE_HOME = "DTH\nRecharge";
    /**
     * \n splits each label over two lines. CASHBACK_HOME ends with \n, so its second line is
     * empty, and TODAY_REPORT and PAN_SERVICES have no break at all.
     */
    public static String MOBILE_RECHARGE_HOME = "Mobile\nRecharge";
    public static String DATACARD_RECHARGE_HOME = "Upgrade\nPremium";
    public static String POSTPAID_BILL_HOME = "Postpaid\nBill Pay";
    public static String LANDLINE_BILL_HOME = "Landline\nBill Pay";
    public static String BROADBAND_BILL_HOME = "Broadband\nBill Pay";
    public static String ELECTRICITY_BILL_HOME = "Electricity\nBill Pay";
    public static String GAS_BILL_HOME = "Gas\nBill Pay";
    public static String WATER_BILL_HOME = "Water\nBill Pay";
    public static String UTILITIES_BILL_HOME = "Utilities\nPayments";
    public static String BUS_HOME = "Bus\nTicket";
    public static String INSURANCE_HOME = "Premium\nPayments";
    public static String CASHBACK_HOME = "CashBack\n";
    public static String TODAY_REPORT = "Reports";
    public static String JIO_PHONE_HOME = "Jio Phone\nBooking";
    public static String PAN_HOME = "PAN\nApplication";
    public static String BBPS_SERVICES = "BBPS\nServices";
    public static String PAN_SERVICES = "PAN Service Agent (PSA)";
    public static String TRAIN_HOME = "Railway\nTicket";
    public static String CASH_WITHDRAWAL_HOME = "Cash\nWithdrawal";
    public static String SHOPPING_HOME = "Shopping\nMall";
    public static String DTH_CONN_HOME = "New DTH\nConnection";
    public static String SCAN_TO_PAY_HOME = "Scan to\nPay";

    public static String JIO_PHONE = "JioPhone";

    // drawer more screen options
    public static String MORE_DASHBOARD = "DashBoard";
    /**
     * Drawer option texts. If options are matched with equals, the exact text, including case and
     * spaces, must agree.
     */
    public static String MORE_RECHARGE_HISTORY = "Recharge History";
    public static String MORE_DOWNLINE_HISTORY = "DownLine Transaction History";
    public static String MORE_TRANSACTION_SEARCH = "Transaction Search";
    public static String MORE_BANK = "Bank Details";
    public static String MORE_PAYMENT_REQUEST = "Payment Request";
    public static String MORE_ACCOUNT_FILLS = "Account Fills";
    public static String MORE_DMR_ACCOUNT_FILLS = "DMR Account Fills";
    public static String MORE_USER_PAYMENT_REQUEST = "User Payment Request";
    public static String MORE_VIEWBILL = "View Bill";
    public static String MORE_PROFILE = "Profile";
    public static String MORE_CHANGE_PASSWORD = "Change Password";
    public static String MORE_LOGOUT = "Logout";
    public static String MORE_NOTIFICATION= "Notifications";
    public static String MORE_CONTACT_US= "Contact Us";
    public static String MORE_ABOUT_US= "About Us";
    /**
     * The DMR statement labels add DMR to the front of the plain ones; each is a separate field.
     */
    public static String MORE_FUND_TRANSFER_STATEMENT= "Fund Transfer Statement";
    public static String MORE_DMR_FUND_TRANSFER_STATEMENT= "DMR Fund Transfer Statement";
    public static String MORE_FUND_RECEIVED_STATEMENT= "Fund Received Statement";
    public static String MORE_DMR_FUND_RECEIVED_STATEMENT= "DMR Fund Received Statement";
    /**
     * The trailing space is part of the value, so equals against the same words without it is
     * false.
     */
    public static String MORE_COMMISSION = "Recharge Commission ";

    public static String MORE_SHARE= "Share Your Feedback";
    /**
     * Holds a single space, not an empty string, so isEmpty() on it is false while
     * trim().isEmpty() is true.
     */
    public static String MORE_EMPTY = " ";

    // DMR
    public static boolean BAL_LOAD = true;

    /**
     * Two independent mutable flags: SHOW_DIALOG starts true, SHOW_DIALOG_FALSE starts false, and
     * either can be reassigned.
     */
    public static boolean SHOW_DIALOG = true;
    public static boolean SHOW_DIALOG_FALSE = false;

    // Used for pagination values when fetching history
    public static String API_TOKEN = "apiToken";
    /**
     * ID holds id, the same text as INTENT_ID, so as keys they collide.
     */
    public static String ID = "id";
    public static String OFFSET = "offset";
    public static String ROWS = "rows";
    public static String DATE1 = "dt1";
    public static String DATE2 = "dt2";

    /**
     * Page values are kept as strings so they can go straight into request parameters;
     * Integer.parseInt gives the numbers when arithmetic is needed.
     */
    public static String ROWS_NO = "50";
    public static String OFFSET_NO = "0";
    public static String OFFSET_LAST = "10";

    /**
     * Mutable int counters shared across readers. OFFSET_COMPARE starts at 20, the other two at 0.
     */
    public static int HISTORY_SIZE_COMPARE = 0;
    public static int USER_SIZE_COMPARE =  0;
    public static int OFFSET_COMPARE = 20;


    /**
     * ACCOUNTNO holds accountno, distinct from ACNO's acno and ACNUMBER's acnumber.
     */
    public static String ACCOUNTNO = "accountno";
    public static String BENEID = "beneid";

    /**
     * Labels ending in a colon and a space, so a value follows directly.
     */
    public static String RBL_BANKNAME = "Bank Name : ";
    public static String RBL_ACCOUNTNO = "Bank Account Number : ";
    public static String RBL_IFSCCODE = "Bank IFSC Code : ";
    public static String RBL_TYPE = "Transfer Type : ";
    public static String RBL_STATUS = "Status : ";
    public static String RBL_AMOUNT = "Amount : ";
    public static String RBL_TRANSID = "Trans ID : ";
    public static String RBL_TIME = "Timestamp : ";
    public static String RBL_VALID_TEXT = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    /**
     * A compile-time constant, copied into the classes that read it.
     */
    public static final String RBL_ACTIVE = "Are you sure to active this beneficiary account?";

    public static String MODE = "mode";


    /**
     * FIELD1 to FIELD10 hold field1 to field10 in order, so the digit in each key matches the
     * field name.
     */
    public static String FORMAT = "format";
    public static String OP = "op";
    public static String AMT = "amt";
    public static String CUSTMN = "custmn";
    public static String FIELD1 = "field1";
    public static String FIELD2 = "field2";
    public static String FIELD3 = "field3";
    public static String FIELD4 = "field4";
    public static String FIELD5 = "field5";
    public static String FIELD6 = "field6";
    public static String FIELD7 = "field7";
    public static String FIELD8 = "field8";
    public static String FIELD9 = "field9";
    public static String FIELD10 = "field10";
    public static String TEXT = "text";
    public static String VIEWBILLDATA = "viewbilldata";
    public static String REQID = "reqid";
    public static String REASON = "reason";
    public static String OLDPASSWORD = "oldpassword";
    public static String NEWPASSWORD = "newpassword";

    //Start - Methods For RBL

    public static String INTENT_TXN = "txn";

    /**
     * INTENT_TXN above and these names are used as intent extra keys. T_ID holds t_id while
     * INTENT_T_ID holds tid, so they are two separate keys.
     */
    public static String CHANNEL = "channel";

    public static String T_ID = "t_id";

    public static String INTENT_BID = "bid";

    /**
     * Several fields share one text: INTENT_ID and ID hold id, INTENT_BID and BID hold bid,
     * INTENT_BENCODE and IPAY_INTENT_BENCODE hold bencode. Android's Intent.putExtra replaces an
     * existing key, so putting two such fields on one intent keeps only the last value.
     */
    public static String INTENT_ID = "id";
    public static String INTENT_BENCODE = "bencode";
    public static String INTENT_BANK = "bank";

    /**
     * INTENT_NAME, IPAY_INTENT_NAME, ACCOUNTNAME and ACNAME all hold acname, and INTENT_NO,
     * IPAY_INTENT_NO and ACNO all hold acno, so each group names one key.
     */
    public static String INTENT_NAME = "acname";

    public static String INTENT_NO = "acno";

    /**
     * INTENT_IFSC, IFSC_CODE, ACIFSC, CL_IFSC and IPAY_INTENT_IFSC all hold lower-case ifsc, which
     * differs from the upper-case text of the IFSC field.
     */
    public static String INTENT_IFSC = "ifsc";

    public static String INTENT_IS_IMPS_SCHEDULED = "is_imps_scheduled";

    public static String INTENT_MOB = "mob";

    public static String INTENT_AGENT = "agent";

    public static String INTENT_AMT = "amt";

    public static String INTENT_T_ID = "tid";

    public static String INPUT = "input";
    public static String PRID = "prid";

    public static String STATUS = "status";
    public static String TYPE = "type";

    /**
     * FROM and TO hold from and to, which are different keys from DATE1's dt1 and DATE2's dt2.
     */
    public static String FROM = "from";
    public static String TO = "to";

    // pin
    public static String VERIFYPIN_URL = BASE_URL + "/verifypin";
    public static String ENABLEPIN_URL = BASE_URL + "/enablepin";
    public static String ENABLEPINVERIFY_URL = BASE_URL + "/enablepinverify";
    public static String DISABLEPIN_URL = BASE_URL + "/disablepin";
    public static String DISABLEPINVERIFY_URL = BASE_URL + "/disablepinverify";
    /**
     * Sits with the PIN URLs but is its own endpoint on BASE_URL.
     */
    public static String CALCULATE_DISCOUNT_LIST_URL = BASE_URL + "/calculatediscount";

    //eko
    public static String PLEASE_KYC = "Please wait KYC Checking..";
    /**
     * Built on IMG_URL with /ws/ekokyc. REQUEST_OTP and VERIFYUSER build on it in turn, so these
     * three must keep their order.
     */
    public static String EKO_KYC_URL =AppConfig.IMG_URL + "/ws/ekokyc";
    public static String REQUEST_OTP =EKO_KYC_URL + "/RequestOTP";
    public static String VERIFYUSER =EKO_KYC_URL + "/VerifyUser";

    /*fingpay Code*/
    public static String INITIATE_FINGPAY_MATM_TXN_URL =BASE_URL + "/initiatefingpaymatmtxn";
    public static String AEPS_REPORT = BASE_URL + "/getaeptxns";
    public static String MATM_REPORT = BASE_URL + "/getmatmtxns";

    /*payspringCOde*/
    public static String PAY_SPRINT_DATA = BASE_URL + "/getpaysprintdata";
    public static String PAY_SPRINT_CHECk_ON_BOARDING = BASE_URL + "/checkpaysprintonboardingstatus";
    public static String INITIATE_PAY_SPRINT_MATM_URL =BASE_URL + "/initiatepaysprintmatmtxn";
    /**
     * CASH_WITHDRAWAL and BALANCE_ENQUIRY hold short upper-case codes rather than the words their
     * names spell.
     */
    public static String CASH_WITHDRAWAL = "WAP";
    public static String BALANCE_ENQUIRY = "BAP";

    /**
     * The PARAM_ keys are camel case, unlike most other keys in this class, and must match with
     * that exact case.
     */
    public static String PARAM_OPCODE = "opcode";
    public static String PARAM_PIPE = "pipe";
    public static String PARAM_PARTNERID = "partnerId";
    public static String PARAM_APIKEY = "apiKey";
    public static String PARAM_MERCHANTCODE = "merchantCode";
    public static String PARAM_TRANSACTIONTYPE = "transactionType";
    public static String PARAM_AMOUNT = "amount";
    public static String PARAM_REMARKS = "remarks";
    public static String PARAM_MOBILENUMBER = "mobileNumber";
    public static String PARAM_REFERENCENUMBER = "referenceNumber";
    public static String PARAM_LATITUDE = "latitude";
    public static String PARAM_LONGITUDE = "longitude";
    public static String PARAM_SUBMERCHANTID = "subMerchantId";
    public static String PARAM_DEVICEMANUFACTURERID = "deviceManufacturerId";

    /**
     * Starts with a question mark, so it is a whole query string for a URL that has none yet, such
     * as an id appended to PRINT_INVOICE_URL or PRINT_AEPS_INVOICE_URL.
     */
    public static String TYPE_PDF = "?type=pdf";
    /**
     * Both invoice URLs end with a slash, ready for an identifier to be appended.
     */
    public static String PRINT_AEPS_INVOICE_URL = AppConfig.IMG_URL +"/Public/InvoiceAEPS/";
    public static String PRINT_INVOICE_URL = AppConfig.IMG_URL +"/Public/Invoice/";

    /**
     * OTPREFERENCE holds otpreference, distinct from IPAY_INTENT_OTPREFERENCE's otpReference and
     * OTPREFERENCEID's otpReferenceID, because keys are case-sensitive.
     */
    public static String OTPREFERENCE = "otpreference";
    public static String ACNUMBER = "acnumber";
    public static String IFSC_CODE ="ifsc";

    //For new Kyc page
    public static String KYC_VERIFY_MOBILENUMBER_SENDOTP  = AppConfig.BASE_URL +"/kycverifymobilenumbersendotp";
    /**
     * AppConfig.BASE_URL is the same field as the bare BASE_URL, so these KYC endpoints share the
     * main root.
     */
    public static String KYC_VERIFY_MOBILENUMBER_VERIFYOTP  = AppConfig.BASE_URL +"/kycverifymobilenumberverifyotp";
    public static String KYC_VERIFY_EMAIL_SENDOTP  = AppConfig.BASE_URL +"/kycverifyemailsendotp";
    public static String KYC_VERIFY_EMAIL_VERIFYOTP  = AppConfig.BASE_URL +"/kycverifyemailverifyotp";
    public static String KYC_VERIFY_AADHAAR_SENDOTP  = AppConfig.BASE_URL +"/kycverifyaadhaarsendotp";
    public static String KYC_VERIFY_AADHAAR_VERIFYOTP  = AppConfig.BASE_URL +"/kycverifyaadhaarverifyotp";
    public static String KYC_VERIFY_PAN  = AppConfig.BASE_URL +"/kycverifypan";
    public static String KYC_VERIFY_GST  = AppConfig.BASE_URL +"/kycverifygst";
    public static String KYC_VERIFY_BANKAC  = AppConfig.BASE_URL +"/kycverifybankac";
    /**
     * Each KYC check has its own path, and the OTP checks come as send and verify pairs.
     */
    public static String KYC_VERIFY_VOTERID  = AppConfig.BASE_URL +"/kycverifyvoterid";


    /**
     * BANKACCOUNT_NO and BANKIFSC are camel case, unlike ACNUMBER and IFSC_CODE above.
     */
    public static String BANKACCOUNT_NO = "bankAccountNo";
    public static String BANKIFSC = "bankIfsc";

    //Start - Methods For REFERRAL_IN_SIGHTS

    public static String REFERRALCODE = "referralcode";
    /**
     * Built on BASE_URL. REFERRALCODE above is a key name and has no link to the REFERRAL URL near
     * the top.
     */
    public static String REFERRAL_IN_SIGHTS_URL = AppConfig.BASE_URL + "/referralinsights";
    public static String REFERRAL_IN_SIGHTS_CLICKS_URL = AppConfig.BASE_URL + "/referralinsightsclicks";
    public static String REFERRAL_IN_SIGHTS_USERS_URL = AppConfig.BASE_URL + "/referralinsightsusers";

    /**
     * A display name that is repeated inside SHARE's text. The two are separate fields and change
     * independently.
     */
    public static String APP_NAME = "QuickPay Mobile";
    //voice according to language
    public static String TTS = "com.google.android.tts";
    /**
     * TTS above holds an Android package name. ENG is a language tag with a region part after the
     * hyphen, while HIN is a three-letter code with no region.
     */
    public static String ENG = "en-IN";
    public static String HIN = "hin";
    /**
     * Short key names. V_T holds title, the same text as TITLE, and V_BAL holds balance.
     */
    public static String V_E = "enablev";
    public static String V_A = "vamt";
    public static String V_BAL = "balance";
    public static String V_DMRBAL = "dmrbalance";
    public static String V_RELOGIN = "relogin";
    public static String V_T = "title";
    public static String V_B = "body";
    public static String V_BG = "bgimage";
    public static String V_TXN = "updatetxnstatus";

    public static String AUTHTOKEN= "authtoken" ;
    public static String KEY= "key" ;

    // aeps lite
    public static String GET_AEPS_SETTINGS_LITE_URL = BASE_URL + "/getsettingsaepsxlite";
    /**
     * ACIFSC holds ifsc, shared with the other IFSC keys. BANK_ID and BENE_ID use underscores
     * while BANKID and BENEID do not, so they are different keys.
     */
    public static String ACIFSC = "ifsc";
    public static String ACCOUNTNAME = "acname";
    public static String ACCOUNTTYPE = "accounttype";
    public static String BANK_ID = "bank_id";
    public static String BENE_ID = "bene_id";
    public static String PASSBOOKIMAGE = "passbookimage";
    public static String DOCTYPE = "doctype";
    public static String DOC1IMAGE = "doc1image";
    public static String DOC2IMAGE = "doc2image";

    // Settlement
    public static String SPRINT_BANKS = "paysprint";
    public static String SPRINT_BANKS_AEPS_DYNAMIC_URL = BASE_URL + "/getbanksaepsdynamic";
    public static String SPRINT_ADD_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/paysprint_addsettlementaccount";
    public static String SPRINT_GET_SETTLEMENT_ACCOUNTS_URL = BASE_URL + "/paysprint_getsettlementaccounts";
    public static String SPRINT_DO_SETTLEMENT_URL = BASE_URL + "/paysprint_dosettlement";
    public static String SPRINT_UPLOA_DDOCUMENT_URL = BASE_URL + "/paysprint_uploaddocument";

    // PaySprint kyc
    public static String DO_PAY_SPRINT_KYC = BASE_URL + "/dopaysprintkyc";
    public static String GET_DEVICE_LIST_PAY_SPRINT = BASE_URL + "/getdmtkycdevicelistpaysprint";
    /**
     * CAPTUREDATA is all lower case while CAPTURETYPE is camel case, so the two key styles differ
     * within one group.
     */
    public static String CAPTUREDATA = "capturedata";
    public static String CAPTURETYPE = "captureType";
    public static String PG_ORDERID = "pgorderid";
    public static String PAYMENTMODE = "paymentmode";
    public static String LIVE = "live";

    /**
     * Ends with a slash, and portal() keeps it, so IPAY_MEIN_URL and IPAY_DMR_URL, which start
     * without one, join with a single separator: the root, then ws/ipaydmrv2/, then
     * remitter_details.
     */
    public static String IPAY_BASE_URL =portal("https://www.rechargeportal.example/");

    /**
     * Holds the same path as BASE_URL, but in relative form with a trailing slash, for joining
     * onto IPAY_BASE_URL. BASE_URL itself is not used in these IPAY_ URLs.
     */
    public static String IPAY_MEIN_URL ="ws/mobile/v5/";

    /**
     * A relative path with a trailing slash, so endpoint names append to it directly after
     * IPAY_BASE_URL.
     */
    public static String IPAY_DMR_URL  = "ws/ipaydmrv2/";

    /**
     * Not final, unlike the IPAY_ URLs that follow it up to IPAY_RECHARGE_IPAY_URL, so it can be
     * reassigned.
     */
    public static String IPAY_REMITTER_DETAILS_URL =  IPAY_BASE_URL + IPAY_DMR_URL + "remitter_details";
    /**
     * Final, yet not a compile-time constant, since its value comes from portal() through
     * IPAY_BASE_URL. It is fixed at class initialisation and cannot be reassigned.
     */
    public static final String IPAY_REMITTER_RESENDOTP_URL =  IPAY_BASE_URL + IPAY_DMR_URL + "remitter";
    public static final String IPAY_REMITTER_VALIDATE_URL =  IPAY_BASE_URL + IPAY_DMR_URL + "remitter_validate";
    public static final String IPAY_BANK_DETAILS_URL =  IPAY_BASE_URL + IPAY_DMR_URL + "bank_details";
    public static final String IPAY_GET_HISTORY_URL =  IPAY_BASE_URL + IPAY_DMR_URL + "gethistoryipaydmr";
    /**
     * The register, resend and validate URLs follow one pattern: the root, then IPAY_DMR_URL, then
     * the action name.
     */
    public static final String IPAY_BENEFICIARY_REGISTER_URL =  IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_register";
    public static final String IPAY_BENEFICIARY_RESEND_OTP_URL=IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_resend_otp";
    public static final String IPAY_BENEFICIARY_REGISTER_VALIDATE_URL=IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_register_validate";
    /**
     * Joins IPAY_MEIN_URL, so it lands on the ws/mobile/v5 path with Recharge capitalised.
     * RECHARGE_URL on BASE_URL uses lower-case recharge, so on a server with case-sensitive paths
     * the two differ.
     */
    public static final String IPAY_RECHARGE_URL=IPAY_BASE_URL + IPAY_MEIN_URL + "Recharge";

    /**
     * Remove and remove_validate form a pair. IPAY_RECHARGE_IPAY_URL joins IPAY_MEIN_URL, as
     * IPAY_RECHARGE_URL does.
     */
    public static final String IPAY_BENEFICIARY_REMOVE_URL=IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_remove";
    public static final String IPAY_BENEFICIARY_REMOVE_VALIDATE_URL=IPAY_BASE_URL + IPAY_DMR_URL + "beneficiary_remove_validate";
    public static final String IPAY_RECHARGE_IPAY_URL=IPAY_BASE_URL + IPAY_MEIN_URL + "rechargeipay";

    public static String IPAY_KYC_REMITTER_URL =  IPAY_BASE_URL + IPAY_DMR_URL + "kyc_remitter";
    public static String IPAY_KYC_REMITTER_VALIDATE_URL = IPAY_BASE_URL + IPAY_DMR_URL + "kyc_remitter_validate";
    /**
     * Message texts. IPAY_UPLOADED keeps its trailing dots as part of the value.
     */
    public static String IPAY_REQUIRED = "Upload KYC to increase limit";
    public static String IPAY_UPLOADED = "Your KYC details Pending For Approval.....";

    //Start -- Fetch Bank List using IPAY

    public static final String IPAY_GET_BANK_URL = IPAY_BASE_URL + IPAY_DMR_URL + "getbanks";

    //Stop -- Fetch Bank List using IPAY

    //Local Const Strings
    public static final String IPAY_TRANSFER_OP = "503";

    /**
     * IPAY_TRANSFER_OP above and IPAY_VALIDATE_OP are compile-time constants holding digit text,
     * so each reading class gets its own copy of the value.
     */
    public static final String IPAY_VALIDATE_OP = "166";
    public static String IPAY_OTP_VERIFY = "Otp verification...";
    /**
     * The same sentence as VALID_TEXT, but final and literal, so it is inlined into reading
     * classes, while VALID_TEXT is read at run time.
     */
    public static final String IPAY_VALID_TEXT = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";

    //Local Const Intent Strings
    public static final String IPAY_INTENT_BENEFICIARY_REMOVE = "false";
    /**
     * IPAY_INTENT_BENEFICIARY_REMOVE above holds the text false as a String, not a boolean. This
     * key holds the same text as IPAY_BENEFICIARY_ID below.
     */
    public static final String IPAY_INTENT_BENEFICIARY_ID = "beneficiary_id";
    public static final String IPAY_INTENT_OTPREFERENCE = "otpReference";

    /**
     * These non-final keys hold the same texts as the INTENT_ fields with matching names, except
     * IPAY_INTENT_ORGACNO, which has no such partner.
     */
    public static String IPAY_INTENT_BENCODE = "bencode";
    public static String IPAY_INTENT_ORGACNO = "orgackno";
    public static String IPAY_INTENT_NAME = "acname";
    public static String IPAY_INTENT_BANK = "bank";
    public static String IPAY_INTENT_IFSC = "ifsc";
    public static String IPAY_INTENT_NO = "acno";

    /**
     * A plus-sign prefix with a trailing space, so a number appended to it is set off by one
     * space.
     */
    public static String PLUS_NINEONE = "+91 ";

    //local IPAY_SHARED
    public static final String IPAY_REMITTER_ID = "remitter_id";
    public static final String IPAY_BENEFICIARY_ID = "beneficiary_id";

    //Local IPAY Const Strings
    public static final String IPAY_MOBILE = "mobile";
    /**
     * IPAY_MOBILE, IPAY_PINCODE, IPAY_NAME and IPAY_OTP hold the same texts as MOBILE, PINCODE,
     * NAME and OTP. As final literals, they are inlined into reading classes.
     */
    public static final String IPAY_PINCODE = "pincode";
    public static final String IPAY_NAME = "name";
    public static final String IPAY_SURNAME = "surname";
    public static final String IPAY_OTP = "otp";

    /**
     * Each label puts the rupee sign on a second line, so an appended amount follows the sign
     * there.
     */
    public static String TOTAL_LIMIT = "Total Limit\n₹ ";
    public static String TOTAL_CONS = "Consumed\n₹ ";
    public static String TOTAL_REMAIN = "Remaining\n₹ ";

    /**
     * IPAY_BANKID shares bankid with BANKID. The benificiary_ spelling is part of each key and
     * must be matched exactly.
     */
    public static final String IPAY_BANKID = "bankid";
    public static final String IPAY_BENIFICIARY_NAME = "benificiary_name";
    public static final String IPAY_BENIFICIARY_IFSC = "benificiary_ifsc";
    public static final String IPAY_BENIFICIARY_ACCOUNT_NO = "benificiary_account_no";
    public static final String IPAY_BENIFICIARY_MOBILE = "benificiary_mobile";

    //Local IPAY Image Strings
    public static String IPAY_MOBILE_NUMBER = "mobile_number";
    public static String IPAY_AADHAAR_NUMBER = "aadhaar_number";
    public static String IPAY_AADHAAR_CARD = "aadhaar_card";
    public static String IPAY_ACCOUNT = "account";
    /**
     * Lower-case keys with underscores, and IPAY_ACCOUNT holds the bare word account.
     */
    public static String IPAY_FILENAME = "filename";

    //Start - Adis Offers
    public static String ADIS_OFFERS = "ADIS_OFFERS";

    /**
     * Unlike the other roots, this default already carries a path ending in a slash. portal()
     * keeps that path, so the names below append with no separator, giving the root, then plans/,
     * then MobilePlans.
     */
    public static String ADIS_BASE = portal("https://app.adisrecharge.org.in/plans/");
    public static String MOBILE_PLANS_URL  = ADIS_BASE + "MobilePlans";
    public static String MOBILE_ROFFER_URL =  ADIS_BASE + "MobileROffer";
    public static String DTH_PLANS_URL =ADIS_BASE + "DTHPlans";
    public static String DTH_PLANS_PACK_URL =ADIS_BASE + "DTHPlansPackId";
    public static String DTHROFFER_URL =ADIS_BASE + "DTHROffer";
    public static String DTH_INFO_URL =ADIS_BASE + "DTHInfo";
    //Refresh DTH
    public static String DTH_HEAVY_REFRESH =ADIS_BASE + "DTHRefreshDevice";
    //Check mobile Number
    public static String CHECK_MOBILE_NUMBER_URL =ADIS_BASE + "CheckOperator";
    public static String PREPAIDINFO_URL = ADIS_BASE + "PrepaidInfo";
    public static String POSTPAIDVALIDATION_URL = ADIS_BASE + "PostPaidValidation";
    public static String MOBILE_PLANSAMTSEARCH_URL = ADIS_BASE + "MobilePlansAmountSearch";
    public static String EMAILVERIFY_URL = ADIS_BASE + "EmailVerify";
    public static String LASTPAYSTATUS_URL = ADIS_BASE + "LastPayStatus";
    public static String GSTVERIFY_URL = ADIS_BASE + "GSTVerify";
    public static String WHATSAPPNOTICE_URL = ADIS_BASE + "WhatsAppNoticeAdisApp";

    /**
     * Also built on ADIS_BASE, and declared after it as the initialisation order requires.
     */
    public static String ROFFERS_URL=ADIS_BASE+"MobileROfferCashBack";
    /**
     * Passed through portal() like the other roots, so with portal.url set, its scheme and host
     * are replaced too while the path and file name stay.
     */
    public static String AUTO_LOAD_OP_URL=portal("http://meganetwork.co.in/OpApi/OpLookUpNew.asp");

    /**
     * ADIS_APITOKEN's ApiToken differs from API_TOKEN's apiToken only in its first letter, yet
     * they are different keys.
     */
    public static String ADIS_USERNAME = "UserName";
    public static String ADIS_APITOKEN = "ApiToken";
    public static String ADIS_OPCODE = "OpCode";
    public static String ADIS_CIRCLECODE = "CircleCode";
    public static String ADIS_NUMBER = "Number";

    //End - Adis Offers

    //Start -- mplan for mobile and dth
    public static String PLAN_URL = portal("https://www.rechargeportal.example");
    /**
     * PLAN_URL above is a host-only root like IMG_URL. MPLAN_CIRCLE and MPLAN_CIRCLE_R hold the
     * same text, as do MPLAN_OP and MPLAN_OP_R, so each pair names one key.
     */
    public static String MPLAN_URL= "MPLAN_URL";
    public static String MPLAN_CIRCLE= "MPLAN_CIRCLE";
    public static String MPLAN_DTH_OP= "MPLAN_DTH_OP";
    public static String MPLAN_OP= "MPLAN_OP";

    //Mplan Public interface
    public static SelectListener SELECTLISTENER_MOBILE;
    /**
     * Listener slots start null, as any unset object field does. A reader must check for null or
     * rely on an earlier assignment, and a later assignment replaces the listener for every
     * reader.
     */
    public static SelectListener SELECTLISTENER_DTH;

    public static String INPUT_NUMBER = "INPUTNUMBER";

    public static String TYPE_MOBILE = "MOBILE";
    /**
     * TYPE_MOBILE and TYPE_DTH hold upper-case values, and TYPE_DTH holds the same text as DTH.
     */
    public static String TYPE_DTH = "DTH";

    public static String MPLAN_TOKEN_R= "MPLAN_TOKEN";
    public static String MPLAN_CIRCLE_R= "MPLAN_CIRCLE";
    public static String MPLAN_OP_R= "MPLAN_OP";
    public static String MPLAN_NO_R= "MPLAN_NO";

    public static String SIMPLE_ROFFER= "SIMPLE_ROFFER";
    public static String SIMPLE= "SIMPLE";
    /**
     * SIMPLE_ROFFER, SIMPLE and ROFFER each hold their own name as text.
     */
    public static String ROFFER= "ROFFER";

    /**
     * SELECTTYPE holds type, the same text as TYPE. OPCODE holds upper-case OPCODE, unlike
     * PARAM_OPCODE's opcode.
     */
    public static String SELECTTYPE= "type";
    public static String OPCODE= "OPCODE";
    public static String OPICON= "OPICON";
    public static String OPNAME= "OPNAME";

    /**
     * Declared long and not final, so code may replace it.
     */
    public static long CACHEEXPIRATION = 3600;

    //mplan end

    // Add Wallet -Razor Pay
    public static String RAZORPAY_URL = BASE_URL + "/generatororderrazorpay";
    /**
     * RAZORPAY_URL above is on BASE_URL, while this callback is on the host root through IMG_URL.
     * The three fields below are key names.
     */
    public static String RAZORPAY_GET_CALLBACKPGAPP = AppConfig.IMG_URL + "/integrations/Razorpay/razorpay.ashx";
    public static String RAZORPAY_PAYMENT_ID = "razorpay_payment_id";
    public static String RAZORPAY_ORDER_ID = "razorpay_order_id";
    public static String RAZORPAY_SIGNATURE = "razorpay_signature";

    // Add Wallet -Paytm
    public static String ADD_WALLET = "Add Wallet";
    public static String GET_CHARGES = BASE_URL + "/getpaytmpgcharges";
    /**
     * Ends with an open ORDERID parameter, and RESPONSE starts with an ampersand. Joining this
     * URL, an order id, RESPONSE and a value in that order gives a two-parameter query.
     */
    public static String GET_CALLBACKPG_PAYTM_APP = AppConfig.IMG_URL + "/integrations/PayTM/callbackpgapp.ashx?ORDERID=";
    public static String RESPONSE = "&RESPONSE=";

    // Add Wallet -framework
    public static String UPI = "upi";
    public static String DCUPI = "dcupi";
    public static String CCWALLET = "ccwallet";
    public static String NETBANKING = "netbanking";
    public static String GATEWAY = "gateway";

    /**
     * More listener slots, each null until assigned. Each holds one listener at a time, so a
     * second assignment drops the first for every reader.
     */
    public static BalUpdateListener BALUPDATELISTENER_CUSTOMTAB;
    public static BalUpdateListener BALUPDATELISTENER_IPAY;
    public static BalUpdateListener BALUPDATELISTENER_LIMIT_IPAY;
    public static BalUpdateListener BALUPDATELISTENER_REMAINING;
    public static BalUpdateListener BALUPDATELISTENER;
    public static DeleteListener DELETELISTENER;
    public static BalUpdateListener BALUPDATELISTENER_PAYTM;
    public static BalUpdateListener BALUPDATELISTENER_MONEY;
    public static BalUpdateListener BALUPDATELISTENER_MONEY_CLARE;
    /**
     * TRANSACTIONS_LISTENER and TRANSACTIONS_LISTENER_CLARE are separate slots, so setting one
     * leaves the other as it was.
     */
    public static TransactionsListener TRANSACTIONS_LISTENER;
    public static TransactionsListener TRANSACTIONS_LISTENER_CLARE;
    public static TabRefershListener TAB_REFERSH_LISTENER_IPAY;
    /**
     * A static Context slot that is null until assigned. Whatever Context is stored here stays
     * reachable for as long as the field holds it.
     */
    public static Context CONTEXTDATA;
    public static UpdateListener OPSELECTLISTENER;


    /**
     * Category labels. UTILITIES and Utilities hold the same text, so either one matches it.
     */
    public static  String UTILITIES = "Utilities";
    public static  String Banking = "Banking";
    public static  String WALLET_RECHARGE = "Wallets";
    public static  String Insurance = "Insurance Payment API";
    public static  String Health_Insurance = "Health Insurance";
    public static  String Bus_Ticket = "Bus Ticket";
    public static  String Payouts = "Payouts";
    public static  String Hospital = "Hospital";
    public static  String Antivirus =  "Antivirus";
    public static  String TRAFFIC_CHALLAN = "Traffic Challan";
    public static  String CMS = "CMS";
    public static  String Education_Fees =  "Education Fees";
    public static  String Hotel = "Hotel";
    public static  String Municipal_Services = "Municipal Services";
    public static  String DTH_TOLLFREE = "Tollfree Numbers";
    public static  String Cable_TV = "Cable TV";
    public static  String Municipal_Taxes =  "Municipal Taxes";
    public static  String Utilities ="Utilities";
    public static  String Credit_Card =  "Credit Card";
    public static  String Subscription_Fees =  "Subscription Fees";
    public static  String LOAN = "Loan";
    public static  String AEPS = "AEPS";
    public static  String Prepaid = "Prepaid";
    public static  String Metro = "Metro";
    public static  String DTH = "DTH";
    public static  String Train = "Train";
    public static  String Movie_Tickets =  "Movie Tickets";
    public static  String Life_Insurance =  "Life Insurance";
    public static  String Housing_Society =  "Housing Society";
    public static  String Clubs_and_Associations =  "Clubs and Associations";
    public static  String Gas =   "Gas";
    public static  String DTHCONNS =   "DTH CONNECTION";
    public static  String Rental =  "Rental";
    public static  String Donation =   "Donation";
    public static  String NCMC = "NCMC Recharge";
    public static  String RECURRING_DEPOSIT = "Recurring Deposit";
    public static  String NATIONAL_PENSION =  "National Pension System";
    public static  String PREPAID_METER =  "Prepaid Meter";
    public static  String LPG_Gas = "LPG Gas";
    public static  String Electricity = "Electricity";
    public static  String Landline = "Landline";
    public static  String Water = "Water Bill";
    public static  String Postpaid ="Postpaid";
    public static  String Mutual_Fund = "Mutual Fund";
    public static  String Data_Card = "Data Card";
    public static  String Gift_Vouchers = "Gift Vouchers";
    public static String FASTag = "FASTag";
    public static String Broadband = "Broadband";
    public static String Flight = "Flight";

    public static String CUST_ID = "cust_id";
    public static String RECIPIENT_NAME   = "recipient_name";
    public static String RECIPIENT_MOBILE = "recipient_mobile";
    public static String RECIPIENT_ID = "recipient_id";

    public static String CLIENT_REF_ID = "client_ref_id";
    public static String HOLD_TIMEOUT = "hold_timeout";
    /**
     * STATE holds state, distinct from STATECODE's statecode.
     */
    public static String STATE = "state";

    public static String AUTH_TYPE = "auth_type";
    /**
     * AUTH_TYPE and AUTH are separate keys: auth_type and auth.
     */
    public static String AUTH = "auth";

    public static String INTENT_CUSTOMER_NAME = "";

    //Start - Methods For Clare

    public static String TRANSFERER = "transferer";
    /**
     * BID shares bid with INTENT_BID. BENEMOBILE holds benemobile while BENMOBILE holds benMobile,
     * so they are two keys.
     */
    public static String BID = "bid";
    public static String BENEMOBILE = "benemobile";

    /**
     * ACNAME, ACNO and CL_IFSC repeat the acname, acno and ifsc texts held by other fields.
     */
    public static String ACNAME = "acname";
    public static String ACNO = "acno";
    public static String CL_IFSC = "ifsc";
    public static String UPIHANDLE = "upihandle";
    public static String LATLONG = "latlong";
    public static String IDPROOFTYPE = "idprooftype";
    /**
     * The ID proof keys run together without underscores, unlike CUST_ID's cust_id.
     */
    public static String IDPROOFNUMBER = "idproofnumber";


    //For CLARE DMR
    public static String CLAREBASE_URL =portal("https://www.rechargeportal.example/ws/dmt");
    /**
     * Built on CLAREBASE_URL, a separate portal() root. The fields down to INITIATEIMPS_URL append
     * slash-led paths to it.
     */
    public static String GETBEN_URL = CLAREBASE_URL + "/getbeneficiaries";
    public static String ADDBEN_URL = CLAREBASE_URL + "/addbeneficiary";
    public static String VERIFY_BANK_AC = CLAREBASE_URL + "/verifybankaccount";
    public static String VERIFY_UPI_AC = CLAREBASE_URL + "/verifyupi";
    public static String BALANCE_URL = CLAREBASE_URL + "/getBalance";
    public static String GET_TRANSACTION_URL = CLAREBASE_URL + "/gettransactions";
    public static String DELETE_BEN_URL = CLAREBASE_URL + "/deletebeneficiary";
    public static String INITIATEIMPS_URL = CLAREBASE_URL + "/initiateimps";

    //End - Methods For CLARE



    // Start -- Settlement Report
     public static String MORE_SETTLEMENT = "Settlement";
     /**
      * MORE_SETTLEMENT above is a label. These settlement endpoints are on BASE_URL, apart from
      * the SPRINT_ settlement endpoints, which have their own paths.
      */
     public static String ADD_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/addsettlementaccount";
     public static String GET_SETTLEMENT_ACCOUNTS_URL = BASE_URL + "/getsettlementaccounts";
     public static String DO_SETTLEMENT_URL = BASE_URL + "/dosettlement";
     /**
      * With the three above, these give add, list, perform and delete endpoints, each on its own
      * path.
      */
     public static String DELETE_SETTLEMENT_ACCOUNT_URL = BASE_URL + "/deletesettlementaccount";

    // AEPS
    public static String DOMAIN_AEPS = "www.rechargeportal.example";
    public static String SHA_256 = "";

    //Reports Strings For Filter

    public static String O_FUND_RECEIVED_GATEWAY = "Main Gateway Fund Received Statement";
    /**
     * Filter labels that differ only in their first word.
     */
    public static String O_DMR_FUND_RECEIVED_GATEWAY = "DMR Gateway Fund Received Statement";

    /**
     * PinListener slots that are null until assigned, shared like the other listener fields.
     */
    public static PinListener MPIN;
    /**
     * A second PinListener slot, independent of MPIN.
     */
    public static PinListener REFRESH_ENABLE_DISABLE;

    ///  Reset Pin
 public static String RESETPIN_URL = BASE_URL + "/resetpin";
 /**
  * RESETPIN_URL above and this verify URL are BASE_URL endpoints, declared last but still after
  * BASE_URL, as the initialisation order requires.
  */
 public static String RESETPINVERIFY_URL = BASE_URL + "/resetpinverify";


}
