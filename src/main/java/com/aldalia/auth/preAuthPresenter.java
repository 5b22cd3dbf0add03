/*
 * Drives the pre-authorisation screen through its view. onButtonPreAuthorisation turns the
 * displayed amount into an integer in minor units, wraps it with the description in a
 * StartTransactionInfo and starts SaleProgressActivity for a contactless payment. onActivityResult
 * closes the screen when that sale screen reports RESULT_OK. onButtonCheckDeviceForContactless
 * opens a Bluetooth session to the module's selected reader, asks MiuraManager for the device
 * info, hands the capabilities to the view and closes the session again. Each failure callback
 * also closes the session, and those show the interrupted message.
 */
package com.aldalia.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.aldalia.Constant;
import com.aldalia.core.MiuraApplication;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BasePresenter;
import com.aldalia.ui.main.SaleProgressActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.ApiGetDeviceInfoListener;
import com.dallemex.mpi.api.objects.Capability;

import java.util.ArrayList;

/**
 * Presenter of PreActivity: checks the default reader for contactless, then starts the
 * pre-authorisation on the sale screen.
 */
public class preAuthPresenter extends BasePresenter<PreActivity> {
    /**
     * Lets onActivityResult tell the sale screen's result apart from any other request this screen
     * makes.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;

    public preAuthPresenter(PreActivity view) {
        super(view);
    }

    /**
     * The amount field shows "SAR1,234.50" when not focused, so the grouping comma is dropped too.
     */
    public void onButtonPreAuthorisation() {
        // Drops the grouping comma, the decimal point and the currency sign, leaving minor units.
        // For example, "SAR1,234.50" becomes "123450", so amountVal is 123450.
        String amount = getView().getAmount().replace(",", "").replace(".", "").replace(MiuraApplication.currencyCode.getSign(), "");
        try {
            // Empty or non-numeric leftovers make parseDouble throw NumberFormatException, which
            // the catch below turns into an amount error on the view.
            int amountVal = (int) Double.parseDouble(amount);
            String description = getView().getDescription();
            if (TextUtils.isEmpty(description)) {
                // Placeholder so the transaction never carries an empty description.
                description = "description";
            }
            StartTransactionInfo info = new StartTransactionInfo(amountVal, description);
            Intent intent = new Intent(getView(), SaleProgressActivity.class);
            intent.putExtra("START_TRANSACTION_INFO", info);
            intent.putExtra("PAYMENT_TYPE", Constant.mTransactionType.contactless);
            getView().startActivityForResult(intent, REQUEST_PRE_CHECKS);
        } catch (NumberFormatException nfe) {
            getView().showAmountError();
        }
    }

    /**
     * Only a RESULT_OK for this request closes the pre-authorisation screen. A cancelled sale or
     * any other request leaves it open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PRE_CHECKS && resultCode == Activity.RESULT_OK) {
            getView().finish();
        }
    }

    /**
     * Reads the reader's capabilities in a session of its own; PreActivity starts the
     * pre-authorisation when one of them is contactless.
     */
    public void onButtonCheckDeviceForContactless() {
        // Targets BluetoothModule's selected device, not the stored default. With none selected
        // the attempt fails and onConnectionAttemptFailed runs.
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {

            @Override
            public void onConnected() {
                MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {
                    @Override
                    public void onSuccess(final ArrayList<Capability> capabilities) {
                        postOnUiThread(activity -> activity.getCapabilities(capabilities));
                        // The session is closed right after the capabilities are posted. Passing
                        // false keeps the interrupted message hidden on this success path.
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
                // A session that never opened is handled exactly like one that was lost.
                onDisconnected();
            }
        });
    }

    /**
     * The module's session is closed whether or not one is open. Only the message depends on the
     * flag, and it is shown on the UI thread.
     */
    private void closeSession(final boolean showSessionInterrupted) {
        BluetoothModule.getInstance().closeSession();
        postOnUiThread(activity -> {
            if (showSessionInterrupted)
                activity.showMsgBluetoothSessionInterrupted();
        });
    }

    public interface ViewPaymentData {

        String getAmount();

        String getDescription();

        void showAmountError();

        void showDescriptionError();

        void showMsgBluetoothSessionInterrupted();

        void showNoneContactlessMsg();

        void showMsgNoDefaultDevice();

        void getCapabilities(ArrayList<Capability> capabilities);
    }
}
