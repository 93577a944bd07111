package com.melrorel.entities.realm;

import com.melrorel.utils.LANGUAGE_TO_TRANSLATE;

import org.json.JSONObject;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A review of a dream. Translations of its comment are kept per language ("code|text"); the one
 * shown is the translation into selectedLanguage (English until the user picks another).
 */
public class ActivitiesRealmModel extends RealmObject {

    @PrimaryKey
    private int id;
    private long user_id;
    private String author;
    private String author_photo;
    private String comment;
    private int rating;
    private long data;
    /**
     * The language is stored as the enum constant's name, because Realm cannot store enums.
     */
    private String selectedLanguage = LANGUAGE_TO_TRANSLATE.English.name();
    private RealmList<String> translations = new RealmList<>();
    private boolean translated;

    public ActivitiesRealmModel() {
    }

    public ActivitiesRealmModel(JSONObject json) {
        id = json.optInt("id");
        user_id = json.optLong("user_id");
        author = RealmJson.str(json, "author");
        author_photo = RealmJson.img(json, "author_photo");
        comment = RealmJson.str(json, "comment");
        rating = json.optInt("rating");
        // The JSON "date" is kept in data, in milliseconds.
        data = RealmJson.time(json, "date");
    }

    public int getId() {
        return id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_photo() {
        return author_photo;
    }

    public String getComment() {
        return comment;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** The review's date in milliseconds. */
    public long getData() {
        return data;
    }

    public LANGUAGE_TO_TRANSLATE getSelectedLanguage() {
        try {
            // An unknown or null name makes valueOf throw, so such a review falls back to English.
            return LANGUAGE_TO_TRANSLATE.valueOf(selectedLanguage);
        } catch (RuntimeException e) {
            return LANGUAGE_TO_TRANSLATE.English;
        }
    }

    public void setSelectedLanguage(LANGUAGE_TO_TRANSLATE language) {
        selectedLanguage = language.name();
    }

    /** The comment translated into the selected language, or null when there is none yet. */
    public String getTranslation() {
        // With a language code "fr", the entry "fr|Bonjour" gives "Bonjour". Only the first match
        // is returned.
        String prefix = getSelectedLanguage().getCode() + "|";
        for (String t : translations) {
            // Text after the prefix may itself contain "|".
            if (t.startsWith(prefix)) return t.substring(prefix.length());
        }
        return null;
    }

    /** Keeps text as the translation into the selected language, replacing an older one. */
    public void addTranslations(String text) {
        // On a managed object this must run inside a Realm write transaction.
        String prefix = getSelectedLanguage().getCode() + "|";
        // The loop walks backwards so that removing an entry does not shift entries it has not
        // checked yet. Any duplicates are removed too.
        for (int i = translations.size() - 1; i >= 0; i--) {
            if (translations.get(i).startsWith(prefix)) translations.remove(i);
        }
        translations.add(prefix + text);
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setTranslated(boolean translated) {
        this.translated = translated;
    }
}
