package com.aldalia.module.bluetooth;

/**
 * Outcome of opening a session to a reader. BluetoothModule calls it on the main thread.
 */
public interface BluetoothConnectionListener {

    /** The session is open; MiuraManager commands now reach the reader. */
    void onConnected();

    /** An open session was lost. */
    void onDisconnected();

    /** The session could not be opened (no reader chosen, not paired, no answer in time). */
    void onConnectionAttemptFailed();
}
