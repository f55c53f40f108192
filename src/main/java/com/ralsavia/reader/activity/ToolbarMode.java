package com.ralsavia.reader.activity;

/**
 * Toolbar display modes, matched case-insensitively against their string values.
 */
public enum ToolbarMode {

    TOPFIXED("topfixed"),

    TOPAUTOHIDE("topautohide"),

    TOPOVERLAY("topoverlay");

    private final String value;

    ToolbarMode(String v) {
        value = v;
    }

    /**
     * Returns the mode for the given value, or TOPAUTOHIDE when it is null or unknown.
     */
    public static ToolbarMode fromValue(String v) {
        // A null or unmatched value falls through to the default instead of throwing, unlike
        // valueOf.
        if (v != null) {
            for (ToolbarMode c : ToolbarMode.values()) {
                // Compared ignoring case, so "TopFixed" also maps to TOPFIXED.
                if (v.equalsIgnoreCase(c.value)) {
                    return c;
                }
            }
        }
        // TOPAUTOHIDE is the fallback for null and for every unrecognised value.
        return TOPAUTOHIDE;
    }

}
