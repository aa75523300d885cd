/*
 * Shows a tappable promotional panel, and a tap on it opens a link stored as a string resource
 * through an ACTION_VIEW intent that the system routes to a matching app.
 */
package com.synotor.braintrain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdFragment extends Fragment {

    /**
     * Android re-creates fragments through this public no-argument constructor, so it has to stay.
     */
    public AdFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_ad, container, false);
        LinearLayout personalAd = rootView.findViewById(R.id.personalAd);
        personalAd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        launchAd();
                    }
                });
        return rootView;
    }

    /**
     * Reading the link from resources lets it vary per locale or build without code changes.
     */
    private void launchAd() {
        startActivity(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.math_tables_app_link))));
    }

}
