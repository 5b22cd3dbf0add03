package com.dallemex.mpi.api.listener;

import com.dallemex.mpi.tlv.CardData;

import javax.annotation.Nonnull;

/**
 * Simple callback when application requests card present status of a device.
 */
public interface ApiCardStatusListener {

    /**
     * Called when operation successful and a card is detected.
     *
     * @param cardData a {@link com.dallemex.mpi.tlv.CardData} object containing the card data
     */
    void onSuccess(@Nonnull CardData cardData);

    /**
     * Called on operation timeout or success without detecting a card.
     */
    void onError();
}
