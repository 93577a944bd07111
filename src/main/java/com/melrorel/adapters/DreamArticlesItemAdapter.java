/*
 * Holds one article row in a RecyclerView. The constructor looks up the author, date and comment
 * views once. bind then fills them for each article, wires the shared click listener to the main
 * content view and tags that view with the article. The author line is the article name rendered
 * from HTML, with a bold typeface span over it.
 */
package com.melrorel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.entities.realm.ArticleRealmModel;
import com.melrorel.utils.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DreamArticlesItemAdapter extends RecyclerView.ViewHolder {
    private View mainview;
    private Context mContext;

    private AppCompatTextView author;
    private TextView data;
    private TextView comment;

    public DreamArticlesItemAdapter(View itemView, Context context) {
        super(itemView);

        mContext = context;

        comment = (TextView) itemView.findViewById(R.id.comment);
        author = (AppCompatTextView) itemView.findViewById(R.id.author);
        data = (TextView) itemView.findViewById(R.id.data);

        mainview = itemView.findViewById(R.id.main_content);
    }

    public void bind(ArticleRealmModel article,
                     Context context,
                     View.OnClickListener onClick) {

        ResourcesCompat.getFont(context, R.font.opensans_regular);
        Typeface boldTypeface = ResourcesCompat.getFont(context, R.font.opensans_bold);

        mainview.setOnClickListener(onClick);
        mainview.setTag(article);

        // Same date pattern and locale as the article rows in the list-based article adapter.
        SimpleDateFormat formatter   = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        Date             fdate       = new Date(article.getDate());
        String           dateText    = formatter.format(fdate);

        // Uses the length of the rendered text, not the raw HTML: "A &amp; B" gives 5, not 9, so
        // the spans line up with what is displayed.
        int              boldTxtLen  = article.getName() == null ? 0 : Html.fromHtml(article.getName()).length();

        SpannableString authorTxt    = new SpannableString(article.getName() == null ? "" : Html.fromHtml(article.getName()));
                        // The colour span runs from the end of the name to the end of the text.
                        // The bold span covers the whole rendered name and is inclusive at its
                        // end, so text inserted there would also be bold.
                        authorTxt.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.dream_review_date)), boldTxtLen, authorTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        authorTxt.setSpan(new CustomTypefaceSpan("", boldTypeface), 0, boldTxtLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        author.setText(authorTxt);
        data.setText(dateText);
        comment.setText(article.getDescription() != null ? Html.fromHtml(article.getDescription()) : "");
    }
}
