package com.dallemex.mpi.api.executor;

import com.dallemex.mpi.MpiClient;
import com.dallemex.mpi.api.listener.APITransferFileListener;
import com.dallemex.mpi.api.listener.ApiGetDeviceInfoListener;
import com.dallemex.mpi.api.listener.ApiGetSoftwareInfoListener;
import com.dallemex.mpi.api.listener.ApiPrinterStatusListener;
import com.dallemex.mpi.api.listener.MiuraDefaultListener;
import com.dallemex.mpi.api.listener.SingleReturnValueListener;
import com.dallemex.mpi.enums.InterfaceType;
import com.dallemex.mpi.enums.ResetDeviceType;
import com.dallemex.mpi.enums.SelectFileMode;
import com.dallemex.mpi.tlv.TLVObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Commands to the reader of the open session. They run one after another on one executor thread
 * ("MiuraManager-executor-n"), and their listeners are called on that thread: a result that is
 * null or false, or no open session, is an error.
 */
public class MiuraManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(MiuraManager.class);
    /** Bytes sent to the reader per streamBinary in a file transfer. */
    private static final int TRANSFER_CHUNK = 4096;
    private static final MiuraManager INSTANCE = new MiuraManager();

    /** Which unit the commands go to: a PED, or a POS (which has a PED attached). */
    public enum DeviceType {
        PED,
        POS
    }

    /** Work with the session's client, run on the executor thread. */
    public interface MpiTask {
        void run(MpiClient client);
    }

    // No core thread: the thread ends when idle, so it does not keep the process alive.
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), new MiuraManagerThreadFactory("executor"));
    private volatile MpiClient mpiClient;
    private volatile DeviceType deviceType = DeviceType.PED;

    private MiuraManager() {
    }

    public static MiuraManager getInstance() {
        return INSTANCE;
    }

    public void setDeviceType(DeviceType type) {
        deviceType = type;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /** The client of the open session (BluetoothModule sets it; null when the session closes). */
    public void setMpiClient(@Nullable MpiClient client) {
        mpiClient = client;
    }

    /** Runs the task with the session's client; without a session it does not run. */
    public void executeAsync(MpiTask task) {
        executor.execute(() -> {
            MpiClient client = mpiClient;
            if (client == null) {
                LOGGER.warn("executeAsync: no session open");
                return;
            }
            task.run(client);
        });
    }

    public void getDeviceInfo(ApiGetDeviceInfoListener listener) {
        submit(MpiClient::getDeviceInfo, listener::onSuccess, listener::onError);
    }

    public void getSoftwareInfo(ApiGetSoftwareInfoListener listener) {
        submit(MpiClient::getSoftwareInfo, listener::onSuccess, listener::onError);
    }

    /** The listener may be null. */
    public void displayText(String text, @Nullable MiuraDefaultListener listener) {
        submit(client -> client.displayText(InterfaceType.MPI, text, true, true, true), listener);
    }

    public void clearDeviceMemory(MiuraDefaultListener listener) {
        submit(MpiClient::clearDeviceMemory, listener);
    }

    public void hardReset(MiuraDefaultListener listener) {
        submit(client -> client.resetDevice(InterfaceType.MPI, ResetDeviceType.Hard_Reset) != null, listener);
    }

    /**
     * Writes the stream to the reader as deviceFileName, reporting the bytes sent so far after
     * each chunk, then success or error. The stream is read to its end, not closed.
     */
    public void transferFileToDevice(String deviceFileName, InputStream in, APITransferFileListener listener) {
        executor.execute(() -> {
            MpiClient client = mpiClient;
            if (client == null || client.selectFile(InterfaceType.MPI, SelectFileMode.Truncate, deviceFileName) < 0) {
                listener.onError();
                return;
            }
            byte[] chunk = new byte[TRANSFER_CHUNK];
            int sent = 0;
            try {
                for (int n; (n = in.read(chunk)) > 0; sent += n) {
                    if (!client.streamBinary(InterfaceType.MPI, chunk, 0, sent, n, 100)) {
                        listener.onError();
                        return;
                    }
                    listener.onProgress(sent + n);
                }
            } catch (IOException e) {
                LOGGER.warn("Cannot read {}", deviceFileName, e);
                listener.onError();
                return;
            }
            listener.onSuccess();
        });
    }

    /** Waits for a contactless card; its data as TLV objects. */
    public void startContactlessTransaction(int amountMinor, SingleReturnValueListener<List<TLVObject>> listener) {
        submit(client -> client.startContactlessTransaction(amountMinor), listener::onSuccess, listener::onError);
    }

    /** Waits for an inserted or swiped card; its data as TLV objects. */
    public void startTransaction(int amountMinor, SingleReturnValueListener<List<TLVObject>> listener) {
        submit(client -> client.startTransaction(amountMinor), listener::onSuccess, listener::onError);
    }

    public void getPrinterStatus(ApiPrinterStatusListener listener) {
        submit(MpiClient::getPrinterStatus, listener::onSuccess, listener::onError);
    }

    public void spoolText(String text, MiuraDefaultListener listener) {
        submit(client -> client.spoolText(text), listener);
    }

    public void spoolImage(byte[] image, MiuraDefaultListener listener) {
        submit(client -> client.spoolImage(image), listener);
    }

    public void spoolPrint(MiuraDefaultListener listener) {
        submit(MpiClient::spoolPrint, listener);
    }

    private void submit(Function<MpiClient, Boolean> command, @Nullable MiuraDefaultListener listener) {
        submit(command, ok -> {
            if (listener != null) {
                listener.onSuccess();
            }
        }, () -> {
            if (listener != null) {
                listener.onError();
            }
        });
    }

    private <V> void submit(Function<MpiClient, V> command, Consumer<V> onSuccess, Runnable onError) {
        executor.execute(() -> {
            MpiClient client = mpiClient;
            V result = client == null ? null : command.apply(client);
            if (result == null || Boolean.FALSE.equals(result)) {
                onError.run();
            } else {
                onSuccess.accept(result);
            }
        });
    }
}
