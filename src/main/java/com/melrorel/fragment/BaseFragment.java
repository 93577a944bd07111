/*
 * Wraps each subclass's content view in a shared layout with a top navigation bar. It styles that
 * bar from branding records read through RealmManager, and builds optional extra bar buttons, a
 * pop-up button menu and a floating action button menu from id arrays that the subclass returns.
 * onCreateView inflates the frame and asks createContentView for the content; setTopBar then sets
 * up the bar, the extra buttons and the FAB menu in that order, so flags such as transparentBg,
 * isMainPage and forceMenuNavbarIcon must be set before the view is created. Navigation, menu,
 * keyboard and location helpers forward to the hosting MainActivity and do nothing under any other
 * activity. It also decides when to show a once-a-day weather banner, caches downloaded images in
 * Realm on a background pool, and routes deep links tapped in its views.
 */
package com.melrorel.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.brews.sandiego.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;
import com.melrorel.activity.BaseActivity;
import com.melrorel.activity.MainActivity;
import com.melrorel.activity.MyApplication;
import com.melrorel.component.CustomFloatingActionButton;
import com.melrorel.component.FilterPopUpWindow;
import com.melrorel.component.MyCustomImageView;
import com.melrorel.component.NavbarButtons;
import com.melrorel.component.SlidingLayout;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.config.Companions;
import com.melrorel.config.Config;
import com.melrorel.entities.BrandingCompanion;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.realm_online.ImageByte;
import com.melrorel.fragment.armap.MapOfArFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.homescreen.HomeScreen;
import com.melrorel.fragment.jointoapp.ForgotPasswordFragment;
import com.melrorel.fragment.jointoapp.JoinNowFragment;
import com.melrorel.fragment.jointoapp.SignInFragment;
import com.melrorel.fragment.jointoapp.SignUpFragment;
import com.melrorel.fragment.newview.MapWithListFragment;
import com.melrorel.utils.LLog;
import com.melrorel.utils.OfflineUtils;
import com.melrorel.utils.RealmManager;
import com.melrorel.utils.TBSession;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import needle.Needle;

/**
 * Subclasses supply createContentView and may override the hook methods near the end (button id
 * arrays, title, back and menu visibility) to shape the bar. The onClick here is empty, and every
 * generated button, label and row registers this fragment as its listener, so those clicks reach a
 * subclass's override.
 */
public abstract class BaseFragment extends Fragment implements FragmentInterface, View.OnClickListener {

    private static final String TAG = "BASE_FRAGMENT";

    /**
     * Root of the inflated base_fragment layout, assigned in onCreateView. The bar, FAB and
     * weather helpers all look views up in it, so they need the view to have been created first.
     */
    protected View rootView;
    /**
     * Pop-up created on the first tap of the menu-mode trigger view and reused after that to
     * toggle; openMenu dismisses it.
     */
    protected FilterPopUpWindow bubble;
    /**
     * When true, the extra bar buttons always go into the pop-up menu, even when there are fewer
     * than three of them.
     */
    protected boolean forceMenuNavbarIcon;
    /**
     * Holds whatever prepareExtraNavBarView or prepareDreamStatusNavbar built last: either the
     * horizontal button row inside the bar or the menu-mode trigger view added to the root.
     * findExtraNavbarButton searches inside it.
     */
    protected View extrabuttonContainer;
    private View navBar;

    /**
     * Selects the menu icon (true) or the back icon (false) in setTopBar. It is read only while
     * the view is being created.
     */
    private boolean isMainPage = true;
    /**
     * Snapshot of OfflineUtils.isOffline taken in onCreateView and not refreshed afterwards.
     */
    private boolean isOffline = false;
    /**
     * Blocks the switch to pop-up menu mode at three or more buttons, unless forceMenuNavbarIcon
     * is set.
     */
    protected boolean forceNoMenuNavbarIcons = false;
    /**
     * Read in onCreateView to make the root background transparent.
     */
    protected boolean transparentBg = false;
    /**
     * FAB menu state, rebuilt by prepareFabMenu. When fab_menu_id is the first id, the button list
     * starts with the toggle and the label list has one entry for each other button. The row list
     * holds the buttons' rows in reverse order, with the toggle's row last.
     */
    private ArrayList<FloatingActionButton> floatingActionButtonArrayList;
    private ArrayList<LinearLayout> floatingLinearLayout;
    private ArrayList<AppCompatTextView> textViewForFloatingArrayList;
    /**
     * Forward and reverse animated icons for the toggle button; actualFabAnimation is whichever of
     * the two was last put on it.
     */
    private AnimatedVectorDrawableCompat startFabAnimation, endFabAnimation, actualFabAnimation;
    /**
     * Whether the FAB menu is expanded; set by showFABMenu and cleared by closeFABMenu.
     */
    private boolean isFABOpen = false;
    /**
     * True only for the join, sign-up, sign-in and forgot-password screens. It is set in
     * setTopBar, and setExtraSpaceForNavbar reads it to leave their black icons untinted.
     */
    private boolean tintToBlack = false;

    /**
     * Has effect only if called before onCreateView, because setTopBar reads the flag only then.
     */
    public void setMainPage(boolean mainPage) {
        this.isMainPage = mainPage;
    }

    /**
     * By this point the view has already been destroyed; emptying the extra container and dropping
     * the reference releases the buttons it held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (extrabuttonContainer instanceof ViewGroup)
            ((ViewGroup) extrabuttonContainer).removeAllViews();
        extrabuttonContainer = null;
    }

    /**
     * Clears the back-target class on the host activity, the same as onResume does.
     */
    @Override
    public void refresh() {
        setBackClass(null);
    }

    /**
     * Default top padding for the content: the nav bar height in pixels, with getDimension's float
     * truncated, so the content starts below the bar that is drawn over it. Subclasses override
     * this to change the offset.
     */
    protected int getTopPaddingFragment() {
        return (int) getResources().getDimension(R.dimen.navbar_height);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.base_fragment, container, false);

        final FrameLayout frameLayout = rootView.findViewById(R.id.fragment_view_container);
        // Content from the subclass; it may be null, and then nothing is added to the container.
        View view = createContentView(inflater, container, savedInstanceState);
        navBar = rootView.findViewById(R.id.navibar);

        // When there is no context, isOffline keeps its previous value, which starts as false.
        if (getContext() != null)
            isOffline = OfflineUtils.isOffline(getContext());

        if (transparentBg) rootView.setBackgroundResource(android.R.color.transparent);
        // Both must exist; a layout without fragment_view_container shows only the bar.
        if (view != null && frameLayout != null) {
            // Only the top padding is replaced; the content's own left, right and bottom paddings
            // are kept.
            int top = getTopPaddingFragment();
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
            frameLayout.addView(view);
        }

        // Runs after the content is in place, and needs both rootView and navBar, which are
        // assigned above.
        setTopBar();

        Log.e("onCreateView", getClass().getName());

