package com.dallemex.mpi.api.utils;

/**
 * Text layout for the reader's display.
 */
public final class DisplayTextUtils {

    /**
     * Characters on one line of the reader's display.
     */
    public static final int LINE_WIDTH = 20;

    private DisplayTextUtils() {}

    /**
     * Each line ("\n"-separated) padded on the left so that it sits in the middle of the display;
     * lines as wide as the display or wider stay as they are.
     */
    public static String getCenteredText(String text) {
        String[] lines = text.split("\n", -1);
        StringBuilder sb = new StringBuilder(text.length() + LINE_WIDTH);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            String line = lines[i].trim();
            for (int pad = (LINE_WIDTH - line.length()) / 2; pad > 0; pad--) {
                sb.append(' ');
            }
            sb.append(line);
        }
        return sb.toString();
    }
}
