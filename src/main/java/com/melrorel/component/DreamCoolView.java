package com.melrorel.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.TripEntity;

/**
 * List cell for a dream or thing to do: a picture with the name (the center, which opens the item)
 * and a column of side buttons (want to do, check off, review or remove the review, add to trip) that report which one
 * was tapped. A trip (the trips lists) shows its picture and name with one side button, delete.
 */
public class DreamCoolView extends FrameLayout {

    /** The side buttons of a cell. */
    public enum SIDE_ITEM {
        ADD_TO_LIST, CHECK_OFF, ADD_REVIEW, DELETE_REVIEW, ADD_TO_TRIP, THINGS_TO_DO, DELETE
    }

    public interface DreamCoolViewListener {
        void onCenterClicked(ListConteinerEntity entity);

        void onSideItemClicked(SIDE_ITEM item, ListConteinerEntity entity);

        default void updateWS() {
        }
    }

    private final ResourceImageView image;
    private final TypefacedTextView name;
    private final LinearLayout side;
    private ListConteinerEntity entity;
    private DreamCoolViewListener listener;

    public DreamCoolView(Context context) {
        this(context, null);
    }

    public DreamCoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        image = new ResourceImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setDefaultImage(R.drawable.noimage320).setDrawCover(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (180 * d)));
        name = new TypefacedTextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(18);
        int pad = (int) (12 * d);
        name.setPadding(pad, pad, pad, pad);
        addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        addView(side, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        addSide(SIDE_ITEM.ADD_TO_LIST, R.drawable.ic_fab_add_to_list);
        addSide(SIDE_ITEM.CHECK_OFF, R.drawable.ic_check_off_icon);
        addSide(SIDE_ITEM.ADD_REVIEW, R.drawable.ic_add_review_blue);
        addSide(SIDE_ITEM.DELETE_REVIEW, R.drawable.ic_remove_from_list_icon);
        addSide(SIDE_ITEM.ADD_TO_TRIP, R.drawable.ic_add_to_trip_icon);
        addSide(SIDE_ITEM.DELETE, R.drawable.ic_remove_from_list_icon);
        addSide(SIDE_ITEM.THINGS_TO_DO, R.drawable.t2d_blue_pin);
        image.setOnClickListener(v -> {
            if (listener != null) listener.onCenterClicked(entity);
        });
    }

    private void addSide(SIDE_ITEM item, int icon) {
        float d = getResources().getDisplayMetrics().density;
        ImageView b = new ImageView(getContext());
        b.setImageResource(icon);
        b.setColorFilter(Color.WHITE);
        int pad = (int) (8 * d);
        b.setPadding(pad, pad, pad, pad);
        b.setTag(item);
        b.setOnClickListener(v -> {
            if (listener != null) listener.onSideItemClicked((SIDE_ITEM) v.getTag(), entity);
        });
        side.addView(b, new LinearLayout.LayoutParams((int) (44 * d), (int) (44 * d)));
    }

    public void bind(ListConteinerEntity entity, DreamCoolViewListener listener) {
        this.entity = entity;
        this.listener = listener;
        Object o = entity == null ? null : entity.getObject();
        String title = entity != null ? entity.getName() : null;
        String img = null;
        int status = 0;
        boolean reviewed = false;
        boolean thingsToDo = false;
        if (o instanceof DreamEntity) {
            DreamEntity d = (DreamEntity) o;
            thingsToDo = d.getThings_to_do_count() > 0;
            if (title == null) title = d.getName();
            img = d.getImage();
            status = d.getStatus();
            reviewed = d.isReview();
        } else if (o instanceof ThingsToDo) {
            ThingsToDo t = (ThingsToDo) o;
            if (title == null) title = t.getName();
            img = t.getImage();
            status = t.getStatus();
            reviewed = t.isReview();
        } else if (o instanceof TripEntity) {
            TripEntity t = (TripEntity) o;
            if (title == null) title = t.getName();
            img = t.getPhoto() != null && t.getPhoto().getFeature() != null ? t.getPhoto().getFeature().getUrl() : null;
        }
        name.setText(title != null ? title : "");
        image.setImageUrl(img);
        boolean trip = o instanceof TripEntity;
        side.setVisibility(o instanceof DreamEntity || o instanceof ThingsToDo || trip ? VISIBLE : GONE);
        for (int i = 0; i < side.getChildCount(); i++) {
            Object tag = side.getChildAt(i).getTag();
            boolean review = tag == SIDE_ITEM.ADD_REVIEW || tag == SIDE_ITEM.DELETE_REVIEW;
            boolean show = trip == (tag == SIDE_ITEM.DELETE) && (!review || reviewed == (tag == SIDE_ITEM.DELETE_REVIEW))
                    && (tag != SIDE_ITEM.THINGS_TO_DO || thingsToDo);
            side.getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
        side.getChildAt(0).setSelected(status == 2);
        side.getChildAt(1).setSelected(status == 1);
    }

    public View getCenterView() {
        return image;
    }
}
