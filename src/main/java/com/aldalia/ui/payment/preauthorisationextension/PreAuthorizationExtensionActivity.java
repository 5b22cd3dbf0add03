/*
 * Collects the RR number, amount and approval code of an existing pre-authorisation and sends an
 * extension either through the card reader or with a manually typed card. The extension button
 * checks for a default Bluetooth device and a network, then validateDataFields picks the path. On
 * the reader path the fields go into default shared preferences and the presenter opens a session
 * to read the reader's capabilities; getCapabilities then has the presenter start a contactless
 * payment, with the amount taken from getAmount. On the manual path the card number and expiry are
 * forwarded to PaymentSummaryActivity. The intent must carry an "EXTENSION" extra.
 */
package com.aldalia.ui.payment.preauthorisationextension;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.aldalia.R;
import com.aldalia.core.MiuraApplication;
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.devices.DevicesActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.aldalia.ui.main.helper.Util;
import com.aldalia.ui.payment.summary.PaymentSummaryActivity;
import com.aldalia.ui.printsled.PrinterSledActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.objects.Capability;
import com.dallemex.mpi.api.utils.DisplayTextUtils;

import java.util.ArrayList;
import java.util.Locale;

public class PreAuthorizationExtensionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from default shared preferences in onCreate, falling back to "defaultStringIf", and
     * written back under the same key when the print button is pressed.
     */
    String mPOSTerminalID;
    /**
     * The View holder.
     */
    private ViewHolder viewHolder;
    SessionManager sm;
    /**
     * The Miura manager.
     */
    private static final MiuraManager MIURA_MANAGER = MiuraManager.getInstance();
    /**
     * rrNumber may be prefilled from the intent, but validateDataFields overwrites it with the
     * field's text before either path uses it.
     */
    String transactionAmount, rrNumber, approvalCode;
    /**
     * The presenter.
     */
    private PreAuthorisationExtensionPresenter presenter;
    /**
     * The Pre checks.
     */
    private ProgressDialog preChecks;
    EditText edTextVoidRRNumber, edtExtensionAmount, edtApprovalCode, edtAmount;
    int merchantId;
    Util util;
    String amountText;
    String log;
    /**
     * True while the manual card layout is hidden. The manual entry button flips it.
     * validateDataFields takes the card-reader path when it is true and the manual path when it is
     * false.
     */
    boolean isManualEntry = true;
    EditText manualPANEntry, manualExpiryEntry;
    LinearLayout manualEntryLayout;
    TextView btnManualEntry;
    Button buttonVoidExtn, buttonPrint;
    RequestQueue queue;
    StringRequest request;
    Boolean RadioButtonState;
    DatePickerDialog datePickerDialog;
    EditText edtDescription;
    String manualPan, manualExpiryDate, transAmount, strApprovalCode;
    /**
     * Crash screen settings, filled in and handed to CosmosException at the end of onCreate.
     */
    TransferObject transferObject = new TransferObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_auth_extension);
        presenterSetUp();
        setUpToolbar("Pre-Authorisation Extension", true);
        viewHolder = new ViewHolder(this);
        util = new Util();
        sm = new SessionManager(getApplicationContext());

        merchantId = sm.getMerchantId().get("merchantId");
        Log.e("PSA", "MerchantID" + merchantId);

        edTextVoidRRNumber = findViewById(R.id.edtExtensionRRNumber);
        edtExtensionAmount = findViewById(R.id.edtExtensionAmount);
        edtApprovalCode = findViewById(R.id.edtExtensionApprovalCode);
        edtAmount = findViewById(R.id.edtAmount);
        btnManualEntry = findViewById(R.id.btnManualEntry);
        manualEntryLayout = findViewById(R.id.manualEntryLayout);
        manualPANEntry = findViewById(R.id.manualPANEntry);
        manualExpiryEntry = findViewById(R.id.manualExpiryEntry);
        buttonVoidExtn = findViewById(R.id.btnVoidExtn);
        buttonPrint = findViewById(R.id.btnPrint);
        // Adds the slash after the month. Typing "1" then "2" gives length 2, so the text becomes
        // "12/" with the cursor at 3. Deleting the slash from "12/" leaves "12" with start 2,
        // before 1 and no slash, so the text is cut to "1" and the month digit goes too. Each
        // setText runs this callback again, but "12/" and "1" are not length 2, so it stops.
        manualExpiryEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after){

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count){
                if (s.length() == 2) {
                    if (start == 2 && before == 1 && (!s.toString().contains("/"))) {

                        manualExpiryEntry.setText(s.toString().charAt(0) + "");
                        manualExpiryEntry.setSelection(1);

                    } else {
                        manualExpiryEntry.setText(s + "/");
                        manualExpiryEntry.setSelection(3);
                    }
                }
            }

            @Override
            public void afterTextChanged (Editable s){

            }
        });
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mPOSTerminalID", "defaultStringIf");
        mPOSTerminalID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mPOSTerminalID", "defaultStringIf");
        // A missing extras bundle or "EXTENSION" key makes this line or the next throw. Only the
        // value "transaction" prefills the three fields, and only with extras that are present and
        // non-empty.
        log = getIntent().getExtras().getString("EXTENSION");
        if (log.equals("transaction")) {
            rrNumber = getIntent().getExtras().getString("RRNumber");
            transactionAmount = getIntent().getExtras().getString("TransactionAmount");
            approvalCode = getIntent().getExtras().getString("ApprovalCode");
            if (rrNumber != null && rrNumber.length() > 0)
                edTextVoidRRNumber.setText(rrNumber);
            if (transactionAmount != null && transactionAmount.length() > 0)
                edtExtensionAmount.setText(transactionAmount);
            if (approvalCode != null && approvalCode.length() > 0)
                edtApprovalCode.setText(approvalCode);
        }
        edtApprovalCode.setOnClickListener(this);
        buttonVoidExtn.setOnClickListener(this);
        btnManualEntry.setOnClickListener(this);
        // Passes the touch to the view so focus and cursor still work, then hides the soft
        // keyboard. Returning true consumes the event, so the keyboard stays closed.
        edtAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                InputMethodManager imm =
                        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
        });
        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // Sets the handler for every thread in the process, not just this screen. Each onCreate
        // installs a new one.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject));
    }

    @Override
    protected void presenterSetUp() {
        presenter = new PreAuthorisationExtensionPresenter(this);
    }

    /**
     * Checks the fields in order. The first empty one shows a toast and returns, so later fields
     * keep whatever values they held before.
     */
    private void validateDataFields() {
        if (TextUtils.isEmpty(edTextVoidRRNumber.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Enter RR Number", Toast.LENGTH_SHORT).show();
            return;
        } else {
            rrNumber = edTextVoidRRNumber.getText().toString();

        }
        if (TextUtils.isEmpty(edtExtensionAmount.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Enter Transaction Amount", Toast.LENGTH_SHORT).show();
            return;
        } else {
            transAmount = edtExtensionAmount.getText().toString();
        }
        if (TextUtils.isEmpty(edtApprovalCode.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Enter Approval code", Toast.LENGTH_SHORT).show();
            return;
        } else {
            strApprovalCode = edtApprovalCode.getText().toString();
        }
        // Manual layout hidden: go through the card reader.
        if (isManualEntry) {
            gotoTransaction();
        }

        // Manual layout shown: the card number and expiry only need to be non-empty. The expiry's
        // only formatting is the slash added by the watcher.
        if (!isManualEntry) {
            if (!isManualEntry) {
                if (TextUtils.isEmpty(manualPANEntry.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Enter Card Number", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    manualPan = manualPANEntry.getText().toString();
                }
                if (TextUtils.isEmpty(manualExpiryEntry.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Enter Card Expiry Date", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    manualExpiryDate = manualExpiryEntry.getText().toString();
                }
            }
            requestForPreAuthorisationExtensionManual(manualPan, transAmount, manualExpiryDate);
        }
    }

    /**
     * Repeats the device and network checks. It stores the transaction type and the three fields
     * in preferences before the presenter's capability check, so they are already saved before any
     * contactless payment can start from getCapabilities.
     */
    private void gotoTransaction() {
        boolean isDeviceSet = presenter.checkDefaultDevice();
        if (!isDeviceSet) {
            Toast.makeText(this, R.string.msg_no_bluetooth_goto_setup, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, DevicesActivity.class));
        } else {
            if (!util.haveNetworkConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            } else {

                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("OtherTransactionType", "PreAuthorizationExtension").apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PreAuthExtnRRNu", rrNumber).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PreAuthExtnAmount", transAmount).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PreAuthExtnApprovalCode", strApprovalCode).apply();
                presenter.onButtonCheckDeviceForContactless();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows or hides the manual card layout and keeps the flag in step with it. The amount
            // field is hidden in both branches.
            case R.id.btnManualEntry:
                if (isManualEntry) {
                    manualEntryLayout.setVisibility(View.VISIBLE);
                    edtAmount.setVisibility(View.GONE);
                    isManualEntry = false;
                } else {
                    manualEntryLayout.setVisibility(View.GONE);
                    edtAmount.setVisibility(View.GONE);
                    isManualEntry = true;
                }
                break;

            // With no default device, opens device setup with request code 9900. Otherwise the
            // network is checked before validation.
            case R.id.btnVoidExtn:
                boolean isDeviceSet = presenter.checkDefaultDevice();
                if (!isDeviceSet) {
                    Toast.makeText(this, R.string.msg_no_bluetooth_goto_setup, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, DevicesActivity.class);
                    startActivityForResult(intent, 9900);
                } else {
                    if (!util.haveNetworkConnection(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "No connectivity, Please select wifi/mobile data for connectivity", Toast.LENGTH_SHORT).show();
                    } else {
                        validateDataFields();
                    }
                }
                break;
        }
    }

    /**
     * Bound to the activity once, in onCreate.
     */
    static class ViewHolder {

        /**
         * Instantiates a new View holder.
         *
         * @param view the view
         */
        ViewHolder(Activity view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Marks the transaction type as the manual variant, then passes the RR number, approval code,
     * card number, amount and expiry as extras. This activity stays below the summary screen.
     */
    private void requestForPreAuthorisationExtensionManual(String manualPan, String transAmount, String manualExpiryDate) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("OtherTransactionType", "PreAuthorizationExtensionManual").apply();
        Intent intent = new Intent(PreAuthorizationExtensionActivity.this, PaymentSummaryActivity.class);
        intent.putExtra("PreAuthorizationExtensionManual_RRNumber", rrNumber);
        intent.putExtra("PreAuthorizationExtensionManual_AprCode", strApprovalCode);
        intent.putExtra("PreAuthExtensionMPAN", manualPan);
        intent.putExtra("PreAuthExtensionMAmount", transAmount);
        intent.putExtra("PreAuthExtensionMExpiryDate", manualExpiryDate);
        startActivity(intent);
    }

    /**
     * Cancel here dismisses the dialog and finishes the activity, while cancel in
     * showPreChecksProgress only dismisses. Both store their dialog in preChecks, so the newest
     * one replaces the reference.
     */
    public void showProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setMessage("Please Wait..");
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        preChecks.show();
    }

    /**
     * Null-checked, so it can be called before any dialog has been shown.
     */
    public void dismissProgress() {
        if (null != preChecks) {
            preChecks.dismiss();
        }
    }

    /**
     * Static, so it uses no activity state. Once connected it turns off the module's timeout and
     * shows the text. Both disconnect callbacks do nothing.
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
     * Sends nothing unless a session is open. The text is centred for the reader's display, and no
     * result listener is passed.
     */
    protected static void showTextOnDevice(final String text) {
        if (BluetoothModule.getInstance().isSessionOpen()) {
            MIURA_MANAGER.displayText(DisplayTextUtils.getCenteredText(text), null);
        }
    }

    /**
     * Replaces the extension button with a print button. A click saves the receipt fields in
     * preferences and opens the printer screen.
     */
    private void setButtonForPrint(String T_CARDNO, String T_Amount, String T_Date, String T_TIME, String T_Mode, String T_TYPE) {
        buttonVoidExtn.setVisibility(View.GONE);
        buttonPrint.setVisibility(View.VISIBLE);
        buttonPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // T_Amount is in minor units: "1250" becomes 12.5 and then "12.50" after the
                    // currency sign. Locale.UK keeps a dot as the decimal separator. If parsing
                    // fails, amountText keeps its earlier value, which is null if it was never
                    // set.
                    int payNow = Integer.parseInt(T_Amount);
                    float amount = payNow / 100.0F;
                    amountText = String.format(Locale.UK, "%s%.2f", MiuraApplication.currencyCode.getSign(), amount);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("T_CARDNO", T_CARDNO).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("T_Amount", amountText).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("T_Date", T_Date).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("T_TIME", T_TIME).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("T_Mode", T_Mode).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("T_TYPE", T_TYPE).apply();
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("mPOSTerminalID", mPOSTerminalID).apply();
                Intent intent = new Intent(getApplicationContext(), PrinterSledActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The presenter removes the currency sign from this text and counts it in hundredths.
     */
    public String getAmount() {
        // The amount prefilled from the "TransactionAmount" extra, for example "12.50", reaches
        // the payment as 1250.
        return edtExtensionAmount.getText().toString();
    }

    /**
     * Always empty, so the presenter always makes its own description from today's date, an
     * underscore and a random number below 999.
     */
    public String getDescription() {

        return "";
    }

    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    public void showDescriptionError() {
        Toast.makeText(this, R.string.alert_description, Toast.LENGTH_LONG).show();
    }

    /**
     * Shown by the presenter before it opens the Bluetooth session. Cancelling only closes the
     * dialog; the session attempt goes on.
     */
    public void showPreChecksProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setTitle("Bluetooth Session");
        preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        preChecks.show();
    }

    /**
     * Not null-checked. In this activity it is reached only after showPreChecksProgress has run,
     * through the presenter's payment start or a session interruption.
     */
    public void dismissPreChecksProgress() {
        preChecks.dismiss();
    }

    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    /**
     * The presenter posts this to the UI thread with the reader's capability list and then closes
     * the session. A contactless match has the presenter start SaleProgressActivity, after a
     * default device check, for the amount in the extension field.
     */
    public void getCapabilities(ArrayList<Capability> capabilities) {
        ArrayList<String> capabilityNames = new ArrayList<>();
        // The first capability name that contains "Contactless" starts a payment, once. Null
        // names are skipped.
        for (Capability capability : capabilities) {
            String name = capability.getName();
            if (null != capability.getName()) {
                if (name.contains("Contactless")) {
                    presenter.onButtonPaymentContactLess();
                    return;
                }
                capabilityNames.add(name);
            }

        }

        // Reached only when no name contains "Contactless".
        if (!capabilityNames.contains("Contactless")) {
            showNoneContactlessMsg();
        }
    }

    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    /**
     * Also dismisses the Bluetooth progress dialog that showPreChecksProgress opened.
     */
    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        dismissPreChecksProgress();
    }
}
