package com.norrebex.util;

import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/** Legacy colour codes, Adventure components and time formatting. */
public final class TextUtil {

    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";
    private static final Pattern CODE_PATTERN = Pattern.compile("[&§][0-9a-fk-orA-FK-OR]");

    private TextUtil() {}

    /**
     * Turns &-codes into §-codes, lower-casing the code character, e.g. "&Ab" becomes "§ab". A
     * null text gives "".
     */
    public static String colorize(String text) {
        if (text == null) return "";
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /** Legacy text with & or § codes as an Adventure component. */
    public static Component toComponent(String text) {
        return LegacyComponentSerializer.legacySection().deserialize(colorize(text));
    }

    /** Drops all & and § codes. A null text gives "". */
    public static String strip(String text) {
        if (text == null) return "";
        return CODE_PATTERN.matcher(text).replaceAll("");
    }

    /**
     * Formats seconds as "1h 2m 3s", "2m 5s" or "45s". Negative values count as zero.
     */
    public static String formatTime(long seconds) {
        long s = Math.max(0, seconds);
        long hours = s / 3600;
        long minutes = (s % 3600) / 60;
        long secs = s % 60;
        if (hours > 0) return hours + "h " + minutes + "m " + secs + "s";
        if (minutes > 0) return minutes + "m " + secs + "s";
        return secs + "s";
    }
}
