/*
 * Shows one package's details (name, description, destination, duration, price, a photo gallery
 * and a details or ticket button) for the id passed to newInstance. onCreate asks RealmManager for
 * the object. If that yields nothing, createContentView requests it from WSPackages, and the
 * answer arrives in responsePackageDetail or responseError, each posted to the UI thread. Both
 * paths end in initView, which fills or hides each section from the packageEntity field. onClick
 * and GalleryAdapter read that same field live, so it must be set before initView runs.
 */
package com.melrorel.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brews.sandiego.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.component.ZoomOutPageTransformer;
import com.melrorel.entities.TicketEntity;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.utils.ColorGraphicHelper;
import com.melrorel.utils.RESOURCE_RESIZE;
import com.melrorel.utils.RealmManager;
import com.melrorel.ws.WSPackages;

public class PackageFragment extends BaseFragment implements WSPackages.WSPackagesDetailResponse {
    /**
     * Package being shown. It is null until the RealmManager lookup or the web service reply
     * supplies it, and initView, onClick and GalleryAdapter all read it.
     */
    private DreamPackageRealmModel packageEntity;

    /**
     * Root of the inflated layout. It is kept so initView can fill the layout later, when the web
     * service reply arrives after createContentView has already returned.
     */
    private View view;
    public PackageFragment() {

    }
    /**
     * The id travels as a fragment argument under "package_entity_id" so it survives re-creation;
     * onCreate and createContentView both read it back under that key.
     */
    public static PackageFragment newInstance(int packageId) {
        Bundle args = new Bundle();
        args.putInt("package_entity_id", packageId);
        PackageFragment fragment = new PackageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // When this lookup yields null, createContentView falls back to fetching the package
            // from the web service.
            this.packageEntity = RealmManager.getSingleObject(getArguments().getInt("package_entity_id"), DreamPackageRealmModel.class);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.package_fragment, container, false);

        CollapsingToolbarLayout ctl = view.findViewById(R.id.collapsing_toolbar_layout);
        // Guarded because findViewById returns null when the layout has no such toolbar.
        if(ctl != null) {
            ctl.setContentScrimColor(ColorGraphicHelper.getMainColor(getActivity()));
        }

        if(packageEntity != null) {
            initView();
        } else {
            // The default of -1 makes callWS skip the request when the id argument is absent,
            // which leaves the layout unfilled.
            callWS(getArguments().getInt("package_entity_id", -1));
        }

