package com.dallemex.mpi.api.objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One entry of the reader's device information: a capability name (e.g. "Contactless") and its
 * value, if it has one.
 */
public class Capability {

    @Nonnull
    private final String mName;
    @Nullable
    private final String mValue;

    public Capability(@Nonnull String name, @Nullable String value) {
        mName = name;
        mValue = value;
    }

    @Nonnull
    public String getName() {
        return mName;
    }

    @Nullable
    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue == null ? mName : mName + "=" + mValue;
    }
}
