/*
 * Drives PaymentMagChipActivity: onLoad shows the amount and asks MiuraManager for an inserted or
 * swiped card, and a read card is kept in mCard with its tags listed on screen.
 * onContinueTransactionClicked sends mCard, the start info and the payment type to
 * PaymentSummaryActivity, and onActivityResult hands the summary's result to end. end closes the
 * Bluetooth session on RESULT_CANCELED only, then sets the result and finishes the activity.
 * Reader callbacks reach the view through postOnUiThread.
 */
package com.aldalia.ui.payment.magchip;

import android.app.Activity;
import android.content.Intent;

import com.aldalia.Constant;
import com.aldalia.core.MiuraApplication;
import com.aldalia.R;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BasePresenter;
import com.aldalia.ui.payment.summary.PaymentSummaryActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.SingleReturnValueListener;
import com.dallemex.mpi.tlv.TLVObject;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the reader for an inserted or swiped card for the amount, shows the card's data and, on
 * Continue, hands it to PaymentSummaryActivity. The summary's result, or RESULT_CANCELED on cancel
 * or a failed read, goes back to the screen that started PaymentMagChipActivity.
 */
public class PaymentMagChipPresenter extends BasePresenter<PaymentMagChipActivity> {

    private static final Logger LOGGER = LoggerFactory.getLogger(PaymentMagChipPresenter.class);
    private static final int REQUEST_SUMMARY = 10003;

    private final StartTransactionInfo mStartInfo;
    /**
     * Null until a read succeeds, and Continue does nothing until then.
     */
    private List<TLVObject> mCard;

    public PaymentMagChipPresenter(PaymentMagChipActivity view, StartTransactionInfo startInfo) {
        super(view);
        mStartInfo = startInfo;
    }

    public void onLoad() {
        // Amounts are in minor units, so 999 shows as the currency sign and 9.99, and Locale.UK
        // keeps the decimal point a dot.
        getView().updateStatus(getView().getString(R.string.msg_insert_swipe_card, String.format(Locale.UK, "%s%.2f",
                MiuraApplication.currencyCode.getSign(), mStartInfo.getAmount() / 100f)));
        MiuraManager.getInstance().startTransaction(mStartInfo.getAmount(), new SingleReturnValueListener<List<TLVObject>>() {
            @Override
            public void onSuccess(List<TLVObject> card) {
                postOnUiThread(view -> {
                    // A card read after the screen began finishing is dropped, so mCard stays
                    // unset.
                    if (view.isFinishing()) {
                        return;
                    }
                    mCard = card;
                    view.updateStatus(view.getString(R.string.msg_card_read));
                    StringBuilder data = new StringBuilder();
                    for (TLVObject tlv : card) {
                        // One line per tag: the tag name, a colon and its data.
                        data.append(tlv.getTag().name()).append(": ").append(tlv.getData()).append("\n");
                    }
                    view.showStartTransactionData(data.toString());
                });
            }

            @Override
            public void onError() {
                // Logged on the callback thread; the view work waits for the main thread.
                LOGGER.error("Start transaction: Error");
                postOnUiThread(view -> {
                    view.updateStatus(view.getString(R.string.msg_card_not_read));
                    end(Activity.RESULT_CANCELED, null);
                });
            }
        });
    }

    /** The data dialog was dismissed; the Continue button stays. */
    public void onCancelShowStartTransactionData() {
        LOGGER.debug("Start transaction data dismissed");
    }

    public void onContinueTransactionClicked() {
        if (mCard == null) {
            return;
        }
        // mag, chip or magchip, as the pre-checks passed it on
        Constant.mTransactionType type = (Constant.mTransactionType) getView().getIntent().getSerializableExtra("PAYMENT_TYPE");
        // The summary gets the same start info this screen received and the card kept from onLoad.
        Intent intent = PaymentSummaryActivity.cardIntent(getView(), mStartInfo,
                type == null ? Constant.mTransactionType.magchip : type, mCard);
        getView().startActivityForResult(intent, REQUEST_SUMMARY);
    }

    public void onCancelButtonClicked() {
        end(Activity.RESULT_CANCELED, null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored.
        if (requestCode == REQUEST_SUMMARY) {
            end(resultCode, data);
        }
    }

    private void end(int resultCode, Intent data) {
        // Only a cancel closes the session; any other result leaves it open for the caller to
        // close.
        if (resultCode == Activity.RESULT_CANCELED) {
            BluetoothModule.getInstance().closeSession();
        }
        getView().setResult(resultCode, data);
        getView().finish();
    }
}
