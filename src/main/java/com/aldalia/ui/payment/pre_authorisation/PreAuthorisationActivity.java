/*
 * Collects a pre-authorisation amount, checks it and hands it to PreAuthorisationPresenter, which
 * starts the card transaction and later finishes this screen. While the user types, a text watcher
 * removes a trailing extra dot and a third decimal digit. The button handler then validates the
 * text, checks for a default Bluetooth device and a network connection, records the transaction
 * type in shared preferences and starts a contactless payment. The presenter calls back into the
 * public show, dismiss, getAmount and getCapabilities methods. The progress dialog it opens is
 * kept in a field so that later calls can close it. onCreate also installs a process-wide crash
 * handler.
 */
package com.aldalia.ui.payment.pre_authorisation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldalia.R;
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.devices.DevicesActivity;
import com.aldalia.ui.main.MainActivity;
import com.aldalia.ui.main.helper.Util;
import com.dallemex.mpi.api.objects.Capability;

import java.util.ArrayList;
import java.util.List;

public class PreAuthorisationActivity extends BaseActivity {
    public static final String TAG = "PreAuthorisationActivity";

    String preAuthorisationAmount, transactionAmount;
    TransferObject transferObject = new TransferObject();
    ViewHolder viewHolder;
    /**
     * Written by the watcher, at creation and on each click; the click handler reads the field
     * again first, so only its own value reaches validation.
     */
    String replacedAmount;
    Util util;

