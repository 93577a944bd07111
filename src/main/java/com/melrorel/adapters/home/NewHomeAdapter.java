/*
 * Feeds the home screen's vertical list of blocks. Each HomeConteinerEntity becomes a banner row
 * when it carries promotion content, and otherwise a section row holding a horizontal RecyclerView
 * of its items. A section row gets its own inner ItemsAdapter once, when it is created, and each
 * bind hands that adapter the block's list. Banners, "see all" buttons and items all report to one
 * listener, which tells them apart by view id and by the tag set here: the promotion, the block,
 * or the item entity.
 */
package com.melrorel.adapters.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HomeConteinerEntity;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The home screen's blocks: a promotion banner (id banner), or a titled section with a "see all"
 * button (id show_all_btn, tagged with the block) and a horizontal row of its items (each tagged
 * with its entity). Every tap goes to the page's click listener, which dispatches on id and tag.
 */
public class NewHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types are chosen per position by whether the block has promotion content.
     */
    private static final int BANNER = 1, SECTION = 2;
    private final Context context;
    private final View.OnClickListener listener;
    private ArrayList<HomeConteinerEntity> list = new ArrayList<>();

    public NewHomeAdapter(Context context, View.OnClickListener listener, FragmentActivity activity) {
        this.context = context;
        this.listener = listener;
    }

    public void refresh(ArrayList<HomeConteinerEntity> entities) {
        // Copies the caller's list, so later changes to that list don't alter the rows until the
        // next refresh. Null means no blocks.
        list = entities != null ? new ArrayList<>(entities) : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** A copy of the blocks shown now, for the page to extend. */
    public ArrayList<HomeConteinerEntity> getActualList() {
        // Changes to the returned copy show only once it is passed back to refresh.
        return new ArrayList<>(list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A block with promotion content is a banner even if it also has a name or items.
        return list.get(position).getPromoContentEntity() != null ? BANNER : SECTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(viewType == BANNER ? R.layout.screens_home_banner : R.layout.screens_home_section, parent, false);
        if (viewType == SECTION) {
            RecyclerView row = v.findViewById(R.id.recycler);
            // The layout manager and inner adapter are set once per created row; binding only
            // swaps the inner adapter's data.
            row.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
            row.setAdapter(new ItemsAdapter());
        }
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeConteinerEntity block = list.get(position);
        View v = holder.itemView;
        // Banner rows clear their name, show the no-image picture and return before the section
        // bindings.
        if (block.getPromoContentEntity() != null) {
            View banner = v.findViewById(R.id.banner);
            banner.setTag(block.getPromoContentEntity());
            banner.setOnClickListener(listener);
            ((TextView) v.findViewById(R.id.name)).setText("");
            load(null, v.findViewById(R.id.image));
            return;
        }
        ((TextView) v.findViewById(R.id.name)).setText(block.getName());
        View seeAll = v.findViewById(R.id.show_all_btn);
        seeAll.setTag(block);
        seeAll.setOnClickListener(listener);
        // The progress view is visible only while the block reports isShowProgress.
        v.findViewById(R.id.progress).setVisibility(block.isShowProgress() ? View.VISIBLE : View.GONE);
        // The cast holds because every SECTION row got an ItemsAdapter in onCreateViewHolder.
        RecyclerView row = v.findViewById(R.id.recycler);
        ((ItemsAdapter) row.getAdapter()).refresh(block.getList());
    }

    /**
     * A null or empty url cancels any request still pending for the view, so a recycled view
     * doesn't later receive an earlier item's picture; the placeholder is shown instead.
     */
    private static void load(String url, ImageView into) {
        if (url != null && url.length() > 0) Picasso.get().load(url).placeholder(R.drawable.noimage160).into(into);
        else {
            Picasso.get().cancelRequest(into);
            into.setImageResource(R.drawable.noimage160);
        }
    }

    /** The name of a section's item: a place, news, deal, guide or event; "" for the countdown. */
    private static String nameOf(Object o) {
        if (o instanceof DreamEntity) {
            return ((DreamEntity) o).getName();
        }
        if (o instanceof NewsRealmModel) {
            return ((NewsRealmModel) o).getName();
        }
        if (o instanceof DreamPackageRealmModel) {
            return ((DreamPackageRealmModel) o).getName();
        }
        if (o instanceof TBAppEntity) {
            return ((TBAppEntity) o).getName();
        }
        if (o instanceof EventRealmModel) {
            return ((EventRealmModel) o).getName();
        }
        // Any other object gets an empty name.
        return "";
    }

    private static String imageOf(Object o) {
        if (o instanceof DreamEntity) {
            DreamEntity dream = (DreamEntity) o;
            // Places prefer their thumbnail and fall back to the full image when the thumbnail is
            // null or empty.
            return dream.getThumb() != null && dream.getThumb().length() > 0 ? dream.getThumb() : dream.getImageUrl();
        }
        if (o instanceof NewsRealmModel) {
            return ((NewsRealmModel) o).getPhotoUrl();
        }
        if (o instanceof TBAppEntity) {
            return ((TBAppEntity) o).getIcon();
        }
        if (o instanceof EventRealmModel) {
            return ((EventRealmModel) o).getPhotoUrl();
        }
        // Packages and any other type have no picture here, so load shows the placeholder.
        return null;
    }

    /** One section's items: picture and name, tagged with the entity. */
    private class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<Object> items = new ArrayList<>();

        void refresh(ArrayList<Object> objects) {
            // Keeps the given list itself rather than a copy; null shows no items.
            items = objects != null ? objects : new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.screens_home_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object o = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(nameOf(o));
            load(imageOf(o), holder.itemView.findViewById(R.id.image));
            // The entity as tag lets the listener tell which item of which type was tapped.
            holder.itemView.setTag(o);
            holder.itemView.setOnClickListener(listener);
        }
    }
}
