/*
 * Holds one tag row. bind writes the tag's name to the text view and stores the TagEntity as the
 * row view's tag, so the shared click listener can tell which tag was tapped.
 */
package com.melrorel.adapters.trails;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.TagEntity;

public class TagViewHolder extends RecyclerView.ViewHolder {

    private AppCompatTextView name;
    private View.OnClickListener onClickListener;

    public TagViewHolder(@NonNull View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        this.onClickListener = onClickListener;
        name = itemView.findViewById(R.id.name);
    }

    public void bind(TagEntity tagEntity){
        name.setText(tagEntity.getName());
        itemView.setTag(tagEntity);
        itemView.setOnClickListener(onClickListener);

    }
}
