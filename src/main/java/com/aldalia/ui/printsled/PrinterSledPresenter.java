/*
 * Drives the printer sled screen: connectDefaultDevice looks for a default PED, then a default
 * POS, opens a session and fetches the printer status; with neither, the paired readers are
 * listed, and onDevicePrint makes the chosen one the default and tries again. printToSled and
 * printReconModel each build a list of text lines and hand it to print. print reads the logo from
 * the assets and chains spoolImage, one spoolText per line and spoolPrint through MiuraManager,
 * each command issued only from the previous one's success callback, so the first failure stops
 * the chain and posts one error message. MiuraManager callbacks run on its executor thread, which
 * is why screen updates from them go through postOnUiThread.
 */
package com.aldalia.ui.printsled;

import android.content.Intent;

import com.aldalia.core.MiuraApplication;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.base.BasePresenter;
import com.aldalia.ui.main.MainActivity;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.ApiPrinterStatusListener;
import com.dallemex.mpi.api.listener.MiuraDefaultListener;
import com.dallemex.mpi.api.utils.DisplayTextUtils;
import com.dallemex.mpi.events.PrinterStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * Presenter of PrinterSledActivity: a session to the default reader, its printer status, and the
 * receipt or the reconciliation spooled on the reader's printer sled, the logo first.
 */
public class PrinterSledPresenter extends BasePresenter<PrinterSledActivity> {

    /** The logo that the TMS config update also sends to the reader. */
    private static final String LOGO = "mpi_config/interpay_logo.png";
    /**
     * The first printed line of a receipt: setPrintType passes it to requestForPrint, and
     * printToSled prints its receiptType argument ahead of every other line.
     */
    private static final String RECEIPT_TYPE = "CUSTOMER COPY";
    private static final MiuraManager MIURA_MANAGER = MiuraManager.getInstance();

    /**
     * Filled by showDevices in the same order as the names shown, so the position passed to
     * onDevicePrint indexes into it.
     */
    private final List<MiuraDevice> devices = new ArrayList<>();

    public PrinterSledPresenter(PrinterSledActivity view) {
        super(view);
    }

    /**
     * Opens a session to the default PED (or POS) and reads its printer status. With no default
     * reader, the paired ones are offered (showDevices).
     */
    public void connectDefaultDevice() {
        BluetoothModule module = BluetoothModule.getInstance();
        MiuraDevice device = module.getDefaultSelectedDevice(getView(), BluetoothDeviceType.PED);
        if (device == null) {
            device = module.getDefaultSelectedDevice(getView(), BluetoothDeviceType.POS);
        }
        // No connection is attempted here, so the progress is dismissed before the device list is
        // offered.
        if (device == null) {
            getView().dismissProgress();
            showDevices();
            return;
        }
        module.setSelectedDevice(device);
        module.openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                getView().showMsgBluetoothSessionConnected();
                // Asked only once the session is up; both outcomes dismiss the progress, but an
                // error shows no message.
                MIURA_MANAGER.getPrinterStatus(new ApiPrinterStatusListener() {
                    @Override
                    public void onSuccess(@Nonnull PrinterStatus printerStatus) {
                        postOnUiThread(view -> {
                            view.dismissProgress();
                            view.printerStatusUpdate(printerStatus);
                        });
                    }

                    @Override
                    public void onError() {
                        postOnUiThread(PrinterSledActivity::dismissProgress);
                    }
                });
            }

            @Override
            public void onDisconnected() {
                getView().dismissProgress();
                getView().showMsgBluetoothSessionInterrupted();
            }

