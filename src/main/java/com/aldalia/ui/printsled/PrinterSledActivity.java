/*
 * Shows the outcome screen after a card payment: it prints the receipt on an attached printer
 * sled, or sends it to an email address or mobile number. Values passed in the launching Intent
 * and in default shared preferences feed GET query strings for the payment web API. The presenter
 * drives the printer. It reports status back through the ViewTest callbacks and calls into
 * requestForPrint or requestForReconciliationPrint with the data to print. Volley responses arrive
 * on the main thread, where they update toasts, the shared progress dialog and the running
 * mLogMessage text. That text is then posted to the remote log through sendLogRequest.
 */
package com.aldalia.ui.printsled;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.aldalia.R;
import com.aldalia.core.MiuraApplication;
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.payment.summary.SummaryItem;
import com.dallemex.mpi.events.PrinterStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for PrinterSledPresenter, showing its messages as toasts. Also holds the Volley
 * requests that fetch receipt and reconciliation data before they are handed back to the
 * presenter.
 */
public class PrinterSledActivity extends BaseActivity implements PrinterSledPresenter.ViewTest {

    /**
     * Used as the log tag and also embedded into every mLogMessage entry, so changing it changes
     * the text posted to the remote log.
     */
    public static String TAG = "PrinterSledActivity";
    /**
     * Passed to presenter.onTextDisplay when the printer reports attached; the embedded newline
     * splits it over two lines.
     */
    private String printer_connected = "Connected \n Printer Attached";
    /**
     * Passed to presenter.onTextDisplay when the printer reports detached.
     */
    private String printer_detached = "Please attach printer \n before test printing.";
    private PrinterSledPresenter presenter;
    /**
     * Holds only the dialog created by the latest showProgress call; dismissProgress can reach no
     * earlier one.
     */
    private ProgressDialog preChecks;
    Button bsledPrint;
    private ViewHolder viewHolder;
    EditText email, mobNumber;
    TextView edtAmount1;
    ImageView emailIc, mobileIc;
    /**
     * Filled from preference key mPOSTerminalID in onCreate and sent raw as the terminal number in
     * the print, reconciliation and log requests.
     */
    String mPOSTerminalID, Other_Txn_Type;
    /**
     * Set to this activity in onCreate so the anonymous Volley listeners can build toasts and read
     * string resources.
     */
    Context context;
    /**
     * Values copied from the launching Intent extras in onCreate; a missing extra stays null and
     * is later appended to query strings as the text null.
     */
    String transactionAMOUNT, transactionNo, transactionDate, transactionTime, transactionExpiryDate;
    String transactionMode, approvalCode;
    String transactionMessage;
    Button btnSend, btnSkip;
    /**
     * Created lazily by the first request method that needs it, shared by mail, SMS, print and
     * reconciliation requests, and stopped in onDestroy.
     */
    RequestQueue queue;
    /**
     * Holds whichever receipt, print or reconciliation request was built last; each builder
     * overwrites it before adding it to queue.
     */
    StringRequest request;
    String rrNumber;
    String sMessage,  mail, mobile;
    boolean isPinVerified;
    boolean isSignBVerified;
    List<ReconciliationPrintDataModel> mDataList;
    ReconciliationPrintDataModel currentReconDataModel;
    MadaHostDataModel madaHostDataModel;
    POSTerminalDataModel terminalDataModel;
    List<POSTerminalDataModel> posTerminalDataModelList;
    ArrayList<MadaHostDataModel> madaHostDataModelList;
    POSTerminalDetailsDataModel terminalDetails;
    ArrayList<POSTerminalDetailsDataModel> posTerminalDetailsDataModelList;
    ArrayList<SummaryItem> printList;
    /**
     * Running log text. Each step appends a timestamp, the TAG and a short note ended by "|", and
     * the whole accumulated string is what sendLogRequest uploads.
     */
    String mLogMessage;
    /**
     * Settings for the crash screen that CosmosException shows, filled at the end of onCreate.
     */
    TransferObject transferObject = new TransferObject();

