package com.dallemex.mpi.api.objects;

/**
 * Whether the reader's touch capture (e.g. a signature) is running, and the points captured.
 */
public class TouchCaptureStatus {

    public final boolean isCapturing;
    public final int pointCount;

    public TouchCaptureStatus(boolean capturing, int points) {
        isCapturing = capturing;
        pointCount = points;
    }
}