        return rootView;
    }

    /**
     * Builds the subclass's own content. It is called once per onCreateView, before any bar setup,
     * so it cannot yet rely on navBar or on the FAB lists.
     */
    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * The heading text comes from getTitle either way.
     */
    public void setTopBar() {
        setTopBar("");
    }

    /**
     * Sets the menu or back icon, then the heading and the bar's background and tint, and finally
     * builds the extra bar buttons and the FAB menu. It reads isMainPage and the subclass hooks at
     * the moment it is called. The heading shown comes from getTitle(getResources()).
     */
    public void setTopBar(String title) {

        // The cast requires menu_back_button to be an ImageView. When it is missing, the icon
        // steps are skipped, but the heading and bar setup still run.
        ImageView view = (ImageView) rootView.findViewById(R.id.menu_back_button);

        tintToBlack = this instanceof JoinNowFragment || this instanceof SignUpFragment || this instanceof SignInFragment || this instanceof ForgotPasswordFragment;
        // SRC_ATOP recolours the icon's opaque pixels black while keeping its transparent areas.
        // Both tinted copies are prepared before the page type is checked.
        Drawable interrim = getResources().getDrawable(com.melrorel.nationalparks.R.drawable.np_back_w);
        interrim.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
        Drawable interrim2 = getResources().getDrawable(com.melrorel.nationalparks.R.drawable.np_menu_w);
        interrim2.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
        if (view != null) {
            // Non-main pages show the back icon, unselected; hideBackButton can remove it.
            if (!isMainPage) {
                if (tintToBlack)
                    view.setImageDrawable(interrim);
                else
                    view.setImageResource(com.melrorel.nationalparks.R.drawable.np_back_w);

                // The selected state marks the main-page menu icon; setExtraSpaceForNavbar reads
                // it to pick the tint.
                view.setSelected(false);
                view.setVisibility(hideBackButton() ? View.GONE : View.VISIBLE);
                // A long press on the back icon is handed to the activity when the activity
                // implements OnLongClickListener.
                if (getActivity() instanceof View.OnLongClickListener)
                    view.setOnLongClickListener((View.OnLongClickListener) getActivity());
            } else {
                if (tintToBlack)
                    view.setImageDrawable(interrim2);
                else
                    view.setImageResource(com.melrorel.nationalparks.R.drawable.np_menu_w);
                // Main pages show the menu icon, selected; showMenuButton decides whether it is
                // visible.
                view.setSelected(true);
                view.setVisibility(showMenuButton() ? View.VISIBLE : View.GONE);
            }
        }
        // setHead switches to the logo image when getTitle returns null or "app_logo".
        setHead(getTitle(getResources()), (AppCompatTextView) rootView.findViewById(R.id.headText), (ImageView) rootView.findViewById(R.id.headLogo));
        // setExtraSpace, false by default, decides whether the bar is drawn transparent over the
        // content.
        setExtraSpaceForNavbar(setExtraSpace(), navBar, view);

        // The casts require both navibar and the root of base_fragment to be FrameLayouts.
        prepareExtraNavBarView((FrameLayout) navBar, (FrameLayout) rootView);
        // getButtonsListForFloatingButton returns null by default, and then no FAB menu is built.
        prepareFabMenu(getButtonsListForFloatingButton());

        // The branding record is the one whose "companion" field matches Config.wsCompanion. A
        // non-empty header URL replaces the logo image, which Picasso loads asynchronously.
        BrandingCompanion brandingCompanion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        if (brandingCompanion != null) {
            if (brandingCompanion.getTb_home_header() != null && brandingCompanion.getTb_home_header().length() > 0) {

                LLog.INSTANCE.e("header_logo", brandingCompanion.getTb_home_header());
                Picasso.get().load(brandingCompanion.getTb_home_header()).into((MyCustomImageView) rootView.findViewById(R.id.headLogo));


            }
        }

    }

    /**
     * Re-reads getTitle and updates only the heading text, leaving the logo image alone because
     * null is passed for it. It does nothing before the view exists.
     */
    protected void changeTitle() {
        if (getView() != null && getView().findViewById(R.id.headText) instanceof AppCompatTextView)
            setHead(getTitle(getResources()), (AppCompatTextView) getView().findViewById(R.id.headText), null);
    }

    /**
     * A null title or the title "app_logo" selects the logo. For example, "Map" shows the text
     * "Map" and hides the logo, while "app_logo" hides the text and shows the logo. With a null
     * text view nothing changes, not even the image.
     */
    public void setHead(String title, AppCompatTextView textView, ImageView imageView) {
        if (textView != null && title != null && !"app_logo".equals(title)) {
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);

            if (imageView != null) imageView.setVisibility(View.GONE);
        } else if (textView != null) {
            textView.setVisibility(View.GONE);

            if (imageView != null) imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tints the menu/back icon white. It falls back to the application context when the fragment
     * is not added, so the colour lookup still has a context.
     */
    protected void changeNavbar() {
        ImageView view = rootView.findViewById(R.id.menu_back_button);
        Context context = isAdded() ? getContext() : MyApplication.getAppContext();
        if (view != null && context != null) {
            view.setColorFilter(ContextCompat.getColor(context, R.color.white));
        }
    }

    protected View getNavbar() {
        return navBar;
    }

    protected void makeNavbarClickable(boolean clicable) {
        if (navBar != null) {
            navBar.setClickable(clicable);
        }
    }

    /**
     * Accent colour for generated buttons and labels. It is chosen in this order: the branding's
     * white-background text colour, then the branding main colour, then the first_color resource.
     * It is 0, fully transparent, when none applies and there is no activity. Hex values are
     * stored without '#', so "1A2B3C" becomes #1A2B3C; Color.parseColor throws
     * IllegalArgumentException on a malformed value.
     */
    protected int getFirstColor() {
        BrandingCompanion branding = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        int color;
        if (branding != null && branding.getWhite_background_text_color_hex() != null && branding.getWhite_background_text_color_hex().length() > 0) {
            color = Color.parseColor("#" + branding.getWhite_background_text_color_hex());
        } else if (branding != null && branding.getMain_color() != null && branding.getMain_color().length() > 0) {
            color = Color.parseColor("#" + branding.getMain_color());
        } else if (getActivity() != null) {
            color = ContextCompat.getColor(getActivity(), R.color.first_color);
        } else
            color = 0;

        return color;
    }

    /**
     * The BitmapDrawable constructor that takes a String decodes the file at that path, so
     * navbar_beamstr is used as a local file path. It returns null when the branding record or the
     * path is missing or empty.
     */
    public BitmapDrawable getNavbarBeam() {
        BrandingCompanion branding = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
        BitmapDrawable drawable = null;
        if (branding != null && branding.getNavbar_beamstr() != null && branding.getNavbar_beamstr().length() > 0)
            drawable = new BitmapDrawable(getResources(), branding.getNavbar_beamstr());
        return drawable;
    }

    /**
     * Picks the bar background first and the icon tint second. With extraSpace true the bar is
     * transparent (colour 0 or the transparent resource), except in the NewFancyHomeView branch,
     * which always uses the home beam. Nothing happens when either view is null.
     */
    public void setExtraSpaceForNavbar(boolean extraSpace, View navBar, ImageView backImageView) {
        if (backImageView != null && navBar != null) {
            boolean isSelected = backImageView.isSelected();
            BrandingCompanion brandingCompanion = RealmManager.getSingleObject("companion", Config.wsCompanion, BrandingCompanion.class);
            // A NewFancyHomeView uses the home beam whenever branding is stored. A
            // HomeScreen uses it only with a non-empty home beam and no extra space.
            if ((this instanceof NewFancyHomeView && brandingCompanion != null) || (this instanceof HomeScreen && brandingCompanion != null && brandingCompanion.getHome_navbar_beam() != null && brandingCompanion.getHome_navbar_beam().length() > 0 && !extraSpace)) {
                navBar.setBackground(new BitmapDrawable(getResources(), brandingCompanion.getHomeNavbarBeam()));
            } else if (brandingCompanion != null && brandingCompanion.getNavbar_beamstr() != null && brandingCompanion.getNavbar_beamstr().length() > 0 && !extraSpace) {
                navBar.setBackground(new BitmapDrawable(getResources(), brandingCompanion.getNavbar_beamstr()));
            } else if (brandingCompanion != null && brandingCompanion.getMain_color() != null && brandingCompanion.getMain_color().length() > 0) {
                navBar.setBackgroundColor(extraSpace ? 0 : Color.parseColor("#" + brandingCompanion.getMain_color()));
            } else {
                navBar.setBackgroundResource(extraSpace ? android.R.color.transparent : R.color.navbar_color);
            }
            // Auth screens keep the black icons that setTopBar gave them.
            if (!tintToBlack) {
                // A colour tint is applied only to a selected main-page menu icon on a transparent
                // bar, and only when the companion's home UI type is neither 1 nor 4. Type 2 gets
                // white; other types get the branding main colour, or navbar_button_color when
                // there is none. Every other case uses navbar_button_second_color.
                if (extraSpace && isSelected && Companions.getCompanion() != null && Companions.getCompanion().getUi_type_on_home() != 1 && Companions.getCompanion().getUi_type_on_home() != 4) {
                    if (Companions.getCompanion().getUi_type_on_home() == 2 && getActivity() != null) {
                        backImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
                    } else if (brandingCompanion != null && brandingCompanion.getMain_color() != null && brandingCompanion.getMain_color().length() > 0) {
                        backImageView.setColorFilter(Color.parseColor("#" + brandingCompanion.getMain_color()));
                    } else if (getActivity() != null)
                        backImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.navbar_button_color));
                } else if (getActivity() != null) {
                    backImageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.navbar_button_second_color));
                }
            }
        }
    }

    /**
     * With one id, this builds a single 56dp button that clicks straight to onClick, with no label
     * and no toggle. With several ids, each id gets a button and every id except fab_menu_id gets
     * a label. Label i-1 is paired with button i, which lines up only when fab_menu_id is first:
     * for [fab_menu_id, A, B] the rows are B with label B, then A with label A, then the toggle
     * alone. A null array does nothing; an empty one just resets the lists.
     */
    public void prepareFabMenu(int... recources) {
        if (recources != null) {
            floatingActionButtonArrayList = new ArrayList<>();
            textViewForFloatingArrayList = new ArrayList<>();
            floatingLinearLayout = new ArrayList<>();

            if (recources.length == 1) {
                floatingActionButtonArrayList.add(singleFabItem(recources[0]));
            } else {
                int count = 0;
                for (; count < recources.length; count++) {
                    floatingActionButtonArrayList.add(createFloathingButton(recources[count]));
                    if (recources[count] != R.id.fab_menu_id)
                        textViewForFloatingArrayList.add(createTextViewFloathingButton(recources[count]));
                }
            }

            // The reverse order puts the toggle's row last, both in floatingLinearLayout and among
            // the container's children, so the toggle is drawn on top.
            for (int i = floatingActionButtonArrayList.size() - 1; i >= 0; i--) {
                FloatingActionButton floatingActionButton = floatingActionButtonArrayList.get(i);
                AppCompatTextView textView = null;
                if (i - 1 >= 0 && (i - 1) < textViewForFloatingArrayList.size())
                    textView = textViewForFloatingArrayList.get(i - 1);
                attachFloatToView(floatingActionButton, textView);
            }
        }
    }

    /**
     * Wraps a button and its optional label in a horizontal row anchored at the bottom-end of
     * floating_button_container. It records the row because showFABMenu and closeFABMenu move
     * rows, not single buttons.
     */
    private void attachFloatToView(FloatingActionButton floatingActionButton, AppCompatTextView textView) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.BOTTOM | Gravity.END;
        linearLayout.setLayoutParams(params1);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (textView != null) linearLayout.addView(textView);
        linearLayout.addView(floatingActionButton);
        floatingLinearLayout.add(linearLayout);
        ((FrameLayout) rootView.findViewById(R.id.floating_button_container)).addView(linearLayout);
    }

    /**
     * A white icon on the accent colour. The id and the Integer tag are both the resource id, so
     * onClick can tell this button apart.
     */
    private FloatingActionButton singleFabItem(int staticArr) {
        FloatingActionButton floatingActionButton = new FloatingActionButton(getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(convertDpToPx(56), convertDpToPx(56));
        params2.setMargins(convertDpToPx(8), convertDpToPx(8), convertDpToPx(8), convertDpToPx(8));
        floatingActionButton.setImageResource(FragmentHelper.getExtraButtonImg(staticArr));
        floatingActionButton.setSupportImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        floatingActionButton.setLayoutParams(params2);
        floatingActionButton.setOnClickListener(this);
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(getFirstColor()));
        floatingActionButton.setId(staticArr);
        floatingActionButton.setTag(staticArr);
        return floatingActionButton;
    }

    /**
     * The toggle (fab_menu_id) is a full-size button with an animated icon and the private
     * onFabClickListener. Every other id becomes a mini button with an accent-tinted icon on white
     * that clicks to onClick. Both carry the id as view id and as Integer tag, and
     * onFabClickListener checks the tag.
     */
    private FloatingActionButton createFloathingButton(int id) {
        FloatingActionButton floatingActionButton = new FloatingActionButton(getContext());
        if (id == R.id.fab_menu_id) {
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(convertDpToPx(56), convertDpToPx(56));
            params2.setMargins(convertDpToPx(8), convertDpToPx(8), convertDpToPx(8), convertDpToPx(8));

            // A later call replaces both animations; the toggle starts out showing the forward
            // one.
            startFabAnimation = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.floatingbutton);
            endFabAnimation = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.floatingbutton_rev);
            actualFabAnimation = startFabAnimation;
            floatingActionButton.setImageDrawable(actualFabAnimation);
            floatingActionButton.setSupportImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            floatingActionButton.setLayoutParams(params2);
            floatingActionButton.setOnClickListener(onFabClickListener);
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(getFirstColor()));
        } else {
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(convertDpToPx(40), convertDpToPx(40));
            floatingActionButton.setOnClickListener(this);
            params2.setMargins(0, convertDpToPx(8), convertDpToPx(11), convertDpToPx(15));
            floatingActionButton.setLayoutParams(params2);
            floatingActionButton.setSize(FloatingActionButton.SIZE_MINI);
            floatingActionButton.setImageResource(FragmentHelper.getExtraButtonImg(id));
            floatingActionButton.setSupportImageTintList(ColorStateList.valueOf(getFirstColor()));
            floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(R.color.white)));
        }
        floatingActionButton.setId(id);
        floatingActionButton.setTag(id);
        return floatingActionButton;
    }

    /**
     * Labels start at alpha 0 and are faded in by showFABMenu. Their click listener, id and tag
     * match their button's, so onClick treats a tap on either the same way.
     */
    private AppCompatTextView createTextViewFloathingButton(int id) {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, convertDpToPx(32));
        textView.setLayoutParams(params1);
        // The view already holds params1, so changing its margins here still takes effect.
        params1.setMargins(0, 0, convertDpToPx(6), convertDpToPx(7));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.opensans_bold));
        textView.setAlpha(0);
        textView.setOnClickListener(this);
        textView.setTag(id);
        textView.setId(id);
        textView.setPadding(convertDpToPx(12), convertDpToPx(7), convertDpToPx(12), convertDpToPx(6));
        // getExtraButtonDesc must return a valid string resource for the id, or getString throws
        // Resources.NotFoundException.
        textView.setText(getResources().getString(FragmentHelper.getExtraButtonDesc(id)));
        textView.setTextColor(getFirstColor());
        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_rect));
        return textView;
    }

    /**
     * Empties the extra button row. The cast expects the row built by the non-menu branch or by
     * prepareDreamStatusNavbar.
     */
    public void clearNavbar() {
        if (extrabuttonContainer != null)
            ((LinearLayout) extrabuttonContainer).removeAllViews();
    }

    /**
     * Adds an extra button row for a dream page to the bar. Only want_to_do_dream and
     * check_off_dream can be selected. A dreamStatus of 1 selects both, a status above 1 selects
     * only want_to_do_dream, and 0 or less selects neither; for example, status 2 with
     * [want_to_do_dream, check_off_dream, appsbutton] selects only the first. The given listener
     * replaces the fragment's onClick on these buttons, and each id is also stored as the button's
     * tag.
     */
    public void prepareDreamStatusNavbar(int dreamStatus, int[] extraButtonIds, View.OnClickListener listener) {
        if (navBar != null) {
            LinearLayout extraContainer = createExtraButtonContainer();

            if (extraButtonIds != null && extraButtonIds.length > 0) {
                for (int id : extraButtonIds) {
                    // The appsbutton slot is 50dp wide and the others 40dp, all 50dp tall. These
                    // params override the ones set inside the creator method.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertDpToPx(id == R.id.appsbutton ? 50 : 40), convertDpToPx(50));
                    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

                    boolean isSelected = (id == R.id.want_to_do_dream || id == R.id.check_off_dream)
                            && (dreamStatus == 1 || (dreamStatus > 1 && id == R.id.want_to_do_dream));
                    View imgButton = createExtraImgNavBarButtonWithSelection(id, isSelected);
                    imgButton.setTag(id);
                    imgButton.setOnClickListener(listener);

                    if (imgButton != null) {
                        extraContainer.addView(imgButton, params);
                    }
                }
            }
            FrameLayout.LayoutParams frLpar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frLpar.gravity = Gravity.TOP | Gravity.END;
            extrabuttonContainer = extraContainer;
            ((FrameLayout) navBar).addView(extraContainer, frLpar);
        }
    }

    /**
     * Reads the subclass's text ids, image ids and text string resources, then chooses a layout by
     * their total count. With forceMenuNavbarIcon set, or with three or more buttons unless
     * forceNoMenuNavbarIcons is set, every button becomes an icon row inside a pop-up opened from
     * a trigger view added to container. Otherwise the buttons sit as one row at the end of
     * navbar, text buttons before image buttons. For example, one text id and two image ids make
     * three, which means menu mode; no ids at all returns at once.
     */
    public void prepareExtraNavBarView(FrameLayout navbar, FrameLayout container) {
        int[] extraTextButtonIds = getExtraTextButtonIds();
        int[] extraIMGButtonIds = getExtraImgButtonIds();
        // Parallel to extraTextButtonIds: strings[i] is the string resource for the i-th text id.
        int[] strings = getExtraTextButtonText();


        int textButtonCount = extraTextButtonIds != null ? extraTextButtonIds.length : 0;
        int imgButtonCount = extraIMGButtonIds != null ? extraIMGButtonIds.length : 0;
        int totalCount = textButtonCount + imgButtonCount;

        if (totalCount == 0) return;

        if (forceMenuNavbarIcon || (totalCount >= 3 && !forceNoMenuNavbarIcons)) {
            //set up menu
            createExtraMenuContainer();

            // The rows go into the container inside filter_conteiner, and that layout becomes the
            // pop-up's content.
            LayoutInflater inflater = getLayoutInflater();
            View viewLayout = inflater.inflate(R.layout.filter_conteiner, null);
            LinearLayout linearLayout = viewLayout.findViewById(R.id.container);

            if (extraTextButtonIds != null && extraTextButtonIds.length > 0) {
                for (int i = 0; i < extraTextButtonIds.length; i++) {
                    int id = extraTextButtonIds[i];
                    // In this branch strings must hold a valid resource for every text id, because
                    // getString failures are not caught here.
                    linearLayout.addView(createNewExtrabutton(id, getString(strings[i])));
                }
            }

            if (extraIMGButtonIds != null && extraIMGButtonIds.length > 0) {
                for (int id : extraIMGButtonIds) {
                    LinearLayout imgButton = createNewExtrabutton(id, null);

                    linearLayout.addView(imgButton);
                }
            }

            getResources().getDimension(R.dimen.navbar_height);
            // The trigger view is aligned to the end and pushed down by home_top_padding.
            int home_top_padding = (int) getResources().getDimension(R.dimen.home_top_padding);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, convertDpToPx(50));
            params.gravity = Gravity.END;

            LayoutInflater bubbleInflater = getLayoutInflater();
            View bubbleview = bubbleInflater.inflate(R.layout.filter_navbar_layout, null);
            // The first tap creates the pop-up, full width and BaseActivity.screen_height less 200
            // pixels tall, and shows it at the bottom. Later taps dismiss it when it is showing
            // and show it again when it is not.
            bubbleview.setOnClickListener(v -> {
                if (bubble == null) {
                    bubble = new FilterPopUpWindow(viewLayout, ViewGroup.LayoutParams.MATCH_PARENT, BaseActivity.screen_height - 200);
                    bubble.showAtLocation(v, Gravity.BOTTOM, (int) v.getPivotX(), (int) v.getPivotY());
                } else if (bubble != null && bubble.isShowing()) {
                    bubble.dismiss();
                } else {
                    bubble.showAtLocation(v, Gravity.BOTTOM, (int) v.getPivotX(), (int) v.getPivotY());
                }
                // The view with id click inside the pop-up dismisses it; this listener is set
                // again on every tap.
                if (viewLayout != null)
                    viewLayout.findViewById(R.id.click).setOnClickListener(v1 -> {
                        if (bubble != null && bubble.isShowing())
                            bubble.dismiss();
                    });
            });
            params.setMargins(0, home_top_padding, 0, 0);

            // In menu mode the reference points at the trigger view in the root, not at a row.
            extrabuttonContainer = bubbleview;
            container.addView(bubbleview, params);
        } else {
            LinearLayout extraContainer = createExtraButtonContainer();

            if (extraTextButtonIds != null && extraTextButtonIds.length > 0) {
                for (int i = 0; i < extraTextButtonIds.length; i++) {
                    int id = extraTextButtonIds[i];
                    String text;
                    // A missing entry, from a null array or one shorter than the ids, is caught
                    // here and leaves that button's text empty.
                    try {
                        text = getString(strings[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        text = null;
                    }
                    View textButton = createExtraTextNavBarButton(id, text);

                    extraContainer.addView(textButton);
                }
            }

            if (extraIMGButtonIds != null && extraIMGButtonIds.length > 0) {
                for (int id : extraIMGButtonIds) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertDpToPx(id == R.id.appsbutton ? 50 : 40), convertDpToPx(50));
                    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

                    View imgButton = createExtraImgNavBarButton(id);

                    // The creator returns null when there is no activity, and then the button is
                    // skipped.
                    if (imgButton != null) {
                        extraContainer.addView(imgButton, params);
                    }
                }
            }

            // The row fills the bar, and its end gravity pushes the buttons to the end edge.
            FrameLayout.LayoutParams frLpar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frLpar.gravity = Gravity.TOP | Gravity.END;
            extrabuttonContainer = extraContainer;
            navbar.addView(extraContainer, frLpar);
        }
    }

    /**
     * Returns null without an activity and a bare image view for id 0. The wrap-width, 50dp-tall
     * params set here are replaced by the fixed-width params the caller passes to addView.
     */
    private View createExtraImgNavBarButton(int id) {
        if (getActivity() != null) {
            AppCompatImageView imageButton = new AppCompatImageView(getActivity());

            if (id != 0) {
                imageButton.setId(id);
                imageButton.setImageResource(FragmentHelper.getExtraButtonImg(id));
                imageButton.setOnClickListener(this);
                imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageButton.setPadding(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5));
                imageButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.navbar_text));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, convertDpToPx(50));
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                imageButton.setLayoutParams(params);
            }

            return imageButton;
        }
        return null;
    }

    /**
     * Same as createExtraImgNavBarButton, but it also sets the selected state, which the icon's
     * drawable can reflect.
     */
    private View createExtraImgNavBarButtonWithSelection(int id, boolean isSelected) {
        if (getActivity() != null) {
            AppCompatImageView imageButton = new AppCompatImageView(getActivity());


            if (id != 0) {
                imageButton.setId(id);
                imageButton.setSelected(isSelected);
                imageButton.setImageResource(FragmentHelper.getExtraButtonImg(id));
                imageButton.setOnClickListener(this);
                imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageButton.setPadding(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5));
                imageButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.navbar_text));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, convertDpToPx(50));
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                imageButton.setLayoutParams(params);
            }

            return imageButton;
        }
        return null;
    }

    /**
     * For a non-zero id this needs an attached activity for the colour lookup. Id 0 gives an empty
     * text view with no listener, and a null text shows as empty.
     */
    private View createExtraTextNavBarButton(int id, String text) {
        TypefacedTextView textButton = new TypefacedTextView(getActivity());

        if (id != 0) {
            textButton.setId(id);
            textButton.setOnClickListener(this);
            textButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.navbar_text));
            textButton.setText(text != null ? text : "");
            textButton.setPadding(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            textButton.setLayoutParams(params);
        }

        return textButton;
    }

    /**
     * A horizontal, end-aligned row that wraps its width and fills the bar's height. Every row
     * built here gets the same id, navbar_extra_button.
     */
    private LinearLayout createExtraButtonContainer() {
        LinearLayout extraContainer = new LinearLayout(getActivity());
        extraContainer.setId(R.id.navbar_extra_button);
        extraContainer.setOrientation(LinearLayout.HORIZONTAL);
        extraContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        extraContainer.setLayoutParams(lParams);
        return extraContainer;
    }

    /**
     * Builds a NavbarButtons menu coloured with the branding main colour, or with
     * navbar_button_color when there is none. The branding here comes from the
     * CompanionDetailRealm record matched on "code", not from the BrandingCompanion record used
     * elsewhere.
     */
    private NavbarButtons createExtraMenuContainer() {
        NavbarButtons floatingActionsMenu = new NavbarButtons(getActivity());

        floatingActionsMenu.setId(R.id.new_navbar_menu);
        floatingActionsMenu.setmAddButtonPlusColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
        if (companionDetailRealm != null && companionDetailRealm.getBranding() != null && companionDetailRealm.getBranding().getMain_color() != null && companionDetailRealm.getBranding().getMain_color().length() > 0) {
            floatingActionsMenu.setmAddButtonColorPressed(Color.parseColor("#" + companionDetailRealm.getBranding().getMain_color()));
            floatingActionsMenu.setmAddButtonColorNormal(Color.parseColor("#" + companionDetailRealm.getBranding().getMain_color()));
        } else {
            floatingActionsMenu.setmAddButtonColorPressed(ContextCompat.getColor(getActivity(), R.color.navbar_button_color));
            floatingActionsMenu.setmAddButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.navbar_button_color));
        }
        floatingActionsMenu.setmAddButtonStrokeVisible(false);
        floatingActionsMenu.setmExpandDirection(1);
        floatingActionsMenu.setmAddButtonSize(FloatingActionButton.SIZE_MINI);
        floatingActionsMenu.setmLabelsStyle(R.style.menu_labels_style);

        floatingActionsMenu.setLayoutParams(floatingActionsMenu.generateNavbarLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, convertDpToPx(40))));

        return floatingActionsMenu;
    }

    /**
     * Builds one pop-up row: a 24dp icon tinted with the accent colour and, when text is given, a
     * bold 16sp label in the branding main colour if one is set. The row and the icon share the
     * button id, and the row sends its clicks to onClick. The labels of filter_hh_icon and
     * nearby_hh_icon get their own ids, filter_hh_icon_text and nearby_hh_icon_text, so they can
     * be looked up. Id 0 returns an empty row with no listener.
     */
    private LinearLayout createNewExtrabutton(int id, String text) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (id != 0) {
            AppCompatImageView imageButton = new AppCompatImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(convertDpToPx(24), convertDpToPx(24));
            params.setMargins(convertDpToPx(12), convertDpToPx(6), convertDpToPx(6), convertDpToPx(6));
            imageButton.setImageDrawable(getActivity().getResources().getDrawable(FragmentHelper.getExtraButtonImg(id)));
            imageButton.setId(id);
            imageButton.setColorFilter(getFirstColor(), PorterDuff.Mode.SRC_ATOP);
            imageButton.setLayoutParams(params);
            linearLayout.addView(imageButton);

            if (text != null) {
                AppCompatTextView textView = new AppCompatTextView(getContext());
                textView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.opensans_bold));
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(convertDpToPx(6), convertDpToPx(6), convertDpToPx(12), convertDpToPx(6));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setText(text);
                if (id == R.id.filter_hh_icon) textView.setId(R.id.filter_hh_icon_text);
                else if (id == R.id.nearby_hh_icon) textView.setId(R.id.nearby_hh_icon_text);
                textView.setLayoutParams(textParams);

                CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
                if (companionDetailRealm != null && companionDetailRealm.getBranding() != null && companionDetailRealm.getBranding().getMain_color() != null && companionDetailRealm.getBranding().getMain_color().length() > 0) {
                    textView.setTextColor(Color.parseColor("#" + companionDetailRealm.getBranding().getMain_color()));
                }

                linearLayout.addView(textView);
            }

            linearLayout.setId(id);
            linearLayout.setOnClickListener(this);
        }
        return linearLayout;
    }

    /**
     * A mini CustomFloatingActionButton for a NavbarButtons menu, titled when text is given. Its
     * colours follow the branding main colour, or navbar_button_color when there is none.
     */
    private CustomFloatingActionButton createExtraMenuButton(int id, String text) {
        CustomFloatingActionButton floatingActionButton = new CustomFloatingActionButton(getActivity());

        if (id != 0) {
            floatingActionButton.setIcon(FragmentHelper.getExtraButtonImg(id));
            floatingActionButton.setId(id);
            if (text != null) {
                floatingActionButton.setTitle(text);

                CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
                if (companionDetailRealm != null && companionDetailRealm.getBranding() != null && companionDetailRealm.getBranding().getMain_color() != null && companionDetailRealm.getBranding().getMain_color().length() > 0) {
                    floatingActionButton.setBackgroundColor(Color.parseColor("#" + companionDetailRealm.getBranding().getMain_color()));
                } else {
                    floatingActionButton.setBackgroundResource(R.drawable.label_navbar_menu);
                }
            }

            CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
            if (companionDetailRealm != null && companionDetailRealm.getBranding() != null && companionDetailRealm.getBranding().getMain_color() != null && companionDetailRealm.getBranding().getMain_color().length() > 0) {
                floatingActionButton.setColorNormal(Color.parseColor("#" + companionDetailRealm.getBranding().getMain_color()));
                floatingActionButton.setColorPressed(Color.parseColor("#" + companionDetailRealm.getBranding().getMain_color()));
            } else {
                floatingActionButton.setColorNormalResId(R.color.navbar_button_color);
                floatingActionButton.setColorPressedResId(R.color.navbar_button_color);
            }
            floatingActionButton.setSize(FloatingActionButton.SIZE_MINI);
            floatingActionButton.setOnClickListener(this);
        }
        return floatingActionButton;
    }

    /**
     * Value captured in onCreateView.
     */
    protected boolean isOffLine() {
        return isOffline;
    }

    public String[] requiredPermissions() {
        return null;
    }

    /**
     * Left empty. Generated bar buttons, FABs, labels and rows all register this fragment, so a
     * subclass override receives their clicks and tells them apart by id or by Integer tag.
     */
    @Override
    public void onClick(View v) { }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel. For example, 11dp at density 2.625 is 28.875, plus 0.5 gives
     * 29.375, so 29 px. The density falls back to 1.
     */
    protected int convertDpToPx(float dp) {
        float density = getResources() != null && getResources().getDisplayMetrics() != null ? getResources().getDisplayMetrics().density : 1f;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Divides by densityDpi/160 and truncates. For example, 112 px at 320 dpi is 56 dp, and 100 px
     * at 480 dpi is 33.3, so 33.
     */
    public static int convertPixelsToDp(float px, Context context) {
        return (int) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Ids for the FAB menu; the default null builds none. When giving more than one id, put
     * fab_menu_id first so labels and the toggle line up.
     */
    public int[] getButtonsListForFloatingButton() {
        return null;
    }

    /**
     * Image button ids for the bar; null means no image buttons.
     */
    public int[] getExtraImgButtonIds() {
        return null;
    }

    /**
     * Text button ids for the bar, matched by index with getExtraTextButtonText.
     */
    public int[] getExtraTextButtonIds() {
        return null;
    }

    public int[] getExtraTextButtonText() {
        return null;
    }

    /**
     * The default empty string still shows the (empty) text view and hides the logo; returning
     * null or "app_logo" shows the logo instead.
     */
    @Override
    public String getTitle(Resources resources) {
        return "";
    }

    /**
     * Decides whether the menu icon is visible on main pages.
     */
    @Override
    public boolean showMenuButton() {
        return true;
    }

    /**
     * Decides whether the back icon is hidden on non-main pages.
     */
    public boolean hideBackButton() {
        return false;
    }

    /**
     * Returning true draws the bar transparent and changes how setExtraSpaceForNavbar tints the
     * icon.
     */
    @Override
    public boolean setExtraSpace() {
        return false;
    }

    @Override
    public boolean onBack() {
        return false;
    }

    protected void showByAlpha(View view) {
        showByAlpha(view, null);
    }

    /**
     * Acts only on a view that is not yet visible: the view becomes VISIBLE and fades in over 300
     * ms, and the listener, when given, receives the animation's callbacks.
     */
    protected void showByAlpha(View view, Animation.AnimationListener listener) {
        if (view.getVisibility() != View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            view.setVisibility(View.VISIBLE);
            view.startAnimation(alphaAnimation);
            if(listener != null){
                alphaAnimation.setAnimationListener(listener);
            }
        }
    }

    protected void hideByAlpha(View view) {
        hideByAlpha(view, null);
    }

    /**
     * Acts only on a visible view. The view is made INVISIBLE, so it keeps its layout space,
     * before the 300 ms fade starts; a ViewGroup still draws a child while it has a running
     * animation, so the fade can be seen.
     */
    protected void hideByAlpha(View view, Animation.AnimationListener listener) {
        if (view.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300);
            view.setVisibility(View.INVISIBLE);
            view.startAnimation(alphaAnimation);
            if(listener != null){
                alphaAnimation.setAnimationListener(listener);
            }
        }
    }

    /**
     * Drops the action when the fragment is detached, because getActivity is then null.
     */
    public final void runOnUiThread(Runnable action) {
        if (getActivity() != null) getActivity().runOnUiThread(action);
    }

    /**
     * This and the navigation helpers below forward to MainActivity. They do nothing under any
     * other host or when detached.
     */
    protected void addPage(Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addPage(fragment);
        }
    }

    protected void replacePage(Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).replacePage(fragment);
        }
    }

    protected void addPage(Fragment fragment, int startAnimation, int exitAnimation) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addPage(fragment, startAnimation, exitAnimation);
        }
    }

    /**
     * Uses fixed slide-from-right and slide-to-right animations with two shared-element pairs; the
     * overload below passes one pair.
     */
    protected void addPageWithElement(Fragment fragment, View from, String fromName, View to, String toName) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addPageWithElement(fragment, R.anim.slide_from_right, R.anim.slide_to_right, from, fromName, to, toName);
        }
    }

    protected void addPageWithElement(Fragment fragment, View transitioningView, String transitionName) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).addPageWithElement(fragment, R.anim.slide_from_right, R.anim.slide_to_right, transitioningView, transitionName);
        }
    }

    protected void setPage(Fragment fragment) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setPage(fragment);
        }
    }

    /**
     * Searches the extra container built last; returns null before setup or after onDestroy.
     */
    protected View findExtraNavbarButton(int id) {
        return extrabuttonContainer != null ? extrabuttonContainer.findViewById(id) : null;
    }

    protected View findNavBarView(int id) {
        return navBar != null ? navBar.findViewById(id) : null;
    }

    /**
     * AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so list
     * views only lose their item listener, while other view groups lose their children. Any
     * exception is swallowed.
     */
    protected void cleanView(View view) {
        if (view == null) return;
        try {
            if (view instanceof AbsListView) {
                ((AbsListView) view).setOnItemClickListener(null);

            } else if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            }

            view.setOnClickListener(null);

        } catch (Exception e) {

        }
    }

    /**
     * Posts the work to the UI thread; getActivity is read again when the task runs.
     */
    protected void hideKeyboard() {
        if (getActivity() instanceof MainActivity) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) getActivity()).hideKeyBoard();
                }
            });
        }
    }

    /**
     * Null becomes "". An EditText is also a TextView, so it passes both checks and gets the same
     * text twice. Other view types are left unchanged.
     */
    protected void safeSetTextInTextHolder(View holder, String s) {
        if (holder instanceof TextView)
            ((TextView) holder).setText(s == null ? "" : s);

        if (holder instanceof EditText)
            ((EditText) holder).setText(s == null ? "" : s);
    }

    /**
     * Returns null when the host is not MainActivity.
     */
    protected Location getLocation() {
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).getlocation();
        }
        return null;
    }

    protected View getProgress() {
        return FragmentHelper.getProgress(this);
    }

    /**
     * When both body tags are present, keeps the text from "<body>" (tag included) up to "</body>"
     * (excluded). Raw newlines become <br/> because HTML ignores line breaks. Parsing uses legacy
     * mode on API 24 and above and the single-argument call below that. For example,
     * "<html><body>Hi\nyou</body></html>" becomes "<body>Hi<br/>you" and renders as two lines;
     * null input gives an empty SpannableString.
     */
    protected Spanned convertToHTML(String html) {
        if (html == null) return new SpannableString("");

        String str = html;
        int beginBody = html.indexOf("<body>");
        int endBody = html.indexOf("</body>");
        if (beginBody != -1 && endBody != -1) {
            str = html.substring(beginBody, endBody);
        }
        str = str.replaceAll("\n", "<br/>");
        Spanned spannedMssg = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedMssg = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spannedMssg = Html.fromHtml(str);
        }
        return spannedMssg;
    }

    /**
     * Clears the host's back target each time a page resumes, so a class stored by setBackClass
     * holds only until this or another BaseFragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        setBackClass(null);
    }


    /**
     * Stores the fully qualified class name in MainActivity.back_fragment_name; null clears it.
     */
    protected void setBackClass(Class fragmentClass) {
        if (getActivity() instanceof MainActivity) {
            if (fragmentClass == null) {
                ((MainActivity) getActivity()).back_fragment_name = null;
            } else {
                ((MainActivity) getActivity()).back_fragment_name = fragmentClass.getName();
            }
        }
    }

    protected void goBack() {
        FragmentHelper.goBack(this);
    }

    /**
     * Passes back_page to MainActivity.backFragment; the no-argument overload above goes through
     * FragmentHelper instead.
     */
    protected void goBack(int back_page) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).backFragment(back_page);
        }
    }

    /**
     * The input is taken as Fahrenheit. The "setWeather" preference at 0, which is also the value
     * when unset, keeps it; any other value converts it with (t−32)×5/9. The result is formatted
     * to one decimal in the default locale, so 68 gives "68.0°F", or "20.0°C" when converted, and
     * some locales print a comma. Needs an attached context.
     */
    protected String calcTempAddUnit(float temp) {
        SharedPreferences pref = getContext().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);
        boolean setFahrenheit = pref.getInt("setWeather", 0) == 0;

        return String.format(Locale.getDefault(), "%.1f%s", setFahrenheit ? temp : (temp - 32f) * 5f / 9f, setFahrenheit ? "°F" : "°C");
    }


    //SHOW CUSTOM WEATHER INFO

    //show weather only once for one dream or Home
    private boolean checkWeatherDateCondition(int dreamId) {
        // Clearing the time fields makes getTimeInMillis return today's local midnight, and the
        // stored value is the midnight of the last day the banner passed. The first call on a new
        // day records today and returns true; later calls on the same day return false. Only a
        // HomeScreen (keyed by companion) or a NewDreamFragment with a positive dreamId (keyed by
        // dream) can pass; every other case returns false.
        if (getActivity() != null) {
            SharedPreferences pref = getActivity().getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE);

            if (this instanceof HomeScreen) {
                String key = "home_" + Config.wsCompanion;
                Calendar calendar = Calendar.getInstance();
                calendar.clear(Calendar.HOUR_OF_DAY);
                calendar.clear(Calendar.HOUR);
                calendar.clear(Calendar.AM_PM);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                long saveTime = pref.getLong(key, 0);
                // For example, a pass at 10:00 stores today's midnight, so a call at 18:00
                // compares equal and fails. Tomorrow's midnight is greater than the stored value,
                // so the next day passes again.
                if (calendar.getTimeInMillis() > saveTime) {
                    pref.edit().putLong(key, calendar.getTimeInMillis()).apply();
                    return true;
                }
            }

            if (this instanceof NewDreamFragment && dreamId > 0) {
                String key = "dream_" + dreamId;
                Calendar calendar = Calendar.getInstance();
                calendar.clear(Calendar.HOUR_OF_DAY);
                calendar.clear(Calendar.HOUR);
                calendar.clear(Calendar.AM_PM);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);
                long saveTime = pref.getLong(key, 0);
                if (calendar.getTimeInMillis() > saveTime) {
                    pref.edit().putLong(key, calendar.getTimeInMillis()).apply();
                    return true;
                }
            }
        }
        return false;
    }

    //show weather only in Destination Zone
    private boolean checkWeatherLocationCondition() {
        // Passes when the device location from MainActivity lies within zoom_distance of the
        // companion's lat/lon. distanceTo returns metres and 1609.344 is the number of metres in a
        // mile, so zoom_distance is read in miles; for example, 5 gives an 8046.72 m radius. A
        // missing location or companion record fails the check.
        if (getActivity() != null) {
            Location location = getLocation();
            CompanionDetailRealm companionDetailRealm = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm.class);
            if (location != null && companionDetailRealm != null) {
                Location location2 = new Location("Companions");
                location2.setLatitude(companionDetailRealm.getLat());
                location2.setLongitude(companionDetailRealm.getLon());
                if (location.distanceTo(location2) <= companionDetailRealm.getZoom_distance() * 1609.344) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses dreamId −1, so only a HomeScreen can pass the daily check.
     */
    private boolean shouldOpenWeather(int weather, int maxTemp, int minTemp) {
        return shouldOpenWeather(weather, maxTemp, minTemp, -1);
    }

    //show weather only if weather is bad
    private boolean shouldOpenWeather(int weather, int maxTemp, int minTemp, int dreamId) {
        // The location is checked first, and on failure the && skips the date check. The date
        // check records the day as soon as it passes, before the weather code is looked at, so a
        // day with harmless weather still uses up that day's only chance.
        if (checkWeatherLocationCondition() && checkWeatherDateCondition(dreamId)) {
            // These are exactly the codes that get a dedicated icon in showWeatherInfo, and each
            // of them opens the banner.
            switch (weather) {
                case 227:
                case 230:
                case 260:
                case 281:
                case 284:
                case 299:
                case 302:
                case 305:
                case 308:
                case 314:
                case 320:
                case 332:
                case 335:
                case 338:
                case 356:
                case 359:
                case 365:
                case 377:
                case 389:
                case 395:
                    return true;
                default:
                    // Any other code opens the banner only when max is above 100 or min is below
                    // 30. For example, 105/70 opens it, 80/40 does not, and 50/25 does.
                    return maxTemp <= 100 && minTemp >= 30 ? false : true;
            }
        }
        return false;
    }

    protected void hideWeatherInfo() {
        rootView.findViewById(R.id.weather_include).setVisibility(View.GONE);
    }

    /**
     * Passes no dream id, so only a HomeScreen can get past the daily check.
     */
    protected void showWeatherInfo(int weatherCode, int maxTemp, int minTemp) {
        showWeatherInfo(weatherCode, maxTemp, minTemp, -1);
    }

    /**
     * Shows the weather banner only when shouldOpenWeather passes, then fills in the "max / min"
     * text, a title for the code and an icon. A code with no title case leaves the title's earlier
     * text in place.
     */
    protected void showWeatherInfo(int weatherCode, int maxTemp, int minTemp, int dreamId) {
        if (shouldOpenWeather(weatherCode, maxTemp, minTemp, dreamId)) {
            rootView.findViewById(R.id.weather_include).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.temp)).setText(calcTempAddUnit(maxTemp) + " / " + calcTempAddUnit(minTemp));
            AppCompatImageView appCompatImageView = rootView.findViewById(R.id.weather_img);
            // The close button only hides the banner; the day stays recorded, so the banner does
            // not come back today.
            rootView.findViewById(R.id.warning_close).setOnClickListener(v -> {
                rootView.findViewById(R.id.weather_include).setVisibility(View.GONE);
                LLog.INSTANCE.e("close","close");
            });
            TypefacedTextView title = rootView.findViewById(R.id.warning_name);
            // Titles cover more codes than shouldOpenWeather lets through on the code alone; the
            // extra ones are shown only when the temperature rule opens the banner.
            switch (weatherCode) {
                case 113:
                    title.setText(R.string.clear_weather);
                    break;
                case 116:
                    title.setText(R.string.WeatherCodePartlyCloudy);
                    break;
                case 119:
                    title.setText(R.string.WeatherCodeCloudy);
                    break;
                case 122:
                    title.setText(R.string.WeatherCodeOvercast);
                    break;
                case 143:
                    title.setText(R.string.WeatherCodeMist);
                    break;
                case 176:
                    title.setText(R.string.WeatherCodePatchyRainNearby);
                    break;
                case 179:
                    title.setText(R.string.WeatherCodePatchySnowNearby);
                    break;
                case 182:
                    title.setText(R.string.WeatherCodePatchySleetNearby);
                    break;
                case 185:
                    title.setText(R.string.WeatherCodePatchyFrezzingDrizzleNearby);
                    break;
                case 200:
                    title.setText(R.string.WeatherCodeThunderyOutbreaksInNearby);
                    break;
                case 227:
                    title.setText(R.string.WeatherCodeBlowingSnow);
                    break;
                case 230:
                    title.setText(R.string.WeatherCodeBlizzard);
                    break;
                case 248:
                    title.setText(R.string.WeatherCodeFog);
                    break;
                case 260:
                    title.setText(R.string.WeatherCodeFreezingFog);
                    break;
                case 263:
                    title.setText(R.string.WeatherCodePatchyLightDrizzle);
                    break;
                case 266:
                    title.setText(R.string.WeatherCodeLightDrizzle);
                    break;
                case 281:
                    title.setText(R.string.WeatherCodeFreezingDrizzle);
                    break;
                case 284:
                    title.setText(R.string.WeatherCodeHeavyFreezingDrizzle);
                    break;
                case 293:
                    title.setText(R.string.WeatherCodePatchyLightRain);
                    break;
                case 296:
                    title.setText(R.string.WeatherCodeLightRain);
                    break;
                case 299:
                    title.setText(R.string.WeatherCodeModerateRainAtTimes);
                    break;
                case 302:
                    title.setText(R.string.WeatherCodeModerateRain);
                    break;
                case 305:
                    title.setText(R.string.WeatherCodeHeavyRainAtTimes);
                    break;
                case 308:
                    title.setText(R.string.WeatherCodeHeavyRain);
                    break;
                case 311:
                    title.setText(R.string.WeatherCodeLightFreezingRain);
                    break;
                case 314:
                    title.setText(R.string.WeatherCodeModerateOrHeavyFreezingRain);
                    break;
                case 317:
                    title.setText(R.string.WeatherCodeLightSleet);
                    break;
                case 320:
                    title.setText(R.string.WeatherCodeModerateOrHeavySleet);
                    break;
                case 323:
                    title.setText(R.string.WeatherCodePatchyLightSnow);
                    break;
                case 326:
                    title.setText(R.string.WeatherCodeLightSnow);
                    break;
                case 329:
                    title.setText(R.string.WeatherCodePatchyModerateSnow);
                    break;
                case 332:
                    title.setText(R.string.WeatherCodeModerateSnow);
                    break;
                case 335:
                    title.setText(R.string.WeatherCodePatchyHeavySnow);
                    break;
                case 338:
                    title.setText(R.string.WeatherCodeHeavySnow);
                    break;
                case 350:
                    title.setText(R.string.WeatherCodeIcePellets);
                    break;
                case 353:
                    title.setText(R.string.WeatherCodeLightRainShower);
                    break;
                case 356:
                    title.setText(R.string.WeatherCodeModerateOrHeavyRainShower);
                    break;
                case 359:
                    title.setText(R.string.WeatherCodeTorrentialRainShower);
                    break;
                case 362:
                    title.setText(R.string.WeatherCodeLightSleetShowers);
                    break;
                case 365:
                    title.setText(R.string.WeatherCodeModerateOrHeavySleetShowers);
                    break;
                case 368:
                    title.setText(R.string.WeatherCodeLightSnowShowers);
                    break;
                case 371:
                    title.setText(R.string.WeatherCodeModerateOrHeavySnowShowers);
                    break;
                case 374:
                    title.setText(R.string.WeatherCodeLightShowersOfIcePellets);
                    break;
                case 377:
                    title.setText(R.string.WeatherCodeModerateOrHeavyShowersOfIcePellets);
                    break;
                case 386:
                    title.setText(R.string.WeatherCodePatchyLightRainInAreaWithThunder);
                    break;
                case 389:
                    title.setText(R.string.WeatherCodeModerateOrHeavyRainInAreaWithThunder);
                    break;
                case 392:
                    title.setText(R.string.WeatherCodePatchyLightSnowInAreaWithThunder);
                    break;
                case 395:
                    title.setText(R.string.WeatherCodeModerateOrHeavySnowInAreaWithThunder);
                    break;
            }

            // Several codes share an icon; for example, 305, 308, 314, 356 and 359 all use
            // ic_heavyrain.
            switch (weatherCode) {
                case 227:
                    appCompatImageView.setImageResource(R.drawable.ic_snowblowing);
                    break;
                case 230:
                    appCompatImageView.setImageResource(R.drawable.ic_blizzard);
                    break;
                case 260:
                    appCompatImageView.setImageResource(R.drawable.ic_fog);
                    break;
                case 281:
                case 284:
                    appCompatImageView.setImageResource(R.drawable.ic_drizzle);
                    break;
                case 299:
                case 302:
                    appCompatImageView.setImageResource(R.drawable.ic_moderaterain);
                    break;
                case 305:
                case 308:
                case 314:
                    appCompatImageView.setImageResource(R.drawable.ic_heavyrain);
                    break;
                case 320:
                case 365:
                    appCompatImageView.setImageResource(R.drawable.ic_sleet);
                    break;
                case 332:
                case 335:
                case 338:
                    appCompatImageView.setImageResource(R.drawable.ic_snow);
                    break;
                case 356:
                case 359:
                    appCompatImageView.setImageResource(R.drawable.ic_heavyrain);
                    break;
                case 377:
                    appCompatImageView.setImageResource(R.drawable.ic_icepellets);
                    break;
                case 389:
                    appCompatImageView.setImageResource(R.drawable.ic_rainthunder);
                    break;
                case 395:
                    appCompatImageView.setImageResource(R.drawable.ic_snowthunder);
                    break;
                // One of the two branches below always runs, because shouldOpenWeather lets
                // default codes through only when max is above 100 or min is below 30. Heat wins
                // when both limits are exceeded.
                default:
                    if (maxTemp > 100) {
                        appCompatImageView.setImageResource(R.drawable.ic_temperaturehigh);
                    } else if (minTemp < 30) {
                        appCompatImageView.setImageResource(R.drawable.ic_temperaturelow);
                    }
                    break;
            }
        }
    }

    /**
     * Dismisses the pop-up first, so it is not left open over the side menu.
     */
    protected void openMenu() {
        LLog.INSTANCE.e("openMenu","open");
        if (getActivity() instanceof MainActivity) {
            if(bubble != null && bubble.isShowing())
                bubble.dismiss();
            ((MainActivity) getActivity()).openMenu();
        }
    }

    /**
     * Forwards to MainActivity; the unregister call below takes no listener argument.
     */
    protected void registerPageListener(SlidingLayout.OnPanelStateListener listener) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).registerPageListener(listener);
        }
    }

    protected void unregisterPageListener() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).unregisterPageListener();
        }
    }

    /**
     * Null gives false; otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
     */
    protected boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Runs on a Needle background pool of up to five threads. Each task opens its own Realm and
     * closes it in finally, because a Realm instance belongs to the thread that opened it. When no
     * ImageByte for this url holds bytes, Picasso's blocking get() fetches the image scaled to
     * screen width; height 0 keeps the aspect ratio, and onlyScaleDown never enlarges it. The
     * image is then stored as PNG bytes with insertOrUpdate. Errors are printed and nothing is
     * stored.
     */
    protected void downloadImage(final String url) {
        Needle.onBackgroundThread().withThreadPoolSize(5).execute(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                ImageByte dreamImageByte = realm.where(ImageByte.class).equalTo("url", url).findFirst();
                if (dreamImageByte == null || (dreamImageByte.getaByte() == null || dreamImageByte.getaByte().length == 0)) {
                    Bitmap bitmapBackground = Picasso.get().load(url).resize(BaseActivity.screen_width, 0).onlyScaleDown().get();
                    ImageByte newByte = new ImageByte();
                    newByte.setUrl(url);

                    if (bitmapBackground != null) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 is ignored.
                        bitmapBackground.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

                        newByte.setaByte(byteArrayOutputStream.toByteArray());
                        realm.executeTransaction(realm1 -> realm1.insertOrUpdate(newByte));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        });
    }

    /**
     * The argument is a package name; NameNotFoundException means the app is not installed. Needs
     * an attached activity.
     */
    protected boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Initialised along with the object, so it already exists when createFloathingButton gives it
     * to the toggle. It toggles the FAB menu: opening plays the forward icon animation and closing
     * plays the reverse one, on floatingActionButtonArrayList.get(0), which is the toggle when
     * fab_menu_id is the first id. Views without an Integer tag are ignored.
     */
    private View.OnClickListener onFabClickListener = v -> {
        if (v.getTag() instanceof Integer) {
            if ((int) v.getTag() == R.id.fab_menu_id) {
                if (!isFABOpen) {
                    actualFabAnimation = startFabAnimation;
                    actualFabAnimation.start();
                    floatingActionButtonArrayList.get(0).setImageDrawable(actualFabAnimation);
                    showFABMenu();
                } else {
                    actualFabAnimation = endFabAnimation;
                    floatingActionButtonArrayList.get(0).setImageDrawable(actualFabAnimation);
                    actualFabAnimation.start();
                    closeFABMenu();
                }
            }
        }
    };

    /**
     * Loop index used by showFABMenu, kept as a field.
     */
    private int count = 0;

    /**
     * Dims the background to 0.8 alpha and lifts every row except the last, the toggle's, by 55dp
     * per step. With rows [B, A, toggle], A moves up 110dp and B 55dp. The label list has one
     * entry per non-toggle row, so indices size−2 down to 0 fade in every label.
     */
    private void showFABMenu() {
        isFABOpen = true;
        rootView.findViewById(R.id.floating_button_containerbg).animate().alpha(0.8F);

        for (count = floatingLinearLayout.size() - 2; count >= 0; count--) {
            floatingLinearLayout.get(count).animate().translationY(-convertDpToPx((count + 1) * 55));
            textViewForFloatingArrayList.get(count).animate().alpha(1.0F);
        }
    }

    /**
     * Undoes showFABMenu: the rows return to their original position, and the labels and
     * background fade out. Always returns true.
     */
    public boolean closeFABMenu() {
        isFABOpen = false;

        rootView.findViewById(R.id.floating_button_containerbg).animate().alpha(0.0F);

        for (int j = floatingLinearLayout.size() - 2; j >= 0; j--) {
            floatingLinearLayout.get(j).animate().translationY(0);
            textViewForFloatingArrayList.get(j).animate().alpha(0.0F);
        }
        return true;
    }

    /**
     * Shows the switch-app hint with a pulsing icon; tapping it stores that the hint was seen.
     */
    protected void showAppChangeHintView() {
        AppCompatImageView imageView = rootView.findViewById(R.id.switch_app_animate_object);
        View helpView = rootView.findViewById(R.id.switch_app_tip_view);
        helpView.setVisibility(View.VISIBLE);
        ObjectAnimator scaler = ObjectAnimator.ofPropertyValuesHolder(imageView, PropertyValuesHolder.ofFloat("scaleX", 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        scaler.setDuration(600);
        scaler.setRepeatCount(1000);
        // Repeats forever in REVERSE mode, so the icon grows to 1.2× and shrinks back, taking 600
        // ms each way.
        scaler.setRepeatCount(ObjectAnimator.INFINITE);
        scaler.setRepeatMode(ObjectAnimator.REVERSE);
        scaler.start();
        helpView.setOnClickListener(v -> {
            try {
                SharedPreferences.Editor vs = getContext().getSharedPreferences(
                        "tbPreferencesbrewsandiegoprod",
                        Context.MODE_PRIVATE).edit();
                // Written with commit, which saves synchronously. Any failure, such as a null
                // context after detaching, is swallowed, and the hint still hides.
                vs.putBoolean("show_switch_app_hint", true);
                vs.commit();
            } catch (Exception e) {

            }
            helpView.setVisibility(View.GONE);
        });
    }

    /**
     * Inner class, so it can use the fragment's addPage, getActivity and getContext. It routes on
     * the String tag of the clicked view, not on the deeplink passed to the constructor, and views
     * without a String tag are ignored. The checks run in order using contains, so the first
     * matching word wins: a link containing both "event" and "dream" does nothing.
     */
    public class DeepLinkOnClickListener implements View.OnClickListener {
        private String deeplink;

        public DeepLinkOnClickListener(String deeplink) {
            this.deeplink = deeplink;
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof String) {
                LLog.INSTANCE.e("deeplink", (String) v.getTag());
                String url = (String) v.getTag();
                if (url.contains("dream") || url.contains("news")) {
                    // no action for these links here
                } else if (url.contains("event")) {
                    // A configured event list URL goes to FragmentHelper.showInternetDialog.
                    // Without one, the calendar events page opens when show_calendar_event is set,
                    // and the upcoming events list otherwise.
                    if (Companions.getCompanion() != null && Companions.getCompanion().getEvent_list_url() != null && !Companions.getCompanion().getEvent_list_url().equals("")) {
                        FragmentHelper.showInternetDialog(getActivity(), Companions.getCompanion().getEvent_list_url(), getActivity().getString(R.string.event));
                    } else if (Companions.getCompanion() != null && Companions.getCompanion().isShow_calendar_event()) {
                        addPage(new UpcomingCalendarEventsFragment());
                    } else {
                        addPage(new UpcomingEventsFragment());
                    }
                } else if (url.contains("package")) {
                    // no action for package links
                } else if (url.contains("ticketing")) {
                    // A configured ticket URL goes to showInternetDialog; without one, the tickets
                    // list page opens.
                    if (Companions.getCompanion() != null && Companions.getCompanion().getHome_ticket_url() != null && Companions.getCompanion().getHome_ticket_url().length() > 0) {
                        FragmentHelper.showInternetDialog(getActivity(), Companions.getCompanion().getHome_ticket_url());
                    } else {
                        FragmentHelper.addPage(getContext(), new TicketsListFragment());
                    }
                } else if (url.contains("weather")) {
                    FragmentHelper.addPage(getContext(), new CurrentWeatherFragment());
                } else if (url.contains("foodanddrinks")) {
                    FragmentHelper.addPage(getContext(), MapWithListFragment.newInstance(R.id.app_food_and_drinks));
                } else if (url.contains("lodging")) {
                    FragmentHelper.addPage(getContext(), MapWithListFragment.newInstance(R.id.app_lodging));
                } else if (url.contains("search")) {
                    FragmentHelper.addPage(getContext(), NewSearchFragment.newInstance());
                } else if (url.contains("info")) {
                    FragmentHelper.addPage(getContext(), new HelpfulInfoFragment());
                } else if (url.contains("service")) {
                    FragmentHelper.addPage(getContext(), new ServicesListFragment());
                } else if (url.equalsIgnoreCase("melrorel://ar")) {
                    // Only the exact AR link, compared ignoring case, opens ArFragment; other
                    // links containing "ar" fall through to later checks such as "vrarmap".
                    FragmentHelper.addPage(getContext(), new ArFragment());
                } else if (url.contains("mylist")) {
                    // Logged-in users go to MainActivity's list page through setOnMyListPage(3),
                    // which needs getContext to be the MainActivity. Other users get a warning
                    // dialog whose confirm button opens the join screen.
                    if (TBSession.getInstance(getActivity()).isLoggedIn()) {
                        ((MainActivity) getContext()).setOnMyListPage(3);
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setCancelText("  " + getString(R.string.no_big) + "  ")
                                .setConfirmText("  " + getString(R.string.yes_big) + "  ")
                                .setTitleText(getActivity().getString(R.string.not_loggedin))
                                .setContentText(getActivity().getString(R.string.do_you_want_login))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(final SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                        FragmentHelper.addPage(getContext(), JoinNowFragment.newInstance());

                                    }
                                })
                                .show();

                    }
                } else if (url.contains("vrarmap")) {
                    FragmentHelper.addPage(getContext(), MapOfArFragment.newInstance());
                } else if (url.contains("facilities")) {
                    // The id follows the facilities prefix: splitting a link made of the prefix
                    // and "42" gives ["", "42"], so id 42. The remainder must be a decimal integer
                    // or Integer.parseInt throws NumberFormatException; an empty remainder opens
                    // nothing.
                    String[] idString = url.split("melrorel://facilities/");

                    if (idString.length > 1 && idString[1].length() > 0) {
                        LLog.INSTANCE.e("faciid", idString[1]);

                        FragmentHelper.addPage(getContext(), MapWithListFragment.newInstanceFacilities(R.id.app_find_facilities, Integer.parseInt(idString[1])));
                    }
                }
            }
        }
    }
}
