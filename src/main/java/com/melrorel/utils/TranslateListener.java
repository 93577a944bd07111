package com.melrorel.utils;

/** Delivers a text translated into the chosen language. */
public interface TranslateListener {
    /**
     * language is the target language; translate is the translated text.
     */
    void onTranslate(LANGUAGE_TO_TRANSLATE language, String translate);
}
