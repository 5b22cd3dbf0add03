/*
 * Runs a purchase advice screen: the user enters an RR number, a transaction date, an approval
 * code and an amount, picks full or partial, and submits. Submitting checks the fields in a fixed
 * order, then sends a GET lookup with the RR number, date and approval code. A status "1" reply
 * supplies the original transaction amount and a terminal-to-host id; validatePurchaseAdvice
 * compares the amounts, writes the advice into default shared preferences and hands off to the
 * presenter for a contactless payment. Network failures show a toast and post the accumulated
 * mLogMessage through sendLogRequest, which empties that buffer only on success. The presenter
 * reaches back through the public show/dismiss methods and getCapabilities.
 */
package com.aldalia.ui.payment.purchaseadvice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.aldalia.API;
import com.aldalia.R;
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.MainActivity;
import com.dallemex.mpi.api.objects.Capability;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseAdvice extends BaseActivity {

    public static final String TAG = "PurchaseAdvice";
    /**
     * Created in onCreate after setContentView; every click handler reads its views through it.
     */
    private ViewHolder viewHolder;
    /**
     * Filled in at the end of onCreate and handed to the crash handler installed there.
     */
    TransferObject transferObject = new TransferObject();
    private PurchaseAdvicePresenter presenter;

    /**
     * Read once in onCreate and sent as the terminal number with every log report.
     */
    String mPOSTerminalID;
    /**
     * Used only for lookups and stopped in onDestroy; sendLogRequest builds its own queues
     * instead.
     */
    RequestQueue queue;
    /**
     * Holds the most recent lookup request; each submit replaces it.
     */
    StringRequest request;
    /**
     * Set to this activity in onCreate; the error listener and sendLogRequest use it for strings,
     * toasts and the log queue.
     */
    Context context;
    DatePickerDialog datePickerDialog;
    ImageView selectDate;

    /**
     * pAType is set on each submit, from whichever radio button is checked at that moment; the
     * validation branches compare it as an exact string.
     */
    String pAType,purchaseAmount,transactionAmount,terminalToHostId;
    /**
     * Boxed doubles that stay null until validatePurchaseAdvice parses a non-empty string, then
     * keep the last parsed value across submits.
     */
    Double paAmount, transAmount;
    private ProgressDialog pDialog;


    /**
     * Separate from pDialog; the presenter shows and closes it through showPreChecksProgress and
     * dismissPreChecksProgress.
     */
    private ProgressDialog preChecks;

    /**
     * Running log text: onCreate, the lookup and each error branch append to it, and it is emptied
     * only when a log post returns status "1", so a failed post resends the earlier entries next
     * time.
     */
    String mLogMessage = "";

    /**
     * Each annotated field is filled through ButterKnife.bind, which searches the activity's
     * content view, so construction has to follow setContentView.
     */
    static class ViewHolder {

        @BindView(R.id.purchase_date)
        ImageView purchase_date;

        @BindView(R.id.partialPA_RadioButton)
        RadioButton partialPA_RadioButton;

        @BindView(R.id.fullPA_RadioButton)
        RadioButton fullPA_RadioButton;

        @BindView(R.id.calendarViewLayout)
        LinearLayout calendarViewLayout;

        @BindView(R.id.edt_rr_number)
        EditText edt_rr_number;

        @BindView(R.id.et_Purchase_TranDate)
        EditText et_Purchase_TranDate;

        @BindView(R.id.edt_approvalCode)
        EditText edt_approvalCode;

        @BindView(R.id.btn_Purchase_Advice)
        Button btn_Purchase_Advice;

        @BindView(R.id.edt_approvalAmount)
        EditText edtApprovalAmount;

        ViewHolder(Activity activity) {
            ButterKnife.bind(this, activity);
        }
    }

    public static final int REQUEST_PURCHASE_ADVICE = 40999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piurchase_advice);

        mLogMessage += getLogDateTime()+"|"+TAG+"OnCreate() Called  | ";
        // Must come after setContentView, because the binding needs the inflated layout and throws
        // on any missing id.
        viewHolder = new ViewHolder(this);
        context = this;

        // The presenter exists before any listener below can fire, so validatePurchaseAdvice and
        // onActivityResult can rely on it.
        presenterSetUp();
        setUpToolbar("Sales Advice", true);

        // The literal is the fallback when the preference has never been written.
        mPOSTerminalID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mPOSTerminalID", "defaultStringIf");

        // TYPE_NULL keeps the keyboard from editing the date, so its text normally comes from the
        // date picker or the calendar popup.
        viewHolder.et_Purchase_TranDate.setInputType(InputType.TYPE_NULL);
        viewHolder.purchase_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each click and opens on the current day.
                final Calendar c = Calendar.getInstance();
                int mYear, mMonth, mDay;
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(PurchaseAdvice.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months count from 0, hence the +1; nothing is
                                // zero-padded, so month index 2 and day 5 give <year>-3-5.
                                viewHolder.et_Purchase_TranDate.setText(year + "-"
                                        + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Second route to the same date field: a CalendarView in a popup that is built anew on
        // each click.
        viewHolder.calendarViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) PurchaseAdvice.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                View containerView = layoutInflater.inflate(R.layout.calendar_view, null, false);
                // The 400 height passed here is replaced by 670 two lines below; 600 stays the
                // width.
                final PopupWindow popupWindow = new PopupWindow(containerView, 600, 400);
                popupWindow.setContentView(containerView);
                popupWindow.setHeight(670);
                // With outside touches disabled, a tap outside does not close the popup; choosing
                // a day is what dismisses it.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                CalendarView calendarView = containerView.findViewById(R.id.calendarView);
                calendarView.setBackgroundColor(Color.WHITE);
                calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                        popupWindow.dismiss();
                        Log.d("date selected", "date selected "+year+" "+month+" "+day);
                        // Writes the same unpadded year-month-day text as the date picker, with
                        // the same +1 on the month.
                        viewHolder.et_Purchase_TranDate.setText(year+"-"+(month+1)+"-"+day);

                    }
                });
                // Shown centred, then shifted 7 px right and 210 px down.
                popupWindow.showAtLocation(containerView, Gravity.CENTER, 7, 210);
            }
        });

        viewHolder.btn_Purchase_Advice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, each with its own toast, in this order: RR
                // number, date, approval code, zero amount, empty amount.
                if (TextUtils.isEmpty(viewHolder.edt_rr_number.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.alert_valid_rr_number, Toast.LENGTH_LONG)
                            .show();
                } else {
                    String rrNumber = viewHolder.edt_rr_number.getText().toString();
                    if (TextUtils.isEmpty(viewHolder.et_Purchase_TranDate.getText().toString())) {
                        Toast.makeText(getApplicationContext(), R.string.alert_valid_transaction_date, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        String transactionDate = viewHolder.et_Purchase_TranDate.getText().toString();
                        if (TextUtils.isEmpty(viewHolder.edt_approvalCode.getText().toString())) {
                            Toast.makeText(getApplicationContext(), R.string.alert_approval_code, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            String approvalCode = viewHolder.edt_approvalCode.getText().toString();
                            // String.matches needs the whole string to match, so this rejects
                            // every zero such as "0", "00" or "0.00". Values such as "0.5" pass.
                            if (viewHolder.edtApprovalAmount.getText().toString().equals("0") || viewHolder.edtApprovalAmount.getText().toString().matches("0+\\.?0*|\\.0+")) {
                                Toast.makeText(getApplicationContext(), R.string.alert_valid_amount, Toast.LENGTH_SHORT).show();
                            } else {
                                viewHolder.edtApprovalAmount.getText().toString();
                                // An empty field passes the zero test above, since both patterns
                                // need at least one 0, and is caught here instead.
                                if (TextUtils.isEmpty(viewHolder.edtApprovalAmount.getText().toString())) {
                                    Toast.makeText(getApplicationContext(), R.string.alert_advice_amount, Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    String approvalAmount = viewHolder.edtApprovalAmount.getText().toString();
                                    // Any state other than Full being checked, including neither
                                    // button checked, submits as Partial.
                                    if(viewHolder.fullPA_RadioButton.isChecked()){
                                        pAType = "Full";
                                    } else {
                                        pAType = "Partial";
                                    }
                                    // Only the RR number, date and approval code go into the URL;
                                    // the amount is carried into the response listener, and the
                                    // type is read back from the pAType field.
                                    requestForPurchaseAdvice(transactionDate, rrNumber, approvalCode, pAType, approvalAmount);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Catching Exception
        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // Replaces the process-wide handler for uncaught exceptions on every thread, using the
        // texts and colours set above; each onCreate installs a fresh one tied to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(PurchaseAdvice.this, transferObject));

    }

    private void initView() {

    }

    /**
     * Starts the lookup and lets its callbacks drive the rest of the flow; the progress dialog
     * shown first is hidden in both the success and the error listener.
     */
    private void requestForPurchaseAdvice(final String transactionDate, final String rrNumber,
                                          final String approvalCode, final String paType, final String approvalAmount) {
        showProgressDialog();
        mLogMessage += getLogDateTime()+" "+TAG+"requestForPurchaseAdviceCalled|";
        // The RequestQueue is created on the first call and kept for later ones.
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        // Each value goes through Uri.encode, so spaces or '&' in the input cannot break the query
        // string.
        String url = "https://webapi.payments.example/api/Purchase/CheckRRNoForPur?sRRNumber=" + Uri.encode(rrNumber) +
                "&dtTransactionDate=" + Uri.encode(transactionDate) + "&ApprovalCode=" + Uri.encode(approvalCode);
        Log.e(TAG + ": ", "API: " + url);
        mLogMessage += getLogDateTime()+" "+TAG+"API: " + url+"|";

        // Volley delivers these callbacks on the main thread, so the listeners touch toasts and
        // fields directly.
        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // response
                hidePDialog();
                mLogMessage += getLogDateTime()+" "+TAG+"onResponse" + response +"|";

                try {
                    // An empty array or an empty body counts as an unknown reply; only element 0
                    // of the array is ever read.
                    if (!response.equals("[]") && !response.equals(null) && !response.equals("")) {
                        JSONArray bodyArray = new JSONArray(response);
                        JSONObject resp = bodyArray.getJSONObject(0);
                        String status = resp.getString("status");
                        // Any missing key makes getString throw JSONException. It shows the
                        // unknown-response toast, and no validation runs.
                        if(status.equals("1")) {
                            transactionAmount = resp.getString("transactionAmount");
                            resp.getString("cardSequenceNumber");
                            // Kept in fields so validatePurchaseAdvice and its preference writes
                            // can read them.
                            terminalToHostId = resp.getString("terminalToHost_Id");

                            Toast.makeText(getApplicationContext(), "Response: Success", Toast.LENGTH_LONG).show();
                            validatePurchaseAdvice(transactionAmount, approvalAmount);
                        } else {
                            Toast.makeText(getApplicationContext(), "Response: Failed", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PurchaseAdvice.this, "Unknown Response OR JSON Format received from Host",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PurchaseAdvice.this, "Unknown Response OR JSON Format received from Host",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() { // error
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                mLogMessage += getLogDateTime()+"onErrorResponse: " + url +"|";

                // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it
                // has to be tested first to get the timeout message instead of the generic network
                // one.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout),
                            Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+context.getString(R.string.error_network_timeout)+"|";
                    // Each branch posts the whole accumulated mLogMessage, which already includes
                    // the line just appended.
                    sendLogRequest(mPOSTerminalID,mLogMessage,
                            context.getString(R.string.error_network_timeout));

                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error),
                            Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+context.getString(R.string.auth_failure_error)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,
                            context.getString(R.string.auth_failure_error));
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server),
                            Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+context.getString(R.string.error_server)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,
                            context.getString(R.string.error_server));
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network),
                            Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+context.getString(R.string.error_network)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,
                            context.getString(R.string.error_network));
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser),
                            Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+context.getString(R.string.error_parser)+"|";
                    // Parse and unknown errors also append the error's string form to the message
                    // argument.
                    sendLogRequest(mPOSTerminalID,mLogMessage,
                            context.getString(R.string.error_parser) + error);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error),
                            Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+context.getString(R.string.unknown_error)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,
                            context.getString(R.string.unknown_error) + error);

                }
            }
        }) {
            // Both overrides return empty maps, so the request carries nothing beyond its query
            // string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        // Each attempt waits API.MY_SOCKET_TIMEOUT_MS, with Volley's default retry count and
        // backoff multiplier; a timeout on the last attempt reaches onErrorResponse as a
        // TimeoutError.
        int socketTimeout = API.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);

        // The queue runs the request asynchronously, so this method returns at once with the
        // dialog still showing.
        queue.add(request);

    }

    /**
     * Parses both amounts and checks them against pAType. On success it writes four preference
     * keys, then starts the contactless payment. A NumberFormatException saves nothing and shows
     * the amount error.
     */
    private void validatePurchaseAdvice(String transactionAmount, String approvalAmount) {

        try {
            // An empty string leaves the earlier value in place, which is null on the first
            // submit.
            if (!TextUtils.isEmpty(transactionAmount)) {
                transAmount = Double.parseDouble(transactionAmount);
            }

            if (!TextUtils.isEmpty(approvalAmount)) {
                paAmount = Double.parseDouble(approvalAmount);
            }

            // Double.equals compares the parsed values exactly, so "100" and "100.00" both become
            // 100.0 and pass, while 100.01 against 100 fails.
            if (pAType.equals("Full") && !paAmount.equals(transAmount)) {
                Toast.makeText(this, "Not a Valid Amount", Toast.LENGTH_LONG).show();
                return;
            }
            if (pAType.equals("Partial") && paAmount <= transAmount) {
                Toast.makeText(this, "Not a Valid Amount", Toast.LENGTH_LONG).show();
                return;
            }
            // Each apply updates the in-memory preferences at once and writes to disk later, so
            // all four values are readable by the time the presenter is called below.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("OtherTransactionType", "PurchaseAdvice").apply();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PurchaseAdvice_Amount", approvalAmount).apply();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PurchaseAdvice_TerminalToHostId", terminalToHostId).apply();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PurchaseAdvice_Type", pAType).apply();
            presenter.onButtonPaymentContactLess();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showAmountError();
        }

    }

    /**
     * The dialog is created only when pDialog is null, and shown on every call.
     */
    private void showProgressDialog() {
        if (null == pDialog) {
            pDialog = new ProgressDialog(this);
            pDialog.setTitle("Purchase Advice");
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancel dismisses the dialog and finishes the activity, and onDestroy then stops the
            // lookup queue.
            pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialogInterface, which) -> {
                dialogInterface.dismiss();
                finish();
            });
        }
        pDialog.show();
    }

    private void hidePDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void presenterSetUp() {
        // Called from onCreate before any listener is wired.
        presenter = new PurchaseAdvicePresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops only the lookup queue; each queue from sendLogRequest stops itself in its own
        // listeners.
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, and the presenter decides what to
        // handle.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the raw field text, unparsed and untrimmed, and possibly empty.
     */
    public String getAmount() {
        return viewHolder.edtApprovalAmount.getText().toString();
    }

    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    /**
     * The first capability whose name contains "Contactless" triggers the presenter's contactless
     * call, once. The warning appears when no name contains "Contactless".
     */
    public void getCapabilities(ArrayList<Capability> capabilities) {

        String name;
        ArrayList<String> allCapabilities = new ArrayList<>();
        // Entries with a null name are skipped, and a name counts as a match when it contains
        // "Contactless" anywhere, such as inside a longer label.
        for (Capability capability : capabilities) {
            name = capability.getName();
            if (capability.getName() != null) {
                if (name.contains("Contactless")) {
                    presenter.onButtonPaymentContactLess();
                    return;
                }
                allCapabilities.add(name);
            }
        }

        if (!allCapabilities.contains("Contactless")) {
            showNoneContactlessMsg();
        }

    }

    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        // Also closes the pre-check dialog, if one has been created.
        dismissPreChecksProgress();
    }

    /**
     * Created on the first call and shown on every call, like pDialog. Its cancel button only
     * dismisses the dialog and leaves the screen open.
     */
    public void showPreChecksProgress() {
        if (null == preChecks) {
            preChecks = new ProgressDialog(this);
            preChecks.setTitle("Bluetooth Session");
            preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
            preChecks.setCancelable(false);
            preChecks.setIndeterminate(true);
            preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialogInterface, which) -> {
                // Only this dialog is closed; unlike pDialog's cancel, the activity stays open.
                dialogInterface.dismiss();

            });
        }
        preChecks.show();
    }

    public void dismissPreChecksProgress() {
        // Has no effect when the dialog was never created.
        if (null != preChecks) {
            preChecks.dismiss();
        }
    }

    /**
     * A new SimpleDateFormat is made on each call so no formatter state is shared; the result is
     * in UTC with no zone suffix, shaped yyyy-MM-ddTHH:mm:ss.
     */
    public static String getLogDateTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Posts the log with a queue of its own, stopped in whichever listener fires, so each report
     * starts and stops its own dispatchers.
     */
    public void sendLogRequest(String sTerminalNo, String sLogMessage, String errorMessage){
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest( Request.Method.POST,
                "https://webapi.payments.example/api/ReadData/InsertLogForPosMobileAppFormBody?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        JSONArray bodyArray = null;
                        try {
                            bodyArray = new JSONArray(response);
                            JSONObject resp = bodyArray.getJSONObject(0);
                            String status = resp.getString("status");
                            String message = resp.getString("message");
                            // Status "1" empties mLogMessage so the next report starts fresh; any
                            // other status keeps the text for the next send.
                            if(status.equals("1")){
                                Log.e(TAG, "Log Written: "+message);
                                mLogMessage = "";
                            } else {
                                Log.e(TAG, "Log Written: "+message);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sTerminalNo", sTerminalNo);
                params.put("sLogMessage", sLogMessage);
                // The body is a JSON object with the two parameters, turned into bytes with the
                // platform default charset by getBytes().
                return new JSONObject(params).toString().getBytes();
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Uses the same timeout and retry settings as the lookup request.
        request.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }


}
