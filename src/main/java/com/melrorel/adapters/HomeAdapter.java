package com.melrorel.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.config.Config;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.CompanionItems;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

/**
 * The home grid's tiles (legacy home): one tile per companion item with its picture and name, at
 * the given height, tagged with the item (the page's touch listener opens it). The companion's tag
 * line, when it has one, heads the grid in its branding colour. View types size the tiles in the
 * page's six-span grid: 11 full width, 12 half, 13 a third. The photo home (type 4) fills its three
 * rows with one full, two half and then third tiles; other homes pair tiles, an odd last one full width.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.TileHolder> {
    private static final int PHOTO_HOME = 4;
    private ArrayList<CompanionItems> items;
    private int height;
    private int homeType;
    private String tagLine;
    private String companion;

    public HomeAdapter(LayoutInflater inflater, ArrayList<CompanionItems> items, int homeType, int height, String tagLine, String companion) {
        // Keeps the caller's list as given. Null gives no tiles.
        this.items = items != null ? items : new ArrayList<>();
        this.height = height;
        this.homeType = homeType;
        // A blank tag line counts as none. Otherwise it is trimmed.
        this.tagLine = tagLine != null && tagLine.trim().length() > 0 ? tagLine.trim() : null;
        // With no companion given, Config.wsCompanion supplies the branding.
        this.companion = companion != null ? companion : Config.wsCompanion;
    }

    /**
     * A non-empty category name comes first, then the category's name, then the place's name, else
     * "".
     */
    static String itemName(CompanionItems item) {
        if (item.getCatName() != null && item.getCatName().length() > 0) {
            return item.getCatName();
        }
        if (item.getCategory() != null) {
            return item.getCategory().getName();
        }
        return item.getDream() != null ? item.getDream().getName() : "";
    }

    /**
     * The category's URL wins whenever it is non-null, even if empty. Otherwise the place's URL is
     * used, else null.
     */
    static String itemImage(CompanionItems item) {
        if (item.getCategory() != null && item.getCategory().getImageUrl() != null) {
            return item.getCategory().getImageUrl();
        }
        return item.getDream() != null ? item.getDream().getImageUrl() : null;
    }

    /**
     * A tag line takes position 0 and shifts every item down by one.
     */
    private int head() {
        return tagLine != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size() + head();
    }

    @Override
    public int getItemViewType(int position) {
        // p is the item index. It is negative only for the tag line row, which is always full
        // width.
        int p = position - head();
        int count = items.size();
        if (p < 0) {
            return 11;
        }
        if (homeType == PHOTO_HOME) {
            // Item 0 is full width, items 1 and 2 are half, and the rest are thirds. For example,
            // six items give 1 full, 2 half and 3 third tiles.
            return p == 0 ? 11 : p < 3 ? 12 : 13;
        }
        // Tiles are halves in pairs, and an odd count makes the last tile full width. For example,
        // 5 items give two pairs and one full tile.
        return p == count - 1 && count % 2 == 1 ? 11 : 12;
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.screens_home_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        if (position >= head()) {
            holder.bind(items.get(position - head()));
        } else {
            holder.bindTagLine();
        }
    }

    class TileHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView image;

        TileHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            image = v.findViewById(R.id.image);
        }

        void bind(CompanionItems item) {
            name.setText(itemName(item));
            String url = itemImage(item);
            // An empty URL counts as no picture.
            if (url != null && url.length() == 0) {
                url = null;
            }
            image.setVisibility(url != null ? View.VISIBLE : View.GONE);
            if (url != null) {
                ResourceImageView.load(image.getContext(), url).placeholder(R.drawable.noimage160).into(image);
            }
            itemView.setTag(item);
            // Reset on every bind because a holder may last have shown the tag line at
            // WRAP_CONTENT.
            itemView.getLayoutParams().height = height;
            // A half-transparent black strip behind the name. It is reset on every bind because
            // the tag line may have set a branding colour.
            name.setBackgroundColor(0x80000000);
        }

        /** The tag line heads the grid at its own height, on the companion's main colour when it has one. */
        void bindTagLine() {
            name.setText(tagLine);
            // The companion's details are looked up on every bind of the tag line.
            CompanionDetailRealm c = RealmManager.getSingleObject("code", companion, CompanionDetailRealm.class);
            String color = c != null && c.getBranding() != null ? c.getBranding().getMain_color() : null;
            if (color != null && color.length() > 0) {
                // The colour is stored without '#', so "1A2B3C" becomes "#1A2B3C".
                // Color.parseColor throws IllegalArgumentException for a string it can't read as a
                // colour.
                name.setBackgroundColor(Color.parseColor("#" + color));
            }
            image.setVisibility(View.GONE);
            // A null tag means the touch listener finds no item on the tag line row.
            itemView.setTag(null);
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
