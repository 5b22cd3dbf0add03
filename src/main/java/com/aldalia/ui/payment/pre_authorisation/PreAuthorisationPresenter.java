/*
 * Drives the pre-authorisation screen. It turns the field amount into minor units, selects a
 * default Bluetooth device and opens SaleProgressActivity for a result, then finishes the screen
 * when that returns RESULT_OK. A second path shows a progress dialog, opens a session to the
 * default device and reads its capabilities. It passes them to the activity on the UI thread,
 * where a contactless capability starts the payment. Each outcome closes the session, and only a
 * failure shows the interrupted message.
 */
package com.aldalia.ui.payment.pre_authorisation;

import android.app.Activity;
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

public class PreAuthorisationPresenter extends BasePresenter<PreAuthorisationActivity> {
    /**
     * Matched in onActivityResult to recognise the return from SaleProgressActivity.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;

    public PreAuthorisationPresenter(PreAuthorisationActivity view) {
        super(view);
    }

    /**
     * Called from the activity's request path and from getCapabilities; both start a payment of
     * the contactless type.
     */
    public void onButtonPaymentContactLess() {
        startPayment(Constant.mTransactionType.contactless);
    }

    private void startPayment(Constant.mTransactionType transactionType) {

        // Converts to minor units by dropping the currency sign and counting hundredths. For
        // example, "12.50" and "12.5" give 1250 and "10" gives 1000. An empty or non-numeric
        // result throws NumberFormatException, which shows the amount error.
        String amount = getView().getAmount().replace(MiuraApplication.currencyCode.getSign(), "");
        try {
            double amountDouble = Double.parseDouble(amount) * 100;
            // Rounded to the nearest whole minor unit.
            int payAmount = (int) Math.rint(amountDouble);

            // Checks for a device again, which also selects it. The progress dialog from a
            // capability check is closed before the transaction screen opens.
            if (checkDefaultDevice()) {
                getView().dismissPreChecksProgress();
                startPreChecksActivity(transactionType, payAmount, "description");
            } else
                getView().showMsgNoDefaultDevice();

        } catch (NumberFormatException nfe) {
            getView().showAmountError();
        }
    }

    /**
     * Prefers the default PED and falls back to the default POS only when there is none. The
     * chosen device becomes BluetoothModule's selected device, so each call changes shared state.
     * It returns false only when both are missing.
     */
    public boolean checkDefaultDevice() {
        MiuraDevice defaultPED = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.PED);

        if (defaultPED == null) {
            MiuraDevice defaultPOS = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.POS);
            if (defaultPOS == null) {
                return false;
            } else {
                BluetoothModule.getInstance().setSelectedDevice(defaultPOS);
                return true;
            }
        } else {
            BluetoothModule.getInstance().setSelectedDevice(defaultPED);
        }
        return true;
    }

    private void startPreChecksActivity(Constant.mTransactionType transactionType, int amount, String description) {
        StartTransactionInfo startTransactionInfo = new StartTransactionInfo(
                amount,
                description);

        // The amount in minor units travels inside StartTransactionInfo and the transaction type
        // as a second extra; startActivityForResult routes the outcome back through the activity
        // to onActivityResult.
        Intent intent = new Intent(getView(), SaleProgressActivity.class);
        intent.putExtra("START_TRANSACTION_INFO", startTransactionInfo);
        intent.putExtra("PAYMENT_TYPE", transactionType);
        Log.e("PCBPr", String.valueOf(transactionType));
        getView().startActivityForResult(intent, REQUEST_PRE_CHECKS);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return for this request code finishes the screen; any other result
        // leaves it open for another try.
        if (requestCode == REQUEST_PRE_CHECKS &&
                resultCode == Activity.RESULT_OK) {
            getView().finish();
        }
    }

    public void onButtonCheckDeviceForContactless() {

        // The dialog is shown before the session opens, so it covers the whole connect-and-query
        // sequence.
        getView().showPreChecksProgress();

        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {

            @Override
            public void onConnected() {

                // Device info is requested only after the connection succeeds. On success the
                // capabilities go to the activity and the session closes silently; on error it
                // closes with the interrupted message.
                MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {
                    @Override
                    public void onSuccess(final ArrayList<Capability> capabilities) {
                        postOnUiThread(activity -> activity.getCapabilities(capabilities));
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

                closeSession(true);
            }

            @Override
            public void onConnectionAttemptFailed() {

                // A failed connection attempt is handled the same way as a disconnect.
                onDisconnected();
            }
        });
    }

    private void closeSession(final boolean showSessionInterrupted) {

        // The session is closed on the calling thread; only the message is posted to the UI
        // thread, and with false nothing is shown.
        BluetoothModule.getInstance().closeSession();

        postOnUiThread(activity -> {
            if (showSessionInterrupted)
                activity.showMsgBluetoothSessionInterrupted();
        });
    }

    /**
     * Callbacks for payment data
     */
    public interface ViewPaymentData {

        String getAmount();

        void showAmountError();

        String getDescription();

        void showDescriptionError();

        void showNoneContactlessMsg();

        void showMsgBluetoothSessionInterrupted();

        void showMsgNoDefaultDevice();

        void getCapabilities(ArrayList<Capability> capabilities);
    }
}
