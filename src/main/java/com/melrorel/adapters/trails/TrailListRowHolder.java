/*
 * Binds a NewTrailRealmModel to a full trail row: a horizontally paged image strip with progress
 * dots, the trail name, a one-line summary and up to three tag chips. The constructor wires the
 * strip once with a horizontal LinearLayoutManager, an ImageScrollTrailsListCell adapter and a
 * PagerSnapHelper; bind then fills these for each trail. setImageView gathers image URLs from the
 * photo URL and the photo objects, and adds a scroll listener that moves the dots to the snapped
 * page. Tag chips are built in code and tinted with the stored branding main color, or with the
 * first color resource when none is stored.
 */
package com.melrorel.adapters.trails;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.PagerProgressDots;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.ImageEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.TagEntity;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class TrailListRowHolder extends RecyclerView.ViewHolder {


    private RecyclerView topImageRecycler;
    protected LinearLayoutManager mLayoutManager;
    protected PagerProgressDots progressDotsFriends;


    private ImageScrollTrailsListCell topImageAdapter;
    private PagerSnapHelper snapHelperImage;
    private Context context;

    private AppCompatTextView name, descLine;
    private Drawable full;
    private LinearLayout linearLayout;
    private BrandingCompanion br;

    public TrailListRowHolder(@NonNull View itemView, Context context, View.OnClickListener itemClick) {
        super(itemView);
        itemView.setOnClickListener(itemClick);
        this.context    = context;

        // trail images
        topImageRecycler = itemView.findViewById(R.id.image_top_recycler);
        mLayoutManager   = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        topImageRecycler.setLayoutManager(mLayoutManager);
        progressDotsFriends = itemView.findViewById(R.id.progressDotsFriends);
        topImageAdapter = new ImageScrollTrailsListCell(itemClick);
        topImageRecycler.setAdapter(topImageAdapter);
        // Makes the strip settle on one image at a time; its findSnapView is later used to work
        // out which page the dots should mark.
        snapHelperImage = new PagerSnapHelper();
        snapHelperImage.attachToRecyclerView(topImageRecycler);

        // trail description and name
        name = itemView.findViewById(R.id.trail_name);
        descLine = itemView.findViewById(R.id.trail_description);

        linearLayout = itemView.findViewById(R.id.tag_container);
    }

    public void bind(NewTrailRealmModel model){
       // A null model changes nothing, so the row keeps whatever it showed before.
       if (model != null){
           itemView.setTag(model);
           name.setText(model.getName());


           // setting up images if needed
           boolean need_image = false;
           // Images are set only when there is a photo URL or a non-empty photo list; otherwise the
           // image strip and dots are cleared.
           if ((model.getPhotoUrl() != null && model.getPhotoUrl().length() > 0) || (model.getPhotosObjects() != null && model.getPhotosObjects().size() > 0))  {
               need_image = true;
           }

           if (need_image) setImageView(model);
           else if (progressDotsFriends != null && topImageAdapter != null) {
               topImageAdapter.refresh(new ArrayList<>(), model);
               progressDotsFriends.setPosAndCount(0, 0);
           }


           // The summary joins the guide label, the stop count and the distance with a middle dot,
           // adding a separator only when text already precedes it. Guide type 1, 4 stops and
           // distance "2.1 mi" give "Self Guided · 4 Stops · 2.1 mi"; guide type 0 with no stops
           // gives just "2.1 mi".
           StringBuilder desc_builder = new StringBuilder();
           if (model.getGuide_type() > 0){
               // Guide types other than 1 and 2 add no label.
               switch (model.getGuide_type()){
                   case 1: desc_builder.append("Self Guided"); break;
                   case 2: desc_builder.append("Guided");
               }
           }

           if (model.getDream_count() > 0){
               desc_builder.append((desc_builder.length() > 0 ? " \u00B7 " : "" ) + model.getDream_count() + " Stops");
           }

           if (model.getDistance() != null && model.getDistance().length() > 0){
               desc_builder.append((desc_builder.length() > 0 ? " \u00B7 " : "") + model.getDistance());
           }

           // Tags are always cleared and rebuilt only when the model has tags.
           linearLayout.removeAllViews();
           if (model.getTagsList() != null && model.getTagsList().size() > 0){
               // At most the first three tags become chips, and null entries are skipped. A list
               // of five adds indexes 0 to 2, and a list whose second entry is null shows only two
               // chips.
               for (int i = 0; i < 3; i++){
                   if (i < model.getTagsList().size()){
                       if (model.getTagsList().get(i) != null) linearLayout.addView( tagView(model.getTagsList().get(i)));
                   }
               }
           }
           descLine.setText(desc_builder.toString());
       }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.0, 10dp gives 20
     * px and 3dp gives 6 px. When resources or display metrics are null a density of 1 is used.
     */
    protected int convertDpToPx(float dp) {
        return (int) (dp * (context.getResources() != null && context.getResources().getDisplayMetrics() != null ? context.getResources().getDisplayMetrics().density : 1) + 0.5f);
    }

    /**
     * Each chip is styled in code: white bold text at 14sp, 10dp side padding, and 6dp side and
     * 7dp vertical margins inside the tag container.
     */
    private AppCompatTextView tagView(TagEntity tag){
        AppCompatTextView view = new AppCompatTextView(context);
        // Called for every chip, so full holds a freshly loaded and tinted background before the
        // chip uses it.
        getDrawableForBG();
        if (full != null) {
            view.setBackground(full);
        }
        view.setTextColor(ContextCompat.getColor(context, R.color.white));
        Typeface typeface = ResourcesCompat.getFont(context, R.font.opensans_bold);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTypeface(typeface);
        view.setPadding(convertDpToPx(10),convertDpToPx(3),convertDpToPx(10),convertDpToPx(2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = convertDpToPx(6);
        params.leftMargin = convertDpToPx(6);
        params.topMargin = convertDpToPx(7);
        params.bottomMargin = convertDpToPx(7);
        view.setLayoutParams(params);
        view.setText(tag.getName());
        return view;

    }

    /**
     * Loads the blue button drawable into full and tints it. The branding record is fetched
     * through RealmManager only while br is still null, so once one is found it is reused for
     * later chips on this holder.
     */
    private void getDrawableForBG(){
        full = context.getResources().getDrawable(R.drawable.blue_button);

        if (br == null) br = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if (br != null && br.getMain_color() != null && br.getMain_color().length()> 0) {
            // The stored main color has no leading hash, so one is added before parsing; "1E88E5"
            // is parsed as "#1E88E5".
            DrawableCompat.setTintList(full, ColorStateList.valueOf(Color.parseColor("#" + br.getMain_color())));

        } else {
            DrawableCompat.setTintList(full, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.first_color)));
        }
    }

    /**
     * Builds the page list with the main photo URL first, then each photo object's feature URL in
     * order; a trail with a photo URL and two photo objects gives three pages.
     */
    private void setImageView(NewTrailRealmModel model) {
        ArrayList<String> images = new ArrayList<>();
        if ((model != null && model.getPhotoUrl() != null && model.getPhotoUrl().length() > 0) || model.getPhotosObjects() != null) {
            ArrayList<String> listST = new ArrayList<>();
            if (model.getPhotoUrl() != null && model.getPhotoUrl().length() > 0) {
                listST.add(model.getPhotoUrl());
            }

            if (model.getPhotosObjects() != null && model.getPhotosObjects().size() > 0) {
                for (int i = 0; i < model.getPhotosObjects().size(); i++) {

                    ImageEntity imageEntity = model.getPhotosObjects().get(i);
                    listST.add(imageEntity.getFeature().getUrl());

                }
            }
            images = listST;
        } else {
            LLog.INSTANCE.e("getPhotoAndVideoArray", "isnull");
        }

        if (images.size() > 0){
            if (progressDotsFriends != null && topImageAdapter != null) {
                // Dots start at page 0 with one dot per image, matching the list the adapter is
                // about to receive.
                progressDotsFriends.setPosAndCount(0, images.size());
                topImageAdapter.refresh(images, model);
                topImageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The snapped view is looked up only when scrolling stops, and its
                        // position is sent to the dots, so they move once per settled page rather
                        // than during a drag.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            View centerView = snapHelperImage.findSnapView(mLayoutManager);
                            int position = mLayoutManager.getPosition(centerView);
                            progressDotsFriends.setPosition(position);
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
            }
        }
    }
}
