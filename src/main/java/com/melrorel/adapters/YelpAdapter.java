/*
 * Lists business entries as rows built from yelp_row, each showing a name, category, address,
 * phone number and rating image. Map code also reaches the entries through
 * MapPointInterface.getMarkerTab. The list comes from the constructor or from refresh and may be
 * null, in which case getCount reports 0.
 */
package com.melrorel.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.component.ResourceImageView;
import com.melrorel.entities.ResourceEntity;
import com.melrorel.entities.YelpEntity;
import com.melrorel.entities.realm.PinRealmModel;
import com.melrorel.utils.RESOURCE_RESIZE;

import java.util.ArrayList;

public class YelpAdapter extends BaseAdapter implements MapPointInterface {

    private LayoutInflater inflater;
    private ArrayList<YelpEntity> tab;

    private View.OnClickListener onClick;

    public YelpAdapter(LayoutInflater inflater, View.OnClickListener onClick) {
        this.inflater = inflater;
        this.onClick = onClick;
    }

    public YelpAdapter(LayoutInflater inflater, View.OnClickListener onClick, ArrayList<YelpEntity> yelptab) {
        this.inflater = inflater;
        this.onClick = onClick;
        this.tab = yelptab;
    }

    public void refresh(ArrayList<YelpEntity> yelptab) {
        this.tab = yelptab;
        // notifyDataSetInvalidated tells observers to drop their view of the old list before rows
        // are requested again.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return tab == null ? 0 : tab.size();
    }

    @Override
    public Object getItem(int i) {
        return tab.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused, and every field below is overwritten, so no text from the
        // previous entry remains.
        if (row == null) row = inflater.inflate(R.layout.yelp_row, null);
        YelpEntity entity = tab.get(position);
        // Keeping the entity as the row's tag lets code that holds the row view recover the entry.
        row.setTag(entity);

        TextView name = row.findViewById(R.id.name);
        name.setText(entity.getName());

        TextView category = row.findViewById(R.id.category);
        category.setText(entity.getCategory());

        TextView adress = row.findViewById(R.id.adress);
        adress.setText(entity.getAddress());

        TextView phone = row.findViewById(R.id.phone);
        phone.setText(entity.getPhone());

        ResourceImageView ratingImage = row.findViewById(R.id.ratingImage);
        // The rating image comes from the entity's rating image URL, wrapped in a ResourceEntity
        // and scaled with the VERTICAL resize mode.
        ratingImage.setScaleType(RESOURCE_RESIZE.VERTICAL);
        ratingImage.setImageResource(new ResourceEntity(entity.getRating_img_url()));

        View yelpRow = row.findViewById(R.id.yelp_row);
        // The click handler goes on the inner yelp_row view rather than on the row root, so a tap
        // passes that inner view to it.
        yelpRow.setOnClickListener(onClick);

        return row;
    }

    @Override
    public ArrayList<PinRealmModel> getMarkerTab() {
        ArrayList<PinRealmModel> markers = new ArrayList<>();

        for (int i = 0; i < tab.size(); i++) {
            YelpEntity tmp = tab.get(i);
        }

        return markers;
    }
}
