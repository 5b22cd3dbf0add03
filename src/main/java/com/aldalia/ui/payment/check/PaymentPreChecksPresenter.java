/*
 * Runs device pre-checks before a payment, then hands off to the payment screen. startChecks opens
 * a Bluetooth session with the selected device, and on connection loadData queues reader commands
 * through MiuraManager.executeAsync: PED presence (POS only), battery, log removal, clock, soft
 * reset and configuration. The first failed command stops the chain and calls closeSession, which
 * does its view work on the UI thread. If every command answers, finish checks the values against
 * Config and posts the resulting messages to the view. The finish button launches the payment
 * activity on the still-open session, and onActivityResult closes it and returns that screen's
 * result code.
 */
package com.aldalia.ui.payment.check;

import android.content.Intent;

import com.aldalia.Constant;
import com.aldalia.R;
import com.aldalia.core.Config;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.transactions.StartTransactionInfo;
import com.aldalia.ui.base.BasePresenter;
import com.aldalia.ui.main.SaleProgressActivity;
import com.aldalia.ui.payment.contactless.ContactlessActivity;
import com.aldalia.ui.payment.magchip.PaymentMagChipActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.objects.BatteryData;
import com.dallemex.mpi.api.objects.SoftwareInfo;
import com.dallemex.mpi.enums.InterfaceType;
import com.dallemex.mpi.enums.ResetDeviceType;
import com.dallemex.mpi.enums.SystemLogMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives SaleProgressActivity through getView; the BluetoothModule and MiuraManager singletons
 * hold the connection and device type shared by all steps.
 */
public class PaymentPreChecksPresenter extends BasePresenter<SaleProgressActivity> {


    //#region ---------------------------- Private Members ----------------------------
    private static Logger LOGGER = LoggerFactory.getLogger(PaymentPreChecksPresenter.class);
    /**
     * Passed unchanged to the payment activity under the START_TRANSACTION_INFO extra.
     */
    private final StartTransactionInfo mStartInfo;

    //endregion

    //region ---------------------------- Constructor ----------------------------
    private final Constant.mTransactionType mType;

    /**
     * Nothing runs here; checks start only when onLoad is called.
     */
    public PaymentPreChecksPresenter(SaleProgressActivity view, StartTransactionInfo startInfo, Constant.mTransactionType type) {
        super(view);
        mStartInfo = startInfo;
        mType = type;
    }

    /**
     * getView must return the attached activity, since startChecks touches it straight away.
     */
    public void onLoad() {
        startChecks();
    }
    //endregion
    //region ---------------------------- Implementation ----------------------------

    private void startChecks() {
        getView().showPreChecksProgress();

        // Timeout is on only while connecting; onConnected turns it off again before the reader
        // commands run.
        BluetoothModule.getInstance().setTimeoutEnable(true);
        // The device type comes from the selected device's name, case-insensitively: a name like
        // "Reader-POS-7" lowercases to "reader-pos-7", contains "pos" and picks POS. Any other
        // name picks PED.
        final boolean isPos = BluetoothModule.getInstance().getSelectedDevice().getName().toLowerCase().contains("pos");
        if(isPos){
            MiuraManager.getInstance().setDeviceType(MiuraManager.DeviceType.POS);
        }
        else{
            MiuraManager.getInstance().setDeviceType(MiuraManager.DeviceType.PED);
        }
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                BluetoothModule.getInstance().setTimeoutEnable(false);
                // isPos is captured from startChecks so loadData knows whether to query
                // peripherals first.
                loadData(isPos);
            }

            @Override
            public void onDisconnected() {
                // A disconnect shows a message and closes the whole screen, so no further checks
                // or payment can follow.
                getView().dismissPreChecksProgress();
                getView().showMsgCannotConnect();
                getView().finish();
            }

