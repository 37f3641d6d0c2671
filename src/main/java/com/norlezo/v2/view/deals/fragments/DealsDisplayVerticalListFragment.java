/*
 * Shows a deals layout with no data of its own: onCreateView inflates
 * deals_display_vertical_list_fragment into the container and keeps the inflater and the view that
 * inflate returns in fields. reloadData, which ServiceBindingFragment requires, does nothing.
 */
package com.norlezo.v2.view.deals.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlezo.v2.R;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

public class DealsDisplayVerticalListFragment extends ServiceBindingFragment {
    private View view;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        this.inflater = layoutInflater;
        this.view = this.inflater.inflate(R.layout.deals_display_vertical_list_fragment,container);
        return view;
    }

    @Override
    public void reloadData() {
    }
}
