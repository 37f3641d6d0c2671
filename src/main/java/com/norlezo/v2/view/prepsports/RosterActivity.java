/*
 * Shows a team's roster screen. The ad keywords come from the optional team in the intent, and a
 * roster view event is logged for the current display if one is set. Its only own refresh is
 * reloading the ad.
 */
package com.norlezo.v2.view.prepsports;

import android.os.Bundle;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;

/**
 *
 * This activity shows a high school team's roster.
 *
 */
public class RosterActivity extends BaseActivity
{
    private AdFragment adView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prep_sports_roster_activity);

        TeamModel team = getIntent().getParcelableExtra("prepSportsTeam");

        adView = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.AdView);
        // With no team the keyword is only "hs_team". A team whose keyword name is eagles adds
        // ",hs_eagles".
        adView.setExtraKeywords("hs_team"+(team != null ? ",hs_"+team.getKeywordTeamName() : ""));

        V2Display current_display = AppState.getCurrentDisplay();
        // The event is logged only when a display is current. Metro logs "Metro-roster".
        if(current_display != null)
        {
            StatUsageHandler stats_handler = ((NorleZoApplication)getApplication()).getStatsHandler();
            stats_handler.onMiscViewed(current_display.Name + "-roster", null);
        }
    }

    @Override
    protected void reloadData()
    {
        // Only the ad fragment is reloaded here.
        adView.reloadData();
    }
}