            @Override
            public void onConnectionAttemptFailed() {
                // A failed attempt is handled exactly like a disconnect.
                onDisconnected();
            }
        });

    }

    private void loadData(boolean isPos) {

        // Each command is treated as failed when it returns null or false. Failure calls
        // closeSession and returns, so later commands never run and finish is reached only when
        // all succeed.
        MiuraManager.getInstance().executeAsync((client) ->
                        {
                            // A POS device needs a PED attached before the remaining checks run on the PED
                            if (isPos)
                            {
                                ArrayList<String> peripherals = client.peripheralStatusCommand();
                                // A null list means the command itself failed, reported as an
                                // interrupted session.
                                if(peripherals == null)
                                {
                                    LOGGER.error("Peripheral Error");
                                    closeSession(true);
                                    return;
                                }
                                // A missing PED is not a Bluetooth fault: closeSession(false)
                                // skips the interrupted message, and the connect-PED message is
                                // queued just before it.
                                if(!peripherals.contains("PED"))
                                {
                                    LOGGER.error("PED not attached to POS");
                                    postOnUiThread((view) -> getView().showMsgConnectPed());
                                    closeSession(false);
                                    return;
                                }
                                // Later commands are then sent to the PED attached to the POS.
                                MiuraManager.getInstance().setDeviceType(MiuraManager.DeviceType.PED);
                            }

                            BatteryData batteryData = client.getBatteryStatus();
                            if(batteryData == null)
                            {
                                LOGGER.debug("Battery level check: Error");
                                closeSession(true);
                                return;
                            }
                            LOGGER.debug("Battery level check: Success");

                            // Removes the MPI system log; a false return counts as failure.
                            if(!client.systemLog(InterfaceType.MPI, SystemLogMode.Remove))
                            {
                                LOGGER.error("Delete Log: Error");
                                closeSession(true);
                                return;
                            }
                            LOGGER.debug("Delete Log: Success");

                            Date date = client.systemClock(InterfaceType.MPI);
                            if(date == null)
                            {
                                LOGGER.error("Get Time: Error");
                                closeSession(true);
                                return;
                            }
                            LOGGER.debug("Get Time: Success");

                            // A soft reset is issued on every run, and its returned software info
                            // feeds the MPI and OS version checks.
                            SoftwareInfo softwareInfo = client.resetDevice(InterfaceType.MPI, ResetDeviceType.Soft_Reset);
                            if(softwareInfo == null)
                            {
                                LOGGER.error("Get Software Info: Error");
                                closeSession(true);
                                return;
                            }
                            LOGGER.debug("Get Software Info: Success");

                            HashMap<String, String> configs = client.getConfiguration();
                            if(configs == null)
                            {
                                LOGGER.error("Get PED config: Error");
                                closeSession(true);
                                return;
                            }
                            // This only logs. Whether the config is accepted is decided later by
                            // Config.isConfigVersionValid in finish.
                            if(!configs.containsValue(Config.getConfigVersion()))
                            {
                                LOGGER.debug("Please update config files");
                            }
                            else
                            {
                                LOGGER.debug("Get PED Config: Success");
                            }

                            // batteryData, softwareInfo, configs and date are all non-null here
                            // because each was checked above.
                            finish(configs, softwareInfo, batteryData.mBatteryLevel, date);
                        }
        );
    }

    /**
     * Posts to the UI thread, so it can be called from the executor. It hides progress, shows the
     * interrupted message only when brokenBluetooth is true, then closes the session.
     */
    public void closeSession(boolean brokenBluetooth){
        postOnUiThread((view)->{
            getView().dismissPreChecksProgress();
            if(brokenBluetooth){
                getView().showMsgBluetoothSessionInterrupted();
            }
            BluetoothModule.getInstance().closeSession();
        });
    }

    /**
     * Each failed check sets ok to false and adds one message, usually with the offending value
     * appended. For example, a rejected battery level of 15 and a rejected clock give two messages
     * and finalOk false. If every check passes, only the everything-ok message is shown.
     */
    private void finish(HashMap<String, String> configs, SoftwareInfo softwareInfo, int batteryLevel, Date date){
        final ArrayList<String> model = new ArrayList<>();
        boolean ok = true;
        if(!Config.isBatteryValid(batteryLevel)){
            ok = false;
            model.add(getView().getResources().getString(R.string.msg_error_battery_level_low) + batteryLevel);
        }
        if(!Config.isConfigVersionValid(configs)){
            ok = false;
            model.add(getView().getResources().getString(R.string.msg_invalid_files));
        }
        else
        {
            LOGGER.debug(getView().getResources().getString(R.string.msg_config_files_upto_date));
        }
        // Both MPI checks read getMpiVersion, and both OS checks read getOsVersion.
        if (!Config.isMpiVersionValid(softwareInfo.getMpiVersion())) {
            ok = false;
            model.add(getView().getResources().getString(R.string.msg_invalid_mpi_version) + softwareInfo.getMpiVersion());
        }
        if(!Config.isOsVersionValid(softwareInfo.getOsVersion())){
            ok = false;
            model.add(getView().getResources().getString(R.string.msg_invalid_os_version) + softwareInfo.getOsVersion());
        }
        // RPI version results do not affect the outcome
        Config.isRpiVersionValid(softwareInfo.getMpiVersion());
        Config.isRpiOsVersionValid(softwareInfo.getOsVersion());
        if(!Config.isTimeValid(date)){
            ok = false;
            // The clock is shown in Date.toString format, in the device's default time zone.
            model.add(getView().getResources().getString(R.string.msg_invalid_time) + date.toString());
        }
        if(ok) {
            model.add(getView().getResources().getString(R.string.msg_everything_ok));
        }

        // ok is reassigned above, so the lambda needs this effectively final copy.
        boolean finalOk = ok;
        postOnUiThread((view) ->
                {
                    view.dismissPreChecksProgress();
                    view.showMessages(model);
                    // The button label reflects whether all checks passed.
                    view.setButtonFinishText(finalOk);

                }
        );
    }

    /**
     * The Bluetooth session is not closed here. The payment screen (contactless or insert/swipe) uses it, and
     * onActivityResult closes it when REQUEST_PAYMENT returns.
     */
    public void onButtonFinishClicked(){
        // Any type other than contactless opens the insert/swipe screen.
        Intent intent = new Intent(getView(), mType == Constant.mTransactionType.contactless ? ContactlessActivity.class : PaymentMagChipActivity.class);
        intent.putExtra("START_TRANSACTION_INFO", mStartInfo);
        intent.putExtra("PAYMENT_TYPE", mType);
        // REQUEST_PAYMENT lets onActivityResult recognise this screen's result.
        getView().startActivityForResult(intent, REQUEST_PAYMENT);
    }

    //region ---------------------------- OnActivityResult ----------------------------
    private static final int REQUEST_PAYMENT = 10001;

    /**
     * Only REQUEST_PAYMENT is handled. It closes the session the payment screen used, forwards
     * resultCode unchanged to this activity's caller and ends the activity. Any other request code
     * is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PAYMENT:
                BluetoothModule.getInstance().closeSession();
                getView().setResult(resultCode);
                getView().finish();
        }
    }
    //endregion
    //endregion

    //region ---------------------------- ViewPaymentPreChecks ----------------------------
    public interface ViewPaymentPreChecks {
        void showProgress();
        void hideProgress();
        void showMsgCannotConnect();
        void showMsgBluetoothSessionInterrupted();
        void showMessages(ArrayList<String> messages);
        void setButtonFinishText(boolean finishText);
    }
    //endregion
}
