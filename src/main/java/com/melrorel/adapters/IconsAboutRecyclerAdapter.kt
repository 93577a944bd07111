/*
 * Shows one image per social feed entry as a ResourceImageView filled by Picasso from the entry's
 * icon. Entries with a non-blank url also get the shared click listener, and the url is kept in
 * the view's tag so that listener can read which entry was tapped.
 */
package com.melrorel.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.melrorel.component.ResourceImageView
import com.melrorel.entities.SocialFeedsEntity

class IconsAboutRecyclerAdapter(val list: ArrayList<SocialFeedsEntity>, val context: Context?,val l:View.OnClickListener) : RecyclerView.Adapter<IconsAboutRecyclerAdapter.ViewHolder?>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A recycled holder can still carry a pending load, image, tag and listener from an
        // earlier row; clearing all four first stops an entry with a blank icon or url from
        // showing or reacting with the previous row's data.
        Picasso.get().cancelRequest(holder.image)
        holder.image.setImageDrawable(null)
        holder.image.tag = null
        holder.image.setOnClickListener(null)
        list[position].icon?.let { icon->
            if (icon.isNotBlank())
                Picasso.get()
                    .load(icon)
                    .into(holder.image)
        }
        list[position].url?.let { url->
            if (url.isNotBlank()) {
                // One listener instance serves every row, so the tag is its only way to get this
                // row's url.
                holder.image.tag = url
                holder.image.setOnClickListener(l)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        ResourceImageView(context)
        return ViewHolder(ResourceImageView(context))
    }
    /**
     * The padding is set once per holder when it is created, not again on each bind.
     */
    class ViewHolder(val image: ResourceImageView) : RecyclerView.ViewHolder(image){
        init {
            image.setPadding(0, toDp(25.0f), 0 , toDp(25.0f))
        }
    }
}
