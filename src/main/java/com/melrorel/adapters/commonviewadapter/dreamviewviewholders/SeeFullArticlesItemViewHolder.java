/*
 * Holds a row with one button, found once in the constructor, whose click listener is supplied by
 * bind.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;

public class SeeFullArticlesItemViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView button;

    public SeeFullArticlesItemViewHolder(
            View itemView) {
        super(itemView);
        button=itemView.findViewById(R.id.full_articles);
    }



    /**
     * Each bind replaces the button's previous listener.
     */
    public void bind(View.OnClickListener seeFullArticleClick) {
        button.setOnClickListener(seeFullArticleClick);

    }


}
