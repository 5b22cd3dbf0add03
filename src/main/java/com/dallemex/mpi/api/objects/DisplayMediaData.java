/*
 * Collects the parts of a display instruction as TLV tags through a fluent Builder, then fixes
 * them, together with two flags, in a DisplayMediaData. Each add method encodes one value into
 * bytes, wraps it in a tag with its own Description and appends it. The list therefore keeps the
 * order of the calls, and the same kind of tag may appear twice. Both flags are set when the
 * Builder is created.
 */
package com.dallemex.mpi.api.objects;

import com.dallemex.mpi.tlv.BinaryUtil;
import com.dallemex.mpi.tlv.Description;
import com.dallemex.mpi.tlv.TLVObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class DisplayMediaData {

    private final boolean turnBacklightOn;
    private final boolean useUTF8Encoding;

    /**
     * Tags in the order the builder added them; getTvlList returns this list itself.
     */
    private final List<TLVObject> tvlList;

    private DisplayMediaData(boolean turnBacklightOn,
                             boolean useUTF8Encoding,
                             ArrayList<TLVObject> tlvList) {
        this.turnBacklightOn = turnBacklightOn;
        this.useUTF8Encoding = useUTF8Encoding;
        // A copy of the builder's list, so builder calls made after build() leave this object as built.
        this.tvlList = new ArrayList<>(tlvList);
    }

    public boolean isTurnBacklightOn() {
        return turnBacklightOn;
    }

    public boolean isUseUTF8Encoding() {
        return useUTF8Encoding;
    }

    public List<TLVObject> getTvlList() {
        return tvlList;
    }

    public static class Builder {


        private boolean turnBacklightOn;
        private boolean useUTF8Encoding;

        /**
         * This list grows with each add call and is never cleared, so a second build() after more
         * adds gives an object that also holds the earlier tags.
         */
        private ArrayList<TLVObject> tvlList = new ArrayList<>();

        public Builder(boolean turnBacklightOn, boolean useUTF8Encoding) {
            this.turnBacklightOn = turnBacklightOn;
            this.useUTF8Encoding = useUTF8Encoding;
        }

        /**
         * Defaults to backlight on and UTF-8 text.
         */
        public Builder() {
            this(true, true);
        }

        /**
         * Packs both coordinates into one 4-byte value, x in the first two bytes and y in the last
         * two, as the length and offset arguments place them.
         */
        public Builder addScreenPosition(int x, int y) {
            byte[] data = new byte[4];
            BinaryUtil.convertIntToHexByteArray(data, x, 2, 0);
            BinaryUtil.convertIntToHexByteArray(data, y, 2, 2);
            TLVObject locationTag = new TLVObject(Description.Display_Media_Position, data);
            tvlList.add(locationTag);
            return this;
        }

        public Builder addText(@Nonnull String text) {
            // The flag chosen at construction selects the charset: "café" becomes 5 bytes in UTF-8
            // but 4 in US-ASCII, where getBytes replaces the é with '?'.
            byte[] data = text.getBytes(useUTF8Encoding ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII);
            TLVObject textTag = new TLVObject(Description.Display_Media_Text, data);
            tvlList.add(textTag);
            return this;
        }

        public Builder addImage(@Nonnull String imageFileName) {
            // File names are always encoded as US-ASCII, whatever the text flag says.
            byte[] data = imageFileName.getBytes(StandardCharsets.US_ASCII);
            TLVObject imageTag = new TLVObject(Description.Display_Media_Image, data);
            tvlList.add(imageTag);
            return this;
        }

        /**
         * The value is written into a two-byte field as given, with no unit conversion; the
         * inverted and period variants below encode it the same way under their own tags.
         */
        public Builder addBlinkTimeNormal(int hundredthsOfSeconds) {
            byte[] data = BinaryUtil.convertIntToHexByteArray(hundredthsOfSeconds, 2);
            TLVObject blinkTimeNormalTag = new TLVObject(Description.Display_Media_Blink_Normal, data);
            tvlList.add(blinkTimeNormalTag);
            return this;
        }

        public Builder addBlinkTimeInverted(int hundredthsOfSeconds) {
            byte[] data = BinaryUtil.convertIntToHexByteArray(hundredthsOfSeconds, 2);
            TLVObject blinkTimeInvertedTag = new TLVObject(Description.Display_Media_Blink_Inverted, data);
            tvlList.add(blinkTimeInvertedTag);
            return this;
        }

        public Builder addBlinkTimePeriod(int hundredthsOfSeconds) {
            byte[] data = BinaryUtil.convertIntToHexByteArray(hundredthsOfSeconds, 2);
            TLVObject blinkTimePeriodTag = new TLVObject(Description.Display_Media_Blink_Period, data);
            tvlList.add(blinkTimePeriodTag);
            return this;
        }

        /**
         * Four two-byte coordinates fill an 8-byte value in the order left, top, right, bottom, at
         * offsets 0, 2, 4 and 6.
         */
        public Builder addBlinkArea(int xLeft,
                                    int yTop,
                                    int xRight,
                                    int yBottom) {
            byte[] data = new byte[8];
            BinaryUtil.convertIntToHexByteArray(data, xLeft, 2, 0);
            BinaryUtil.convertIntToHexByteArray(data, yTop, 2, 2);
            BinaryUtil.convertIntToHexByteArray(data, xRight, 2, 4);
            BinaryUtil.convertIntToHexByteArray(data, yBottom, 2, 6);
            TLVObject blinkAreaTag = new TLVObject(Description.Display_Media_Blink_Area, data);
            tvlList.add(blinkAreaTag);
            return this;
        }

        public DisplayMediaData build() {
            return new DisplayMediaData(turnBacklightOn, useUTF8Encoding, tvlList);
        }
    }
}
