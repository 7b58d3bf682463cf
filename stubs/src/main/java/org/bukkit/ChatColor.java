// Stand-in for the Bukkit API's ChatColor: the colours the plug-in names, as section-sign codes.
package org.bukkit;

public enum ChatColor {
    BLUE('9'), DARK_AQUA('3'), GOLD('6'), GREEN('a'), RED('c'), WHITE('f'), YELLOW('e'), RESET('r');

    private static final String CODES = "[0-9A-Fa-fK-Ok-oRr]";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("\u00a7" + CODES, "");
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Unlike Bukkit, which lowercases the code letter after the marker, this keeps the
        // letter's case.
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")", "\u00a7");
    }
}
