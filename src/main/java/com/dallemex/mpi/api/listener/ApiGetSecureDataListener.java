package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.api.objects.EncryptedPan;
import com.dallemex.mpi.enums.GetEncryptedPanError;

/**
 * Simple callback when application in order to take action on results (successful or otherwise).
 */
public interface ApiGetSecureDataListener {
    /**
     * Called when getSecureData was successful.
     */
    void onSuccess(final EncryptedPan encryptedPan);

    /**
     * Called when getSecureData was not successful but maybe try again at a later time.
     */
    void onError(GetEncryptedPanError error);
}
