/*
 * Builds a three-column grid of menu items read from the stored companion record, filtered by
 * login and offline state and sorted, and sends each tapped item to a page or dialog.
 * createContentView loads the session, companion record and offline preference before
 * onViewCreated wires the rate button, fills the grid and hides the logout button for logged-out
 * users. Tapping logout starts a WSLogout request whose result comes back through logoutResponse,
 * which clears the session and shows a dialog on the main thread. helpfullInfoResponse only
 * records how many help categories arrived, in catSize.
 */
package com.melrorel.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brews.sandiego.R
import com.facebook.login.LoginManager
import cn.pedant.SweetAlert.SweetAlertDialog
import com.melrorel.activity.MainActivity
import com.melrorel.adapters.NewMoreAdapter
import com.melrorel.config.Companions
import com.melrorel.config.Config
import com.melrorel.dialog.AppChangeLanguageDialog
import com.melrorel.entities.CompanionDetailRealm
import com.melrorel.entities.HelpFullInfoCategoryEntity
import com.melrorel.entities.NavigationMenuItemEntity
import com.melrorel.fragment.jointoapp.JoinNowFragment
import com.melrorel.fragment.newview.MapWithListFragment
import com.melrorel.fragment.profile.NewProfileFragment
import com.melrorel.fragment.trails.TrailsDetailFragment
import com.melrorel.utils.APP_LANGUAGE_AVAILABLE
import com.melrorel.utils.LLog
import com.melrorel.utils.MapOfTbHelper
import com.melrorel.utils.OfflineUtils
import com.melrorel.utils.RealmManager
import com.melrorel.utils.TBSession
import com.melrorel.ws.WSHelpfullInfoCategories
import com.melrorel.ws.WSLogout

/**
 * Acts as the callback target for both the logout and the helpful-info-category web service
 * requests, and as the click listener for the rate button.
 */
