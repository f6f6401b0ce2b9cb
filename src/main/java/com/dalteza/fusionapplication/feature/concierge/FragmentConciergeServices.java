/*
 * Shows a web page in a fragment. newInstance stores the url under "url" in the arguments.
 * onViewCreated then reads the arguments, binds the views, sets up the web view and loads the
 * page, using the steps inherited from FragmentWebView.
 */
package com.dalteza.fusionapplication.feature.concierge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalteza.fusionapplication.feature.webview.FragmentWebView;
import com.dalteza.hosty.R;

public class FragmentConciergeServices extends FragmentWebView {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_concierge_services, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDataFromArguments();
        initializeControls();
        initializeWebView();
        loadWebSiteInWebView();
    }

    @Override
    protected void updateOrientation(int orientation) {

    }

    /**
     * Fills the inherited webView and progressBar fields from the inflated layout. requireView
     * does not throw here because this runs from onViewCreated, after onCreateView has returned a
     * view.
     */
    private void initializeControls() {
        View view = requireView();
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
    }

    public static FragmentConciergeServices newInstance(String url) {
        FragmentConciergeServices fragment = new FragmentConciergeServices();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }
}
