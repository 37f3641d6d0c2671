/*
 * Hosts the standings screen and connects the division picker to it. The layout supplies both the
 * ad fragment and the standings fragment. When the division dialog reports a choice, the index
 * goes straight to the standings fragment. On creation it also sets a fixed standings keyword and
 * logs a standings view for the current display, if there is one.
 */
package com.norlezo.v2.view.prepsports;

import android.os.Bundle;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.prepsports.fragments.DivisionSelectDialog;
import com.norlezo.v2.view.prepsports.fragments.StandingsFragment;

/**
 * StandingsActivity
 *
 * This activity simply manages navigation between the standings by various groups (conferences, leagues, etc)
 *
 */
public class StandingsActivity extends BaseActivity implements DivisionSelectDialog.DivisionSelectDialogCallback
{
    private AdFragment adView;
    private StandingsFragment standings;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getIntent();

        setContentView(R.layout.prep_sports_standings_activity);

        adView = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.AdView);
        // Kept so selectResponse can reach it, so the layout must declare it under
        // standingsFragment.
        standings = (StandingsFragment)getSupportFragmentManager().findFragmentById(R.id.standingsFragment);

        adView.setExtraKeywords("hs_standings");

        V2Display current_display = AppState.getCurrentDisplay();
        // The event is skipped when no display is current. A display named Metro logs
        // "Metro-standings".
        if(current_display != null)
        {
            StatUsageHandler stats_handler = ((NorleZoApplication)getApplication()).getStatsHandler();
            stats_handler.onMiscViewed(current_display.Name + "-standings", null);
        }
    }

    @Override
    protected void reloadData()
    {
        // Only the ad fragment is reloaded here.
        adView.reloadData();
    }

    @Override
    public void selectResponse(int selectedIndex)
    {
        // The index chosen in DivisionSelectDialog is passed through unchanged; the fragment
        // decides what it means.
        standings.changeDivision(selectedIndex);
    }
}
