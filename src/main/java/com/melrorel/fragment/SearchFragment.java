/*
 * Search screen that takes a query from a SearchView with a suggestion list, or from a search
 * button, and sends it to the search web service, with the device location added when the near-me
 * box is checked and a location is known. Results open a result page. An empty result offers to
 * create a thing to do from the query unless the companion hides that option. A guest who accepts
 * is sent to join first, with the query kept in queryAftrerLogin, and refresh uses that pending
 * query once the user is logged in. When the companion branding asks for a white background, the
 * search widgets are recoloured at creation.
 */
package com.melrorel.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;

import com.brews.sandiego.R;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.adapters.SearchViewSuggestionAdapter;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.SearchSuggestionJsonArray;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSSearch;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements WSSearch.WSSearchRespones {
    @Override
    public void refresh() {
        super.refresh();
        // Undoes the touch-mode focusability that is set before AddThingToDoFragment opens from
        // the empty-result dialog. container is null before the view exists and after
        // onDestroyView.
        if (container != null) {
            container.setFocusableInTouchMode(false);
        }
        // The pending query is used at most once: it opens AddThingToDoFragment only if the user
        // is now logged in, and it is cleared either way, so coming back still as a guest drops
        // it.
        if (queryAftrerLogin != null) {
            if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                addPage(AddThingToDoFragment.newInstance(queryAftrerLogin));
            }
            queryAftrerLogin = null;
        }
    }

    /**
     * Root of the inflated layout, kept so refresh and the dialog callback can change its focus
     * mode.
     */
    View container;
    SearchView queryView;
    // Query to add as a thing to do once the user has logged in
    String queryAftrerLogin = null;
    /**
     * Read each time a search is sent, to choose between a plain request and a location-based one.
     */
    AppCompatCheckBox search_near_me;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the null checks in refresh and in the dialog callback skip a destroyed view.
        container = null;
    }

    @Override
    public String getTitle(Resources resources) {
        return getString(R.string.t_search);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not applied and the
        // returned view is attached by the caller.
        View res = inflater.inflate(R.layout.search_fragment, null);
        queryView = res.findViewById(R.id.query);
        // The suggestion source supplies a cursor and a key array; a fresh
        // SearchViewSuggestionAdapter is built from them here and again after every submit.
        SearchSuggestionJsonArray adapter = new SearchSuggestionJsonArray(getContext());
        queryView.setSuggestionsAdapter(new SearchViewSuggestionAdapter(getActivity(), adapter.getCursor(), adapter.getKeyArray()));

        queryView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                CursorAdapter ca = queryView.getSuggestionsAdapter();
                Cursor cursor = (Cursor) ca.getItem(position);
                // Column 1 of the chosen row holds the text that goes into the query.
                String txt = cursor.getString(1);
                if (getView() != null)
                    ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Passing true submits the query, so clicking a suggestion runs onQueryTextSubmit
                // and therefore a search.
                queryView.setQuery(txt, true);
                queryView.clearFocus();
                // Returning false does not override SearchView's default suggestion handling.
                return false;
            }
        });

        queryView.setOnClickListener(v -> {
            // A click anywhere on the view expands it for typing, not only a click on its icon.
            queryView.setIconified(false);
        });

        queryView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (getView() != null)
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // The submitted query is handed to the suggestion source, and the adapter is
                // rebuilt from its updated cursor so the list reflects the new state.
                adapter.setJson(query);
                queryView.setSuggestionsAdapter(new SearchViewSuggestionAdapter(getActivity(), adapter.getCursor(), adapter.getKeyArray()));

                // search_near_me is assigned further down, but still during creation, so it is set
                // before any submit can happen.
                search(query, search_near_me.isChecked());

                queryView.clearFocus();
                // Returning false does not mark the submit as handled, so SearchView's own submit
                // handling still applies.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        search_near_me = res.findViewById(R.id.search_near_me);

        // Looked up by its companion field equal to Config.wsCompanion. With no record, or with
        // the white background off, the widgets keep their layout styling.
        BrandingCompanion brandingCompanion =  RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if(brandingCompanion != null && brandingCompanion.isUse_white_background()){
            Drawable background = ContextCompat.getDrawable(getActivity(), R.drawable.search_edit_text_bg);
            if (background != null) {
                // mutate() gives this view its own drawable state, so the colour filter does not
                // spread to other views that use the same resource.
                background = background.mutate();
                background.setColorFilter(getResources().getColor(R.color.bg_search_for_white_bg), PorterDuff.Mode.SRC_ATOP );
            }

            Drawable drawable = ContextCompat.getDrawable(getActivity(), com.melrorel.nationalparks.R.drawable.searchnew);
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP );
                AppCompatImageView searchIcon = res.findViewById(R.id.search_icon);
                searchIcon.setImageDrawable(drawable);
            }
            // Set even when the background drawable was missing, in which case the view is left
            // with no background.
            queryView.setBackground(background);
            TextView searchLabel = res.findViewById(R.id.label);
            searchLabel.setTextColor(getFirstColor());

            search_near_me.setTextColor(getFirstColor());
            Drawable button_bg = ContextCompat.getDrawable(getActivity(), R.drawable.social_check_button);
            if (button_bg != null) {
                button_bg = button_bg.mutate();
                button_bg.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP );
                search_near_me.setButtonDrawable(button_bg);
            }

            Button search = res.findViewById(R.id.search);
            search.setTextColor(getFirstColor());

            Drawable button_bg_search = ContextCompat.getDrawable(getActivity(), R.drawable.social_button_bg);
            if (button_bg_search != null) {
                button_bg_search = button_bg_search.mutate();
                button_bg_search.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP );
                res.findViewById(R.id.search).setBackground(button_bg_search);
            }
        }



        // Handled by onClick below, which searches with the current query.
        res.findViewById(R.id.search).setOnClickListener(this);
        // Stored before refresh() so that refresh's focus change reaches this view.
        SearchFragment.this.container = res;
        // Applies any pending query left by a login that started from an earlier view of this
        // fragment.
        refresh();
        // Tapping outside the search field removes its focus.
        res.setOnClickListener(v -> {
            if (queryView != null) {
                queryView.clearFocus();
            }
        });
        return res;
    }

    @Override
    public boolean setExtraSpace() {
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // The keyboard is hidden only for a non-empty query, but the search is sent even
                // when the query is empty.
                if (queryView.getQuery().length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (getView() != null)
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                search(queryView.getQuery().toString(), search_near_me.isChecked());
                // Returns so the base class never sees the search click. Other ids, including
                // filter_icon after its toast, fall through to super.onClick.
                return;
            case R.id.filter_icon:
                Toast.makeText(getActivity(), "Fiter icon", Toast.LENGTH_SHORT).show();
                break;
        }
        super.onClick(v);
    }

    private void search(String querystr, boolean nearme) {
        // Without a known location the near-me flag is ignored and the plain search runs, so a
        // checked box never blocks a search.
        Location location = FragmentHelper.getlocation(this);
        if (nearme && location != null) {
            // Longitude is passed before latitude for this WSSearch constructor. Both requests
            // pass the same screen label as their last argument.
            new WSSearch(getActivity(), querystr, location.getLongitude(), location.getLatitude(), this, "search.screen").async(FragmentHelper.getNewProgress(this));
        } else
            new WSSearch(getActivity(), querystr, this, "search.screen").async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public void responseWSSearch(ArrayList<DreamEntity> dreams) {
        // Dropped when the fragment is detached; otherwise handled on the main thread, since it
        // opens pages and dialogs.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                // A null list counts as no results, the same as an empty one.
                if (dreams != null && dreams.size() > 0) {
                    FragmentHelper.addPage(SearchFragment.this, SearchResultFragment.newInstance(dreams));
                } else {
                    // Login state is read once here. The dialog text and its confirm action both
                    // use this value, even if the state changes while the dialog is open.
                    boolean login = TBSession.getInstance(getActivity()).isLoggedIn();
                    CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
                    // Companions that hide the add-thing-to-do entry get an informational dialog
                    // without the offer.
                    if (companionDetailRealm != null && companionDetailRealm.isHide_add_t2d_on_main_menu()) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                        dialog
                                .setTitleText(getString(R.string.couldnt_find_anything))
                                .setContentText(getString(R.string.try_again))
                                .setConfirmText(getString(R.string.ok))
                                .show();
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                        dialog
                                .setTitleText(getString(R.string.couldnt_find_anything))
                                .setContentText(getString(R.string.do_you_want) + (login ? "" : "( " + getString(R.string.you_will_have_login) + ")"))
                                .setCancelText(getString(R.string.no))
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismiss();
                                    if (!login) {
                                        // Saved before going to the join page, so refresh can open
                                        // AddThingToDoFragment with it once the user comes back
                                        // logged in.
                                        queryAftrerLogin = queryView.getQuery().toString();
                                        addPage(JoinNowFragment.newInstance());
                                    } else if (queryView != null) {
                                        if (container != null) {
                                            // Made focusable in touch mode while the add page is
                                            // open; refresh turns this off again.
                                            container.setFocusableInTouchMode(true);
                                        }
                                        addPage(AddThingToDoFragment.newInstance(queryView.getQuery().toString()));
                                    }
                                })
                                .setConfirmText(getString(R.string.yes))
                                .show();
                    }
                }

            });
    }

    @Override
    public void responseWSSearchError() {
        // A failed request only shows a try-again-later dialog; the query and any pending query
        // are left as they are.
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                dialog.setContentText(getString(R.string.please_try_again_later))
                        .setTitleText(getString(R.string.request_failed)).show();
            });
    }
}
