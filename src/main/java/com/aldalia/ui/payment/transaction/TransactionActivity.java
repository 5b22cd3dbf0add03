/*
 * Shows a terminal's card transactions for a chosen date range, lets the user filter them by typed
 * text, and opens void, refund or extension screens for a chosen transaction. onCreate reads the
 * terminal id from default shared preferences and requests today's transactions; picking a range
 * in the date picker requests that range instead. Each response is parsed into modelList, which
 * backs a new TransactionAdapter and which the text filter searches. mLogMessage collects
 * timestamped trace entries for the life of the screen; a failed fetch posts it to a log endpoint,
 * and it is cleared once that endpoint replies with status "1".
 */
package com.aldalia.ui.payment.transaction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.aldalia.ui.admin.refund.AdminRefundActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.payment.preauthorisationextension.PreAuthorizationExtensionActivity;
import com.aldalia.ui.payment.preauthorizationvoid.PreAuthorizationVoidActivity;
import com.leavjenn.smoothdaterangepicker.date.SmoothDateRangePickerFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionActivity extends AppCompatActivity {
    Activity activity;
    private ProgressDialog pDialog;
    StringRequest request;
    Context context;
    RequestQueue queue;
    ArrayAdapter arrayAdapter;
    private Spinner spItems;
    EditText searchText;
    private TransactionAdapter adapter;
    private ListView listView;
    /**
     * Display dates use dd/MM/yyyy and the api* copies use yyyy-MM-dd for the query string; only
     * the range picker callback writes these fields.
     */
    String formattedFromDate, formattedToDate, apiFormattedFromDate, apiFormattedToDate;
    RelativeLayout datePickerParentLayout, datePicker;
    TextView fromDate, toDate, todayTv, notFoundTv;
    SessionManager session;
    Locale locale;
    /**
     * mPOSTerminalID comes from default shared preferences, or is empty when absent; it is sent
     * both as the device serial query value and as the log's terminal number.
     */
    String mPOSTerminalID, den;
    /**
     * Grows with every traced step and error and is reset only when the log endpoint answers with
     * status "1", so entries from several failed fetches can pile up.
     */
    String mLogMessage = "";
    public TransferObject transferObject = new TransferObject();
    public static final String TAG = "TransactionActivity";
    /**
     * Replaced by a new list on every fetch response rather than cleared; the filter reads this
     * field on each call, so it always searches the latest result.
     */
    private List<TransactionModel> modelList = new ArrayList<>();
    /**
     * Holds the spinner labels in display order; MyAdapter reads labels from this list by
     * position.
     */
    List<String> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_main);
        // Each trace entry is a UTC timestamp, a "|", the tag and a short note, ending in " | ".
        mLogMessage = mLogMessage + getLogDateTime() + "|" + TAG + "OnCreate() Called  | ";

        activity = this;
        context = this;
        session = new SessionManager(getApplicationContext());
        // Held so it can be made the process default just before the date picker opens, so the
        // picker follows the app's chosen language.
        locale = new Locale(session.getLanguage());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mPOSTerminalID = prefs.getString("mPOSTerminalID", "");
        Log.e("TransacionActivity", "GetTerminalID: " + mPOSTerminalID);

        // The order of these adds fixes the spinner positions that getDropDownView compares
        // against the current selection.
        listData.add(getResources().getString(R.string.card_number));
        listData.add(getResources().getString(R.string.card_status));
        listData.add(getResources().getString(R.string.card_type));
        listData.add(getResources().getString(R.string.payment_success));
        listData.add(getResources().getString(R.string.payment_cancel));
        listData.add(getResources().getString(R.string.refunded));

        spItems = findViewById(R.id.spItems);
        spItems.setAdapter(new MyAdapter(this, R.layout.row_spinner_dropdown, listData));

        datePicker = findViewById(R.id.datePickerLayout);
        datePickerParentLayout = findViewById(R.id.datePicker);
        todayTv = findViewById(R.id.today);
        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        searchText = findViewById(R.id.searchText);

        todayTv.setVisibility(View.VISIBLE);
        // The screen starts with the single "today" label; the from/to layout stays hidden until a
        // range is picked.
        datePicker.setVisibility(View.GONE);
        Date c = new Date();
        // Same instant in two forms: df gives the weekday plus dd/MM/yyyy shown to the user,
        // apiDateFormat gives yyyy-MM-dd for the request; day 5 of month 3 becomes "…, 05/03/…"
        // and "…-03-05".
        SimpleDateFormat df = new SimpleDateFormat("EEE, dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String formattedDate = df.format(c);
        String apiFormattedDate = apiDateFormat.format(c);
        System.out.println(formattedDate);
        todayTv.setText(formattedDate);

        // The first load passes today as both ends of the range, so only today's transactions are
        // asked for.
        CallTxnAPI(apiFormattedDate, apiFormattedDate);

        datePickerParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.setDefault changes the default for the whole process, not only for the
                // picker, and stays in effect after the picker closes.
                Locale.setDefault(locale);
                SmoothDateRangePickerFragment smoothDateRangePickerFragment = SmoothDateRangePickerFragment.newInstance(
                        new SmoothDateRangePickerFragment.OnDateRangeSetListener() {
                            @Override
                            public void onDateRangeSet(SmoothDateRangePickerFragment view,
                                                       int yearStart, int monthStart,
                                                       int dayStart, int yearEnd,
                                                       int monthEnd, int dayEnd) {
                                // The picker's months are zero-based, hence the +1; dayStart 5 and
                                // monthStart 2 give "5/3/" plus the year, and parsing with
                                // dd/MM/yyyy then reformatting pads this to "05/03/".
                                String mfromDate = (dayStart) + "/" + (monthStart + 1) + "/" + (yearStart);
                                String mToDate = (dayEnd) + "/" + (monthEnd + 1) + "/" + (yearEnd);

                                DateFormat inputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                DateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                                DateFormat outputapiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

                                try {
                                    // The label swap happens before parsing, so the from/to layout
                                    // becomes visible even if parsing later throws.
                                    todayTv.setVisibility(View.GONE);
                                    datePicker.setVisibility(View.VISIBLE);
                                    Date inputfromDate = inputDateFormat.parse(mfromDate);
                                    Date inputtoDate = inputDateFormat.parse(mToDate);

                                    apiFormattedFromDate = outputapiDateFormat.format(inputfromDate);
                                    apiFormattedToDate = outputapiDateFormat.format(inputtoDate);

                                    formattedFromDate = outputDateFormat.format(inputfromDate);
                                    formattedToDate = outputDateFormat.format(inputtoDate);

                                    fromDate.setText(getResources().getString(R.string.from_date) + formattedFromDate);
                                    toDate.setText(getResources().getString(R.string.to_date) + formattedToDate);
                                    // A new request is sent only when both API dates are
                                    // non-empty; otherwise the user sees a toast and the current
                                    // list stays.
                                    if (apiFormattedFromDate != null && apiFormattedToDate != null
                                            && apiFormattedFromDate.length() > 0 && apiFormattedToDate.length() > 0) {
                                        CallTxnAPI(apiFormattedFromDate, apiFormattedToDate);
                                    } else {
                                        Toast.makeText(TransactionActivity.this, R.string.select_valid_date, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                // The latest selectable day is the current day, so future dates cannot be picked.
                smoothDateRangePickerFragment.setMaxDate(Calendar.getInstance());

                smoothDateRangePickerFragment.show(getFragmentManager(), "smoothDateRangePicker");
            }
        });
        listView = findViewById(R.id.transaction_list);
        notFoundTv = findViewById(R.id.notFoundTv);
        adapter = new TransactionAdapter(activity, this, this, modelList);
        listView.setAdapter(adapter);
        // The loading dialog is created after the request is queued; this works because Volley
        // delivers callbacks on the main thread, which cannot run them until onCreate returns.
        // hidePDialog dismisses it on response, error or destroy.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.msg_loading));
        pDialog.show();

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-filters on every edit using the trimmed text; an empty string restores the
                // full list.
                filterTransanctionByAmount(searchText.getText().toString().trim());
                if (searchText.getText().toString().trim().length() > 0) {
                    // The right-hand drawable turns into a clear icon while text is present; the
                    // touch listener below treats a tap on that area as a request to clear.
                    searchText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.clear), null);
                } else {
                    searchText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_search_red), null);
                }
                // Notifies whichever adapter the filter just set on the field.
                adapter.notifyDataSetChanged();
            }
        });
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (searchText != null) {
                            // Index 2 of getCompoundDrawables is the right-hand drawable; with no
                            // drawable the tap is left to the EditText.
                            if (searchText.getCompoundDrawables()[2] != null) {
                                // Counts as a tap on the icon when the touch x reaches the view's
                                // right edge minus the icon width; with a right edge of 600 and an
                                // icon 48 wide, any x of 552 or more qualifies.
                                if (event.getRawX() >= (searchText.getRight() - searchText.getCompoundDrawables()[2].getBounds().width())) {
                                    if (searchText.getText().toString().trim().length() > 0) {
                                        searchText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_search_red), null);
                                        // Clearing the text fires afterTextChanged, which runs the
                                        // filter with an empty string and so shows the whole
                                        // modelList again.
                                        searchText.setText("");
                                    }
                                    // Returning true consumes the tap so the EditText does not
                                    // also handle it; a tap on the icon with no text does nothing
                                    // else.
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });


        // Set Crash Text
        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // From here on, every thread in the process without its own handler reports uncaught
        // exceptions to CosmosException, set up with the crash texts, colours and MainActivity
        // destination above.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject));

    }

    /**
     * Matches by substring: amount, time and card sequence number are compared case-sensitively,
     * and type is compared ignoring case. The else-if chain adds each transaction at most once;
     * for example "12" matches an amount of "112.50". A match builds a new adapter over the
     * filtered list, while empty text builds one over the full modelList.
     */
    private void filterTransanctionByAmount(String text) {
        if (text.trim().length() > 0) {
            List<TransactionModel> filteredModelList = new ArrayList<>();
            for (TransactionModel tobj : modelList) {
                if (String.valueOf(tobj.getTransactionAmount()).trim().contains(text)) {
                    filteredModelList.add(tobj);
                } else if ((tobj.getTransactionType().toLowerCase()).contains(text.toLowerCase())) {
                    filteredModelList.add(tobj);
                } else if (String.valueOf(tobj.getTransactionTime()).trim().contains(text)) {
                    filteredModelList.add(tobj);
                } else if (String.valueOf(tobj.getCardsequencenum()).trim().contains(text)) {
                    filteredModelList.add(tobj);
                }
            }
            // When nothing matches, the list is hidden and the not-found text shown, and the
            // adapter field keeps its previous value.
            if (filteredModelList.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                notFoundTv.setVisibility(View.GONE);
                adapter = new TransactionAdapter(activity, this, this, filteredModelList);
            } else {
                listView.setVisibility(View.GONE);
                notFoundTv.setVisibility(View.VISIBLE);
            }
        } else if (modelList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            notFoundTv.setVisibility(View.GONE);
            adapter = new TransactionAdapter(activity, this, this, modelList);
        } else {
            listView.setVisibility(View.GONE);
            notFoundTv.setVisibility(View.VISIBLE);
        }
        // Attaches whichever adapter the branches above left in the field, so the list view always
        // shows the latest choice.
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the screen is destroyed while loading, then stops the shared
        // fetch queue's dispatch threads.
        hidePDialog();
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * The field is set to null after dismissing, so later calls, such as one from onDestroy after
     * a response, do nothing.
     */
    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    //my spinner custom class
    public class MyAdapter extends ArrayAdapter<String> {

        /**
         * Spinner adapter whose closed view comes from the given row layout via ArrayAdapter; only
         * the drop-down rows are built by hand.
         */
        public MyAdapter(Context context, int textViewResourceId,
                         List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position and convertView is not reused; the null
            // parent means the row root's layout params are not applied.
            View mySpinner = getLayoutInflater().inflate(R.layout.row_spinner, null);

            TextView main_text = mySpinner.findViewById(R.id.tvSpinnerData);
            // The label is read from the activity's listData by position, so the two must stay in
            // the same order.
            main_text.setText(listData.get(position));

            // mark the currently selected entry with a check mark
            if (position == spItems.getSelectedItemPosition()) {
                Drawable img = getContext().getResources().getDrawable(R.drawable.ic_check_mark);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set here;
                // 30×30 px sizes the check mark, with 10 px padding before the text.
                img.setBounds(0, 0, 30, 30);
                main_text.setCompoundDrawables(img, null, null, null);
                main_text.setCompoundDrawablePadding(10);
            }

            return mySpinner;
        }
    }

    //getting list of transaction based on date to get more then one transaction at a single time
    public void CallTxnAPI(String datefrom, String dateTo) {
        // Creates one request queue on first use and reuses it for every later range; each call
        // overwrites the request field with the new GET.
        mLogMessage = mLogMessage + getLogDateTime() + "|" + TAG + "CallTxnAPI() Called  | ";
        if (queue == null) {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        // The from and to dates must already be in yyyy-MM-dd, and the terminal id is inserted as
        // given.
        String url = "https://webapi.payments-backend.example/api/Purchase/GetTransactionForMobileAppDateWise?sMiuraDeviseSno=" + mPOSTerminalID + "&dtTransactionFromDate=" + datefrom + "&dtTransactionToDate=" + dateTo;
        System.out.println("TransURL " + url);
        System.out.println("");
        mLogMessage = mLogMessage + getLogDateTime() + "|" + TAG + "API: " + url + " | ";
        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLogMessage = mLogMessage + getLogDateTime() + "|" + TAG + "onResponse: " + response + " | ";
                Log.e("TransactionSCreen", response.toString());
                hidePDialog();

                // Only the exact string "[]" takes this branch and shows the toast; other empty
                // responses go through parsing, reach size 0 below and show the not-found text
                // without a toast.
                if (response.equals("[]")) {
                    modelList = new ArrayList<TransactionModel>();
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.GONE);
                    notFoundTv.setVisibility(View.VISIBLE);
                    Toast.makeText(TransactionActivity.this, R.string.msg_details_not_found, Toast.LENGTH_SHORT).show();
                } else {
                    modelList = new ArrayList<TransactionModel>();
                    try {
                        JSONArray jsonArray_instant = new JSONArray(response);
                        for (int i = 0; i < jsonArray_instant.length(); i++) {
                            // Parsing is per item: getString throws when a key is missing, so that
                            // one transaction is skipped and the rest are kept.
                            try {
                                TransactionModel model = new TransactionModel();
                                JSONObject object = jsonArray_instant.getJSONObject(i);
                                model.setTerminalToHostId(object.getString("terminalToHostId"));
                                model.setTransactionType(object.getString("transactionType"));
                                model.setTransactionMode(object.getString("transactionMode"));
                                model.setTransactionAmount(object.getString("transactionAmount"));
                                model.setCardsequencenum(object.getString("cardsequencenum"));
                                model.setTransactionDate(object.getString("transactionDate"));
                                model.setTransactionNo(object.getString("transactionNo"));
                                model.setCardType(object.getString("cardType"));
                                model.setTransactionTime(object.getString("transactionTime"));
                                model.setStatus(object.getString("status"));
                                model.setApprovalCode(object.getString("approvalCode"));
                                model.setRrNumber(object.getString("rrnumber"));
                                modelList.add(model);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        if (modelList.size() == 0) {
                            listView.setVisibility(View.GONE);
                            notFoundTv.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            notFoundTv.setVisibility(View.GONE);
                        }

                        // The new adapter is built over the new modelList and then attached, which
                        // puts the fresh result on screen.
                        adapter = new TransactionAdapter(activity, TransactionActivity.this, getApplicationContext(), modelList);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();

                // Every error type hides the list and shows the not-found text, whatever was
                // displayed before.
                listView.setVisibility(View.GONE);
                notFoundTv.setVisibility(View.VISIBLE);
                // Order matters here: in Volley NoConnectionError is a subclass of NetworkError,
                // so it must be tested before the NetworkError branch to get the timeout message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(TransactionActivity.this.context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(TransactionActivity.this.context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.auth_failure_error));
                } else if (error instanceof ServerError) {

                    Toast.makeText(TransactionActivity.this.context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_server) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_server));
                } else if (error instanceof NetworkError) {

                    Toast.makeText(TransactionActivity.this.context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network));
                } else if (error instanceof ParseError) {

                    Toast.makeText(TransactionActivity.this.context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_parser) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_parser) + error);
                } else {
                    Toast.makeText(TransactionActivity.this.context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.unknown_error) + error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // No form parameters are needed, because the query values are already in the URL.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        // Timeout per attempt comes from API.MY_SOCKET_TIMEOUT_MS; the retry count and backoff
        // multiplier are Volley's defaults.
        int socketTimeout = API.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);

    }

    /**
     * Stores "PreAuthorizationVoid" under OtherTransactionType in default preferences, then opens
     * the void screen with the transaction's number, date, approval code and RR number. Extra key
     * names are case-sensitive and must match what the target reads.
     */
    public void callVoidActivity(String transactionNo, String transactionDate, String approvalCode, String rrNumber) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("OtherTransactionType", "PreAuthorizationVoid").apply();
        Intent intent = new Intent(TransactionActivity.this, PreAuthorizationVoidActivity.class);
        intent.putExtra("TransactionNo", transactionNo);
        intent.putExtra("TransactionDate", transactionDate);
        intent.putExtra("ApprovalCode", approvalCode);
        intent.putExtra("rrNumber", rrNumber);
        intent.putExtra("VOID", "transaction");
        startActivity(intent);
    }

    /**
     * Opens the refund screen with the RR number, date and amount; this screen uses the key
     * "rrNumber", while the extension screen uses "RRNumber".
     */
    public void callRefundActivity(String rrNumber, String transactiondate, String transAmount) {
        Intent refundIntent = new Intent(TransactionActivity.this, AdminRefundActivity.class);
        refundIntent.putExtra("rrNumber", rrNumber);
        refundIntent.putExtra("TransactionDate", transactiondate);
        refundIntent.putExtra("TransactionAmount", transAmount);
        refundIntent.putExtra("REFUND", "transaction");
        startActivity(refundIntent);
    }

    /**
     * Opens the extension screen with the RR number, amount and approval code, plus the EXTENSION
     * marker extra.
     */
    public void callExtensionActivity(String rrNumber, String transactionAmount, String approvalCode) {
        Intent intent = new Intent(TransactionActivity.this, PreAuthorizationExtensionActivity.class);
        intent.putExtra("RRNumber", rrNumber);
        intent.putExtra("TransactionAmount", transactionAmount);
        intent.putExtra("ApprovalCode", approvalCode);
        intent.putExtra("EXTENSION", "transaction");
        startActivity(intent);
    }
    public static String getLogDateTime() {
        // Timestamps are formatted in UTC with no zone suffix, so entries from devices in
        // different zones sort on one clock; hour 9 is written as "09".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(Calendar.getInstance().getTime());
    }

    /**
     * Each log post gets its own new queue, which either callback stops after the single request
     * finishes. sLogMessage is the log text at the time of the call, but a status "1" reply clears
     * the whole mLogMessage field, including entries added after this call.
     */
    public void sendLogRequest(final String sTerminalNo, final String sLogMessage, String mErrorMessage) {
        // Initialize a new RequestQueue instance
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        final String URL = "https://webapi.payments-backend.example/api/ReadData/InsertLogForPosMobileAppFormBody?";
        Log.e(TAG, "API: " + URL + "|" + mPOSTerminalID + "|" + sLogMessage);
        // Initialize a new StringRequest
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                URL,
                new Response.Listener<String>() { //Response.listener
                    @Override
                    public void onResponse(String ServerResponse) {
                        requestQueue.stop();
                        //this code is executed on main thread
                        try {
                            // Expects a JSON array whose first object has "status" and "message";
                            // any other shape throws, is caught and printed, and leaves
                            // mLogMessage as it is.
                            JSONArray jsonarray = new JSONArray(ServerResponse);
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
                }, //Response.listener
                new Response.ErrorListener() { //Response.Error.Listener
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // A failed log post only stops its queue, so mLogMessage keeps its entries
                        // for the next post.
                        requestQueue.stop();
                        //this code is executed on main thread
                    }
                }
        ){
            @Override
            public byte[] getBody() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("sTerminalNo", sTerminalNo);
                params.put("sLogMessage", sLogMessage);
                // The body is a JSON object with the terminal number and log message, encoded with
                // the platform default charset, which is UTF-8 on Android.
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Uses the same timeout and default retry settings as the transaction fetch.
        int socketTimeout = API.MY_SOCKET_TIMEOUT_MS;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Add the request to the RequestQueue
        requestQueue.add(stringRequest);
    }
}
