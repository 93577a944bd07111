/*
 * The constructor builds the ordered section list once and never resizes it; after that only fill
 * changes it, replacing the items and clearing the progress mark of every section of the answering
 * type. Each web-service callback maps to one section type, calls fill, and fill then calls
 * publish. The list is guarded by its own monitor, and publish gives the listener a snapshot taken
 * under that lock, though the section objects inside are shared and later fills change them.
 */
package com.melrorel.utils;

import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brews.sandiego.R;
import com.melrorel.config.Config;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.HomeConteinerEntity;
import com.melrorel.entities.NavigationMenuItemEntity;
import com.melrorel.entities.NewTrailRealmModel;
import com.melrorel.entities.TBAppEntity;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.entities.realm.EventRealmModel;
import com.melrorel.entities.realm.NewsRealmModel;
import com.melrorel.helpers.HomeItemsResponseListener;
import com.melrorel.ws.WSCompanionApps;
import com.melrorel.ws.WSMostPopular;
import com.melrorel.ws.WSNewestDreams;
import com.melrorel.ws.WSNews;
import com.melrorel.ws.WSPackages;
import com.melrorel.ws.WSTrails;
import com.melrorel.ws.WSUpcomingEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sections of a configured home page: one section per home page option (in the given
 * order, leaving out options disabled for the current sign-in or offline state). Sections with
 * content start as placeholders with a progress mark; each is filled when its web service answers,
 * and the listener gets the whole list after every change. Answers that arrive after the host page
 * is gone or the app switched companion are dropped.
 */
