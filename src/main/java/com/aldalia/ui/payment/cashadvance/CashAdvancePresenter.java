package com.aldalia.ui.payment.cashadvance;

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

public class CashAdvancePresenter extends BasePresenter<CashAdvanceActivity> {

    /**
     * onActivityResult checks this request code to finish this screen.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;

    public CashAdvancePresenter(CashAdvanceActivity view) {
        super(view);
    }

    /**
     * Starts a contactless payment
     */
    public void onButtonPaymentContactLess(){
        startPayment(Constant.mTransactionType.contactless);
    }

    /**
     * Parses the amount, checks for a default device,
     * then starts the payment (Pre Checks Activity)
     */
    private void startPayment(Constant.mTransactionType paymentType) {
        // The amount is counted in minor units once the currency sign is dropped: "12.50" and "12.5"
        // give 1250, "12" gives 1200. Any other character, or an empty field, throws
        // NumberFormatException and shows the amount error.
        String amount = getView().getAmount().replace(MiuraApplication.currencyCode.getSign(), "");
        try {
            // Rounded to whole minor units; the cast clamps out-of-range values to the int limits.
            int payAmount = (int) Math.rint(Double.parseDouble(amount) * 100);
            // checkDefaultDevice also sets the selected device in BluetoothModule.
            if (checkDefaultDevice()) {
                //Hiding Complete Progress Dialog
                getView().dismissPreChecksProgress();
                startPreChecksActivity(paymentType, payAmount, "description");
            }else {
                getView().showMsgNoDefaultDevice();
            }

        } catch (NumberFormatException e) {
            getView().showAmountError();
        }
    }

    /**
     * Check if a default bluetooth PED or POS device is saved.
     * A PED is selected if present, otherwise a POS;
     * returns false if neither is found
     */
    public boolean checkDefaultDevice() {
        // A saved PED wins over a saved POS. Whichever is found becomes the selected device, so
        // this check has a side effect.
        MiuraDevice ped = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.PED);
        if (ped == null) {
            MiuraDevice pos = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.POS);
            if (pos != null) {
                BluetoothModule.getInstance().setSelectedDevice(pos);
                return true;
            }
        } else {
            BluetoothModule.getInstance().setSelectedDevice(ped);
            return true;
        }
        return false;
    }

    /**
     * Start Payment Type(Sale/Pre Auth/Contactless)
     */
    private void startPreChecksActivity(Constant.mTransactionType paymentType, int amount, String description) {
        // The activity is started for result, so onActivityResult can close this screen when it
        // returns RESULT_OK.
        StartTransactionInfo startTransactionInfo = new StartTransactionInfo(amount, description);
        Intent intent = new Intent(getView(), SaleProgressActivity.class);
        intent.putExtra("START_TRANSACTION_INFO", startTransactionInfo);
        intent.putExtra("PAYMENT_TYPE", paymentType);
        Log.e("PCBPr", String.valueOf(paymentType));
        getView().startActivityForResult(intent, REQUEST_PRE_CHECKS);
    }

    /**
     * Finishes the view when the pre checks activity returns successfully
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result leaves the screen open.
        if (requestCode == REQUEST_PRE_CHECKS) {
            if (resultCode == Activity.RESULT_OK) {
                getView().finish();
            }
        }
    }

    /**
     * Open Session on Default Device if POS or PED is paired with it
     * After then Get Device info
     * Close Current Bluetooth Session
     */
    public void onButtonCheckDeviceForContactless() {
        //the code must be run in bluetooth session
        getView().showPreChecksProgress();
        // Every path below ends in closeSession. Success closes quietly, while an error, a
        // disconnect or a failed attempt closes with the interrupted message.
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {
                    @Override
                    public void onSuccess(final ArrayList<Capability> list) {
                        // The capabilities reach the view before the session is closed, and the
                        // view may start a contactless payment from them.
                        postOnUiThread(view -> view.getCapabilities(list));
                        //Capabilities received from the Miura device
                        closeSession(false);
                    }

                    @Override
                    public void onError() {
                        //Getting capabilities from the Miura device failed
                        closeSession(true);
                    }
                });
            }

            /**
             *Bluetooth Connection has been disconnected
             */
            @Override
            public void onDisconnected() {
                closeSession(true);
            }
            /**
             *Bluetooth Connection attempts failed
             */
            @Override
            public void onConnectionAttemptFailed() {
                // A failed connection attempt is handled the same as a disconnect.
                onDisconnected();
            }
        });
    }

    /**
     * Closes the current bluetooth session
     *
     * @param showMessage whether to show the session interrupted message
     */

    private void closeSession(boolean showMessage) {
        // The session is closed right away on the calling thread. Only the message is posted to
        // the UI thread.
        BluetoothModule.getInstance().closeSession();
        postOnUiThread(view -> {
            if (showMessage) {
                view.showMsgBluetoothSessionInterrupted();
            }
        });
    }


    /**
     * View callbacks for payment data.
     */
    public interface ViewPaymentData {

        String getDescription();

        void showDescriptionError();

        String getAmount();

        void showAmountError();

        void showNoneContactlessMsg();

        void showMsgBluetoothSessionInterrupted();

        void showMsgNoDefaultDevice();

        void getCapabilities(ArrayList<Capability> capabilities);
    }
}
