/*
 * Drives the on-screen progress of a payment transaction. onCreate reads the stored terminal ID,
 * binds the views, wires the toolbar back arrow and the cancel button, then calls presenterSetUp,
 * which builds a PaymentPreChecksPresenter from two intent extras and calls onLoad. The presenter
 * then calls back through the view methods here, which show or hide waiting dialogs, reveal the
 * cancel button, and replace or append text in tvStatus. Both click handlers check for a null
 * presenter, since it is created only when both extras are present. onCreate also installs a
 * process-wide uncaught exception handler built from transferObject.
 */
package com.aldalia.ui.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aldalia.Constant;
import com.aldalia.R;
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.payment.base.BaseTransactionView;
import com.aldalia.ui.payment.check.PaymentPreChecksPresenter;
import com.dallemex.transactions.magswipe.PaymentMagType;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleProgressActivity extends BaseActivity implements PaymentPreChecksPresenter.ViewPaymentPreChecks,
        BaseTransactionView {

    public static final String TAG = "SaleProgressActivity";

    /**
     * Created only in presenterSetUp when both intent extras exist; stays null otherwise.
     */
    private PaymentPreChecksPresenter presenter;

    /**
     * Built on the first showPreChecksProgress call and kept afterwards.
     */
    private ProgressDialog preChecks;

    TextView tvTxnType, tvStatus;
    Button btnSaleCancel;

    String den, sCardNo, sAmount;
    Constant.mTransactionType tncType;

    // Intent data passed in
    public static final String START_TRANSACTION_INFO = "START_TRANSACTION_INFO";
    /**
     * Both keys are read in presenterSetUp; the values must be a StartTransactionInfo and a
     * Constant.mTransactionType, or the casts there throw ClassCastException.
     */
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";

    /**
     * Filled in at the end of onCreate with crash texts, colours and MainActivity as destination,
     * then handed to CosmosException.
     */
    public TransferObject transferObject = new TransferObject();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sales_progress_activity);

        Log.e(TAG," Class called");

        // Falls back to an empty string when mPOSTerminalID was never stored, and that empty value
        // is still toasted and logged.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        String tid = pref.getString("mPOSTerminalID","");
        Toast.makeText(getApplicationContext(),("TERMinal ID: " + tid), Toast.LENGTH_SHORT).show();
        Log.e("SalesProgressActivity: ", "Selected T_ID: " +  tid);

        tvTxnType = findViewById(R.id.txn_type);
        tvStatus = findViewById(R.id.tvStatus);
        btnSaleCancel = findViewById(R.id.btnSaleCancel);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(R.string.title_contactless, true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No presenter exists when the transaction extras were missing
                if (presenter != null) {
                    presenter.closeSession(true);
                }
            }
        });

        // Must run after btnSaleCancel is found, because the missing-extras path calls
        // showMsgCannotConnect, which sets that button's text and visibility.
        presenterSetUp();

        btnSaleCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.closeSession(true);
                    }
                    // Opens MainActivity after closing the session, without finishing this
                    // activity.
                    Intent goToMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(goToMainActivity);
            }
        });

        transferObject.setCrashText("Something went wrong,");
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText("Details");
        transferObject.setRestartAppButtonText("Contiune");
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");

        // Replaces the default handler for every thread in the process, not only this screen, and
        // each onCreate installs a new one.
        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject) );

    }

    @Override
    protected void presenterSetUp() {

        Intent intent = getIntent();
        Serializable startTransactionInfo = intent.getSerializableExtra(START_TRANSACTION_INFO);
        Serializable paymentType = intent.getSerializableExtra(PAYMENT_TYPE);

        // If either extra is missing, no presenter is made and the screen only offers the cancel
        // button.
        if (startTransactionInfo == null || paymentType == null) {
            showMsgCannotConnect();
        }

        else {
            presenter = new PaymentPreChecksPresenter(this
                    , (StartTransactionInfo) startTransactionInfo
                    , (Constant.mTransactionType) paymentType);

            // Starts the presenter's work; from here it reports back through this activity's view
            // methods.
            presenter.onLoad();
        }
    }

    @Override
    public void showProgress() {
        super.showWorkingDialog(R.string.msg_please_wait);
    }

    @Override
    public void hideProgress() {
        super.hideWorkingDialog();
    }

    @Override
    public void showMsgBluetoothSessionInterrupted() {
        // Handles an interrupted session the same way as a failed connection, by showing the
        // cancel button.
        btnSaleCancel.setText(R.string.cancel);
        btnSaleCancel.setVisibility(View.VISIBLE);
    }

    public void showMsgConnectPed() {
        // The positive button dismisses the dialog and finishes this activity.
        new AlertDialog.Builder(this)
                .setTitle(R.string.msg_connect_ped)
                .setMessage(getResources().getString(R.string.msg_attach_usb_ped))
                .setPositiveButton(R.string.msg_attach_usb_ped, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .create().show();
    }


    @Override
    public void showMsgCannotConnect() {
        btnSaleCancel.setText(R.string.cancel);
        btnSaleCancel.setVisibility(View.VISIBLE);
    }


    @Override
    public void showMessages(ArrayList<String> msgs) {
        // Replaces the whole status text, putting each message on its own line with a trailing
        // newline: ["A", "B"] gives "A\nB\n"; an empty list clears the text.
        StringBuilder text = new StringBuilder();

        for (String s : msgs) {
            text.append(s).append("\n");
        }

        tvStatus.setText(text.toString());
    }

    @Override
    public void setButtonFinishText(boolean shouldRetry) {
        // Ignores shouldRetry and passes the finish action straight to the presenter.
        presenter.onButtonFinishClicked();
    }


    public PaymentMagType getPaymentMagType() {
        // Always selects automatic card reading.
        return PaymentMagType.Auto;
    }


    public void showPreChecksProgress() {
        // dismissPreChecksProgress leaves the field set, so this dialog is created and shown at
        // most once per activity instance.
        if (preChecks == null) {
            preChecks = new ProgressDialog(this);
            preChecks.setTitle(R.string.msg_connecting_ped);
            preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
            // Not cancelable, so only the Cancel button closes it, and that button also finishes
            // the activity.
            preChecks.setCancelable(false);
            preChecks.setIndeterminate(true);
            preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
            preChecks.show();
        }
    }

    public void dismissPreChecksProgress() {
        // Does nothing before the dialog exists or once it is already hidden.
        if (preChecks != null && preChecks.isShowing()) {
            preChecks.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled result ends this screen; all other results go to the presenter along with
        // their request code.
        if(resultCode == RESULT_CANCELED) {
            finish();
        }
        else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void updateStatus(String newStatus) {
        // Appends rather than replaces: "Ready\n" plus "Paid" becomes "Ready\nPaid\n".
        String currentText = tvStatus.getText().toString();
        tvStatus.setText( currentText + newStatus + "\n" );
    }


    @Override
    public void showStartTransactionData(String result) {

    }

}
