/*
 * Lists the paired readers from BluetoothModule and shows which one is the default, looking up a
 * PED default first and a POS default after. Tapping a reader stores it as the default and
 * selected device, opens a session and asks MiuraManager for its software info. On success the
 * session is closed, the info goes to SessionManager, the serial number is saved as mPOSTerminalID
 * and the screen finishes with RESULT_OK. A disconnect, a failed connection or a failed info read
 * closes the session and shows a toast instead. From Android 12 the list is built only after the
 * BLUETOOTH_CONNECT permission request returns.
 */
package com.aldalia.ui.devices;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldalia.R;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothConnectionListener;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.helper.SessionManager;
import com.dallemex.mpi.api.executor.MiuraManager;
import com.dallemex.mpi.api.listener.ApiGetSoftwareInfoListener;
import com.dallemex.mpi.api.objects.SoftwareInfo;

import java.util.List;

/**
 * The paired card readers. The one chosen becomes the default PED (POS when its name says so); its
 * software info is read and its serial number becomes the terminal id (mPOSTerminalID).
 */
public class DevicesActivity extends BaseActivity {

    /**
     * Matches the BLUETOOTH_CONNECT request made in onCreate to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_BLUETOOTH = 7001;

    private ListView listDevices;
    private TextView txtDefaultDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        setUpToolbar(R.string.title_devices, true);
        listDevices = findViewById(R.id.listDevices);
        txtDefaultDevice = findViewById(R.id.txtDefaultDevice);
        // BLUETOOTH_CONNECT is a runtime permission only from API level 31 (S), so on older
        // versions, or when it is already granted, the list is set up at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH);
        } else {
            presenterSetUp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer to this request, granted or refused, goes on to presenterSetUp.
        if (requestCode == REQUEST_BLUETOOTH) {
            presenterSetUp();
        }
    }

    /** Lists the paired readers and shows the default one. */
    @Override
    protected void presenterSetUp() {
        BluetoothModule module = BluetoothModule.getInstance();
        MiuraDevice current = module.getDefaultSelectedDevice(this, BluetoothDeviceType.PED);
        // The PED default wins, and the POS default is looked up only when there is no PED one.
        if (current == null) {
            current = module.getDefaultSelectedDevice(this, BluetoothDeviceType.POS);
        }
        List<MiuraDevice> devices = module.getPairedDevices();
        // The empty list is checked before the default, so with no paired readers the none-paired
        // text shows even if a default is stored.
        if (devices.isEmpty()) {
            txtDefaultDevice.setText(R.string.devices_none_paired);
        } else if (current == null) {
            txtDefaultDevice.setText(R.string.devices_none_default);
        } else {
            txtDefaultDevice.setText(getString(R.string.devices_default, current.getName()));
        }
        listDevices.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices));
        // The position indexes the same list the adapter was given, so the tapped row maps to its
        // device.
        listDevices.setOnItemClickListener((parent, view, position, id) -> chooseDevice(devices.get(position)));
    }

    private void chooseDevice(MiuraDevice device) {
        BluetoothModule module = BluetoothModule.getInstance();
        // The device is stored both as the default, which takes this context, and as the selected
        // one before the session is opened.
        module.setDefaultDevice(this, device);
        module.setSelectedDevice(device);
        showWorkingDialog(R.string.devices_connecting);
        module.openSessionDefaultDevice(new BluetoothConnectionListener() {
            @Override
            public void onConnected() {
                MiuraManager.getInstance().getSoftwareInfo(new ApiGetSoftwareInfoListener() {
                    @Override
                    public void onSuccess(SoftwareInfo softwareInfo) {
                        runOnUiThread(() -> storeDeviceInfo(device, softwareInfo));
                    }

                    @Override
                    public void onError() {
                        // A failed software info read ends the same way as a failed connection
                        // attempt.
                        runOnUiThread(() -> onConnectionAttemptFailed());
                    }
                });
            }

            @Override
            public void onDisconnected() {
                onConnectionAttemptFailed();
            }

            @Override
            public void onConnectionAttemptFailed() {
                BluetoothModule.getInstance().closeSession();
                hideWorkingDialog();
                Toast.makeText(DevicesActivity.this, R.string.devices_not_reached, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void storeDeviceInfo(MiuraDevice device, SoftwareInfo info) {
        // The session was opened only to read the software info, so it is closed before the info
        // is stored.
        BluetoothModule.getInstance().closeSession();
        new SessionManager(this).setDeviceInfoSession(info.getSerialNumber(), info.getOsType(), info.getOsVersion(),
                info.getMpiType(), info.getMpiVersion());
        // commit writes synchronously, so the terminal id is saved before the screen finishes.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("mPOSTerminalID", info.getSerialNumber())
                .commit();
        hideWorkingDialog();
        Toast.makeText(this, getString(R.string.devices_chosen, device.getName(), info.getSerialNumber()),
                Toast.LENGTH_LONG).show();
        // RESULT_OK tells a caller that used startActivityForResult that a reader was chosen.
        setResult(RESULT_OK);
        finish();
    }
}
