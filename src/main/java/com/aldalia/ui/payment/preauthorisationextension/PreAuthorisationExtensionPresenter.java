package com.aldalia.ui.payment.preauthorisationextension;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Presenter for the pre-authorisation extension screen. It checks that a card reader is set as
 * default and that it supports contactless, then hands the amount to SaleProgressActivity.
 */
public class PreAuthorisationExtensionPresenter extends BasePresenter<PreAuthorizationExtensionActivity> {

    /**
     * The constant REQUEST_PRE_CHECKS.
     */
    private static final int REQUEST_PRE_CHECKS = 10002;


    /**
     * Instantiates a new pre-authorisation extension presenter.
     *
     * @param view the view
     */
    public PreAuthorisationExtensionPresenter(PreAuthorizationExtensionActivity view) {
        super(view);
    }

    /**
     * On button payment contact less.
     */
    public void onButtonPaymentContactLess() {
        startPayment(Constant.mTransactionType.contactless);
    }

    /**
     * Start payment.
     *
     * @param paymentType the payment type
     */
    private void startPayment(Constant.mTransactionType paymentType) {
        // The amount text is turned into minor units by removing the currency sign and counting
        // hundredths. For example "SAR12.50" and "12.5" give 1250. Any other character, such as a
        // comma or a space, makes the parse throw, and the amount error is shown instead.
        String amountString = getView().getAmount();
        amountString = amountString.replace(MiuraApplication.currencyCode.getSign(), "");
        try {
            double amountDouble = Double.parseDouble(amountString) * 100;
            int payNow = (int) Math.rint(amountDouble);
            String description = getView().getDescription();
            if (TextUtils.isEmpty(description)) {
                description = getDescriptionDataAsOptional();
            }
            // Payment only starts once a default device has been selected; otherwise only a
            // message is shown.
            if (checkDefaultDevice()) {
                // The activity dismisses this dialog without a null check, so this path relies on
                // showPreChecksProgress having run first.
                getView().dismissPreChecksProgress();
                startPreChecksActivity(paymentType, payNow, description);
            } else {
                getView().showMsgNoDefaultDevice();
            }
        } catch (NumberFormatException ex) {
            getView().showAmountError();
        }
    }

    /**
     * Gets description data as optional.
     *
     * @return the description data as optional
     */
    public String getDescriptionDataAsOptional() {

        // Builds "yyyyMMdd_N". N comes from nextInt(999), so it is 0 to 998 and is not
        // zero-padded; the suffix can be one to three digits.
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String dateStr = s.format(c);
        Log.e("Date", dateStr);

        Random rand = new Random();
        int num = rand.nextInt(999);
        String randon_number = String.valueOf(num);
        String description =dateStr + "_" +randon_number;
        Log.e("Description Data", description);
        return description;
    }

    /**
     * Check default device.
     */
    public boolean checkDefaultDevice() {
        MiuraDevice selectedDevice = BluetoothModule.getInstance().getDefaultSelectedDevice
                (getView(), BluetoothDeviceType.PED);
        if (null == selectedDevice) {
            selectedDevice = BluetoothModule.getInstance().getDefaultSelectedDevice(getView(), BluetoothDeviceType.POS);
            if (null == selectedDevice) {
                return false;
            }

            BluetoothModule.getInstance().setSelectedDevice(selectedDevice);
        } else {
            BluetoothModule.getInstance().setSelectedDevice(selectedDevice);
        }

        return true;
    }

    /**
     * Start pre checks activity.
     *
     * @param paymentType the payment type
     * @param amount      the amount
     */
    private void startPreChecksActivity(Constant.mTransactionType paymentType, int amount, String description) {

        StartTransactionInfo startTransactionInfo = new StartTransactionInfo(amount, description);
        Intent intentPaySledPreChecks = new Intent(getView(), SaleProgressActivity.class);
        // These extra keys must match what the receiving activity reads.
        intentPaySledPreChecks.putExtra("START_TRANSACTION_INFO", startTransactionInfo);
        intentPaySledPreChecks.putExtra("PAYMENT_TYPE", paymentType);
        Log.e("PaymentDataPresenter", String.valueOf(paymentType));
        getView().startActivityForResult(intentPaySledPreChecks, REQUEST_PRE_CHECKS);
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Only a successful pre-check run closes this screen. A cancel or any other request code
        // leaves it open.
        if (requestCode == REQUEST_PRE_CHECKS && resultCode == Activity.RESULT_OK) {
            getView().finish();
        }
    }

    /**
     * Opens a session with the default device and checks its capabilities.
     */
    public void onButtonCheckDeviceForContactless() {
        // In every outcome the session is closed. Success closes it quietly; an error, a
        // disconnect or a failed attempt closes it and shows the interrupted message.
        getView().showPreChecksProgress();
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {

            @Override
            public void onConnected() {
                MiuraManager.getInstance().getDeviceInfo(new ApiGetDeviceInfoListener() {
                    @Override
                    public void onSuccess(ArrayList<Capability> capabilities) {
                        // The capabilities are posted to the UI thread before the session closes.
                        // Handling them may start the payment.
                        postOnUiThread(paymentDataView -> paymentDataView.getCapabilities(capabilities));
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
                onDisconnected();
            }
        });
    }

    private void closeSession(boolean isError) {
        BluetoothModule.getInstance().closeSession();
        postOnUiThread((paymentDataView) -> {
            // When isError is false, the posted task does nothing.
            if (isError) {
                paymentDataView.showMsgBluetoothSessionInterrupted();
            }
        });
    }

    /**
     * The interface View payment data.
     */
    public interface ViewPaymentData {

        /**
         * Show msg no default device.
         */
        void showMsgNoDefaultDevice();

        /**
         * Gets capabilities.
         *
         * @param capabilities the capabilities
         */
        void getCapabilities(final ArrayList<Capability> capabilities);

        /**
         * Show none contactless message.
         */
        void showNoneContactlessMsg();

        /**
         * Show msg bluetooth session interrupted.
         */
        void showMsgBluetoothSessionInterrupted();

        /**
         * Gets amount.
         *
         * @return the amount
         */
        String getAmount();

        /**
         * Gets description.
         *
         * @return the description
         */
        String getDescription();

        void showAmountError();

        void showDescriptionError();

    }
}