        return view;
    }

    /**
     * Each section is filled when its value is non-empty and hidden otherwise. Name and
     * description are the exceptions: when empty they keep whatever text the layout has.
     */
    private void initView() {
        if(packageEntity != null) {
            if(packageEntity.getDuration() != null && packageEntity.getDuration().length() > 0) {
                TypefacedTextView duration = (TypefacedTextView) view.findViewById(R.id.duration);
                duration.setText(packageEntity.getDuration());
            } else {
                view.findViewById(R.id.duration_layout).setVisibility(View.GONE);
            }

            if(packageEntity.getPrice() != null && packageEntity.getPrice().length() > 0) {
                TypefacedTextView price = (TypefacedTextView) view.findViewById(R.id.price);
                price.setText(packageEntity.getPrice());
            } else {
                view.findViewById(R.id.price_layout).setVisibility(View.GONE);
            }

            // The package URL decides whether the moredetail button shows at all, but the ticket
            // block below can override this.
            if(packageEntity.getPackage_url() != null && packageEntity.getPackage_url().length() > 0) {
                view.findViewById(R.id.moredetail).setOnClickListener(this);
            } else {
                view.findViewById(R.id.moredetail).setVisibility(View.GONE);
            }

            // Order matters: because this runs after the URL block, tickets win, and the button is
            // forced visible and relabelled to buy tickets even without a URL. The container is
            // hidden only when there are no tickets and the URL block already hid the button. For
            // example, no URL and 2 tickets gives a visible buy button, while a URL and no tickets
            // keeps the button with its layout label.
            if(packageEntity.getTickets() != null && packageEntity.getTickets().size() > 0) {
                view.findViewById(R.id.buttons_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.moredetail).setVisibility(View.VISIBLE);
                view.findViewById(R.id.moredetail).setOnClickListener(this);
                ((TextView)view.findViewById(R.id.moredetail)).setText(getString(R.string.menu_buy_ticket));
            } else if(view.findViewById(R.id.moredetail).getVisibility() == View.GONE) {
                view.findViewById(R.id.buttons_container).setVisibility(View.GONE);
            }

            if(packageEntity.getDescription() != null && packageEntity.getDescription().length() > 0) {
                TextView description = (TextView) view.findViewById(R.id.description);
                description.setText(packageEntity.getDescription());
            }

            if(packageEntity.getName() != null) {
                TypefacedTextView name = (TypefacedTextView) view.findViewById(R.id.name);
                name.setText(packageEntity.getName());
            }

            // The gallery is set up only when photos exist, which keeps GalleryAdapter.getCount
            // from reading a null list.
            if(packageEntity.getPhotos() != null && packageEntity.getPhotos().size() > 0) {
                ViewPager imageContainer = (ViewPager) view.findViewById(R.id.image);
                imageContainer.setPageTransformer(false, new ZoomOutPageTransformer());
                imageContainer.setAdapter(new GalleryAdapter());
            } else {
                view.findViewById(R.id.image).setVisibility(View.GONE);
            }

            if(packageEntity.getDestination() != null && packageEntity.getDestination().length() > 0) {
                TextView destination = (TextView) view.findViewById(R.id.destination);
                destination.setText(packageEntity.getDestination());
            } else {
                view.findViewById(R.id.destination_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ids of zero or less are never requested. The progress indicator from FragmentHelper is
     * handed to the call, and the reply comes back through responsePackageDetail or responseError.
     */
    private void callWS(int packageId) {
        if(packageId > 0) {
            new WSPackages(getActivity(), packageId, this).async(FragmentHelper.getNewProgress(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Tickets take precedence over the package URL. Exactly one ticket with a URL opens that
        // URL through ACTION_VIEW. Several tickets, or a single ticket lacking a URL, open
        // TicketsListFragment instead. With no tickets, the package URL is opened if it is
        // non-null.
        if (v.getId() == R.id.moredetail) {
            if (packageEntity.getTickets() != null && packageEntity.getTickets().size() > 0) {
                if (packageEntity.getTickets().size() == 1
                        && packageEntity.getTickets().get(0) != null
                        && packageEntity.getTickets().get(0).getUrl() != null
                ) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(packageEntity.getTickets()
                            .get(0).getUrl()));
                    getActivity().startActivity(i);
                } else {
                    addPage(TicketsListFragment.newInstance(packageEntity.getTickets()));
                }
            } else if (packageEntity.getPackage_url() != null) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(packageEntity.getPackage_url()));
                getActivity().startActivity(i);
            }
        }
    }

    @Override
    public void responsePackageDetail(DreamPackageRealmModel dreampEntity) {
        // Views may only be touched on the UI thread, so the work is posted there, and it is
        // dropped once the fragment is detached. The field is assigned before initView because
        // initView reads the field rather than taking a parameter.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    packageEntity = dreampEntity;
                    initView();
                }
            });
        }
    }

    @Override
    public void responseError(String msg) {
        // Shows the server's message in an error dialog, falling back to a generic text when the
        // message is null or empty. Like the success path, it is skipped once the fragment is
        // detached.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "Sorry... Something went wrong... Please try again later...";
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setContentText(msg != null && msg.length() > 0 ? msg : message)
                            .setTitleText("")
                            .show();
                }
            });
        }
    }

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

    /**
     * Non-static, so every call reads the outer packageEntity's current photo list.
     */
    public class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return packageEntity.getPhotos().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page is a FrameLayout wrapping a ResourceImageView that loads the photo URL, with a
         * default drawable and center-crop scaling. The frame itself is returned as the page key,
         * which is why isViewFromObject compares by identity and destroyItem removes that same
         * object.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String url = packageEntity.getPhotos().get(position);

            float density = getResources().getDisplayMetrics().density;

            FrameLayout frameLayout = new FrameLayout(getActivity());

            ResourceImageView iv = new ResourceImageView(getActivity());
            iv.setDefaultImage(R.drawable.noimage320);
            iv.setScaleType(RESOURCE_RESIZE.CENTER_CROP);
            iv.setImageUrl(url);

            frameLayout.addView(iv, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            container.addView(frameLayout);
            return frameLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
}
