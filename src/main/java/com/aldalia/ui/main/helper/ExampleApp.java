/*
 * Holds one overridable preferences hook whose base version returns null.
 */
package com.aldalia.ui.main.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class ExampleApp {

    protected SharedPreferences getCustomSharedPreferences(Context context) {
        return null;
    }
}
