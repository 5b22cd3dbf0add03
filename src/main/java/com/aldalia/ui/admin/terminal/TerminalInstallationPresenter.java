/*
 * Runs terminal maintenance from the admin screen: it pushes the bundled config files, an MPI file
 * pair, or an OS file pair to the card reader over Bluetooth, then hard-resets the reader. Each
 * entry point adds to the activity's shared mLogMessage text and opens a session on the default
 * device. It then chains asynchronous MiuraManager calls, where each success callback starts the
 * next step: clear memory, transfer files, reset. Each failure callback ends in
 * closeSession(true), which drops the session and, on the UI thread, hides the transfer progress
 * and reports the interruption.
 */
package com.aldalia.ui.admin.terminal;

import android.util.Pair;

import com.aldalia.R;
import com.aldalia.core.Config;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.base.BasePresenter;
import com.dallemex.mpi.MpiClient;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.APITransferFileListener;
import com.dallemex.mpi.api.listener.MiuraDefaultListener;
import com.dallemex.mpi.api.objects.Capability;
import com.dallemex.mpi.api.objects.SoftwareInfo;
import com.dallemex.mpi.api.utils.DisplayTextUtils;
import com.dallemex.mpi.enums.InterfaceType;
import com.dallemex.mpi.enums.ResetDeviceType;
import com.dallemex.mpi.enums.SelectFileMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalInstallationPresenter extends BasePresenter<TerminalnstallationActivity> {

    private static Logger LOGGER = LoggerFactory.getLogger(TerminalInstallationPresenter.class);
    private MiuraDevice selectedDevice;
    OutputStream inputStreamOs1;
    SoftwareInfo softwareInfo;
    String totalStr = "";

    public TerminalInstallationPresenter(TerminalnstallationActivity view) {
        super(view);
    }

    /**
     * Lists the screen operations a device-info view offers its presenter. The code shown here
     * calls the activity directly through getView() or postOnUiThread, including methods with
     * these same names, such as hideFileTransferProgress and setFileTransferProgress.
     */
    public interface ViewDeviceInfo {

        void hideButtons();

        void showButtons();

        void setDefaultButtonVisibility(boolean visibility);

        void setButtonUpdateClockVisibility(boolean visible);

        void updateUpdateVisibility(boolean canConNotIdlePopup,
                                    boolean isPrintMode, boolean mCurrentlyInPop, boolean auth_enabled);

        void updateToolbarTitle(String serial);

        void showProgress();

        void hideProgress();

        void showConnectionError();

        void showDeviceInfoList(ArrayList<Pair<String, String>> deviceInfo);

        void showCapabilities(ArrayList<Capability> deviceCapabilities);

        void showConfiguration(HashMap<String, String> formatedConfigData);

        void showContactlessHashValues(HashMap<String, String> contactlessReport);

        void showFileTransferProgress(String content);

        void showPostTransferHardResetDialog();

        void hideFileTransferProgress();

        void showMsgBluetoothSessionInterrupted();

        void setFileTransferProgress(int transfer);

        void showMsgCannotConnect();

        void updateConfigVisibility(boolean visible);

        void showKeyInjectionSuccessMessage();

        void showLogsRemovedMsg();

        void showPreparingKeyInjectionMessage();

        void hideConfigTransferProgress();
    }

    /**
     * Starts the config upload. It connects, clears the device memory, and then runs doFileUploads
     * inside executeAsync. executeAsync hands over an MpiClient whose calls return their results
     * directly instead of through listeners. The progress shown here is hidden after doFileUploads
     * returns, both when it finishes and when it stops early on a failed file.
     */
    void onButtonUpdateConfigsClicked() {
        getView().mLogMessage = getView().mLogMessage + getLogDateTime() + "|" + getView().TAG + "Button:Update Config() clicked  | ";
        getView().showConfigTransferProgress();

        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                MiuraManager.getInstance().clearDeviceMemory(new MiuraDefaultListener() {
                    @Override
                    public void onSuccess() {
                        MiuraManager.getInstance().executeAsync(mpiClient -> {
                            try {
                                doFileUploads(mpiClient);
                                getView().hideConfigTransferProgress();
                            } catch (IOException e) {
                                e.printStackTrace();
                                closeSession(true);
                            }

                        });
                    }

                    @Override
                    public void onError() {
                        // If clearing memory fails, no file is sent. The session closes, and the
                        // log collected so far is sent from the UI thread.
                        LOGGER.error("Config files", "Error on clear device files");
                        closeSession(true);
                        postOnUiThread(activity -> {
                            activity.sendLogRequest(getView().mPOSTerminalID, getLogDateTime() + getView().mLogMessage, "Rebooting to apply update");
                        });
                    }
                });
            }

            @Override
            public void onDisconnected() {
                LOGGER.debug("Config dis-connect");
                closeSession(true);
            }

            @Override
            public void onConnectionAttemptFailed() {
                // A failed connection attempt is handled the same way as a dropped connection,
                // ending in closeSession(true).
                onDisconnected();
            }
        });
    }

    // Streams the bundled config files from assets to the device, then hard-resets it.
    private void doFileUploads(MpiClient mpiClient) throws IOException {
        // Runs on the executeAsync worker. The order is: show a message on the reader, select and
        // stream each file in turn, and reset only if every file went through.
        getView().mLogMessage = getView().mLogMessage + getLogDateTime() + "|" + getView().TAG + "doFileUploads() Called:  | \n";

        InterfaceType interfaceType = InterfaceType.MPI;
        String updatingConfig = getView().getResources().getString(R.string.msg_updating_config_files);
        // A failed render on the reader's screen is only logged; the upload carries on.
        boolean wasRenderedCorrectly = mpiClient.displayText(InterfaceType.MPI,
                DisplayTextUtils.getCenteredText(updatingConfig),true,
                true,true);
        if (!wasRenderedCorrectly) {
            LOGGER.error("Text failed");
        }

        // Files are uploaded in this list's order. Each name is used both as the asset path under
        // mpi_config/ and as the file name selected on the device.
        ArrayList<String> listOfConfigFiles = new ArrayList<String>();
        listOfConfigFiles.add("AACDOL.CFG");
        listOfConfigFiles.add("ARQCDOL.CFG");
        listOfConfigFiles.add("capkeys.cfg");
        listOfConfigFiles.add("capkeys.cfg.sig");
        listOfConfigFiles.add("contactless.cfg");
        listOfConfigFiles.add("ctls-prompts.txt");
        listOfConfigFiles.add("emv.cfg");
        listOfConfigFiles.add("interpay_logo.png");
        listOfConfigFiles.add("MPI-Dynamic.cfg");
        listOfConfigFiles.add("OPDOL.CFG");
        listOfConfigFiles.add("P2PEDOL.CFG");
        listOfConfigFiles.add("TCDOL.CFG");
        listOfConfigFiles.add("TDOL.CFG");
        listOfConfigFiles.add("TRMDOL.CFG");

        for (String configFile : listOfConfigFiles) {
            String filePath = "mpi_config/" + configFile;
            InputStream configStream = getView().getAssets().open(filePath);
            LOGGER.debug("Config file uploaded-: ", filePath);
            getView().mLogMessage = getView().mLogMessage + getLogDateTime() + "|" + getView().TAG + "Config file uploaded-:  | \n";

            // The size from available() is used as the whole asset length, and one read() call
            // fills the buffer before the stream is closed.
            int size = configStream.available();
            byte[] buffer = new byte[size];
            int startOffset = 0;
            configStream.read(buffer);
            configStream.close();

            // A negative selection result stops the whole loop. Files already sent stay on the
            // device, and no reset is issued.
            int selectResult = mpiClient.selectFile(interfaceType, SelectFileMode.Truncate, configFile);
            if (selectResult >= 0) {
                // The whole buffer is streamed starting at offset 0. On failure, the error path
                // closes the Bluetooth session, the MPI session is also closed, and the remaining
                // files are skipped.
                boolean success = mpiClient.streamBinary(interfaceType, buffer,
                        0, startOffset, buffer.length,
                        100);
                if (!success) {
                    showBadFileUploadMessage(configFile);
                    LOGGER.error("Error Config-file");
                    mpiClient.closeSession();
                    return;
                }
            } else {
                showBadFileUploadMessage(configFile);
                return;
            }
        }

        // Reached only after every listed file was selected and streamed. The reset is sent first,
        // and the collected log is sent after it.
        mpiClient.resetDevice(interfaceType, ResetDeviceType.Hard_Reset);
        getView().sendLogRequest(getView().mPOSTerminalID, getView().mLogMessage, "File uploaded");


    }


    /**
     * Ends a failed or finished transfer. The Bluetooth session is closed right away, while the
     * view changes are posted to the UI thread. Pass false after a reset was requested
     * successfully, so that no interruption message appears.
     */
    private void closeSession(boolean showMessage) {
        BluetoothModule.getInstance().closeSession();
        postOnUiThread(activity -> {
            activity.hideFileTransferProgress();
            if (showMessage) {
                activity.showMsgBluetoothSessionInterrupted();
            }
        });
    }

    /**
     * Used by both failure paths in doFileUploads. It posts the error naming the file, closes the
     * session with the interruption message, and appends a line to the log.
     */
    private void showBadFileUploadMessage(String configFile) {
        postOnUiThread(activity -> {
            activity.showFileLoadingError(configFile);
        });
        LOGGER.debug(configFile + " uploaded Error");
        closeSession(true);
        getView().mLogMessage = getView().mLogMessage + getLogDateTime() + "|" + getView().TAG + "Button:Update Config() clicked  | ";
    }

    private void loadData(boolean sendVersions) {
    }

    /**
     * Updates the MPI firmware from two files already downloaded into the app's external Download
     * directory. The local files are found by the last path segment of each URL. Both streams are
     * opened and sized before any Bluetooth work starts, so a missing file shows
     * showSoftwareUpdateFileLoadingError and never opens a session.
     */
    void onButtonUpdateMpiClicked(String mpiUrl, String mpiconfFileUrl) {
        getView().mLogMessage = getView().mLogMessage + getLogDateTime() + getView().TAG + "onButtonUpdateMpiClicked(): Called:  |\n ";
        // Takes the text after the last slash. For "a/b/mpi.bin", lastIndexOf gives the "/mpi.bin"
        // part and substring(1) leaves "mpi.bin". A URL with no slash makes lastIndexOf return -1,
        // and substring(-1) then throws.
        String mpiTemp = mpiUrl.substring(mpiUrl.lastIndexOf("/"),
                mpiUrl.length());

        mpiTemp = mpiTemp.substring(1);
        File mpiFile = new File(getView().getApplicationContext().getExternalFilesDir("Download"), mpiTemp);

        String binTemp = mpiconfFileUrl.substring(mpiconfFileUrl.lastIndexOf("/"),
                mpiconfFileUrl.length());

        binTemp = binTemp.substring(1);
        File mpiConfFile = new File(getView().getApplicationContext().getExternalFilesDir("Download"), binTemp);

        InputStream mpiInputStream;
        InputStream mpiConfInputStream;
        int mpiFileSize;
        int mpiConfFileSize;
        try {
            mpiInputStream = new FileInputStream(mpiFile);
            mpiConfInputStream = new FileInputStream(mpiConfFile);
            mpiFileSize = mpiInputStream.available();
            mpiConfFileSize = mpiConfInputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("An IOException was caught!");
            getView().showSoftwareUpdateFileLoadingError();
            return;
        }

        // The combined byte count lets one progress bar span both transfers.
        int totalSize = mpiFileSize + mpiConfFileSize;
        getView().showFileTransferProgress("MPI");

        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                LOGGER.debug("MPI Update starting. Updating to: " + Config.getTestMpiFileName() + "...");

                // Device steps run in this order, each started from the previous step's onSuccess:
                // show text, clear memory, transfer the MPI file, transfer the config file, hard
                // reset. Any onError along the chain closes the session with the interruption
                // message.
                MiuraManager.getInstance().displayText(" Updating MPI\n Please Wait...", new MiuraDefaultListener() {
                    @Override
                    public void onSuccess() {
                        MiuraManager.getInstance().clearDeviceMemory(new MiuraDefaultListener() {
                            @Override
                            public void onSuccess() {
                                LOGGER.debug("Transferring file: " + Config.getTestMpiFileName() + "...");
                                // The name written on the device comes from Config, not from the
                                // local file name taken from the URL.
                                MiuraManager.getInstance().transferFileToDevice(Config.getTestMpiFileName(), mpiInputStream, new APITransferFileListener() {
                                    @Override
                                    public void onSuccess() {
                                        LOGGER.debug("Successfully transferred file: " + Config.getTestMpiFileName());

                                        LOGGER.debug("Transferring MPI config file: " + Config.getTestMpiConfFileName());
                                        MiuraManager.getInstance().transferFileToDevice(Config.getTestMpiConfFileName(), mpiConfInputStream, new APITransferFileListener() {
                                            @Override
                                            public void onSuccess() {
                                                LOGGER.debug("Successfully transferred file: " + Config.getTestMpiConfFileName());
                                                LOGGER.debug("Applying update...");
                                                // The reset dialog is posted before the reset is
                                                // requested, so it appears even if hardReset later
                                                // reports an error.
                                                postOnUiThread(activity -> activity.showPostTransferHardResetDialog());
                                                MiuraManager.getInstance().hardReset(new MiuraDefaultListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        LOGGER.debug("Update applied, restarting device.");
                                                        // A successful reset closes the session quietly,
                                                        // since the device is expected to restart.
                                                        closeSession(false);

                                                    }

                                                    @Override
                                                    public void onError() {
                                                        LOGGER.debug("MPIUpdate", "error reset");
                                                        closeSession(true);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError() {
                                                LOGGER.debug("MPIUpdate", "error on file: "
                                                        + Config.getTestMpiConfFileName());
                                                closeSession(true);
                                            }

                                            @Override
                                            public void onProgress(int total) {
                                                LOGGER.debug("config progress, transferred " + total * 100 / mpiConfFileSize + "%");
                                                // Overall progress counts the already transferred MPI file.
                                                int progress = (mpiFileSize + total) * 100 / totalSize;
                                                postOnUiThread(activity -> {
                                                    activity.setFileTransferProgress(progress);
                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError() {
                                        LOGGER.debug("MPIUpdate", "error on file: "
                                                + Config.getTestMpiFileName());
                                        closeSession(true);
                                    }

                                    @Override
                                    public void onProgress(int total) {
                                        LOGGER.debug("Mpi Progress, transferred " + total * 100 / mpiFileSize + "%");
                                        // The MPI file fills the first part of the bar. With files
                                        // of 200 and 100 bytes (totalSize 300), 150 bytes sent
                                        // gives 150*100/300 = 50. Later, 50 bytes of the config
                                        // file gives (200+50)*100/300 = 83.
                                        int progress = total * 100 / totalSize;
                                        postOnUiThread(activity -> {
                                            activity.setFileTransferProgress(progress);
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                LOGGER.debug("Error on Clear device files");
                                closeSession(true);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        LOGGER.debug("Display text failed");
                        closeSession(true);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                // A disconnect at any stage closes the session with the interruption message. This
                // includes a drop during transfer; a drop during the requested reset shows the
                // same message.
                closeSession(true);
            }

            @Override
            public void onConnectionAttemptFailed() {
                onDisconnected();
            }
        });
    }

    /**
     * Updates the reader's OS with the same flow as the MPI update. Two downloaded files are
     * located from their URLs' last segments and opened and sized up front. Then the chain runs:
     * connect, show text, clear memory, transfer the OS file, transfer the update file, hard
     * reset. Progress here uses long arithmetic.
     */
    void onButtonUpdateMpiOsClicked(String MpiOsUrl,
                                    String mpiosConfURl) {
        getView().mLogMessage = getView().mLogMessage + getLogDateTime() + "|" + getView().TAG + "Button:Update MPI OS() clicked  | ";
        String osTemp = MpiOsUrl.substring(MpiOsUrl.lastIndexOf("/"),
                MpiOsUrl.length());
        osTemp = osTemp.substring(1);

        File osFile = new File(getView().getApplicationContext().getExternalFilesDir("Download"), osTemp);

        String osUpdateTemp = mpiosConfURl.substring(mpiosConfURl.lastIndexOf("/"),
                mpiosConfURl.length());
        osUpdateTemp = osUpdateTemp.substring(1);
        File osUpdateFile = new File(getView().getApplicationContext().getExternalFilesDir("Download"), osUpdateTemp);

        InputStream osInputStream;
        InputStream osUpdateInputStream;
        int basicFileSize;
        int osUpdateFileSize;
        try {
            osInputStream = new FileInputStream(osFile);
            osUpdateInputStream = new FileInputStream(osUpdateFile);
            basicFileSize = osInputStream.available();
            osUpdateFileSize = osUpdateInputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("An IOException was caught!");
            getView().showSoftwareUpdateFileLoadingError();
            return;
        }

        // The sum of both file sizes is the denominator for the shared progress bar. The first
        // file covers the range up to basicFileSize, and the second file's bytes are added on top
        // of it.
        int totalSize = basicFileSize + osUpdateFileSize;
        getView().showFileTransferProgress("OS");
        BluetoothModule.getInstance().openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                getView().mLogMessage = getView().mLogMessage + getLogDateTime() + "|" + getView().TAG + "onConnected()  | ";
                LOGGER.debug("Updating OS to " + Config.getTestOsFileName() + "...");
                MiuraManager.getInstance().displayText(" Updating OS\n Please Wait...", new MiuraDefaultListener() {
                    @Override
                    public void onSuccess() {

                        MiuraManager.getInstance().clearDeviceMemory(new MiuraDefaultListener() {
                            @Override
                            public void onSuccess() {
                                // The device-side names come from Config. The second transfer
                                // starts only from this transfer's onSuccess.
                                MiuraManager.getInstance().transferFileToDevice(Config.getTestOsFileName(), osInputStream, new APITransferFileListener() {
                                    @Override
                                    public void onSuccess() {
                                        LOGGER.debug("Transferring OS Update file: " + Config.getTestOsUpdateFileName() + "...");

                                        MiuraManager.getInstance().transferFileToDevice(Config.getTestOsUpdateFileName(), osUpdateInputStream, new APITransferFileListener() {
                                            @Override
                                            public void onSuccess() {
                                                LOGGER.debug("OS Update file transferred, applying update and rebooting...");
                                                // The reset dialog is shown before the reset
                                                // request, matching the MPI flow.
                                                postOnUiThread(activity -> activity.showPostTransferHardResetDialog());
                                                MiuraManager.getInstance().hardReset(new MiuraDefaultListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        LOGGER.debug("Rebooting to apply update");
                                                        closeSession(false);
                                                    }

                                                    @Override
                                                    public void onError() {
                                                        LOGGER.debug("OsUpdate",
                                                                "Error on apply update.");
                                                        closeSession(true);
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onError() {
                                                LOGGER.debug("OsUpdate", "error on file: "
                                                        + Config.getTestOsUpdateFileName());
                                                closeSession(true);
                                            }

                                            @Override
                                            public void onProgress(int total) {
                                                LOGGER.debug("OsUpdate progress, transferred " + total * 100 / osUpdateFileSize + "%");
                                                // Overall progress counts the already transferred OS file.
                                                int progress = (int) ((basicFileSize + total) * 100L / totalSize);
                                                postOnUiThread(activity -> {
                                                    activity.setFileTransferProgress(progress);

                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError() {
                                        LOGGER.debug("OsUpdate", "error on file: "
                                                + Config.getTestOsFileName());
                                        closeSession(true);
                                    }

                                    @Override
                                    public void onProgress(int total) {
                                        LOGGER.debug("Mpi-Os Progress, transferred " + total * 100 / basicFileSize + "%");
                                        // 100L promotes the multiplication to long, so total*100
                                        // cannot overflow int once more than 21,474,836 bytes have
                                        // been sent. The quotient is cast back to int. For
                                        // example, 300 of 1200 total bytes gives 25.
                                        int progress = (int) (total * 100L / totalSize);
                                        postOnUiThread(activity -> {
                                            activity.setFileTransferProgress(progress);

                                        });
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                LOGGER.debug("Error on clear device memory");
                                closeSession(true);
                            }
                        });

                    }

                    @Override
                    public void onError() {
                        LOGGER.debug("Error on display text");
                        closeSession(true);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                LOGGER.debug("PED Disconnected callback.");
                closeSession(true);
            }

            @Override
            public void onConnectionAttemptFailed() {
                onDisconnected();
            }
        });
    }

    /**
     * Produces the timestamp prefix for log lines. It uses the pattern yyyy-MM-dd'T'HH:mm:ss in
     * UTC, with no milliseconds and no zone suffix. A new SimpleDateFormat is built on every call,
     * so no formatter instance is shared between the UI thread and the callback threads that call
     * this.
     */
    public static String getLogDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    void checkMpiOsValidation() {
    }
}
