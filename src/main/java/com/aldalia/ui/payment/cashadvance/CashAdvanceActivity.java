/*
 * Collects a cash advance amount and, on the purchase button, checks that a default Bluetooth
 * device is saved and a network connection exists, records "CashAdvance" as the transaction type
 * in shared preferences, then asks CashAdvancePresenter to start a contactless payment. The
 * presenter reads the amount back through getAmount and launches the payment screen for a result,
 * which onActivityResult hands back to it. onCreate also installs a crash handler that restarts
 * into MainActivity. The remaining methods are toast and progress-dialog callbacks the presenter
 * uses, including getCapabilities for a device capability list.
 */
package com.aldalia.ui.payment.cashadvance;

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

/**
 * Screen for entering a cash advance amount and starting a contactless cash advance transaction.
 */

public class CashAdvanceActivity extends BaseActivity {

    public static final String TAG = "CashAdvanceActivity";
    Context context;
    Util util;
    private ProgressDialog preChecks;
    ViewHolder viewHolder;
    CashAdvancePresenter presenter;
    String cashAdvanceAmount,transactionAmount;
    TransferObject transferObject=new TransferObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_advance);
        context = this;
        // ButterKnife finds the fields among the activity's views, so this must come after
        // setContentView.
        viewHolder = new ViewHolder(this);
        util= new Util();
        // The presenter reads the amount through viewHolder, so the holder is created first.
        presenterSetUp();
        setUpToolbar("Cash Advance",true);

        viewHolder.btnPurchaseCashAdvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is caught here; non-numeric text passes and is rejected
                // later by the presenter with showAmountError.
                if (TextUtils.isEmpty(viewHolder.edtCashAdvanceAmount.getText().toString())){
                    Toast.makeText(getApplicationContext(), R.string.hint_cash_advance, Toast.LENGTH_LONG).show();
                }else {
                    cashAdvanceAmount=viewHolder.edtCashAdvanceAmount.getText().toString();
                    requestForPurchaseCashAdvance(transactionAmount,cashAdvanceAmount);
                }
            }
        });

        /*
         * Configure the crash screen shown by the default uncaught exception handler
         */
         transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text)); /* Message that appears when a crash occurs */
         transferObject.setDestinationActivity(MainActivity.class); /* Activity the app restarts into after a crash */
         transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
         transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
         transferObject.setBackgorundHex("#ffffff");
         transferObject.setCrashTextColor("#000000");

        // This replaces the process-wide default handler, so transferObject must be fully
        // configured above before it is passed in.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this,transferObject));

    }

    @Override
    public void presenterSetUp() {
        presenter =  new CashAdvancePresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter finishes this screen only when its own pre-checks request returns
        // RESULT_OK; other results are ignored.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    private void requestForPurchaseCashAdvance(String transactionAmount, String cashAdvanceAmount) {
        // checkDefaultDevice also selects the device it finds, preferring a PED over a POS, so a
        // successful check leaves that device selected for the payment.
        if (!presenter.checkDefaultDevice()) {
            Toast.makeText(this, R.string.msg_no_bluetooth_goto_setup, Toast.LENGTH_SHORT).show();
            // The return stops the payment here and sends the user to device setup instead.
            startActivity(new Intent(this, DevicesActivity.class));
            return;
        }else {
            if (!util.haveNetworkConnection(getApplicationContext())){
                Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                return;
            }else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Stored before the payment starts so the type is in place when the payment flow
                // begins; apply updates memory at once and writes to disk in the background.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("OtherTransactionType", "CashAdvance").apply();
                // The presenter checks the amount and the default device again before launching
                // the payment screen.
                presenter.onButtonPaymentContactLess();
            }
        }
    }

    @Override
    protected void setUpToolbar(String title, boolean canNavigate) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Clears any menu items already on the toolbar before it becomes the action bar.
        toolbar.getMenu().clear();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        if(canNavigate){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Navigating up closes the Bluetooth session before leaving the screen.
            toolbar.setNavigationOnClickListener(view -> {
                BluetoothModule.getInstance().closeSession();
                onBackPressed();
            });
        }
    }

    /**
     * Returns the raw field text, which may be empty. The presenter strips the currency sign and
     * counts it in hundredths.
     */
    public String getAmount() {
        // With the currency sign removed by the presenter, "12.5" becomes 1250 and "12" becomes
        // 1200.
        return viewHolder.edtCashAdvanceAmount.getText().toString();
    }

    /**
     * The fields are filled by ButterKnife when the holder is constructed and must match the ids
     * in activity_cash_advance.
     */
    static class ViewHolder {

        @BindView(R.id.edtCashAdvanceAmount)
        EditText edtCashAdvanceAmount;

        @BindView(R.id.edtTransactionAmount)
        EditText edtTransactionAmount;

        @BindView(R.id.btnPurchaseCashAdvance)
        Button btnPurchaseCashAdvance;

        ViewHolder(Activity view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A contactless payment starts once, at the first capability whose name contains "Contactless".
     * Capabilities with a null name are skipped.
     */
    public void getCapabilities(ArrayList<Capability> capabilities) {
        ArrayList<String> features = new ArrayList<>();

        // For names "Swipe", null and "Contactless EMV", Swipe is added to features, null is
        // skipped, and the third starts the payment and returns.
        for (Capability c : capabilities) {
            String name = c.getName();

            if (c.getName() != null) {
                if (name.contains("Contactless")) {
                    presenter.onButtonPaymentContactLess();
                    return;
                }
                features.add(name);
            }
        }

        // Reached only when no name contains "Contactless", so the message is shown.
        if (!features.contains("Contactless")) {
            showNoneContactlessMsg();
        }
    }

    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        // The session has ended, so the waiting dialog is closed as well.
        dismissPreChecksProgress();
    }

    public void showPreChecksProgress() {
        // A new dialog is built on every call and the field keeps only the latest one, which is
        // the one dismissPreChecksProgress closes.
        preChecks = new ProgressDialog(this);
        preChecks.setTitle("Bluetooth Session");
        preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
        // Back and outside taps cannot close the dialog; the Cancel button below only dismisses
        // it.
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(ProgressDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        preChecks.show();
    }

    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    public void dismissPreChecksProgress() {
        // preChecks is null until showPreChecksProgress has run once, so the guard lets this be
        // called at any time.
        if (preChecks != null) {
            preChecks.dismiss();
        }
    }

}
