/*
 * Shows whether one hunt item was found near the device, credits its points and offers the next
 * step. createContentView decides found or not found once per instance through founded(), adds the
 * hint's points to the shared points total, and fills the item name and thumbnail. It then picks
 * the action button's target and label and, on the first pass, posts the result through
 * WSScavengerHuntsResult before showing a correct or wrong dialog. founded() measures the
 * straight-line distance from MainActivity's current location to the item's coordinates and
 * compares it with the stop's radius.
 */
package com.melrorel.fragment.games;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.melrorel.activity.MainActivity;
import com.melrorel.entities.ImageEntity;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.ws.WSScavengerHuntsResult;

public class ScavengerHuntLocationResult extends  ScavengerHuntGameBase {
    private TextView huntPoints, localPoints;
    private TextView skipItem, goToNext;
    private TextView itemTitle;
    private TextView title;
    private View itemFounded, itemNotFounded;
    private ImageView itemImage;
    private boolean has_next_hint;
    private boolean founded = false;
    /**
     * Set after the first view creation so that later recreations skip the location check, the
     * points credit and the server submission.
     */
    private boolean resultApplied = false;
    public static ScavengerHuntLocationResult newInstance(Bundle args) {
        ScavengerHuntLocationResult f = new ScavengerHuntLocationResult();
        f.setArguments(args);
        return f;
    }
    public ScavengerHuntLocationResult() {
        super();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scavenger_hunts_location, container, false);
        title = rootView.findViewById(R.id.title);
        skipItem = rootView.findViewById(R.id.skip_item);
        goToNext = rootView.findViewById(R.id.go_to_next);
        itemTitle = rootView.findViewById(R.id.item_title);
        huntPoints = rootView.findViewById(R.id.hunt_points);
        localPoints = rootView.findViewById(R.id.local_points);
        itemFounded = rootView.findViewById(R.id.item_founded);
        itemNotFounded = rootView.findViewById(R.id.item_not_founded);
        itemImage = rootView.findViewById(R.id.item_image);
        setHuntInfo(title, huntPoints);
        has_next_hint = hasNextHint();
        // Evaluated once per fragment instance; recreating the view reuses the first outcome and
        // does not add the hint's points again.
        boolean firstTime = !resultApplied;
        if(firstTime) {
            founded = founded();
        }
        resultApplied = true;
        // Without both a hint and its item, no points, item name or image are set; the button
        // set-up below still runs.
        if(hint != null && hint.getItem() != null) {
            if(founded) {
                if(firstTime) {
                    points += hint.getPoints();
                }
                huntPoints.setText(getPoints());
                itemFounded.setVisibility(View.VISIBLE);
                itemNotFounded.setVisibility(View.GONE);
                localPoints.setText(String.valueOf(hint.getPoints()));
            } else {
                huntPoints.setText(getPoints());
                itemFounded.setVisibility(View.GONE);
                itemNotFounded.setVisibility(View.VISIBLE);
                localPoints.setText("0");
            }
            if(hint.getItem() != null) {
                itemTitle.setText(hint.getItem().getName());
                ImageEntity image = hint.getItem().getImage();
                if(image != null && image.getThumbs() != null && image.getThumbs().getUrl() != null && image.getThumbs().getUrl().length() > 0) {
                    Picasso.get().load(image.getThumbs().getUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).into(itemImage);
                }
            }
        }
        // The button target is chosen in priority order: another hint when this one missed, then
        // back to the list for single-step hunts, then the next item, otherwise finishing the
        // hunt. For example, a miss with a next hint left shows the next-hint label even when
        // one_step is set.
        if(has_next_hint && !founded) {
            skipItem.setText(R.string.go_to_next_hint);
            goToNext.setOnClickListener(v -> nextHint());
            goToNext.setText(R.string.go_to_next_hint);
        } else if (one_step) {
            skipItem.setVisibility(View.GONE);


            goToNext.setOnClickListener(v -> goBack());
            goToNext.setText(R.string.go_back_to_list);
        } else if(hasNextItem()) {
            skipItem.setText(R.string.go_to_next_item);
            goToNext.setOnClickListener(v -> startNextStep());
            goToNext.setText(R.string.go_to_next_item);
        } else {
            skipItem.setText(R.string.finish_hunt);
            goToNext.setOnClickListener(v -> goBack());
            goToNext.setText(R.string.finish_hunt);
        }
        // Resets both panels to not found before the final decision below; these settings, not the
        // ones made above, are what the screen ends with.
        itemFounded.setVisibility(View.GONE);
        itemNotFounded.setVisibility(View.VISIBLE);
        if(hint != null && hint.getItem() != null) {
            if(founded) {
                itemFounded.setVisibility(View.VISIBLE);
                itemNotFounded.setVisibility(View.GONE);
                if(firstTime) {
                    new WSScavengerHuntsResult(getActivity(), generateInfo(true), null).async(FragmentHelper.getNewProgress(this));
                }
                showGlobalDialog(R.color.color_correct, getString(R.string.you_got_it).toUpperCase(), null);
            } else {
                // A miss with another hint remaining submits nothing and shows no dialog, so the
                // player can move on to the next hint.
                if(!has_next_hint) {
                    if(firstTime) {
                        new WSScavengerHuntsResult(getActivity(), generateInfo(false), null).async(FragmentHelper.getNewProgress(this));
                    }
                    showGlobalDialog(R.color.color_wrong, getString(R.string.incorrect_i).toUpperCase(), null);
                }
            }
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // From here the back target is the intro screen, set again on every resume and refresh.
        setBackClass(ScavengerHuntIntroFragment.class);
    }

    @Override
    public void refresh() {
        super.refresh();
        setBackClass(ScavengerHuntIntroFragment.class);
    }

    /**
     * Returns true only for geo_location proofs within range; location proofs and any other proof
     * type count as not found here.
     */
    boolean founded() {
        switch (stop.getProof()) {
            case "location":
                return false;
            case "geo_location":
                if(getActivity() == null) return false;
                if(getActivity() instanceof MainActivity && hint != null && hint.getItem() != null && stop != null) {
                    Location loc = ((MainActivity) getActivity()).getlocation();
                    float[] results = new float[1];
                    double to_lat = hint.getItem().getLat();
                    double to_lon = hint.getItem().getLon();
                    // distanceBetween writes the distance in metres into results[0].
                    Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), to_lat, to_lon, results);
                    // The radius is multiplied by 1609.344 metres per mile; a radius of 0.5 gives
                    // 804.672 metres, so a measured 700 metre distance counts as found.
                    if(results[0] < stop.getGeo_radius() * 1609.344) { // convert mile to meters
                        return true;
                    }
                }
                break;
        }
        return false;
    }
}
