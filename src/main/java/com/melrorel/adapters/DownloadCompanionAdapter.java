/*
 * Drives a RecyclerView that shows either a grid of app categories or a flat list of app rows
 * grouped under string headers, and it can filter that list by app name. Two pairs of lists hold
 * the state: data and dataCat are what is currently shown, while dataRefresh and dataRefreshCat
 * keep the unfiltered input set by refresh or refreshCat. showingCategory picks the mode used by
 * getItemCount, getItemViewType and onCreateViewHolder. The filter switches to list mode while a
 * query is active and restores originalShowingCategory when the query is cleared. Each clickable
 * view is tagged with its entity and wired to the one shared click listener, which tells rows
 * apart by that tag.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.squareup.picasso.Picasso;
import com.melrorel.component.ShakyButton;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.entities.TBAppsCategoryEntity;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

public class DownloadCompanionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * List bound to rows in list mode: String entries become headers and TBAppEntity entries
     * become app rows.
     */
    private   ArrayList<Object> data = new ArrayList<>();
    /**
     * Unfiltered source that the filter searches, and that it restores when the query is emptied.
     */
    private   ArrayList<Object> dataRefresh = new ArrayList<>();
    /**
     * Categories bound in category mode, read by position in onBindViewHolder.
     */
    private ArrayList<TBAppsCategoryEntity> dataCat;
    /**
     * Unfiltered categories, restored when the query is emptied in category mode.
     */
    private ArrayList<TBAppsCategoryEntity> dataRefreshCat;
    private Context mContext;

    private View.OnClickListener clickListener;
    /**
     * Current mode; when true, only category cells from dataCat are counted and bound, and data is
     * ignored.
     */
    private boolean showingCategory=false;
    /**
     * Mode to return to once the filter query becomes empty.
     */
    private boolean originalShowingCategory=false;
    /**
     * Selects the category styling with a white image background, black text and empty-count
     * messages, instead of loading a group image.
     */
    private boolean initPage=false;

    /**
     * The shown and unfiltered lists become the same instance, so a later filter starts from this
     * input; the display mode is left as it was.
     */
    public void refreshCat(ArrayList<TBAppsCategoryEntity> dataCat,ArrayList<Object> data) {

        if(this.data==null){
            this.data=new ArrayList<>();
        }

        if(dataRefresh==null){
            dataRefresh=new ArrayList<>();
        }

        this.data=data;
        this.dataRefresh=data;

        if(this.data==null){
            this.data=new ArrayList<>();
        }

        if(dataRefresh==null){
            dataRefresh=new ArrayList<>();
        }

        this.dataCat=dataCat;
        dataRefreshCat=dataCat;

        notifyDataSetChanged();

    }

    /**
     * Forces list mode for both the current and the restored mode, so clearing a filter later
     * returns to app rows rather than categories.
     */
    public void refresh(ArrayList<Object> data) {
        if(this.data==null){
            this.data=new ArrayList<>();
        }

        if(dataRefresh==null){
            dataRefresh=new ArrayList<>();
        }
        this.data=data;
        this.showingCategory=false;
        this.originalShowingCategory=false;
        this.dataRefresh=data;
        notifyDataSetChanged();

    }

    /**
     * Sets the downloading flag on every app in dataRefresh whose code matches case-insensitively.
     * Filtered lists hold the same entity objects, so the change also shows while a query is
     * active.
     */
    public void  refreshSingleElement(String code,boolean downloading){
        for(int i=0;i<dataRefresh.size();i++){
            if(dataRefresh.get(i) instanceof TBAppEntity) {
                TBAppEntity sb=(TBAppEntity)dataRefresh.get(i);
                if (((TBAppEntity) dataRefresh.get(i)).getCode().equalsIgnoreCase(code)) {
                    ((TBAppEntity) dataRefresh.get(i)).setDownloading(downloading);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holder for a category cell; the click view gets the shared listener once here, and its tag
     * is set on each bind.
     */
    public  class CellViewHolder extends RecyclerView.ViewHolder {


        private TextView name, count;
        private AppCompatImageView image;
        private View click;
        private View alpha;

        public CellViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.cat_name);
            count = (TextView) itemView.findViewById(R.id.cat_count);
            image = (AppCompatImageView) itemView.findViewById(R.id.image);
            alpha = itemView.findViewById(R.id.alpha);
            this.click = itemView.findViewById(R.id.click);
            click.setOnClickListener(clickListener);

        }

        /**
         * Fills the cell from one category, so a count of 3 shows "3 Apps", with noimage160 as the
         * placeholder while Picasso loads the group image.
         */
        void bind(TBAppsCategoryEntity cat) {
            name.setText(cat != null ? cat.getGroupName() : "");
            count.setText(cat.getCount() + " Apps");

            Picasso.get().load(cat.getGroupaImageUrl()).placeholder(mContext.getResources().getDrawable(com.melrorel.nationalparks.R.drawable.noimage160)).into(image);

            itemView.setTag(cat);
        }
    }

    /**
     * Starts in the given mode and also keeps that mode as the one restored after filtering.
     */
    public DownloadCompanionAdapter(Context mContext, View.OnClickListener clickListener,boolean showingCategory) {
        this.mContext = mContext;
        this.clickListener = clickListener;
        this.showingCategory=showingCategory;
        this.originalShowingCategory=showingCategory;
        data = new ArrayList<>();
    }

    /**
     * initPage chooses the category cell styling used in onBindViewHolder.
     */
    public DownloadCompanionAdapter(Context mContext, View.OnClickListener clickListener,boolean showingCategory,boolean initPage) {
        this.mContext = mContext;
        this.clickListener = clickListener;
        this.showingCategory=showingCategory;
        this.originalShowingCategory=showingCategory;
        this.initPage=initPage;
        data = new ArrayList<>();
    }

    /**
     * Uses the given list directly as data in list mode; dataRefresh stays an empty list until
     * refresh or refreshCat runs, so a non-empty query before then produces no rows.
     */
    public DownloadCompanionAdapter(Context mContext, ArrayList<Object> companions, View.OnClickListener clickListener) {
        this.mContext = mContext;
        if(this.data==null){
            this.data=new ArrayList<>();
        }
        this.data = companions;
        this.clickListener = clickListener;
    }

    /**
     * In category mode every holder is a category cell, whatever the view type; otherwise type 1
     * is an app row and type 0 a header, matching getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(showingCategory){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_app_cat_item, parent, false);
            return new CellViewHolder(view);
        }else {
            if (viewType == 1) {// Inflating recycle view item layout

                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.companion_item_download, parent, false);
                return new RowViewHolder(itemView);
            } else if (viewType == 0) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_apps_header, parent, false);

                return new HeaderViewHolder(view);
            }
        }


        return null;
    }


    /**
     * Header row holder that shows a category name taken from a String entry in data.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (AppCompatTextView) itemView.findViewById(R.id.header);

        }

        public void bind(String text) {
            textView.setText(text);
        }
    }

    /**
     * Resolves the brand colour from the stored branding record of the current companion: the
     * white-background text colour first, then the main colour, then the first_color resource, and
     * 0 when there is no context. Stored values lack the leading '#', so "1A2B3C" becomes
     * "#1A2B3C"; a string that parseColor cannot read makes it throw IllegalArgumentException.
     */
    protected int getFirstColor(){
      BrandingCompanion brandingCompanion= RealmManager.getSingleObject("companion", Config.wsCompanion,BrandingCompanion.class);
        if(brandingCompanion != null && brandingCompanion.getWhite_background_text_color_hex()!=null && brandingCompanion.getWhite_background_text_color_hex().length()>0){
            return  Color.parseColor("#"+brandingCompanion.getWhite_background_text_color_hex());

        }
        else if(brandingCompanion != null && brandingCompanion.getMain_color()!=null && brandingCompanion.getMain_color().length()>0){
            return  Color.parseColor("#"+brandingCompanion.getMain_color());
        }

        else{
            if(mContext!=null)
                return    ContextCompat.getColor(mContext, R.color.first_color);
        }
        return 0;
    }

    /**
     * App rows get their label, icon and button states; headers get a String; category cells read
     * dataCat at the same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RowViewHolder) {
            RowViewHolder drawingViewHolder = (RowViewHolder) holder;
            TBAppEntity companionEntity = ((TBAppEntity) data.get(position));
            drawingViewHolder.textView.setText(companionEntity.getName());
            // placholder, image url to load,
            if(companionEntity.getIcon()!=null) {

                Picasso.get().load(companionEntity.getIcon()).placeholder(com.melrorel.nationalparks.R.drawable.noimage160).into(drawingViewHolder.imageView);

            }
            else{
                // Cancels any pending Picasso load, so an image meant for the item this holder
                // showed before cannot land on it after recycling.
                Picasso.get().cancelRequest(drawingViewHolder.imageView);
                drawingViewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(com.melrorel.nationalparks.R.drawable.noimage160));
            }

            // The tags let the shared listener know which app a button belongs to.
            drawingViewHolder.add.setTag(data.get(position));
            drawingViewHolder.add.setOnClickListener(clickListener);

            drawingViewHolder.gotostore.setOnClickListener(clickListener);
            drawingViewHolder.gotostore.setTag(data.get(position));
            // Holders are reused, so visibility is reset to a default state before the branches
            // below adjust it.
            drawingViewHolder.gotostore.setVisibility(View.GONE);
            drawingViewHolder.add.setVisibility(View.VISIBLE);

            // The third-party path needs a non-empty package name and store url. It shows one
            // button, labelled go to app when the package is installed and go to store otherwise,
            // and hides the add, remove and downloading views.
            if(companionEntity.isThirdApp() && companionEntity.getThirdPartApp()!=null && companionEntity.getThirdPartApp().getThird_party_droid_scheme_name()!=null && companionEntity.getThirdPartApp().getThird_party_droid_scheme_name().length()>0 && companionEntity.getThirdPartApp().getDroid_store_url()!=null && companionEntity.getThirdPartApp().getDroid_store_url().length()>0){
                if(appInstalledOrNot(companionEntity.getThirdPartApp().getThird_party_droid_scheme_name())){
                    drawingViewHolder.gotostore.setVisibility(View.VISIBLE);
                    drawingViewHolder.gotostore.setText(R.string.go_to_app);
                }
                else {
                    drawingViewHolder.gotostore.setVisibility(View.VISIBLE);
                    drawingViewHolder.gotostore.setText(R.string.go_to_store);
                }
                drawingViewHolder.add.setVisibility(View.GONE);
                drawingViewHolder.remove.setVisibility(View.GONE);
                drawingViewHolder.downloading.setVisibility(View.GONE);

            }
          else { if (RealmManager.getSingleObject("code", companionEntity.getCode(), CompanionDetailRealm.class) != null) {
                if (companionEntity.getCode().equalsIgnoreCase(Config.wsCompanion)) {
                    drawingViewHolder.add.setVisibility(View.GONE);
                    drawingViewHolder.downloading.setVisibility(View.GONE);
                    drawingViewHolder.remove.setVisibility(View.GONE);
                } else {
                    drawingViewHolder.remove.setVisibility(View.VISIBLE);
                    drawingViewHolder.remove.setTag(data.get(position));
                    drawingViewHolder.remove.setOnClickListener(clickListener);
                    drawingViewHolder.downloading.setVisibility(View.GONE);
                    drawingViewHolder.add.fromProgress(false);
                    drawingViewHolder.add.setText(R.string.open_app);
                }

            } else if (companionEntity.isDownloading()) {
                drawingViewHolder.remove.setVisibility(View.GONE);
                drawingViewHolder.downloading.setVisibility(View.VISIBLE);
                drawingViewHolder.add.toProgress();
            } else {
                drawingViewHolder.add.setText(R.string.add);
                drawingViewHolder.downloading.setVisibility(View.GONE);
                drawingViewHolder.remove.setVisibility(View.GONE);
            }
          }
            // This code never shows remove or downloading, whichever branch ran above.
            if("brewsandiego".equalsIgnoreCase(companionEntity.getCode())){

                drawingViewHolder.remove.setVisibility(View.GONE);
                drawingViewHolder.downloading.setVisibility(View.GONE);

            }

        } else if (holder instanceof HeaderViewHolder) {
            LLog.INSTANCE.e("onBindViewHolder","HeaderViewHolder");


            ((HeaderViewHolder) holder).bind((String) data.get(position));

        } else  if (holder instanceof CellViewHolder) {
            LLog.INSTANCE.e("onBindViewHolder","CellViewHolder");
            // initPage styling: white image background, hidden alpha overlay, black text. A
            // positive count reads like "5 Apps"; zero reads "No apps near you" for the nearby
            // group id and "No apps available" otherwise. No group image is loaded on this path.
            if(initPage){
                ((CellViewHolder) holder).image.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                TBAppsCategoryEntity ent = dataCat.get(position);
               ((CellViewHolder) holder).alpha.setVisibility(View.GONE);

                ((CellViewHolder) holder).name.setText(ent != null ? ent.getGroupName() : "");
                ((CellViewHolder) holder).count.setTextColor(mContext.getResources().getColor(R.color.black));
                ((CellViewHolder) holder).name.setTextColor(mContext.getResources().getColor(R.color.black));

                if(ent.getCount()>0) {

                    ((CellViewHolder) holder).count.setText(ent.getCount() + " Apps");
                }
                else{
                    if(ent.getGroupId()==R.id.nearby_apps_id) {
                        ((CellViewHolder) holder).count.setText("No apps near you");
                    }
                    else {
                        ((CellViewHolder) holder).count.setText("No apps available");
                    }
                }


                ((CellViewHolder) holder).click.setTag(ent);

            }
            else{
                // Default category cell: name, count, and the group image with noimage160 as the
                // placeholder.
                TBAppsCategoryEntity ent = dataCat.get(position);
                ((CellViewHolder) holder).name.setText(ent != null ? ent.getGroupName() : "");
                ((CellViewHolder) holder).count.setText(ent.getCount() + " Apps");
                ((CellViewHolder) holder).click.setTag(ent);
                Picasso.get().load(ent.getGroupaImageUrl()).placeholder(mContext.getResources().getDrawable(com.melrorel.nationalparks.R.drawable.noimage160)).into(((CellViewHolder) holder).image);
            }


        }
    }

    /**
     * Category mode returns 2 for every position; list mode returns 0 for String headers and 1 for
     * apps, and anything else falls back to the default type.
     */
    @Override
    public int getItemViewType(int position) {
        if(showingCategory){
            if(dataCat!=null ){
                return 2;
            }
        }
        else {
            if (data != null && data.get(position) != null) {

                if (data.get(position) instanceof String) {
                    return 0;
                } else if (data.get(position) instanceof TBAppEntity) {
                    return 1;
                }
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * The count follows the active mode and is 0 when that mode's list is null.
     */
    @Override
    public int getItemCount() {
        if(showingCategory){
            return dataCat != null ? dataCat.size() : 0;
        }
        else{
            return data != null ? data.size() : 0;
        }

    }


    /**
     * Creates a new Filter on each call; performFiltering runs off the main thread and
     * publishResults runs on it, and only publishResults writes the adapter fields.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching ignores case: both the query and each app name are lowercased before
                // the contains test.
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                boolean showCat;
                // An empty query restores the unfiltered list for the original mode; any text
                // forces list mode with headers.
                if(filterString.length()==0){
                    showCat=originalShowingCategory;
                }else{
                    showCat=false;
                }

                LLog.INSTANCE.e("filterstring",filterString);

                if(filterString.length()==0){
                    showCat=originalShowingCategory;
                    if(showCat){
                        results.values = dataRefreshCat;
                        results.count = dataRefreshCat.size();
                    }else{
                        results.values = dataRefresh;
                        results.count = dataRefresh.size();
                    }

                    return results;

                }
                final ArrayList<Object> nlist = new ArrayList<>();

                // Builds a grouped result from the matches. The first match of each category name
                // adds that name as a header, followed by the app. Later matches in a category
                // that is already present are inserted after the last app of that category. For
                // example, matches A(cat X), B(cat Y), C(cat X) give [X, A, C, Y, B].
                for (int ii = 0; ii < dataRefresh.size(); ii++) {

                    // Only app entries are searched; header strings in dataRefresh are skipped,
                    // and new headers are built for the matches.
                    if (dataRefresh.get(ii) instanceof TBAppEntity ) {

                        TBAppEntity sb = (TBAppEntity) dataRefresh.get(ii);
                        String filterableString = sb.getName();

                        LLog.INSTANCE.e("sb",filterableString);
                        if (filterableString.toLowerCase().contains(filterString)) {
                            if(nlist.size()==0){
                                nlist.add(sb.getCategoryEntity().getGroupName());
                                nlist.add(sb);
                                LLog.INSTANCE.e("gre1",sb.getGroup());

                            }else if (nlist.size()>=2) {
                                boolean found=false;
                                int pos=-1;
                                // The loop runs to the end, so pos holds the last app of the same
                                // group, compared case-insensitively; an app whose group name is
                                // null never matches and gets its own header.
                                for (int i = 0; i < nlist.size(); i++) {
                                    if (nlist.get(i) instanceof TBAppEntity) {
                                        if (sb.getCategoryEntity().getGroupName() != null && ((TBAppEntity) nlist.get(i)).getCategoryEntity().getGroupName() != null && sb.getCategoryEntity().getGroupName().equalsIgnoreCase(((TBAppEntity) nlist.get(i)).getCategoryEntity().getGroupName())) {
                                            pos=i;
                                            found=true;
                                        }

                                    }
                                }
                                if(found){
                                    nlist.add(pos+1, sb);
                                }else{
                                    nlist.add(sb.getCategoryEntity().getGroupName());
                                    LLog.INSTANCE.e("gre",sb.getCategoryEntity().getGroupName());
                                    nlist.add(sb);
                                }
                            }

                        }
                    }
                }

                results.values = nlist;
                results.count = nlist.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                String filterString = constraint.toString().toLowerCase();
                if(filterString.length()==0){
                    showingCategory=originalShowingCategory;
                }else{
                    showingCategory=false;
                }
                LLog.INSTANCE.e("filterstring",filterString);


                if(filterString.length()==0){
                    showingCategory=originalShowingCategory;
                    if(showingCategory){
                        results.values = dataRefreshCat;
                        results.count = dataRefreshCat.size();
                        dataCat = (ArrayList<TBAppsCategoryEntity>) results.values;

                    }else{
                        results.values = dataRefresh;
                        results.count = dataRefresh.size();
                        data = (ArrayList<Object>) results.values;

                    }
                }else {
                    data = (ArrayList<Object>) results.values;
                }
                notifyDataSetChanged();


            }
        };

        return filter;
    }



    /**
     * App row holder; brand colours are applied once when the holder is created, not on each bind.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {


        private ShakyButton add;
        private TypefacedTextView textView;
        private AppCompatImageView imageView;
        private AppCompatTextView remove;
        private AppCompatTextView downloading;
        private AppCompatTextView gotostore;

        public RowViewHolder(View itemView) {
            super(itemView);

            add = (ShakyButton) itemView.findViewById(R.id.add);
            remove = (AppCompatTextView) itemView.findViewById(R.id.remove);

            textView = (TypefacedTextView) itemView.findViewById(R.id.name);

            imageView = (AppCompatImageView) itemView.findViewById(R.id.image);
            downloading = (AppCompatTextView) itemView.findViewById(R.id.downloading);
            gotostore = (AppCompatTextView) itemView.findViewById(R.id.go_to_store);

            BrandingCompanion brandingCompanion= RealmManager.getSingleObject("companion", Config.wsCompanion,BrandingCompanion.class);
            // One tinted drawable instance is the background for both remove and go-to-store;
            // getFirstColor repeats its branding lookup on each of its four calls.
            Drawable drRem= mContext.getResources().getDrawable(R.drawable.rounded_button_app);
            drRem.setColorFilter(new PorterDuffColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP));

            remove.setBackgroundDrawable(drRem);
            add.setTextColor(getFirstColor());
            remove.setTextColor(getFirstColor());
            gotostore.setTextColor(getFirstColor());
            gotostore.setBackgroundDrawable(drRem);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.first_color));



        }
    }

    /**
     * Treats the string as a package name: getPackageInfo throws NameNotFoundException when no
     * such package is installed, which yields false; without a context the answer is also false.
     */
    private boolean appInstalledOrNot(String uri) {
        if(mContext==null) return false;
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            PackageInfo info = pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


}
