package com.aldalia.module.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.aldalia.module.MiuraDevice;
import com.dallemex.mpi.MpiClient;
import com.dallemex.mpi.api.executor.MiuraManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The phone's side of the readers: the paired readers, the default PED and POS (kept in
 * SharedPreferences), the reader selected for the next session, and the one session open at a
 * time, whose MpiClient MiuraManager uses. Listener callbacks run on the main thread.
 */
public class BluetoothModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(BluetoothModule.class);
    private static final String PREFS = "BluetoothModule";
    /** How long opening a session may take while the timeout is on. */
    static final long OPEN_TIMEOUT_MS = 10000;

    private static BluetoothModule instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile MiuraDevice selectedDevice;
    private volatile boolean timeoutEnabled;
    private MpiClient session;
    private String sessionAddress;

    public static synchronized BluetoothModule getInstance() {
        if (instance == null) {
            instance = new BluetoothModule();
        }
        return instance;
    }

    /** The phone's paired devices; a name containing "pos" (any case) makes it a POS. */
    public List<MiuraDevice> getPairedDevices() {
        List<MiuraDevice> devices = new ArrayList<>();
        for (BluetoothDevice device : bondedDevices()) {
            String name = device.getName() == null ? device.getAddress() : device.getName();
            BluetoothDeviceType type = name.toLowerCase().contains("pos") ? BluetoothDeviceType.POS : BluetoothDeviceType.PED;
            devices.add(new MiuraDevice(name, device.getAddress(), type));
        }
        return devices;
    }

    /** The default reader of that type, or null when none was chosen. */
    public MiuraDevice getDefaultSelectedDevice(Context context, BluetoothDeviceType type) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String address = prefs.getString(type.name() + "_address", null);
        if (address == null) {
            return null;
        }
        return new MiuraDevice(prefs.getString(type.name() + "_name", address), address, type);
    }

    /** Makes the device the default of its type. */
    public void setDefaultDevice(Context context, MiuraDevice device) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(device.getType().name() + "_name", device.getName())
                .putString(device.getType().name() + "_address", device.getAddress())
                .commit();
    }

    public void setSelectedDevice(MiuraDevice device) {
        selectedDevice = device;
    }

    public MiuraDevice getSelectedDevice() {
        return selectedDevice;
    }

    /** While on, opening a session gives up after OPEN_TIMEOUT_MS. */
    public void setTimeoutEnable(boolean enable) {
        timeoutEnabled = enable;
    }

    /**
     * Opens a session to the selected reader on a background thread (an open session to the same
     * reader is kept), hands it to MiuraManager and calls the listener back on the main thread.
     */
    public void openSessionDefaultDevice(BluetoothConnectionListener listener) {
        final MiuraDevice device = selectedDevice;
        final boolean bounded = timeoutEnabled;
        Thread opener = new Thread(() -> {
            boolean open = openSession(device, bounded);
            mainHandler.post(open ? listener::onConnected : listener::onConnectionAttemptFailed);
        }, "BluetoothModule-open");
        opener.setDaemon(true);
        opener.start();
    }

    private boolean openSession(MiuraDevice device, boolean bounded) {
        if (device == null) {
            LOGGER.warn("No reader selected");
            return false;
        }
        synchronized (this) {
            if (session != null && session.isConnected() && device.getAddress().equals(sessionAddress)) {
                return true;
            }
        }
        closeSession();
        FutureTask<MpiClient> attempt = new FutureTask<>(() -> connect(device));
        Thread connector = new Thread(attempt, "BluetoothModule-connect");
        connector.setDaemon(true);
        connector.start();
        MpiClient client;
        try {
            client = bounded ? attempt.get(OPEN_TIMEOUT_MS, TimeUnit.MILLISECONDS) : attempt.get();
        } catch (TimeoutException e) {
            LOGGER.warn("No answer from {} in {} ms", device, OPEN_TIMEOUT_MS);
            attempt.cancel(true);
            return false;
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.warn("Cannot open a session to {}", device, e);
            return false;
        }
        if (client == null) {
            return false;
        }
        synchronized (this) {
            session = client;
            sessionAddress = device.getAddress();
        }
        MiuraManager.getInstance().setMpiClient(client);
        return true;
    }

    private MpiClient connect(MiuraDevice device) {
        for (BluetoothDevice paired : bondedDevices()) {
            if (paired.getAddress().equalsIgnoreCase(device.getAddress())) {
                MpiClient client = new MpiClient(paired.getName(), paired.getAddress());
                if (client.openSession()) {
                    if (!Thread.currentThread().isInterrupted()) {
                        return client;
                    }
                    client.closeSession();
                }
                return null;
            }
        }
        LOGGER.warn("{} is not paired", device);
        return null;
    }

    private Set<BluetoothDevice> bondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
            return devices == null ? Set.of() : devices;
        } catch (SecurityException e) {
            LOGGER.warn("No Bluetooth permission", e);
            return Set.of();
        }
    }

    /** Closes the open session, if any. */
    public void closeSession() {
        MpiClient client;
        synchronized (this) {
            client = session;
            session = null;
            sessionAddress = null;
        }
        if (client != null) {
            MiuraManager.getInstance().setMpiClient(null);
            client.closeSession();
        }
    }

    public synchronized boolean isSessionOpen() {
        return session != null && session.isConnected();
    }
}
