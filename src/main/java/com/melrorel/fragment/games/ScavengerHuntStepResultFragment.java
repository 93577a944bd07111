/*
 * Shows the stored result of one hunt stop: the hint in use, its points and position, and the
 * proof the player gave. onCreate reads the stop from the arguments, and setHint picks which of
 * its hints applies. createContentView then looks up the stop's recorded answer in result_map by
 * stop id. It shows one proof panel for the stop's proof type, holding either a correct or wrong
 * marker, a photo thumbnail or the typed text.
 */
package com.melrorel.fragment.games;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.brews.sandiego.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.melrorel.component.TintableImageView;
import com.melrorel.entities.ScavengerHuntUserResult;
import com.melrorel.entities.ScavengerHuntsEntity;

import java.util.Locale;

public class ScavengerHuntStepResultFragment extends ScavengerHuntGameBase {
    private TextView title;
    private TextView hintName, hintDescription, hintPoints;
    private TextView introTitle, introPoints;
    /**
     * Read from the "stop" argument in onCreate; while it is null, setHint leaves the hint
     * unchanged and createContentView shows no proof or hint details.
     */
    private ScavengerHuntsEntity.StopEntity stop = null;
    private View proofText, proofPhoto, proofGeoLocation;
    private ImageView mask;
    private TextView proofTextField;
    private TintableImageView proofLocation, proofPhotoThumb;
    public static ScavengerHuntStepResultFragment newInstance(Bundle args) {
        ScavengerHuntStepResultFragment f = new ScavengerHuntStepResultFragment();
        f.setArguments(args);
        return f;
    }
    public ScavengerHuntStepResultFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them stop stays null.
        if(getArguments() != null) {
            if(getArguments().containsKey("stop"))
                stop = (ScavengerHuntsEntity.StopEntity)getArguments().getSerializable("stop");
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_scavenger_hunt_stop_result, container, false);
        mask = rootView.findViewById(R.id.mask);
        title = rootView.findViewById(R.id.title);
        hintName = rootView.findViewById(R.id.hint_name);
        hintPoints = rootView.findViewById(R.id.hint_points);
        proofText = rootView.findViewById(R.id.proof_text);
        proofPhoto = rootView.findViewById(R.id.proof_photo);

        introTitle = rootView.findViewById(R.id.intro_title);
        introPoints = rootView.findViewById(R.id.intro_points);
        proofLocation = rootView.findViewById(R.id.proof_location);
        proofTextField = rootView.findViewById(R.id.proof_text_field);
        hintDescription = rootView.findViewById(R.id.hint_description);
        proofPhotoThumb = rootView.findViewById(R.id.proof_photo_thumb);
        proofGeoLocation = rootView.findViewById(R.id.proof_geo_location);
        // Must run before the views are filled, since hint and hint_pos drive the points, proof
        // and hint texts below.
        setHint();

        setHuntInfo(title, introPoints);

        if(hint != null) {
            // Shows the hint's points followed by the points label, formatted in the default
            // locale.
            hintPoints.setText(String.format(Locale.getDefault(), "%d %s", hint.getPoints(), getString(R.string.points)));

            if (stop != null) {
                // May be null when nothing is recorded for this stop; geo_location and location
                // then show the wrong marker.
                ScavengerHuntUserResult.StepResult result = result_map.get(stop.getId());
                // A proof type not listed here leaves every proof panel as the layout defines it.
                switch (stop.getProof()) {
                    case "geo_location":
                        proofGeoLocation.setVisibility(View.VISIBLE);
                        proofLocation.setVisibility(View.GONE);
                        proofPhoto.setVisibility(View.GONE);
                        proofText.setVisibility(View.GONE);
                        if(result != null && result.isAnswerCorrect()) {
                            mask.setImageResource(R.drawable.scav_tick);
                            mask.setBackgroundResource(R.drawable.scav_outlinetick);
                        } else {
                            mask.setImageResource(R.drawable.scav_x);
                            mask.setBackgroundResource(R.drawable.scav_xoutline);
                        }
                        break;
                    case "location":
                        proofGeoLocation.setVisibility(View.GONE);
                        proofLocation.setVisibility(View.VISIBLE);
                        proofPhoto.setVisibility(View.GONE);
                        proofText.setVisibility(View.GONE);
                        if(result != null && result.isAnswerCorrect())
                            proofLocation.setImageResource(R.drawable.scav_location);
                        else
                            proofLocation.setImageResource(R.drawable.scavenger_hunt_not_found_location);
                        break;
                    case "photo":
                        proofGeoLocation.setVisibility(View.GONE);
                        proofLocation.setVisibility(View.GONE);
                        proofPhoto.setVisibility(View.VISIBLE);
                        proofText.setVisibility(View.GONE);
                        // Without a complete thumbnail URL, the photo panel stays visible with
                        // whatever the image view already shows.
                        if(hint.getUser_photo_proof() != null && hint.getUser_photo_proof().getThumbs() != null&& hint.getUser_photo_proof().getThumbs().getUrl() != null) {
                            // A spinner is shown while Picasso loads; NO_CACHE makes Picasso
                            // neither read from nor store in its memory cache.
                            CircularProgressDrawable placeholder = new CircularProgressDrawable(getActivity());
                            Picasso.get().load(hint.getUser_photo_proof().getThumbs().getUrl()).placeholder(placeholder).memoryPolicy(MemoryPolicy.NO_CACHE).into(proofPhotoThumb);
                        }
                        break;
                    case "text":
                        proofGeoLocation.setVisibility(View.GONE);
                        proofLocation.setVisibility(View.GONE);
                        proofPhoto.setVisibility(View.GONE);
                        proofText.setVisibility(View.VISIBLE);
                        proofTextField.setText(hint.getUser_text_proof());
                        break;
                }
                if(hint != null) {
                    // hint_pos is zero-based, so the first of three hints reads as the hint label,
                    // 1, the of label, 3.
                    hintName.setText(String.format(Locale.getDefault(), "%s %d %s %d", getString(R.string.hint), hint_pos + 1, getString(R.string.of), hint_count));
                    // The description is parsed as HTML in legacy mode, so its tags render as
                    // styled text.
                    hintDescription.setText(HtmlCompat.fromHtml(hint.getDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
            }
        }

        return rootView;
    }

    void setHint() {
        if(stop != null && stop.getHints() != null) {
            // The index from ScavengerHuntHelper is passed straight to get, so it must lie within
            // the stop's hint list.
            hint_pos = ScavengerHuntHelper.getSkippedHunt(stop.getId());
            hint = stop.getHints().get(hint_pos);
        }
    }
}
