package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.enums.RKIError;

/**
 * Listener for callbacks after an RKI Import
 */
public interface ApiP2PEImportListener {
    /**
     * Called when the RKI import completed; failures arrive through onError with an RKIError.
     */
    void onSuccess();

    void onError(RKIError error);
}
