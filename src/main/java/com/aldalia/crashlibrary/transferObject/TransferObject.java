/*
 * A plain Serializable bean, filled in through its setters and carried to CrashActivity as an
 * intent extra. Any field left unset arrives there as null.
 */
package com.aldalia.crashlibrary.transferObject;

import java.io.Serializable;

/**
 * What the crash screen shows and where its restart button goes.
 */
public class TransferObject implements Serializable {

    private String crashText;
    /**
     * The activity class the restart button starts. A Class object is serializable, so it travels
     * in the extra with the texts.
     */
    private Class<?> destinationActivity;
    /**
     * Label of the button that appends the stack trace to the crash text.
     */
    private String detailsButonText;
    /**
     * Label of the button that restarts the app into destinationActivity.
     */
    private String restartAppButtonText;
    /**
     * Background colour string handed to Color.parseColor, such as "#FFFFFF".
     */
    private String backgorundHex;
    /**
     * Crash text colour, in the same form Color.parseColor accepts.
     */
    private String crashTextColor;

    public String getCrashText() {
        return crashText;
    }

    public void setCrashText(String crashText) {
        this.crashText = crashText;
    }

    public Class<?> getDestinationActivity() {
        return destinationActivity;
    }

    public void setDestinationActivity(Class<?> destinationActivity) {
        this.destinationActivity = destinationActivity;
    }

    public String getDetailsButonText() {
        return detailsButonText;
    }

    public void setDetailsButonText(String detailsButonText) {
        this.detailsButonText = detailsButonText;
    }

    public String getRestartAppButtonText() {
        return restartAppButtonText;
    }

    public void setRestartAppButtonText(String restartAppButtonText) {
        this.restartAppButtonText = restartAppButtonText;
    }

    public String getBackgorundHex() {
        return backgorundHex;
    }

    public void setBackgorundHex(String backgorundHex) {
        this.backgorundHex = backgorundHex;
    }

    public String getCrashTextColor() {
        return crashTextColor;
    }

    public void setCrashTextColor(String crashTextColor) {
        this.crashTextColor = crashTextColor;
    }
}
