/*
 * Acts as an uncaught-exception handler. It writes the throwable's stack trace to logcat, passes
 * that trace and the TransferObject of screen settings as extras to CrashActivity, then ends this
 * process.
 */
package com.aldalia.crashlibrary;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldalia.crashlibrary.transferObject.TransferObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught exception handler: opens the crash screen (CrashActivity, in its own process) with the
 * configured texts and the stack trace, then ends the crashed process.
 */
public class CosmosException implements Thread.UncaughtExceptionHandler {

    /**
     * Extra keys shared with CrashActivity, which reads them back under the same names.
     */
    static final String EXTRA_TRANSFER_OBJECT = "transferObject";
    static final String EXTRA_DETAILS = "details";

    private final Context context;
    private final TransferObject transferObject;

    public CosmosException(Context context, TransferObject transferObject) {
        // Keeps the application context, so the handler holds no activity however long it lives.
        this.context = context.getApplicationContext();
        this.transferObject = transferObject;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter details = new StringWriter();
        throwable.printStackTrace(new PrintWriter(details));
        Log.e("CosmosException", details.toString());

        Intent intent = new Intent(context, CrashActivity.class);
        intent.putExtra(EXTRA_TRANSFER_OBJECT, transferObject);
        intent.putExtra(EXTRA_DETAILS, details.toString());
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // drops the crashed app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        // The kill comes after startActivity, so the crash screen's launch has already been
        // requested.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
