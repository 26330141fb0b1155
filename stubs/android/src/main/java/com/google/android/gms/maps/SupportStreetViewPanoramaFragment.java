// Stand-in for Google Maps' SupportStreetViewPanoramaFragment (a renderer): a support Fragment
// showing a blank FrameLayout; it keeps the options it was made with (in its arguments, so they
// survive re-creation) and returns them from getOptions().
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class SupportStreetViewPanoramaFragment extends Fragment {

    private static final String LAT = "streetview.lat";
    private static final String LNG = "streetview.lng";

    public static SupportStreetViewPanoramaFragment newInstance(StreetViewPanoramaOptions options) {
        SupportStreetViewPanoramaFragment fragment = new SupportStreetViewPanoramaFragment();
        Bundle args = new Bundle();
        if (options != null && options.getPosition() != null) {
            args.putDouble(LAT, options.getPosition().latitude);
            args.putDouble(LNG, options.getPosition().longitude);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /** The options given to newInstance (a position-less one if none were given). */
    public StreetViewPanoramaOptions getOptions() {
        StreetViewPanoramaOptions options = new StreetViewPanoramaOptions();
        Bundle args = getArguments();
        if (args != null && args.containsKey(LAT)) {
            options.position(new LatLng(args.getDouble(LAT), args.getDouble(LNG)));
        }
        return options;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE5E3DF);
        return view;
    }
}
