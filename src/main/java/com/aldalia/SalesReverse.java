/*
 * Shows the terminal's most recent sale, fetched from the host, and lets the user ask the host to
 * reverse it within one minute of the sale, timed against the host's clock. onCreate reads the
 * terminal id and starts requestLastTransactionData, whose reply fills the labels and feeds
 * setCountDownTimer; that timer sets and clears checkReversalAllowed, which the reversal button
 * checks along with checkDefaultDevice before calling requestForReversal. A reply flagged "1"
 * disables the button, shows the reply's text on the paired card device through openDevice and
 * arms the print button. Network failures are appended to the shared mLogMessage buffer and posted
 * with sendLogRequest, which empties the buffer when the log service answers status "1".
 */
package com.aldalia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.printsled.PrinterSledActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.utils.DisplayTextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesReverse extends BaseActivity implements SalesReversePresenter.salesRev {

    public static final String TAG = "SalesReverse";
    /**
     * Shared device manager, used only by showTextOnDevice to put text on the connected device's
     * display.
     */
    private static final MiuraManager MIURA_MANAGER = MiuraManager.getInstance();
    SessionManager sm;
    int merchantId;
    RequestQueue queue;
    /**
     * Filled from the last-transaction reply and reused to build the reversal query and the print
     * extras; mPOSTerminalID starts from preferences and is then replaced by the reply's device
     * serial.
     */
    String sURLMadaApi, sTransactionNo, sTransactionAmount, sTransactionDate, sTransactionMode, mPOSTerminalID, sTransactionHostId, serverDateTime;
    StringRequest request;
    String sTransactionType, sCardSequenceNumber;
    TextView etalblTranNo, etalblTranDate, etalblTranAmount, etalblTranType, etalblTranId, etalblCardNo, timerCountdown;
    Button btnRevice, btnPintReversal;
    Context context;
    private ProgressDialog preChecks;
    TransferObject transferObject = new TransferObject();

    /**
     * Gate for the reversal button: false until the host's reply starts a countdown, set false
     * again when the window has passed, when the countdown ends, or after a successful reversal.
     */
    private boolean checkReversalAllowed = false;
    /**
     * Kept so onDestroy can cancel it and stop ticks writing to the label after the screen is
     * gone.
     */
    CountDownTimer timerExceeds;
    /**
     * Running pipe-separated trace of this screen's steps and replies; each failure sends the
     * whole buffer, and it is emptied only when the log service answers status "1".
     */
    String mLogMessage = "";

    private SalesReversePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_reverse);
        // Logged before anything else, so the trace starts even if setup fails later.
        mLogMessage += getLogDateTime()+"|"+TAG+"OnCreate() Called  | ";
        context = this;
        presenterSetUp();
        setUpToolbar(R.string.title_sales_reverse, true);
        sm = new SessionManager(getApplicationContext());
        merchantId = sm.getMerchantId().get("merchantId");
        Log.e("PSA", "MerchantID" + merchantId);
        sm.getUserEmailAndMobile();
        etalblTranNo = findViewById(R.id.et_lbl_sale_lblTranNo);
        etalblTranDate = findViewById(R.id.et_sale_lblTranDate);
        etalblTranAmount = findViewById(R.id.et_sale_lblTranAmount);
        etalblTranType = findViewById(R.id.et_sale_lblTranType);
        btnPintReversal = findViewById(R.id.btnPintReversal);
        timerCountdown = findViewById(R.id.timerCountdown);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With no saved terminal id, the placeholder default goes into the lookup query, and the
        // host reply decides what comes back.
        mPOSTerminalID = pref.getString("mPOSTerminalID", "defaultStringIf");
        Log.e("Reversal", "Terminal ID: " + mPOSTerminalID);
        btnRevice = findViewById(R.id.btn_sale_Revice);

        // The lookup runs before the click listeners are attached; until its reply starts a
        // countdown, checkReversalAllowed stays false and a click only shows the timed-out
        // message.
        requestLastTransactionData();


        btnRevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time window is checked before the device, so a late click reports the
                // timeout even when no device is paired.
                if (!checkReversalAllowed){
                    Toast.makeText(getApplicationContext(),R.string.alert_timed_out, Toast.LENGTH_SHORT).show();
                }else if (!checkDefaultDevice()) {
                    Toast.makeText(getApplicationContext(), R.string.alert_no_device, Toast.LENGTH_SHORT).show();
                }else {
                    requestForReversal();
                }

            }
        });
        // This first listener only logs and calls setButtonForPrint, which replaces it; so after a
        // reversal the print button is already armed, and otherwise the first click just arms it
        // and a second click starts printing.
        btnPintReversal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogMessage += getLogDateTime()+"|"+TAG+"Button Reversal(): Called | ";
                setButtonForPrint();
            }
        });

        //restart activity after exception
        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // Installed last, after transferObject is set up, so an uncaught crash shows the
        // configured screen and restarts into MainActivity.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject));
    }

    private void requestLastTransactionData() {
        mLogMessage += getLogDateTime()+"|"+TAG+"requestLastTransactionData() Called  | ";
        showProgress();
        // Created lazily and shared with requestForReversal; onDestroy stops it.
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        String url = "https://webapi.payments-host.example/api/Purchase/GetLastTransactionForSales?iTerminalId=" + mPOSTerminalID;
        Log.e("madaAPi: ", "GEtLastTrans: " + url);
        mLogMessage += getLogDateTime()+"|"+TAG+"API: "+url+" | ";

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                mLogMessage += getLogDateTime()+"|"+TAG+"onResponse: "+response+" | ";
                dismissProgress();

                // An empty array or empty body means the host has no sale for this terminal; the
                // labels stay blank and no countdown starts.
                if (response.equals("[]") || response.equals(null) || response.equals("")) {
                    Toast.makeText(SalesReverse.this, "Unknown Response OR JSON Format received from Host", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the first element of the array is used, even if the host returns
                        // several sales.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        sTransactionType = jsonObject.getString("transactionType");
                        sTransactionMode = jsonObject.getString("transactionMode");
                        sTransactionAmount = jsonObject.getString("transactionAmount");
                        sTransactionDate = jsonObject.getString("transactionDate");
                        sTransactionHostId = jsonObject.getString("terminalToHostId");
                        sCardSequenceNumber = jsonObject.getString("cardSequenceNumber");
                        // From here on the device serial from the reply stands in for the terminal
                        // id in the reversal query and in log uploads.
                        mPOSTerminalID = jsonObject.getString("miuraDeviseSno");
                        sTransactionNo = jsonObject.getString("transactionNo");
                        serverDateTime = jsonObject.getString("serverDatetime");

                        etalblTranNo.setText(sTransactionNo);
                        etalblTranAmount.setText(sTransactionAmount);
                        etalblTranType.setText(sTransactionType);
                        if (sTransactionDate != null) {
                            try {

                                etalblTranDate.setText(sTransactionDate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String s = String.format(sTransactionDate);
                        // The sale time and the host's current time decide whether a reversal
                        // window is still open.
                        setCountDownTimer(s,serverDateTime);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SalesReverse.this, "Unknown Response OR JSON Format received from Host", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before the NetworkError branch to get the timeout message.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.error_network_timeout));

                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.auth_failure_error)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.auth_failure_error));
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.error_server)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.error_server));
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.error_network)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.error_network));
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.error_parser)+"|";
                    // Parse and unknown errors append the error's own text to the status passed to
                    // sendLogRequest, while the other branches pass only the message.
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.error_parser)+ volleyError);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.unknown_error)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.unknown_error)+ volleyError);
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Uses the app's socket timeout with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(API.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Works out how much of the one-minute window is left by comparing the sale time with the
     * host's time, both read with the same pattern in the device's time zone so any offset cancels
     * out. Example: sale at 10:00:00 and host at 10:00:20 give a deadline of 10:01:00 and a 40000
     * ms countdown; a host time of 10:01:05 is past the deadline, so the else branch blocks
     * reversal at once.
     */
    private void setCountDownTimer(String date,String serverDate) {
        mLogMessage += getLogDateTime() + "|" + TAG + "setCountDownTimer: " + date +" | ";
        long transactionMilliSeconds = 0, milliseconds = 0;
        // stays MAX_VALUE, so no countdown starts, when the host's time is missing or unreadable
        long serverMilliSeconds = Long.MAX_VALUE;
        // Set true up front; only the else branch below, or the timer's onFinish, turns it off
        // again.
        checkReversalAllowed = true;

        // If the sale date is null or fails to parse, milliseconds stays 0, and no real host time
        // is below 0, so the window counts as closed.
        if (date != null) {
            try {
                // parse reads only the leading date and time and ignores any trailing fraction or
                // zone text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date dt = sdf.parse(date);

                System.out.println("transactionDate : " + date);

                transactionMilliSeconds = dt.getTime();

                // reversal is allowed for one minute after the transaction
                milliseconds = dt.getTime() + ( 60 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (serverDate != null) {
            try {
                // reads the time to the second, with or without the milliseconds after it
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date sd = sdf.parse(serverDate);

                System.out.println("serverDate : " + serverDate);
                serverMilliSeconds = sd.getTime();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // A countdown runs only when the host's time is still before the deadline.
        if (serverMilliSeconds < milliseconds) {

            long millisUntilFinished = milliseconds - serverMilliSeconds;
            System.out.println("transactionMilliSeconds : " + transactionMilliSeconds);
            System.out.println("milliseconds : " + milliseconds);
            // Ticks once a second for the time left and shows it as mm:ss, or h:mm:ss when an hour
            // or more remains.
            timerExceeds = new CountDownTimer(millisUntilFinished, 1000) {

                @Override
                public void onTick(long leftTimeInMilliseconds) {
                    System.out.println("millisUntilFinished : " + leftTimeInMilliseconds);
                    // Seconds are taken modulo 60, while minutes and hours are whole counts.
                    // Example: 40000 ms gives 40 seconds, 0 minutes and 0 hours, shown as "00:40".
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(leftTimeInMilliseconds) % 60;

                    System.out.println(leftTimeInMilliseconds + " Milliseconds = " + seconds + " Seconds");

                    long minutes = TimeUnit.MILLISECONDS.toMinutes(leftTimeInMilliseconds);
                    System.out.println(leftTimeInMilliseconds + " Milliseconds = " + minutes + " Minutes");

                    long hours = TimeUnit.MILLISECONDS.toHours(leftTimeInMilliseconds);
                    System.out.println(leftTimeInMilliseconds + " Milliseconds = " + hours + " Hours");
                    String sec = "";
                    String min = "";
                    String hour ="";

                    // Pads single-digit seconds, so 5000 ms shows "00:05" and not "00:5".
                    if (seconds < 10){
                        sec = "0"+seconds;
                    }else
                        sec = seconds+"";

                     if(hours > 0)
                        hour = hours+":";

                    if (minutes > 60){
                        min = minutes%60 + ":";
                    }else  if (minutes < 60){
                        min = minutes%60 + ":";

                        // Pads single-digit minutes the same way, so the one-minute window always
                        // shows two-digit minutes.
                        if (minutes < 10){
                            min = "0"+minutes+":";
                        }
                    }
                    timerCountdown.setText(hour+min+sec);

                }

                @Override
                public void onFinish() {
                    // this function will be called when timer is finished
                    checkReversalAllowed = false;

                    timerCountdown.setText("00:00");

                }
            }.start();
        }else {
            // The window had already passed when the screen opened.
            checkReversalAllowed = false;
            timerCountdown.setText("00:00");
        }

        // The countdown label can read "00:00" only when the else branch has just written it, so
        // the button is dimmed and made unclickable only when the window was over on arrival.
        if (timerCountdown.getText().toString() != null && timerCountdown.getText().toString().equals("00:00")){

            btnRevice.setAlpha(0.5f);

            btnRevice.setClickable(false);
        }

    }

    @Override
    protected void presenterSetUp() {
        presenter = new SalesReversePresenter(this);
    }

    /**
     * Sends the reversal request for the sale loaded earlier; it relies on
     * requestLastTransactionData having filled the mode, host id and terminal fields.
     */
    private void requestForReversal() {
        mLogMessage += getLogDateTime() + "|" + TAG + "requestForReversal(): Called | ";
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        // Built from the fields captured from the last-transaction reply plus the session's
        // merchant id.
        sURLMadaApi = "&sTransactionType=Reversal&sTransactionMode=" + sTransactionMode + "&sTerminalno=" + mPOSTerminalID + "&TerminalStatus=" + "&sMerchantId=" + merchantId + "&sTerminalToHostId=" + sTransactionHostId;
        String url = "https://webapi.payments-host.example/api/Purchase/InsertReversalRequest?" + sURLMadaApi;
        Log.e("madaAPi: ", "API REversal: " + url);
        mLogMessage += getLogDateTime() +"|"+TAG+"API(): "+url+" | ";

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLogMessage += getLogDateTime()+"|"+TAG+"onResponse(): "+response+" | ";

                // "[]" means the host found nothing to reverse.
                if (response.equals("[]")) {
                    Toast.makeText(SalesReverse.this, R.string.msg_details_not_found, Toast.LENGTH_SHORT).show();
                    dismissProgress();

                } else {
                    Toast.makeText(SalesReverse.this, getResources().getString(R.string.msg_response)+ response, Toast.LENGTH_SHORT).show();
                    try {

                        // The reply is read by position: character 0 is the reversal flag,
                        // characters 2 to 4 form a second field that is not used further, and
                        // everything from index 6 on is the text sent to the device. Example:
                        // "1|ABC|T123" gives flag "1" and device text "T123".
                        String sStringForReversal = response.substring(0, 1);
                        String sStringForOpenSession = response.substring(2, 5);
                        // A reply shorter than these positions makes substring throw; the catch
                        // below swallows it, so only the response toast is seen.
                        String sStringForTerminalno = response.substring(6, response.length());
                        Log.e("Data", sStringForReversal + "");

                        if (sStringForReversal.equals("1") || sStringForReversal.contains("1")) {
                            dismissProgress();
                            // After a successful reversal the gate is cleared and the button
                            // dimmed, so the same sale cannot be reversed again from this screen.
                            checkReversalAllowed = false;
                            btnRevice.setAlpha(0.5f);
                            btnRevice.setClickable(false);
                            // The device display work runs through the Bluetooth session
                            // asynchronously; the print button is armed straight away without
                            // waiting for it.
                            openDevice(sStringForTerminalno);
                            setButtonForPrint();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // Called on every path, so the dialog is closed even when the flag is not "1" or
                // parsing threw.
                dismissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.error_network_timeout)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.error_network_timeout));

                } else if (volleyError instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.auth_failure_error)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.auth_failure_error));
                } else if (volleyError instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.error_server)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.error_server));
                } else if (volleyError instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.error_network)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.error_network));
                } else if (volleyError instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.error_parser)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.error_parser)+ volleyError);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage += getLogDateTime()+" "+TAG+ context.getString(R.string.unknown_error)+"|";
                    sendLogRequest(mPOSTerminalID,mLogMessage,context.getString(R.string.unknown_error)+ volleyError);
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(API.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }

    /**
     * Shows the print button and replaces its click listener, so later clicks launch printing for
     * the sale held in the fields.
     */
    private void setButtonForPrint() {
        btnPintReversal.setVisibility(View.VISIBLE);
        btnPintReversal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transaction type is written to default preferences before the print screen
                // starts, so it can be read there next to the extras.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString("OtherTransactionType", "Reverse")
                        .apply();

                Intent intent = new Intent(getApplicationContext(), PrinterSledActivity.class);
                // Passes the amount, number, date and mode of the sale read from the host, with
                // "Reverse" as the message.
                intent.putExtra("tAmount", sTransactionAmount).putExtra("tNumber", sTransactionNo).putExtra("tDate", sTransactionDate)
                        .putExtra("tMode", sTransactionMode).putExtra("tMessage", "Reverse");
                startActivity(intent);
            }

        });


    }

    /**
     * Opens a session with the default paired device and, once connected, turns the module's
     * timeout off and shows the text; a failed attempt goes to the empty onDisconnected, so a
     * failure shows nothing to the user.
     */
    protected static void openDevice(final String text) {
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {

            @Override
            public void onConnected() {
                BluetoothModule.getInstance().setTimeoutEnable(false);
                showTextOnDevice(text);
            }

            @Override
            public void onConnectionAttemptFailed() {
                onDisconnected();
            }

            @Override
            public void onDisconnected() {
            }

        });
    }

    /**
     * Only writes when a session is open; the text is centred for the device display.
     */
    protected static void showTextOnDevice(final String text) {
        if (BluetoothModule.getInstance().isSessionOpen()) {
            MIURA_MANAGER.displayText(DisplayTextUtils.getCenteredText(text), null);
        }
    }

    /**
     * Builds a new dialog on each call and keeps only the latest in preChecks; back cannot dismiss
     * it, but its Cancel button closes it and finishes the activity.
     */
    public void showProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setMessage("Please Wait..");
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(ProgressDialog.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        preChecks.show();
    }

    /**
     * Safe to call before any dialog exists and more than once, so each response path can call it.
     */
    public void dismissProgress() {
        if (null != preChecks) {
            preChecks.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue's dispatchers and cancels the countdown, so neither keeps
        // updating this activity after it is destroyed.
        if (queue != null) queue.stop();
        if (timerExceeds != null) timerExceeds.cancel();
    }

    /**
     * Timestamps for the log buffer only, in UTC, while setCountDownTimer parses in the device's
     * zone; a new formatter is made per call because SimpleDateFormat is not thread-safe.
     */
    public static String getLogDateTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(Calendar.getInstance().getTime());

    }

    /**
     * Prefers a PED-type default device and falls back to a POS-type one, storing whichever is
     * found as the module's selected device; it returns false only when neither type has a
     * default.
     */
    public boolean checkDefaultDevice() {
        MiuraDevice defaultDevice = BluetoothModule.getInstance().getDefaultSelectedDevice(this, BluetoothDeviceType.PED);

        if (defaultDevice == null) {
            defaultDevice = BluetoothModule.getInstance().getDefaultSelectedDevice(this, BluetoothDeviceType.POS);

            if (defaultDevice == null) {
                return false;
            }

            BluetoothModule.getInstance().setSelectedDevice(defaultDevice);
        } else {
            BluetoothModule.getInstance().setSelectedDevice(defaultDevice);
        }
        return true;
    }


    /**
     * Posts the accumulated trace to the log service with its own short-lived queue, stopped in
     * both callbacks; the body carries only the terminal number and the log text.
     */
    public void sendLogRequest(String sTerminalNo, String sLogMessage, String sLogStatus) {
        String url = "https://webapi.payments-host.example/api/ReadData/InsertLogForPosMobileAppFormBody?";
        final RequestQueue queue = Volley.newRequestQueue(context);
        Log.e(TAG,"API: https://webapi.payments-host.example/api/ReadData/InsertLogForPosMobileAppFormBody?|"+mPOSTerminalID+"|"+sLogMessage);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String sTransactionStatus = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // Status "1" empties mLogMessage so the next upload starts fresh; any other
                    // status keeps the buffer, and the next failure sends it again with the new
                    // entries.
                    if (sTransactionStatus.equals("1")) {
                        Log.e(TAG, "Log Written: "+message);
                        mLogMessage = "";

                    } else {
                        Log.e(TAG, "Log Written: "+message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
            }
        }) {


            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sTerminalNo", sTerminalNo);
                params.put("sLogMessage", sLogMessage);

                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Same timeout and retry settings as the transaction requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(API.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

}