    PreAuthorisationPresenter presenter;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_authorisation);
        context = this;
        // The holder is built before the listeners below, which reach the views only through it.
        viewHolder = new ViewHolder(PreAuthorisationActivity.this);
        util = new Util();

        // The presenter must exist before the button handler or onActivityResult can use it.
        presenterSetUp();
        setUpToolbar("Pre-Authorisation", true);

        // Each edit is corrected in place; setText inside onTextChanged notifies this watcher
        // again with the shorter text, so each correction is checked once more.
        viewHolder.edtPreAuthorisationAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String theText = charSequence.toString();
                // With two or more characters, a dot typed at the end after an earlier dot is
                // removed: "1.5." becomes "1.5" and "1.." becomes "1.", with the cursor moved to
                // the end.
                if (charSequence.length() > 1) {
                    if (theText.contains(".")) {
                        if (theText.indexOf(".") != (theText.length() - 1)) {
                            char LastDigit = charSequence.charAt(charSequence.length() - 1);
                            if (String.valueOf(LastDigit).equals(".")) {
                                viewHolder.edtPreAuthorisationAmount.setText(theText.substring(0,theText.length()-1));
                                viewHolder.edtPreAuthorisationAmount.setSelection(viewHolder.edtPreAuthorisationAmount.getText().length());
                            }
                        }
                    }
                    // Text more than two characters past the first dot loses its last character:
                    // "12.345" becomes "12.34".
                    if (theText.contains(".")) {
                        if (theText.substring(theText.indexOf(".") + 1).length() > 2) {
                            viewHolder.edtPreAuthorisationAmount.setText(theText.substring(0,theText.length()-1));
                            viewHolder.edtPreAuthorisationAmount.setSelection(viewHolder.edtPreAuthorisationAmount.getText().length());
                        }
                    }
                } else if(charSequence.length() <= 1){
                    // A lone dot is expanded to "0." so the amount always has a leading digit.
                    if (theText.contains(".")) {
                        if (theText.indexOf(".") == 0) {
                            viewHolder.edtPreAuthorisationAmount.setText("0.");
                            viewHolder.edtPreAuthorisationAmount.setSelection(viewHolder.edtPreAuthorisationAmount.getText().length());
                        }
                  }
                }
                // Only non-empty text updates replacedAmount; clearing the field leaves the
                // previous value in place.
                if (charSequence.length() >0 ) {
                    // Convert Arabic-Indic digits to ASCII digits
                    replacedAmount = charSequence.toString().replace("", "").replace("١", "1").replace("٢", "2").replace("٣","3").replace("٤","4").replace("٥","5").replace("٦","6").replace("٧","7").replace("٨","8").replace("٩","9").replace("٠","0").replace("٠٠", "00");
                    System.out.print("REPLACED AMOUNT :" + replacedAmount);
               }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Seeds replacedAmount and dotCount from whatever the field holds when the screen is
        // created.
        if (viewHolder.edtPreAuthorisationAmount.getText().toString() != null) {
            replacedAmount = viewHolder.edtPreAuthorisationAmount.getText().toString();
            // Dots are counted as the length lost when they are removed: "1.2.3" has 5 characters
            // and "123" has 3, so dotCount is 2.
            dotCount = replacedAmount.length() - replacedAmount.replace(".", "").length();
        }

        viewHolder.btnPreAuthorisation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replacedAmount = viewHolder.edtPreAuthorisationAmount.getText().toString();
                dotCount = replacedAmount.length() - replacedAmount.replace(".", "").length();
                // Checks run in order and the first hit shows a toast: empty text, then a double
                // dot, then the zero spellings, then more than one dot. Only text that passes all
                // four reaches requestForPreAuthorisation.
                if (TextUtils.isEmpty(replacedAmount)) {
                    Toast.makeText(getApplicationContext(), R.string.enter_amount, Toast.LENGTH_SHORT).show();
                } else if (replacedAmount.contains("..")) {
                    Toast.makeText(getApplicationContext(), R.string.alert_valid_amount, Toast.LENGTH_SHORT).show();
                } else if (replacedAmount.equals("00") ||
                    replacedAmount.matches("^0") ||
                    replacedAmount.matches("0\\.") ||
                    replacedAmount.matches("\\.0") ||
                    replacedAmount.matches("0\\.0") ||
                    replacedAmount.matches("\\.00") ||
                    replacedAmount.matches("0\\.00") ||
                    replacedAmount.matches("00\\.0") ||
                    replacedAmount.matches("00\\.00") ||
                    replacedAmount.matches("000\\.0") ||
                    replacedAmount.matches("000\\.0") ||
                    replacedAmount.matches("0000\\.0") ||
                    replacedAmount.matches("0000\\.00") ||
                    replacedAmount.matches("00000\\.0") ||
                    replacedAmount.matches("00000\\.00") ||
                    replacedAmount.matches("00000\\.0") ||
                    replacedAmount.matches("00000\\.00") ||
                    replacedAmount.matches("000000\\.0") ||
                    replacedAmount.matches("000000\\.00") ||
                    replacedAmount.matches("0000000\\.0") ||
                    replacedAmount.matches("0000000\\.00") ||
                    replacedAmount.matches("00000000\\.0") ||
                    replacedAmount.matches("00000000\\.00") ||
                    replacedAmount.matches("000000000\\.0") ||
                    replacedAmount.matches("1000000000\\.00")) {
                    // String.matches tests the whole string, so "^0" rejects only "0". This branch
                    // refuses exactly the listed spellings, such as "0.", "0.00", "00.0" and
                    // "1000000000.00", while "0.5" or "0.01" pass.
                    Toast.makeText(getApplicationContext(), R.string.alert_valid_amount, Toast.LENGTH_SHORT).show();
                } else {
                    // Text such as "1.2.3" reaches this point because it has no "..", and the dot
                    // count refuses it here.
                    if (dotCount > 1) {
                        Toast.makeText(getApplicationContext(), R.string.enter_amount, Toast.LENGTH_SHORT).show();
                    } else {
                        preAuthorisationAmount = viewHolder.edtPreAuthorisationAmount.getText().toString();
                        requestForPreAuthorisation(transactionAmount, preAuthorisationAmount);
                    }
                }
            }
        });

        //Exception Handler Configuration
        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");

        // setDefaultUncaughtExceptionHandler is process-wide, so this handler replaces any earlier
        // one for every thread and is set again on each onCreate. It receives transferObject,
        // whose texts, colours and MainActivity destination are set just above.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(PreAuthorisationActivity.this, transferObject));
    }

    @Override
    public void presenterSetUp() {
        // The presenter keeps this activity as its view and calls its public methods.
        presenter = new PreAuthorisationPresenter(PreAuthorisationActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the presenter can finish this screen when the transaction activity it
        // started returns RESULT_OK.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    private void requestForPreAuthorisation(String transactionAmount, String preAuthorisationAmount) {
        // checkDefaultDevice also selects the device it finds in BluetoothModule, PED first and
        // then POS. When neither exists, the user is sent to DevicesActivity instead and no
        // payment starts.
        if (!presenter.checkDefaultDevice()) {
            Toast.makeText(this, R.string.msg_no_bluetooth_goto_setup, Toast.LENGTH_SHORT).show();
            Intent setupBluetooth = new Intent(this, DevicesActivity.class);
            startActivity(setupBluetooth);
        } else if (!util.haveNetworkConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
        } else {
            // Hides the keyboard and stores "PreAuthorisation" under "OtherTransactionType" before
            // the payment starts; apply updates the preferences in memory at once and writes them
            // to disk in the background.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("OtherTransactionType", "PreAuthorisation").apply();
            // The presenter reads the amount again through getAmount, not from this method's
            // parameters, so the field text at this moment is what gets converted.
            presenter.onButtonPaymentContactLess();
        }
    }

    @Override
    protected void setUpToolbar(String header, boolean back) {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Clearing the menu before setSupportActionBar leaves the toolbar without items from any
        // earlier setup.
        toolbar.getMenu().clear();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(header);

        if (back) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Back first closes the Bluetooth session and only then leaves the screen.
            toolbar.setNavigationOnClickListener(v -> {
                BluetoothModule.getInstance().closeSession();
                onBackPressed();
            });
        }
    }

    /**
     * Returns the raw field text. The presenter strips the currency sign from it and counts it in
     * hundredths.
     */
    public String getAmount() {
        return viewHolder.edtPreAuthorisationAmount.getText().toString();
    }

    /**
     * Number of dots in the field text, refreshed at creation and on every click.
     */
    int dotCount;

    /**
     * Runs on the UI thread with the device's capabilities. The first name containing
     * "Contactless" starts a payment, once, and null names are skipped. The message shows only
     * when no name contains "Contactless".
     */
    public void getCapabilities(ArrayList<Capability> capabilities) {
        List<String> strList = new ArrayList<>();

        for (Capability ci : capabilities) {
            String text = ci.getName();
            if (ci.getName() != null) {
                if (text.contains("Contactless")) {
                    presenter.onButtonPaymentContactLess();
                    return;
                }

                strList.add(text);
            }
        }
        if (!strList.contains("Contactless")) {
            showNoneContactlessMsg();
        }
    }

    /**
     * Holds the three layout views. ButterKnife.bind fills them through
     * PreAuthorisationActivity$ViewHolder_ViewBinding, which throws if any id is missing from
     * activity_pre_authorisation.
     */
    static class ViewHolder {
        @BindView(R.id.btnPreAuthorisation)
        Button btnPreAuthorisation;

        @BindView(R.id.edtPreAuthorisationAmount)
        EditText edtPreAuthorisationAmount;

        @BindView(R.id.edtTransactionAmount)
        EditText edtTransactionAmount;

        ViewHolder(Activity activity) {
            ButterKnife.bind(this, activity);
        }

    }

    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        // Also closes the progress dialog, because the presenter calls this when a session fails
        // or drops.
        dismissPreChecksProgress();
    }

    private ProgressDialog preChecks;

    public void showPreChecksProgress() {
        // Each call creates a new dialog and overwrites preChecks. setCancelable(false) blocks
        // back and outside taps, so the Cancel button is the only way out, and it only dismisses
        // the dialog.
        preChecks = new ProgressDialog(this);
        preChecks.setTitle("Bluetooth Session");
        preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        preChecks.show();
    }

    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    public void dismissPreChecksProgress() {
        // preChecks stays null until showPreChecksProgress runs, so this check lets the presenter
        // call it at any time.
        if (preChecks != null)
            preChecks.dismiss();
    }
}
