package com.melrorel.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.brews.sandiego.R;
import com.melrorel.activity.MainActivity;
import com.melrorel.config.Config;
import com.melrorel.entities.WhatsNewPopupEntity;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.RealmManager;

public class WhatsNewFragment extends BaseFragment implements View.OnClickListener {

    private AppCompatImageView logo;
    private AppCompatTextView label;
    private AppCompatTextView text;
    private AppCompatTextView buttonContinue;
    private AppCompatTextView buttonGoTo;

    private WhatsNewPopupEntity entity;

    public static WhatsNewFragment newInstance() {
        return new WhatsNewFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.whatsnew_fragment, container, false);

        // Removing the extra means later reads of the same activity intent no longer see the
        // whats_new_popup flag.
        if (getActivity().getIntent()!=null) {
            if (getActivity().getIntent().hasExtra("whats_new_popup")) {
                getActivity().getIntent().removeExtra("whats_new_popup");
            }
        }

        // The fixed value is written under popup_version_to_show in the private preferences file;
        // commit() below writes it synchronously, before the view is returned.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE).edit();
        editor.putString("popup_version_to_show", "5.33");

        logo = v.findViewById(R.id.logo);
        editor.commit();


        logo.setColorFilter(getFirstColor());
        label = v.findViewById(R.id.header);
        text = v.findViewById(R.id.text);

        buttonContinue = v.findViewById(R.id.button_continue);
        buttonContinue.setOnClickListener(this);
        buttonGoTo = v.findViewById(R.id.button_go_to_app);
        buttonGoTo.setOnClickListener(this);

        // Returns null when no record with key 1 is stored; the layout's default texts and button
        // visibility are then left as they are.
        entity = RealmManager.getSingleObject(1, WhatsNewPopupEntity.class);

        if (entity!=null) {
            setData();
        }

