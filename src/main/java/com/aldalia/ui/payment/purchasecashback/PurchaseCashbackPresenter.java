/*
 * Drives the purchase-cashback payment for the activity: it picks a paired reader, turns the typed
 * amount into minor units and opens the payment progress screen for a result. Two entry points
 * lead to startPayment. onButtonPaymentContactLess calls it directly.
 * onButtonCheckDeviceForContactless opens a Bluetooth session, reads the device capabilities and
 * passes them to the activity, which calls back in when contactless is supported. A RESULT_OK from
 * the progress screen closes the activity.
 */
package com.aldalia.ui.payment.purchasecashback;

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

public class PurchaseCashbackPresenter extends BasePresenter<PurchaseCashbackActivity> {

    /**
     * Request code that onActivityResult matches to tell the progress screen's result apart from
     * others.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;

    public PurchaseCashbackPresenter(PurchaseCashbackActivity view) {
        super(view);
    }

    public void onButtonPaymentContactLess() {
        startPayment(Constant.mTransactionType.contactless);
    }


    /**
     * The amount is counted in minor units: "12.50" and "12.5" become 1250, "12" becomes 1200. Text
     * that is empty or has a comma throws NumberFormatException and shows the amount error. Values
     * above Integer.MAX_VALUE clamp to it on the int cast.
     */
    private void startPayment(Constant.mTransactionType transactionType) {
        String amountDisplayed = getView().getAmount();

        // Removes every occurrence of the currency sign; if the sign is "$", "$12.50" becomes
        // "12.50".
        amountDisplayed = amountDisplayed.replace(MiuraApplication.currencyCode.getSign(), "");

            try {
                // rint rounds to the nearest whole number, absorbing binary error: 0.29 * 100 is
                // 28.999..., which becomes 29, where a plain cast would give 28.
                int amountVal = (int) Math.rint(Double.parseDouble(amountDisplayed) * 100);
                if (checkDefaultDevice()) {
                    // Hides the pre-check spinner, if it is showing, before the progress screen
                    // opens.
                    getView().dismissPreChecksProgress();
                    startPreChecksActivity(transactionType, amountVal, "description");
                } else {
                    getView().showMsgNoDefaultDevice();
                }
            } catch (NumberFormatException e) {
                getView().showAmountError();
            }
    }

    public boolean checkDefaultDevice() {

        // A PED-type default device wins, and a POS-type default is tried only when there is none.
        // Whichever is found becomes the module's selected device, so this check has that side
        // effect.
        MiuraDevice device = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.PED);
        if (device == null) {
            device = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.POS);
            if (device == null) {
                return false;
            } else {
                BluetoothModule.getInstance().setSelectedDevice(device);
                return true;
            }
        } else {
            BluetoothModule.getInstance().setSelectedDevice(device);
            return true;
        }
    }

    private void startPreChecksActivity(Constant.mTransactionType transactionType, int amountVal, String description) {

            // The description sent is always the literal that startPayment passes.
            StartTransactionInfo info = new StartTransactionInfo(amountVal, description);
            Intent intent = new Intent(getView(), SaleProgressActivity.class);
            intent.putExtra("START_TRANSACTION_INFO", info);
            intent.putExtra("PAYMENT_TYPE", transactionType);
            Log.e("PCBPr", String.valueOf(transactionType));
            // Started for a result so onActivityResult below sees how the payment ended.
            getView().startActivityForResult(intent, REQUEST_PRE_CHECKS);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful payment closes this screen; on a cancel or failure the amount form
        // stays open.
        if (requestCode == REQUEST_PRE_CHECKS && resultCode == Activity.RESULT_OK) {
            getView().finish();
        }

    }

    public void onButtonCheckDeviceForContactless() {
        getView().showPreChecksProgress();
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {

            @Override
            public void onConnected() {
                MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {

                    @Override
                    public void onSuccess(ArrayList<Capability> capabilities) {
                        // The activity is reached through postOnUiThread, and the session then
                        // closes without an interruption message whatever the capabilities were.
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
                // A failed connect is handled like a dropped one: the session is closed and the
                // interruption message shown.
                onDisconnected();
            }
        });
    }

    /**
     * Closes the session on the calling thread. Only when interrupted does it queue, through
     * postOnUiThread, the message that also dismisses the spinner.
     */
    private void closeSession(boolean interrupted) {
        BluetoothModule.getInstance().closeSession();
        postOnUiThread(activity -> {
            if (interrupted) {
                activity.showMsgBluetoothSessionInterrupted();
            }
        });
    }


    public interface ViewPaymentData {

        void showMsgNoDefaultDevice();

        void showNoneContactlessMsg();

        void showMsgBluetoothSessionInterrupted();

        void getCapabilities(ArrayList<Capability> listCapabilities);

        void showDescriptionError();

        void showAmountError();

        String getAmount();

        String getDescription();
    }
}