            @Override
            public void onConnectionAttemptFailed() {
                // A failed attempt is handled like a dropped session: progress dismissed and the
                // interrupted message shown.
                onDisconnected();
            }
        });
    }

    /** Lists the paired readers; the one chosen comes back in onDevicePrint. */
    public void showDevices() {
        // Cleared first so repeated calls do not append the paired readers twice.
        devices.clear();
        devices.addAll(BluetoothModule.getInstance().getPairedDevices());
        ArrayList<String> names = new ArrayList<>();
        for (MiuraDevice device : devices) {
            names.add(device.getName());
        }
        getView().showDevices(names);
    }

    /** Makes the reader chosen in showDevices the default and connects to it. */
    public void onDevicePrint(int position) {
        // Needs showDevices to have run first; with devices empty, get throws
        // IndexOutOfBoundsException.
        MiuraDevice device = devices.get(position);
        BluetoothModule.getInstance().setDefaultDevice(getView(), device);
        // The progress shown here is dismissed on every path connectDefaultDevice can take: no
        // device, status success or error, disconnect or failed attempt.
        getView().showProgress();
        connectDefaultDevice();
    }

    public void onTextDisplay(String text) {
        // The text is centred before sending; success needs no action, and only an error reaches
        // the screen.
        MIURA_MANAGER.displayText(DisplayTextUtils.getCenteredText(text), new MiuraDefaultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                postOnUiThread(PrinterSledActivity::showMsgDisplayTextError);
            }
        });
    }

    /** The reconciliation when the screen was opened with its date, else the transaction's receipt. */
    public void setPrintType() {
        Intent intent = getView().getIntent();
        // Any non-null reconciliationDate extra, even an empty one, selects the reconciliation; a
        // missing intent or extra prints the receipt.
        if (intent != null && intent.getStringExtra("reconciliationDate") != null) {
            getView().requestForReconciliationPrint();
        } else {
            getView().requestForPrint(RECEIPT_TYPE);
        }
    }

    /**
     * Builds twelve lines in a fixed order: header, merchant, terminal, date and time, type and
     * mode, card type with the number masked by hideCardNo, amount, RRN, STAN, approval code,
     * transaction number and action code.
     */
    public void printToSled(PrinterDataModel model, String receiptType) {
        List<String> lines = new ArrayList<>();
        lines.add(receiptType);
        lines.add("Merchant: " + model.getMerchantId());
        lines.add("Terminal: " + model.getTerminalId());
        lines.add("Date: " + model.getTransactionDate() + " " + model.getTransactionTime());
        lines.add(model.getTransactionType() + " (" + model.getTransactionMode() + ")");
        lines.add(model.getCardType() + " " + PrinterSledActivity.hideCardNo(model.getPrimaryAccNumber()));
        // Only the amount is reformatted; every other value is printed as the model returns it,
        // and a null prints as "null".
        lines.add("Amount: " + amount(model.getTransactionAmount()));
        lines.add("RRN: " + model.getRrnumber());
        lines.add("STAN: " + model.getSystemTraceAuditNumber());
        lines.add("Approval code: " + model.getApprovalCode());
        lines.add("Transaction no: " + model.getTransactionNo());
        lines.add("Action code: " + model.getActionCode());
        print(lines);
    }

    /**
     * Reads the activity's two lists directly, so they must be filled before this call; when both
     * are empty, only the seven header lines are printed.
     */
    public void printReconModel(ReconciliationPrintDataModel model) {
        List<String> lines = new ArrayList<>();
        lines.add("RECONCILIATION");
        lines.add("Merchant: " + model.getMerchantId());
        lines.add("Terminal: " + model.getTerminalId());
        lines.add("From: " + model.getTransactionStartDate() + " " + model.getTransactionStartTime());
        lines.add("To: " + model.getTransactionEndDate() + " " + model.getTransactionEndTime());
        lines.add("STAN: " + model.getSystemTraceAuditNumber());
        lines.add("Scheme: " + model.getCardScheme());
        // the activity parses the totals into its own lists
        for (POSTerminalDataModel terminal : getView().posTerminalDataModelList) {
            lines.add(terminal.getType());
            lines.add(terminal.getDebitTranType() + " " + terminal.getDebitTranCount() + " " + terminal.getDebitTranAmount());
            lines.add(terminal.getCreditTranType() + " " + terminal.getCreditTranCount() + " " + terminal.getCreditTranAmount());
            lines.add(terminal.getCashBackTranType() + " " + terminal.getCashBackTranCount() + " " + terminal.getCashBackTranAmount());
            lines.add(terminal.getCashAdvTranType() + " " + terminal.getCashAdvTranCount() + " " + terminal.getCashAdvTranAmount());
            lines.add(terminal.getAuthTranType() + " " + terminal.getAuthAdvTranCount() + " " + terminal.getAuthAdvTranAmount());
            lines.add("Total " + terminal.getTotalCount() + " " + terminal.getTotalAmount());
        }
        // Each details entry adds six lines, after all the terminal blocks.
        for (POSTerminalDetailsDataModel details : getView().posTerminalDetailsDataModelList) {
            lines.add(details.getPurOnlineTranType() + " " + details.getPurOnlineTranCount() + " " + details.getPurOnlineAmount());
            lines.add(details.getPurOfflineTranType() + " " + details.getPurOfflineTranCount() + " " + details.getPurOfflineAmount());
            lines.add(details.getReversalTranType() + " " + details.getReversalTranCount() + " " + details.getReversalAmount());
            lines.add(details.getRefundTranType() + " " + details.getRefundTranCount() + " " + details.getRefundAmount());
            lines.add(details.getPreAuthCompTranType() + " " + details.getPreAuthCompTranCount() + " " + details.getPreAuthCompAmount());
            lines.add("Total " + details.getTotalCount() + " " + details.getTotalAmount());
        }
        print(lines);
    }

    /** Leaves the print screen for the home screen. */
    public void btnSkip() {
        Intent intent = new Intent(getView(), MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are closed, then this screen finishes too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getView().startActivity(intent);
        getView().finish();
    }

    public void onExit() {
        BluetoothModule.getInstance().closeSession();
    }

    /** Amounts come in minor units, as the screen shows them. */
    private static String amount(String minor) {
        try {
            // Locale.UK keeps a dot as the decimal separator; for example "1250" becomes the
            // currency sign followed by 12.50. Text that is not a number comes back unchanged, and
            // a null comes back as "null".
            return String.format(Locale.UK, "%s%.2f", MiuraApplication.currencyCode.getSign(), Double.parseDouble(minor) / 100);
        } catch (NumberFormatException | NullPointerException e) {
            return String.valueOf(minor);
        }
    }

    /** The logo from the assets, then each line, then the print; printingCompleted at the end. */
    private void print(List<String> lines) {
        byte[] logo;
        try (InputStream in = getView().getAssets().open(LOGO)) {
            // If the asset cannot be opened or read, the asset error is shown and nothing is sent
            // to the printer.
            logo = new byte[in.available()];
            in.read(logo);
        } catch (IOException e) {
            getView().showMsgAssertError();
            return;
        }
        // The logo goes first; text spooling starts only from its success callback.
        MIURA_MANAGER.spoolImage(logo, step(() -> spoolText(lines, 0), PrinterSledActivity::showMsgLogoSpoolPrintError));
    }

    private void spoolText(List<String> lines, int index) {
        // Twelve receipt lines produce spoolText calls for indexes 0 to 11, then spoolPrint. Each
        // call queues a new task on MiuraManager's executor and returns, so this recursion does
        // not deepen the stack.
        if (index < lines.size()) {
            MIURA_MANAGER.spoolText(lines.get(index), step(() -> spoolText(lines, index + 1), PrinterSledActivity::showMsgSpoolTextError));
        } else {
            // printingCompleted is posted to the UI thread only after spoolPrint succeeds.
            MIURA_MANAGER.spoolPrint(step(() -> postOnUiThread(PrinterSledActivity::printingCompleted), PrinterSledActivity::showMsgSpoolPrintError));
        }
    }

    /**
     * Success runs next directly on the executor thread, while an error posts its message to the
     * UI thread and ends the chain.
     */
    private MiuraDefaultListener step(Runnable next, Consumer<PrinterSledActivity> error) {
        return new MiuraDefaultListener() {
            @Override
            public void onSuccess() {
                next.run();
            }

            @Override
            public void onError() {
                postOnUiThread(error);
            }
        };
    }

    /**
     * What the presenter calls on its screen besides the activity's public methods.
     */
    public interface ViewTest {
        void showMsgSpoolTextError();

        void showMsgSpoolPrintError();

        void showMsgDisplayTextError();

        void showMsgLogoSpoolPrintError();

        void showMsgResetFailed();

        void showMsgFileUpoadedError();

        void showMsgSpoolImageError();

        void showDevices(ArrayList<String> deviceNames);
    }
}
