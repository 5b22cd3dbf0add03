/*
 * Login screen that checks a username and password against a web API and opens MainActivity on
 * success. onCreate sends a startup log entry, applies the session's language, builds the form and
 * language toggle, and installs a crash handler. The login button validates its input and
 * connectivity, then calls sendApiRequest, which posts the credentials through the shared Volley
 * queue while a progress dialog is shown. A non-empty JSON array reply is stored in SessionManager
 * and default preferences before MainActivity starts. onDestroy stops the queue and dismisses the
 * dialog.
 */
package com.aldalia.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.aldalia.R;
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.helper.LocaleHelper;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.main.helper.Util;
import com.aldalia.utils.Localization;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginActivity extends BaseActivity {

    public static final String I_PREFERENCES = "InterpayPrefs";
    public static final String Name = "nameKey";
    public static final String Role = "roleKey";
    private static final String SERVICE_CODE = "ServiceCode";
    private static final String sERVICE_CODE = "serviceCode";
    private static Logger LOGGER = LoggerFactory.getLogger(LoginActivity.class);
    Button  login;
    EditText username, password;
    Util util;
    StringRequest request;

    public boolean logRequestCompleted=false;

    SessionManager session;
    private ProgressDialog pDialog;
    private LoginPresenter presenter;
    RequestQueue queue;

    /**
     * Configuration for the crash screen. It is filled in at the end of onCreate and passed to the
     * CosmosException handler.
     */
    TransferObject transferObject = new TransferObject();

    String strUN, strPW;
    Activity activity ;
    RadioGroup langSwitch;
    RadioButton langSwitchEn, langSwitchAr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the session or layout exists. sendLogRequest builds its own queue, so it
        // does not need the queue field, which is created later.
        sendLogRequest("Terminal Id Not found", "Login: onCreate");
        session = new SessionManager(getApplicationContext());
        activity = this;

        // Applied before setContentView so the inflated layout picks up the chosen language.
        Localization.updateViews(session.getLanguage(),activity);

        // finish() only schedules the close, so the rest of onCreate still runs for an already
        // logged-in user.
        if (session.checkLogin()) {
            finish();
        }

        setContentView(R.layout.activity_login);
        util = new Util();
        pDialog = new ProgressDialog(this);

        Button login =  findViewById(R.id.btn_login_login);
        username = findViewById(R.id.et_login_username);
        password = findViewById(R.id.et_login_password);

        TextView versionName = findViewById(R.id.versionName);
        langSwitch = findViewById(R.id.toggle);
        langSwitchEn = findViewById(R.id.english);
        langSwitchAr = findViewById(R.id.arabic);

        langSwitchEn.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_bg_widget));
        langSwitchAr.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_bg_widget));

        // Any stored code other than "en" checks the Arabic option. For example, "ar" or an
        // unexpected "fr" both highlight Arabic in white.
        if (session.getLanguage().equals("en")){
            langSwitchEn.setChecked(true);
            langSwitchEn.setTextColor(getResources().getColor(R.color.colorWhite));
            langSwitchAr.setTextColor(getResources().getColor(R.color.text_black_87));

        }else{
            langSwitchAr.setChecked(true);
            langSwitchAr.setTextColor(getResources().getColor(R.color.colorWhite));
            langSwitchEn.setTextColor(getResources().getColor(R.color.text_black_87));
        }


        // If the version lookup fails, the stack trace is printed and the label keeps its layout
        // text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName.setText("Version: " + pInfo.versionName);
            Log.e("LoginActivity", "VersionName: " + pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        presenterSetUp();
        // This queue carries the login requests and is stopped in onDestroy.
        queue = Volley.newRequestQueue(getApplicationContext());
        // Resets the MYLABELPRE preference to an empty string each time the activity is created.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("MYLABELPRE", "").apply();

        // After Localization.updateViews gets the new code, recreate() rebuilds the activity, so
        // onCreate and attachBaseContext run again and the whole layout is reinflated.
        langSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.arabic:
                        Localization.updateViews("ar", activity);
                        activity.recreate();
                        break;
                    case R.id.english:
                        Localization.updateViews("en", activity);
                        activity.recreate();
                        break;
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in order: empty username, empty password, then no network. Only
                // when all three pass is the request sent. Because the values are trimmed, an
                // entry of only spaces counts as empty.
                strUN = username.getText().toString().trim();
                strPW = password.getText().toString().trim();
                if (strUN.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.alert_username, Toast.LENGTH_SHORT).show();
                } else if (strPW.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.alert_password, Toast.LENGTH_SHORT).show();
                } else if (!util.haveNetworkConnection(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "No connectivity, Please select wifi/mobile data for connectivity", Toast.LENGTH_SHORT).show();
                } else {
                    sendApiRequest(strUN, strPW);
                }
            }
        });

        transferObject.setCrashText("Something went wrong,");
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText("Details");
        transferObject.setRestartAppButtonText("Contiune");
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // Replaces the process-wide default handler for uncaught exceptions each time this
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(LoginActivity.this, transferObject));

    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before any resource is read, so the whole activity resolves
        // strings in the helper's locale.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    public void sendApiRequest(final String username, final String password) {
        // The dialog opens before the request is queued and is hidden at the start of both
        // callbacks.
        showProgressDialog();

        String userValidationUrl = "https://webapi.payments.example/api/Purchase/GetLoginDetails";

        // Volley posts the params from getParams as a form body and delivers the response
        // callbacks on the main thread, which is why they can show toasts and start activities
        // directly.
        request = new StringRequest(Request.Method.POST, userValidationUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String role = "";
                int merchantId = 0;
                hidePDialog();
                Log.d("LoginActivity", "Login Response: " + response);

                try {
                    // An empty JSON array means no account matched the credentials.
                    if (response.equals("[]") || response.equals(null) || response.equals("")) {

                        Toast.makeText(LoginActivity.this,"username/password is not matching",Toast.LENGTH_SHORT).show();

                    } else {
                        String userName = "";
                        // Each element overwrites userName, role and merchantId, so the last
                        // element wins. For example, with two users the second one is logged in. A
                        // missing key or a non-array body throws JSONException and shows the
                        // failure toast.
                        JSONArray jsArray = new JSONArray(response);
                        for (int i=0;i<jsArray.length();i++)
                        {
                            JSONObject jsonObject = jsArray.getJSONObject(i);
                            userName = jsonObject.getString("userName");
                            role = jsonObject.getString("role");
                            merchantId = jsonObject.getInt("merchantId");

                        }
                        Log.e("LoginActivity",userName + "," + role + "," + merchantId);

                        // merchantId is written both to the session and to the default preferences
                        // under "mMerchantID".
                        session.createUserLoginSession(userName, role);
                        session.setMerchantId(merchantId);
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt("mMerchantID", merchantId).apply();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // The flags clear activities above MainActivity and start it in a new
                        // task. finish() then removes this screen so Back does not return to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Toast.makeText(getApplicationContext(), R.string.msg_login_success, Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.msg_login_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePDialog();
                System.out.println("volley Error .................");
                Toast.makeText(getApplicationContext(), R.string.msg_login_failed, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uName", username);
                params.put("pass", password);
                return params;
            }
        };

        queue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so that queued requests are no longer processed for a
        // finished activity.
        queue.stop();
        hidePDialog();
    }

    /**
     * The dialog is set up again on every call. It is non-cancelable, so Back does not close it,
     * and only the Cancel button dismisses it and finishes the activity.
     */
    private void showProgressDialog() {
        if (pDialog != null) {
            pDialog.setTitle(R.string.title_login);
            pDialog.setMessage(getResources().getString(R.string.msg_please_wait));
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            pDialog.show();
        }
    }

    /**
     * Checking isShowing means a call with nothing shown, such as from onDestroy after a response
     * already hid the dialog, does nothing.
     */
    private void hidePDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * BaseActivity's setup hook, called from onCreate before the queue is created.
     */
    @Override
    protected void presenterSetUp() {
        this.presenter = new LoginPresenter();
    }

    private void validateLoginCredentials(String	username, String	password) {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each call creates a queue for its single request and stops it in both callbacks. Both values
     * are escaped with Uri.encode, so "Terminal Id Not found" becomes
     * "Terminal%20Id%20Not%20found" in the query string.
     */
    public void sendLogRequest(final String terminalNo, final String msg) {
        final RequestQueue mQ = Volley.newRequestQueue(getApplicationContext());

        String sURL = "https://webapi.payments.example/api/ReadData/InsertLogForPosMobileAppFormBody?sTerminalNo=" + Uri.encode(terminalNo) + "&sLogMessage=" + Uri.encode(msg);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, sURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mQ.stop();
                Log.d("LoginActivity", "Login Response: " + response);

                try {
                    if (response.equals("Success")) {
                        Log.d("LoginActivity", "Log send: " + sURL);
                    } else {
                        Log.d("LoginActivity", "Log send: " + sURL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQ.stop();
                System.out.println("Log Write volley Error .................");
            }
        });
        mQ.add(stringRequest);

    }
}
