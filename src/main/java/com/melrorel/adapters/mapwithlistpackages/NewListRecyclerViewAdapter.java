/*
 * Holds two lists. all is every row loaded so far across pages; shown is the filtered subset the
 * recycler displays. refresh and the filter rebuild shown, while the update methods edit entities
 * in all, which shown shares. Positions are shifted by offset(): two while a top height is set,
 * otherwise zero, so every lookup into shown subtracts it. View types come from each row's header
 * flags, its object's class and the cellType given at construction. Spacers are sized, cards bind
 * themselves, and small rows are filled here.
 */
package com.melrorel.adapters.mapwithlistpackages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.component.DreamCoolView;
import com.melrorel.entities.DreamDetailedFields;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.ListConteinerEntity;
import com.melrorel.entities.ThingsToDo;
import com.melrorel.entities.TripEntity;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.FacilityRealmModelNew;
import com.melrorel.entities.realm.LocationRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The list of the map-with-list screens (and of trips and the profile): ListConteinerEntity rows
 * shown as big DreamCoolView cards (cell type 3, and trips in any list) or as small rows (other types), with section
 * headers (with a "See All" button when the header asks for one). Small rows carry their object as tag and report taps to the click listener; cards report
 * to the DreamCoolViewListener. Under a DreamMapRecycler (refreshTopItem) the first two rows are
 * transparent spacers through which the map shows: the recycler opens at the second one, so the
 * map fills the upper half; scrolling up covers it with the list, scrolling down shows all of it. The filter keeps rows whose name contains the
 * text, or, for "isopenstatus", places open now (not closed, within their hours).
 */
