/*
 * Screen where a user types a transaction amount and an optional cashback amount, then starts a
 * contactless purchase-with-cashback payment. The button handler checks the transaction text.
 * requestForPurchaseCashback then checks for a paired reader and a network link, stores the
 * transaction type and both amounts in default shared preferences, and hands over to the
 * presenter. The presenter reads the amount back through getAmount and reports through the show
 * and dismiss methods here. onCreate must run presenterSetUp and build the ViewHolder before the
 * click listener can fire, since the listener reads both.
 */
package com.aldalia.ui.payment.purchasecashback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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

public class PurchaseCashbackActivity extends BaseActivity {

    public static final String TAG = "PurchaseCashbackActivity";
    Context context;
    PurchaseCashbackPresenter presenter;
    Util util;
    /**
     * cashbackAmount is set on each click: the cashback text, or null while the field is empty.
     */
    String transactionAmount, cashbackAmount;
    /**
     * Spinner shown during the Bluetooth device check; it is built lazily and kept for reuse.
     */
    private ProgressDialog preChecks;
    /**
     * Settings for the crash screen shown by the default uncaught exception handler set in
     * onCreate.
     */
    TransferObject transferObject = new TransferObject();

    @Override
    public void presenterSetUp() {
        presenter = new PurchaseCashbackPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the presenter can close this screen when the payment screen
        // returns RESULT_OK.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_cashback);

        context = this;

        // Must come before the click listener below, which reads the fields bound here.
        viewHolder = new ViewHolder(this);
        util = new Util();

        // Creates the presenter before any click can call it.
        presenterSetUp();

        setUpToolbar("Purchase Cashback", true);

        viewHolder.btnPurchaseCashback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches() must match the whole text, so the zero check below rejects every
                // zero such as "0", "00", "0.00" or ".0"; "0.50" gets through.
                if(TextUtils.isEmpty(viewHolder.edtTransactionAmount.getText().toString())){
                    Toast.makeText(getApplicationContext(), R.string.hint_enter_transaction_amount, Toast.LENGTH_LONG)
                            .show();
                }else if (viewHolder.edtTransactionAmount.getText().toString().matches("0+\\.?0*|\\.0+")) {
                    // A zero is not a valid amount
                    Toast.makeText(getApplicationContext(), R.string.alert_valid_amount, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // At this point the transaction text is non-empty and not all zeros; it is
                    // kept exactly as typed.
                    transactionAmount = viewHolder.edtTransactionAmount.getText().toString();
                    cashbackAmount = null;
                    if(!TextUtils.isEmpty(viewHolder.edtCashbackAmount.getText().toString())){
                        cashbackAmount = viewHolder.edtCashbackAmount.getText().toString();
                    }
                    // The cashback value passed here is null when the field is empty.
                    requestForPurchaseCashback(transactionAmount,cashbackAmount);
                }
            }

        });

        //=================Thread to catch crash for Miura
        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");
        // Replaces the handler for every thread in the process, not just this screen, each time
        // onCreate runs.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject));
    }

    @Override
    protected void setUpToolbar(String title, boolean backButton) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Clears any menu items left on the toolbar before it becomes the action bar.
        toolbar.getMenu().clear();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        if (backButton) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Going back through the toolbar closes the Bluetooth session before leaving.
            toolbar.setNavigationOnClickListener((View v) -> {
                BluetoothModule.getInstance().closeSession();
                onBackPressed();
            });
        }
    }

    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    private void requestForPurchaseCashback(String transactionAmount, String cashbackAmount){
        // checkDefaultDevice also selects the device it finds on the Bluetooth module, so the
        // presenter's later check finds it again.
        if (!presenter.checkDefaultDevice()) {
            Toast.makeText(this, R.string.msg_no_bluetooth_goto_setup, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, DevicesActivity.class));
        } else if (!util.haveNetworkConnection(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
        } else {
            // Hides the keyboard for this window while the payment runs.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Each key is written with its own apply; a null cashback amount removes the
            // PurchaseCashbackAmount key instead of storing a value, so an amount from an earlier
            // run does not linger.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("OtherTransactionType", "PurchaseCashback").apply();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PurchaseCashbackAmount", cashbackAmount).apply();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("PurchaseTransactionAmount", transactionAmount).apply();

            // Starts payment directly; the presenter reads the amount again from the field through
            // getAmount.
            presenter.onButtonPaymentContactLess();
        }

    }

    /**
     * Returns the raw field text; the presenter strips the currency sign and counts it in
     * hundredths.
     */
    public String getAmount() {
        return viewHolder.edtTransactionAmount.getText().toString();
    }

    /**
     * Payment starts once, for the first capability whose name contains "Contactless"; the message
     * shows only when no name contains it.
     */
    public void getCapabilities(ArrayList<Capability> listCapabilities) {
        ArrayList<String> items = new ArrayList<>();
        for (Capability capability : listCapabilities) {
            String capabilityName = capability.getName();
            // Capabilities with a null name are skipped; a name such as "Contactless EMV" matches
            // because contains checks for a substring.
            if (capability.getName() != null) {
                if (capabilityName.contains("Contactless")) {
                    presenter.onButtonPaymentContactLess();
                    return;
                }
                items.add(capabilityName);
            }
        }
        // items holds only names without "Contactless", so reaching here means no capability
        // qualified.
        if (!items.contains("Contactless")) {
            showNoneContactlessMsg();
        }
    }

    /**
     * Shown when the device lists no capability containing "Contactless".
     */
    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        // An interrupted session also ends the pre-check spinner.
        dismissPreChecksProgress();
    }

    /**
     * The dialog is created on the first call and shown on every call.
     */
    public void showPreChecksProgress() {
        if (preChecks == null) {
            preChecks = new ProgressDialog(this);
            preChecks.setTitle("Bluetooth Session");
            preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
            preChecks.setCancelable(false);
            preChecks.setIndeterminate(true);
            preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancel only dismisses the dialog and touches no Bluetooth state.
            preChecks.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        }
        preChecks.show();
    }

    /**
     * Shown by the presenter when the amount text does not parse as a number.
     */
    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    public void dismissPreChecksProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (preChecks != null && preChecks.isShowing()) {
            preChecks.dismiss();
        }
    }

    /**
     * Holds the three widgets that ButterKnife binds from the activity's layout.
     */
    static class ViewHolder {
        @BindView(R.id.btnPurchaseCashback)
        Button btnPurchaseCashback;
        @BindView(R.id.edtCashbackAmount)
        EditText edtCashbackAmount;
        @BindView(R.id.edtTransactionAmount)
        EditText edtTransactionAmount;

        ViewHolder(Activity activity) {
            // Binding reads the activity's content view, so setContentView must have run first.
            ButterKnife.bind(this, activity);
        }
    }

    ViewHolder viewHolder;
}
