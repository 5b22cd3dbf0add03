/*
 * Reads the app's version name and checks whether a Wi-Fi or mobile network is connected. Each
 * method first stores its Context argument in the context field and then works through that field.
 */
package com.aldalia.ui.main.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Util {

    Context context;


    public String getPackageInfo(Context cntxt) {

        this.context = cntxt;

        // Returned unchanged as an empty string if the package lookup throws; the exception is
        // only printed.
        String currVersionName = "";
        try {
            PackageInfo mPackageInfo = cntxt
                    .getPackageManager().getPackageInfo(
                            context.getPackageName(),
                            PackageManager.GET_ACTIVITIES);

            int versionCode = mPackageInfo.versionCode;
            currVersionName = mPackageInfo.versionName;

            // Also shows a short toast with the package name, version code, version name and
            // permissions.
            Toast.makeText(
                    context,
                    "PackageName = " + mPackageInfo.packageName + "\nVersionCode = "
                            + mPackageInfo.versionCode + "\nVersionName = "
                            + mPackageInfo.versionName + "\nPermissions = "
                            + mPackageInfo.permissions, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currVersionName;
    }

    public boolean haveNetworkConnection(Context cntxts) {

        boolean WIFI = false;
        boolean MOBILE = false;

        this.context = cntxts;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        // Matches type names without regard to case, and returns true when any WIFI or MOBILE
        // entry is connected; other network types never count.
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    WIFI = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    MOBILE = true;
        }
        return WIFI || MOBILE;
    }

}
