package com.dallemex.mpi.api.objects;

import com.dallemex.mpi.CommandUtil;
import com.dallemex.mpi.enums.ChargingStatus;
import com.dallemex.mpi.tlv.BinaryUtil;
import com.dallemex.mpi.tlv.Description;
import com.dallemex.mpi.tlv.TLVObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Battery level and charging status, plus the time they were read, so callers can decide when to
 * ask the PED again.
 */
public class BatteryData {
    private static final Logger LOGGER = LoggerFactory.getLogger(BatteryData.class);

    @Nonnull
    public final ChargingStatus mChargingStatus;
    public final int mBatteryLevel;
    private final long lastReadFromPED;

    private BatteryData(@Nonnull ChargingStatus chargingStatus, int batteryLevel) {
        mChargingStatus = chargingStatus;
        mBatteryLevel = batteryLevel;
        lastReadFromPED = System.currentTimeMillis();
    }

    /**
     * This will return true if the battery data is stale,
     * and an attempt to reload it from the PED should be made,
     * because it was loaded too long ago.
     */
    public boolean checkIfRefreshRequired(long maxStaleness) {
        // maxStaleness is in milliseconds. Example: read at 10000, now 15001, maxStaleness 5000
        // gives true; exactly 5000 ms old gives false.
        return System.currentTimeMillis() - lastReadFromPED > maxStaleness;
    }

    /**
     * @param inputTags contain tags for battery level & charging status.
     * @return new instance or null if no status data.
     */
    @Nullable
    public static BatteryData valueOf(@Nonnull final List<TLVObject> inputTags) {
        TLVObject batteryLevelTag = CommandUtil.firstMatch(inputTags, Description.Battery_Status);
        TLVObject chargingStatusTag = CommandUtil.firstMatch(inputTags, Description.Charging_Status);

        if (batteryLevelTag != null && chargingStatusTag != null) {
            // Only the first byte of each tag is used; an empty tag value throws
            // ArrayIndexOutOfBoundsException.
            byte rawCharging = chargingStatusTag.getRawData()[0];
            ChargingStatus chargingStatus = ChargingStatus.getByValue(rawCharging);
            if (chargingStatus == null) {
                LOGGER.warn("Unknown ChargingStatus enum? {}", rawCharging);
                return null;
            }
            // Read unsigned, so byte 0xC8 gives 200 rather than -56.
            int batteryLevel = BinaryUtil.ubyteToInt(batteryLevelTag.getRawData()[0]);

            return new BatteryData(chargingStatus, batteryLevel);
        }
        LOGGER.warn("Can't convert battery data TLV?");

        return null;
    }
}
