/*
 * Holds the base address of the terminal web service and the full endpoint addresses built from
 * it, as shared constants for network calls elsewhere in the app. Every endpoint is one of six
 * controller prefixes plus an action name, so each address is fixed when the class loads. The
 * class also carries a context field and a device description string that each instance computes
 * when it is created.
 */
package com.aldalia;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class API extends Activity {

    /**
     * Every prefix below is concatenated from this value, so changing it moves all endpoints to
     * the new host together.
     */
    public static final String BASE_DOMAIN = "https://webapi.terminal-host.example/";

    /**
     * Each prefix appends a controller path to the domain; endpoints are then formed by appending
     * an action name to one of these prefixes.
     */
    public static final String BASE_PURCHASE_API = BASE_DOMAIN + "api/Purchase/";
    public static final String BASE_READ_DATA_API = BASE_DOMAIN + "api/ReadData/";
    public static final String BASE_CONTACTLESS_API = BASE_DOMAIN + "api/Contactless/";
    public static final String BASE_MADA_CARD_API = BASE_DOMAIN + "api/MadaCard/";
    public static final String BASE_MAIL_API = BASE_DOMAIN + "api/MailConfig/";
    public static final String BASE_RETAILER_API = BASE_DOMAIN + "api/Retailer/";


    /**
     * Per its name the value is in milliseconds, so 40000 is a 40 second limit.
     */
    public static final int MY_SOCKET_TIMEOUT_MS = 40000;

    /**
     * Most endpoints end with '?', so a caller appends its query pairs directly; for example,
     * TERMINAL_REGISTRATION followed by "id=5" yields the registration action with that query.
     */
    public static final String WRITE_LOG = BASE_READ_DATA_API + "InsertLogForPosMobileAppFormBody?";
    public static final String TERMINAL_REGISTRATION = BASE_READ_DATA_API + "TerminalRegistration?";
    public static final String FILE_ACTION_REQUEST = BASE_READ_DATA_API + "FileActionRequest?";
    public static final String TMS_FILE_POS_UPDATE = BASE_READ_DATA_API + "GetFileNamesForPOS?";
    public static final String TMS_FILE_MPI_UPDATE = BASE_READ_DATA_API + "GetFileNamesForMPI?";
    public static final String TMS_FILE_TOS_UPDATE = BASE_READ_DATA_API + "GetFileNamesForTOS?";
    public static final String TMS_FILE_CFG_UPDATE = BASE_READ_DATA_API + "GetFileNamesForCFG?";

    /**
     * Transaction endpoints mostly sit under the purchase controller; the cash advance entries
     * below use the card and contactless prefixes instead.
     */
    public static final String API_LOGIN = BASE_PURCHASE_API + "GetLoginDetails?";
    public static final String API_PURCHASE_ADVICE_FINANCIAL = BASE_PURCHASE_API + "InsertpreauthFinacialauthadvice?";
    public static final String API_INSERT_WITH_PIN = BASE_PURCHASE_API + "InsertPurchaseWithPin?";
    public static final String API_PRE_AUTHORISATION = BASE_PURCHASE_API + "CheckAuthorisation?";
    public static final String API_PURCHASE_CASH_BACK_REQUEST = BASE_PURCHASE_API + "InsertPurchaseWithCashBack?";
    public static final String API_REFUND_PRE_REQUEST = BASE_PURCHASE_API + "CheckTransactionNoForRefund?";
    public static final String API_LAST_TRANSACTION = BASE_PURCHASE_API + "GetLastTransaction?";
    public static final String API_SALE_LAST_TRANSACTION = BASE_PURCHASE_API + "GetLastTransactionForSales?";
    public static final String API_PRE_AUTHENTICATION_VOID_REQUEST = BASE_PURCHASE_API + "InsertpreauthvoidFinacialauthadvice?";
    public static final String API_PRE_AUTHENTICATION_EXTENSION_REQUEST = BASE_PURCHASE_API + "InsertpreauthFinacialadvicerepeat?";
    public static final String TRANSACTION_LIST = BASE_PURCHASE_API + "GetTransactionForMobileAppDateWise?";
    public static final String SETTLEMENT_LIST = BASE_PURCHASE_API + "GetSettlementSalesForMobileAppDateWise?";
    public static final String RECONCILIATION_FORCE = BASE_PURCHASE_API + "Reconciliation_Force_571?";
    public static final String RECONCILIATION_INFO = BASE_PURCHASE_API + "GetReconciliationDetailsForAPP?";
    public static final String API_REFUND_REQUEST = BASE_PURCHASE_API + "InsertPurchaseRefundICS?";
    public static final String API_CASH_BACK_REQUEST = BASE_PURCHASE_API + "InsertPurchaseRefundICS?";
    public static final String API_CASH_ADVANCE_AUTHORISATION_REQUEST = BASE_MADA_CARD_API + "InsertCashAdvanceAuthorizationRequest?";
    public static final String API_CASH_ADVANCE_FINANCIAL_REQUEST = BASE_MADA_CARD_API + "InsertCashAdvanceFinancialRequest?";
    public static final String API_PURCHASE_ADVICE = BASE_PURCHASE_API + "CheckRRNoForPur?";
    public static final String API_CASH_ADVANCE_REQUEST = BASE_CONTACTLESS_API + "InsertibscAuthreques";
    public static final String API_REVERSAL_REQUEST = BASE_PURCHASE_API + "InsertReversalRequest?";
    public static final String PRINT_SMS_REQUEST = BASE_MAIL_API + "SendReceiptSMS?";
    public static final String PRINT_MAIL_REQUEST = BASE_MAIL_API + "SendReceiptMail?";
    public static final String PRINT_RECEIPT = BASE_READ_DATA_API + "GetTransactionDetailsForPrint?";
    public static final String RECONCILIATION_PRINT_RECEIPT = BASE_READ_DATA_API + "GetReconciliationDetailsForPrint?";
    public static final String TERMINAL_SNAPSHOT_TOTAL_REQUEST = BASE_PURCHASE_API + "SnapShotCount?";


    Context mContext;
    /**
     * Built once per instance from manufacturer, model and release version, separated by spaces,
     * then the name of the field found at position SDK_INT in the public field list of
     * Build.VERSION_CODES.
     */
    String reqString = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName();

}