public class DataManagerForHomePage implements WSNews.WSNewsRespones, WSMostPopular.WSMostPopularRespones,
        WSPackages.WSPackagesRespones, WSUpcomingEvents.WSUpcomingEventsReponse, WSNewestDreams.WSNewestDreamsRespones,
        WSTrails.WSTrailsResponse, WSCompanionApps.wsCompanionApps {
    /**
     * Page size given to the news, most-popular and packages requests, each of which is also
     * passed a 0.
     */
    private static final int PAGE = 25;
    private final HomeItemsResponseListener listener;
    private final Fragment host;
    /**
     * Companion code at construction time; publish compares it with the current
     * Config.wsCompanion.
     */
    private final String companionCode;
    private final ArrayList<HomeConteinerEntity> sections = new ArrayList<>();

    public DataManagerForHomePage(FragmentActivity activity, List<NavigationMenuItemEntity> options, HomeItemsResponseListener listener,
                                  Location location, boolean nearbyDeals, String companionCode, Fragment host) {
        this.listener = listener;
        this.host = host;
        this.companionCode = companionCode;
        // Without an activity or options nothing is built, published or requested, so the listener
        // is never called.
        if (activity == null || options == null) {
            return;
        }
        boolean loggedIn = TBSession.getInstance(activity).isLoggedIn();
        boolean offline = OfflineUtils.isOffline(activity);
        for (NavigationMenuItemEntity option : options) {
            // Any one matching flag hides the option: an offline signed-in user loses an option
            // disabled offline even if it is enabled while signed in.
            if ((loggedIn && option.isDisabledWhileLoggedIn()) || (!loggedIn && option.isDisabledWhileLoggedOff())
                    || (offline && option.isDisabledWhileOffline())) {
                continue;
            }
            int type = option.getDeepLink().getId();
            // The same nearbyDeals-and-location test picks the location request below, so the
            // renamed title always goes with location-based packages.
            String name = type == R.id.app_tour_packages && nearbyDeals && location != null ? "Nearby Deals" : option.getName();
            // The last flag is the progress mark, set only when online and only for types that get
            // a request below.
            HomeConteinerEntity section = new HomeConteinerEntity(type, name, null, !offline && hasContent(type));
            section.setDeeplinkEntity(option.getDeepLink());
            sections.add(section);
        }
        // Published once before any request so the page shows its layout at once; when offline
        // this is the only call.
        publish();
        if (offline) {
            return;
        }
        // Each section gets its own request, so two options of the same type send two requests,
        // and each answer fills both sections.
        for (HomeConteinerEntity section : new ArrayList<>(sections)) {
            int type = section.getType();
            if (type == R.id.app_latest_news) {
                new WSNews(activity, PAGE, 0, this).async();
            } else if (type == R.id.app_popular_dream) {
                new WSMostPopular(activity, 0, PAGE, this, "&sort=order", true).async();
            } else if (type == R.id.app_tour_packages) {
                if (nearbyDeals && location != null) {
                    new WSPackages(activity, location.getLongitude(), location.getLatitude(), 0, PAGE, this).async();
                } else {
                    new WSPackages(activity, 0, PAGE, this).async();
                }
            } else if (type == R.id.app_events) {
                new WSUpcomingEvents(activity, this, false).async();
            } else if (type == R.id.app_newest_dream) {
                new WSNewestDreams(activity, this).async();
            } else if (type == R.id.app_trails) {
                new WSTrails(activity, this).async();
            } else if (type == R.id.app_tb_apps) {
                new WSCompanionApps(activity, this).async();
            }
        }
    }

    /**
     * Must list exactly the types dispatched in the constructor: a type here with no request keeps
     * its progress mark, since only a callback clears it.
     */
    private static boolean hasContent(int type) {
        return type == R.id.app_latest_news || type == R.id.app_popular_dream || type == R.id.app_tour_packages
                || type == R.id.app_events || type == R.id.app_newest_dream || type == R.id.app_trails || type == R.id.app_tb_apps;
    }

    private void fill(int type, List<?> list) {
        synchronized (sections) {
            for (HomeConteinerEntity section : sections) {
                if (section.getType() == type) {
                    // A null list, which every error callback passes, still clears the progress
                    // mark, so a failed section stops waiting and shows no items; a non-null list
                    // is copied.
                    section.setList(list != null ? new ArrayList<>(list) : null);
                    section.setShowProgress(false);
                }
            }
        }
        // Called outside the lock; publish takes the lock again only to copy.
        publish();
    }

    private void publish() {
        // A host fragment that is no longer attached drops the update; with no host there is no
        // such check.
        if (listener == null || (host != null && host.getActivity() == null)) {
            return;
        }
        // Skipped only when both codes are known and differ, ignoring case; if either is null the
        // update goes out.
        if (companionCode != null && Config.wsCompanion != null && !companionCode.equalsIgnoreCase(Config.wsCompanion)) {
            return;
        }
        ArrayList<HomeConteinerEntity> copy;
        synchronized (sections) {
            copy = new ArrayList<>(sections);
        }
        listener.itemsResponseListener(copy);
    }

    @Override
    public void responseWSNews(List<NewsRealmModel> news, boolean forceCachedData) {
        // forceCachedData plays no part; cached and fresh answers fill the same way.
        fill(R.id.app_latest_news, news);
    }

    @Override
    public void responseWSNewsError() {
        fill(R.id.app_latest_news, null);
    }

    @Override
    public void responseWSMostPopular(ArrayList<DreamEntity> dreams, int offset) {
        fill(R.id.app_popular_dream, dreams);
    }

    @Override
    public void responseWSMostPopularError() {
        fill(R.id.app_popular_dream, null);
    }

    @Override
    public void responseWSPackages(ArrayList<DreamPackageRealmModel> packages, int offset) {
        fill(R.id.app_tour_packages, packages);
    }

    @Override
    public void responseWSPackagesError() {
        fill(R.id.app_tour_packages, null);
    }

    @Override
    public void upcomingEventsResponse(ArrayList<EventRealmModel> events, boolean loadMap) {
        fill(R.id.app_events, events);
    }

    @Override
    public void upcomingEventsError(String msg) {
        fill(R.id.app_events, null);
    }

    @Override
    public void responseWSNewestDreams(ArrayList<DreamEntity> dreams) {
        fill(R.id.app_newest_dream, dreams);
    }

    @Override
    public void responseWSNewestDreamsError() {
        fill(R.id.app_newest_dream, null);
    }

    @Override
    public void onTrailListResponse(ArrayList<NewTrailRealmModel> trails) {
        fill(R.id.app_trails, trails);
    }

    @Override
    public void onError() {
        fill(R.id.app_trails, null);
    }

    @Override
    public void wsCompanionAppsResponse(ArrayList<TBAppEntity> apps) {
        fill(R.id.app_tb_apps, apps);
    }

    /**
     * The home page uses only the list answer, so this one changes nothing.
     */
    @Override
    public void wsCompanionSingleAppResponse(TBAppEntity app) {
    }
}
