/*
 * Walks the user through three steps to reach a league's stat leaders: pick a stat module, pick a
 * stat type inside it, then view the leaders list. All three step fragments share one container
 * and are switched with hide and show. currentFragment, the filtered module list and the two
 * chosen indices tie the steps together and drive back navigation. Once the data service connects,
 * the activity builds the season selector and loads the league sport's stat modules, and a season
 * change reloads the list only while it is showing. Either load failure shows a dialog that closes
 * the screen.
 */
package com.norlezo.v2.view.prepsports;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.PrepSportsSeasonSelectListener;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.prepsports.PlayerModel;
import com.norlezo.v2.model.prepsports.PlayerStatModel;
import com.norlezo.v2.model.prepsports.StandingModel;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.model.prepsports.StatTypeModel;
import com.norlezo.v2.model.prepsports.TeamInstanceModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.model.prepsports.UserSeasonSelections;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.BaseActivity;
import com.norlezo.v2.view.fragments.AdFragment;
import com.norlezo.v2.view.prepsports.fragments.LeadersListFragment;
import com.norlezo.v2.view.prepsports.fragments.LeadersStatModuleFragment;
import com.norlezo.v2.view.prepsports.fragments.LeadersStatTypeFragment;

import java.util.ArrayList;

/**
 *
 * This activity shows the leaders for a high school league
 *
 */
public class LeadersActivity extends BaseActivity implements LeadersStatModuleFragment.LeaderStatModuleListener, LeadersStatTypeFragment.LeaderTypeListener
{
    private AdFragment adView;

    /**
     * Read once in onCreate. Its Name names the view event, and its high school settings give the
     * league and league sport ids used in serviceConnected.
     */
    private V2Display currentDisplay;
    /**
     * Starts as an empty selection and is replaced by whatever the season listener reports. Every
     * leaders load is given the value held at that moment.
     */
    private UserSeasonSelections currentUserSelections;

    private FrameLayout stepContainer;
    /**
     * Tracks by hand which step is visible, because the hide and show transactions do not report
     * it. Back navigation and season reloads both branch on its type.
     */
    private Fragment currentFragment;
    private LeadersListFragment listFragment;
    private LeadersStatModuleFragment moduleFragment;
    private LeadersStatTypeFragment typeFragment;
    private TextView currentSeason;

    private ProgressDialog progressDialog;
    /**
     * Null until the modules arrive. Module fragment positions index into this filtered list, not
     * into the list the service returned.
     */
    private ArrayList<StatModuleModel> current_stat_modules;

    /**
     * -1 until a module or type is picked. The list step is reached only through typeSelected,
     * which runs after moduleSelected, so both indices are set whenever the list fragment is
     * current.
     */
    private int current_module_index = -1;
    private int current_type_index = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // dataService is first used in serviceConnected, not here in onCreate.
        bindDataService();

        setContentView(R.layout.prep_sports_leaders_activity);

        currentDisplay = AppState.getCurrentDisplay();

        stepContainer = (FrameLayout)findViewById(R.id.stepContainer);
        currentSeason = (TextView)findViewById(R.id.currentSeason);
        moduleFragment = new LeadersStatModuleFragment();

        typeFragment = new LeadersStatTypeFragment();
        listFragment = new LeadersListFragment();

        currentUserSelections = new UserSeasonSelections();

        // All three steps are added at once, with list and type hidden so only the module step
        // shows. Later steps hide and show these same instances instead of replacing them, so
        // going back finds the earlier step as it was left.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.stepContainer, listFragment)
                .hide(listFragment)
                .add(R.id.stepContainer, typeFragment)
                .hide(typeFragment)
                .add(R.id.stepContainer, moduleFragment)
                .commit();

        // Must match the one fragment left visible by the transaction above.
        currentFragment = moduleFragment;

        adView = (AdFragment) getSupportFragmentManager().findFragmentById(R.id.AdView);
        adView.setExtraKeywords("hs_leaders");

