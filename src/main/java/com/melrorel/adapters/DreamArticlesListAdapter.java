/*
 * Connects a list of articles to a RecyclerView. Each holder is inflated from the article item
 * layout and then bound with the article at its position, the stored context and one shared click
 * listener. The list is supplied through refresh and counts as empty until then.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ArticleRealmModel;

import java.util.ArrayList;

public class DreamArticlesListAdapter extends RecyclerView.Adapter<DreamArticlesItemAdapter> {

    private Context                         mContext;
    private View.OnClickListener            singleItemClickListener;
    private ArrayList<ArticleRealmModel>    articleRealmModelsArray;

    public DreamArticlesListAdapter(Context context, View.OnClickListener singleItemClickListener) {
        mContext                = context;
        this.singleItemClickListener = singleItemClickListener;
    }

    /**
     * Keeps the caller's list by reference, replacing any earlier one; it sends no change
     * notification itself.
     */
    public void refresh(ArrayList<ArticleRealmModel> articleRealmModelsArray) {
        if (this.articleRealmModelsArray == null) {
            this.articleRealmModelsArray = new ArrayList<>();
        }
        this.articleRealmModelsArray = articleRealmModelsArray;
    }

    @NonNull
    @Override
    public DreamArticlesItemAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent to get its layout params but not attached, because the
        // RecyclerView attaches item views itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dream_articles_list_item, parent, false);
        return new DreamArticlesItemAdapter(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull DreamArticlesItemAdapter holder, int position) {
        holder.bind(this.articleRealmModelsArray.get(position), mContext, singleItemClickListener);
    }

    @Override
    public int getItemCount() {
        return articleRealmModelsArray != null ? articleRealmModelsArray.size() : 0;
    }

}
