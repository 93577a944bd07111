/*
 * Turns lists of PinRealmModel records into map markers on a MapBaseFragment and supplies pin
 * drawable ids. The public addMarkersTo entry points each hand their list to one of three private
 * builders: a full pin with a number drawn on it, a status-coloured numbered pin, or a plain blue
 * pin. Every list builder except the two addTrailsMap overloads first asks getBrewMarker for ready
 * options and builds its own only when that gives null. Numbered icons come from
 * writeTextOnDrawable, which draws centred text onto a bitmap. addMarkerToMapWorld clears the map
 * and moves the camera to fit all pins; the other builders add to the markers already shown unless
 * told to clear. getPin and getPinDrawable map a type and status to a pin image.
 */
package com.melrorel.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.melrorel.component.TBMapView;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.UniLatLngBounds;
import com.melrorel.entities.UniMarkerOptions;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.fragment.MapBaseFragment;
import com.melrorel.nationalparks.R;

import java.util.ArrayList;

public class MapPinHelper {
    /**
     * Lodging and food-and-drink maps share one style: full pins labelled with the model's number
     * plus one, added without clearing the map.
     */
    public static void addMarkersToLodgingMap (Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {
        addPointsWithIdToMap(res, list, mapFragment, false, true);
    }

    /**
     * Same builder and flags as the lodging map, so both maps look alike.
     */
    public static void addMarkersToFoodAndDrinks(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {
        addPointsWithIdToMap(res, list, mapFragment, false, true);
    }

    /**
     * On-my-list, popular-breweries and find-by-category maps all use the status-coloured numbered
     * pins from addPointsWithIdandPinNumber.
     */
    public static void addMarkersToOnMyListMap(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {
        addPointsWithIdandPinNumber(res, list, mapFragment);
    }

    public static void addMarkersToPopularBreweriesMap(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {
        addPointsWithIdandPinNumber(res, list, mapFragment);
    }

    /**
     * Events get a plain blue pin with no number drawn on it.
     */
    public static void addMarkersToUpcomingEventsMap(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {
        addBronzePointsToMap(res, list, mapFragment);
    }

    public static void addMarkersToFindByCategoryMap(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {
        addPointsWithIdandPinNumber(res, list, mapFragment);
    }

    /**
     * The options are built before the null check; with a null fragment nothing is added and the
     * listener is never handed on. No model is attached to this marker.
     */
    public static void addFindMyCarMarker(UniLatLng position, MapBaseFragment mapFragment, TBMapView.MarkerPinAddedListener listener) {
        UniMarkerOptions options=new UniMarkerOptions().position(position).icon(R.drawable.np_pin).title("Your Car");
        if(mapFragment!=null)
            mapFragment.addMarker(options,null,listener);
    }

    public static void addMarkerToMapWorld(Resources res, ArrayList<PinRealmModel> pins, MapBaseFragment mapFragment) {
        if(mapFragment==null){
            return;
        }
        // Clearing comes before the empty check, so a null or empty list still wipes the map, and
        // the camera is then left where it was.
        mapFragment.clear();
        if(pins==null||pins.size()==0){
            return;
        }
        
        // Gathers every pin position so the camera can fit them all once the loop ends.
        UniLatLngBounds.Builder builder = new UniLatLngBounds.Builder();
        for (int idx = 0; idx < pins.size(); idx++) {
            PinRealmModel model = pins.get(idx);
            UniMarkerOptions markerOptions = getBrewMarker(model);
            if (markerOptions == null) {
                // Unlike the other builders, the label is the model's number as it is, with
                // nothing added: number 3 shows "3".
                markerOptions = new UniMarkerOptions().position(model.getUniPosition()).icon(MapPinHelper.writeTextOnDrawable(res, R.drawable.pin_medium, Integer.toString(model.getNumber())))
                        .title(model.getName()).snippet(model.getDescription());
            }
            mapFragment.addMarker(markerOptions, model, null);
            builder.include(model.getUniPosition());
        }
        // The second argument is one fifth of the screen width in pixels: a 1080-pixel-wide
        // display passes 216.
        mapFragment.moveCamera(builder.build(), res.getDisplayMetrics().widthPixels / 5);

    }

    /**
     * Labels each full pin with the model's number, plus one when shouldUseDefaultColor is true:
     * number 4 becomes "5", or stays "4" when false. The map is cleared first only when
     * shouldUseDreamColor is true. A null fragment skips everything, but list must be non-null
     * because it is read without a check.
     */
    private static void addPointsWithIdToMap(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment,
                                             boolean shouldUseDreamColor, boolean shouldUseDefaultColor) {
        if(mapFragment!=null) {
            if(shouldUseDreamColor)
                mapFragment.clear();

            for (int idx = 0; idx < list.size(); idx++) {
                PinRealmModel model=list.get(idx);
                UniMarkerOptions markerOptions=getBrewMarker(model);
                if(markerOptions==null){
                    markerOptions=new UniMarkerOptions().position(model.getUniPosition()).icon(MapPinHelper.writeTextOnDrawable(res, R.drawable.np_pinfull, Integer.toString(model.getNumber()+(shouldUseDefaultColor?1:0))))
                            .title(model.getName()).snippet(model.getDescription());
                }
                mapFragment.addMarker(markerOptions,model,null);


            }
        }
    }

    /**
     * Each fallback marker gets the same blue pin image and no number; list must be non-null.
     */
    private static void addBronzePointsToMap(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {
        if(mapFragment!=null) {
            for (int idx = 0; idx < list.size(); idx++) {
                PinRealmModel model=list.get(idx);
                UniMarkerOptions markerOptions=getBrewMarker(model);
                if(markerOptions==null){
                    markerOptions=new UniMarkerOptions().position(model.getUniPosition()).icon(R.drawable.tbpinblue)
                            .title(model.getName()).snippet(model.getDescription());
                }
                mapFragment.addMarker(markerOptions,model,null);


            }
        }
    }

    /**
     * Colours each pin by the status of its dream or event and labels it with number plus one;
     * list must be non-null.
     */
    private static void addPointsWithIdandPinNumber(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {
        if(mapFragment!=null) {
            for (int idx = 0; idx < list.size(); idx++) {
                PinRealmModel model=list.get(idx);
                UniMarkerOptions markerOptions=getBrewMarker(model);
                if(markerOptions==null){
                    // Status starts at 0, so a model with neither a dream nor an event gets the
                    // default full pin.
                    int status = 0;
                    int pinDrawable;

                    if (model.getDreamEntity() != null)
                        status = model.getDreamEntity().getStatus();

                    // an event's status takes precedence over the dream's
                    if (model.getEventRealmModel() != null)
                        status = model.getEventRealmModel().getStatus();



                    // Example: a dream with status 1 and an event with status 3 gives np_pinfull,
                    // since the event's 3 replaces the 1 and 3 has no case of its own.
                    switch (status) {
                        case 1:
                            pinDrawable = R.drawable.np_pin_green;
                            break;
                        case 2:
                            pinDrawable = R.drawable.np_pin_light_blue;
                            break;
                        case 5:
                            pinDrawable = R.drawable.np_pin_violet;
                            break;
                        case 4:
                            pinDrawable = R.drawable.np_pin_blue;
                            break;
                        default:
                            pinDrawable = R.drawable.np_pinfull;
                            break;
                    }

                    // A model numbered 0 shows "1".
                    markerOptions=new UniMarkerOptions().position(model.getUniPosition()).icon(MapPinHelper.writeTextOnDrawable(res, pinDrawable, String.valueOf(model.getNumber()+1)))
                            .title(model.getName()).snippet(model.getDescription());
                }
                mapFragment.addMarker(markerOptions,model,null);


            }
        }
    }
    
    /**
     * Decodes the drawable, draws the text centred on it in black and returns the new bitmap; this
     * is the variant the list builders call.
     */
    private static Bitmap writeTextOnDrawable(Resources res, int drawableId, String text) {

        // decodeResource returns an immutable bitmap by default and a Canvas can only draw on a
        // mutable one, so the text goes onto a mutable ARGB_8888 copy.
        Bitmap bm = BitmapFactory.decodeResource(res, drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(res.getDimensionPixelSize(com.brews.sandiego.R.dimen.t8));

        Rect textRect = new Rect();
        // Measures the text at size t8; if it is at least as wide as the bitmap minus 4 pixels it
        // is drawn at t6 instead, e.g. 37-pixel-wide text on a 40-pixel pin (37 >= 36) uses t6.
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        //If the text is bigger than the canvas , reduce the font size
        if (textRect.width() >= (canvas.getWidth() - 4))
            paint.setTextSize(res.getDimensionPixelSize(com.brews.sandiego.R.dimen.t6));

        //Calculate the positions
        int xPos = (canvas.getWidth() / 2);
        // xPos is the horizontal centre because the paint aligns text to CENTER. ascent is
        // negative and descent positive, so subtracting half their sum moves the baseline down
        // until the glyphs' middle sits half the bitmap's width from the top: with ascent -12 and
        // descent 4 on a 40-pixel-wide bitmap, yPos is 20 + 4 = 24.
        int yPos = (int) ((canvas.getWidth() / 2) - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(text, xPos, yPos, paint);

        return bm;
    }

    /**
     * Same decoding, sizing and placement as the private variant, but with a caller-chosen text
     * colour; addTrailsMap passes black.
     */
    public static Bitmap writeTextOnDrawable(Resources res, int drawableId, String text, int color) {

        Bitmap bm = BitmapFactory.decodeResource(res, drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(res.getDimensionPixelSize(com.brews.sandiego.R.dimen.t8));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        //If the text is bigger than the canvas , reduce the font size
        if (textRect.width() >= (canvas.getWidth() - 4))
            paint.setTextSize(res.getDimensionPixelSize(com.brews.sandiego.R.dimen.t6));

        //Calculate the positions
        int xPos = (canvas.getWidth() / 2);
        int yPos = (int) ((canvas.getWidth() / 2) - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(text, xPos, yPos, paint);

        return bm;
    }


    /**
     * Draws straight onto the bitmap passed in, with no copy, so the caller's bitmap is changed,
     * must be mutable, and is the one returned. Text is drawn at size t12.
     */
    public static Bitmap writeTextOnDrawable(Resources res, Bitmap bm, String text, int color) {

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(res.getDimensionPixelSize(com.brews.sandiego.R.dimen.t12));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        if (textRect.width() >= (canvas.getWidth() - 4))
            paint.setTextSize(res.getDimensionPixelSize(com.brews.sandiego.R.dimen.t12));

        //Calculate the positions
        int xPos = (canvas.getWidth() / 2);
        int yPos = (int) ((canvas.getWidth() / 2) - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(text, xPos, yPos, paint);

        return bm;
    }

    /**
     * Adds a medium pin per model, labelled in black with its number plus one and titled with its
     * name but given no snippet. The map is not cleared, and list must be non-null.
     */
    public static  void addTrailsMap(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment) {

        if(mapFragment!=null) {
            UniLatLngBounds.Builder builder=new UniLatLngBounds.Builder();
            for (int idx = 0; idx < list.size(); idx++) {
                PinRealmModel model = list.get(idx);
                UniMarkerOptions markerOptions = new UniMarkerOptions().position(model.getUniPosition()).icon(writeTextOnDrawable(res, R.drawable.pin_medium, Integer.toString(model.getNumber() + 1), Color.BLACK))
                        .title(model.getName());
                mapFragment.addMarker(markerOptions, model, null);
                builder.include(model.getUniPosition());

            }

        }

    }

    /**
     * Same markers as the overload above, except the entry at index pinSelectedPosstion gets the
     * big pin labelled with its list index plus one. Returns the options in list order, or null
     * when the fragment is null; a negative or too large index leaves every pin medium.
     */
    public static ArrayList<UniMarkerOptions> addTrailsMap(Resources res, ArrayList<PinRealmModel> list, MapBaseFragment mapFragment, int pinSelectedPosstion) {

        if(mapFragment!=null) {
            UniLatLngBounds.Builder builder=new UniLatLngBounds.Builder();
            ArrayList<UniMarkerOptions> returnList=new ArrayList<>();
            for (int idx = 0; idx < list.size(); idx++) {
                PinRealmModel model = list.get(idx);
                if(idx==pinSelectedPosstion){
                    UniMarkerOptions markerOptions = new UniMarkerOptions().position(model.getUniPosition()).icon(writeTextOnDrawable(res, R.drawable.pin_big, Integer.toString(idx + 1), Color.BLACK))
                            .title(model.getName());
                    mapFragment.addMarker(markerOptions, model, null);
                    returnList.add(markerOptions);
                }else {
                    UniMarkerOptions markerOptions = new UniMarkerOptions().position(model.getUniPosition()).icon(writeTextOnDrawable(res, R.drawable.pin_medium, Integer.toString(model.getNumber() + 1), Color.BLACK))
                            .title(model.getName());
                    mapFragment.addMarker(markerOptions, model, null);
                    returnList.add(markerOptions);

                }
                builder.include(model.getUniPosition());

            }
            return returnList;

        }else{
            return null;
        }
    }

    private static UniMarkerOptions getBrewMarker(PinRealmModel model){
        return null;
    }

    /**
     * Type 0 picks blue, 1 green and any other type violet; status 1 to 6 then picks the icon in
     * that colour. Any other status falls out of the switch to the empty blue pin whatever the
     * type, e.g. getPin(1, 7) returns empty_blue_pin.
     */
    public static int getPin(int type, int status) {
        if (type == 0) {
            switch (status) {
                case 1:
                    return R.drawable.t2d_blue_pin;
                case 2:
                    return R.drawable.rest_blue_pin;
                case 3:
                    return R.drawable.store_blue_pin;
                case 4:
                    return R.drawable.bed_blue_pin;
                case 5:
                    return R.drawable.attraction_blue_pin;
                case 6:
                    return R.drawable.hike_blue_pin;
            }
        } else if (type == 1) {
            switch (status) {
                case 1:
                    return R.drawable.t2d_green_pin;
                case 2:
                    return R.drawable.rest_green_pin;
                case 3:
                    return R.drawable.store_green_pin;
                case 4:
                    return R.drawable.bed_green_pin;
                case 5:
                    return R.drawable.attraction_green_pin;
                case 6:
                    return R.drawable.hike_green_pin;
            }
        } else {
            switch (status) {
                case 1:
                    return R.drawable.t2d_violet_pin;
                case 2:
                    return R.drawable.rest_violet_pin;
                case 3:
                    return R.drawable.store_violet_pin;
                case 4:
                    return R.drawable.bed_violet_pin;
                case 5:
                    return R.drawable.attraction_violet_pin;
                case 6:
                    return R.drawable.hike_violet_pin;
            }
        }
        return R.drawable.empty_blue_pin;
    }

    /**
     * Same type and status mapping as getPin, with the same empty blue fallback for a status
     * outside 1 to 6.
     */
    public static int getPinDrawable(int type, int status) {
        if (type == 0) {
            switch (status) {
                case 1:
                    return R.drawable.t2d_blue_pin;
                case 2:
                    return R.drawable.rest_blue_pin;
                case 3:
                    return R.drawable.store_blue_pin;
                case 4:
                    return R.drawable.bed_blue_pin;
                case 5:
                    return R.drawable.attraction_blue_pin;
                case 6:
                    return R.drawable.hike_blue_pin;
            }
        } else if (type == 1) {
            switch (status) {
                case 1:
                    return R.drawable.t2d_green_pin;
                case 2:
                    return R.drawable.rest_green_pin;
                case 3:
                    return R.drawable.store_green_pin;
                case 4:
                    return R.drawable.bed_green_pin;
                case 5:
                    return R.drawable.attraction_green_pin;
                case 6:
                    return R.drawable.hike_green_pin;
            }
        } else {
            switch (status) {
                case 1:
                    return R.drawable.t2d_violet_pin;
                case 2:
                    return R.drawable.rest_violet_pin;
                case 3:
                    return R.drawable.store_violet_pin;
                case 4:
                    return R.drawable.bed_violet_pin;
                case 5:
                    return R.drawable.attraction_violet_pin;
                case 6:
                    return R.drawable.hike_violet_pin;
            }
        }
        return R.drawable.empty_blue_pin;
    }


}
