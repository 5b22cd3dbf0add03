/*
 * An immutable major/minor version. fromPartNumber reads a "V1-56" slice of a part number, and
 * fromSwInfo reads "1.56" or "1-56"; both end in parse, which splits at the first dash and accepts
 * only digits in each part. compareTo, equals and hashCode all use just the two numbers, so equals
 * agrees with compareTo. toString writes the part-number form that fromPartNumber reads back.
 */
package com.dallemex.mpi.api.objects;

import java.text.ParseException;

import javax.annotation.Nonnull;

/**
 * A major.minor version, ordered by major then minor. Written in part numbers as "V1-56".
 */
public final class MiuraVersion implements Comparable<MiuraVersion> {

    private final int mMajor;
    private final int mMinor;

    private MiuraVersion(int major, int minor) {
        mMajor = major;
        mMinor = minor;
    }

    public static MiuraVersion valueOf(int major, int minor) {
        return new MiuraVersion(major, minor);
    }

    /**
     * Digits only: "56" gives 56; "", "-1" or "5a" throw, naming label.
     */
    public static int parseUnsignedInt(String text, String label) throws ParseException {
        // Character.isDigit also accepts non-ASCII digits, which parseInt reads as well; a value
        // too large for an int, such as "99999999999", passes the digit check, fails in parseInt,
        // and is rethrown with offset 0.
        if (text.isEmpty()) {
            throw new ParseException("Empty " + label + " version", 0);
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                throw new ParseException("Bad " + label + " version: " + text, i);
            }
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new ParseException("Bad " + label + " version: " + text, 0);
        }
    }

    /**
     * Reads "V<major>-<minor>" (or "V<major>") between from and to (exclusive).
     */
    public static MiuraVersion fromPartNumber(String partNumber, int from, int to) throws ParseException {
        // An empty slice is rejected before charAt runs; for example "AB-V1-56" with from 3 and to
        // 8 gives "1-56", which parses to V1-56.
        if (from >= to || partNumber.charAt(from) != 'V') {
            throw new ParseException("Version must start with V: " + partNumber, from);
        }
        return parse(partNumber.substring(from + 1, to));
    }

    /**
     * Reads a version as the reader reports it: "<major>-<minor>" or "<major>.<minor>".
     */
    public static MiuraVersion fromSwInfo(String version) throws ParseException {
        // "1.56" becomes "1-56"; "1.2.3" becomes "1-2-3", whose minor part "2-3" fails the digit
        // check.
        return parse(version.replace('.', '-'));
    }

    private static MiuraVersion parse(String text) throws ParseException {
        int dash = text.indexOf('-');
        // With no dash the minor is 0, so "V3" equals "V3-0".
        if (dash == -1) {
            return valueOf(parseUnsignedInt(text, "major"), 0);
        }
        return valueOf(parseUnsignedInt(text.substring(0, dash), "major"),
                parseUnsignedInt(text.substring(dash + 1), "minor"));
    }

    public int getMajor() {
        return mMajor;
    }

    public int getMinor() {
        return mMinor;
    }

    @Override
    public int compareTo(@Nonnull MiuraVersion other) {
        int cmp = Integer.compare(mMajor, other.mMajor);
        return cmp != 0 ? cmp : Integer.compare(mMinor, other.mMinor);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MiuraVersion && compareTo((MiuraVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        // Equal versions have the same major and minor, so they always get the same hash.
        return mMajor * 31 + mMinor;
    }

    @Override
    public String toString() {
        // The minor is always written, so a version parsed from "V3" prints as "V3-0".
        return "V" + mMajor + "-" + mMinor;
    }
}
