/*
 * Lists a place's tags as "#name" links under a tags header that has no "see all". Each link
 * carries its TagEntity as tag and reports taps to the given listener. Each tag id is looked up
 * first among the place's loaded tags, then in the RealmManager store.
 */
package com.melrorel.adapters.commonviewadapter.dreamviewviewholders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.TagEntity;
import com.melrorel.utils.RealmManager;

/** The place's tags; each is tagged with its TagEntity and opens the places with that tag. */
public class TagSectionItemViewHolder extends SectionViewHolder {
    private final View.OnClickListener single;

    public TagSectionItemViewHolder(@NonNull View itemView, View.OnClickListener single) {
        super(itemView, R.layout.screens_section_list, R.id.see_all);
        this.single = single;
    }

    public void bind(DreamEntity dream, Context context) {
        header(R.string.screens_tags, 0, null);
        LinearLayout items = itemView.findViewById(R.id.items);
        // Cleared on every bind so that a reused row keeps none of an earlier place's links.
        items.removeAllViews();
        if (dream.getTagsId() == null) return;
        for (int id : dream.getTagsId()) {
            TagEntity tag = null;
            // With duplicate ids the last match wins. An id found in neither source is skipped.
            if (dream.getTags() != null) for (TagEntity t : dream.getTags()) if (t.getId() == id) tag = t;
            if (tag == null) tag = RealmManager.getSingleObject(id, TagEntity.class);
            if (tag != null) addLink(items, "#" + tag.getName(), tag, single);
        }
    }
}
