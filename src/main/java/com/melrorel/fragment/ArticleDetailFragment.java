/*
 * Shows one stored article, found by the "article_id" argument: its title, an author-and-date
 * line, and its HTML body with tappable links. A missing argument or article leaves the layout
 * unfilled.
 */
package com.melrorel.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ArticleRealmModel;
import com.melrorel.utils.RealmManager;

/** One article (blog post) of a dream or of the latest-articles list, read from Realm by "article_id". */
public class ArticleDetailFragment extends BaseFragment {
    private ArticleRealmModel article;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            article = RealmManager.getSingleObject(getArguments().getInt("article_id", -1), ArticleRealmModel.class);
    }

    @Override
    public String getTitle(Resources resources) {
        return resources.getString(R.string.screens_article);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_detail, container, false);
        if (article == null) return v;
        ((TextView) v.findViewById(R.id.name)).setText(article.getName());
        // The author gets a " · " separator only when it is non-empty, and the date is shown only
        // when it is above 0. With no author but a date, the line is just the date; with neither,
        // it is empty.
        String by = article.getAuthor_name() != null && article.getAuthor_name().length() > 0 ? article.getAuthor_name() + " · " : "";
        ((TextView) v.findViewById(R.id.date)).setText(by + (article.getDate() > 0 ? DateFormat.getMediumDateFormat(getActivity()).format(article.getDate()) : ""));
        TextView desc = v.findViewById(R.id.description);
        if (article.getDescription() != null) desc.setText(convertToHTML(article.getDescription()));
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }
}
