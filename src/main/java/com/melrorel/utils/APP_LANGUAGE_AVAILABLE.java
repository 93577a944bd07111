package com.melrorel.utils;

/** Languages the app's own texts come in, with their ISO 639-1 codes and display names. */
public enum APP_LANGUAGE_AVAILABLE {
    ENGLISH("en", "English"), SPANISH("es", "Español"), FRENCH("fr", "Français"), GERMAN("de", "Deutsch");

    private final String code;
    private final String displayName;

    APP_LANGUAGE_AVAILABLE(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** True when the language code is one of the app's languages. */
    public static boolean checkIsOnList(String code) {
        for (APP_LANGUAGE_AVAILABLE language : values()) {
            if (language.code.equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }
}
