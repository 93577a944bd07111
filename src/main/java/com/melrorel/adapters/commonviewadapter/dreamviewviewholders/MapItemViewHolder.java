/*
 * Fills one RecyclerView row with a small Google map and a drawn-map view for a dream, a dream
 * inside a trail, or an event. Each bind method stores the entity, context and current location in
 * fields, sets the visibility of the geo and drawing containers, and calls getMapAsync. onMapReady
 * then keeps the GoogleMap and registers onMapLoaded, which reads those same fields, including the
 * fromTrail flag, to choose how to prepare the mini map. Because holders are recycled, each bind
 * overwrites this shared state, and the dream binds rebuild the DrawingMapView when they show a
 * drawn map. The click areas get the caller's listener plus a tag or view id.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.melrorel.component.DrawingMapView;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.MapDrawingsEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.PinsForDrawMap;
import com.melrorel.entities.UniLatLng;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.utils.BuildingMapsHelper;
import com.melrorel.utils.DreamHelper;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TrailHelper;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestButton;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.rides.client.SessionConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

public class MapItemViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    /**
     * Null until onMapReady delivers it; the bind code that touches the map checks it first, and
     * onMapLoaded passes it to the preview helpers.
     */
    private GoogleMap smallGoogleMap;
    /**
     * Created lazily on the first bind that shows a geo map, then reused across later binds of
     * this holder.
     */
    private BuildingMapsHelper buildingMapsHelper;
    /**
     * Device location handed in by the binds; createParamsFromLocation needs it non-null, and the
     * mini-map preparers in onMapLoaded receive it.
     */
    private Location currentLocation;
    /**
     * The dream currently shown; the event bind sets it to null so onMapLoaded falls through to
     * the event branch.
     */
    private DreamEntity dreamEntity;

    protected MapView smallmap;
    /**
     * The drawn-map view now inside drawingsMapView, kept so the next bind can remove it before
     * adding a new one.
     */
    private DrawingMapView drawingMapView;

    private View addresBox;
    private AppCompatTextView addresFirstLine;
    private AppCompatTextView addresSecondLine;
    private AppCompatTextView addressThirdLine;
    private AppCompatTextView location_btn;
    private ArrayList<PinRealmModel> iconList;
    private Context mContext;
    /**
     * Last event bound; onMapLoaded reads it only when dreamEntity is null or has neither
     * locations nor an overlaid first map.
     */
    private EventRealmModel eventRealmModel;

    private View click;
    private View clickDrawings;

    private FrameLayout drawingsMapView;
    private CardView geo_map_conteiner;
    private CardView drawing_map_conteiner;
    /**
     * Selects coordinate-based preparation in onMapLoaded; set by bindForTrail and cleared by the
     * other two binds.
     */
    private boolean fromTrail = false;

    private RideRequestButton uberButton;


    public MapItemViewHolder(View itemView) {
        super(itemView);

        addresBox = itemView.findViewById(R.id.adress_box);
        addresFirstLine = itemView.findViewById(R.id.addres_first_line);
        addresSecondLine = itemView.findViewById(R.id.addres_second_line);
        addressThirdLine = itemView.findViewById(R.id.addres_third_line);
        location_btn = itemView.findViewById(R.id.location_btn);
        smallmap = (MapView) itemView.findViewById(R.id.small_map);

        click = itemView.findViewById(R.id.for_click);
        clickDrawings = itemView.findViewById(R.id.for_click_drawing);

        uberButton = itemView.findViewById(R.id.uber_button);

        drawingsMapView = itemView.findViewById(R.id.drawings);
        geo_map_conteiner = itemView.findViewById(R.id.geo_map_conteiner);
        drawing_map_conteiner = itemView.findViewById(R.id.drawing_map_conteiner);
        // MapView shows nothing until its own lifecycle methods are called, so the holder calls
        // onCreate with no saved state and then onResume as soon as it is built.
        if (smallmap != null) {
            smallmap.onCreate(null);
            smallmap.onResume();

        }
    }

    /**
     * Binds a dream's map row. The geo map appears only if the dream has locations. The drawing
     * map appears only if none of its maps has an overlay point. Views hidden by an earlier bind
     * are made visible again here when this dream needs them.
     */
    public void bind(LayoutInflater inflater, DreamEntity dreamEntity, Context mContext, View.OnClickListener listener, Location currentLocation) {
        // Requests the map on each bind; the resulting onMapReady and onMapLoaded callbacks read
        // the dreamEntity, fromTrail, context and location fields set below.
        smallmap.getMapAsync(this);
        this.dreamEntity = dreamEntity;
        // Cleared so a holder last bound for a trail goes back to location-based preparation.
        fromTrail = false;
        //need for uber button
        this.currentLocation = currentLocation;
        this.mContext = mContext;

        click.setOnClickListener(listener);
        // Tags the view with a resource id that names it as the geo map item.
        click.setTag(R.id.dream_detail_map_item);

        clickDrawings.setOnClickListener(listener);
        clickDrawings.setTag(R.id.dream_detail_drawing_map_item);


        // The geo container shows only for a dream with at least one location; with none it is
        // hidden in the else branch, so a recycled row drops an earlier map.
        if (this.dreamEntity.getLocations() != null && this.dreamEntity.getLocations().size() > 0) {
            geo_map_conteiner.setVisibility(View.VISIBLE);
            // Runs after dreamEntity and currentLocation have been stored above, since it reads
            // both.
            addUberButton();

            // Several locations replace the address box with a count button; for example, 3
            // locations give the text "3 locations".
            if (this.dreamEntity.getLocations().size() > 1) {
                addresBox.setVisibility(View.GONE);
                location_btn.setVisibility(View.VISIBLE);
                location_btn.setText(this.dreamEntity.getLocations().size() + " locations");
                location_btn.setOnClickListener(listener);
            } else if (this.dreamEntity.getLocations().size() == 1) {
                location_btn.setVisibility(View.GONE);
                addresBox.setVisibility(View.VISIBLE);
                addresFirstLine.setVisibility(View.VISIBLE);
                addresFirstLine.setText(this.dreamEntity.getLocations().get(0).getAddress1());
                // The second line prefers a non-empty address2; otherwise it shows the city
                // followed by ", state" when state is non-empty; otherwise it is empty when the
                // city is null. Example: address2 "", city "Springfield", state "IL" gives
                // "Springfield, IL"; with state "" it gives just "Springfield".
                addresSecondLine.setText(this.dreamEntity.getLocations().get(0).getAddress2() != null &&
                        this.dreamEntity.getLocations().get(0).getAddress2().length() > 0 ?
                        this.dreamEntity.getLocations().get(0).getAddress2() :
                        this.dreamEntity.getLocations().get(0).getCity() != null ? this.dreamEntity.getLocations().get(0).getCity() +
                                (this.dreamEntity.getLocations().get(0).getState() != null &&
                                        this.dreamEntity.getLocations().get(0).getState().length() > 0 ?
                                        (", " + this.dreamEntity.getLocations().get(0).getState()) : "") : "");
                addressThirdLine.setText(this.dreamEntity.getLocations().get(0).getCountry());
            }


            if (buildingMapsHelper == null)
                buildingMapsHelper = new BuildingMapsHelper();


            // Overlays and the camera move run only once onMapReady has stored a map, which may
            // not have happened yet on a holder's first bind; the dream also needs both its pin
            // and map id lists.
            if (smallGoogleMap != null && smallmap != null && this.dreamEntity.getmPinsArrayIds() != null && this.dreamEntity.getmMapsArrayIds() != null) {
                buildingMapsHelper.addGroundOverlay(mContext, smallGoogleMap, this.dreamEntity.getMapsArray(), smallmap, this.dreamEntity.getGroupsArray(), true, this.dreamEntity.getId());
                if (this.dreamEntity != null && this.dreamEntity.getMapsArray() != null && this.dreamEntity.getMapsArray().size() > 0
                        && this.dreamEntity.getMapsArray().get(0) != null &&
                        this.dreamEntity.getMapsArray().get(0).getMapOverlayPoint() != null &&
                        this.dreamEntity.getMapsArray().get(0).getMapOverlayPoint().getBouds() != null
                ) {
                    // Fits the camera to the first drawn map's overlay bounds with zero padding.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(this.dreamEntity.getMapsArray().get(0).getMapOverlayPoint().getBouds(), 0);
                    smallGoogleMap.moveCamera(cu);
                }
            }

        } else {
            geo_map_conteiner.setVisibility(View.GONE);
        }

        if (this.dreamEntity.getMapsArray() != null && this.dreamEntity.getMapsArray().size() > 0) {
            drawing_map_conteiner.setVisibility(View.VISIBLE);

            // Any single map with an overlay point sets hasGeo; the loop keeps scanning, but the
            // result can't change back to false.
            boolean hasGeo = false;
            for (MapDrawingsEntity mapDrawingsEntity : this.dreamEntity.getMapsArray()) {
                if (mapDrawingsEntity.getMapOverlayPoint() != null)
                    hasGeo = true;
            }


            if (!hasGeo) {
                drawingsMapView.setVisibility(View.VISIBLE);
                // Removes the view built by an earlier bind so a recycled row holds only one
                // DrawingMapView.
                if (drawingMapView != null)
                    drawingsMapView.removeView(drawingMapView);
                drawingMapView = new DrawingMapView(mContext);
                drawingMapView.dontCloseCloudOverClick(false);

                // Image bytes are looked up by the first map's image URL; when none are found,
                // init is skipped.
                ImageByte img = RealmManager.getSingleObject("url", this.dreamEntity.getMapsArray().get(0).getImage(), ImageByte.class);

                if (img != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(img.getaByte(), 0, img.getaByte().length);
                    drawingMapView.init(mContext, bmp, this.dreamEntity.getMapsArray().get(0).getId(), inflater, null, true, true);
                }

                ArrayList<PinsForDrawMap> pins = new ArrayList<>();

                // Loads every pin stored for the first map by its map id, then picks the one
                // belonging to this dream.
                PinsForDrawMap pin = TrailHelper.findPinByDreamId(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                        "position.map_id", this.dreamEntity.getMapsArray().get(0).getId())), this.dreamEntity.getId());
                pins.add(pin);

                drawingMapView.changePins(pins, true);

                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                // Index 0 puts the new view first among the frame's children, so it is drawn
                // beneath any siblings already there.
                drawingsMapView.addView(drawingMapView, 0, llParam);
            }

        } else {
            drawing_map_conteiner.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the row for a dream shown inside a trail. Unlike bind, the geo map depends on the
     * dream's extra coordinates, no address lines or ride button are set, and the drawn map is the
     * trail map found by getmap rather than the dream's first map.
     */
    public void bindForTrail(LayoutInflater inflater, DreamEntity dreamEntity, NewTrailRealmModel trail_entity, Context mContext, View.OnClickListener listener, Location currentLocation) {
        smallmap.getMapAsync(this);
        // This makes onMapLoaded use prepareMiniMapFromCoordinate until a later dream or event
        // bind resets it to false.
        fromTrail = true;
        this.dreamEntity = dreamEntity;
        this.currentLocation = currentLocation;
        this.mContext = mContext;

        click.setOnClickListener(listener);
        // Here the click areas get view ids instead of tags; the drawing area receives its map as
        // a tag further down.
        click.setId(R.id.dream_detail_map_item);

        clickDrawings.setOnClickListener(listener);
        clickDrawings.setId(R.id.dream_detail_drawing_map_item);

        // Looked up before the visibility checks; a null result hides the drawing container below.
        MapDrawingsEntity map = getmap(trail_entity, dreamEntity);

        if (this.dreamEntity.getCoordinates_extra() != null && this.dreamEntity.getCoordinates_extra().size() > 0) {
            geo_map_conteiner.setVisibility(View.VISIBLE);

            if (buildingMapsHelper == null)
                buildingMapsHelper = new BuildingMapsHelper();


            if (smallGoogleMap != null && smallmap != null && this.dreamEntity.getmPinsArrayIds() != null && this.dreamEntity.getmMapsArrayIds() != null) {
                buildingMapsHelper.addGroundOverlay(mContext, smallGoogleMap, this.dreamEntity.getMapsArray(), smallmap, this.dreamEntity.getGroupsArray(), true, this.dreamEntity.getId());
                if (this.dreamEntity != null && this.dreamEntity.getMapsArray() != null && this.dreamEntity.getMapsArray().size() > 0
                        && this.dreamEntity.getMapsArray().get(0) != null &&
                        this.dreamEntity.getMapsArray().get(0).getMapOverlayPoint() != null &&
                        this.dreamEntity.getMapsArray().get(0).getMapOverlayPoint().getBouds() != null
                ) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(this.dreamEntity.getMapsArray().get(0).getMapOverlayPoint().getBouds(), 0);
                    smallGoogleMap.moveCamera(cu);
                }
            }
        } else {
            geo_map_conteiner.setVisibility(View.GONE);
        }
        if (map != null) {
            // Passes the found map entity to the click listener through the view's tag.
            clickDrawings.setTag(map);
            drawing_map_conteiner.setVisibility(View.VISIBLE);
            drawingsMapView.setVisibility(View.VISIBLE);
            if (drawingMapView != null)
                drawingsMapView.removeView(drawingMapView);
            drawingMapView = new DrawingMapView(mContext);
            drawingMapView.dontCloseCloudOverClick(false);

            ImageByte img = RealmManager.getSingleObject("url", map.getImage(), ImageByte.class);

            if (img != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(img.getaByte(), 0, img.getaByte().length);
                drawingMapView.init(mContext, bmp, map.getId(), inflater, null, true, true);
            }
            ArrayList<PinsForDrawMap> pins = new ArrayList<>();

            PinsForDrawMap pin = TrailHelper.findPinByDreamId(new ArrayList<>(RealmManager.getRealmListWithParametrs(PinsForDrawMap.class,
                    "position.map_id", map.getId())), this.dreamEntity.getId());
            // Only a found pin is added, so a dream without a pin on this map yields an empty
            // list.
            if (pin != null)
                pins.add(pin);


            // Logs how many pins will be drawn, either 0 or 1.
            LLog.INSTANCE.e("pins", pins.size());

            drawingMapView.changePins(pins, false);

            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            drawingsMapView.addView(drawingMapView, 0, llParam);
        } else {
            drawing_map_conteiner.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the row for an event. The geo map shows only when the event has extra coordinates, the
     * address box lists destination names, and the drawing container is hidden. dreamEntity is
     * cleared so onMapLoaded takes the event branch.
     */
    public void bind(LayoutInflater inflater, EventRealmModel eventRealmModel, Context mContext, View.OnClickListener listener) {
        this.eventRealmModel = eventRealmModel;
        this.dreamEntity = null;
        fromTrail = false;
        smallmap.getMapAsync(this);
        this.currentLocation = currentLocation;
        this.mContext = mContext;

        click.setOnClickListener(listener);
        click.setTag(R.id.dream_detail_map_item);

        // When the event or the map view is null, nothing below runs, and the views keep the
        // visibility from the previous bind.
        if (eventRealmModel != null && smallmap != null) {
            if (eventRealmModel.getCoordinates_extra() != null && eventRealmModel.getCoordinates_extra().size() > 0) {
                geo_map_conteiner.setVisibility(View.VISIBLE);

                location_btn.setVisibility(View.GONE);
                addresBox.setVisibility(View.VISIBLE);

                // The first line shows when there is a non-empty single name or a non-empty names
                // list; the list wins when both exist.
                if ((eventRealmModel.getDestination_name() != null && !eventRealmModel.getDestination_name().equals("")) ||
                        (eventRealmModel.getDestination_names() != null && eventRealmModel.getDestination_names().size() != 0)) {
                    addresFirstLine.setVisibility(View.VISIBLE);
                    if (eventRealmModel.getDestination_names() != null && eventRealmModel.getDestination_names().size() > 0) {
                        // Joins the names with "; " between them, so A, B, C give "A; B; C".
                        StringBuilder names = new StringBuilder();
                        for (int i = 0; i < eventRealmModel.getDestination_names().size(); i++) {
                            names.append(eventRealmModel.getDestination_names().get(i));
                            if (i + 1 < eventRealmModel.getDestination_names().size()) {
                                names.append("; ");
                            }
                        }
                        addresFirstLine.setText(names.toString());
                    } else {
                        addresFirstLine.setText(eventRealmModel.getDestination_name());
                    }
                } else {
                    addresFirstLine.setVisibility(View.GONE);
                }

            } else {
                geo_map_conteiner.setVisibility(View.GONE);
            }
            drawing_map_conteiner.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the ride request button for the bound dream. The SDK is configured on each call.
     * The button gets ride parameters and is shown only when the loaded companion details and the
     * dream both enable it and the dream has a location.
     */
    private void addUberButton() {
        CompanionDetailRealm companionDetailRealm = Companions.getOrLoad(mContext);
        UberSdk.initialize(new SessionConfiguration.Builder()
                .setClientId("YOUR_UBER_CLIENT_ID")
                .setServerToken("YOUR_UBER_SERVER_TOKEN")
                .setRedirectUri("")
                .setEnvironment(SessionConfiguration.Environment.PRODUCTION)
                .setScopes(Arrays.asList(Scope.PROFILE, Scope.RIDE_WIDGETS))
                .build());

        if (uberButton != null && companionDetailRealm != null && companionDetailRealm.isEnable_uber()
                && dreamEntity.isEnable_uber() && dreamEntity.getLocations() != null && dreamEntity.getLocations().size() > 0) {
            //create an object that contains the ride parameters for the request
            RideParameters test = null;
            // For dream type 6, the first location flagged as a starting location is used. For
            // other types, or when none is flagged or its parameters come back null, the first
            // location is used instead.
            if (dreamEntity.getDream_type() == 6) {
                for (LocationRealmModel l : dreamEntity.getLocations()) {
                    if (l.isStarting_location()) {
                        test = createParamsFromLocation(l);
                        break;
                    }
                }
            }
            if (test == null) {
                test = createParamsFromLocation(dreamEntity.getLocations().get(0));
            }

            if (test != null) {
                uberButton.setRideParameters(test);
                uberButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a ride from the device's own position to the dream location, labelled with its
     * address. Returns null without a current location or when latitude or longitude is exactly 0;
     * for example, lat 32.7 with lon 0 gives null.
     */
    private RideParameters createParamsFromLocation(LocationRealmModel dreamLocation) {
        if (currentLocation != null && dreamLocation != null && dreamLocation.getLat() != 0 && dreamLocation.getLon() != 0) {
            LLog.INSTANCE.e("createParams1", "pa");
            UniLatLng startLatLng = new UniLatLng(dreamLocation.getLat(), dreamLocation.getLon());

            return new RideParameters.Builder()
                    .setPickupToMyLocation()
                    .setDropoffLocation(startLatLng.latitude, startLatLng.longitude, null, dreamLocation.getAddress())
                    .build();
        }
        return null;
    }

    @Override
    public void onMapLoaded() {
        // Runs after the map has rendered. A trail bind draws from the dream's coordinates.
        // Otherwise, a dream with locations or with an overlaid first map uses location
        // preparation, and only after those checks fail is an event with extra coordinates drawn.
        if (fromTrail) {
            DreamHelper.prepareMiniMapFromCoordinate(dreamEntity, smallGoogleMap, mContext, currentLocation);
        } else {
            if (dreamEntity != null && dreamEntity.getLocations() != null && dreamEntity.getLocations().size() > 0) {
                DreamHelper.prepareMiniMapFromLocation(dreamEntity, smallmap, smallGoogleMap, mContext, currentLocation);
            } else if (dreamEntity != null && dreamEntity.getMapsArray() != null && dreamEntity.getMapsArray().size() > 0 &&
                    dreamEntity.getMapsArray().get(0).getMapOverlayPoint() != null) {
                DreamHelper.prepareMiniMapFromLocation(dreamEntity, smallmap, smallGoogleMap, mContext, currentLocation);
            } else if (eventRealmModel != null && eventRealmModel.getCoordinates_extra() != null && eventRealmModel.getCoordinates_extra().size() > 0) {
                DreamHelper.prepareMiniMapFromEvent(eventRealmModel, smallmap, smallGoogleMap, mContext);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for the binds and onMapLoaded; the loaded callback is registered here because it
        // needs the map instance.
        smallGoogleMap = googleMap;
        smallGoogleMap.setOnMapLoadedCallback(this);
        // The mini map is a static preview, so panning, zooming, tilting and rotating are all
        // turned off.
        smallGoogleMap.getUiSettings().setAllGesturesEnabled(false);
    }

    // Finds the trail's drawn map that holds this dream's pin; id 0 when there is none
    private MapDrawingsEntity getmap(NewTrailRealmModel trail, DreamEntity dream) {
        // Takes the map id of the first trail pin whose dream id matches, then keeps it only if
        // the trail's drawings contain a map with that id. For example, a pin on map 7 with
        // drawings 5 and 7 gives 7, while drawings 5 alone give 0.
        int mapId = 0;
        if (trail != null && dream != null && trail.getPinsArray() != null && trail.getPinsArray().size() > 0 && trail.getMap_drawings() != null && trail.getMap_drawings().size() > 0) {
            int pinMapId = 0;
            for (int i = 0; i < trail.getPinsArray().size(); i++) {
                if (trail.getPinsArray().get(i).getDreamObject().getDream_id() == dream.getId()) {
                    pinMapId = trail.getPinsArray().get(i).getPosition().getMap_id();
                    break;
                }
            }
            for (int i = 0; i < trail.getMap_drawings().size(); i++) {
                if (trail.getMap_drawings().get(i).getId() == pinMapId) {
                    mapId = trail.getMap_drawings().get(i).getId();
                    break;
                }
            }
        }
        // The entity is reloaded from Realm by id rather than taken from the trail's list.
        return RealmManager.getSingleObject(mapId, MapDrawingsEntity.class);
    }

}
