/*
 * Runs a two-step refund screen. Continue takes a transaction number and date, converts the date
 * from dd-MM-yyyy to yyyy-MM-dd and sends a GET lookup. The first matching record is kept in
 * fields and setForRefund reveals the refund amount field and the Refund button. Refund checks for
 * a default card reader, network, a non-empty amount and an amount not above the original, then
 * asks for a supervisor password. A password POST that returns non-empty data saves the record to
 * default shared preferences and hands over to the presenter. checkAdminPassword uses the request
 * queue that checkAuthorisedRefund creates, so the lookup must have run first.
 */
package com.aldalia.ui.admin.refund;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.aldalia.API;
import com.aldalia.R;
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.main.helper.Util;
import com.aldalia.utils.DateInputMask;
import com.dallemex.mpi.api.objects.Capability;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the refund amount field and the Refund button. onClick only
 * acts on the Refund button's id.
 */
public class AdminRefundActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = AdminRefundActivity.class.getSimpleName();

    private BluetoothDevice mBlueToothDevice;
    private boolean BluetoothAvailableDevice = false;
    BluetoothAdapter bluetoothAdapter;

    /**
     * Crash-screen settings filled in at the end of onCreate and passed to the handler installed
     * there.
     */
    TransferObject transferObject = new TransferObject();
    String mobile;
    /**
     * sm supplies the merchant id, email and mobile in onCreate; session supplies the username for
     * the password check. Both are built on the application context.
     */
    SessionManager sm;
    SessionManager session;
    int merchantId;
    /**
     * strRRNumber and strTransactionDate are set by Continue. dateApiFormat holds dd-MM-yyyy after
     * the intent prefill but yyyy-MM-dd after a lookup, and it is saved to preferences in that
     * second form. For example, 05-03-YYYY becomes YYYY-03-05.
     */
    String log, sURLMadaApi, transactionAmount, rrNumber, email, username, password, strRRNumber, transactionDate, strTransactionDate, strTransactionAmount, refundAmount, dateApiFormat;
    AlertDialog dialog;
    DatePickerDialog datePickerDialog;
    Context context;
    /**
     * Fields of the first record returned by the refund lookup. After a password match,
     * checkAdminPassword copies them into shared preferences.
     */
    String getTransactionAmount, getCardSequenceNumber, getTerminalToHostId, getTransactionNo;
    public ViewHolder viewHolder;
    private AdminRefundPresenter presenter;
    Util util;
    DateInputMask tw;
    String valid_date;
    /**
     * Running log text. Most steps overwrite it with a UTC timestamp and a step label. The
     * lookup's error listener appends to it before uploading it, and a log upload answered with
     * status 1 clears it.
     */
    String mLogMessage;
    private static final int REQUEST_PRE_CHECKS = 10002;
    /**
     * Shared by showProgress and showPreChecksProgress. Each call replaces the dialog, so the
     * dismiss methods close only the one created most recently.
     */
    private ProgressDialog preChecks;
    /**
     * Terminal id read from default shared preferences under mPOSTerminalID, or an empty string if
     * it was never stored. Every log upload sends it.
     */
    String sDeviceNo;
    /**
     * request holds the request built most recently. queue is created on the first lookup, reused
     * by the password check and stopped in onDestroy.
     */
    StringRequest request;
    RequestQueue queue;

    private TextWatcher mDateEntryWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String input = charSequence.toString();
            boolean isValid = false;
            if (input.length() == 2 && before == 0) {
                if (Integer.parseInt(input) >= 1 && Integer.parseInt(input) <= 12) {
                    input += "/";
                    viewHolder.et_Purchase_TranDate.setText(input);
                    viewHolder.et_Purchase_TranDate.setSelection(input.length());
                    isValid = true;
                }
            } else if (input.length() == 7 && before == 0) {
                String enteredYear = input.substring(3);
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                if (Integer.parseInt(enteredYear) >= currentYear) {
                    isValid = true;
                }
            } else if (input.length() == 7) {
                isValid = true;
            }
            if (!isValid) {
                viewHolder.et_Purchase_TranDate.setError("Enter a valid date: DD/MM/YYYY");
            } else {
                viewHolder.et_Purchase_TranDate.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. setContentView must run before the ViewHolder binds to the
        // activity, and viewHolder must exist before the intent values are written into its
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_refund);
        presenterSetUp();
        context = this;
        setUpToolbar(R.string.title_sales_reverse, true);
        mLogMessage = getLogDateTime() + "|" + TAG + "OnCreate Called  | ";
        session = new SessionManager(getApplicationContext());
        viewHolder = new ViewHolder(this);
        util = new Util();
        sm = new SessionManager(getApplicationContext());

        // The merchant id comes out of the session map as an object and is unboxed to int, so a
        // missing entry makes this line throw.
        merchantId = (int) sm.getMerchantId().get("merchantId");
        Log.e("PSA", "MerchantID" + merchantId);

        HashMap<String, String> user = sm.getUserEmailAndMobile();
        email = user.get("email");
        Log.e("PSA: ", "email: " + email);
        mobile = user.get("mobile");
        Log.e("PSA: ", "mobile: " + mobile);
        // The REFUND extra selects the mode. Only the value transaction pre-fills the form from
        // the rrNumber, TransactionDate and TransactionAmount extras; any other value leaves the
        // fields empty. Because equals is called on it, the extras bundle and this key must be
        // present.
        log = getIntent().getExtras().getString("REFUND");
        if (log.equals("transaction")) {
            rrNumber = getIntent().getExtras().getString("rrNumber");
            transactionDate = getIntent().getExtras().getString("TransactionDate");
            transactionAmount = getIntent().getExtras().getString("TransactionAmount");

            if (null != rrNumber && rrNumber.length() > 0) {
                viewHolder.edtRRNumber.setText(rrNumber);
            }
            if (null != transactionDate && transactionDate.length() > 0) {
                try {
                    // The incoming date is dd/MM/yyyy and is shown as dd-MM-yyyy, the layout
                    // checkAuthorisedRefund parses later: 05/03/YYYY becomes 05-03-YYYY. A parse
                    // failure is only printed and leaves the date field empty.
                    SimpleDateFormat initialFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = initialFormat.parse(transactionDate);

                    SimpleDateFormat changeDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    dateApiFormat = changeDateFormat.format(date);
                    viewHolder.et_Purchase_TranDate.setText(dateApiFormat);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != transactionAmount && transactionAmount.length() > 0) {
                viewHolder.et_Transaction_Amount.setText(transactionAmount);
            }
        }
        viewHolder.purchase_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, taken from the device clock and time zone.
                final Calendar mCalendar = Calendar.getInstance();
                int mYear = mCalendar.get(Calendar.YEAR); // current year
                int mMonth = mCalendar.get(Calendar.MONTH); // current month
                int mDay = mCalendar.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog = new DatePickerDialog(AdminRefundActivity.this,

                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the edit text
                                int month = monthOfYear + 1;
                                // monthOfYear comes from the picker zero-based, hence the +1. The
                                // month is padded to two digits but the day is not: day 5 in March
                                // gives 5-03-YYYY. checkAuthorisedRefund's dd-MM-yyyy parse still
                                // accepts the single-digit day.
                                viewHolder.et_Purchase_TranDate.setText(dayOfMonth + "-"
                                        + (month < 10 ? "0" + month : month) + "-"
                                        + year);


                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }


        });

        // Calls Is_Valid_date after every edit, including the setText calls made by the prefill
        // and the picker, so the field's error text is refreshed each time.
        viewHolder.et_Purchase_TranDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                Is_Valid_date(viewHolder.et_Purchase_TranDate);
            }
        });

        sDeviceNo = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mPOSTerminalID", "");
        Log.e("Reversal", "DEvice ID" + sDeviceNo);

        // Continue needs a non-empty transaction number and a non-empty date; either one missing
        // stops with a toast before any request. Only emptiness is checked here. The date's layout
        // is checked when checkAuthorisedRefund parses it.
        viewHolder.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogMessage = getLogDateTime() + "|" + TAG + "Button Continue clicked  | ";
                if (TextUtils.isEmpty(viewHolder.edtRRNumber.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Transaction Number is empty", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    strRRNumber = viewHolder.edtRRNumber.getText().toString();
                    if (TextUtils.isEmpty(viewHolder.et_Purchase_TranDate.getText().toString())){
                        Toast.makeText(getApplicationContext(), "Transaction Date is empty", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        strTransactionDate = viewHolder.et_Purchase_TranDate.getText().toString();
                        checkAuthorisedRefund();
                    }
                }
            }
        });

        // The activity's onClick acts only on btnRefund, so taps on the amount field fall through
        // without effect.
        viewHolder.etRefundAmount.setOnClickListener(this);
        viewHolder.btnRefund.setOnClickListener(this);

        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // Installs a process-wide default handler for uncaught exceptions on every thread,
        // replacing any default set before. It shows the crash screen configured above, with
        // MainActivity as its destination.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject));
    }

    public void Is_Valid_date(EditText editext) throws NumberFormatException {
        // Empty text shows an error and clears valid_date.
        if (editext.getText().toString().length() <= 0) {
            editext.setError("Accept number Only.");
            valid_date = null;
        } else if (valid_date != "dd/MM/yyyy") {
            editext.setError("Accepts DD/MM/YYYY Only.");
            valid_date = null;
        } else {
            editext.setError("");
            valid_date = editext.getText().toString();
        }
    }


    /**
     * Looks up the transaction to refund. The progress dialog opens first, and each outcome closes
     * it: a date parse failure, a response or an error. A non-empty JSON array passes its first
     * record to setForRefund.
     */
    private void checkAuthorisedRefund() {
        mLogMessage = getLogDateTime() + "|" + TAG + "checkAuthorisedRefund() clicked  | ";
        showProgress();
        try {
            // Converts dd-MM-yyyy to yyyy-MM-dd: 05-03-YYYY becomes YYYY-03-05. Text in any other
            // layout, such as dd/MM/yyyy, fails to parse and stops with the select-valid-date
            // toast, so no request is sent.
            SimpleDateFormat initialFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = initialFormat.parse(strTransactionDate);
            SimpleDateFormat changeDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            dateApiFormat = changeDateFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            Toast.makeText(getApplicationContext(), R.string.select_valid_date, Toast.LENGTH_SHORT).show();
            return;
        }
        // The transaction number is URL-encoded. The formatted date needs no encoding because it
        // contains only digits and hyphens.
        sURLMadaApi = "sRRNumber=" + Uri.encode(strRRNumber) + "&dtTransactionDate=" + dateApiFormat;
        // The queue is created once and then reused. checkAdminPassword adds to this same queue
        // without creating one.
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        String sURLMadaAppi = "https://api.paymenthost.example/api/Purchase/CheckTransactionNoForRefund?" + sURLMadaApi;
        Log.e("madaAPi: ", "GEtPreRefund: " + sURLMadaAppi);
        mLogMessage = getLogDateTime() + "|" + TAG + "API: " + sURLMadaAppi + " | ";

        (request = new StringRequest(Request.Method.GET, sURLMadaAppi,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLogMessage = getLogDateTime() + "|" + TAG + "onResponse() " + response + " | ";
                        dismissProgress();
                        try {
                            // An empty body or an empty array counts as no match. When several
                            // records come back only index 0 is read. getString throws
                            // JSONException for a missing key, which ends in the same toast as a
                            // malformed body.
                            if (!response.equals("[]") && !response.equals(null) && !response.equals("")) {
                                JSONArray array = new JSONArray(response);
                                JSONObject object = array.getJSONObject(0);
                                getTransactionAmount = object.getString("transactionAmount");
                                getCardSequenceNumber = object.getString("cardSequenceNumber");
                                getTerminalToHostId = object.getString("terminalToHostId");
                                getTransactionNo = object.getString("transactionNo");

                                // The amount from the record is passed in so it can replace
                                // whatever the prefill put in the amount field.
                                setForRefund(getTransactionAmount);


                            } else {
                                Toast.makeText(AdminRefundActivity.this, "Unknown Response OR JSON Format received from Host", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AdminRefundActivity.this, "Unknown Response OR JSON Format received from Host", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        // NoConnectionError is a kind of NetworkError in Volley, so it is tested
                        // first; otherwise it would end in the generic network branch. Each branch
                        // shows a toast, appends to mLogMessage and uploads it through
                        // sendLogRequest. Only the parse and unknown branches add the error's own
                        // text to the third argument.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                            mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout) + "|";
                            sendLogRequest(sDeviceNo, mLogMessage, context.getString(R.string.error_network_timeout));

                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                            mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error) + "|";
                            sendLogRequest(sDeviceNo, mLogMessage, context.getString(R.string.auth_failure_error));

                        } else if (error instanceof ServerError) {
                            Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                            mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_server) + "|";
                            sendLogRequest(sDeviceNo, mLogMessage, context.getString(R.string.error_server));

                        } else if (error instanceof NetworkError) {
                            Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                            mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network) + "|";
                            sendLogRequest(sDeviceNo, mLogMessage, context.getString(R.string.error_network));

                        } else if (error instanceof ParseError) {
                            Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                            mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_parser) + "|";
                            sendLogRequest(sDeviceNo, mLogMessage, context.getString(R.string.error_parser) + error);

                        } else {
                            Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                            mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error) + "|";
                            sendLogRequest(sDeviceNo, mLogMessage, context.getString(R.string.unknown_error) + error);

                        }
                    }
                }) {

            // Both overrides return empty maps, so this GET sends no extra headers and no body
            // parameters; everything travels in the query string.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        }).setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        queue.add(request);
    }

    /**
     * Moves the form to its second step. Continue is hidden, and the original amount, the refund
     * amount field and the Refund button are shown.
     */
    private void setForRefund(String getTransactionAmount) {
        mLogMessage = getLogDateTime() + "|" + TAG + "setForRefund: called | ";
        viewHolder.btnContinue.setVisibility(View.GONE);


        viewHolder.et_Transaction_Amount.setVisibility(View.VISIBLE);
        // An empty amount from the server keeps any value the prefill already put in the field.
        if (!TextUtils.isEmpty(getTransactionAmount)) {
            viewHolder.et_Transaction_Amount.setText(getTransactionAmount);
        }

        if (!TextUtils.isEmpty(viewHolder.et_Transaction_Amount.getText().toString())) {
            strTransactionAmount = viewHolder.et_Transaction_Amount.getText().toString();
        }
        viewHolder.etRefundAmount.setVisibility(View.VISIBLE);
        viewHolder.btnRefund.setVisibility(View.VISIBLE);
        viewHolder.etRefundAmount.setFocusable(true);
        // refundAmount is only taken from the field here when the field already has text, for
        // example when the lookup runs again after an amount was typed. Otherwise it keeps its
        // earlier value, which is null before any Refund click.
        if (!TextUtils.isEmpty(viewHolder.etRefundAmount.getText().toString())) {
            refundAmount = viewHolder.etRefundAmount.getText().toString();
        }

        // This line runs on every successful lookup. A view holds one focus listener, so each new
        // listener replaces the old one rather than stacking.
        viewHolder.etRefundAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) { // lost focus
                    String value = viewHolder.etRefundAmount.getText().toString();
                    if (value != null && value.length() > 0 && !value.contains(".")) {

                        // an amount without a decimal point is taken as minor units; two decimals keep
                        // it exact, so "1250" becomes "12.50" and the presenter's 1250 again
                        double v = Double.parseDouble(viewHolder.etRefundAmount.getText().toString()) * 0.01;
                        // Locale.ENGLISH keeps a point as the decimal separator whatever the
                        // device locale. The text then still parses, and the replace in onClick
                        // removes exactly that point.
                        viewHolder.etRefundAmount.setText(String.format(Locale.ENGLISH, "%.2f", v));
                    }
                }
            }
        });

        // Compares the two plain decimal values. A refund of 150 against a transaction of 100 sets
        // the alert text; otherwise a success toast shows and the alert view is hidden. Text that
        // does not parse as a number throws NumberFormatException here.
        if (refundAmount != null && this.getTransactionAmount != null) {
            double originAmt = Double.parseDouble(this.getTransactionAmount);
            double newAmt = Double.parseDouble(refundAmount);
            if (newAmt > originAmt) {

                viewHolder.txtRefundAlert.setText("Refund amount is higher than the Transaction amount");
                mLogMessage = getLogDateTime() + "|" + TAG + "Amount Alert: called | ";
            } else {
                Toast.makeText(AdminRefundActivity.this, R.string.msg_success, Toast.LENGTH_SHORT).show();
                viewHolder.txtRefundAlert.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void presenterSetUp() {
        // Runs first in onCreate, so the presenter exists before any activity result or capability
        // callback reaches it.
        presenter = new AdminRefundPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the presenter without filtering by request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Refund checks, in order, for a default card reader, network, a non-empty amount and an
        // amount not above the original. The first check that fails shows a toast and stops.
        int id = view.getId();

        if (id == R.id.btnRefund) {
            mLogMessage = getLogDateTime() + "|" + TAG + "Button Refund: Clicked | ";

            // checkDefaultDevice also selects the device it finds, so passing this check changes
            // the Bluetooth module's state.
            if (!checkDefaultDevice()) {
                Toast.makeText(AdminRefundActivity.this, R.string.msg_no_bluetooth_goto_setup, Toast.LENGTH_SHORT).show();
                return;

            } else if (!util.haveNetworkConnection(getApplicationContext())) {

                Toast.makeText(getApplicationContext(), "No connectivity, Please select wifi/mobile data for connectivity", Toast.LENGTH_SHORT).show();
                return;

            } else if (TextUtils.isEmpty(viewHolder.etRefundAmount.getText().toString())) {

                Toast.makeText(getApplicationContext(), "Enter amount", Toast.LENGTH_SHORT).show();
                return;

            } else {
                refundAmount = viewHolder.etRefundAmount.getText().toString();
                // compared in minor units, as the presenter reads the amount: "12.50" and "1250" are both 1250
                String minorAmount = refundAmount.replace(".", "");
                // Worked example for a transaction amount of 12.34: 12.34 * 100 is 1233.999...,
                // and Math.round makes it 1234. A refund of 12.34 becomes 1234 and passes; 12.35
                // becomes 1235 and is refused. The isEmpty check avoids parsing the empty text
                // left when the amount is only a point.
                if (!minorAmount.isEmpty() && Double.parseDouble(minorAmount) > Math.round(Double.parseDouble(getTransactionAmount) * 100)) {
                    viewHolder.txtRefundAlert.setText("Refund amount is higher than the Transaction amount");
                    return;
                }
                isAdminLoginSuccess();

            }
        }
    }
    /**
     * Asks for the supervisor password and checks it against the username stored in the session.
     */
    private void isAdminLoginSuccess() {
        mLogMessage = getLogDateTime() + "|" + TAG + "isAdminLoginSuccess: Called | ";
        HashMap<String, String> user = session.getUserDetails();
        String username = user.get("username");
        String role = user.get("role");

        AlertDialog.Builder builder = new AlertDialog.Builder(AdminRefundActivity.this);
        builder.setTitle("SUPERVISOR PASSWORD");
        builder.setMessage("Confirm your password");
        final EditText input = new EditText(AdminRefundActivity.this);
        input.setHint("Enter Password");
        // The password variation masks the typed characters in the field.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, not density-independent units.
        lp.setMargins(20, 10, 20, 10);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setIcon(R.drawable.ic_password);
        builder.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // handled by the button's own click listener so the dialog stays open on empty input
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        dialog = builder.create();
        dialog.show();
        // This must come after show(), because getButton returns null until the dialog has created
        // its buttons.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = input.getText().toString();
                        // Only the emptiness check trims. A password of spaces alone is refused,
                        // while any other password is sent exactly as typed.
                        if (TextUtils.isEmpty(input.getText().toString().trim())) {
                            Toast.makeText(getApplicationContext(), "Please enter your password", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            mLogMessage = getLogDateTime() + "|" + TAG + "Supervisor Password: Clicked | ";

                            checkAdminPassword(username, password);
                        }
                    }
                });
    }

    /**
     * POSTs the username and password as form parameters. A non-empty reply other than [] counts
     * as a match. The looked-up refund data is then saved to default shared preferences and the
     * presenter starts the contactless device check.
     */
    private void checkAdminPassword(String username, final String password) {
        mLogMessage = getLogDateTime() + "|" + TAG + "checkAdminPassword(): called | ";
        showProgress();
        String sURLLogin = "https://api.paymenthost.example/api/Purchase/GetLoginDetails";
        // the password is masked in everything that gets logged
        String sURLLoginLog = "https://api.paymenthost.example/api/Purchase/GetLoginDetails?uName=" + Uri.encode(username) + "&pass=****";
        Log.e(TAG, "Admin: " + sURLLoginLog);

        mLogMessage = getLogDateTime() + "|" + TAG + "Api: " + sURLLoginLog + " | ";

        // Uses the queue field that checkAuthorisedRefund sets up.
        request = new StringRequest(Request.Method.POST, sURLLogin,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLogMessage = getLogDateTime() + "|" + TAG + "response: " + response + " | ";
                        dismissProgress();
                        Log.e("ARA", "REsonse: " + response);
                        try {
                            // The reply body is not parsed. A match is judged only by the body
                            // being non-empty and not an empty array.
                            if (!response.equals("[]") && !response.equals(null) && !response.equals("")) {
                                Toast.makeText(getApplicationContext(), R.string.alert_password__match, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                // Each key gets its own apply call. apply updates the in-memory
                                // preferences at once, so all seven values can be read by the time
                                // onButtonCheckDeviceForContactless runs. refundTransDate holds
                                // yyyy-MM-dd, and refundRefundAmount holds the amount text as
                                // shown, for example 12.50.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("OtherTransactionType", "Refund").apply();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("refundTransAmount", strTransactionAmount).apply();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("refundCardSequenceNumber", getCardSequenceNumber).apply();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("refundTransDate", dateApiFormat).apply();
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("refundRefundAmount", refundAmount).apply();

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("refundTransToHostId", getTerminalToHostId).apply();

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("refundTransNo", getTransactionNo).apply();

                                mLogMessage = getLogDateTime() + "|" + TAG + "Transaction(): Called | ";
                                presenter.onButtonCheckDeviceForContactless();

                            } else {
                                Toast.makeText(AdminRefundActivity.this, R.string.alert_password_not_match, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error ends in the same login-failed toast, and unlike the
                        // lookup, nothing is uploaded to the log here.
                        dismissProgress();
                        System.out.println("volley Error .................");
                        Toast.makeText(getApplicationContext(), R.string.msg_login_failed, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // Volley form-encodes this map into the POST body. Both values are captured from this
            // call, so each check sends the username and the password typed for that click.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uName", username);
                params.put("pass", password);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        queue.add(request);
    }

    /**
     * Holds the nine views of the refund layout. ButterKnife.bind looks each annotated id up in
     * the activity's content view, so it needs setContentView to have run first.
     */
    class ViewHolder {
        @BindView(R.id.edtRRNumber)
        EditText edtRRNumber;

        @BindView(R.id.et_Purchase_TranDate)
        EditText et_Purchase_TranDate;

        @BindView(R.id.purchase_date)
        ImageView purchase_date;

        @BindView(R.id.et_Transaction_Amount)
        EditText et_Transaction_Amount;

        @BindView(R.id.btnContinue)
        Button btnContinue;

        @BindView(R.id.etRefundAmount)
        EditText etRefundAmount;

        @BindView(R.id.btnRefund)
        Button btnRefund;

        @BindView(R.id.preRefundLayout)
        LinearLayout preRefundLayout;

        @BindView(R.id.refundAlert)
        TextView txtRefundAlert;

        ViewHolder(Activity activity) {

            ButterKnife.bind(this, activity);
        }
    }

    /**
     * Uses the default PED device if there is one, and otherwise falls back to the default POS
     * device. Whichever is found becomes the Bluetooth module's selected device. Returns false
     * only when neither kind has a default.
     */
    private boolean checkDefaultDevice() {
        MiuraDevice defaultDevice = BluetoothModule.getInstance().getDefaultSelectedDevice(AdminRefundActivity.this, BluetoothDeviceType.PED);
        if (defaultDevice == null) {
            defaultDevice = BluetoothModule.getInstance().getDefaultSelectedDevice(AdminRefundActivity.this, BluetoothDeviceType.POS);
            if (defaultDevice == null) {
                return false;
            } else {
                BluetoothModule.getInstance().setSelectedDevice(defaultDevice);
                return true;
            }
        } else {
            BluetoothModule.getInstance().setSelectedDevice(defaultDevice);
            return true;
        }
    }

    private String changeDateFormat(String currentFormat, String requiredFormat, String dateString) {
        String result = "";

        if (dateString != null && dateString.length() != 0) {

            SimpleDateFormat formatterOld = new SimpleDateFormat(currentFormat, Locale.getDefault());
            SimpleDateFormat formatterNew = new SimpleDateFormat(requiredFormat, Locale.getDefault());
            Date date = null;
            try {
                date = formatterOld.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                result = formatterNew.format(date);
            }
        }
        return result;
    }

    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    public void showDescriptionError() {
        Toast.makeText(this, R.string.alert_description, Toast.LENGTH_LONG).show();
    }

    /**
     * The first capability whose name contains Contactless starts the contactless payment through
     * the presenter and returns at once. Names are skipped when null.
     */
    public void getCapabilities(ArrayList<Capability> capabilities) {
        ArrayList<String> list = new ArrayList<>();

        for (Capability capability : capabilities) {
            String name = capability.getName();
            if (capability.getName() != null) {
                if (name.contains("Contactless")) {
                    presenter.onButtonPaymentContactLess();
                    return;
                }
                list.add(name);
            }
        }
        // The list only ever receives names without Contactless in them, so once the loop ends
        // this test always passes and the message shows. An empty capability list ends here too.
        if (!list.contains("Contactless")) {
            showNoneContactlessMsg();
        }
    }

    /**
     * UTC timestamp for log lines, to the second and with no zone suffix. A new formatter is built
     * on each call, so callers never share one formatter's state.
     */
    public static String getLogDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        // Relies on preChecks having been created by one of the two show methods.
        dismissPreChecksProgress();
    }

    public void dismissPreChecksProgress() {
        preChecks.dismiss();
    }

    /**
     * Back and outside taps cannot close this dialog, only its Cancel button can. That Cancel
     * leaves the activity open, unlike the one in showProgress.
     */
    public void showPreChecksProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setTitle("Bluetooth Session");
        preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });

        preChecks.show();
    }

    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setMessage("Please Wait..");
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancel here also finishes the activity. It is the only way out of this dialog while a
        // lookup or password check is in flight.
        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.cancel), (dialogInterface, which) -> {
            dialogInterface.dismiss();
            finish();
        });
        preChecks.show();
    }

    public void dismissProgress() {
        // Safe to call before any dialog has been shown, because it checks for null first.
        if (preChecks != null) {
            preChecks.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers. The queues that sendLogRequest creates stop
        // themselves when their reply or error arrives.
        if (queue != null) queue.stop();
    }

    public String getAmount() {
        // Returns the field text unchanged: 1250 before the field loses focus, 12.50 after.
        return viewHolder.etRefundAmount.getText().toString();
    }

    /**
     * Uploads one log entry as a JSON body with the terminal number and the message, on a queue
     * built for this call alone. A reply whose first element has status 1 clears mLogMessage. Any
     * other status, or a reply that cannot be parsed, leaves it as it is.
     */
    public void sendLogRequest(final String sTerminalNo, final String sLogMessage, String mError) {

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        Log.e(TAG, "API: https://api.paymenthost.example/api/ReadData/InsertLogForPosMobileAppFormBody?|" + sDeviceNo + "|" + sLogMessage);

        StringRequest logRequest = new StringRequest(Request.Method.POST, "https://api.paymenthost.example/api/ReadData/InsertLogForPosMobileAppFormBody?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops the local queue of this upload, not the activity's shared queue
                        // field.
                        queue.stop();
                        try {
                            JSONArray jsonarray = new JSONArray(response);
                            JSONObject jsonobject = jsonarray.getJSONObject(0);
                            String status = jsonobject.getString("status");
                            String message = jsonobject.getString("message");

                            if (status.equals("1")) {
                                Log.e(TAG, "Log Written: " + message);
                                mLogMessage = "";
                            } else {
                                Log.e(TAG, "Log Written: " + message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                    }
                }
        ) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sTerminalNo", sTerminalNo);
                params.put("sLogMessage", sLogMessage);
                // On Android, getBytes with no argument encodes in UTF-8, the default charset.
                return new JSONObject(params).toString().getBytes();

            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON, replacing Volley's default form-encoded content type
                // so it matches what getBody produces.
                return "application/json";
            }
        };
        logRequest.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(logRequest);
    }
}
