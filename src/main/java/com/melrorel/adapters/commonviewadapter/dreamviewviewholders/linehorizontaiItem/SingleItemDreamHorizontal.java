/*
 * Fills one horizontal-list row (a thumbnail, an optional media-type badge and a text label) from
 * one of several models, with one bind overload per model type. The two constructors look up
 * different views. The first finds the text, image and badge and presets a center-cropped
 * placeholder. The second finds only an action label and keeps an event model for the int-id bind.
 * Each bind loads a picture through Picasso when a URL is present, sets or hides the text, and
 * attaches the caller's listener with the bound object or URL as the view tag, so the listener can
 * read getTag to learn what was tapped.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders.linehorizontaiItem;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.R;
import com.squareup.picasso.Picasso;
import com.melrorel.config.Companions;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.utils.CustomTypefaceSpan;

public class SingleItemDreamHorizontal extends RecyclerView.ViewHolder {

    private AppCompatTextView text;
    private AppCompatImageView image;
    private AppCompatImageView imageType;
    /**
     * Set only by the two-argument constructor; bind(int, ...) reads its ticket, dream, info and
     * registration values from it.
     */
    private EventRealmModel eventRealmModel;

    public SingleItemDreamHorizontal(View itemView) {
        super(itemView);
        text = (AppCompatTextView) itemView.findViewById(R.id.text);
        image = (AppCompatImageView) itemView.findViewById(R.id.image);
        imageType = (AppCompatImageView) itemView.findViewById(com.brews.sandiego.R.id.image_type);
        // Presets the crop mode and placeholder so a fresh row shows the no-image drawable until a
        // bind starts a Picasso load.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(com.melrorel.nationalparks.R.drawable.noimage160);
    }

    /**
     * Looks up only the action label, so this form pairs with bind(int, ...), which touches just
     * the label and the item view.
     */
    public SingleItemDreamHorizontal(View itemView, EventRealmModel eventRealmModel) {
        super(itemView);
        text = (AppCompatTextView) itemView.findViewById(R.id.action_text);
        this.eventRealmModel = eventRealmModel;
    }


    /**
     * Starts a load only for a non-null, non-empty URL; otherwise the image keeps what it already
     * shows. The label is hidden, and the URL (possibly null) becomes the tag.
     */
    public void bind(String imgUrl, View.OnClickListener clickListener) {
        if (imgUrl != null && imgUrl.length() > 0) {
            Picasso.get().load(imgUrl).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);

        }
        text.setVisibility(View.GONE);

        itemView.setOnClickListener(clickListener);
        itemView.setTag(imgUrl);
    }


    /**
     * Maps one of four event action ids to a label, a tag and an item view id, so a shared
     * listener can tell the actions apart by getId and read the target from getTag. For example,
     * event_action_register gives the register string as the label and the registration URL as the
     * tag. Any other id matches no case and leaves the holder and its listener unchanged.
     */
    public void bind(int eventId, View.OnClickListener clickListener) {
        switch (eventId) {
            case com.brews.sandiego.R.id.event_action_buy_ticket:
                text.setText(itemView.getContext().getString(com.brews.sandiego.R.string.menu_buy_ticket));
                itemView.setOnClickListener(clickListener);
                itemView.setTag(eventRealmModel.getBuy_ticket_url());
                itemView.setId(com.brews.sandiego.R.id.event_action_buy_ticket);
                break;
            case com.brews.sandiego.R.id.event_action_dream:
                // The label is built at run time from the companion's singular dream name, and the
                // tag is the event's dream id rather than a URL.
                text.setText("Go to " + Companions.getCompanion().getSingular_dream_name());
                itemView.setOnClickListener(clickListener);
                itemView.setTag(eventRealmModel.getDream_id());
                itemView.setId(com.brews.sandiego.R.id.event_action_dream);
                break;
            case com.brews.sandiego.R.id.event_action_more_info:
                text.setText(itemView.getContext().getString(com.brews.sandiego.R.string.more_info));
                itemView.setOnClickListener(clickListener);
                itemView.setTag(eventRealmModel.getUrl());
                itemView.setId(com.brews.sandiego.R.id.event_action_more_info);
                break;
            case com.brews.sandiego.R.id.event_action_register:
                text.setText(itemView.getContext().getString(com.brews.sandiego.R.string.register));
                itemView.setOnClickListener(clickListener);
                itemView.setTag(eventRealmModel.getRegistration_url());
                itemView.setId(com.brews.sandiego.R.id.event_action_register);
                break;
        }
    }

    public void bind(PhotoOrVideoRealmModel photoOrVideoRealmModel, View.OnClickListener clickListener) {

        // The thumbnail is loaded only when the thumb URL is non-empty; the placeholder shows
        // while it loads.
        if (photoOrVideoRealmModel.getThumbUrl() != null && photoOrVideoRealmModel.getThumbUrl().length() > 0) {
            Picasso.get().load(photoOrVideoRealmModel.getThumbUrl()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);

        }
        // Types are compared case-insensitively, so "Video" and "video" both match. A 360 video
        // shows the sphere video icon, a 360 photo shows the sphere photo icon, and a flat video
        // shows the plain video icon. A flat photo hides the badge. A type matching neither string
        // leaves the badge as it was.
        if (photoOrVideoRealmModel.is360()) {
            if (photoOrVideoRealmModel.getType().equalsIgnoreCase("video")) {
                imageType.setVisibility(View.VISIBLE);
                imageType.setImageResource(com.brews.sandiego.R.drawable.ic_sphere_video_icon);
            } else if (photoOrVideoRealmModel.getType().equalsIgnoreCase("photo")) {
                imageType.setVisibility(View.VISIBLE);
                imageType.setImageResource(com.brews.sandiego.R.drawable.ic_sphere_photo_icon);
            }
        } else {
            if (photoOrVideoRealmModel.getType().equalsIgnoreCase("video")) {
                imageType.setVisibility(View.VISIBLE);
                imageType.setImageResource(com.brews.sandiego.R.drawable.ic_video_icon);
            } else if (photoOrVideoRealmModel.getType().equalsIgnoreCase("photo")) {

                imageType.setVisibility(View.GONE);
            }
        }
        text.setVisibility(View.GONE);

        itemView.setOnClickListener(clickListener);
        // The tag is the whole model, so the listener gets the item itself rather than a URL.
        itemView.setTag(photoOrVideoRealmModel);
    }


    /**
     * Does nothing for a null item. The AR feature URL is preferred when it is non-empty, and the
     * plain image is used only as a fallback. The label is "verb shortName" with the verb regular
     * and the rest bold. With verb "Hike" (4 chars) and short name "Trail" (5), the text is 10
     * chars: the regular span covers [0,4) and the bold span covers [4,10), which includes the
     * space. EXCLUSIVE_INCLUSIVE spans grow when text is inserted at their end.
     */
    public void bind(ThingsToDo thingsToDo, Context context, View.OnClickListener clickListener) {
        if (thingsToDo != null) {
            if (thingsToDo.getAr() != null && thingsToDo.getAr().getFeature() != null && thingsToDo.getAr().getFeature().length() > 0) {
                Picasso.get().load(thingsToDo.getAr().getFeature()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);

            } else {
                if (thingsToDo.getImage() != null) {
                    Picasso.get().load(thingsToDo.getImage()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);
                }
            }
            Typeface typeface = ResourcesCompat.getFont(context, com.brews.sandiego.R.font.opensans_regular);
            Typeface typefaceBold = ResourcesCompat.getFont(context, com.brews.sandiego.R.font.opensans_bold);
            if (thingsToDo.getPartial_action_verb() != null && thingsToDo.getPartial_action_verb().length() > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(thingsToDo.getPartial_action_verb()+" "+thingsToDo.getPartial_short_name());
                builder.setSpan(new CustomTypefaceSpan("", typeface), 0, thingsToDo.getPartial_action_verb().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new CustomTypefaceSpan("", typefaceBold), thingsToDo.getPartial_action_verb().length(), thingsToDo.getPartial_short_name().length()+thingsToDo.getPartial_action_verb().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                text.setText(builder);
            } else if(thingsToDo.getName() != null && thingsToDo.getName().length()>0){


                SpannableStringBuilder builder = new SpannableStringBuilder(thingsToDo.getName()+" "+thingsToDo.getPartial_short_name());
                builder.setSpan(new CustomTypefaceSpan("", typeface), 0, thingsToDo.getName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new CustomTypefaceSpan("", typefaceBold), 0, thingsToDo.getName().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                text.setText(builder);

            }
            itemView.setOnClickListener(clickListener);
            itemView.setTag(thingsToDo);
        }

    }



    public void bind(DreamPackageRealmModel dreamPackageRealmModel, Context context, View.OnClickListener clickListener) {
        Typeface typefaceBold = ResourcesCompat.getFont(context, com.brews.sandiego.R.font.opensans_bold);
        // Bolds the whole label through the view's typeface instead of a span, so no span offsets
        // are needed.
        text.setTypeface(typefaceBold);
        text.setText(dreamPackageRealmModel.getName());
        // Only the first photo in the list is shown; a null or empty list keeps the placeholder.
        if (dreamPackageRealmModel.getPhotos() != null && dreamPackageRealmModel.getPhotos().size() > 0) {
            Picasso.get().load(dreamPackageRealmModel.getPhotos().get(0)).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);
        }
        itemView.setOnClickListener(clickListener);
        itemView.setTag(dreamPackageRealmModel);
    }


    public void bind(NewTrailRealmModel newTrailRealmModel, Context context, View.OnClickListener clickListener) {
        if (newTrailRealmModel.getPhotoUrl() != null) {
            Picasso.get().load(newTrailRealmModel.getPhotoUrl()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);
        }

        Typeface typefaceBold = ResourcesCompat.getFont(context, com.brews.sandiego.R.font.opensans_bold);
        // A single bold span covers the whole name, from 0 to its length.
        SpannableStringBuilder builder = new SpannableStringBuilder(newTrailRealmModel.getName());
        builder.setSpan(new CustomTypefaceSpan("", typefaceBold), 0, newTrailRealmModel.getName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setText(builder);

        itemView.setOnClickListener(clickListener);
        itemView.setTag(newTrailRealmModel);
    }

    /**
     * Follows the same image choice and span arithmetic as the ThingsToDo bind, but without the
     * name fallback: the verb and short name are always joined, and their lengths set the span
     * bounds.
     */
    public void bind(DreamEntity dreamEntity, Context context, View.OnClickListener clickListener) {
        if (dreamEntity != null) {
            if (dreamEntity.getAr() != null && dreamEntity.getAr().getFeature() != null && dreamEntity.getAr().getFeature().length() > 0) {
                Picasso.get().load(dreamEntity.getAr().getFeature()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);
            } else {
                if (dreamEntity.getImage() != null) {
                    Picasso.get().load(dreamEntity.getImage()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(image);
                }
            }
            Typeface typeface = ResourcesCompat.getFont(context, com.brews.sandiego.R.font.opensans_regular);
            Typeface typefaceBold = ResourcesCompat.getFont(context, com.brews.sandiego.R.font.opensans_bold);
            SpannableStringBuilder builder = new SpannableStringBuilder(dreamEntity.getPartial_action_verb()+" "+dreamEntity.getPartial_short_name());
            builder.setSpan(new CustomTypefaceSpan("", typeface), 0, dreamEntity.getPartial_action_verb().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new CustomTypefaceSpan("", typefaceBold), dreamEntity.getPartial_action_verb().length(), dreamEntity.getPartial_short_name().length()+dreamEntity.getPartial_action_verb().length()+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            text.setText(builder);


            itemView.setOnClickListener(clickListener);
            itemView.setTag(dreamEntity);
        }

    }
}
