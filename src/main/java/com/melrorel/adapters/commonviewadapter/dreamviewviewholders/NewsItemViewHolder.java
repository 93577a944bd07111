/*
 * Binds a DreamEntity's news list into a row that shows up to two news cards and a see-all button.
 * The constructor looks up every child view once and keeps the two click listeners. bind fills the
 * first card from item 0, fills the second card from item 1 when it exists, and shows see-all only
 * when there are more than two items. Both cards share the singleClick listener, and each card
 * carries its news item as the view tag for that listener to read.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.NewsRealmModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsItemViewHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView imageFirst;

    private AppCompatImageView imageSecond;

    private CardView firstView;
    private CardView secondView;


    private AppCompatTextView nameFirstLine;

    private AppCompatTextView dateFirstLine;

    private AppCompatTextView nameSecondLine;

    private AppCompatTextView dateSecondLine;


    private Context mContext;

    private AppCompatTextView seeAll;

    private View.OnClickListener seeAllClick;
    private View.OnClickListener singleClick;


    public NewsItemViewHolder(
            View itemView,
            Context mContext,
            View.OnClickListener seeAllClick,
            View.OnClickListener singleClick) {
        super(itemView);
        this.mContext = mContext;
        this.firstView=itemView.findViewById(R.id.image_card_view_first);
        this.secondView=itemView.findViewById(R.id.image_card_view_second);
        imageFirst=itemView.findViewById(R.id.image);
        imageSecond=itemView.findViewById(R.id.image_second);
        nameFirstLine=itemView.findViewById(R.id.name_first_line);
        dateFirstLine=itemView.findViewById(R.id.name_second_line);
        nameSecondLine=itemView.findViewById(R.id.name_first_line_second);
        dateSecondLine=itemView.findViewById(R.id.name_second_line_second);


        seeAll=itemView.findViewById(R.id.see_all);
        this.seeAllClick=seeAllClick;
        this.singleClick=singleClick;
    }



    public void bind(DreamEntity entity) {

        // Nothing is bound when the entity has no name or an empty news list, so the views keep
        // whatever they showed before.
        if(entity.getName()!=null && entity.getNews().size()>0){
                // getDate() is read as epoch milliseconds and formatted in the default time zone
                // as a two-digit day, the locale's short month name and a four-digit year.
                String date = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(new Date(entity.getNews().get(0).getDate()));
                dateFirstLine.setText(date);

                // Only two cards fit, so see-all appears from the third item on. Three news items
                // show cards 0 and 1 plus see-all, while exactly two items hide it.
                if(entity.getNews().size()>2) {
                    seeAll.setOnClickListener(seeAllClick);
                    seeAll.setVisibility(View.VISIBLE);
                    // The tag is the news section's id, so a see-all listener shared with other
                    // sections can read which section was tapped.
                    seeAll.setTag(R.id.dream_detail_all_item_news);
                }else
                    seeAll.setVisibility(View.GONE);

                firstView.setOnClickListener(singleClick);
                // The card's tag holds the news item itself, which is what singleClick receives
                // from the tapped view.
                firstView.setTag(entity.getNews().get(0));
                nameFirstLine.setText(entity.getNews().get(0).getName());
                // With no photo URL, any pending load is cancelled and the image view shows the
                // placeholder drawable.
                if(entity.getNews().get(0).getPhotoUrl()!=null)
                    Picasso.get()
                            .load(entity.getNews().get(0).getPhotoUrl())
                            .placeholder(com.melrorel.nationalparks.R.drawable.noimage160)
                            .into(imageFirst);
                else {
                    Picasso.get().cancelRequest(imageFirst);
                    imageFirst.setImageResource(com.melrorel.nationalparks.R.drawable.noimage160);
                }
                // The second card is set VISIBLE explicitly because an earlier bind of this reused
                // holder may have hidden it.
                if(entity.getNews().size()>1){
                    secondView.setVisibility(View.VISIBLE);
                    secondView.setOnClickListener(singleClick);
                    secondView.setTag(entity.getNews().get(1));
                    date = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(new Date(entity.getNews().get(1).getDate()));
                    dateSecondLine.setText(date);
                    nameSecondLine.setText(entity.getNews().get(1).getName());
                    if(entity.getNews().get(1).getPhotoUrl()!=null)
                        Picasso.get()
                                .load(entity.getNews().get(1).getPhotoUrl())
                                .placeholder(com.melrorel.nationalparks.R.drawable.noimage160)
                                .into(imageSecond);
                    else {
                        // As with the first card, cancelling stops an earlier Picasso load from
                        // replacing the placeholder when it finishes.
                        Picasso.get().cancelRequest(imageSecond);
                        imageSecond.setImageResource(com.melrorel.nationalparks.R.drawable.noimage160);
                    }
                }else{
                    secondView.setVisibility(View.GONE);
                }

        }
    }


}
