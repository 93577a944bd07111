/*
 * Shows AR experiences as pins on a geographic map, with a list that slides up beneath the map.
 * getContent inflates the layout and sizes the list to half the screen height. It then starts the
 * AR experiences request and, if no companion is cached, a companion details request; that
 * response in turn starts a map-of-AR request. wsARExperiences turns the response into one flat
 * list of section headers and rows, which feeds both the map pins and the RecyclerView adapter.
 * Taps on rows, pins and tagged views open AR, panorama photo or panorama video pages, while the
 * smaller_map and larger_map views open and close the list.
 */
package com.melrorel.fragment.armap;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brews.sandiego.R;
import com.melrorel.adapters.ArExpAdapter;
import com.melrorel.component.CustomListView;
import com.melrorel.component.RecyclerItemClickListener;
import com.melrorel.config.Companions;
import com.melrorel.entities.CompanionDetailRealm;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.PhotoOrVideoRealmModel;
import com.melrorel.entities.realm.VuforiaTargetsRealmModel;
import com.melrorel.events.AnimationEvent;
import com.melrorel.fragment.ArFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.PanoramaVideoPlayerFragment;
import com.melrorel.fragment.dream.NewDreamFragment;
import com.melrorel.fragment.panorama.PanoramaDetailFragment;
import com.melrorel.fragment.panorama.PanoramaListFragment;
import com.melrorel.utils.ChangeDreamStatusInterface;
import com.melrorel.utils.LLog;
import com.melrorel.ws.WSArExperiences;
import com.melrorel.ws.WSCompanionDetails;
import com.melrorel.ws.WSMapOfAr;

import java.util.ArrayList;

public class MapOfArGeoMapFragment extends MapOfArFragment implements WSMapOfAr.WSMapOfArResponse, WSCompanionDetails.WSCompanionDetailsRespones, ChangeDreamStatusInterface, CustomListView.OnItemClickListener, RecyclerView.OnItemTouchListener, WSArExperiences.WSArExperiencesInterface {
    private View larger_map;
    private View smaller_map;
    private RecyclerView list;
    private View list_content;
    private ArExpAdapter adapter;
    /**
     * Half the display height in pixels. It is the list's height, the slide distance of both list
     * animations and the amount passed to collapse and expand. For example, a 1920-pixel-tall
     * screen gives 960.
     */
    private int list_h;
    private boolean canRefresh = true;

    public MapOfArGeoMapFragment() {
        System.err.println("MAP OF AR GEO MAP FRAGMENT");
    }

    @Override
    public String getTitle(Resources res) {
        // The "title" argument wins when present; otherwise the map_of_area string is read through
        // the activity, so this needs the fragment to be attached.
        if (getArguments() != null && getArguments().containsKey("title"))
            return getArguments().getString("title");
        return getActivity().getResources().getString(R.string.map_of_area);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Only reloads the companion when none is cached; its response then starts the WSMapOfAr
        // request.
        if (Companions.getCompanion() == null)
            new WSCompanionDetails(getActivity(), 0L, this, "mapogar").async(FragmentHelper.getNewProgress(this));
    }

    @Override
    public View getContent(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.map_of_ar, container, false);
        FragmentHelper.analytic(this, "ar.map.screen");
        CompanionDetailRealm companion = Companions.getCompanion();

        // Integer division, so an odd height such as 1921 pixels also gives 960.
        list_h = inflater.getContext().getResources().getDisplayMetrics().heightPixels / 2;

        // Hands the same half-height to the base class before the collapse and expand calls in
        // showList and hideList use it.
        setCollapseMargin(list_h);

