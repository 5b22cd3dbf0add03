/*
 * Runs the pre-authorisation void screen. It collects a retrieval reference number, a transaction
 * date, an approval code, an amount, a full or partial choice and, when the manual panel is open,
 * a card number and expiry. Pressing Void checks for a default device and then a network
 * connection, validates the fields in a fixed order, and copies the values into instance fields
 * and default SharedPreferences. It then either starts the summary screen with manual extras or
 * hands over to the presenter. Public show, dismiss, message and getCapabilities methods give
 * outside callers access to dialogs, toasts and the contactless check. Static helpers open a
 * session with the default Bluetooth device and show centred text on it.
 */
package com.aldalia.ui.payment.preauthorizationvoid;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public class PreAuthorizationVoidActivity extends BaseActivity implements View.OnClickListener {


    /**
     * One shared manager instance, fetched once when the class loads and used by the static
     * display helper.
     */
    private static final MiuraManager MIURA_MANAGER = MiuraManager.getInstance();
    Button buttonVoid, buttonPrint;

    /**
     * Built in presenterSetUp with this activity passed in. The void and capability paths call
     * into it.
     */
    private PreAuthorisationVoidPresenter presenter;

    /**
     * Shared by both progress dialog builders, so it always refers to whichever dialog was shown
     * last.
     */
    private ProgressDialog preChecks;

    EditText edTextVoidRRNumber, edTextVoidAmount, edTextVoidDate, manualPANEntry,manualExpiryEntry, edTextApprovalCode;
    String voidAmount, rrnumber,rrNumber, approvalCode, transDate, ApprovalCode, transactionNo,transactionDate,manualPan,manualExpiryDate;
    ImageView imgVoidDAte;
    TextView btnManualEntry;
    LinearLayout voidLayout,manualEntryLayout;
    String mPOSTerminalID,log,amountText;
    private ViewHolder viewHolder;
    DatePickerDialog datePickerDialog;
    int merchantId;
    String strVoidType;
    SessionManager sm;
    Util util;
    Boolean RadioButtonState;
    /**
     * True while the manual card panel is hidden. onClick flips it, and validation requires card
     * number and expiry only when it is false.
     */
    boolean isManualEntry = true;

    /**
     * Holds the crash screen settings that onCreate fills before installing the exception handler.
     */
    TransferObject transferObject = new TransferObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_auth_void);
        presenterSetUp();
        setUpToolbar("Pre-Authorisation Void", true);
        // Binds the same layout ids as the findViewById calls below, so the holder's fields and
        // this activity's fields point at the same views.
        viewHolder = new ViewHolder(this);
        util = new Util();
        sm = new SessionManager(getApplicationContext());
        // The session must hold an Integer under "merchantId". Otherwise the unboxing throws
        // here.
        merchantId = sm.getMerchantId().get("merchantId");
        Log.e("PSA","MerchantID"+merchantId);
        RadioButton fullVoidRadioButton = findViewById(R.id.fullVoidRadioButton);
        RadioButton partialVoidRadioButton = findViewById(R.id.partialVoidRadioButton);
        edTextVoidRRNumber = findViewById(R.id.edtVoidRRNumber);
        edTextVoidDate = findViewById(R.id.edtVoidDate);
        edTextVoidAmount = findViewById(R.id.edtVoidAmount);
        edTextApprovalCode = findViewById(R.id.edtApprovalCode);
        buttonVoid = findViewById(R.id.btnVoid);
        buttonPrint = findViewById(R.id.btnPrint);
        imgVoidDAte = findViewById(R.id.voidDateImg);
        voidLayout = findViewById(R.id.preAuthVoidLayout);
        btnManualEntry = findViewById(R.id.btnManualEntry);
        manualEntryLayout = findViewById(R.id.manualEntryLayout);
        manualPANEntry = findViewById(R.id.manualPANEntry);
        manualExpiryEntry = findViewById(R.id.manualExpiryEntry);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with a "VOID" string, or this line and the next
        // throw. Only the value "transaction" prefills the reference number, date and approval
        // code, and each one only when it is non-empty.
        log = extras.getString("VOID");
        if(log.equals("transaction")) {
            transactionNo = getIntent().getExtras().getString("TransactionNo");
            transactionDate = getIntent().getExtras().getString("TransactionDate");
            ApprovalCode = getIntent().getExtras().getString("ApprovalCode");
            rrNumber = getIntent().getExtras().getString("rrNumber");
            if (rrNumber != null && rrNumber.length() > 0) {
                viewHolder.edTextVoidRRNumber.setText(rrNumber);
            }
            if (transactionDate != null && transactionDate.length() > 0) {
                viewHolder.edTextVoidDate.setText(transactionDate);
            }
            if (ApprovalCode != null && ApprovalCode.length() > 0) {
                viewHolder.edtApprovalCode.setText(ApprovalCode);
            }
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String defaultValue = sp.getString("mPOSTerminalID", "defaultStringIf");
        // Falls back to "defaultStringIf" when no terminal id has been stored. That value is
        // written back under the same key when printing.
        mPOSTerminalID = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("mPOSTerminalID", "defaultStringIf");
        edTextVoidDate.setOnClickListener(this);
        imgVoidDAte.setOnClickListener(this);
        buttonVoid.setOnClickListener(this);
        btnManualEntry.setOnClickListener(this);

        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // Replaces the default uncaught exception handler for every thread in the process. From
        // now on, a crash anywhere shows the CosmosException screen configured above, with
        // MainActivity as its destination.
        Thread.setDefaultUncaughtExceptionHandler(
                new CosmosException(PreAuthorizationVoidActivity.this, transferObject));
    }

    @Override
    protected void presenterSetUp() {
        presenter = new PreAuthorisationVoidPresenter(this);
    }

    /**
     * Checks the fields in this order: reference number, date, approval code, amount, then card
     * number and expiry if the manual panel is open. The first empty field shows a toast and
     * stops, so no request is made. Each value is saved to an instance field only after it passes,
     * so an early stop leaves later fields holding their previous values.
     */
    private void validateDataFields() {

        if (TextUtils.isEmpty(edTextVoidRRNumber.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Enter Retrieval Reference Number", Toast.LENGTH_SHORT).show();
            return;
        }
        rrnumber = edTextVoidRRNumber.getText().toString();
        if (TextUtils.isEmpty(edTextVoidDate.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Enter Transaction Date", Toast.LENGTH_SHORT).show();
            return;
        }
        transDate = edTextVoidDate.getText().toString();
        if (TextUtils.isEmpty(edTextApprovalCode.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Enter Approval Code", Toast.LENGTH_SHORT).show();
            return;
        }
        approvalCode = edTextApprovalCode.getText().toString();
        if (TextUtils.isEmpty(edTextVoidAmount.getText().toString())) {
            Toast.makeText(getApplicationContext(), "Enter Void Amount", Toast.LENGTH_SHORT).show();
            return;
        }
        voidAmount = edTextVoidAmount.getText().toString();
        // A false flag means the manual panel is showing, so card number and expiry are required
        // here.
        if (isManualEntry == false) {
            if (TextUtils.isEmpty(manualPANEntry.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Enter Card Number", Toast.LENGTH_SHORT).show();
                return;
            }
            manualPan = manualPANEntry.getText().toString();
            if (TextUtils.isEmpty(manualExpiryEntry.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Enter Card Expiry Date", Toast.LENGTH_SHORT).show();
                return;
            }
            manualExpiryDate = manualExpiryEntry.getText().toString();
            if (TextUtils.isEmpty(edTextVoidAmount.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Enter Void Amount", Toast.LENGTH_SHORT).show();
                return;
            }
            voidAmount = edTextVoidAmount.getText().toString();
        }
        if (isManualEntry == true) {
            if (TextUtils.isEmpty(edTextVoidAmount.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Enter Void Amount", Toast.LENGTH_SHORT).show();
                return;
            }
            voidAmount = edTextVoidAmount.getText().toString();
        }
        requestForPreAuthorisationVoid();
    }


    /**
     * Stores the reference number, amount, date and void type in default SharedPreferences before
     * branching. Each apply updates the in-memory preferences at once, so anything launched next
     * reads these values.
     */
    private void requestForPreAuthorisationVoid() {
        // The void type is read from the radio state when the void is requested.
        if (viewHolder.fullVoidRadioButton.isChecked()) {
            strVoidType = "Full";
        } else {
            strVoidType = "Partial";
        }
        // This value is kept only on the manual path. The card-reader branch below overwrites it
        // with "PreAuthorizationVoid".
        PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit()
                .putString("OtherTransactionType","PreAuthorizationVoidManual").apply();
        PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit().putString("PreAuthVoidRRNu", rrnumber).apply();
        PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit().putString("PreAuthVoidAmount", voidAmount).apply();
        PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit().putString("PreAuthVoidTransDate", transDate).apply();
        PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit().putString("PreAuthVoidType", strVoidType).apply();
        if (isManualEntry == false) {
            // Manual entry does not go through the presenter. It passes the values straight to the
            // summary screen as extras.
            requestForManualPreAuthorisationVoid();
        } else {
            PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).edit()
                    .putString("OtherTransactionType","PreAuthorizationVoid").apply();
            presenter.onButtonCheckDeviceForContactless();
        }
    }

    @Override
    public void onClick(View v) {

        // buttonPrint is not handled here. It gets its own listener only in setButtonForPrint.
        switch (v.getId()) {

            case R.id.edtVoidDate:

                getDate();
                break;

            case R.id.voidDateImg:
                getDate();
                break;


            // Each press toggles the panel and the flag together, so the panel is visible exactly
            // when isManualEntry is false.
            case R.id.btnManualEntry:
                    Toast.makeText(getApplicationContext(), "Manual Entry", Toast.LENGTH_SHORT).show();

                if(isManualEntry){
                    manualEntryLayout.setVisibility(View.VISIBLE);
                    isManualEntry = false;
                }else{
                    manualEntryLayout.setVisibility(View.GONE);
                    isManualEntry = true;
                }
                break;

            case R.id.btnVoid:
                // The device check runs before the network check. Without a default device, the
                // user is sent to DevicesActivity for a result and no fields are validated.
                if (!presenter.checkDefaultDevice()) {
                    Toast.makeText(PreAuthorizationVoidActivity.this, R.string.msg_no_bluetooth_goto_setup,
                            Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(PreAuthorizationVoidActivity.this, DevicesActivity.class),
                            9900);
                    return;
                } else if (util.haveNetworkConnection(getApplicationContext())) {

                    validateDataFields();
                } else {
                    Toast.makeText(getApplicationContext(), "No connectivity, Please select wifi/mobile data for connectivity", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Sends the values saved by validateDataFields. The extra keys must match what
     * PaymentSummaryActivity reads, including their exact spelling.
     */
    private void requestForManualPreAuthorisationVoid() {
        Intent intent = new Intent(this, PaymentSummaryActivity.class);
        intent.putExtra("Manual_VoidAmount", voidAmount);
        intent.putExtra("Manual_ViodRRNumber", rrnumber);
        intent.putExtra("Manual_VoidApprovalCode", approvalCode);
        intent.putExtra("Manual_VoidDate", transDate);
        intent.putExtra("Manual_VoidType", strVoidType);
        intent.putExtra("Manual_PAN", manualPan);
        intent.putExtra("Manual_ExpiryDate", manualExpiryDate);
        startActivity(intent);
    }

    /**
     * Unlike showPreChecksProgress, the cancel button here also finishes this activity.
     */
    public void showProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setMessage("Please Wait..");
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
        preChecks.show();
    }

    /**
     * Safe to call before any dialog has been shown, because of the null check.
     */
    public void dismissProgress() {
        if (preChecks != null)
            preChecks.dismiss();
    }


    /**
     * Field names must match the ones the generated binding class assigns and clears.
     */
    static class ViewHolder {

        @BindView(R.id.edtVoidRRNumber)
        EditText edTextVoidRRNumber;
        @BindView(R.id.edtVoidAmount)
        EditText edTextVoidAmount;
        @BindView(R.id.edtVoidDate)
        EditText edTextVoidDate;
        @BindView(R.id.edtApprovalCode)
        EditText edtApprovalCode;
        @BindView(R.id.btnVoid)
        Button buttonVoid;
        @BindView(R.id.btnPrint)
        Button buttonPrint;
        @BindView(R.id.voidDateImg)
        ImageView imgVoidDAte;
        @BindView(R.id.preAuthVoidLayout)
        LinearLayout voidLayout;
        @BindView(R.id.btnManualEntry)
        TextView btnManualEntry;
        @BindView(R.id.fullVoidRadioButton)
        RadioButton fullVoidRadioButton;
        @BindView(R.id.partialVoidRadioButton)
        RadioButton partialVoidRadioButton;
        @BindView(R.id.manualEntryLayout)
        LinearLayout manualEntryLayout;
        @BindView(R.id.manualPANEntry)
        EditText manualPANEntry;
        @BindView(R.id.manualExpiryEntry)
        EditText manualExpiryEntry;
        ViewHolder(Activity view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Opens the session asynchronously. The text appears only after onConnected, which first turns
     * the module timeout off. A failed attempt falls through to onDisconnected, which does
     * nothing, so a failure leaves the device blank without any message.
     */
    protected static void openDevice(final String text) {
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {

            @Override
            public void onConnected() {
                BluetoothModule.getInstance().setTimeoutEnable(false);
                showTextOnDevice(text);
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnectionAttemptFailed() {
                onDisconnected();
            }
        });
    }

    /**
     * Does nothing when no session is open, so a call before openDevice connects is silently
     * dropped.
     */
    protected static void showTextOnDevice(String text) {
        if (BluetoothModule.getInstance().isSessionOpen())
            MIURA_MANAGER.displayText(DisplayTextUtils.getCenteredText(text), null);
    }

    /**
     * Hides Void and gives the print button a listener that captures the transaction values passed
     * in. They are read only when print is clicked.
     */
    private void setButtonForPrint(final String T_CARDNO, final String T_Amount, final String T_Date, final String T_TIME, final String T_Mode, final String T_TYPE) {

        buttonVoid.setVisibility(View.GONE);
        buttonPrint.setText(0);
        buttonPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(T_Amount)) {
                        // The amount is in minor units. For example, "1250" gives 1250 / 100f =
                        // 12.5, formatted as the currency sign plus "12.50". The UK locale keeps a
                        // dot as the decimal separator. Text that is not an int is caught below,
                        // and amountText then keeps whatever value it had before (null if never
                        // set).
                        float paymentAmount = Integer.parseInt(T_Amount) / 100f;
                        amountText = String.format(Locale.UK, "%s%.2f",
                                MiuraApplication.currencyCode.getSign(),
                                paymentAmount);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext())
                        .edit().putString("T_CARDNO", T_CARDNO).apply();

                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext())
                        .edit().putString("T_Amount", amountText).apply();

                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext())
                        .edit().putString("T_Date", T_Date).apply();

                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext())
                        .edit().putString("T_TIME", T_TIME).apply();

                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext())
                        .edit().putString("T_Mode", T_Mode).apply();

                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext())
                        .edit().putString("T_TYPE", T_TYPE).apply();

                // Writes back the terminal id read in onCreate so PrinterSledActivity can find it
                // in preferences.
                PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).edit().putString(
                        "mPOSTerminalID",
                        mPOSTerminalID).apply();


                Intent intent = new Intent(getApplicationContext(), PrinterSledActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The picker opens on today's date.
     */
    private void getDate() {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(
                PreAuthorizationVoidActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {


                // DatePicker months start at 0, hence the +1. Parts are not zero-padded, so
                // picking day 5 of month index 2 writes the year followed by "-3-5".
                edTextVoidDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                transDate = edTextVoidDate.getText().toString();


            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Returns the raw field text with no parsing or trimming.
     */
    public String getAmount() {
        return edTextVoidAmount.getText().toString();
    }

    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    public void showDescriptionError() {
        Toast.makeText(this, R.string.alert_description, Toast.LENGTH_LONG).show();
    }

    /**
     * Cancel here only closes the dialog and leaves the activity open.
     */
    public void showPreChecksProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setTitle("Bluetooth Session");
        preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                (dialog, which) -> dialog.dismiss());
        preChecks.show();
    }

    /**
     * Needs preChecks to have been set by an earlier show call.
     */
    public void dismissPreChecksProgress() {
        preChecks.dismiss();
    }

    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    /**
     * The first capability whose name contains "Contactless" starts a contactless payment, once.
     * The warning shows only when no name contains "Contactless".
     */
    public void getCapabilities(ArrayList<Capability> capability) {
        // Collects only non-null names that do not contain "Contactless". Capabilities with a null
        // name are skipped.
        ArrayList<String> listCapability = new ArrayList<>();
        Iterator<Capability> iterator = capability.iterator();
        while (iterator.hasNext()) {
            Capability object = iterator.next();
            String cap = object.getName();
            if (object.getName() != null) {
                if (cap.contains("Contactless")) {
                    // We have Contactless
                    presenter.onButtonPaymentContactLess();
                    return;
                }
                listCapability.add(cap);
            }
        }
        if (!listCapability.contains("Contactless")) {
            showNoneContactlessMsg();
        }
    }

    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    /**
     * Also closes the pre-checks dialog, so it carries the same precondition as
     * dismissPreChecksProgress.
     */
    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        dismissPreChecksProgress();
    }

    /**
     * Always returns an empty description.
     */
    public String getDescription() {
        return "";
    }
}