    /**
     * Builds the screen: it reads the transaction from the Intent, starts the presenter and its
     * printer connection, wires the buttons, shows the formatted amount and installs the crash
     * handler. presenterSetUp must run before initClickable and before any presenter callback,
     * because the listeners and printerStatusUpdate all call through the presenter field it
     * assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sled);

        // The first log entry uses getLogDateTime, an ISO-style UTC timestamp, followed by "|" and
        // the TAG.
        mLogMessage = mLogMessage +  getLogDateTime() + "|" + TAG +
                "OnCreate() Called  | ";

        // The holder binds ButterKnife annotations only; the widgets used below are looked up with
        // findViewById.
        viewHolder = new ViewHolder(this);

        context = this;
        // The lists and model objects are created up front so the reconciliation response handler
        // can clear and fill them without null checks.
        mDataList = new ArrayList<>();
        madaHostDataModelList = new ArrayList<>();
        posTerminalDataModelList = new ArrayList<>();
        posTerminalDetailsDataModelList = new ArrayList<>();
        currentReconDataModel = new ReconciliationPrintDataModel();
        madaHostDataModel = new MadaHostDataModel();
        terminalDataModel = new POSTerminalDataModel();
        terminalDetails = new POSTerminalDetailsDataModel();

        email = findViewById(R.id.email);
        mobNumber = findViewById(R.id.mobNumber);
        emailIc = findViewById(R.id.emailIc);
        mobileIc = findViewById(R.id.mobileIc);

        edtAmount1 = findViewById(R.id.edtAmount1);

        bsledPrint = findViewById(R.id.Sledbutton);
        btnSkip = findViewById(R.id.skipBtn);
        btnSend = findViewById(R.id.sendBtn);
        // Sending needs at least one of email or mobile. When both are blank a toast is shown and
        // nothing is sent; otherwise sendReceiptRequest decides which channels to use.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(email.getText().toString()) && TextUtils.isEmpty(mobNumber.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Mobile or Email is required", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(email.getText().toString()) || !TextUtils.isEmpty(mobNumber.getText().toString())) {
                    sendReceiptRequest(email.getText().toString(), mobNumber.getText().toString());
                }
            }
        });

        // An absent key gives an empty terminal ID, which is still appended to every request URL
        // that uses it.
        mPOSTerminalID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mPOSTerminalID", "");
        Log.e("DeviceInfoActivity", "GetTerminalID: " + mPOSTerminalID);

        // Each extra is a String; getStringExtra returns null for a missing key, so later code
        // must handle a null amount, number or date.
        try {
            Intent i = getIntent();
            if (i != null) {
                transactionAMOUNT = i.getStringExtra("tAmount");
                transactionNo = i.getStringExtra("tNumber");
                transactionDate = i.getStringExtra("tDate");
                transactionTime = i.getStringExtra("tTime");
                transactionMode = i.getStringExtra("tMode");
                transactionMessage = i.getStringExtra("tMessage");
                rrNumber = i.getStringExtra("rrNumber");
                transactionExpiryDate = i.getStringExtra("tExpiryDate");
                approvalCode = i.getStringExtra("approvalcode");
                Log.e(TAG, "Intent DAta: " + transactionNo + "| " + rrNumber);
                Log.e(TAG, "Intent DAta: " + transactionAMOUNT + "| " + transactionAMOUNT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Shows the progress dialog and asks the presenter to connect before the click listeners
        // exist. A connection failure is only logged, so the screen stays usable for sending
        // receipts.
        presenterSetUp();
        initClickable();

        // The amount extra holds minor units. The text is parsed as a double, cast to float and
        // divided by 100, so "12345" becomes 123.45 and prints as the currency sign followed by
        // 123.45. Locale.UK keeps the decimal point a dot.
        try {
            if (transactionAMOUNT != null) {
                float transactionAMOUNT1 = (float) Double.parseDouble(transactionAMOUNT) / 100;
                String amount = String.format(Locale.UK, "%s%.2f", MiuraApplication.currencyCode.getSign(), transactionAMOUNT1);
                edtAmount1.setText(amount);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        String emailCOntrol = email.getText().toString().trim();

        // Checks text already present before the watcher is attached, since a TextWatcher only
        // fires on later edits.
        if (mobNumber.getText().toString().length() >= 8) {
            mobileIc.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
        }

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String emailPattern = "^[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

                if (email.getText().toString().matches(emailPattern) && editable.length() > 0) {
                    emailIc.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                }
            }
        });

        mobNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(mobNumber.getText().toString().length()>=8 && editable.length() > 0){
                    mobileIc.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                }else
                    mobileIc.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
            }
        });

        // Define the CosmosException properties
        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // Replaces the process-wide handler for uncaught exceptions on any thread without its own
        // handler; it runs again on every onCreate with this activity and the settings above.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject));

    }

    /**
     * Each filled channel gets its own request and its own progress dialog, so with both fields
     * filled an email and an SMS request run at the same time.
     */
    private void sendReceiptRequest(String receiptMail, String mobileNo) {
        if (!TextUtils.isEmpty(receiptMail)) {
            sendReceiptInMail(receiptMail);
        }

        if (!TextUtils.isEmpty(mobileNo)) {
            sendReceiptInMobile(mobileNo);
        }
    }

    /**
     * presenter.onExit is called unconditionally, so presenter must have been assigned in
     * onCreate. The shared queue exists only if a request was made, hence the null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onExit();
        if (queue != null) queue.stop();
    }

    /**
     * The dialog shown here is not dismissed in this method; it stays up until a request completes
     * or printerStatusUpdate reports an error and calls dismissProgress.
     */
    @Override
    protected void presenterSetUp() {
        showProgress();
        presenter = new PrinterSledPresenter(this);
        try {
            presenter.connectDefaultDevice();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("PrinterActivity", "Device not available");
        }
    }

