package com.aldalia.ui.admin.terminal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.aldalia.API;
import com.aldalia.R;
import com.aldalia.crashlibrary.CosmosException;
import com.aldalia.crashlibrary.transferObject.TransferObject;
import com.aldalia.module.MiuraDevice;
import com.aldalia.module.bluetooth.BluetoothDeviceType;
import com.aldalia.module.bluetooth.BluetoothModule;
import com.aldalia.ui.base.BaseActivity;
import com.aldalia.ui.main.MainActivity;
import com.dallemex.mpi.api.objects.Capability;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalnstallationActivity extends BaseActivity implements TerminalInstallationPresenter.ViewDeviceInfo, View.OnClickListener, LocationListener {
    public static final String TAG = "TerminalnstallationActivity";
    public static final String MEDIA_NAME = "INTERPAY";
    public static final int BLUETOOTH_REQUEST_CODE_OK = 9900;
    private static final int REQUEST_ENABLE_GPS = 516;
    static String folderPath;
    private static final int REQUEST_CHECK_SETTINGS = 214;
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    private static final String[] REQUIRED_SDK_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    String locationStr;
    String locationString;
    String cati;
    double latitude;
    double longitude;
    String provider;
    LocationManager locationManager;
    TerminalInstallationPresenter presenter = null;
    private BluetoothDeviceType type;
    private Context context;
    Activity activity;
    ViewHolder viewHolder;
    String terminalStatus;
    private MiuraDevice selectedDevice;
    private ProgressDialog update;
    private ProgressDialog preChecks;
    String mPOSTerminalID;
    String mLogMessage = "";
    ArrayList<String> fileListl, fileMpiListl, fileConfigListl;
    String fileOSUrl, fileMpiUrl, fileConfigUrl;
    String currentFileName;
    TransferObject transferObject = new TransferObject();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terminal_installation_activity);
        viewHolder = new ViewHolder(this);
        mLogMessage = mLogMessage + getLogDateTime() + "|" + TAG + "OnCreate() Called  | ";
        context = this;
        activity = this;
        updateToolbarTitle("TMS");

        selectedDevice = BluetoothModule.getInstance().getSelectedDevice();
        if (selectedDevice != null) {
            initClickable();
            presenterSetUp();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mPOSTerminalID = prefs.getString("mPOSTerminalID", "");
        Log.e("DeviceInfoActivity", "GetTerminalID: " + mPOSTerminalID);

        try {
            if (selectedDevice == null) {
                throw new IllegalStateException("bluetoothDevice/wifi is empty!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermissions();
        } else {
            getLocation();
        }

        transferObject.setCrashText(getApplicationContext().getResources().getString(R.string.crash_alert_text));
        transferObject.setDestinationActivity(MainActivity.class);
        transferObject.setDetailsButonText(getApplicationContext().getResources().getString(R.string.detail));
        transferObject.setRestartAppButtonText(getApplicationContext().getResources().getString(R.string.btn_continue));
        transferObject.setBackgorundHex("#ffffff");
        transferObject.setCrashTextColor("#000000");

        Thread.setDefaultUncaughtExceptionHandler(new CosmosException(this, transferObject));

    }

    private void initClickable() {
        viewHolder.btnUdateConfig.setOnClickListener(v -> presenter.onButtonUpdateConfigsClicked());
        viewHolder.btnOSUpdate.setOnClickListener(this);
        viewHolder.btnMpiUpdate.setOnClickListener(this);
        viewHolder.btnApkUpdate.setOnClickListener(this);
        viewHolder.btnTerminalRegistration.setOnClickListener(this);
    }

    @Override
    protected void presenterSetUp() {
        presenter = new TerminalInstallationPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUdateConfig:
                requestConfigFiles();
                break;
            case R.id.btnOSUpdate:
                requestOSUpdate();
                break;
            case R.id.btnMpiUpdate:
                requestMPIUpdate();
                break;
            case R.id.btnApkUpdate:
                if (terminalStatus != null && terminalStatus.length() > 0){
                    callTerminalUpdateAPI();
                }else {
                    activity.recreate();
                }
                break;
            case R.id.btnTerminalRegistration:
                if (terminalStatus != null && terminalStatus.length() > 0) {
                    callAPI();
                } else {
                    activity.recreate();
                }
                break;
        }

    }

    private void requestConfigFiles() {
        showProgressDialog();
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "requestConfigFiles: Called |\n ";
        RequestQueue queue = Volley.newRequestQueue(context);
        String urlStr = "https://webapi.terminal-service.example/api/ReadData/GetFileNamesForCFG?sTerminalNo=";

        String sURL = urlStr + mPOSTerminalID;
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "API: " + sURL + " |\n ";
        System.out.println("TERMINAL UPDATE URL : " + sURL);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, sURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        dismissProgress();
                        mLogMessage = mLogMessage + getLogDateTime() + TAG + "onResponse(): " + response + " |\n ";
                        fileConfigListl = new ArrayList<>();

                        Log.d("TerminalInstallation", "Terminal Update Response: " + response);
                        try {
                            if (!response.equals("[]")) {
                                mLogMessage = mLogMessage + getLogDateTime() + TAG + "response: " + response + " |\n ";
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        fileConfigUrl = jsonObject.getString("fileUrl");
                                        cati = jsonObject.getString("cati");
                                        fileConfigListl.add(fileConfigUrl);
                                        Log.e(TAG, "FILE_NAME: " + fileConfigUrl);
                                    }
                                    downloadConfigFile(fileConfigListl, cati);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Log.d("TerminalInstallation", "Log send: " + sURL);
                                mLogMessage = mLogMessage + getLogDateTime() + TAG + "response: " + response + " |\n ";
                                sendLogRequest(mPOSTerminalID, getLogDateTime() + mLogMessage, "Config Update: " + response);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                dismissProgress();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.auth_failure_error));
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_server) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_server));
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network));
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_parser) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_parser) + error);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.unknown_error) + error);
                }
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    private ArrayList<String> renameConfigFiles(ArrayList<String> fileConfigList, String cati) {
        fileConfigListl = new ArrayList<>();
        for (int i = 0; i < fileConfigList.size(); i++) {
            String fileName = fileConfigList.get(i).substring(fileConfigList.get(i).lastIndexOf("/"), fileConfigList.get(i).length());
            fileName = fileName.substring(1);
            Log.i("Current file name", fileName);
            File from = new File(Environment.DIRECTORY_PICTURES, "Pictures/" + fileName);
            File to = new File(Environment.DIRECTORY_PICTURES, "Pictures/" + fileName.trim() + ".cfg");
            from.renameTo(to);

            fileConfigListl = new ArrayList<>();
            fileConfigListl.add("");

        }
        return fileConfigListl;
    }

    private void downloadConfigFile(ArrayList<String> fileConfigListl, String cati) {
        folderPath = getFolderPath(getApplicationContext());

        if (folderPath == null) {
            Toast.makeText(getApplicationContext(), "Storage/space is not available", Toast.LENGTH_LONG).show();
        } else {
            for (int i = 0; i < fileConfigListl.size(); i++) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(fileConfigListl.get(i));
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle("My File");
                request.setDescription("Downloading");
                currentFileName = fileConfigListl.get(i);
                currentFileName = currentFileName.substring(fileConfigListl.get(i).lastIndexOf("/"), fileConfigListl.get(i).length());
                currentFileName = currentFileName.substring(1);
                Log.i("Current file name", currentFileName);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    //API Level < 28
                    request.setDestinationUri(Uri.fromFile(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), currentFileName)));
                } else {
                    request.setDestinationUri(Uri.fromFile(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), currentFileName)));
                }
                Log.e(TAG, " Path: " + Environment.DIRECTORY_DOWNLOADS + "|" + currentFileName);
                downloadManager.enqueue(request);
            }
            this.fileConfigListl = new ArrayList<>();
            this.fileConfigListl.add(fileConfigUrl);
            renameConfigFiles(this.fileConfigListl, cati);
        }
    }

    private void requestOSUpdate() {
        showProgressDialog();
        RequestQueue queue = Volley.newRequestQueue(context);
        String urlStr = "https://webapi.terminal-service.example/api/ReadData/GetFileNamesForTOS?sTerminalNo=";

        String sURL = urlStr + mPOSTerminalID;
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "API: " + sURL + " |\n ";
        System.out.println("TERMINAL UPDATE URL : " + sURL);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, sURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        dismissProgress();
                        mLogMessage = mLogMessage + getLogDateTime() + TAG + "onResponse(): " + response + " |\n ";
                        fileListl = new ArrayList<>();

                        Log.d("TerminalInstallation", "Terminal Update Response: " + response);
                        try {
                            if (!response.equals("[]")) {
                                Toast.makeText(context, "TERMINAL OS UPDATE : " + "Downloading Files", Toast.LENGTH_LONG).show();
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        fileOSUrl = jsonObject.getString("fileUrl");
                                        Log.e(TAG, "FILE_NAME: " + fileOSUrl);
                                        fileListl.add(fileOSUrl);
                                    }
                                    downloadOSFile(fileListl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Log.d("TerminalInstallation", "Log send: " + sURL);
                                sendLogRequest(mPOSTerminalID, getLogDateTime() + mLogMessage, "APK Update: " + response);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                dismissProgress();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.auth_failure_error));
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_server) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_server));
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network));
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_parser) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_parser) + error);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.unknown_error) + error);
                }
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    private void requestMPIUpdate() {
        showProgressDialog();
        RequestQueue queue = Volley.newRequestQueue(context);
        String urlStr = "https://webapi.terminal-service.example/api/ReadData/GetFileNamesForMPI?sTerminalNo=";

        String sURL = urlStr + mPOSTerminalID;
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "API: " + sURL + " |\n ";
        System.out.println("TERMINAL UPDATE URL : " + sURL);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, sURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        dismissProgress();
                        mLogMessage = mLogMessage + getLogDateTime() + TAG + "onResponse(): " + response + " |\n ";
                        fileMpiListl = new ArrayList<>();

                        Log.d("TerminalInstallation", "Terminal Update Response: " + response);
                        try {
                            if (!response.equals("[]")) {
                                Toast.makeText(context, "TERMINAL MPI UPDATE: " + "Downloading..", Toast.LENGTH_LONG).show();
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        fileMpiUrl = jsonObject.getString("fileUrl");
                                        Log.e(TAG, "FILE_NAME: " + fileMpiUrl);
                                        fileMpiListl.add(fileMpiUrl);
                                    }
                                    downloadMPIFile(fileMpiListl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Log.d("TerminalInstallation", "Log send: " + sURL);
                                sendLogRequest(mPOSTerminalID, getLogDateTime() + mLogMessage, "APK Update: " + response);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                dismissProgress();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.auth_failure_error));
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_server) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_server));
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network));
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_parser) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_parser) + error);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.unknown_error) + error);
                }
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    private void downloadOSFile(ArrayList<String> fileListl) {
        folderPath = getFolderPath(getApplicationContext());

        if (folderPath == null) {
            Toast.makeText(getApplicationContext(), "Storage/space is not available", Toast.LENGTH_LONG).show();
        } else {
            Set<Long> downloadIds = new HashSet<>();
            for (int i = 0; i < fileListl.size(); i++) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(fileListl.get(i));
                DownloadManager.Request request = new DownloadManager.Request(uri);
                currentFileName = fileListl.get(i);
                currentFileName = currentFileName.substring(fileListl.get(i).lastIndexOf("/"), fileListl.get(i).length());
                currentFileName = currentFileName.substring(1);
                Log.i("Current file name", currentFileName);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    //API Level < 28
                    request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, currentFileName);
                } else {
                    request.setDestinationInExternalFilesDir(getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, currentFileName);
                }
                Log.e(TAG, " Path: " + Environment.DIRECTORY_DOWNLOADS + "|" + currentFileName);
                downloadIds.add(downloadManager.enqueue(request));
            }
            try {
                File delFile = new File(Environment.DIRECTORY_DOWNLOADS + currentFileName);
                if (delFile.isDirectory()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String osUrl = fileListl.get(0);
            String osUpdateUrl = fileListl.get(1);
            startWhenDownloaded(downloadIds, () -> presenter.onButtonUpdateMpiOsClicked(osUrl, osUpdateUrl));
        }
    }

    private void downloadMPIFile(ArrayList<String> fileListl) {
        folderPath = getFolderPath(getApplicationContext());

        if (folderPath == null) {
            Toast.makeText(getApplicationContext(), "Storage/space is not available", Toast.LENGTH_LONG).show();
        } else {
            Set<Long> downloadIds = new HashSet<>();
            for (int i = 0; i < fileListl.size(); i++) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(fileListl.get(i));
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle("My File");
                request.setDescription("Downloading");
                currentFileName = fileListl.get(i);
                currentFileName = currentFileName.substring(fileListl.get(i).lastIndexOf("/"), fileListl.get(i).length());
                currentFileName = currentFileName.substring(1);
                Log.i("Current file name", currentFileName);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    //API Level < 28
                    request.setDestinationUri(Uri.fromFile(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), currentFileName)));
                } else {
                    request.setDestinationUri(Uri.fromFile(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), currentFileName)));
                }
                Log.e(TAG, " Path: " + Environment.DIRECTORY_DOWNLOADS + "|" + currentFileName);
                downloadIds.add(downloadManager.enqueue(request));
            }
            try {
                File delFile = new File(Environment.DIRECTORY_DOWNLOADS + currentFileName);
                if (delFile.isDirectory()) {
                    delFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mpiUrl = fileListl.get(0);
            String mpiConfUrl = fileListl.get(1);
            startWhenDownloaded(downloadIds, () -> presenter.onButtonUpdateMpiClicked(mpiUrl, mpiConfUrl));
        }
    }

    // The transfer starts when DownloadManager reports every queued file finished.
    private void startWhenDownloaded(Set<Long> downloadIds, Runnable transfer) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloadIds.remove(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
                if (downloadIds.isEmpty()) {
                    unregisterReceiver(this);
                    transfer.run();
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void doFileContent(ArrayList<String> fileListl, String osVersion) {

        try {
            File file = new File(TerminalnstallationActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "contactless.txt");
            Scanner scnr = new Scanner(file);
            //loop to process each line of file
            while (scnr.hasNextLine()) {
                String line = scnr.nextLine();
                //now just print out each line
                System.out.println(line);
                if (line.contains("9F1C=")) {
                    Toast.makeText(getApplicationContext(), "File Contains: " + "9F1C=", Toast.LENGTH_SHORT).show();
                }
            }

            String strLine;
            FileInputStream fstream = new FileInputStream(file);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String content = "";
            while ((strLine = br.readLine()) != null) {
                content = content + strLine + "\n";
            }
            Log.e("B4: File Read", content);

            int n = content.indexOf("9F1C=");
            content.startsWith("9F1C=");
            "9F1C=".substring("9F1C=".length() + n);
            Log.e(TAG, "INDEX : " + n);
            in.close();

            Log.e("After: File Read", content);
            try {
                String dir = Environment.DIRECTORY_DOWNLOADS;
                File file1 = new File(TerminalnstallationActivity.this.getExternalFilesDir(dir), "contactless.txt");
                FileOutputStream stream = new FileOutputStream(file1);
                stream.write(content.getBytes());
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("After: File saved", content);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void showMsgConnectPed() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.msg_connect_ped)
                .setMessage(getResources().getString(R.string.msg_attach_usb_ped))
                .setPositiveButton(R.string.msg_attach_usb_ped, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }).create().show();
    }

    public static String getFolderPath(Context context) {
        if (isSdPresent()) {
            try {
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Interpay");
                if (!folder.exists()) {
                    folder.mkdirs();
                    folderPath = folder.getAbsolutePath();
                } else if (folder.exists()) {
                    folderPath = folder.getAbsolutePath();
                }
            } catch (Exception exception) {
            }

            folderPath = Environment.getExternalStorageDirectory().getPath() + "/Interpay/";
        } else {
            try {
                File folder = new File(context.getCacheDir(), "Interpay/");
                if (!folder.exists()) {
                    folder.mkdirs();
                    folderPath = folder.getAbsolutePath();
                } else if (folder.exists()) {
                    folderPath = folder.getAbsolutePath();
                }
            } catch (Exception exception) {
            }

        }
        return folderPath;
    }

    public static boolean isSdPresent() {

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    }

    @Override
    public void showPreparingKeyInjectionMessage() {

    }

    @Override
    public void showDeviceInfoList(ArrayList<Pair<String, String>> deviceInfo) {
    }

    @Override
    public void updateUpdateVisibility(boolean visibleOS, boolean visibleMPI, boolean visibleAPK, boolean visibleTR) {
    }

    @Override
    public void showButtons() {

    }

    @Override
    public void updateConfigVisibility(boolean visible) {
    }

    @Override
    public void updateToolbarTitle(String mainTitle) {
        setUpToolbar(mainTitle, true);
    }

    @Override
    public void showFileTransferProgress(String fileName) {
        update = new ProgressDialog(this);
        update.setTitle("2131820995" + fileName);
        update.setMessage("2131820967" + fileName + "...");
        update.setCanceledOnTouchOutside(false);
        update.setProgress(0);
        update.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        update.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> hideFileTransferProgress());

        update.show();
    }

    @Override
    public void setFileTransferProgress(int progress) {
        if (update != null) {
            update.setProgress(progress);
        }
    }

    @Override
    public void hideFileTransferProgress() {
        if (update != null) {
            update.dismiss();
            update = null;
        }
    }

    @Override
    public void showPostTransferHardResetDialog() {
        hideFileTransferProgress();
        update = new ProgressDialog(this);
        update.setTitle("Rebooting device");
        update.setMessage("Please wait, rebooting device to complete the update.");
        update.setCanceledOnTouchOutside(false);
        update.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        update.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", (dialog, which) -> hideFileTransferProgress());

        update.show();
    }

    @Override
    public void showMsgCannotConnect() {
        Toast.makeText(this, "Cannot connect to device", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMsgBluetoothSessionInterrupted() {
        Toast.makeText(this, R.string.bluetooth_session_interrupted, Toast.LENGTH_LONG).show();
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "showMsgBluetoothSessionInterrupted(): Called:  |\n ";
    }

    public void showFileLoadingError(String fileName) {
        Toast.makeText(this, fileName + "2131820914", Toast.LENGTH_SHORT).show();
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "showFileLoadingError(): Called:  |\n ";
    }

    public void showSoftwareUpdateFileLoadingError() {
        Toast.makeText(this, R.string.msg_cannot_get_files, Toast.LENGTH_SHORT).show();
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "showSoftwareUpdateFileLoadingError(): Called:  |\n ";
    }

    public void showConfigTransferProgress() {
        update = new ProgressDialog(this);
        update.setTitle(R.string.msg_config_file_update);
        update.setMessage(getResources().getString(R.string.msg_rebooting_complete_to_update));
        update.setCanceledOnTouchOutside(false);
        update.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        update.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.cancel), (dialog, which) -> hideFileTransferProgress());
        update.show();
        Toast.makeText(this, R.string.msg_config_file_update, Toast.LENGTH_SHORT).show();
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "showConfigTransferProgress(): Files Updated:  |\n ";
    }

    @Override
    public void hideConfigTransferProgress() {
        if (update != null) {
            update.dismiss();
            update = null;
        }

        sendLogRequest(mPOSTerminalID, getLogDateTime() + mLogMessage, "File Processed: Transfer");
    }

    @Override
    public void showLogsRemovedMsg() {
        Toast.makeText(this, "Logs removed successfully", Toast.LENGTH_LONG).show();
    }

    @Override
    public void showCapabilities(ArrayList<Capability> capability) {
        ArrayList<String> capabilities = new ArrayList<>();
        for (Capability tempCapability : capability) {
            String name = tempCapability.getName();
            if (tempCapability.getValue() != null) {
                name = name + " :           (" + tempCapability.getValue() + ")";
            }
            if (name.equals("Charge_cradle")) {
                name = name + " :               YES";
            }
            if (name.equals("Smartcard")) {
                name = name + " :                      YES";
            }
            if (name.equals("Contactless")) {
                name = name + " :                   YES";
            }
            if (name.equals("USB_OTG")) {
                name = name + " :                        YES";
            }
            if (name.equals("Keyboard")) {
                name = name + " :                        YES";
            }
            if (name.equals("MFi")) {
                name = name + " :                                   YES";
            }
            if (name.equals("Sound")) {
                name = name + " :                            YES";
            }
            if (name.equals("KB_backlight")) {
                name = name + " :                  YES";
            }
            capabilities.add(name);
        }

        new MaterialDialog.Builder(this)
                .items(capabilities)
                .title("Capabilities")
                .canceledOnTouchOutside(false)
                .titleGravity(GravityEnum.CENTER)
                .neutralText("Cancel")
                .show();
    }

    @Override
    public void hideButtons() {
        BluetoothDeviceType deviceType = selectedDevice.getType();
        if (deviceType == BluetoothDeviceType.POS) {
        }
    }

    @Override
    public void showContactlessHashValues(HashMap<String, String> kernelHashValues) {
        ArrayList<String> hashValues = new ArrayList<>();
        for (Map.Entry<String, String> entry : kernelHashValues.entrySet()) {
            hashValues.add(entry.getKey() + " :    (" + entry.getValue() + ")");
        }

        new MaterialDialog.Builder(this)
                .items(hashValues)
                .title("Kernel versions")
                .titleGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(false)
                .neutralText("Cancel")
                .show();
    }


    @Override
    public void showKeyInjectionSuccessMessage() {
        new MaterialDialog.Builder(this)
                .title("Success !")
                .content("Key Injection Was Successful")
                .titleGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(false)
                .contentColor(Color.BLACK)
                .contentGravity(GravityEnum.CENTER)
                .positiveText("OK")
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    presenterSetUp();
                })
                .show();
    }

    @Override
    public void setButtonUpdateClockVisibility(boolean visible) {

    }

    @Override
    public void setDefaultButtonVisibility(boolean visible) {

    }

    @Override
    public void showConfiguration(HashMap<String, String> config) {
        //show all element of the hashmap
        ArrayList<String> updateItems = new ArrayList<>();
        for (Map.Entry<String, String> entry : config.entrySet()) {
            updateItems.add(entry.getKey() + " :    (" + entry.getValue() + ")");
        }

        new MaterialDialog.Builder(this)
                .items(updateItems)
                .title(R.string.msg_config_files)
                .titleGravity(GravityEnum.CENTER)
                .canceledOnTouchOutside(false)
                .neutralText(R.string.cancel)
                .show();
    }

    public void showConnected() {
        Toast.makeText(this, "Connected", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showConnectionError() {
        Toast.makeText(this, "Some communication error", Toast.LENGTH_SHORT).show();
    }

    public void showPreChecksProgress() {
        preChecks = new ProgressDialog(this);
        preChecks.setTitle(R.string.msg_connecting_ped);
        preChecks.setMessage(getResources().getString(R.string.msg_wait_checking));
        preChecks.setCancelable(false);
        preChecks.setIndeterminate(true);
        preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        preChecks.show();
    }

    public void dismissPreChecksProgress() {
        preChecks.dismiss();
    }

    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    private void buildAlertMessageNoGps() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, Please enable the GPS to use this feature?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_GPS);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        viewHolder.loading_indicator.setVisibility(View.GONE);
                    }
                });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        locationString = convert(latitude, longitude);
        locationStr = locationString.replace("°", "")
                .replace("'", "")
                .replace("\"", "")
                .replace(".", "")
                .replace(" ", "");
        if (locationStr != null && locationStr.length() > 0) {
            locationStr = "07" + locationStr;
        } else {
            locationStr = "";
        }

        terminalStatus = "01102003000000040050" + locationStr
                + "0901000000000011000000000120000000001300000000014000000000000150000001601010106";

        System.out.println("Latitude:" + location.getLatitude() + ", Longitude:" + location.getLongitude());
        System.out.println("LocationInDegree:" + locationString);
        System.out.println("ReplacedLocationStr:" + locationStr);

        viewHolder.loading_indicator.setVisibility(View.GONE);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TerminalnstallationActivity.this, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            }, 0);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TerminalnstallationActivity.this, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 0);
        }
    }

    private String convert(double latitude, double longitude) {
        StringBuilder builder = new StringBuilder();
        if (latitude < 0) {
            builder.append("S ");
        } else {
            builder.append("N ");
        }

        String[] latitudeDegrees = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS).split(":");
        builder.append(latitudeDegrees[0]);
        builder.append("°");
        builder.append(latitudeDegrees[1]);
        builder.append("'");
        builder.append(latitudeDegrees[2]);
        builder.append("\"");
        builder.append(" ");
        if (longitude < 0) {
            builder.append("W ");
        } else {
            builder.append("E ");
        }
        String[] longitudeDegrees = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS).split(":");
        builder.append(longitudeDegrees[0]);
        builder.append("°");
        builder.append(longitudeDegrees[1]);
        builder.append("'");
        builder.append(longitudeDegrees[2]);
        builder.append("\"");
        return builder.toString();
    }

    public void getLocation() {
        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        statusCheck();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);
        if (provider != null && !provider.equals("")) {

            if (!provider.contains("gps")) { //if gps is disabled
                final Intent poke = new Intent();
                poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                poke.setData(Uri.parse("3"));
                sendBroadcast(poke);
            }
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, this);
            if (location != null)
                onLocationChanged(location);
            else
                location = locationManager.getLastKnownLocation(provider);
            if (location != null)
                onLocationChanged(location);
        }
    }

    public void callAPI() {
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "callAPI(): Called:  |\n ";
        viewHolder.loading_indicator.setVisibility(View.VISIBLE);
        viewHolder.loadingMessage.setText("Loading...");
        RequestQueue queue = Volley.newRequestQueue(context);
        String urlStr = "https://webapi.terminal-service.example/api/ReadData/TerminalRegistration?";
        String prefixURL1 = "sTransactionType=";
        String transType = "TerminalRegistration";
        String prefixURL2 = "&sPrivateAdditionalData=";
        String empty = "";
        String prefixURL3 = "&TerminalStatus=";
        String terminalStatus = this.terminalStatus;
        String prefixURL4 = "&sTerminalNo=";
        String terminalNo = mPOSTerminalID;
        String prefixURL5 = "&sMac=";
        String terminalMac = BluetoothModule.getInstance().getDefaultSelectedDevice(getApplicationContext(),
                BluetoothDeviceType.PED).getAddress().replaceAll(":", "");


        StringBuilder url = new StringBuilder(urlStr);
        url.append(prefixURL1).append(transType).append(prefixURL2).append(empty).append(prefixURL3)
                .append(terminalStatus).append(prefixURL4).append(terminalNo).append(prefixURL5)
                .append(terminalMac);

        String sURL = url.toString();
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "API: " + sURL + " |\n ";
        System.out.println("TERMINAL REGISTRATION URL : " + sURL);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, sURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        mLogMessage = mLogMessage + getLogDateTime() + TAG + "onResponse(): " + response + " |\n ";
                        viewHolder.loading_indicator.setVisibility(View.GONE);

                        Log.d("TerminalInstallation", "Terminal Registration Response: " + response);
                        Toast.makeText(context, "TERMINAL REGISTRATION RESPONSE : " + response, Toast.LENGTH_LONG).show();
                        try {
                            if (response.equals("Success")) {
                                Log.d("TerminalInstallation", "Log send: " + sURL);
                                sendLogRequest(mPOSTerminalID, getLogDateTime() + mLogMessage, "APK Update: " + response);
                            } else {
                                Log.d("TerminalInstallation", "Log send: " + sURL);
                                sendLogRequest(mPOSTerminalID, getLogDateTime() + mLogMessage, "APK Update: " + response);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                viewHolder.loading_indicator.setVisibility(View.GONE);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.auth_failure_error));
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_server) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_server));
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network));
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_parser) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_parser) + error);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.unknown_error) + error);
                }
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    public void callTerminalUpdateAPI() {
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "callTerminalUpdateAPI(): Called:  |\n ";
        viewHolder.loading_indicator.setVisibility(View.VISIBLE);
        viewHolder.loadingMessage.setText("Loading...");
        RequestQueue queue = Volley.newRequestQueue(context);
        String urlStr = "https://webapi.terminal-service.example/api/ReadData/FileActionRequest?";
        String prefixURL1 = "sTransactionType=";
        String transType = "FileAction";
        String prefixURL2 = "&sPrivateAdditionalData=";
        String empty = "";
        String prefixURL3 = "&TerminalStatus=";
        String terminalStatus = this.terminalStatus;
        String prefixURL4 = "&sTerminalNo=";
        String terminalNo = mPOSTerminalID;
        String prefixURL5 = "&sFunctionCode=";
        String fucCode = "304";
        String prefixURL6 = "&sDataType=";
        String dataType = "Partial";


        StringBuilder url = new StringBuilder(urlStr);
        url.append(prefixURL1).append(transType).append(prefixURL2).append(empty).append(prefixURL3)
                .append(terminalStatus).append(prefixURL4).append(terminalNo).append(prefixURL5)
                .append(fucCode).append(prefixURL6).append(dataType);

        String sURL = url.toString();
        mLogMessage = mLogMessage + getLogDateTime() + TAG + "API: " + sURL + " |\n ";
        System.out.println("TERMINAL UPDATE URL : " + sURL);
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, sURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        mLogMessage = mLogMessage + getLogDateTime() + TAG + "onResponse(): " + response + " |\n ";
                        viewHolder.loading_indicator.setVisibility(View.GONE);

                        Log.d("TerminalInstallation", "Terminal Update Response: " + response);
                        Toast.makeText(context, "TERMINAL UPDATE RESPONSE : " + response, Toast.LENGTH_LONG).show();
                        try {
                            if (response.equals("Success")) {
                                Log.d("TerminalInstallation", "Log send: " + sURL);
                                sendLogRequest(mPOSTerminalID, getLogDateTime() + mLogMessage, "APK Update: " + response);
                            } else {
                                Log.d("TerminalInstallation", "Log send: " + sURL);
                                sendLogRequest(mPOSTerminalID, getLogDateTime() + mLogMessage, "APK Update: " + response);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                viewHolder.loading_indicator.setVisibility(View.GONE);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(context, context.getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network_timeout) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network_timeout));
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(context, context.getString(R.string.auth_failure_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.auth_failure_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.auth_failure_error));
                } else if (error instanceof ServerError) {
                    Toast.makeText(context, context.getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_server) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_server));
                } else if (error instanceof NetworkError) {
                    Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_network) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_network));
                } else if (error instanceof ParseError) {
                    Toast.makeText(context, context.getString(R.string.error_parser), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.error_parser) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.error_parser) + error);
                } else {
                    Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                    mLogMessage = mLogMessage + getLogDateTime() + " " + TAG + context.getString(R.string.unknown_error) + "|";
                    sendLogRequest(mPOSTerminalID, mLogMessage, context.getString(R.string.unknown_error) + error);
                }
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        boolean locationGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        viewHolder.loadingMessage.setText(getResources().getString(R.string.fetching_your_location));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);
        // location lookups throw SecurityException without the location permission
        if (locationGranted && provider != null && !provider.equals("")) {

            if (!provider.contains("gps")) { //if gps is disabled
                final Intent poke = new Intent();
                poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                poke.setData(Uri.parse("3"));
                sendBroadcast(poke);
            }
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, this);
            if (location != null)
                onLocationChanged(location);
            else
                location = locationManager.getLastKnownLocation(provider);
            if (location != null)
                onLocationChanged(location);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

    public void sendLogRequest(String sTerminalNo, String sLogMessage, String response) {
        String urlStr = "https://webapi.terminal-service.example/api/ReadData/InsertLogForPosMobileAppFormBody?";

        RequestQueue queue = Volley.newRequestQueue(context);
        Log.e(TAG, "API: " + urlStr + "|" + mPOSTerminalID + "|" + sLogMessage);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlStr, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                queue.stop();

                try {
                    JSONObject jLog = new JSONArray(result).getJSONObject(0);
                    String status = jLog.getString("status");
                    String message = jLog.getString("message");
                    if (status.equals("1")) {
                        Log.e(TAG, "Log Written: " + message);
                        mLogMessage = "";
                    } else {
                        Log.e(TAG, "Log Written: " + message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("sTerminalNo", sTerminalNo);
                params.put("sLogMessage", sLogMessage);
                return new JSONObject(params).toString().getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                API.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }
    public static String getLogDateTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    protected void checkPermissions() {
        final List<String> missingPermissions = new ArrayList<String>();
        // check all required dynamic permissions
        for (final String permission : REQUIRED_SDK_PERMISSIONS) {
            final int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty()) {
            // request all missing permissions
            final String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            final int[] grantResults = new int[REQUIRED_SDK_PERMISSIONS.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(REQUEST_CODE_ASK_PERMISSIONS, REQUIRED_SDK_PERMISSIONS, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            for (int index = permissions.length - 1; index >= 0; --index) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.alert_no_permission, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            getLocation();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                viewHolder.loading_indicator.setVisibility(View.VISIBLE);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                viewHolder.loading_indicator.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_ENABLE_GPS) {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                viewHolder.loading_indicator.setVisibility(View.GONE);
            } else {
                viewHolder.loading_indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showProgressDialog() {
        if (preChecks == null) {
            preChecks = new ProgressDialog(this);
            preChecks.setMessage("Please Wait..");
            preChecks.setCancelable(false);
            preChecks.setIndeterminate(true);
            preChecks.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            preChecks.setButton(DialogInterface.BUTTON_NEGATIVE, getApplicationContext().getResources().getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        }
        preChecks.show();
    }

    public void dismissProgress() {
        if (preChecks != null && preChecks.isShowing()) {
            preChecks.dismiss();
        }
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showProgress() {
    }

    class ViewHolder {

        @BindView(R.id.parentLayout)
        RelativeLayout parentLayout;

        @BindView(R.id.loadingMessage)
        TextView loadingMessage;

        @BindView(R.id.loading_indicator)
        LinearLayout loading_indicator;

        @BindView(R.id.btnUdateConfig)
        Button btnUdateConfig;

        @BindView(R.id.btnOSUpdate)
        Button btnOSUpdate;

        @BindView(R.id.btnMpiUpdate)
        Button btnMpiUpdate;

        @BindView(R.id.btnApkUpdate)
        Button btnApkUpdate;

        @BindView(R.id.btnTerminalRegistration)
        Button btnTerminalRegistration;

        ViewHolder(Activity activity) {
            ButterKnife.bind(this, activity);
        }
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;

        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                currentFileName = input.toString();
                currentFileName = currentFileName.substring(input.toString().lastIndexOf("/"), input.toString().length());
                currentFileName = currentFileName.substring(1);
                output = new FileOutputStream("/Interpay/" + currentFileName);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task has been cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            TerminalnstallationActivity.this.preChecks.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            TerminalnstallationActivity.this.preChecks.setIndeterminate(false);
            TerminalnstallationActivity.this.preChecks.setMax(100);
            TerminalnstallationActivity.this.preChecks.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mWakeLock.release();
            TerminalnstallationActivity.this.preChecks.dismiss();
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
