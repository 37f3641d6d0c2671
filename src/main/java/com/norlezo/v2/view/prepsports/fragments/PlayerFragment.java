/*
 * Shows one player's details: name, positions, jersey number, photo, extra info rows, and the team
 * name and logo. Everything comes from the hosting activity's intent extras. onCreateView reads
 * the player, an optional team and an optional team-instance id, then builds the info rows from
 * the player model right away. The fields that need dataService (images and the team lookup) are
 * filled in serviceConnected. The team comes from the "prepSportsTeam" extra if present; otherwise
 * it is looked up through the team-instance id. Network results are applied on the UI thread, and
 * only while the fragment still has an activity.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.prepsports.PlayerInfoModel;
import com.norlezo.v2.model.prepsports.PlayerModel;
import com.norlezo.v2.model.prepsports.PlayerPositionModel;
import com.norlezo.v2.model.prepsports.PlayerStatModel;
import com.norlezo.v2.model.prepsports.StandingModel;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.model.prepsports.TeamInstanceModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;

import java.util.ArrayList;

public class PlayerFragment extends ServiceBindingFragment {

    private PlayerModel player;
    private TextView teamName;
    private TextView playerName;
    private TextView playerPosition;
    private TextView playerNumber;
    private LinearLayout infoList;
    private View view;
    private TeamModel team;
    /**
     * This is -1 when the intent has no "prepSportsTeamInstanceId" extra; that is the value
     * serviceConnected checks before looking up a team.
     */
    private long current_team_instance;

    private final String TAG = "PlayerFragment";


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.prep_sports_player_fragment, container, false);

        // May be null; it is set when the caller already has the TeamModel, in which case no team
        // lookup is needed.
        team = (TeamModel) getActivity().getIntent().getParcelableExtra("prepSportsTeam");
        teamName = (TextView) view.findViewById(R.id.teamName);
        playerName = (TextView) view.findViewById(R.id.playerName);
        playerPosition = (TextView) view.findViewById(R.id.playerPosition);
        playerNumber = (TextView) view.findViewById(R.id.playerNumber);
        player = (PlayerModel) getActivity().getIntent().getParcelableExtra("prepSportsPlayer");
        current_team_instance = getActivity().getIntent().getLongExtra("prepSportsTeamInstanceId", -1);
        Log.d(TAG, "current_team_instance = " + current_team_instance);
        // The intent must carry a "prepSportsPlayer" extra: this line and buildInfoList
        // dereference player before any null check.
        Log.d(TAG, "player name = " + player.getFirst_name() + " " + player.getLast_name());
        infoList = (LinearLayout) view.findViewById(R.id.playerInfo);
        // The info rows come straight from the parceled player, so they appear before the service
        // connects.
        buildInfoList();
        bindDataService();
        return view;

    }

    public void onDestroy() {
        super.onDestroy();
        unbindDataService();

    }

    public void reloadData() {

    }

    /**
     * Runs once dataService is usable, so everything that loads images or team data waits until
     * here.
     */
    public void serviceConnected() {
        if (player != null) {
            playerName.setText(player.getFirst_name() + " " + player.getLast_name());
            String positions = "";
            boolean first = true;
            // Position names are joined with line breaks, so ["Pitcher", "Shortstop"] becomes
            // "Pitcher\nShortstop", and an empty list leaves the field blank.
            for (PlayerPositionModel pp: player.getPositions()) {
                positions = positions + (first ? "" : "\n") + pp.getName();
                first = false;
            }
            playerPosition.setText(positions);
            // A missing jersey number shows "N/A"; otherwise the number is shown after "# ", as in
            // "# 12".
            if (player.getJersey_number() != null) {
                playerNumber.setText("# " + player.getJersey_number());
            } else {
                playerNumber.setText("N/A");
            }
            final ImageView i = (ImageView) view.findViewById(R.id.playerImage);
            // The photo is requested only when the thumbnails map has a non-empty "small" entry;
            // otherwise the image view is left as the layout defines it.
            if (player.getThumbnails() != null && player.getThumbnails().get("small") != null && !player.getThumbnails().get("small").equals("")) {
                // The URL is passed both as the image id and as the address to load.
                dataService.loadImageFromURL(player.getThumbnails().get("small"), player.getThumbnails().get("small"), new ImageLoadedCallback() {
                    public void imageLoading(String id) {
                    }

                    ;

                    public void imageLoaded(final Bitmap img, String imgUrl) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // The view is made visible only after a bitmap arrives. A
                                    // failed load leaves it as it was, because imageLoadedError
                                    // does nothing here.
                                    i.setVisibility(View.VISIBLE);
                                    i.setImageBitmap(img);
                                }
                            });

                        }
                    }

                    ;

                    public void imageLoadedError(String exception) {
                    }

                    ;
                });
            }


        }

        // A team passed in the intent takes priority. If there is none and the instance id is -1,
        // the team name and logo are left unset.
        if (team != null) {
            teamName.setText(team.getName());
            loadTeamImage(team);

        } else if (current_team_instance != -1) {
                // Only teamInstanceLoaded acts on the result. A dataError is ignored, which leaves
                // the team name blank.
                dataService.prepSportsLoadTeamInstance(current_team_instance, new PrepSportsProvider.PrepSportsTeamCallback() {
                    @Override
                    public void searchTeamsResults(ArrayList<TeamModel> teams) {

                    }

                    @Override
                    public void teamInstanceLoaded(final TeamInstanceModel teamInstance) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    teamName.setText(teamInstance.getTeam().getName());
                                    // The team nested in the loaded instance supplies both the
                                    // name and the logo, just as a directly passed TeamModel
                                    // would.
                                    TeamModel team = teamInstance.getTeam();
                                    loadTeamImage(team);
                                }
                            });
                        }
                    }

                    @Override
                    public void statModulesLoaded(ArrayList<StatModuleModel> statModules) {

                    }

                    @Override
                    public void teamLoaded(TeamModel team) {

                    }

                    @Override
                    public void teamStatLeadersLoaded(ArrayList<PlayerStatModel> players) {

                    }

                    @Override
                    public void playerInfoLoaded(PlayerModel playerModel) {

                    }

                    @Override
                    public void teamStandingsResults(ArrayList<StandingModel> standings, long team_instance_id, int position) {

                    }

                    @Override
                    public void dataError(String error) {

                    }
                });

        }


    }

    /**
     * The logo is taken from the team's medium-square thumbnail. When that is null or empty, or
     * the download fails, the bundled ngin_banner drawable is shown.
     */
    private void loadTeamImage(TeamModel teamModel) {
        final ImageView i = (ImageView) view.findViewById(R.id.teamImage);

        // This assumes getThumbnails() is non-null, while the player image check above tests for
        // null first.
        if (teamModel.getThumbnails().getMedium_square() != null && !"".equals(teamModel.getThumbnails().getMedium_square())) {
            dataService.loadImageFromURL(teamModel.getThumbnails().getMedium_square(), teamModel.getThumbnails().getMedium_square(), new ImageLoadedCallback() {
                public void imageLoading(String id) {
                }

                ;

                public void imageLoaded(final Bitmap img, String imgUrl) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                i.setVisibility(View.VISIBLE);
                                i.setImageBitmap(img);
                            }
                        });

                    }
                }

                ;

                // On a failed download, the fallback banner replaces whatever the view was
                // showing.
                public void imageLoadedError(String exception) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                i.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                            }
                        });

                    }
                }

                ;
            });
        } else {
            // No request is made in this case, so the fallback banner is set right away, still
            // through the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        i.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                    }
                });

            }

        }
    }

    /**
     * Adds one label/value row and one spacer per info entry to a freshly inflated view, so there
     * is nothing to clear first; a null info list adds nothing.
     */
    private void buildInfoList() {
        if (player.getInfo() != null) {
            for (PlayerInfoModel info : player.getInfo()) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.prep_sports_player_info_item, null);

                TextView t = (TextView) rowView.findViewById(R.id.infoLabel);
                t.setText(info.getName());
                TextView tValue = (TextView) rowView.findViewById(R.id.infoValue);
                tValue.setText(info.getValue());

                infoList.addView(rowView);

                LinearLayout divider = new LinearLayout(getActivity());
                // The spacer height is 5 dp converted to pixels with the app's stored density and
                // truncated to an int, so a density of 3.0 gives 15 px.
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (5 * AppConstants.DEVICE_DENSITY)));
                infoList.addView(divider);
            }
        }
    }

    /**
     * An adapter form of the same label/value rows that buildInfoList adds by hand, backed by a
     * list of PlayerInfoModel entries.
     */
    private class infoAdapter extends BaseAdapter {

        private ArrayList<PlayerInfoModel> info;

        public infoAdapter(ArrayList<PlayerInfoModel> info) {
            this.info = info;
        }

        public int getCount() {
            return info.size();
        }

        /**
         * Inflates a new info row for each position, filling the label from the entry's name and
         * the value from its value.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.prep_sports_player_info_item, null);
            TextView t = (TextView) v.findViewById(R.id.infoLabel);
            t.setText(info.get(position).getName());
            TextView tValue = (TextView) v.findViewById(R.id.infoValue);
            tValue.setText(info.get(position).getValue());
            return v;
        }


        public long getItemId(int position) {
            return position;
        }

        public Object getItem(int position) {
            return info.get(position);
        }

    }
}