        StatUsageHandler stats_handler = ((NorleZoApplication)getApplication()).getStatsHandler();
        stats_handler.onMiscViewed(currentDisplay.Name + "-leagueleaders", null);
    }

    @Override
    protected void reloadData()
    {
        adView.reloadData();
    }

    /**
     * Null until serviceConnected builds it. It is attached to the season button only after the
     * listener reports it is ready.
     */
    public MenuItem.OnMenuItemClickListener seasonSelectListener;

    /** The data error dialog of a failed season or category load; OK closes the screen. */
    private void showDataError()
    {
        // Shared by the season failure path and the category failure path. Pressing OK finishes
        // the activity, so either failure leaves the screen.
        new AlertDialog.Builder(this)
                .setTitle("Data Error")
                .setMessage("Unalble to retrieve data. Please try again later.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        LeadersActivity.this.finish();
                    }
                }).create().show();
    }

    @Override
    public void serviceConnected()
    {
        // The listener receives the selected league id, the current selections and the data
        // service. Every callback below posts its view changes with runOnUiThread, not on the
        // thread that invokes it.
        seasonSelectListener = new PrepSportsSeasonSelectListener(this, currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId, currentUserSelections, dataService, new PrepSportsSeasonSelectListener.PrepSportsSeasonSelectListenerCallbacks()
        {
            @Override
            public void selectListenerReady(final UserSeasonSelections selections)
            {
                // Stored before posting so the runnable reads the newest selections.
                currentUserSelections = selections;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setSeasonButtonListener(seasonSelectListener);
                        // Season name A and sub-season B show as "A - B".
                        currentSeason.setText(currentUserSelections.getSeason_name() + " - " + currentUserSelections.getSub_season_name());
                    }
                });
            }

            @Override
            public void seasonSelected(final UserSeasonSelections selections)
            {
                currentUserSelections = selections;
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        currentSeason.setText(currentUserSelections.getSeason_name()+" - "+currentUserSelections.getSub_season_name());

                        // The leaders are reloaded for the new season only while the list step is
                        // visible. The module and type steps do not depend on the season.
                        if(currentFragment instanceof LeadersListFragment)
                            listFragment.loadLeaders(
                                    currentUserSelections,
                                    current_stat_modules.get(current_module_index).getKey(),
                                    current_stat_modules.get(current_module_index).getStat_types().get(current_type_index),
                                    current_stat_modules.get(current_module_index).getShort_name()+" - "+current_stat_modules.get(current_module_index).getStat_types().get(current_type_index).getName()
                            );
                    }
                });
            }

            @Override
            public void onDataError()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showDataError();
                    }
                });
            }
        });

        // Categories load only when a league sport id is set. Otherwise the module list is never
        // filled and no progress dialog appears.
        if(!"".equals(currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueSportId)) {
            // Indeterminate is false and cancelable is true, so the user can dismiss the dialog
            // while the request is still running.
            progressDialog = ProgressDialog.show(this, null, "Loading Categories...", false, true);

            dataService.prepSportsLoadStatModules(Long.parseLong(currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueSportId), new PrepSportsProvider.PrepSportsTeamCallback() {
                @Override
                public void statModulesLoaded(ArrayList<StatModuleModel> statModules)
                {
                    // Nulled after dismissal so the error path's null check will not dismiss the
                    // same dialog again.
                    if(progressDialog != null)
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A fresh list replaces any earlier one. Null entries are skipped, and a null
                    // team-only flag counts as false. For example, modules A (flag null), B (true)
                    // and C (false) leave [A, C], so position 1 in the module step means C.
                    current_stat_modules = new ArrayList<StatModuleModel>();
                    /**
                     * remove modules marked as Team Only from displaying in the Leaders view.
                     */
                    for(StatModuleModel statModule : statModules)
                        if(statModule != null)
                            if(statModule.getTeam_only() == null || !statModule.getTeam_only())
                                current_stat_modules.add(statModule);

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            moduleFragment.setModuleList(current_stat_modules);
                        }
                    });
                }

                // This screen only requests stat modules, so this callback and the other result
                // callbacks below are left empty.
                @Override
                public void searchTeamsResults(ArrayList<TeamModel> teams)
                {
                    // not used
                }

                @Override
                public void teamStandingsResults(ArrayList<StandingModel> standings, final long team_instance_id, int position)
                {
                    // not used
                }

                @Override
                public void teamStatLeadersLoaded(ArrayList<PlayerStatModel> players)
                {
                    // not used
                }

                @Override
                public void playerInfoLoaded(PlayerModel playerModel)
                {
                    // not used
                }

                @Override
                public void teamInstanceLoaded(TeamInstanceModel teamInstance)
                {
                    // not used
                }

                @Override
                public void teamLoaded(TeamModel team)
                {
                    // not used
                }

                @Override
                public void dataError(String message)
                {
                    // Dismissal and the error dialog both run on the UI thread.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(progressDialog != null)
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            showDataError();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void moduleSelected(int position)
    {
        // The index is stored before the type step is filled, because typeSelected and season
        // reloads read the module back through it.
        current_module_index = position;
        typeFragment.setTypeList(current_stat_modules.get(position));

        // Forward moves slide in from the right. currentFragment is updated before commit so it
        // names the step being shown.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        t.hide(currentFragment).show(typeFragment);
        currentFragment = typeFragment;
        t.commit();
    }

    @Override
    public void typeSelected(int position)
    {
        current_type_index = position;
        // The title joins the module short name and the type name. For example, module "Batting"
        // with type "Hits" gives "Batting - Hits". The load uses the current season selections,
        // the module key and the chosen stat type.
        listFragment.loadLeaders(
                currentUserSelections,
                current_stat_modules.get(current_module_index).getKey(),
                current_stat_modules.get(current_module_index).getStat_types().get(position),
                current_stat_modules.get(current_module_index).getShort_name()+" - "+current_stat_modules.get(current_module_index).getStat_types().get(position).getName()
        );

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        t.hide(currentFragment).show(listFragment);
        currentFragment = listFragment;
        t.commit();
    }

    @Override
    public void onBackPressed()
    {
        // Back steps from list to type to module with mirrored slide animations, and only leaves
        // the activity from the module step.
        if(currentFragment instanceof LeadersStatTypeFragment)
        {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            t.hide(currentFragment).show(moduleFragment);
            currentFragment = moduleFragment;
            t.commit();
        }
        else if(currentFragment instanceof LeadersListFragment)
        {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            t.hide(currentFragment).show(typeFragment);
            currentFragment = typeFragment;
            t.commit();
            // Leaving the list empties it and asks dataService to clear its requests, so the list
            // starts blank for the next type.
            listFragment.clearList();
            dataService.prepSportsClearRequests();
        }
        else
        {
            // From the module step, back behaves as it normally does for the activity.
            super.onBackPressed();
        }
    }
}