class NewMoreFragment : BaseFragment(), WSLogout.WSLogoutResponse, WSHelpfullInfoCategories.WSHelpInfoCatInterface {
    private var session: TBSession? = null
    private var preferences: SharedPreferences? = null
    private var conf: CompanionDetailRealm? = null
    private var isOffline = false
    /**
     * Chooses the destination from the item's deepLink.id: most entries push a page with addPage,
     * while the map, facilities and home entries use setPage, and any unmatched id does nothing.
     */
    private val mItemClickListener: NewMoreAdapter.MoreAdapterListener = object : NewMoreAdapter.MoreAdapterListener {
        override fun onItemClicked(item: NavigationMenuItemEntity) {
            when (item.deepLink.id) {
                R.id.app_trails -> {
                    val config = Companions.getCompanion()
                    // A non-negative single_trail_id means the companion has one trail, so 12
                    // opens that trail's detail page directly, while -1 falls through to the full
                    // trail list.
                    if (config!!.single_trail_id > -1) {
                        addPage(TrailsDetailFragment.newInstance(Companions.getCompanion().single_trail_id))
                    } else {
                        addPage(TrailsListFragment())
                    }
                }
                R.id.app_current_weather -> FragmentHelper.addPage(this@NewMoreFragment, CurrentWeatherFragment())
                R.id.app_video_list -> FragmentHelper.addPage(this@NewMoreFragment, VideoListFragment())
                R.id.app_preferences -> {
                    FragmentHelper.addPage(this@NewMoreFragment, PreferencesFragment())
                }
                R.id.app_feedback -> {
                    FragmentHelper.addPage(this@NewMoreFragment, FeedbackFragment())
                }
                R.id.app_faq -> {
                    FragmentHelper.addPage(this@NewMoreFragment, FaqCategoriesFragment())
                }
                R.id.app_privacy_policy -> FragmentHelper.showInternetDialog(activity,
                            Companions.getPrivacyPolicyURL(), "Privacy Policy")
                R.id.app_terms_of_service -> FragmentHelper.showInternetDialog(activity,
                            Companions.getTermsOfUseURL(), "Terms of Service")
                // The listener is passed into the dialog as an object that also carries Parcel
                // methods; writeToParcel writes nothing and describeContents reports no special
                // contents.
                R.id.app_language -> AppChangeLanguageDialog.newInstance(object : AppChangeLanguageDialog.OnButtonClickListener {
                        override fun OnTranslateClick(language: APP_LANGUAGE_AVAILABLE?) {
                            // Ignores a dismissed choice with no language, and a fragment no
                            // longer attached to an activity, so the MainActivity cast below is
                            // only reached with a live activity.
                            if (language != null && activity != null) {
                                // The chosen code is stored in the session first, then the
                                // activity is recreated with the same code.
                                TBSession.getInstance(activity).changeLanguage(language.code)

                                (activity as MainActivity).recreateActivity(language.code)
                            }
                        }

                        override fun describeContents(): Int {
                            return 0
                        }

                        override fun writeToParcel(dest: Parcel, flags: Int) {}
                    }).show(childFragmentManager, "Language_Dialog")
                R.id.app_helpful_info -> {
                    LLog.e("infocount",
                            Companions.getCompanion()!!.name + " " + Companions.getCompanion()!!.helpfulinfo_category_count.toString())
                    // A positive category count, such as 3, opens the category list; a count of 0
                    // opens the plain helpful-info page instead.
                    if (Companions.getCompanion()!!.helpfulinfo_category_count > 0) FragmentHelper.addPage(this@NewMoreFragment, HelfpullInfoCategoryFragment()) else FragmentHelper.addPage(this@NewMoreFragment, HelpfulInfoFragment())
                }
                R.id.app_map_of_tb -> {
                    // When the companion flags the map list page, that list is shown; otherwise
                    // the helper's map fragment is used, and if it returns null the tap does
                    // nothing.
                    if (Companions.getCompanion()!!.isDisplay_map_list_page) {
                        setPage(MapListFragment())
                    } else {
                        MapOfTbHelper.getMapFragment()?.let{
                            setPage(it)
                        }
                    }
                }
                R.id.app_find_facilities -> {
                    FragmentHelper.setPage(this@NewMoreFragment, FacilitiesCategoryListFragment())
                }
                R.id.app_sign_up -> {
                    FragmentHelper.addPage(this@NewMoreFragment, JoinNowFragment.newInstance())
                }
                R.id.app_my_account -> {
                    FragmentHelper.addPage(this@NewMoreFragment, NewProfileFragment.newInstance())
                }
                R.id.app_friends_activity -> {
                    FragmentHelper.addPage(this@NewMoreFragment, FriendsActivitiesFragment())
                }
                R.id.app_tour_packages -> {
                    // This entry and the news, newest, popular, lodging and food entries all open
                    // MapWithListFragment, passing the item's own id so one fragment serves all
                    // six lists.
                    FragmentHelper.addPage(this@NewMoreFragment, MapWithListFragment.newInstance(item.deepLink.id))
                }
                R.id.app_latest_news -> {
                    FragmentHelper.addPage(this@NewMoreFragment, MapWithListFragment.newInstance(item.deepLink.id))
                }
                R.id.app_newest_dream -> {
                    FragmentHelper.addPage(this@NewMoreFragment, MapWithListFragment.newInstance(item.deepLink.id))
                }
                R.id.app_popular_dream -> {
                    FragmentHelper.addPage(this@NewMoreFragment, MapWithListFragment.newInstance(item.deepLink.id))
                }
                R.id.app_happy_hours -> {
                    FragmentHelper.addPage(this@NewMoreFragment, HappyHoursFragment.newInstance(null))
                }
                R.id.app_lodging -> {
                    FragmentHelper.addPage(this@NewMoreFragment, MapWithListFragment.newInstance(item.deepLink.id))
                }
                R.id.app_food_and_drinks -> {
                    FragmentHelper.addPage(this@NewMoreFragment, MapWithListFragment.newInstance(item.deepLink.id))
                }
                R.id.app_home_screen -> {
                    FragmentHelper.setPage(this@NewMoreFragment, NewFancyHomeView())
                }

                R.id.app_last_articles -> {
                    FragmentHelper.addPage(this@NewMoreFragment, LatestArticlesFragment())
                }

                else -> {

                }
            }

        }
    }
    /**
     * Set only by helpfullInfoResponse, to the size of the returned category list or 0 when the
     * list is null.
     */
    private var catSize = 0