public class NewListRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * CARD is 3, so a cellType of 3 selects cards directly. The spacer and header types are
     * negative, which keeps them apart from CARD and ROW.
     */
    private static final int SPACER = -1, HEADER = -2, HEADER_SEE_ALL = -3, CARD = 3, ROW = 0;
    public static final String OPEN_FILTER = "isopenstatus";
    /**
     * Matches ranges such as "9:00-17:00" or "22.30 - 02.00": a one- or two-digit hour, a colon or
     * dot, two-digit minutes, and a dash with optional spaces.
     */
    private static final Pattern HOURS = Pattern.compile("(\\d{1,2})[:.](\\d{2})\\s*-\\s*(\\d{1,2})[:.](\\d{2})");

    private final Context context;
    private final View.OnClickListener clickListener;
    private final DreamCoolView.DreamCoolViewListener coolListener;
    private final int cellType;
    private ArrayList<ListConteinerEntity> all = new ArrayList<>();
    private ArrayList<ListConteinerEntity> shown = new ArrayList<>();
    /**
     * topHeight is the transparent top area in pixels; handleHeight is taken off the second
     * spacer.
     */
    private int topHeight = 0, handleHeight = 0;

    public NewListRecyclerViewAdapter(Context context, View.OnClickListener clickListener, DreamCoolView.DreamCoolViewListener coolListener, int cellType) {
        this.context = context;
        this.clickListener = clickListener;
        this.coolListener = coolListener;
        this.cellType = cellType;
    }

    public void refresh(ArrayList<ListConteinerEntity> list) {
        refresh(0, list);
    }

    /** Page 0 replaces the rows, later pages are appended; returns the number of rows held. */
    public int refresh(int page, ArrayList<ListConteinerEntity> list) {
        // A page of 0 or less starts over. For example, refresh(0, 20 rows) then refresh(1, 10
        // rows) returns 30.
        if (page <= 0) all = new ArrayList<>();
        if (list != null) all.addAll(list);
        // Any active filter is dropped: shown becomes all rows until the filter runs again.
        shown = new ArrayList<>(all);
        notifyDataSetChanged();
        return all.size();
    }

    public void clear() {
        all = new ArrayList<>();
        shown = new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Gives the list its transparent top (two spacers of half the recycler's height). */
    public void refreshTopItem(int height, int handleHeight, int measuredHeight) {
        // Clamped to the range 0 to measuredHeight. For example, height 1500 in a recycler
        // measured at 1200 gives 1200.
        int top = Math.max(Math.min(height, measuredHeight), 0);
        // Unchanged values cause no redraw.
        if (top == topHeight && handleHeight == this.handleHeight) return;
        topHeight = top;
        this.handleHeight = handleHeight;
        notifyDataSetChanged();
    }

    private int spacerHeight(int position) {
        // With topHeight 1200 and handleHeight 100, the first spacer is 600 and the second 500;
        // the second never goes below 0.
        return position == 0 ? topHeight / 2 : Math.max(topHeight / 2 - handleHeight, 0);
    }

    /**
     * Matches by id, so a different DreamEntity instance for the same place updates every row
     * holding that place.
     */
    public void updateDreamStatus(DreamEntity dream, int status) {
        for (ListConteinerEntity e : all)
            if (e.getObject() instanceof DreamEntity && ((DreamEntity) e.getObject()).getId() == dream.getId()) {
                ((DreamEntity) e.getObject()).setStatus(context, status);
            }
        notifyDataSetChanged();
    }

    public void updateT2dStatus(ThingsToDo t2d, int status) {
        for (ListConteinerEntity e : all)
            if (e.getObject() instanceof ThingsToDo && ((ThingsToDo) e.getObject()).getId() == t2d.getId()) {
                ((ThingsToDo) e.getObject()).setStatus(context, status);
            }
        notifyDataSetChanged();
    }

    /** The dream's review changed: its row takes the updated dream. */
    public void updateReviewStatus(DreamEntity dream, boolean reviewed) {
        // The given dream is marked, then replaces the stored object of every row with the same
        // id, so those rows show this instance from then on.
        dream.setReview(reviewed);
        for (ListConteinerEntity e : all)
            if (e.getObject() instanceof DreamEntity && ((DreamEntity) e.getObject()).getId() == dream.getId()) e.setObject(dream);
        notifyDataSetChanged();
    }

    public void updateReviewT2dStatus(ThingsToDo t2d, boolean reviewed) {
        t2d.setReview(reviewed);
        for (ListConteinerEntity e : all)
            if (e.getObject() instanceof ThingsToDo && ((ThingsToDo) e.getObject()).getId() == t2d.getId()) e.setObject(t2d);
        notifyDataSetChanged();
    }

    public void removeDream(DreamEntity dream) {
        // Walks backwards so that a removal doesn't skip the next entry. Both lists are edited
        // because a filter result is a separate list.
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).getObject() instanceof DreamEntity && ((DreamEntity) all.get(i).getObject()).getId() == dream.getId()) all.remove(i);
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).getObject() instanceof DreamEntity && ((DreamEntity) shown.get(i).getObject()).getId() == dream.getId()) shown.remove(i);
        notifyDataSetChanged();
    }

    private int offset() {
        // The two spacers exist only while a top height is set; at 0 the rows start at position 0.
        return topHeight > 0 ? 2 : 0;
    }

    @Override
    public int getItemCount() {
        return shown.size() + offset();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < offset()) return SPACER;
        ListConteinerEntity e = shown.get(position - offset());
        // A header asking for "See All" gets the button layout only when a click listener exists
        // to receive the tap.
        if (e.isHeader()) return e.isShowSeeAll() && clickListener != null ? HEADER_SEE_ALL : HEADER;
        // Trips are cards whatever the cellType.
        if (e.getObject() instanceof TripEntity) return CARD;
        // With cellType 3, only places and things to do become cards; other objects stay small
        // rows.
        return cellType == CARD && (e.getObject() instanceof DreamEntity || e.getObject() instanceof ThingsToDo) ? CARD : ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        if (viewType == SPACER) {
            v = new View(parent.getContext());
            // Height 0 here; onBindViewHolder sets the real height for each position.
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        } else if (viewType == CARD) {
            v = new DreamCoolView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(viewType == HEADER ? R.layout.screens_header_cell
                    : viewType == HEADER_SEE_ALL ? R.layout.screens_header_see_all_cell : R.layout.screens_list_cell, parent, false);
        }
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (position < offset()) {
            // The height is set on every bind, so a changed topHeight resizes the spacers after
            // notifyDataSetChanged.
            v.getLayoutParams().height = spacerHeight(position);
            return;
        }
        ListConteinerEntity e = shown.get(position - offset());
        // Cards bind their own views and report to the cool listener.
        if (v instanceof DreamCoolView) {
            ((DreamCoolView) v).bind(e, coolListener);
            return;
        }
        ((TextView) v.findViewById(R.id.name)).setText(nameOf(e));
        if (e.isHeader()) {
            // "See All" (show_all_btn) goes to the click listener, which opens the whole list.
            View all = v.findViewById(R.id.show_all_btn);
            // Only header layouts that contain a show_all_btn get the listener.
            if (all != null) all.setOnClickListener(clickListener);
            return;
        }
        Object o = e.getObject();
        TextView desc = v.findViewById(R.id.description);
        // The second line is hidden when the row doesn't ask for a description or the object has
        // none.
        String d = e.isShowDesc() ? descriptionOf(o) : null;
        desc.setText(d != null ? d : "");
        desc.setVisibility(d != null && d.length() > 0 ? View.VISIBLE : View.GONE);
        ImageView image = v.findViewById(R.id.image);
        String url = imageOf(o);
        // A missing url cancels pending loads for the reused view, so a recycled row doesn't get
        // the previous row's picture.
        if (url != null && url.length() > 0) Picasso.get().load(url).placeholder(R.drawable.noimage160).into(image);
        else {
            Picasso.get().cancelRequest(image);
            image.setImageResource(R.drawable.noimage160);
        }
        v.setTag(o);
        // A small row reports to the click listener when there is one, and otherwise to the cool
        // listener with its ListConteinerEntity.
        v.setOnClickListener(c -> {
            if (clickListener != null) clickListener.onClick(c);
            else if (coolListener != null) coolListener.onCenterClicked(e);
        });
    }

    static String nameOf(ListConteinerEntity e) {
        // The container's own name wins over its object's. An unknown object gives "", which only
        // an empty filter text matches.
        if (e.getName() != null) {
            return e.getName();
        }
        Object o = e.getObject();
        if (o instanceof DreamEntity) {
            return ((DreamEntity) o).getName();
        }
        if (o instanceof ThingsToDo) {
            return ((ThingsToDo) o).getName();
        }
        if (o instanceof LocationRealmModel) {
            return ((LocationRealmModel) o).getName();
        }
        if (o instanceof NewsRealmModel) {
            return ((NewsRealmModel) o).getName();
        }
        if (o instanceof DreamPackageRealmModel) {
            return ((DreamPackageRealmModel) o).getName();
        }
        if (o instanceof FacilityRealmModelNew) {
            return ((FacilityRealmModelNew) o).getName();
        }
        if (o instanceof TripEntity) {
            return ((TripEntity) o).getName();
        }
        return "";
    }

    /** A row's second line: a place's short name, a location's address, else the description. */
    private static String descriptionOf(Object o) {
        if (o instanceof DreamEntity) {
            // The short name comes first; the description is used when the short name is null or
            // empty.
            return firstOf(((DreamEntity) o).getPartial_short_name(), ((DreamEntity) o).getDescription());
        }
        if (o instanceof ThingsToDo) {
            return ((ThingsToDo) o).getPartial_short_name();
        }
        if (o instanceof LocationRealmModel) {
            return firstOf(((LocationRealmModel) o).getAddress(), ((LocationRealmModel) o).getDescription());
        }
        if (o instanceof NewsRealmModel) {
            return ((NewsRealmModel) o).getDescription();
        }
        if (o instanceof DreamPackageRealmModel) {
            return ((DreamPackageRealmModel) o).getDescription();
        }
        if (o instanceof FacilityRealmModelNew) {
            return ((FacilityRealmModelNew) o).getDescription();
        }
        return null;
    }

    private static String imageOf(Object o) {
        if (o instanceof DreamEntity) {
            // Thumbnail, then image url, then image: the first non-empty one wins. If all are
            // empty the result is null and the placeholder is shown.
            return firstOf(((DreamEntity) o).getThumb(), ((DreamEntity) o).getImageUrl(), ((DreamEntity) o).getImage());
        }
        if (o instanceof ThingsToDo) {
            return ((ThingsToDo) o).getImage();
        }
        if (o instanceof LocationRealmModel) {
            return ((LocationRealmModel) o).getImageUrl();
        }
        if (o instanceof NewsRealmModel) {
            return ((NewsRealmModel) o).getPhotoUrl();
        }
        if (o instanceof FacilityRealmModelNew) {
            return ((FacilityRealmModelNew) o).getFeatureUrl();
        }
        return null;
    }

    /**
     * Returns null, not "", when every value is null or empty.
     */
    private static String firstOf(String... values) {
        for (String value : values) {
            if (value != null && value.length() > 0) {
                return value;
            }
        }
        return null;
    }

    /** Not closed, and, when its hours give times ("9:00-17:00"), now inside one of them. */
    private static boolean isOpen(Object o) {
        // Anything that is not a place always passes the open filter.
        if (!(o instanceof DreamEntity)) {
            return true;
        }
        DreamEntity d = (DreamEntity) o;
        DreamDetailedFields f = d.getDetailed_fields();
        // Either the place's own flags or its detailed fields can mark it closed.
        if (d.isPermanently_closed() || d.isTemporarily_closed() || (f != null && (f.isPermanentyl_closed() || f.isTemporarily_closed()))) {
            return false;
        }
        Matcher m = HOURS.matcher(d.getHours() == null ? "" : d.getHours());
        Calendar now = Calendar.getInstance();
        // Minutes since midnight; for example, 14:30 is 870.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean timed = false;
        while (m.find()) {
            timed = true;
            int from = Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
            int to = Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4));
            // A range whose end comes before its start spans midnight. "22:00-02:00" gives from
            // 1320 and to 120, so 23:00 (1380) and 01:00 (60) count as open, but 12:00 (720) does
            // not. The end minute itself counts as closed.
            if (from <= to ? minute >= from && minute < to : minute >= from || minute < to) {
                return true;
            }
        }
        // Hours with no recognizable range, including null hours, count as open. Hours whose
        // ranges all miss the current time count as closed.
        return !timed;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Trimmed and lower-cased, so "  Park " matches "Central park", and "IsOpenStatus"
                // selects the open filter.
                String q = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                ArrayList<ListConteinerEntity> res = new ArrayList<>();
                // Headers pass only when the filter text is empty. Other rows are kept by the
                // open-now test when the text is the open filter, and otherwise by whether their
                // name contains the text.
                for (ListConteinerEntity e : all) {
                    if (e.isHeader()) {
                        if (q.length() == 0) res.add(e);
                    } else if (OPEN_FILTER.equals(q) ? isOpen(e.getObject()) : nameOf(e).toLowerCase(Locale.getDefault()).contains(q)) {
                        res.add(e);
                    }
                }
                FilterResults r = new FilterResults();
                r.values = res;
                r.count = res.size();
                return r;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter calls this on the main thread. shown becomes the filter's own
                // list, which later refresh calls replace and removeDream edits.
                shown = (ArrayList<ListConteinerEntity>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
