/*
 * Immutable holder of the five strings a soft reset reports. The constructor stores each one as
 * given and each getter hands back its field unchanged, so the version strings keep their
 * "major-minor" form and are never split into numbers.
 */
package com.dallemex.mpi.api.objects;

import javax.annotation.Nonnull;

/**
 * What the reader reports on a soft reset: its serial number, OS type and version, and MPI type
 * and version (versions as "major-minor", e.g. "1-56").
 */
public class SoftwareInfo {

    @Nonnull private final String mSerialNumber;
    @Nonnull private final String mOsType;
    @Nonnull private final String mOsVersion;
    @Nonnull private final String mMpiType;
    @Nonnull private final String mMpiVersion;

    /**
     * Arguments are stored as passed, with no trimming, parsing or checks, so "1-56" stays one
     * string.
     */
    public SoftwareInfo(@Nonnull String serialNumber,
                        @Nonnull String osType,
                        @Nonnull String osVersion,
                        @Nonnull String mpiType,
                        @Nonnull String mpiVersion) {
        mSerialNumber = serialNumber;
        mOsType = osType;
        mOsVersion = osVersion;
        mMpiType = mpiType;
        mMpiVersion = mpiVersion;
    }

    @Nonnull
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @Nonnull
    public String getOsType() {
        return mOsType;
    }

    @Nonnull
    public String getOsVersion() {
        return mOsVersion;
    }

    @Nonnull
    public String getMpiType() {
        return mMpiType;
    }

    @Nonnull
    public String getMpiVersion() {
        return mMpiVersion;
    }

    /**
     * Joins each type to its version with one space: serial S1, OS type A at 1-56 and MPI type B
     * at 2-03 give "SoftwareInfo{serial=S1, os=A 1-56, mpi=B 2-03}".
     */
    @Override
    public String toString() {
        return "SoftwareInfo{serial=" + mSerialNumber + ", os=" + mOsType + " " + mOsVersion
                + ", mpi=" + mMpiType + " " + mMpiVersion + '}';
    }
}
