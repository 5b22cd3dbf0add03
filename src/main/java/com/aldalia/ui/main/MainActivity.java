/*
 * Home screen after sign-in: it reads the sale amount and description, opens the admin and payment
 * screens, and starts a sale from the Pay (contactless) or Insert/Swipe button. Both sale buttons
 * first pass startSale, which needs a default reader and records the sale as a Purchase, and then
 * call PaymentDataPresenter. The presenter is given this activity, so the public get and show
 * methods are the screen side it works with, and onActivityResult is handed to it as well.
 * getCapabilities starts a contactless payment once the reader reports a contactless capability.
 */
package com.aldalia.ui.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.aldalia.Constant;
import com.aldalia.R;
import com.aldalia.SalesReverse;

import com.aldalia.ui.admin.RunningTotalActivity;
import com.aldalia.ui.admin.reconcilitaion.ReconciliationActivity;
import com.aldalia.ui.admin.terminal.TerminalnstallationActivity;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.devices.DevicesActivity;
import com.aldalia.ui.payment.data.PaymentDataPresenter;
import com.aldalia.ui.payment.cashadvance.CashAdvanceActivity;
import com.aldalia.ui.payment.pre_authorisation.PreAuthorisationActivity;
import com.aldalia.ui.payment.purchaseadvice.PurchaseAdvice;
import com.aldalia.ui.payment.purchasecashback.PurchaseCashbackActivity;
import com.aldalia.ui.payment.transaction.TransactionActivity;
import com.dallemex.mpi.api.objects.Capability;

import java.util.ArrayList;

/**
 * The home screen after sign-in: the sale amount and description, and a button for each screen.
 */
public class MainActivity extends BaseActivity {

    private EditText edtAmount;
    private EditText edtDescription;
    private ProgressDialog preChecks;
    /**
     * Created in presenterSetUp, and onActivityResult and getCapabilities use it, so they rely on
     * onCreate having run first.
     */
    private PaymentDataPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUpToolbar(R.string.title_home, false);
        edtAmount = findViewById(R.id.edtAmount);
        edtDescription = findViewById(R.id.edtDescription);
        open(R.id.btnRunningTotals, RunningTotalActivity.class);
        open(R.id.btnReconciliation, ReconciliationActivity.class);
        open(R.id.btnTms, TerminalnstallationActivity.class);
        open(R.id.btnSalesReverse, SalesReverse.class);
        presenterSetUp();
        open(R.id.btnDevices, DevicesActivity.class);
        open(R.id.btnPurchaseCashback, PurchaseCashbackActivity.class);
        open(R.id.btnCashAdvance, CashAdvanceActivity.class);
        open(R.id.btnPreAuthorisation, PreAuthorisationActivity.class);
        open(R.id.btnPurchaseAdvice, PurchaseAdvice.class);
        open(R.id.btnTransactions, TransactionActivity.class);
    }

    @Override
    protected void presenterSetUp() {
        presenter = new PaymentDataPresenter(this, null, Constant.mTransactionType.contactless);
        findViewById(R.id.btnPay).setOnClickListener(view -> {
            // The presenter is called only when startSale returns true; otherwise the devices
            // screen has been opened instead.
            if (startSale()) {
                presenter.onButtonCheckDeviceForContactless();
            }
        });
        findViewById(R.id.btnInsertSwipe).setOnClickListener(view -> {
            if (startSale()) {
                presenter.onButtonPaymentMagChipClicked();
            }
        });
    }

    /** A sale needs the default reader; it is stored as a "Purchase" for the summary screen. */
    private boolean startSale() {
        // With no default reader the devices screen is started without a result request, so the
        // sale does not resume by itself and the button must be tapped again.
        if (!presenter.checkDefaultDevice()) {
            Toast.makeText(this, R.string.msg_no_bluetooth_goto_setup, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, DevicesActivity.class));
            return false;
        }
        // apply saves in the background, so the value is in memory at once but may reach disk
        // later.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("OtherTransactionType", "Purchase").apply();
        return true;
    }

    /** The sale starts once when the reader can take contactless cards. */
    public void getCapabilities(ArrayList<Capability> capabilities) {
        // Names are matched case-sensitively and null names are skipped. For capabilities named
        // Chip and Contactless EMV the payment starts on the second, and the return stops any
        // further start. With no match the no-contactless message is shown.
        for (Capability c : capabilities) {
            if (c.getName() != null && c.getName().contains("Contactless")) {
                presenter.onButtonPaymentContactLess();
                return;
            }
        }
        showNoneContactlessMsg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the presenter after the base class
        // sees it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    private void open(int buttonId, Class<?> screen) {
        Button button = findViewById(buttonId);
        // Each tap builds a new Intent and starts the screen without asking for a result.
        button.setOnClickListener(view -> startActivity(new Intent(this, screen)));
    }

    public String getAmount() {
        // The raw text is returned with no check here; showAmountError and showDescriptionError
        // report bad input.
        return edtAmount.getText().toString();
    }

    public String getDescription() {
        return edtDescription.getText().toString();
    }

    public void showAmountError() {
        Toast.makeText(this, R.string.alert_valid_amount, Toast.LENGTH_LONG).show();
    }

    public void showDescriptionError() {
        Toast.makeText(this, R.string.alert_description, Toast.LENGTH_LONG).show();
    }

    public void showMsgNoDefaultDevice() {
        Toast.makeText(this, R.string.alert_select_pod_device, Toast.LENGTH_LONG).show();
    }

    public void showNoneContactlessMsg() {
        Toast.makeText(this, R.string.alert_contactless_on_muira, Toast.LENGTH_LONG).show();
    }

    public void showMsgCannotConnect() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
    }

    public void showMsgConnectPed() {
        Toast.makeText(this, R.string.msg_attach_usb_ped, Toast.LENGTH_LONG).show();
    }

    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        // Also closes the pre-check dialog opened by showPreChecksProgress.
        dismissPreChecksProgress();
    }

    public void showPreChecksProgress() {
        // Each call creates a new dialog and stores it in preChecks, so dismissPreChecksProgress
        // closes only the latest one.
        preChecks = new ProgressDialog(this);
        preChecks.setMessage(getString(R.string.msg_wait_checking));
        // Not cancelable, so back or an outside tap cannot close it; only dismissPreChecksProgress
        // does.
        preChecks.setCancelable(false);
        preChecks.show();
    }

    public void dismissPreChecksProgress() {
        // Guards against a dismiss before any dialog was shown.
        if (preChecks != null) {
            preChecks.dismiss();
        }
    }

    public void showPreChecksProgress1() {
        // These variants use the working dialog of BaseActivity, which is separate from preChecks.
        showWorkingDialog(R.string.msg_wait_checking);
    }

    public void dismissPreChecksProgress1() {
        hideWorkingDialog();
    }

    public void showMessages(ArrayList<String> messages) {
        // All messages are shown in one toast, one message per line.
        Toast.makeText(this, TextUtils.join("\n", messages), Toast.LENGTH_LONG).show();
    }

    /** The home screen has no finish button: the pre-check screen shows the outcome. */
    public void setButtonFinishText(boolean isSuccess) {
    }
}
