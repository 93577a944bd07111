/*
 * Builds a horizontal row of tappable icons for a dream entity from the entity's icon list, inside
 * an inflated layout. Each icon is tinted with the stored branding companion color when one
 * exists, otherwise with a target-dependent color, and two counters track the icons added.
 */
package com.melrorel.fragment.dream.dream_view_elements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.config.Config;
import com.melrorel.config.Target;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.DreamIconRealmModel;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class IconLIne extends LinearLayout {
    /**
     * Icons added by the constructor, starting from zero.
     */
    int count;
    /**
     * Starts at the count passed in and grows by one per added icon, so 3 passed in plus 5 icons
     * gives 8.
     */
    int iconCount;
    public IconLIne(Context context) {
        super(context);

    }
    public int getCount(){
        return count;
    }

    public int getItemCount() {
        return iconCount;
    }

    public IconLIne(Context context, DreamEntity entity, int count, View.OnClickListener onClickListener){
        super(context);
        this.iconCount = count;
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.dream_icon_line, null);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.line);
        // Every icon gets this 50 by 50 dp size in pixels.
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(dpToPX(50), dpToPX(50));
        BrandingCompanion companion= RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);

        ArrayList<DreamIconRealmModel> iconsArray=entity.getDetailed_fields().getIconsArray();
        // Icons are added only when the list holds at least three entries, and at most the first
        // seven: ten entries add seven, two add none.
        if (iconsArray != null && iconsArray.size() > 2) for (int i = 0; iconsArray.size() > i & i< 7; i++) {
            ResourceImageView iv = new ResourceImageView(context);
            iv.setId(R.id.hiking_allow);
            if( companion!=null && companion.getAttribute_items_color_hex()!=null) {
                iv.setColorFilter(Color.parseColor("#"+companion.getAttribute_items_color_hex()));
                iv.setImageUrl(iconsArray.get(i).getThumb());

            }
            else{
                iv.setImageResource(iconsArray.get(i).getThumb(), Target.isNewZealand()?Color.WHITE: ColorGraphicHelper.getMainColor(context));
            }


            // The tag carries the icon model, so the shared click listener can tell which icon was
            // tapped.
            iv.setTag(iconsArray.get(i));
            iv.setPadding(5, 0, 5, 0);
            iv.setOnClickListener(onClickListener);
            mainLayout.addView(iv, par);
            count++;
            iconCount+=1;

        }

        addView(view);
    }
    /**
     * At a display density of 2.0, 50 dp becomes 100 pixels.
     */
    private int dpToPX(int dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
}
