/*
 * Lists navigation menu items as inflated cells, each with an icon and a name tinted in one shared
 * color, and reports taps to an optional listener. Each holder sets its tint and click handler
 * once, at creation. bind then writes the current item into itemView's tag, and the click handler
 * reads that tag back, so a tap reports whatever item was last bound to that cell. Icons whose
 * file path ends in "svg" load through SvgUtils; all other icons load through Picasso.
 */
package com.melrorel.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brews.sandiego.R
import com.squareup.picasso.Picasso
import com.melrorel.component.TintableImageView
import com.melrorel.entities.NavigationMenuItemEntity
import com.melrorel.utils.svg.SvgUtils

class NewMoreAdapter(
    private val inflater: LayoutInflater,
    private val items: List<NavigationMenuItemEntity>,
    private val tintColor: Int,
    private val moreAdapterListener: MoreAdapterListener?
) : RecyclerView.Adapter<NewMoreAdapter.MoreViewHolder>() {

    /**
     * Being a fun interface, it can be passed as a lambda.
     */
    fun interface MoreAdapterListener {
        fun onItemClicked(item: NavigationMenuItemEntity)
    }

    class MoreViewHolder(
        view: View,
        tintColor: Int,
        private val moreAdapterListener: MoreAdapterListener?
    ) : RecyclerView.ViewHolder(view) {
        private val icon = view.findViewById<TintableImageView>(R.id.cell_image)
        private val name = view.findViewById<TextView>(R.id.cell_name)

        init {
            name.setTextColor(tintColor)
            icon.setColorFilter(ColorStateList.valueOf(tintColor))
            // A cell whose tag is not a NavigationMenuItemEntity, such as one never bound, ignores
            // the tap; a null listener also drops it.
            itemView.setOnClickListener {
                (it?.tag as? NavigationMenuItemEntity)?.let {
                    moreAdapterListener?.onItemClicked(it)
                }
            }
        }

        fun bind(item: NavigationMenuItemEntity) {
            item.iconFile?.let {
                // For example, ".../home.svg" goes to SvgUtils and ".../home.png" goes to Picasso.
                if (it.absolutePath.endsWith("svg")) {
                    SvgUtils.getRequestBuilder(itemView).load(it).into(icon)
                } else {
                    Picasso.get().load(it).into(icon)
                }
            } ?: run { icon?.setImageResource(0) }

            name.text = item.name
            // The click handler set in init reads this tag, so it has to be refreshed on every
            // bind.
            itemView.tag = item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder {
        val view = inflater.inflate(R.layout.more_item_cell, parent, false)
        return MoreViewHolder(view, tintColor, moreAdapterListener)
    }

    override fun onBindViewHolder(holder: MoreViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
