/*
 * Shows a team's roster for the team instance id passed in the activity intent. onCreateView reads
 * that id and an optional TeamModel extra, opens a cancelable progress dialog and binds the data
 * service. serviceConnected then issues two independent requests: one loads the team instance to
 * fill the name and image, the other loads the roster. Callback results touch the views only on
 * the UI thread and only while an activity is attached. The roster is sorted by last name and kept
 * in current_roster, which row clicks index into to open PlayerActivity with the player, team and
 * instance id.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.prepsports.PlayerModel;
import com.norlezo.v2.model.prepsports.PlayerPositionModel;
import com.norlezo.v2.model.prepsports.PlayerStatModel;
import com.norlezo.v2.model.prepsports.StandingModel;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.model.prepsports.TeamInstanceModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.PlayerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RosterFragment extends ServiceBindingFragment {
    private View view;
    private ProgressDialog progressDialog;
    private ListView rosterList;
    private TextView noResults;

    /**
     * Set only when a non-empty roster arrives; it holds the same sorted list the adapter shows.
     */
    private ArrayList<PlayerModel> current_roster;
    private TeamModel team;
    /**
     * Defaults to -1 when the extra is absent, and serviceConnected then makes no request.
     */
    private long current_team_instance;
    private TextView teamName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        current_team_instance = getActivity().getIntent().getLongExtra("prepSportsTeamInstanceId", -1);

        view = inflater.inflate(R.layout.prep_sports_roster_fragment, container, false);
        teamName = (TextView) view.findViewById(R.id.teamName);

        noResults = (TextView) view.findViewById(R.id.no_results);
        rosterList = (ListView) view.findViewById(R.id.rosterList);
        // The arguments are: no title, indeterminate false and cancelable true. The dialog is
        // dismissed by whichever roster callback arrives first, or else in onDestroy.
        progressDialog = ProgressDialog.show(getActivity(), null, "Loading Roster...", false, true);
        team = (TeamModel) getActivity().getIntent().getParcelableExtra("prepSportsTeam");

        rosterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PlayerActivity.class);

                if (team != null) {
                    intent.putExtra("prepSportsTeam", team);
                }

                // The position matches current_roster because the adapter was built from that same
                // sorted list.
                intent.putExtra("prepSportsPlayer", (Parcelable) current_roster.get(position));
                intent.putExtra("prepSportsTeamInstanceId", current_team_instance);
                startActivity(intent);

            }
        });

        // This fragment binds in onCreateView and unbinds in onDestroy, so it loads once per view
        // creation rather than on each resume.
        bindDataService();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        unbindDataService();
    }

    @Override
    protected void serviceConnected() {
        if (current_team_instance != -1) {
            // Only teamInstanceLoaded does work; the other callback methods are left empty.
            dataService.prepSportsLoadTeamInstance(current_team_instance, new PrepSportsProvider.PrepSportsTeamCallback() {

                public void teamInstanceLoaded(final TeamInstanceModel teamInstance) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                teamName.setText(teamInstance.getTeam().getName());
                            }
                        });
                    }
                    // Only the view updates below are posted to the UI thread. This lookup and the
                    // image request run on whatever thread delivers the callback.
                    TeamModel team = teamInstance.getTeam();
                    final ImageView i = (ImageView)view.findViewById(R.id.teamImage);
                    // A null or empty medium-square URL skips the network load and shows the
                    // banner drawable instead. The same URL is passed as both of the first two
                    // arguments.
                    if (team.getThumbnails().getMedium_square() != null && !"".equals(team.getThumbnails().getMedium_square())) {
                        dataService.loadImageFromURL(team.getThumbnails().getMedium_square(), team.getThumbnails().getMedium_square(), new ImageLoadedCallback() {
                            @Override
                            public void imageLoading(String id) {
                            }

                            @Override
                            public void imageLoaded(final Bitmap img, String imgUrl) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            i.setImageBitmap(img);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void imageLoadedError(String exception) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            i.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                                        }
                                    });
                                }
                            }
                        });
                    } else if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                i.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                            }
                        });
                    }
                }

                public void teamStandingsResults(ArrayList<StandingModel> standings, long team_instance_id, int position) {

                }

                public void statModulesLoaded(ArrayList<StatModuleModel> statModules) {
                }

                public void teamStatLeadersLoaded(ArrayList<PlayerStatModel> players) {
                }

                public void playerInfoLoaded(PlayerModel playerModel) {
                }

                @Override
                public void dataError(String error) {
                }


                @Override
                public void searchTeamsResults(ArrayList<TeamModel> teams) {

                }

                @Override
                public void teamLoaded(TeamModel team) {
                }
            });

            // Issued right after the team request without waiting for it, so the name, image and
            // roster can arrive in any order.
            dataService.prepSportsLoadTeamRoster(current_team_instance, new PrepSportsProvider.PrepSportsRosterCallback() {
                public void rosterLoaded(final ArrayList<PlayerModel> roster) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Setting the field to null after dismissing keeps the error path
                                // and onDestroy from dismissing the dialog again.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }

                                // A null or empty roster hides the list and shows the no-results
                                // text; current_roster then stays null.
                                if (roster == null || roster.size() == 0) {
                                    rosterList.setVisibility(View.GONE);
                                    noResults.setVisibility(View.VISIBLE);
                                } else {
                                    // Sorts the list received from the provider in place before it
                                    // is stored and shown.
                                    Collections.sort(roster, new PlayerLastNameComparator());
                                    current_roster = roster;
                                    playersAdapter adapter = new playersAdapter(roster);
                                    rosterList.setAdapter(adapter);
                                }
                            }
                        });
                    }
                }

                public void teamLoaded(TeamModel team) {
                }

                // An error ends in the same visible state as an empty roster.
                public void dataError(String error) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                rosterList.setVisibility(View.GONE);
                                noResults.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public void reloadData() {

    }

    private class playersAdapter extends BaseAdapter {
        private ArrayList<PlayerModel> roster;

        public playersAdapter(ArrayList<PlayerModel> roster) {
            this.roster = roster;
        }

        @Override
        public int getCount() {
            return roster.size();
        }

        @Override
        public Object getItem(int position) {
            return roster.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.prep_sports_player_item, null);

            TextView t = (TextView) view.findViewById(R.id.playerName);
            // The literal text "null" is treated like a missing jersey number. For example, jersey
            // "12" with names Ann Lee gives "#12 Ann Lee"; without a number it gives "Ann Lee".
            if (roster.get(position).getJersey_number() != null && !roster.get(position).getJersey_number().equals("null")) {
                t.setText("#" + roster.get(position).getJersey_number() + " " + roster.get(position).getFirst_name() + " " + roster.get(position).getLast_name());
            } else {
                t.setText(roster.get(position).getFirst_name() + " " + roster.get(position).getLast_name());
            }

            // Position names are joined with ", ", for example Guard then Forward gives "Guard,
            // Forward". A player with no positions gets empty text.
            String positions = "";
            boolean first = true;
            for (PlayerPositionModel pp : roster.get(position).getPositions()) {
                positions += (!first ? ", " : "") + pp.getName();
                first = false;
            }

            TextView tValue = (TextView) view.findViewById(R.id.playerPositions);
            tValue.setText(positions);

            return view;
        }
    }

    /**
     * Uses String.compareTo, which compares character codes, so uppercase sorts before lowercase;
     * for example "Zed" comes before "adams".
     */
    public class PlayerLastNameComparator implements Comparator<PlayerModel> {
        public int compare(PlayerModel left, PlayerModel right) {
            return left.getLast_name().compareTo(right.getLast_name());
        }
    }
}
