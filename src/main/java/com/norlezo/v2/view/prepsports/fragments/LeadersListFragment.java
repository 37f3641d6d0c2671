/*
 * Shows the ranked players for one chosen stat and sends a tap on a row to that player's detail
 * screen. The host calls loadLeaders after onCreateView, because it writes to the title and other
 * views cached there. loadLeaders asks dataService for the leaders and, on the UI thread, either
 * fills the list or shows the no-results text. buildLeaderList then adds one row per leader,
 * formats its stat value at once and sends a separate player-info request that fills in the row's
 * name and click handler later. current_stat_type is shared state: the row-formatting code reads
 * it after loadLeaders has set it.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.prepsports.PlayerModel;
import com.norlezo.v2.model.prepsports.PlayerStatModel;
import com.norlezo.v2.model.prepsports.StandingModel;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.model.prepsports.StatTypeModel;
import com.norlezo.v2.model.prepsports.TeamInstanceModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.model.prepsports.UserSeasonSelections;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.PlayerActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class LeadersListFragment extends ServiceBindingFragment {

    /**
     * Kept from onCreateView so buildLeaderList can inflate rows later, outside the view-creation
     * callback.
     */
    private LayoutInflater inflater;
    private LinearLayout leadersList;
    private ScrollView playerListScroller;
    private ProgressDialog progressDialog;
    private TextView title;
    private TextView noResults;
    /**
     * Set by loadLeaders and read again for every row, both for its formatter name and for the key
     * that picks the value out of each leader's values map.
     */
    private StatTypeModel current_stat_type;
    private ArrayList<PlayerStatModel> current_leaders;
    private String current_stat_module_key = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.prep_sports_leaders_players_fragment, container, false);

        playerListScroller = (ScrollView) view.findViewById(R.id.playerListScroller);
        leadersList = (LinearLayout) view.findViewById(R.id.playerList);
        title = (TextView) view.findViewById(R.id.title);
        noResults = (TextView) view.findViewById(R.id.no_results);

        bindDataService();

        return view;
    }

    /**
     * Dismissing here keeps a pending "Loading Leaders..." dialog from outliving the fragment if
     * it is destroyed before the request finishes.
     */
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        unbindDataService();
    }

    public void serviceConnected() {

    }

    /**
     * Each call replaces the stat type and title and opens a new progress dialog; the list is
     * rebuilt only when the leaders arrive.
     */
    public void loadLeaders(UserSeasonSelections currentUserSelections, String statModuleKey, StatTypeModel statType, String fullStatName) {

        current_stat_module_key = statModuleKey;
        current_stat_type = statType;
        title.setText(fullStatName);
        // No title, not indeterminate, and cancelable, so the user can close it with Back while
        // the request keeps running.
        progressDialog = ProgressDialog.show(getActivity(), null, "Loading Leaders...", false, true);
        // The request is keyed by the selected sub-season id, the module key and the stat type's
        // key; only leadersLoaded and dataError change the screen.
        dataService.prepSportsGetSubSeasonStatLeaders(currentUserSelections.getSub_season_id(), statModuleKey, current_stat_type.getKey(), new PrepSportsProvider.PrepSportsLeadersCallback() {
            @Override
            public void leadersLoaded(ArrayList<PlayerStatModel> leaders) {
                // The dialog is dismissed before the UI-thread post, and the field is nulled so
                // onDestroy and later callbacks do not dismiss it a second time.
                if (LeadersListFragment.this.progressDialog != null) {
                    LeadersListFragment.this.progressDialog.dismiss();
                    LeadersListFragment.this.progressDialog = null;
                }
                current_leaders = leaders;
                // Once the fragment is detached there is no activity to post to, so the result is
                // dropped and only current_leaders is kept.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Both a null list and an empty list take the no-results branch.
                            if (current_leaders != null && current_leaders.size() > 0) {
                                playerListScroller.setVisibility(View.VISIBLE);
                                noResults.setVisibility(View.GONE);
                                buildLeaderList(current_leaders);
                            } else {
                                playerListScroller.setVisibility(View.GONE);
                                noResults.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                }
            }

            @Override
            public void teamLoaded(TeamModel team) {
            }

            @Override
            public void dataError(String error) {
                // A failed load looks the same to the user as an empty result: the list is hidden
                // and the no-results text is shown.
                if (LeadersListFragment.this.progressDialog != null) {
                    LeadersListFragment.this.progressDialog.dismiss();
                    LeadersListFragment.this.progressDialog = null;
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            playerListScroller.setVisibility(View.GONE);
                            noResults.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

    }

    public void reloadData() {
    }

    /**
     * Called before each rebuild so that rows from an earlier stat are not kept alongside the new
     * ones.
     */
    public void clearList() {
        leadersList.removeAllViews();
    }

    /**
     * Rows are added in the order of the given list, and each is followed by a spacer, so n
     * leaders give 2n children in leadersList.
     */
    private void buildLeaderList(ArrayList<PlayerStatModel> leaders) {
        clearList();
        for (final PlayerStatModel ps : leaders) {
            final View itemView = inflater.inflate(R.layout.prep_sports_leader_item, null);
            final TextView t = (TextView) itemView.findViewById(R.id.playerName);
            final TextView tStat = (TextView) itemView.findViewById(R.id.playerStat);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // With the "percentage" formatter, a value of 0.43 is shown as "43%" in a
                        // US-style locale, because the percent instance multiplies by 100 and
                        // shows no decimals by default.
                        if (current_stat_type.getFormatter().equals("percentage")) {
                            NumberFormat percentFormatter = NumberFormat.getPercentInstance();
                            tStat.setText(percentFormatter.format(ps.getValues().get(current_stat_type.getKey())));
                        } else {
                            // This pattern groups digits in threes and keeps at most two decimals,
                            // so 1234567.891 becomes "1,234,567.89" and 5.0 becomes "5".
                            DecimalFormat form = new DecimalFormat("#,###,##0.##");
                            tStat.setText(form.format(ps.getValues().get(current_stat_type.getKey())));
                        }
                    }
                });
            }
            // There is one request per leader, so the names fill in one by one after the rows are
            // already on screen.
            dataService.prepSportsGetPlayerInfo(ps.getPlayer_id(), new PrepSportsProvider.PrepSportsTeamCallback() {
                @Override
                public void playerInfoLoaded(final PlayerModel playerModel) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                t.setText(playerModel.getFirst_name() + " " + playerModel.getLast_name());
                                // create new clickListener
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // PlayerFragment reads these two extra keys from its
                                        // activity's intent.
                                        Intent i = new Intent(getActivity(), PlayerActivity.class);
                                        i.putExtra("prepSportsPlayer", playerModel);
                                        i.putExtra("prepSportsTeamInstanceId", ps.getTeam_id());
                                        startActivity(i);
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void searchTeamsResults(ArrayList<TeamModel> teams) {

                }

                @Override
                public void teamStandingsResults(ArrayList<StandingModel> standings, long team_instance_id, int position) {

                }

                @Override
                public void statModulesLoaded(ArrayList<StatModuleModel> statModules) {

                }

                @Override
                public void teamStatLeadersLoaded(ArrayList<PlayerStatModel> players) {

                }

                @Override
                public void teamInstanceLoaded(TeamInstanceModel teamInstance) {

                }

                @Override
                public void teamLoaded(TeamModel team) {

                }

                @Override
                public void dataError(String error) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // When the lookup fails, the row keeps its stat value but shows
                                // the name_error string in place of a name.
                                t.setText(getResources().getString(R.string.name_error));
                            }
                        });
                    }
                }
            });

            leadersList.addView(itemView);
            LinearLayout divider = new LinearLayout(getActivity());
            // The spacer height scales with screen density: at a density of 1.5 it is (int) 7.5,
            // which is 7 px.
            divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (5 * AppConstants.DEVICE_DENSITY)));
            leadersList.addView(divider);
        }
    }

}
