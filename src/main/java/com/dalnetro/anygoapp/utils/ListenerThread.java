package com.dalnetro.anygoapp.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import kotlin.jvm.functions.Function2;

/**
 * mode picks the role, and target's type follows it. Mode 0, from the callback constructor, is a
 * one-shot Bluetooth listener. Mode 1 (a thread factory's worker) stays in the copy of the same
 * name in src/unbuilt/java.
 */
public final class ListenerThread extends Thread {
    public final int mode;
    public final Object target;

    public ListenerThread(Function2 callback) {
        this.mode = 0;
        this.target = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Function2 callback = (Function2) this.target;
                // The server socket is closed once the listen ends, whether a client came or not.
                try (BluetoothServerSocket server = BluetoothAdapter.getDefaultAdapter()
                        .listenUsingRfcommWithServiceRecord("BluetoothServer", BluetoothHelper.SPP_UUID)) {
                    // accept() blocks this thread until a client connects. The callback then runs
                    // on this thread, not the main thread.
                    BluetoothHelper.mSocket = server.accept();
                    Boolean connected = true;
                    BluetoothSocket socket = BluetoothHelper.mSocket;
                    BluetoothDevice remoteDevice;
                    String name = null;
                    if (socket != null && (remoteDevice = socket.getRemoteDevice()) != null)
                        name = remoteDevice.getName();
                    callback.invoke(connected, name);
                } catch (Exception e) {
                    // On failure the callback gets false and an empty name. On success the name
                    // may be null.
                    callback.invoke(false, "");
                    AppUtils.logError(this, "startListen error: " + e.getMessage());
                }
                return;
        }

    }
}
