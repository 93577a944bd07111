/*
 * Lists the deal packages attached to one dream, found by the id that newInstance puts under the
 * key package_entity. onCreate loads the dream and keeps its package list. createContentView fills
 * the list view with fade-in rows, but only when that list has entries. Row clicks reach onClick,
 * which either opens the package's web address in the internet dialog or opens the in-app package
 * page.
 */
package com.melrorel.fragment.dream;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brews.sandiego.R;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.melrorel.adapters.PackagesAdapter;
import com.melrorel.entities.DreamEntity;
import com.melrorel.entities.realm.DreamPackageRealmModel;
import com.melrorel.fragment.BaseFragment;
import com.melrorel.fragment.FragmentHelper;
import com.melrorel.fragment.PackageFragment;
import com.melrorel.utils.RealmManager;

import java.util.ArrayList;

/**
 * Showing dream packages
 */
public class DreamPackagesList extends BaseFragment {

    private View content;
    /**
     * Packages of the dream, or null when no dream matched the id.
     */
    private ArrayList<DreamPackageRealmModel> packageEntity;
    private PackagesAdapter adapter;
    private AlphaInAnimationAdapter mAnimAdapter;

    @Override
    public String getTitle(Resources resources) {
        return getActivity().getResources().getString(R.string.menu_deals);
    }

    @Override
    public boolean setExtraSpace() {
        // FragmentHelper decides from the activity whether extra space is left, for list pages
        // shown under a transparent navigation bar.
        return FragmentHelper.showTransparentNavbarOnListPages(getActivity());
    }

    /**
     * Called on an instance, yet it returns a fresh fragment carrying only the id; onCreate
     * reloads the dream from that id.
     */
    public DreamPackagesList newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("package_entity",id);
        DreamPackagesList fragment = new DreamPackagesList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            int packages = getArguments().getInt("package_entity");
            DreamEntity packages_entity = RealmManager.getSingleObject(packages,DreamEntity.class);
            if(packages_entity != null) {
              packageEntity = packages_entity.getDream_packages();
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = inflater.inflate(R.layout.dream_packages_list,container,false);
        FragmentHelper.analytic(this, "dream.package.screen");
        // With a null or empty list no adapter is set, so the layout shows an empty list view.
        if(packageEntity != null && packageEntity.size()> 0) {
            ListView mList = content.findViewById(R.id.list);
            adapter = new PackagesAdapter(inflater,this);
            adapter.refresh(packageEntity);
            mAnimAdapter = new AlphaInAnimationAdapter(adapter);
            // Gives the fade-in wrapper the list it animates before the wrapper is attached.
            mAnimAdapter.setAbsListView(mList);
            mList.setAdapter(mAnimAdapter);
        }
        return content;
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.package_row) {
            if(v.getTag() != null && v.getTag() instanceof DreamPackageRealmModel) {
                DreamPackageRealmModel entity = (DreamPackageRealmModel) v.getTag();
                // A URL containing that host string opens in the internet dialog; any other
                // package opens a PackageFragment by its id.
                if(entity.getPackage_url().contains("viator.com")) {
                    FragmentHelper.showInternetDialog(getActivity(),((DreamPackageRealmModel) v.getTag()).getPackage_url());
                }else {
                    FragmentHelper.addPage(this, PackageFragment.newInstance(entity.getId()));
                }
            }
        }
    }
}
