// Stand-in for Google Play services Maps (SupportMapFragment): a fragment holding the MapView stand-in; written for this project.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private MapView mapView;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback c : waiting) mapView.getMapAsync(c);
        waiting.clear();
        return mapView;
    }

    /** The map comes once the fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Callable from any thread; the real fragment throws off the main thread.
        if (mapView != null) mapView.getMapAsync(callback); else waiting.add(callback);
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }
}
