/*
 * Converts the purchase-advice amount from the PurchaseAdvice view into minor units, selects a
 * default card reader and starts SaleProgressActivity for a result with the contactless payment
 * type. When that result reaches onActivityResult with RESULT_OK, the advice screen is finished;
 * any other result leaves it open. A missing reader or an unparsable amount only shows a message
 * on the view.
 */
package com.aldalia.ui.payment.purchaseadvice;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.aldalia.Constant;
import com.aldalia.core.MiuraApplication;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BasePresenter;
import com.aldalia.ui.main.SaleProgressActivity;

/**
 * Starts the card part of a purchase advice, once the host has confirmed the original purchase.
 */
public class PurchaseAdvicePresenter extends BasePresenter<PurchaseAdvice> {

    /**
     * Matches the code tested in onActivityResult; PreAuthorisationVoidPresenter uses the same
     * value 10002.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;

    public PurchaseAdvicePresenter(PurchaseAdvice view) {
        super(view);
    }

    public void onButtonPaymentContactLess() {
        startPayment(Constant.mTransactionType.contactless);
    }

    /**
     * The advice amount becomes minor units by dropping the currency sign and counting
     * hundredths ("12.5" is 1250). The screen never checks for a reader itself, so it is checked
     * here.
     */
    private void startPayment(Constant.mTransactionType transactionType) {
        String amount = getView().getAmount().replace(MiuraApplication.currencyCode.getSign(), "");
        try {
            // Math.rint absorbs float error before the cast (0.29 * 100 is 28.999999999999996 and
            // becomes 29); the int cast caps anything beyond Integer.MAX_VALUE.
            int amountVal = (int) Math.rint(Double.parseDouble(amount) * 100);
            if (checkDefaultDevice()) {
                getView().dismissPreChecksProgress();
                // The description sent is the fixed text "description", not anything typed on the
                // view.
                startPreChecksActivity(transactionType, amountVal, "description");
            } else {
                getView().showMsgNoDefaultDevice();
            }
        } catch (NumberFormatException e) {
            getView().showAmountError();
        }
    }

    /**
     * A PED is preferred over a POS; false means neither is a default and nothing is selected.
     */
    private boolean checkDefaultDevice() {
        MiuraDevice device = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.PED);
        if (device == null) {
            device = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.POS);
        }
        if (device == null) {
            return false;
        }
        BluetoothModule.getInstance().setSelectedDevice(device);
        return true;
    }

    /**
     * The request code is what lets onActivityResult tell this sale's result from others.
     */
    private void startPreChecksActivity(Constant.mTransactionType transactionType, int amountVal, String description) {
        StartTransactionInfo info = new StartTransactionInfo(amountVal, description);
        Intent intent = new Intent(getView(), SaleProgressActivity.class);
        intent.putExtra("START_TRANSACTION_INFO", info);
        intent.putExtra("PAYMENT_TYPE", transactionType);
        Log.e("PAPr", String.valueOf(transactionType));
        getView().startActivityForResult(intent, REQUEST_PRE_CHECKS);
    }

    /**
     * Closes the advice screen when the sale screen started here returns RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both tests are needed: a result for another request, or a canceled sale, leaves the
        // screen open so the user can start it again.
        if (requestCode == REQUEST_PRE_CHECKS && resultCode == Activity.RESULT_OK) {
            getView().finish();
        }
    }
}
