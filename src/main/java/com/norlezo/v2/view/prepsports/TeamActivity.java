/*
 * Shows one team's detail screen. The team comes from the intent and is required, because its
 * keyword name and name are read directly. The ad is tagged with that team, and a team detail
 * event carrying the team name is logged when a display is current. Choices from the stat
 * selection dialog are forwarded to the team fragment from the layout.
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
import com.norlezo.v2.view.prepsports.fragments.StatSelectDialog;
import com.norlezo.v2.view.prepsports.fragments.TeamFragment;

import java.util.TreeMap;

/**
 * This activity shows the details for an individual high school team.
 *
 */
public class TeamActivity extends BaseActivity implements StatSelectDialog.StatSelectDialogCallback
{
    private AdFragment adView;
    private TeamFragment teamFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getIntent();

        setContentView(R.layout.prep_sports_team_activity);

        // Used directly below, so the launching intent must carry a prepSportsTeam.
        TeamModel team = getIntent().getParcelableExtra("prepSportsTeam");

        adView = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.AdView);
        teamFragment = (TeamFragment)getSupportFragmentManager().findFragmentById(R.id.prepSportsTeamView);

        // Always two keywords, for example "hs_team,hs_eagles" for a team whose keyword name is
        // eagles.
        adView.setExtraKeywords("hs_team,hs_"+team.getKeywordTeamName());

        V2Display current_display = AppState.getCurrentDisplay();
        if(current_display != null)
        {
            StatUsageHandler stats_handler = ((NorleZoApplication)getApplication()).getStatsHandler();
            // The only screen here that sends parameters with its event. A single "team" entry
            // holds the team's display name, and the event is logged as, for example,
            // "Metro-teamdetail".
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("team", team.getName());
            stats_handler.onMiscViewed(current_display.Name + "-teamdetail", params);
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
        // The index chosen in StatSelectDialog goes straight to the team fragment found under
        // prepSportsTeamView.
        teamFragment.statSelected(selectedIndex);
    }
}
