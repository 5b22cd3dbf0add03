/*
 * Drives the admin refund screen: the button handlers pick a card entry type, read the amount from
 * the view, select a default Bluetooth device and launch SaleProgressActivity for a result. A
 * separate contactless check opens a Bluetooth session to the default device, asks it for its
 * capabilities, hands them to the view on the UI thread and then closes the session. The sale
 * screen's result comes back through onActivityResult, which closes the refund screen on success.
 */
package com.aldalia.ui.admin.refund;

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
import com.aldalia.ui.main.helper.SessionManager;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.ApiGetDeviceInfoListener;
import com.dallemex.mpi.api.objects.Capability;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AdminRefundPresenter extends BasePresenter<AdminRefundActivity> {
    SessionManager sm = new SessionManager(getView());

    /**
     * Request code that onActivityResult matches to recognise the result of the sale screen.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;


    /**
     * Calls the presenter makes on its view; getAmount supplies the entered text and
     * getCapabilities receives the device's reported capabilities.
     */
    public interface ViewPaymentData {

        void showAmountError();

        void showDescriptionError();

        String getAmount();

        String getDescription();

        void showMsgNoDefaultDevice();

        void showMsgBluetoothSessionInterrupted();

        void showNoneContactlessMsg();

        void getCapabilities(ArrayList<Capability> capabilities);
    }

    public enum Type {
        chip, mag, magchip, contactless
    }

    public AdminRefundPresenter(AdminRefundActivity view) {
        super(view);
    }

    public void onButtonPaymentMagClicked() {
        startPayment(Constant.mTransactionType.mag);
    }

    public void onButtonPaymentChipClicked() {
        startPayment(Constant.mTransactionType.chip);
    }

    public void onButtonPaymentMagChipClicked() {
        startPayment(Constant.mTransactionType.magchip);
    }

    public void onButtonPaymentContactLess() {
        startPayment(Constant.mTransactionType.contactless);
    }

    private void startPayment(Constant.mTransactionType type) {
        // Strips the decimal point and currency sign so the rest is read in minor units, e.g.
        // "12.50" becomes "1250" and then amount 1250.
        String amountString = getView().getAmount().replace(".", "").replace(MiuraApplication.currencyCode.getSign(), "");

        // The transaction is started with this empty description.
        String description = "";
        /*
         * Amount validation. Amount should be integer.
         */
        int amount;
        try {
            // Any fractional part left after stripping is dropped by the int cast; text that still
            // holds other characters, such as a thousands comma, fails to parse and shows the
            // amount error instead.
            amount = (int) Double.parseDouble(amountString);
        } catch (NumberFormatException e) {
            getView().showAmountError();
            return;
        }

        if (checkDefaultDevice()) {
            getView().dismissPreChecksProgress();

            startPreChecksActivity(type, amount, description);
        } else {
            getView().showMsgNoDefaultDevice();
        }
    }

    public String getDescriptionDataAsOptional() {
        String description = "";

        Date dt1  = Calendar.getInstance().getTime();

        String reportDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(dt1);

        Log.e("Date",reportDate);
        /*	 *Description field has value of random no appended with date   */
        Random r = new Random();
        // nextInt(999) yields 0 to 998 with no padding, so the result looks like yyyyMMdd_7 or
        // yyyyMMdd_998 using the device's current date and default locale.
        int i= r.nextInt(999);
        description = reportDate + "_" + i;
        Log.e("Description Data",description);

        return description;
    }


    /**
     * Selects the default PED device, or the default POS device if no PED is set.
     * Returns false if neither is set.
     */
    private boolean checkDefaultDevice() {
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

    private void startPreChecksActivity(Constant.mTransactionType type, int amount, String description) {
        StartTransactionInfo sti = new StartTransactionInfo(amount, description);

        Intent intent = new Intent(getView(), SaleProgressActivity.class);
        intent.putExtra("START_TRANSACTION_INFO", sti);
        intent.putExtra("PAYMENT_TYPE", type);
        Log.e("PaymentDataPresenter",String.valueOf(type));
        getView().startActivityForResult(intent, REQUEST_PRE_CHECKS);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the sale screen closes this screen; cancelled or other results leave
        // it open.
        if (requestCode == REQUEST_PRE_CHECKS) {
            if (resultCode == Activity.RESULT_OK) {
                getView().finish();
            }
        }
    }

    public void onButtonCheckDeviceForContactless() {
        getView().showPreChecksProgress();
        // Each path through this listener ends in closeSession, with the error flag set on every
        // path except a successful capability read.
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {
                    @Override
                    public void onSuccess(final ArrayList<Capability> capabilities) {
                        // Capabilities are handed to the view before the session is closed.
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
                // A failed connection attempt takes the same route as a disconnect, closing the
                // session and reporting the interruption.
                onDisconnected();
            }
        });
    }

    private void closeSession(boolean isError) {
        // The session is closed on both success and error; only errors post the
        // interrupted-session message to the view.
        BluetoothModule.getInstance().closeSession();
        postOnUiThread(activity -> {
            if (isError) {
                activity.showMsgBluetoothSessionInterrupted();
            }
        });
    }
}
