/*
 * Turns the void amount typed on PreAuthorizationVoidActivity into minor units and, once a default
 * card reader is found, starts SaleProgressActivity for a result with that amount, the view's
 * description and the contactless payment type. A second path opens a Bluetooth session to the
 * default device, asks it for its capabilities, hands them to the view and closes the session
 * again. This class adds no state of its own: the chosen device and the session live in the
 * BluetoothModule and MiuraManager instances it fetches through getInstance. View calls made from
 * reader callbacks go through postOnUiThread.
 */
package com.aldalia.ui.payment.preauthorizationvoid;

import android.content.Intent;
import android.util.Log;

import com.aldalia.Constant;
import com.aldalia.core.MiuraApplication;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BasePresenter;
import com.aldalia.ui.main.SaleProgressActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.ApiGetDeviceInfoListener;
import com.dallemex.mpi.api.objects.Capability;

import java.util.ArrayList;

/**
 * Presenter for the pre-authorisation void screen. It checks that a card reader is set as default
 * and that it supports contactless, then hands the void amount to SaleProgressActivity.
 */
public class PreAuthorisationVoidPresenter extends BasePresenter<PreAuthorizationVoidActivity> {

    /**
     * Request code the sale screen's result comes back with; PurchaseAdvicePresenter uses the same
     * value 10002.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;

    public PreAuthorisationVoidPresenter(PreAuthorizationVoidActivity view) {
        super(view);
    }

    public void onButtonPaymentContactLess() {
        startPayment(Constant.mTransactionType.contactless);
    }

    private void startPayment(Constant.mTransactionType paymentType) {
        // "12.50" and "12.5" become 1250, the amount in minor units.
        String amountString = getView().getAmount();
        // The currency sign is removed first because Double.parseDouble rejects it; any other
        // leftover text, such as a thousands separator in "1,250.00", ends in showAmountError.
        amountString = amountString.replace(MiuraApplication.currencyCode.getSign(), "");
        try {
            // Math.rint rounds to the nearest whole number before the cast, so float error such as
            // 0.29 * 100 = 28.999999999999996 gives 29 instead of 28; the int cast caps anything
            // beyond Integer.MAX_VALUE at that value.
            int amount = (int) Math.rint(Double.parseDouble(amountString) * 100);
            if (checkDefaultDevice()) {
                // The progress shown by onButtonCheckDeviceForContactless is dismissed on this
                // path only, once a reader has been found.
                getView().dismissPreChecksProgress();
                startPreChecksActivity(paymentType, amount, getView().getDescription());
            } else {
                getView().showMsgNoDefaultDevice();
            }
        } catch (NumberFormatException ex) {
            getView().showAmountError();
        }
    }

    /**
     * Selects the default PED, or the default POS if no PED is set. Returns false if neither is.
     */
    public boolean checkDefaultDevice() {
        // PED is tried before POS, so a default PED wins when both are set.
        MiuraDevice device = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.PED);
        if (device == null) {
            device = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.POS);
            if (device == null) {
                return false;
            }
        }
        // The choice is recorded in BluetoothModule before startPayment opens the sale screen.
        BluetoothModule.getInstance().setSelectedDevice(device);
        return true;
    }

    private void startPreChecksActivity(Constant.mTransactionType paymentType, int amount, String description) {
        StartTransactionInfo startTransactionInfo = new StartTransactionInfo(amount, description);
        // These are the same extra keys PaymentSummaryActivity reads its transaction and payment
        // type from.
        Intent intent = new Intent(getView(), SaleProgressActivity.class);
        intent.putExtra("START_TRANSACTION_INFO", startTransactionInfo);
        intent.putExtra("PAYMENT_TYPE", paymentType);
        Log.e("PaymentDataPresenter", String.valueOf(paymentType));
        getView().startActivityForResult(intent, REQUEST_PRE_CHECKS);
    }

    /**
     * Opens a session with the default device and checks its capabilities.
     */
    public void onButtonCheckDeviceForContactless() {
        getView().showPreChecksProgress();
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {

            @Override
            public void onConnected() {
                // Device info is requested only once the session is up; its success or failure
                // closes the session either way.
                MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {
                    @Override
                    public void onSuccess(ArrayList<Capability> capabilities) {
                        // The capabilities are queued for the view while closeSession runs at once
                        // on this callback's thread, so the session can already be closed when the
                        // view receives them.
                        postOnUiThread(view -> view.getCapabilities(capabilities));
                        closeSession(false);
                    }

                    @Override
                    public void onError() {
                        closeSession(true);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                // A drop before or during the device-info request ends like an error: the session
                // is closed and the interrupted message shown.
                closeSession(true);
            }

            @Override
            public void onConnectionAttemptFailed() {
                // A failed connection attempt is handled exactly as a disconnect.
                onDisconnected();
            }
        });
    }

    private void closeSession(boolean isError) {
        BluetoothModule.getInstance().closeSession();
        // Only the error paths show a message; a successful check posts nothing here.
        postOnUiThread(view -> {
            if (isError) {
                view.showMsgBluetoothSessionInterrupted();
            }
        });
    }
}
