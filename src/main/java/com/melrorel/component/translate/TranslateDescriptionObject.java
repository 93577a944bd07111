package com.melrorel.component.translate;

import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;

/** A screen or object whose description can be shown translated (state kept by the holder). */
public interface TranslateDescriptionObject {
    String getDescription();

    String getTranslatedDesc();

    void setTranslatedDesc(String translatedDesc);

    /**
     * Set true when a translation arrives, and false when English is chosen or there is no
     * description.
     */
    boolean isTranslatedDesc();

    void setTranslatedDesc(boolean translated);

    LANGUAGE_TO_TRANSLATE getSelectedLanguage();

    void setSelectedLanguage(LANGUAGE_TO_TRANSLATE language);

    /**
     * Trail text, paired with its translation below, beside the main description.
     */
    String getTrailDesc();

    String getTranslatedTrailDesc();
}
