package com.melrorel.utils;

/** Languages user content can be translated into, with their ISO 639-1 codes. */
public enum LANGUAGE_TO_TRANSLATE {
    English("en"), Spanish("es"), French("fr"), German("de"), Italian("it"), Portuguese("pt"),
    Chinese("zh"), Japanese("ja"), Korean("ko"), Russian("ru");

    private final String code;

    LANGUAGE_TO_TRANSLATE(String code) {
        this.code = code;
    }

    /**
     * The two-letter code, e.g. Japanese gives "ja".
     */
    public String getCode() {
        return code;
    }
}
