/*
 * Reads the start info and payment type from the intent, shows the amount and asks MiuraManager
 * for a contactless card. A read card goes to PaymentSummaryActivity for a result, which is then
 * passed back unchanged. Cancel, back, a failed read or missing start info close the Bluetooth
 * session and end with RESULT_CANCELED. Status lines accumulate in one TextView.
 */
package com.aldalia.ui.payment.contactless;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.aldalia.Constant;
import com.aldalia.R;
import com.aldalia.core.MiuraApplication;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.payment.base.BaseTransactionView;
import com.aldalia.ui.payment.summary.PaymentSummaryActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.SingleReturnValueListener;
import com.dallemex.mpi.tlv.TLVObject;

import java.util.List;
import java.util.Locale;

/**
 * Asks the reader for a contactless card for the amount in START_TRANSACTION_INFO and hands the
 * card's data to PaymentSummaryActivity. Its result goes back to the screen that started it
 * (SaleProgressActivity): the summary's result, or RESULT_CANCELED on cancel or a failed read.
 */
public class ContactlessActivity extends BaseActivity implements BaseTransactionView {

    public static final String TAG = "ContactlessActivity";
    /**
     * Same number as in PaymentMagChipPresenter; each is compared only within its own screen.
     */
    private static final int REQUEST_SUMMARY = 10003;

    private StartTransactionInfo mStartInfo;
    private Constant.mTransactionType mType;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactless);
        setUpToolbar(R.string.title_contactless, true);
        tvStatus = findViewById(R.id.contactless_tv_status);
        Button cancel = findViewById(R.id.contactless_cancel);
        cancel.setOnClickListener(v -> endCancelled());
        presenterSetUp();
    }

    @Override
    protected void presenterSetUp() {
        mStartInfo = (StartTransactionInfo) getIntent().getSerializableExtra("START_TRANSACTION_INFO");
        mType = (Constant.mTransactionType) getIntent().getSerializableExtra("PAYMENT_TYPE");
        // Without start info there is no amount, so the screen ends cancelled before the reader is
        // asked.
        if (mStartInfo == null) {
            endCancelled();
            return;
        }
        if (mType == null) {
            mType = Constant.mTransactionType.contactless;
        }
        // Amounts are in minor units, so 1250 becomes the currency sign followed by 12.50, and
        // Locale.UK keeps the decimal point a dot whatever the device language.
        updateStatus(getString(R.string.msg_present_card, String.format(Locale.UK, "%s%.2f",
                MiuraApplication.currencyCode.getSign(), mStartInfo.getAmount() / 100f)));
        MiuraManager.getInstance().startContactlessTransaction(mStartInfo.getAmount(),
                new SingleReturnValueListener<List<TLVObject>>() {
                    @Override
                    public void onSuccess(List<TLVObject> card) {
                        // Callbacks are handed to the main thread because onCardRead and the error
                        // path update views and start or finish activities.
                        runOnUiThread(() -> onCardRead(card));
                    }

                    @Override
                    public void onError() {
                        runOnUiThread(() -> {
                            Log.e(TAG, "Contactless transaction: Error");
                            updateStatus(getString(R.string.msg_card_not_read));
                            endCancelled();
                        });
                    }
                });
    }

    private void onCardRead(List<TLVObject> card) {
        // If cancel or back already ended the screen, a card that arrives later is ignored and no
        // summary starts.
        if (isFinishing()) {
            return;
        }
        updateStatus(getString(R.string.msg_card_read));
        startActivityForResult(PaymentSummaryActivity.cardIntent(this, mStartInfo, mType, card), REQUEST_SUMMARY);
    }

    @Override
    public void updateStatus(String status) {
        // Appends rather than replaces, so each status stays as its own line.
        tvStatus.setText(tvStatus.getText().toString() + status + "\n");
    }

    @Override
    public void showStartTransactionData(String startTransactionData) {
        updateStatus(startTransactionData);
    }

    @Override
    public void onBackPressed() {
        endCancelled();
    }

    private void endCancelled() {
        // Closing here ends the session for every cancel, back, failed read or missing start info.
        BluetoothModule.getInstance().closeSession();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUMMARY) {
            // Only a cancelled summary closes the session here; on other results it stays open,
            // and the pre-checks presenter closes it when REQUEST_PAYMENT returns.
            if (resultCode == RESULT_CANCELED) {
                BluetoothModule.getInstance().closeSession();
            }
            setResult(resultCode, data);
            finish();
        }
    }
}
