package com.melrorel.entities;

import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.RealmManager;

import org.json.JSONObject;

import java.util.ArrayList;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** Colours and images of a companion; stored by companion code. Images are read from the image cache. */
public class BrandingCompanion extends RealmObject {
    /**
     * Primary key; the JSON may lack it. CompanionDetailRealm then fills in its own code so the
     * branding can still be stored.
     */
    @PrimaryKey
    private String companion;
    private String main_color, white_background_text_color_hex, attribute_items_color_hex, tb_home_image, tb_home_header,
            navbar_beam, home_navbar_beam;
    private boolean use_white_background;

    public BrandingCompanion() {
    }

    public BrandingCompanion(JSONObject o) {
        companion = o.optString("companion", null);
        main_color = o.optString("main_color", null);
        white_background_text_color_hex = o.optString("white_background_text_color_hex", null);
        attribute_items_color_hex = o.optString("attribute_items_color_hex", null);
        tb_home_image = o.optString("tb_home_image", null);
        tb_home_header = o.optString("tb_home_header", null);
        navbar_beam = o.optString("navbar_beam", null);
        home_navbar_beam = o.optString("home_navbar_beam", null);
        // False when absent.
        use_white_background = o.optBoolean("use_white_background");
    }

    /**
     * Package-private so only entity code in this package can assign the key.
     */
    void setCompanion(String companion) { this.companion = companion; }
    public String getCompanion() { return companion; }
    public String getMain_color() { return main_color; }
    public String getWhite_background_text_color_hex() { return white_background_text_color_hex; }
    public String getAttribute_items_color_hex() { return attribute_items_color_hex; }
    public String getTb_home_image() { return tb_home_image; }
    public String getTb_home_header() { return tb_home_header; }
    public String getHome_navbar_beam() { return home_navbar_beam; }
    public boolean isUse_white_background() { return use_white_background; }

    /** Bytes of the downloaded navbar image, or null while it is not in the image cache. */
    public byte[] getNavbar_beam() {
        // navbar_beam holds the image URL. The getter looks up the cached ImageByte by that URL
        // instead of returning it.
        ImageByte img = cached(navbar_beam);
        return img != null ? img.getaByte() : null;
    }

    /** Local file path of the downloaded navbar image, or null. */
    public String getNavbar_beamstr() {
        ImageByte img = cached(navbar_beam);
        return img != null ? img.getPath() : null;
    }

    /** Local file path of the downloaded home navbar image, or null. */
    public String getHomeNavbarBeam() {
        ImageByte img = cached(home_navbar_beam);
        return img != null ? img.getPath() : null;
    }

    /** Image URLs of this branding that the app downloads ahead of use. */
    public ArrayList<String> getStaffToDownload() {
        ArrayList<String> res = new ArrayList<>();
        // Fixed order: navbar_beam, home_navbar_beam, tb_home_image, tb_home_header. Null and
        // empty URLs are skipped, and a URL used twice is listed twice.
        for (String s : new String[]{navbar_beam, home_navbar_beam, tb_home_image, tb_home_header})
            if (s != null && s.length() > 0) res.add(s);
        return res;
    }

    private static ImageByte cached(String url) {
        // Null or empty URLs return null without a lookup. Otherwise the match is on the ImageByte
        // "url" field.
        return url == null || url.length() == 0 ? null : RealmManager.getSingleObject("url", url, ImageByte.class);
    }
}