    public void printingCompleted() {
        Toast.makeText(this, "Printing complete", Toast.LENGTH_SHORT).show();
    }

    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, "Bluetooth session interrupted", Toast.LENGTH_LONG).show();

    }

    @Override
    public void showMsgSpoolTextError() {
        Toast.makeText(this, "SpoolText... Error!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMsgSpoolPrintError() {
        Toast.makeText(this, "SpoolPrint... Error!", Toast.LENGTH_LONG).show();
    }

    public void showMsgBluetoothSessionConnected() {
        Toast.makeText(this, "Connected", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMsgDisplayTextError() {
        Toast.makeText(this, "DisplayText... Error!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMsgLogoSpoolPrintError() {
        Toast.makeText(this, "Logo Spool Print... Error!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMsgResetFailed() {
        Toast.makeText(this, "Error Reset failed... Error!", Toast.LENGTH_LONG).show();
    }

    public void showMsgAssertError() {
        Toast.makeText(this, "Cannot get file from assets", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMsgFileUpoadedError() {
        Toast.makeText(this, "File Upload... Error!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMsgSpoolImageError() {
        Toast.makeText(this, "Spool Image... Error!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a printer status event into UI state and one summary toast. Attached enables the print
     * button and sends printer_connected to the presenter for display; detached disables it and
     * sends printer_detached. For an attached, powered printer with paper and no job, the final
     * toast reads "Printer Status:" followed by Attached, Powered and Paper Ok on separate lines.
     */
    public void printerStatusUpdate(PrinterStatus status) {
        final StringBuilder message = new StringBuilder(256);
        message.append("Printer Status:");
        if (status.isAttached()) {
            message.append("\nAttached");
            bsledPrint.setEnabled(true);
            presenter.onTextDisplay(printer_connected);

        } else if (!status.isAttached()) {
            message.append("\nDetached");
            bsledPrint.setEnabled(false);
            presenter.onTextDisplay(printer_detached);
            Toast.makeText(this, "Please attach printer", Toast.LENGTH_LONG).show();
        }
        if (status.isPowered()) {
            message.append("\nPowered");
        }
        if (status.isPaperOk()) {
            message.append("\nPaper Ok");
        } else {
            message.append("\nPaper Out");
            Toast.makeText(getApplicationContext(), "Printer paper not available. Please check", Toast.LENGTH_LONG).show();
        }
        if (status.isPrintingScheduled()) {
            message.append("\nPrinting Scheduled");
        }
        if (status.isPrinting()) {
            message.append("\nPrinting");
        }
        // An error makes the button half transparent and not clickable, and closes the progress
        // dialog opened in presenterSetUp. The attached branch above changes only the enabled
        // state, so it leaves alpha and clickable as they are.
        if (status.isError()) {
            message.append("\n! Error !");
            bsledPrint.setAlpha(0.5f);
            bsledPrint.setClickable(false);
            Toast.makeText(getApplicationContext(), "Printer not available. Please check", Toast.LENGTH_LONG).show();
            dismissProgress();
        }
        Toast.makeText(getApplicationContext(), "" + message.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a dialog list with the passed list of String
     *
     * @param deviceNames
     */
    @Override
    public void showDevices(ArrayList<String> deviceNames) {
        new MaterialDialog.Builder(this)
                .items(deviceNames)
                .itemsCallback((dialog, itemView, position, text) ->
                        presenter.onDevicePrint(position))
                .neutralText("Cancel")
                .show();
    }

    /**
     * Both buttons only delegate to the presenter, which chooses the print type or handles
     * skipping.
     */
    private void initClickable() {

        bsledPrint.setOnClickListener(view -> presenter.setPrintType());


        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.btnSkip();
            }
        });
    }


    /**
     * Sends the receipt by email through a GET request whose query string carries the transaction
     * fields from the Intent. Only the address goes through Uri.encode; the other values are
     * appended as they are, and a null field appears as the text null. The outcome goes to a toast
     * and to sendLogRequest.
     */
    private void sendReceiptInMail(String receiptMail) {
        showProgress();
        String label = PreferenceManager.getDefaultSharedPreferences(this).getString("MYLABEL", "defaultStringIfNothingFound");
        Other_Txn_Type = PreferenceManager.getDefaultSharedPreferences(this).getString("OtherTransactionType", "defaultStringIfNothingFound");
        // Read again here into a final local so the response listener can use it; the error
        // listener uses the field set in onCreate instead.
        final String mPosTerminalID = PreferenceManager.getDefaultSharedPreferences(this).getString("mPOSTerminalID", "");

        if (queue == null) queue = Volley.newRequestQueue(this);

        String url;
        String newUrl = "https://webapi.payments.example/api/MailConfig/SendReceiptMail?";

        final String SMAIL = "sEmail=" + Uri.encode(receiptMail);
        final String SMESSAGETYPE = "&sMessageType=" + transactionMessage;
        final String SSTATUS = "&sStatus=" + transactionMode;
        final String SRRNUMBER = "&sRRNumber=" + rrNumber;
        final String SAMOUNT = "&dTransactionAmount=" + transactionAMOUNT;
        final String SAPPROVAL = "&sApprovalCode=" + approvalCode;
        final String SDATE = "&dtTransactionDate=" + transactionDate;

        url = newUrl + SMAIL + SMESSAGETYPE + SSTATUS + SRRNUMBER + SAMOUNT + SAPPROVAL + SDATE;

        Log.e("madaAPi: ", url);

        // Volley calls exactly one of the two listeners on the main thread, and both dismiss the
        // progress dialog first.
        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                //hide the dialog
                try {
                    // Only the first array element is read. Every getString throws JSONException
                    // when its key is missing, and the catch below then skips the toast and the
                    // log call entirely, as it does for an empty array.
                    JSONArray resultline = new JSONArray(response);
                    JSONObject jsonObject = resultline.getJSONObject(0);
                    final String status = jsonObject.getString("status");
                    final String responceCode = jsonObject.getString("responsecode");
                    final String message = jsonObject.getString("message");
                    final String returnedRRNumber = jsonObject.getString("rrnumber");
                    final String transactionNumber = jsonObject.getString("transactionNumber");
                    final String approvalCode = jsonObject.getString("approvalCode");
                    final String cashbackAmount = jsonObject.getString("cashBackAmount");

                    // Status "1" uploads the server's message text as the log message. Any other
                    // status uploads the whole accumulated mLogMessage. Both branches append the
                    // status to mLogMessage first.
                    if (status.equals("1")) {
                        Toast.makeText(getApplicationContext(), "Response: " + message, Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getCurrentDate() + "|" + getCurrentTime() + " "
                                + TAG+"status: "+ status + "|";
                        sendLogRequest(mPosTerminalID,message , "Print Receipt sent to E-Mail" );

                    } else {
                        Toast.makeText(getApplicationContext(),"Response: "+  message, Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getCurrentDate() + "|" + getCurrentTime() + " "
                                + TAG+"status: "+ status + "|";
                        sendLogRequest(mPosTerminalID,mLogMessage , "Print Receipt sent to E-Mail" );

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();

                // Order matters: in Volley NoConnectionError extends NetworkError. Checking it
                // together with TimeoutError before NetworkError gives a lost connection the
                // timeout message instead of the generic network one. Any type not listed falls
                // into the unknown error branch.
                try {
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout)+ "|";
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error)+ "|";
                    } else if (error instanceof ServerError) {
                        Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_server)+ "|";
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_network)+ "|";
                    } else if (error instanceof ParseError) {
                        Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_parser)+ "|";
                    } else {
                        Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error)+ "|";
                    }
                    // A failed request is still reported to the remote log; the event text is the
                    // unknown error string followed by the error's own text.
                    sendLogRequest(mPOSTerminalID,mLogMessage , context.getString(R.string.unknown_error)+error);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            // Both overrides return empty maps: for a GET request Volley sends no body, so
            // everything the server receives is in the URL, and no extra headers are added.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Same flow as sendReceiptInMail but for the SMS endpoint, with the mobile number encoded as
     * the first parameter. The status parameter comes from preference T_Mode rather than from the
     * Intent mode; when that key is missing the placeholder default text is sent.
     */
    private void sendReceiptInMobile(String receiptMobile) {
        showProgress();
        String label = PreferenceManager.getDefaultSharedPreferences(this).getString("MYLABEL", "defaultStringIfNothingFound");

        Other_Txn_Type = PreferenceManager.getDefaultSharedPreferences(this).getString("OtherTransactionType", "defaultStringIfNothingFound");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String mPosTerminalID = prefs.getString("mPOSTerminalID", "");
        String CARDNumber = prefs.getString("T_CARDNO", "T. Card No");
        String AMOUNT = prefs.getString("T_Amount", "T. Amount");
        String DATE = prefs.getString("T_Date", "T. Date");
        String TIME = prefs.getString("T_TIME", "T. Time");
        String MODE = prefs.getString("T_Mode", "T. Mode");
        String TYPE = prefs.getString("T_TYPE", "T. Type");
        String EXPIRY = prefs.getString("T_Expiry", "CardExpiry");

        if (queue == null) queue = Volley.newRequestQueue(this);

        String url;
        String newUrl = "https://webapi.payments.example/api/MailConfig/SendReceiptSMS?";

        // Uri.encode escapes characters such as a leading plus sign, so an international number
        // reaches the server unchanged.
        final String SMOB = "sMobileNumber=" + Uri.encode(receiptMobile);
        final String SMESSAGETYPE = "&sMessageType=" + transactionMessage;
        final String SSTATUS = "&sStatus=" + MODE;
        final String SRRNUMBER = "&sRRNumber=" + rrNumber;
        final String SAMOUNT = "&dTransactionAmount=" + transactionAMOUNT;
        final String SAPPROVAL = "&sApprovalCode=" + approvalCode;
        final String SDATE = "&dtTransactionDate=" + transactionDate;

        if (queue == null) queue = Volley.newRequestQueue(this);
        url = newUrl + SMOB + SMESSAGETYPE + SSTATUS + SRRNUMBER + SAMOUNT + SAPPROVAL + SDATE;

        Log.e("madaAPi: ", url);

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();

                try {
                    JSONArray resultline = new JSONArray(response);
                    JSONObject jsonObject = resultline.getJSONObject(0);

                    final String status = jsonObject.getString("status");
                    final String responceCode = jsonObject.getString("responsecode");
                    final String message = jsonObject.getString("message");
                    final String returnedRRNumber = jsonObject.getString("rrnumber");
                    final String transactionNumber = jsonObject.getString("transactionNumber");
                    final String approvalCode = jsonObject.getString("approvalCode");
                    final String cashbackAmount = jsonObject.getString("cashBackAmount");

                    // Status "1" uploads the server's message; any other status uploads the
                    // accumulated mLogMessage. A missing response key skips both through the
                    // JSONException catch.
                    if (status.equals("1")) {
                        Toast.makeText(getApplicationContext(), "Response: " + message, Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getCurrentDate() + "|" + getCurrentTime() + " "
                                + TAG+"status: "+ status + "|";
                        sendLogRequest(mPosTerminalID,message , "Print Receipt sent to Mobile" );

                    } else {
                        Toast.makeText(getApplicationContext(),"Response: "+  message, Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getCurrentDate() + "|" + getCurrentTime() + " "
                                + TAG+"status: "+ status + "|";
                        sendLogRequest(mPosTerminalID,mLogMessage , "Print Receipt sent to Mobile" );


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();

                try {
                    // Timeout and no-connection are tested before NetworkError because
                    // NoConnectionError is a NetworkError subclass in Volley.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout)+ "|";
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error)+ "|";
                    } else if (error instanceof ServerError) {
                        Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_server)+ "|";
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_network)+ "|";
                    } else if (error instanceof ParseError) {
                        Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_parser)+ "|";
                    } else {
                        Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error)+ "|";
                    }
                    sendLogRequest(mPOSTerminalID,mLogMessage , context.getString(R.string.unknown_error)+error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();

                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        queue.add(request);
    }


    /**
     * A new SimpleDateFormat per call avoids sharing a formatter between threads. The pattern
     * gives a two-digit day, the full month name in the default locale and a four-digit year, in
     * UTC.
     */
    public static String getCurrentDate() {
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MMMM-yyyy");
        df1.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.util.Date today = Calendar.getInstance().getTime();

        return df1.format(today);
    }

    /**
     * Twelve-hour clock with an AM or PM marker, in UTC rather than device time, so it can differ
     * from the time shown on the device.
     */
    public static String getCurrentTime() {
        SimpleDateFormat df2 = new SimpleDateFormat("hh:mm a");
        df2.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.util.Date today = Calendar.getInstance().getTime();

        return df2.format(today);
    }

    /**
     * Posts logMessage for the terminal to the remote log over GET. logMessage must not be null,
     * since contains is called on it directly. It uses a throwaway RequestQueue of its own, so it
     * works even after the activity's shared queue has been stopped.
     */
    public void sendLogRequest(final String sTerminalNo, String logMessage, String logEvent) {
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        // Replace characters that would break the query string
        String newToken = logMessage;
        // Apart from these two substitutions the text is not URL-encoded. For example, "a&b's"
        // becomes "aampbsqs": the ampersand would otherwise start a new query parameter and the
        // quote is replaced as well.
        if (newToken.contains("&")) {
            newToken = newToken.replaceAll("&", "amp");
        }

        String url1 = "https://webapi.payments.example/api/ReadData/InsertLogForPosMobileAppFormBody?";

        final String sTerminalNo1 = "sTerminalNo=" + sTerminalNo;
        final String LogMessage = "&sLogMessage=" + newToken.replaceAll("'", "sq");
        // Request a string response from the provided URL.
        String newURl = url1 + sTerminalNo1 + LogMessage;

        StringRequest stringRequest1 = new StringRequest(Request.Method.GET, newURl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Stopping the private queue in both listeners ends its dispatcher threads
                        // once this single request has finished.
                        queue.stop();
                        Log.d("LoginActivity", "Login Response: " + response);
                        try {
                            JSONArray arr = new JSONArray(response);

                            JSONObject resultline = arr.getJSONObject(0);

                            final String status = resultline.getString("status");
                            final String message = resultline.getString("message");

                            // Both statuses only write to logcat; the result of the upload does
                            // not affect the screen.
                            if (status.equals("1")) {
                                Log.e(TAG, "Log Written: " + message);
                            } else {
                                Log.e(TAG, "Log Written: " + message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            // Errors here are shown and appended to mLogMessage but not uploaded again, so a
            // failing log endpoint cannot trigger further log requests.
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();

                try {
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout)+ "|";
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error)+ "|";
                    } else if (error instanceof ServerError) {
                        Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_server)+ "|";
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_network)+ "|";
                    } else if (error instanceof ParseError) {
                        Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.error_parser)+ "|";
                    } else {
                        Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                        mLogMessage = mLogMessage +  getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error)+ "|";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Add the request to the RequestQueue.
        queue.add(stringRequest1);
    }

    /**
     * Masks everything except the first four and last four characters. "1234567890123456" becomes
     * "1234********3456". Input of eight characters or fewer is returned unchanged, because no
     * index satisfies both bounds; null or empty input is returned as it is.
     */
    public static String hideCardNo(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return cardNo;
        }
        int length = cardNo.length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            if (i >= 4 && i < length - 4) {
                sb.append("*");
            } else {
                sb.append(cardNo.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Fetches the stored details of the current transaction by RR number, transaction number and
     * terminal ID, then hands them to presenter.printToSled together with receiptType. The
     * progress dialog is shown first and dismissed by whichever listener runs.
     */
    public void requestForPrint(String receiptType) {

        showProgress();

        String URL = "https://webapi.payments.example/api/ReadData/GetTransactionDetailsForPrint?";
        if (queue == null) queue = Volley.newRequestQueue(this);
        final String RR_NUMBER = "sRRNumber=" + rrNumber;
        final String T_NUMBER = "&sTransactionNumber=" + transactionNo;
        final String MDM_NUMBER = "&sTerminalNumber=" + mPOSTerminalID;

        String newURL = URL + RR_NUMBER + T_NUMBER + MDM_NUMBER;
        Log.e("madaAPi: ", newURL);
        Log.e("PrinterPresenter", "Log: " + transactionNo + "|" + rrNumber);

        request = new StringRequest(Request.Method.GET, newURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                Log.e("Response: ", response);
                // Only the exact text "[]" counts as no data. Any other empty or malformed body
                // reaches the parser, whose JSONException is caught, so nothing is printed and no
                // toast appears.
                if (response != null && response.equals("[]")) {
                    Toast.makeText(getApplicationContext(), "No Data found", Toast.LENGTH_SHORT).show();
                    mLogMessage = mLogMessage +  getCurrentDate() + "|" + getCurrentTime() + " "
                            + TAG+"status: |" ;
                    sendLogRequest(mPOSTerminalID,mLogMessage , "Print Receipt sent to Mobile" );
                } else {

                    try {
                        // Every field is read with getString, so one missing key aborts the whole
                        // model before printToSled; fields arrive as strings exactly as the server
                        // returns them.
                        PrinterDataModel printerDataModel1  = new PrinterDataModel();
                        JSONArray arr = new JSONArray(response);
                        JSONObject resultline = arr.getJSONObject(0);
                        printerDataModel1.setBankID(resultline.getString("bankID") );
                        printerDataModel1.setMerchantId(resultline.getString("merchantId") );
                        printerDataModel1.setTerminalId(resultline.getString("terminalId") );
                        printerDataModel1.setSystemTraceAuditNumber(resultline.getString("systemTraceAuditNumber") );
                        printerDataModel1.setRrnumber(resultline.getString("rrnumber") );
                        printerDataModel1.setTransactionType(resultline.getString("transactionType") );
                        printerDataModel1.setPrimaryAccNumber(resultline.getString("primaryAccNumber") );
                        printerDataModel1.setDateExpiration(resultline.getString("dateExpiration") );
                        printerDataModel1.setTransactionAmount(resultline.getString("transactionAmount") );
                        printerDataModel1.setCashbackAmount(resultline.getString("cashbackAmount") );
                        printerDataModel1.setApprovalCode(resultline.getString("approvalCode") );
                        printerDataModel1.setTransactionNo(resultline.getString("transactionNo") );
                        printerDataModel1.setTransactionDate(resultline.getString("transactionDate") );
                        printerDataModel1.setTransactionTime(resultline.getString("transactionTime") );
                        printerDataModel1.setCardType(resultline.getString("cardType") );
                        printerDataModel1.setTerminalNo(resultline.getString("terminalNo") );
                        printerDataModel1.setActionCode(resultline.getString("actionCode") );
                        printerDataModel1.setTransactionMode(resultline.getString("transactionMode") );
                        printerDataModel1.setCabcode(resultline.getString("cabcode") );
                        printerDataModel1.setTransactionStartDate(resultline.getString("transactionStartDate") );
                        printerDataModel1.setTransactionStartTime(resultline.getString("transactionStartTime") );
                        printerDataModel1.setTransactionEndDate(resultline.getString("transactionEndDate") );
                        printerDataModel1.setTransactionEndTime(resultline.getString("transactionEndTime") );
                        presenter.printToSled(printerDataModel1, receiptType);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This chain has no final else, so unlisted error types show no toast but still
                // reach the log call below. The log event text is the timeout string for every
                // error type.
                dismissProgress();
                try {
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(context, "" + context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(context, "" + context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(context, "" + context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(context, "" + context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(context, "" + context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    }
                    sendLogRequest(mPOSTerminalID,mLogMessage , context.getString(R.string.error_network_timeout));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        queue.add(request);
    }

    /**
     * Fetches reconciliation totals for the terminal, using the reconciliationDate and
     * reconRRNumber extras from the launching Intent. It fills currentReconDataModel and the
     * terminal lists, then calls presenter.printReconModel.
     */
    public void requestForReconciliationPrint() {

        //Initialize the Dialog

        showProgress();

        String RRNumberForRecon = "";
        String ReconciliationDateTo = "";

        if (queue == null) queue = Volley.newRequestQueue(this);
        String newURL = "https://api.terminals.example/api/ReadData/GetReconciliationDetailsForPrint?";

        final String T_NUMBER = "sTerminalNumber=" + mPOSTerminalID;
        // getIntent is called directly here, before the null-checked read below. A missing extra
        // is appended as the text null.
        final String RECON_DATE = "&dtReconciliationToDate=" + getIntent().getStringExtra("reconciliationDate");
        final String RR_NUMBER = "&sRRNumber=" + getIntent().getStringExtra("reconRRNumber");

        newURL = newURL + T_NUMBER + RECON_DATE + RR_NUMBER;

        try
        {
            // These locals are read only for the logcat line below; the URL has already been built
            // from the same extras.
            Intent i = getIntent();
            if(i != null) {
                ReconciliationDateTo = i.getStringExtra("reconciliationDate");
                RRNumberForRecon = i.getStringExtra("reconRRNumber");
            }
        }catch (Exception ex){ex.printStackTrace();}


        Log.e("madaAPi: ", newURL);
        Log.e("PrinterPresenter", "Recon:- RDate:RrrNumber: "+ReconciliationDateTo+ "|" + RRNumberForRecon);

        request = new StringRequest(Request.Method.GET, newURL,
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response: ", response);

                dismissProgress();

                // An exact "[]" body shows a toast and uploads the log with the mobile-receipt
                // event text; nothing is printed in that case.
                if (response != null && response.equals("[]")) {
                    Toast.makeText(getApplicationContext(), "No Data found", Toast.LENGTH_SHORT).show();
                    mLogMessage = mLogMessage +  getCurrentDate() + "|" + getCurrentTime() + " "
                            + TAG+"status: |" ;
                    sendLogRequest(mPOSTerminalID,mLogMessage , "Print Receipt sent to Mobile" );
                } else {

                    try {

                        JSONArray array = new JSONArray(response);
                        // The terminal lists are cleared on every response so totals from an
                        // earlier call do not mix with this one. currentReconDataModel and
                        // mDataList are not reset.
                        posTerminalDataModelList.clear();
                        posTerminalDetailsDataModelList.clear();

                        if(array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject jsonObject = array.getJSONObject(i);


                            if(jsonObject != null){
                                // Every array element writes into the same currentReconDataModel,
                                // so with several elements the header fields end up holding the
                                // last element's values.
                                currentReconDataModel.setBankID(jsonObject.getString("bankID"));
                                currentReconDataModel.setMerchantId(jsonObject.getString("merchantId"));
                                currentReconDataModel.setTerminalId(jsonObject.getString("terminalId"));
                                currentReconDataModel.setCabcode(jsonObject.getString("cabcode"));
                                currentReconDataModel.setTransactionType(jsonObject.getString("transactionType"));
                                currentReconDataModel.setActionCode(jsonObject.getString("actionCode"));
                                currentReconDataModel.setSystemTraceAuditNumber(jsonObject.getString("systemTraceAuditNumber"));
                                currentReconDataModel.setTransactionStartDate(jsonObject.getString("transactionStartDate"));
                                currentReconDataModel.setTransactionStartTime(jsonObject.getString("transactionStartTime"));
                                currentReconDataModel.setTransactionEndDate(jsonObject.getString("transactionEndDate"));
                                currentReconDataModel.setTransactionEndTime(jsonObject.getString("transactionEndTime"));
                                currentReconDataModel.setCardScheme(jsonObject.getString("cardScheme"));
                            }

                            JSONArray resultline = new JSONArray();
                            // getJSONArray throws JSONException when the key is absent or not an
                            // array. The outer catch then abandons the rest of the response, and
                            // printReconModel is not called.
                            resultline = jsonObject.getJSONArray("madaHost");
                            JSONObject madaHostObject = new JSONObject();

                            if(resultline.length() > 0) {
                                for (int j = 0; j > resultline.length(); j++) {
                                    madaHostObject = resultline.getJSONObject(i);
                                    if (madaHostObject != null) {
                                        currentReconDataModel.getMadaHost();
                                        madaHostDataModel.setAuthAdvTranAmount(madaHostObject.getString(""));
                                    }
                                }
                            }

                            resultline = new JSONArray();
                            // A missing posTerminal array aborts the whole parse like madaHost
                            // above; an empty one just adds no rows.
                            resultline = jsonObject.getJSONArray("posTerminal");
                            JSONObject posTerminalObject = new JSONObject();

                            if(resultline != null && resultline.length() > 0) {
                                for (int k = 0; k < resultline.length(); k++) {
                                    posTerminalObject = resultline.getJSONObject(k);
                                    // Each row gets a new model object, so the list entries stay
                                    // distinct. The inner catch lets a row with a missing key
                                    // still be added with the fields read before the failure.
                                    terminalDataModel = new POSTerminalDataModel();
                                    if (posTerminalObject != null) {
                                        try {
                                            terminalDataModel.setType(posTerminalObject.getString("type"));
                                            terminalDataModel.setDebitTranType(posTerminalObject.getString("debitTranType"));
                                            terminalDataModel.setDebitTranCount(posTerminalObject.getString("debitTranCount"));
                                            terminalDataModel.setDebitTranAmount(posTerminalObject.getString("debitTranAmount"));
                                            terminalDataModel.setCreditTranType(posTerminalObject.getString("creditTranType"));
                                            terminalDataModel.setCreditTranCount(posTerminalObject.getString("creditTranCount"));
                                            terminalDataModel.setCreditTranAmount(posTerminalObject.getString("creditTranAmount"));
                                            terminalDataModel.setCashBackTranType(posTerminalObject.getString("cashBackTranType"));
                                            terminalDataModel.setCashBackTranCount(posTerminalObject.getString("cashBackTranCount"));
                                            terminalDataModel.setCashBackTranAmount(posTerminalObject.getString("cashBackTranAmount"));
                                            terminalDataModel.setCashAdvTranType(posTerminalObject.getString("cashAdvTranType"));
                                            terminalDataModel.setCashAdvTranCount(posTerminalObject.getString("cashAdvTranCount"));
                                            terminalDataModel.setCashAdvTranAmount(posTerminalObject.getString("cashAdvTranAmount"));
                                            terminalDataModel.setAuthTranType(posTerminalObject.getString("authTranType"));
                                            terminalDataModel.setAuthAdvTranCount(posTerminalObject.getString("authAdvTranCount"));
                                            terminalDataModel.setAuthAdvTranAmount(posTerminalObject.getString("authAdvTranAmount"));
                                            terminalDataModel.setTotalCount(posTerminalObject.getString("totalCount"));
                                            terminalDataModel.setTotalAmount(posTerminalObject.getString("totalAmount"));
                                        }catch (Exception ex){ex.printStackTrace();}
                                    }
                                    // Rows accumulate across all array elements, because the list
                                    // is cleared only once before the outer loop.
                                    posTerminalDataModelList.add(terminalDataModel);
                                }
                            }

                            resultline = new JSONArray();
                            // A missing posTerminalDetails array aborts the parse; present rows
                            // are handled like posTerminal, one new object each.
                            resultline = jsonObject.getJSONArray("posTerminalDetails");
                            JSONObject posTerminalDetailsObjects = new JSONObject();

                            if(resultline != null && resultline.length() > 0) {
                                for (int l = 0; l < resultline.length(); l++) {
                                    posTerminalDetailsObjects = resultline.getJSONObject(l);
                                    terminalDetails = new POSTerminalDetailsDataModel();
                                    if (posTerminalDetailsObjects != null) {
                                        try {
                                            terminalDetails.setPurOfflineTranType(posTerminalDetailsObjects.getString("purOfflineTranType"));
                                            terminalDetails.setPurOfflineTranCount(posTerminalDetailsObjects.getString("purOfflineTranCount"));
                                            terminalDetails.setPurOfflineAmount(posTerminalDetailsObjects.getString("purOfflineAmount"));
                                            terminalDetails.setPurOnlineTranType(posTerminalDetailsObjects.getString("purOnlineTranType"));
                                            terminalDetails.setPurOnlineTranCount(posTerminalDetailsObjects.getString("purOnlineTranCount"));
                                            terminalDetails.setPurOnlineAmount(posTerminalDetailsObjects.getString("purOnlineAmount"));
                                            terminalDetails.setPurNaqcTranType(posTerminalDetailsObjects.getString("purNaqcTranType"));
                                            terminalDetails.setPurNaqcAmount(posTerminalDetailsObjects.getString("purNaqcAmount"));
                                            terminalDetails.setReversalTranType(posTerminalDetailsObjects.getString("reversalTranType"));
                                            terminalDetails.setReversalTranCount(posTerminalDetailsObjects.getString("reversalTranCount"));
                                            terminalDetails.setReversalAmount(posTerminalDetailsObjects.getString("reversalAmount"));
                                            terminalDetails.setRefundTranType(posTerminalDetailsObjects.getString("refundTranType"));
                                            terminalDetails.setRefundTranCount(posTerminalDetailsObjects.getString("refundTranCount"));
                                            terminalDetails.setRefundAmount(posTerminalDetailsObjects.getString("refundAmount"));
                                            terminalDetails.setPreAuthCompTranType(posTerminalDetailsObjects.getString("preAuthCompTranType"));
                                            terminalDetails.setPreAuthCompTranCount(posTerminalDetailsObjects.getString("preAuthCompTranCount"));
                                            terminalDetails.setPreAuthCompAmount(posTerminalDetailsObjects.getString("preAuthCompAmount"));
                                            terminalDetails.setTotalCount(posTerminalDetailsObjects.getString("totalCount"));
                                            terminalDetails.setTotalAmount(posTerminalDetailsObjects.getString("totalAmount"));
                                        }catch (Exception ex){ex.printStackTrace();}
                                    }
                                    posTerminalDetailsDataModelList.add(terminalDetails);
                                }
                            }


                        }

                            // Runs once after the loop, so a single reference to the shared model
                            // is appended per successful response; repeated calls append the same
                            // object again.
                            mDataList.add(currentReconDataModel);
                        }

                        // Called after a parsed non-empty body, but also when the parsed array has
                        // no elements; in that case the model is passed with whatever values it
                        // already holds.
                        presenter.printReconModel(currentReconDataModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                try {
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(context, "" + context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(context, "" + context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(context, "" + context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(context, "" + context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(context, "" + context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    }
                    // Every failure is uploaded with the unknown error text as its event,
                    // whichever branch above showed a toast.
                    sendLogRequest(mPOSTerminalID,mLogMessage , context.getString(R.string.unknown_error));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        queue.add(request);


    }

    /**
     * Sortable UTC timestamp with a 24-hour clock and no zone suffix, used to prefix most
     * mLogMessage entries.
     */
    public static String getLogDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.util.Date today = Calendar.getInstance().getTime();

        return df.format(today);
    }

    /**
     * Creates a new dialog on every call and overwrites preChecks, so a second call before
     * dismissal leaves the first dialog with no reference here. Back and outside touches do not
     * close it. The Cancel button only closes the dialog; any request in flight keeps running.
     */
    public void showProgress() {

        preChecks = new ProgressDialog(this);
        preChecks.setMessage("Please Wait..");
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getApplicationContext().getResources().getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        preChecks.show();
    }

    /**
     * Safe to call when no dialog was ever created or it is already closed, which lets several
     * listeners call it without coordination.
     */
    public void dismissProgress() {
        if (preChecks != null) {
            if (preChecks.isShowing()) {
                preChecks.dismiss();
            }
        }
    }

    /**
     * ButterKnife.bind attaches any annotated members of this holder to the activity's views; it
     * must run after setContentView, as onCreate does.
     */
    static class ViewHolder {
        ViewHolder(Activity activity) {
            ButterKnife.bind(this, activity);

        }
    }


}