        setupMap((FrameLayout) view.findViewById(R.id.map_fragment), inflater, container, savedInstanceState, true);
        list_content = view.findViewById(R.id.list_content);
        smaller_map = list_content.findViewById(R.id.smaller_map);
        smaller_map.setOnClickListener(this);
        larger_map = list_content.findViewById(R.id.larger_map);
        larger_map.setOnClickListener(this);
        list = (RecyclerView) list_content.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        });
        // Forces the list to exactly list_h pixels so it matches the distance list_content slides
        // in and out.
        list.getLayoutParams().height = list_h;
        // Row taps are routed by the row view's tag. A DreamEntity opens its AR page. A
        // VuforiaTargetsRealmModel opens a page only when it has exactly one 360 media item; with
        // zero or several nothing opens. Any other tag, or no tag, is ignored.
        list.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                if (view.getTag() != null) {
                    if (view.getTag() instanceof DreamEntity) {
                        FragmentHelper.addPage(MapOfArGeoMapFragment.this, ArFragment.newInstance((((DreamEntity) view.getTag()).getAr())));
                        return;
                    } else if (view.getTag() instanceof VuforiaTargetsRealmModel) {
                        VuforiaTargetsRealmModel panorama360 = (VuforiaTargetsRealmModel) view.getTag();

                        // a single 360 item opens directly as photo or video
                        if (panorama360.getMedia360().size() == 1) {
                            if ((panorama360.getMedia360().get(0)).getType().equalsIgnoreCase("photo")) {

                                MapOfArGeoMapFragment.this.addPage(PanoramaDetailFragment.newInstance(panorama360.getMedia360().get(0), panorama360.getDreamId()));
                            } else {
                                // Non-photo media prefers getVideo over getVideoUrl; if both are
                                // null or empty, no page is added.
                                if (panorama360.getMedia360().get(0).getVideo() != null && panorama360.getMedia360().get(0).getVideo().length() > 0) {
                                    MapOfArGeoMapFragment.this.addPage(PanoramaVideoPlayerFragment.newInstance(panorama360.getMedia360().get(0).getVideo(), panorama360.getDreamId()));
                                } else if (panorama360.getMedia360().get(0).getVideoUrl() != null && panorama360.getMedia360().get(0).getVideoUrl().length() > 0) {
                                    MapOfArGeoMapFragment.this.addPage(PanoramaVideoPlayerFragment.newInstance(panorama360.getMedia360().get(0).getVideoUrl(), panorama360.getDreamId()));
                                }
                            }
                        }

                        return;


                    }

                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }

        }));
        // Hidden here, but hideList below makes it visible again with a fade-in, so the screen
        // starts with the list closed and smaller_map offered as the way to open it.
        smaller_map.setVisibility(View.GONE);
        // The AR experiences request fills both the map pins and the list; wsARExperiences reads
        // the companion when one is loaded by then.
        new WSArExperiences(getContext(), this).async(FragmentHelper.getNewProgress(this));
        if (companion == null)
            new WSCompanionDetails(getActivity(), 0L, this, "mapofar").async(FragmentHelper.getNewProgress(this));
        // Starts with the list slid down by list_h and the map expanded.
        hideList();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBack() {

        return false;
    }

    @Override
    public void onClick(View v) {
        LLog.INSTANCE.e("onitemcliked", "click");
        // Every tagged view returns inside this block, so the id switch below only ever sees
        // untagged views. Tagged views follow the same routing as list rows.
        if (v.getTag() != null) {
            if (v.getTag() instanceof DreamEntity) {
                FragmentHelper.addPage(MapOfArGeoMapFragment.this, ArFragment.newInstance((((DreamEntity) v.getTag()).getAr())));
                return;
            } else if (v.getTag() instanceof VuforiaTargetsRealmModel) {
                VuforiaTargetsRealmModel panorama360 = (VuforiaTargetsRealmModel) v.getTag();

                // a single 360 item opens directly as photo or video
                if (panorama360.getMedia360().size() == 1) {
                    if ((panorama360.getMedia360().get(0)).getType().equalsIgnoreCase("photo")) {

                        MapOfArGeoMapFragment.this.addPage(PanoramaDetailFragment.newInstance(panorama360.getMedia360().get(0), panorama360.getDreamId()));
                    } else {
                        if (panorama360.getMedia360().get(0).getVideo() != null && panorama360.getMedia360().get(0).getVideo().length() > 0) {
                            MapOfArGeoMapFragment.this.addPage(PanoramaVideoPlayerFragment.newInstance(panorama360.getMedia360().get(0).getVideo(), panorama360.getDreamId()));
                        } else if (panorama360.getMedia360().get(0).getVideoUrl() != null && panorama360.getMedia360().get(0).getVideoUrl().length() > 0) {
                            MapOfArGeoMapFragment.this.addPage(PanoramaVideoPlayerFragment.newInstance(panorama360.getMedia360().get(0).getVideoUrl(), panorama360.getDreamId()));
                        }
                    }
                }

                return;


            }
            return;

        }

        // smaller_map opens the list and larger_map closes it; hideList and showList each swap
        // which of the two is visible.
        switch (v.getId()) {


            case R.id.smaller_map:
                showList();
                break;
            case R.id.larger_map:
                hideList();
                break;

        }

        if (v.getTag() instanceof DreamEntity)
            addPage(NewDreamFragment.newInstance(((DreamEntity) v.getTag()).getId()));
    }


    /**
     * Slides the list up from list_h to 0 over 300 ms and collapses the map by the same amount.
     * The adapter, once set, is refreshed when the slide ends.
     */
    private void showList() {
        TranslateAnimation slide = new TranslateAnimation(0, 0, list_h, 0);
        slide.setDuration(300);
        collapse(true, list_h);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        list_content.startAnimation(slide);
        // Made visible as the slide starts, because hideList only sets it GONE after its own slide
        // ends.
        list.setVisibility(View.VISIBLE);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        smaller_map.startAnimation(fadeOut);
        smaller_map.setVisibility(View.GONE);
        larger_map.startAnimation(fadeIn);
        larger_map.setVisibility(View.VISIBLE);
    }

    private void hideList() {
        // The mirror of showList: the slide goes from 0 down to list_h, and the map is expanded by
        // the same list_h.
        TranslateAnimation slide = new TranslateAnimation(0, 0, 0, list_h);
        slide.setDuration(300);
        // The list stays visible while it slides out and becomes GONE only when the animation
        // ends.
        slide.setAnimationListener(new AnimationEvent() {

            @Override
            public void onAnimationEnd(Animation animation) {
                list.setVisibility(View.GONE);
            }
        });
        list_content.startAnimation(slide);
        expand(true, list_h);
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        // smaller_map fades in as the control for reopening the list, while larger_map fades out.
        smaller_map.startAnimation(fadeIn);
        smaller_map.setVisibility(View.VISIBLE);
        larger_map.startAnimation(fadeOut);
        larger_map.setVisibility(View.GONE);
    }

    @Override
    public void responseWSMapOfAr(final ArrayList<DreamEntity> dreamEntities) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });


        }
    }

    @Override
    public void responseWSMapOfArError() {

    }



    @Override
    public void responseWSCompanionDetails(CompanionDetailRealm companionDetails) {
        if (getActivity() == null) return;
        // The new request is started on the UI thread with the companion longitude first, then
        // latitude, in the order the WSMapOfAr constructor takes them.
        getActivity().runOnUiThread(() -> {
            new WSMapOfAr(getActivity(), Companions.getLon(), Companions.getLat(), MapOfArGeoMapFragment.this)
                    .async(FragmentHelper.getNewProgress(MapOfArGeoMapFragment.this));
        });
    }

    @Override
    public void responseWSCompanionDetailsError() {

    }

    @Override
    public void responseWSCOmapnioenDetailsArray(ArrayList<CompanionDetailRealm> companionDetailsObjects) {

    }

    @Override
    public void onDreamChange(DreamEntity entity) {
        canRefresh = true;
    }

    /**
     * Expects v's tag to be a DreamEntity. Any other tag fails the cast, and a null tag fails at
     * get360Photos.
     */
    @Override
    public void onItemClicked(View v) {


        DreamEntity entity = (DreamEntity) v.getTag();

        LLog.INSTANCE.e("onitemcliked", "click");


        // Routing depends on the count of 360 items. With one, it opens a photo or a video
        // directly. With more than one, for example three, it opens the panorama list for the
        // dream id. With none, it opens the dream's AR page.
        if (entity.get360Photos().size() == 1) {
            if (entity.get360Photos().get(0).getType().equalsIgnoreCase("photo")) {
                addPage(PanoramaDetailFragment.newInstance(entity.get360Photos().get(0), entity.getId()));
            } else {
                if (entity.get360Photos().get(0).getVideo() != null && entity.get360Photos().get(0).getVideo().length() > 0) {
                    addPage(PanoramaVideoPlayerFragment.newInstance(entity.get360Photos().get(0).getVideo(), entity.getId()));
                } else if (entity.get360Photos().get(0).getVideoUrl() != null && entity.get360Photos().get(0).getVideoUrl().length() > 0) {
                    addPage(PanoramaVideoPlayerFragment.newInstance(entity.get360Photos().get(0).getVideoUrl(), entity.getId()));
                }
            }
        } else if (entity.get360Photos().size() > 1) {
            LLog.INSTANCE.e("dreament", entity.get360Photos().toString() + entity.get360Photos().size() + " aa");
            addPage(PanoramaListFragment.newInstance(entity.getId()));
        } else {
            FragmentHelper.addPage(this, ArFragment.newInstance(entity.getAr()));
        }


    }

    @Override
    public void wsARExperiences(ArrayList<VuforiaTargetsRealmModel> triggerMap, ArrayList<DreamEntity> dreamMap) {


        // The response is ignored once the fragment is detached. Otherwise all view and map work
        // is posted to the UI thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ARSectionOrRow> list = null;

                    list = new ArrayList<>();
                    // A null dreamMap is logged as size 0.
                    LLog.INSTANCE.e("dreams", "" + (dreamMap != null ? dreamMap.size() : 0) + " aa");
                    // Builds one flat list: a "360 Panorama" header followed by each trigger, then
                    // an "Augmented Reality" header followed by each dream. A null or empty group
                    // adds no header. For example, two triggers and no dreams give three entries.
                    if (triggerMap != null && triggerMap.size() > 0) {
                        list.add(new ARSectionOrRow("360 Panorama"));
                        for (VuforiaTargetsRealmModel mapDrawing : triggerMap)
                            list.add(new ARSectionOrRow(mapDrawing));
                    }

                    if (dreamMap != null && dreamMap.size() > 0) {
                        list.add(new ARSectionOrRow("Augmented Reality"));
                        for (DreamEntity mapDrawing : dreamMap)
                            list.add(new ARSectionOrRow(mapDrawing));
                    }
                    CompanionDetailRealm companion = Companions.getCompanion();
                    // When a companion is loaded, the map is zoomed to it before the old pins are
                    // cleared and the new ones placed.
                    if (companion != null)
                        setMapZoom(companion.getLat(), companion.getLon(), companion.getZoom_distance());
                    // Old pins are cleared before the same list is turned into pins. Clustering is
                    // on only when a companion is loaded and its map_clustering contains 1.
                    clear();
                    setPinForARGeoMap(MapOfArGeoMapFragment.this.getContext(), null, list, MapOfArGeoMapFragment.this, companion != null && companion.getMap_clustering().contains(1), true);
                    FragmentHelper.getProgress(MapOfArGeoMapFragment.this).setVisibility(View.GONE);
                    setUserLocationMarker();

                    // A new adapter replaces the old one on each response; showList later calls
                    // notifyDataSetChanged on whichever adapter is current.
                    adapter = new ArExpAdapter(list, MapOfArGeoMapFragment.this);
                    MapOfArGeoMapFragment.this.list.setAdapter(adapter);

                }
            });


        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        LLog.INSTANCE.e("onitemcliked", "click");
        // Returning false never claims the gesture, so the RecyclerView keeps handling it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        LLog.INSTANCE.e("onitemcliked", "click");
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * One entry of the combined list, holding a header string, a dream or a panorama, depending on
     * the constructor used. isHeader is true only for the String constructor and isDream only for
     * the DreamEntity constructor, so panorama rows have both false. The setters change the flags
     * and payloads independently of each other.
     */
    public class ARSectionOrRow {
        private DreamEntity dream;
        private VuforiaTargetsRealmModel panorama360;
        private boolean isHeader, isDream = false;
        private String headerStr;

        public ARSectionOrRow(DreamEntity v) {
            dream = v;
            isHeader = false;
            isDream = true;
        }

        public boolean isDream() {
            return isDream;
        }

        public void setDream(boolean dream) {
            isDream = dream;
        }

        public String getHeaderStr() {
            return headerStr;
        }

        public void setHeaderStr(String headerStr) {
            this.headerStr = headerStr;
        }

        public ARSectionOrRow(VuforiaTargetsRealmModel v) {
            panorama360 = v;
            isHeader = false;
        }

        public ARSectionOrRow(String str) {
            headerStr = str;
            isHeader = true;
        }

        public boolean isHeader() {
            return isHeader;
        }

        public void setHeader(boolean header) {
            isHeader = header;
        }

        public DreamEntity getDream() {
            return dream;
        }

        public void setDream(DreamEntity dream) {
            this.dream = dream;
        }

        public VuforiaTargetsRealmModel getPanorama360() {
            return panorama360;
        }

        public void setPanorama360(VuforiaTargetsRealmModel panorama360) {
            this.panorama360 = panorama360;
        }
    }


}
