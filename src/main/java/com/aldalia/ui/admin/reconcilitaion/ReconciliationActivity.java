/*
 * Loads the terminal's unreconciled totals when it opens and forces a reconciliation when the
 * button is pressed. Both calls go through request(), which builds a GET URL from the terminal and
 * merchant ids and sends it on one Volley queue. The info reply fills the list, and the reconcile
 * reply either opens PrinterSledActivity or shows the host's message. mLogMessage is a running
 * text that every request and callback appends to. Each network error uploads it through
 * sendLogRequest, and it is cleared only when the host confirms the write.
 */
package com.aldalia.ui.admin.reconcilitaion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.printsled.PrinterSledActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.aldalia.ui.admin.RunningTotalActivity.getLogDateTime;

/**
 * The terminal's transactions since its last reconciliation, per card scheme, and the Reconcile button that closes
 * them on the host and prints the reconciliation.
 */
public class ReconciliationActivity extends AppCompatActivity {
    /**
     * Prefix for logcat entries and for each entry added to mLogMessage.
     */
    public static final String TAG = "ReconciliationActivity";

    ListView reconciliationList;
    int merchantId;
    /**
     * One queue per screen, stopped in onDestroy so it dispatches nothing further.
     */
    RequestQueue queue;
    Context context;
    /**
     * Entries are "time|TAG text" joined by " | ". The whole text is uploaded on each error until
     * the host reports status 1.
     */
    String mLogMessage;
    /**
     * Read from the default preferences and put into every URL. When the preference is unset, the
     * literal fallback is sent instead.
     */
    String mPOSTerminalID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_reconciliation);
        context = this;
        mLogMessage += getLogDateTime() + "|" + TAG + "OnCreate() Called " + " | ";

        reconciliationList = findViewById(R.id.reconciliationList);
        // The "merchantId" entry of SessionManager's map, unboxed to an int.
        merchantId = (Integer) new SessionManager(getApplicationContext()).getMerchantId().get("merchantId");
        mPOSTerminalID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mPOSTerminalID", "defaultStringIf");
        queue = Volley.newRequestQueue(getApplicationContext());

        // The reconcile reply goes to onReconciled, through the same request path as the info
        // call.
        findViewById(R.id.btnReconcile).setOnClickListener(view -> request(API.RECONCILIATION_FORCE, this::onReconciled));
        // The totals are requested as soon as the screen opens, and showDetails fills the list
        // from the reply.
        request(API.RECONCILIATION_INFO, this::showDetails);
    }

    /** GETs api for this terminal and merchant; errors toast and upload the log. */
    private void request(String api, Response.Listener<String> listener) {
        // Parameters are appended straight onto the API constant, so it must already end in "?" or
        // "&". For example, an api of ".../info?" with terminal T1 and merchant 42 gives
        // ".../info?sTerminalNo=T1&sMerchantId=42".
        final String url = api + "sTerminalNo=" + mPOSTerminalID + "&sMerchantId=" + merchantId;
        Log.e(TAG, "API: " + url);
        mLogMessage += getLogDateTime() + "|" + TAG + "API: " + url + " | ";

        // Logs the raw reply before handing it to the caller's listener, so every response reaches
        // the uploaded log.
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            mLogMessage += getLogDateTime() + "|" + TAG + "onResponse: " + response + " | ";
            listener.onResponse(response);
        }, this::onError);
        // Uses the app's socket timeout with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(API.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /** Each row of the reply is one card scheme's count and amount since the last reconciliation. */
    private void showDetails(String response) {
        // Four parallel lists, where index i of each holds a field of reply row i, as
        // CustomAdapter receives them.
        ArrayList<String> dates = new ArrayList<>(), counts = new ArrayList<>(), amounts = new ArrayList<>(), discrepancies = new ArrayList<>();
        try {
            // The reply must be a JSON array. A missing key throws and stops the loop, so rows
            // parsed before it stay. For example, if the second of three rows lacks "details", the
            // list shows one row.
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ReconciliationDetailsModelClass details = new ReconciliationDetailsModelClass();
                details.setBankScheme(jsonObject.getString("bankScheme"));
                details.setDetails(jsonObject.getString("details"));
                details.setDetailsCount(jsonObject.getString("detailsCount"));
                details.setDetailsAmount(jsonObject.getString("detailsAmount"));
                details.setPreviousReconDate(jsonObject.getString("previousReconDate"));
                dates.add(details.getPreviousReconDate());
                counts.add(details.getDetailsCount());
                amounts.add(details.getDetailsAmount());
                discrepancies.add(details.getDetails());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even after a parse error or an empty array, which leaves the list showing what was
        // parsed, or nothing.
        reconciliationList.setAdapter(new CustomAdapter(this, dates, counts, amounts, discrepancies));
    }

    /** On status 1 the reconciliation the host recorded under rrnumber is printed; otherwise its message shows. */
    private void onReconciled(String response) {
        try {
            // The reply is an array of which only the first object is read. The status is compared
            // as the string "1".
            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
            if (jsonObject.getString("status").equals("1")) {
                // Today's date in yyyy-MM-dd with Locale.ROOT, so the digits stay ASCII whatever
                // the device locale. The host's rrnumber goes along as reconRRNumber.
                startActivity(new Intent(this, PrinterSledActivity.class)
                        .putExtra("reconciliationDate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()))
                        .putExtra("reconRRNumber", jsonObject.getString("rrnumber")));
            } else {
                Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A reply that is not an array, or that lacks status, rrnumber or message, ends here.
            Toast.makeText(context, "Unknown Response OR JSON Format received from Host", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch once the screen is gone.
        queue.stop();
    }

    /**
     * Maps the error class to a message resource. For example, a ServerError shows
     * R.string.error_server, and anything unmatched shows R.string.unknown_error. The message is
     * then appended to the log and the whole log is uploaded.
     */
    private void onError(VolleyError error) {
        // NoConnectionError is a NetworkError, so it is checked first.
        int message = error instanceof TimeoutError || error instanceof NoConnectionError ? R.string.error_network_timeout
                : error instanceof AuthFailureError ? R.string.auth_failure_error
                : error instanceof ServerError ? R.string.error_server
                : error instanceof NetworkError ? R.string.error_network
                : error instanceof ParseError ? R.string.error_parser : R.string.unknown_error;
        Toast.makeText(context, context.getString(message), Toast.LENGTH_LONG).show();
        mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(message) + "|";
        // Sends the full accumulated log, this error's entry included.
        sendLogRequest(mPOSTerminalID, mLogMessage);
    }

    /** Uploads the log as RunningTotalActivity does; the text is cleared once the host wrote it. */
    public void sendLogRequest(final String sTerminalNo, final String sLogMessage) {
        // On a status "1" in the first reply object the log text is emptied. Any other reply, and
        // any exception, keeps it for the next upload. An upload error is ignored, so the text
        // also stays.
        StringRequest postRequest = new StringRequest(Request.Method.POST, API.WRITE_LOG, response -> {
            try {
                JSONObject obj = new JSONArray(response).getJSONObject(0);
                Log.e(TAG, "Log Written: " + obj.getString("message"));
                if (obj.getString("status").equals("1")) {
                    mLogMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            // The body is a JSON object with two string fields, such as
            // {"sTerminalNo":"T1","sLogMessage":"..."}, encoded with Android's default UTF-8
            // charset.
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sTerminalNo", sTerminalNo);
                params.put("sLogMessage", sLogMessage);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Declares the JSON body; without this override Volley would label it as
                // form-encoded.
                return "application/json";
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(API.MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }
}