       return v;
    }

    private void setData() {
        // Title and message replace the layout text only when they are non-null and non-empty.
        if (entity.getTitle()!=null && entity.getTitle().length()>0) {
            label.setText(entity.getTitle());
        }
        if (entity.getMessage()!=null && entity.getMessage().length()>0) {
            setTextViewHTML(getContext(), this, text, entity.getMessage());
        }


        // The go-to button needs the redirect flag plus a non-empty companion bundle and store
        // URL, the two values onClick reads. The continue visibility set here is overridden just
        // below, so isDisplay_continue_button alone decides it: with redirect and display_continue
        // both true, both buttons show.
        if (entity.isRedirect_to_main_app() && entity.getCompanion()!=null && entity.getCompanion().getBundle()!=null && entity.getCompanion().getBundle().length()>0 && entity.getCompanion().getGoogleStoreUrl() != null && entity.getCompanion().getGoogleStoreUrl().length()>0) {
            buttonGoTo.setVisibility(View.VISIBLE);
            buttonContinue.setVisibility(View.GONE);
        } else {
            buttonGoTo.setVisibility(View.GONE);

        }
        if (entity.isDisplay_continue_button()) {
            buttonContinue.setVisibility(View.VISIBLE);
        } else {
            buttonContinue.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // This branch reads entity.getCompanion() without null checks; setData makes the button
        // visible only after checking those values.
        if (view.getId()==R.id.button_go_to_app) {
            if (appInstalledOrNot(entity.getCompanion().getBundle())) {
                try {
                    // Any exception here, including one from a null launch intent, is swallowed
                    // and nothing opens.
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(entity.getCompanion().getBundle());
                    Bundle bundle = new Bundle();
                    // The launched app receives Config.wsCompanion under the open_app_redirect_to
                    // extra.
                    intent.putExtra("open_app_redirect_to", Config.wsCompanion);
                    startActivity(intent);
                } catch (Exception e) {

                }

            } else {
                try {
                    // When the companion app is not installed, its store URL opens through
                    // ACTION_VIEW; a missing handler is ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(entity.getCompanion().getGoogleStoreUrl())));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        } else if (view.getId()==R.id.button_continue) {
            // Continue does nothing unless the fragment is hosted by MainActivity.
            if (getActivity()!=null && getActivity() instanceof MainActivity) {
                ((MainActivity)getActivity()).startFragmentSequence();
            }
        }

    }

    /**
     * Empty title, no top padding, extra space and no menu button configure how the host lays out
     * this screen.
     */
    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    /**
     * Parses the HTML, copies it into a SpannableStringBuilder so spans can be swapped, replaces
     * each URLSpan with a custom ClickableSpan, and sets LinkMovementMethod so taps reach those
     * spans.
     */
    private void setTextViewHTML(Context context, Fragment fragment, AppCompatTextView text, String html)
    {
        if (html!=null) {
            CharSequence sequence = Html.fromHtml(new StringBuilder(html).toString());
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            int length = sequence.length();
                URLSpan[] urls = strBuilder.getSpans(0, length, URLSpan.class);


            // getSpans returned an array copy, so removing spans inside makeLinkClickable does not
            // disturb this loop.
            for (final URLSpan span : urls) {
                LLog.INSTANCE.e("url",span.getURL() );
                    makeLinkClickable(context, fragment, strBuilder, span);
                }

            text.setText(strBuilder);
            text.setMovementMethod(new LinkMovementMethod());
        }
    }

    // Replaces a URL span with one that opens in-app pages for melrorel:// links
    private void makeLinkClickable(Context context, Fragment fragment, SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // Range and flags are read before the original span is removed so the replacement covers
        // exactly the same text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                LLog.INSTANCE.e("click","click");
                if (context!=null) {
                    if (span.getURL().contains("melrorel://dream/")) {
                        String oldString = span.getURL();
                        String[] steps = oldString.split("melrorel://dream/");
                        // When nothing follows the prefix, the split yields fewer than two parts
                        // and the single empty string becomes id 0, which opens nothing.
                        String[] idArg = steps.length > 1 ? steps[1].split("\\?") : new String[]{""};
                        for (int j=0; j<idArg.length;j++) {
                            LLog.INSTANCE.e("steps", j + " " + idArg[j] + " aa");
                        }
                        if (idArg[0]!=null) {
                            int id = parseId(idArg[0]);
                            if (id>0 && idArg.length>1) {
                                // A query containing neither isLimited=false nor isLimited=true
                                // opens no page.
                                if (idArg[1].contains("isLimited=false")) {
                                    FragmentHelper.addPage(context, NewDreamFragment.newInstance(id));
                                } else if (idArg[1].contains("isLimited=true")) {
                                    FragmentHelper.addPage(context, LimitedFeaturesDreamPageFragment.newInstance(id));
                                }
                            }
                        }
                    } else if (span.getURL().contains("melrorel://news/")) {
                        String oldString = span.getURL();
                        String[] steps = oldString.split("melrorel://news/");
                        String[] idArg = steps.length > 1 ? steps[1].split("\\?") : new String[]{""};
                        if (idArg[0]!=null) {
                            int id = parseId(idArg[0]);
                            if (id>0) {
                                FragmentHelper.addPage(context, NewsFragment.newInstance(id));
                            }
                        }
                    } else if (span.getURL().contains("melrorel://event/")) {
                        String oldString = span.getURL();
                        String[] steps = oldString.split("melrorel://event/");
                        String[] idArg = steps.length > 1 ? steps[1].split("\\?") : new String[]{""};
                        if (idArg[0]!=null) {
                            int id = parseId(idArg[0]);
                            if (id>0) {
                                // The event page also receives this fragment.
                                FragmentHelper.addPage(context, EventDetailFragment.newInstance(id, fragment));
                            }
                        }
                    }
                    else if (span.getURL().contains("melrorel://package/")) {
                        String oldString = span.getURL();
                        String[] steps = oldString.split("melrorel://package/");
                        String[] idArg = steps.length > 1 ? steps[1].split("\\?") : new String[]{""};
                        if (idArg[0]!=null) {
                            int id = parseId(idArg[0]);
                            if (id>0) {
                                FragmentHelper.addPage(context, PackageFragment.newInstance(id));
                            }
                        }
                    }
                    else {
                        LLog.INSTANCE.e("urlclick",span.getURL() );
                        // Links outside the four in-app prefixes go to the system ACTION_VIEW
                        // handler; a missing handler is ignored.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {

                        }
                    }
                }
            }
        };
        // Removing the original URLSpan leaves the custom span as the only click target on that
        // text.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Non-numeric input returns 0, which every caller rejects with its id > 0 test; "abc" gives 0
     * and "-3" gives -3, both rejected.
     */
    private static int parseId(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
