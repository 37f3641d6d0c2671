/*
 * Lists games either for a whole league or for one team, depending on whether the launching intent
 * carries a team instance id. That id and an optional team choose the ad keywords and the view
 * event name. A date picked in the date picker is passed on to the games fragment found in the
 * layout, and setKeywordExtras lets the ad keywords be replaced afterwards.
 */
package com.norlezo.v2.view.prepsports;

import android.os.Bundle;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.DatePickerFragment;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.prepsports.fragments.GamesFragment;

import java.util.Date;

/**
 *
 * This activity shows the games for a high school league or team.
 *
 */
public class GamesActivity extends BaseActivity implements DatePickerFragment.DatePickerFragmentCallbacks
{
    private AdFragment adView;
    private GamesFragment gamesFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prep_sports_games_activity);

        // determine if a team instance was specified. if so, we're showing a team's games. if not, we're showing the whole league's.
        long current_team_instance_id = -1;
        // -1 marks a league-wide schedule. If the extra exists but cannot be read as a long,
        // getLongExtra falls back to the same -1, which keeps that meaning.
        if(getIntent().hasExtra("prepSportsTeamInstanceId"))
            current_team_instance_id = getIntent().getLongExtra("prepSportsTeamInstanceId", -1);

        // The team is optional even for a team schedule; it only adds one keyword.
        TeamModel team = getIntent().getParcelableExtra("prepSportsTeam");

        adView = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.AdView);
        // The base keyword follows the instance id, and the team keyword is added on its own. No
        // id and no team gives "hs_scores". Id 42 with a team whose keyword name is eagles gives
        // "hs_team,hs_eagles".
        adView.setExtraKeywords((current_team_instance_id == -1 ? "hs_scores" : "hs_team") + (team != null ? ",hs_"+team.getKeywordTeamName() : ""));

        gamesFragment = (GamesFragment) getSupportFragmentManager().findFragmentById(R.id.prepSportsView);

        V2Display current_display = AppState.getCurrentDisplay();
        if(current_display != null)
        {
            StatUsageHandler stats_handler = ((NorleZoApplication)getApplication()).getStatsHandler();
            // The event suffix uses the same -1 test, so a display named Metro logs
            // "Metro-leagueschedule" or "Metro-teamschedule".
            if(current_team_instance_id == -1)
                stats_handler.onMiscViewed(current_display.Name + "-leagueschedule", null);
            else
                stats_handler.onMiscViewed(current_display.Name + "-teamschedule", null);
        }
    }

    /**
     * Public hook that passes a new keyword string straight to the ad fragment.
     */
    public void setKeywordExtras(String keywordExtras)
    {
        adView.setExtraKeywords(keywordExtras);
    }

    @Override
    protected void reloadData()
    {
        adView.reloadData();
    }

    @Override
    public void dateSelected(Date selectedDate)
    {
        // DatePickerFragment callback. The date goes straight to the fragment laid out under
        // prepSportsView.
        gamesFragment.onCurrentDateChange(selectedDate);
    }
}
