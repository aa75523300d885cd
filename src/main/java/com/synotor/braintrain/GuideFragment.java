/*
 * Shows a static guide screen from fragment_guide and, each time its view is built, sets the
 * activity's shared back button to a back-arrow icon.
 */
package com.synotor.braintrain;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A simple {@link Fragment} subclass.
 */
public class GuideFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        GameActivity.sBackButton.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        return rootView;
    }

}
