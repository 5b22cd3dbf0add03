package com.aldalia.ui.main.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.aldalia.login.LoginActivity;
import com.aldalia.ui.main.MainActivity;

import java.util.Date;
import java.util.HashMap;

/**
 * Wraps the "InterpayPref" preferences file. One editor is shared by every method, so edits staged
 * by one method are written by the next commit.
 */
public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREFER_NAME = "InterpayPref";

    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    private static final String IS_DEVICE_INFO_AVAILABLE = "DeviceInfoAvailable";

    // User name (make variable public to access from outside)
    public static final String KEY_NAME = "username";

    // Last transaction type and number
    public static final String KEY_TRANSACTION_TYPE = "trans_type";
    public static final String KEY_TRANSACTION_NUMBER = "trans_number";

    // Device information
    public static final String KEY_DEVICE_SERIAL_NO = "serial_number";

    public static final String KEY_DEVICE_OS_TYPE = "os_type";
    public static final String KEY_DEVICE_OS_VERSION = "os_version";
    public static final String KEY_DEVICE_MPI_TYPE = "mpi_type";
    public static final String KEY_DEVICE_MPI_VERSION = "mpi_version";


    public static final String KEY_ROLE = "role";

    public static final String KEY_MERCHANT_ID = "merchantId";

    public static final String KEY_EMAIL = "email";

    public static final String KEY_AMOUNT = "amount";

    public static final String KEY_DATETIME = "datetime";

    public static final String KEY_MOBILE = "mobile";

    public static final String KEY_LANGUAGE = "lang";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     *
     * @param username
     * @param role
     */
    public void createUserLoginSession(String username, String role) {
        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_NAME, username);

        // Storing role in pref
        editor.putString(KEY_ROLE, role);

        // commit changes
        editor.commit();
    }

    /**
     * Check login method will check user login status. If logged in it will
     * redirect user to the main page and return true, else returns false
     */
    public boolean checkLogin() {
        // Check login status
        if (this.isUserLoggedIn()) {
            // Starts MainActivity only when logged in and returns true; the caller decides whether
            // to finish itself.
            Intent i = new Intent(_context, MainActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Starting Main Activity
            _context.startActivity(i);
            return true;
        }
        return false;
    }


    /**
     * Returns the inverse of isDeviceInfoAvailable: true means no device info has been stored yet.
     */
    public boolean checkDevice() {
        // Check device info status
        if (this.isDeviceInfoAvailable()) {

            return false;
        }else{
            return true;
        }

    }




    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        // All keys are always present; a value that was never stored maps to null.
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));

        // role
        user.put(KEY_ROLE, pref.getString(KEY_ROLE, null));

        // return user
        return user;
    }

    /**
     * Get stored merchant id
     */
    public HashMap<String, Integer> getMerchantId() {
        HashMap<String, Integer> user = new HashMap<String, Integer>();
        // merchant id
        user.put(KEY_MERCHANT_ID, pref.getInt(KEY_MERCHANT_ID, 0));

        // return user
        return user;
    }

    /**
     * Store merchant id
     */
    public void setMerchantId(int merchant_id) {


        editor.putInt(KEY_MERCHANT_ID, merchant_id);

        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserEmailAndMobile() {
        HashMap<String, String> user = new HashMap<String, String>();
        // mobile
        user.put(KEY_MOBILE, pref.getString(KEY_MOBILE, null));

        // email id
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

        // return user
        return user;
    }


    /**
     * Store email and mobile
     */
    public void setUserEmailAndMobile(String mobile,String email) {

        editor.putString(KEY_MOBILE, mobile);

        editor.putString(KEY_EMAIL, email);

        // commit changes
        editor.commit();
    }


    /**
     * The availability flag and all five fields are written in a single commit.
     */
    public void setDeviceInfoSession(String serialNumber, String os_type, String os_version, String mpi_type, String mpi_version) {
        // Storing DeviceInfo Stauts in pref
        editor.putBoolean(IS_DEVICE_INFO_AVAILABLE, true);

        // Storing serial number in pref
        editor.putString(KEY_DEVICE_SERIAL_NO, serialNumber);

        editor.putString(KEY_DEVICE_OS_TYPE, os_type);

        editor.putString(KEY_DEVICE_OS_VERSION, os_version);

        editor.putString(KEY_DEVICE_MPI_TYPE, mpi_type);

        editor.putString(KEY_DEVICE_MPI_VERSION, mpi_version);

        // commit changes
        editor.commit();
    }


    /**
     * Get stored device info
     */
    public HashMap<String, String> getDeviceInfoSession() {
        HashMap<String, String> user = new HashMap<String, String>();
        // serial number
        user.put(KEY_DEVICE_SERIAL_NO, pref.getString(KEY_DEVICE_SERIAL_NO, null));

        // os and mpi details
        user.put(KEY_DEVICE_OS_TYPE, pref.getString(KEY_DEVICE_OS_TYPE, null));
        user.put(KEY_DEVICE_OS_VERSION, pref.getString(KEY_DEVICE_OS_VERSION, null));
        user.put(KEY_DEVICE_MPI_TYPE, pref.getString(KEY_DEVICE_MPI_TYPE, null));
        user.put(KEY_DEVICE_MPI_VERSION, pref.getString(KEY_DEVICE_MPI_VERSION, null));
        // return user
        return user;
    }



    public void setLastTransaction(String amount, Date datetime, String tranNumber, String tranType) {


        editor.putString(KEY_AMOUNT, amount);

        // The date is stored as Date.toString() text, or "null" for a null date.
        // getLastTransaction returns that text, not a Date.
        editor.putString(KEY_DATETIME, String.valueOf(datetime));

        editor.putString(KEY_TRANSACTION_NUMBER, tranNumber);

        editor.putString(KEY_TRANSACTION_TYPE, tranType);

        // commit changes
        editor.commit();
    }




    /**
     * Returns only the values last stored by setLastTransaction.
     */
    public HashMap<String, String>getLastTransaction(String amount, Date datetime, String tranType, String tranNumber) {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_AMOUNT, pref.getString(KEY_AMOUNT, null));

        user.put(KEY_DATETIME, pref.getString(KEY_DATETIME, null));

        user.put(KEY_TRANSACTION_NUMBER, pref.getString(KEY_TRANSACTION_NUMBER, null));
        user.put(KEY_TRANSACTION_TYPE, pref.getString(KEY_TRANSACTION_TYPE, null));

        // return user
        return user;
    }

    /**
     * Clear session details
     */

    public void clearEmail() {
        // Removing the email from Shared Preferences
        editor.remove(KEY_EMAIL);
    }

    /**
     * Like clearEmail, this only stages the removal; it reaches the file only when a later method
     * commits the shared editor.
     */
    public void clearMobile() {
        // Removing the mobile from Shared Preferences
        editor.remove(KEY_MOBILE);
    }

    public void logoutUser() {
        // Clearing all user data from Shared Preferences

        editor.putString(KEY_NAME, "");
        editor.putString(KEY_ROLE, "");


        // On commit, clear() is applied before the puts. Every key in the file is removed,
        // including device info, merchant id and language, and name and role remain as empty
        // strings.
        editor.clear();
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isUserLoggedIn() {
        // False until createUserLoginSession runs, and false again after logoutUser clears the
        // file.
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public boolean isDeviceInfoAvailable() {
        return pref.getBoolean(IS_DEVICE_INFO_AVAILABLE, false);
    }


    public void setLanguage(String language) {
        // language
        editor.putString(KEY_LANGUAGE, language);
        // commit changes
        editor.commit();
    }


    public String getLanguage() {
        // language, defaults to English
        return pref.getString(KEY_LANGUAGE, "en");
    }
}