    override fun getTitle(res: Resources): String {
        return getString(R.string.menu_more)
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.more_fragment, container, false)
        session = TBSession.getInstance(activity)
        // Loads the companion record whose "code" field equals Config.wsCompanion.
        conf = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm::class.java)
        preferences = context?.getSharedPreferences("tbPreferencesbrewsandiegoprod", Context.MODE_PRIVATE)
        preferences?.let{
            // A missing "offLinePref" key reads as false, as does a fragment with no context,
            // since preferences then stays null.
            isOffline = it.getBoolean("offLinePref", false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRateBtn()
        val listView = view.findViewById<RecyclerView>(R.id.more_list)
        // Three columns, so items fill the grid left to right, three per row.
        listView.layoutManager = GridLayoutManager(context, 3)
        listView.adapter = NewMoreAdapter(layoutInflater, getFilteredMoreItems(), firstColor, mItemClickListener)
        val session = session
        // The logout button is hidden only when a session exists, the user is logged out and the
        // navbar button was found; the non-null check makes the !! below hold.
        if (session != null && !session.isLoggedIn && findExtraNavbarButton(R.id.logout_ic) != null) {
            val imageButton = findExtraNavbarButton(R.id.logout_ic)
            imageButton!!.visibility = View.GONE
        }
    }
    private fun setupRateBtn() {
        val view = view
        val rateBtn = view?.findViewById<TextView>(R.id.rate)
        val context = context
        if (rateBtn != null && context != null) {
            // The fragment itself handles the tap; onClick's R.id.rate branch opens the store
            // listing.
            rateBtn.setOnClickListener(this)
            // Posting defers the check until after layout, when lineCount reflects the real
            // wrapped text; if the label wraps onto two or more lines it is replaced by the short
            // string.
            rateBtn.post(object : Runnable {
                override fun run() {
                    if(rateBtn.lineCount>1)
                    {
                        rateBtn.setText(R.string.rate_this_app_short)
                    }
                }
            })
            val drawable = ContextCompat.getDrawable(context, R.drawable.solid_rounded_rectangle_18dp)
            if (drawable != null) {
                // mutate gives this button its own drawable state, so tinting with firstColor does
                // not change other views that load the same drawable resource.
                val rateBackground: Drawable = drawable.mutate()
                rateBackground.setColorFilter(firstColor, PorterDuff.Mode.SRC_ATOP)
                rateBtn.background  = rateBackground
            }
        }
    }

    private fun getFilteredMoreItems(): List<NavigationMenuItemEntity> {
        val filteredList: MutableList<NavigationMenuItemEntity> = ArrayList()
        val isLoggedIn = TBSession.getInstance(context).isLoggedIn
        val isOffline = OfflineUtils.isOffline(context)
        // A missing companion record or missing navigation items yields an empty list, so the grid
        // shows nothing rather than failing.
        val moreItems = RealmManager.getSingleObject("code", Config.wsCompanion, CompanionDetailRealm::class.java)
        ?.navigationItems?.moreItems ?: listOf()
        for (item in moreItems) {
            // Branches are tried in order and the first match skips the item, e.g. a logged-out
            // user never sees an item disabled while logged off, even if it would pass the offline
            // check.
            when {
                !isLoggedIn && item.isDisabledWhileLoggedOff -> {
                    continue
                }
                // The offline manager entry is always left out of this grid, whatever the session
                // or network state.
                item.deepLink.id == R.id.app_offline_manager -> {
                    continue
                }
                item.isDisabledWhileOffline && isOffline -> {
                    continue
                }
                isLoggedIn && item.isDisabledWhileLoggedIn && item.deepLink.id == R.id.app_tb_apps && "brewsandiego".equals("melrorel", ignoreCase = true) -> {
                    continue
                }
                else -> {
                    // Sign-up is shown only to logged-out users: a logged-in user reaches this
                    // branch with the sign-up item and it is skipped.
                    if(item.deepLink.id == R.id.app_sign_up){
                        if(isLoggedIn){
                            continue
                        }

                    }
                    filteredList.add(item)
                }
            }
        }
        // The result is ordered by NavigationMenuItemEntity's own comparison, not by the order in
        // the stored record.
        return filteredList.sorted()
    }
    /*=====================OnClick======================================*/
    override fun onClick(v: View) {
        when (v.id) {
            R.id.logout_ic -> {
                val session = session
                if (session != null && session.isLoggedIn) {
                    // The server logout runs asynchronously behind a progress indicator and
                    // reports back through logoutResponse; the Facebook logout below runs right
                    // away, without waiting for that response.
                    val logout = WSLogout(activity, session.sessionId, this)
                    logout.async(FragmentHelper.getNewProgress(this))
                    LoginManager.getInstance().logOut()
                }
            }
            R.id.rate -> {
                // A detached fragment has no package name to build the store link from, so the tap
                // is ignored.
                val activity = activity ?: return
                val uri = Uri.parse(
                        String.format("market://details?id=%s", activity.packageName)
                )
                var eventRequestIntent = Intent(Intent.ACTION_VIEW, uri)
                // The market: scheme needs an app that handles store links; when none is
                // installed, ActivityNotFoundException triggers the fallback to the web listing
                // for the same package name.
                try {
                    startActivity(eventRequestIntent)
                } catch (e: ActivityNotFoundException) {
                    eventRequestIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.packageName)
                    )
                    startActivity(eventRequestIntent)
                }
            }
        }
    }

    override fun helpfullInfoResponse(arrayList: ArrayList<HelpFullInfoCategoryEntity>?) {
        if (activity != null) {
            val finalArrayList: ArrayList<HelpFullInfoCategoryEntity>? = arrayList
            // The callback hops onto the main thread before writing catSize, and does nothing if
            // the fragment has no activity.
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    if (finalArrayList != null) LLog.e("size", finalArrayList.size.toString())
                    catSize = finalArrayList?.size ?: 0
                }
            })
        }
    }

    override fun logoutResponse(success: Boolean, errorMessage: String?) {
        if (activity != null) {
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    if (success) {
                        // On success the local session is cleared, the activity's Facebook logout
                        // runs and the menu is rebuilt before the dialog appears; confirming the
                        // dialog returns to the home screen.
                        TBSession.getInstance(activity).logout()
                        (activity as? MainActivity)?.logOutFB()
                        FragmentHelper.reinitMenu(this@NewMoreFragment)
                        SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("")
                                .setContentText("Successfully logged out!")
                                .setConfirmClickListener { sDialog ->
                                    sDialog.dismissWithAnimation()
                                    FragmentHelper.goToHomeScreen(activity)
                                }
                                .show()
                    } else {
                        SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("")
                                .setContentText(if (errorMessage != null) errorMessage else "Sorry... Something went wrong... Please try again later...")
                                .show()
                    }
                }
            })
        }
    }

    /**
     * Declares logout_ic as this fragment's extra navbar button, the same id that onViewCreated
     * looks up and onClick handles.
     */
    public override fun getExtraImgButtonIds(): IntArray {
        return intArrayOf(R.id.logout_ic)
    }

    override fun setExtraSpace(): Boolean {
        return false
    }
}
