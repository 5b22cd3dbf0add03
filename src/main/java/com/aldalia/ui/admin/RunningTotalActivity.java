/*
 * Shows the terminal's running sales snapshot. On creation it reads the merchant ID from the
 * session and the terminal ID from default shared preferences, then issues one GET for the
 * snapshot totals. It fills the per-scheme labels and the day and month totals from the first
 * element of the returned JSON array. A spinner dialog covers the request and is dismissed on
 * either outcome. Each step appends to the shared mLogMessage string; on a Volley error that log
 * is posted to the backend through sendLogRequest, which clears it only when the server answers
 * with status 1.
 */
package com.aldalia.ui.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.main.helper.Util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningTotalActivity extends AppCompatActivity {
    public static final String TAG = "RunningTotalActivity";


    /**
     * Value labels bound in onCreate; othersVal shows the combined JCB and Discover amount rather
     * than a single scheme.
     */
    TextView madaVal, gccnetVal, amexVal, maestroVal, masterVal, unionpayVal, visaVal, othersVal, dayTotal, monthTotal;
    int merchantId;

    /**
     * Recreated on each showProgress call, so dismissProgress only closes the latest instance; the
     * null check covers a dismiss before any show.
     */
    private ProgressDialog preChecks;


    SharedPreferences mSharedPreferences;

    RequestQueue queue;
    SessionManager sm;
    StringRequest request;

    Context context;
    /**
     * Running breadcrumb log whose entries are a UTC timestamp, a pipe, TAG and text. It grows
     * across calls and is reset only when sendLogRequest gets status "1" back.
     */
    String mLogMessage = "";

    Util util;
    String mPOSTerminalID;

    /**
     * Its texts and colours are set in onCreate before it is handed to the crash handler, so those
     * setters must run first.
     */
    TransferObject transferObject = new TransferObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_total);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        mLogMessage += getLogDateTime() + "|" + TAG + "OnCreate() Called " + " | ";

        madaVal = findViewById(R.id.madaVal);
        gccnetVal = findViewById(R.id.gccnetVal);
        amexVal = findViewById(R.id.amexVal);
        maestroVal = findViewById(R.id.maestroVal);
        masterVal = findViewById(R.id.masterVal);
        unionpayVal = findViewById(R.id.unionpayVal);
        visaVal = findViewById(R.id.visaVal);
        othersVal = findViewById(R.id.othersVal);
        dayTotal = findViewById(R.id.dayTotal);
        monthTotal = findViewById(R.id.monthTotal);

        util = new Util();
        sm = new SessionManager(getApplicationContext());
        // The session map entry is cast and unboxed, so a missing or non-Integer merchantId entry
        // throws here, before any request is made.
        merchantId = (Integer) sm.getMerchantId().get("merchantId");

        Log.e("PSA", "MerchantID" + merchantId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");

        // Installs the handler for every thread of the process, not only this activity. It is set
        // before the snapshot request so that crashes in the response callbacks also reach it.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject));
        // Runs once per creation of the activity, so each recreation issues a fresh request.
        requestForSnapShotTotal();
    }

    private void requestForSnapShotTotal() {
        mLogMessage += getLogDateTime() + "|" + TAG + "requestForSnapShotTotal() Called " + " | ";
        showProgress();

        // A new queue is built per call and kept in the field so that onDestroy can stop it.
        queue = Volley.newRequestQueue(getApplicationContext());
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // When no terminal ID was stored, the fallback string is sent as sTerminalno unchanged.
        mPOSTerminalID = mSharedPreferences.getString("mPOSTerminalID", "defaultStringIf");
        final String url = "https://webapi.posbackend.example/api/Purchase/SnapShotCount?sTerminalno=" + mPOSTerminalID + "&sMerchantId=" + merchantId;
        Log.e("madaAPi: ", "getSnapShot Total: " + url);

        // The full URL, including both IDs, goes into the log that may later be posted to the
        // backend.
        mLogMessage += getLogDateTime() + "|" + TAG + "API: " + url + " | ";

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLogMessage += getLogDateTime() + "|" + TAG + "onResponse: " + response + " | ";
                Log.e("SnaShotTotal: ", "onResponse: " + response);
                dismissProgress();

                // An empty array or empty body is treated as no data. The spinner is already gone,
                // so the user only sees the toast and the labels keep their layout defaults.
                if (response.equals("[]") ||  response.equals(null) || response.equals("")) {
                    Toast.makeText(RunningTotalActivity.this, "Unknown Response OR JSON Format received from Host", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONArray array = new JSONArray(response);
                    // Only the first element is read and any further elements are ignored; a
                    // missing key raises JSONException, which the catch below turns into the same
                    // toast.
                    JSONObject jsonObject = array.getJSONObject(0);
                    String madaP1 = jsonObject.getString("mada_P1");
                    String visa = jsonObject.getString("visa_VC");
                    String masterCard = jsonObject.getString("masterCard_MC");
                    String maestro = jsonObject.getString("maestro_DM");
                    String amex = jsonObject.getString("americanExpress_AX");
                    String unionpay = jsonObject.getString("unionPay_UP");
                    String gccnet = jsonObject.getString("gccneT_GN");
                    String jcb = jsonObject.getString("jcB_JC");
                    String discover = jsonObject.getString("discover_DC");
                    String todayTotal = jsonObject.getString("todayTotal");
                    String monthlyTotal = jsonObject.getString("monthlyTotal");


                    madaVal.setText(madaP1);
                    gccnetVal.setText(gccnet);
                    amexVal.setText(amex);
                    maestroVal.setText(maestro);
                    masterVal.setText(masterCard);
                    unionpayVal.setText(unionpay);
                    visaVal.setText(visa);
                    // The two amounts are summed with BigDecimal so decimals add exactly, for
                    // example "12.50" plus "3.25" gives "15.75", and toPlainString keeps the
                    // result out of exponent notation. A non-numeric value throws
                    // NumberFormatException after the labels above were already set, so the screen
                    // can show partial data alongside the error toast.
                    othersVal.setText(new BigDecimal(jcb).add(new BigDecimal(discover)).toPlainString());
                    dayTotal.setText(todayTotal);
                    monthTotal.setText(monthlyTotal);

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(RunningTotalActivity.this, "Unknown Response OR JSON Format received from Host", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLogMessage += getLogDateTime() + "|" + TAG + "onErrorResponse: " + error + " | ";

                dismissProgress();

                // In Volley, NoConnectionError is a subclass of NetworkError, so this branch must
                // stay ahead of the NetworkError check for it to be reported with the timeout
                // message. Every branch toasts, appends its text to the log and posts the whole
                // accumulated log.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.auth_failure_error));
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_server) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_server));
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network));
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_parser) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_parser) + error);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.unknown_error) + error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters or extra headers are added; both IDs travel in the query
                // string.
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }
        };
        // The per-attempt timeout comes from API.MY_SOCKET_TIMEOUT_MS, combined with Volley's
        // default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(API.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the snapshot queue's dispatchers when the screen goes away. The queues created by
        // sendLogRequest are stopped in their own callbacks instead.
        queue.stop();
    }

    public void showProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setMessage("Please Wait..");
        // The dialog cannot be closed by back or outside taps, so the Cancel button is the only
        // way out while waiting; it closes the dialog and finishes the activity.
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });

        preChecks.show();
    }

    public void dismissProgress() {
        if (preChecks != null) {
            preChecks.dismiss();
        }
    }

    public static String getLogDateTime() {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. The
        // output is second-precision UTC in ISO-like form without a zone suffix.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final Calendar cal = Calendar.getInstance();
        return sdf.format(cal.getTime());
    }

    /**
     * Posts the given log text for the given terminal as a JSON body on its own short-lived queue;
     * its success callback is what resets the activity's mLogMessage.
     */
    public void sendLogRequest(final String sTerminalNo, final String sLogMessage, String toastMessage) {

        // Each call gets its own queue, which the callbacks below stop once the single request
        // completes, whether it succeeds or fails.
        RequestQueue queue = Volley.newRequestQueue(context);
        String url = "https://webapi.posbackend.example/api/ReadData/InsertLogForPosMobileAppFormBody?";
        Log.e(TAG, "API: " + url + "|" + mPOSTerminalID + "|" + sLogMessage);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        try {
                            JSONArray responseMessage = new JSONArray(response);
                            JSONObject obj = responseMessage.getJSONObject(0);
                            String responseCodeCheck = obj.getString("status");
                            String writeStatus = obj.getString("message");
                            // Only status "1" counts as written, and then the accumulated
                            // mLogMessage is cleared so the next report starts fresh. Otherwise
                            // the log keeps growing and is resent in full with the next error.
                            if (responseCodeCheck.equals("1")) {
                                Log.e(TAG, "Log Written: " + writeStatus);
                                mLogMessage = "";
                            } else {
                                Log.e(TAG, "Log Written: " + writeStatus);
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed is swallowed here, so the log is
                            // simply kept for a later attempt.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("sTerminalNo", sTerminalNo);
                params.put("sLogMessage", sLogMessage);

                // The map becomes a flat JSON object with the keys sTerminalNo and sLogMessage,
                // matching the application/json type declared below. getBytes uses the platform
                // default charset.
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(API.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(postRequest);
    }
}
