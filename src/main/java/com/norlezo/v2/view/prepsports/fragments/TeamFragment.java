/*
 * Shows one prep sports team: its name and image, a favorite toggle, its win-loss-tie records per
 * subseason and a stat leaders list, with buttons that open the roster, games and stat choice
 * screens. onCreateView reads the team and the user's season selections from the launching intent,
 * wires the click handlers and binds the data service. Once serviceConnected fires, populateData
 * works out the current subseason and season, requests standings for each mapped subseason and
 * loads stat modules. Results come back through the PrepSportsTeamCallback methods, which post
 * their view changes with runOnUiThread. Stat leaders and player names are fetched through nested
 * anonymous callbacks that add rows to the stat leaders container.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.NorleZoApplication;
import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.controller.prepsports.FavoriteTeamsController;
import com.norlezo.v2.model.StatUsageHandler;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.prepsports.LeagueModel;
import com.norlezo.v2.model.prepsports.PlayerModel;
import com.norlezo.v2.model.prepsports.PlayerStatModel;
import com.norlezo.v2.model.prepsports.SeasonModel;
import com.norlezo.v2.model.prepsports.StandingModel;
import com.norlezo.v2.model.prepsports.StatModuleModel;
import com.norlezo.v2.model.prepsports.StatTypeModel;
import com.norlezo.v2.model.prepsports.SubSeasonModel;
import com.norlezo.v2.model.prepsports.SubSeasonTeamMappingModel;
import com.norlezo.v2.model.prepsports.TeamInstanceModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.model.prepsports.UserSeasonSelections;
import com.norlezo.v2.model.prepsports.generated.favoriteTeam;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.GamesActivity;
import com.norlezo.v2.view.prepsports.PlayerActivity;
import com.norlezo.v2.view.prepsports.RosterActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Serves as the callback for the standings and stat module requests made in populateData; leaders
 * and player info go to separate anonymous callbacks instead.
 */
public class TeamFragment extends ServiceBindingFragment implements PrepSportsProvider.PrepSportsTeamCallback {
    /**
     * buildRecordWindow puts records for odd positions in the left column and records for even
     * positions in the right; statLeadersContainer is cleared and rebuilt for each chosen stat.
     */
    private LinearLayout teamRecordsLeft, teamRecordsRight, statLeadersContainer;
    /**
     * loadingTextView is hidden by the first record drawn, or switches to the no-record text;
     * statsLoadingTextView is hidden once a stat layout is built; currentSeason is shown only when
     * the caller already supplied a subseason.
     */
    private TextView loadingTextView, statsLoadingTextView, currentSeason;
    private TeamModel team;
    /**
     * Set in populateData to the season that contains the current subseason; it stays null when
     * none matches, and then no standings are requested.
     */
    private SeasonModel current_season = null;
    /**
     * Team instance id of the chosen subseason. It stays 0 until populateData finds a mapping, and
     * it is sent to the roster, games and player screens and to the stat leader requests.
     */
    private long current_team_instance;
    private V2Display currentDisplay;
    private Button changeStat;
    /**
     * Modules from the last statModulesLoaded call; while this is null the change-stat button does
     * nothing.
     */
    private ArrayList<StatModuleModel> current_stat_modules;
    /**
     * Stays -1 when the display has no selected league id; it keys the favorite lookups and picks
     * the matching league in populateData.
     */
    private long leagueId = -1;
    /**
     * Season and subseason ids and names, taken from the launching intent when present, completed
     * by populateData and passed on to the games screen.
     */
    private UserSeasonSelections currentUserSelections;
    private Button rosterButton, scoresButton;
    /**
     * Root view kept so that populateData can find the header views after the service connects.
     */
    private View view;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.prep_sports_team_fragment, container, false);
        final FavoriteTeamsController favoriteTeamsController = new FavoriteTeamsController(getActivity());

        currentDisplay = AppState.getCurrentDisplay();
        // A null or empty league id leaves leagueId at -1; any other value must parse as a long.
        if (currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId != null && !currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId.equals("")) {
            leagueId = Long.parseLong(currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId);
        }
        teamRecordsLeft = (LinearLayout) view.findViewById(R.id.teamRecordsContainerLeft);
        teamRecordsRight = (LinearLayout) view.findViewById(R.id.teamRecordsContainerRight);
        loadingTextView = (TextView) view.findViewById(R.id.recordsLoading);
        statsLoadingTextView = (TextView) view.findViewById(R.id.statsLoading);
        statLeadersContainer = (LinearLayout) view.findViewById(R.id.statLeadersContainer);
        currentSeason = (TextView) view.findViewById(R.id.currentSeason);
        changeStat = (Button) view.findViewById(R.id.buttonChangeStat);
        rosterButton = (Button) view.findViewById(R.id.roster);
        scoresButton = (Button) view.findViewById(R.id.scores);

        // The team extra is required, because team.getId() is read a few lines below without a
        // null check.
        team = getActivity().getIntent().getParcelableExtra("prepSportsTeam");
        // Without caller selections a new UserSeasonSelections is used; populateData treats a
        // subseason id of -1 as not yet chosen.
        if (getActivity().getIntent().hasExtra("prepSportsCurrentSeason")) {
            currentUserSelections = getActivity().getIntent().getParcelableExtra("prepSportsCurrentSeason");
        } else {
            currentUserSelections = new UserSeasonSelections();
        }

        final ImageButton favoriteButton = (ImageButton) view.findViewById(R.id.favoriteButton);
        // The filled icon is set only when the team is already stored as a favorite for this
        // league; otherwise the layout's default icon stays.
        if (favoriteTeamsController.findTeam(leagueId, team.getId()) != null) {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.favoritesselected));
        }

        // Toggles the favorite. If findTeam returns an entry it is deleted; otherwise the team is
        // added with its medium thumbnail. The icon is swapped and a usage event named after the
        // display, with a -removefavorite or -addfavorite suffix, is logged.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
                V2Display display = AppState.getCurrentDisplay();
                StatUsageHandler stats = ((NorleZoApplication)getActivity().getApplication()).getStatsHandler();
                // Event parameters are kept in key order by the TreeMap; only the team name is
                // sent.
                TreeMap<String, String> params = new TreeMap<String, String>();
                params.put("team", team.getName());
                // The lookup runs again on each click, so repeated taps alternate between adding
                // and removing.
                favoriteTeam ft = favoriteTeamsController.findTeam(leagueId, team.getId());
        		if (ft != null) {
        			favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.favorites));
        			favoriteTeamsController.delete(ft.getId());
                    stats.onMiscViewed(display.Name + "-removefavorite", params);
        		} else {
        			favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.favoritesselected));
                    favoriteTeamsController.addNew(leagueId, team.getId(), team.getName(), team.getThumbnails().getMedium_square());
                    stats.onMiscViewed(display.Name + "-addfavorite", params);
        		}
        	}
        });
        
        // Builds the stat labels for the selection dialog. statSelected walks the modules in the
        // same order with the same team-only skip to turn the picked index back into a stat, so
        // the two loops must stay in step.
        changeStat.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (current_stat_modules != null) {
                    FragmentManager fm = getFragmentManager();
                    
                    // The first pass sizes the array by counting the stat types of modules not
                    // flagged team only, and a null flag counts as included. For example, modules
                    // with 3 and 4 stat types give 7 labels.
                    int total_stats = 0;
                    for (StatModuleModel sm : current_stat_modules) {
                        if (sm.getTeam_only() != null && sm.getTeam_only()) continue;
                        total_stats += sm.getStat_types().size();
                    }
                    String[] items = new String[total_stats];
                    int index = 0;
                    for (StatModuleModel sm : current_stat_modules) {
                        if (sm.getTeam_only() != null && sm.getTeam_only()) continue;
                        for (StatTypeModel st : sm.getStat_types()) {
                            // Each label is the module short name, a space and the stat type name,
                            // which is the same text buildStatInfoLayout uses for its header.
                            items[index] = sm.getShort_name() + " " + st.getName();
                            index++;
                        }
                    }
                    StatSelectDialog dialog = new StatSelectDialog();
                    Bundle args = new Bundle();
                    // The labels travel to the dialog in its arguments bundle, and statSelected
                    // takes an index into this same array.
                    args.putStringArray("prepSportsStatsArray", items);
                    dialog.setArguments(args);
                    dialog.show(fm, "stat_select_dialog");
                }
            }
        });
        
        rosterButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Roster and games both get current_team_instance, which is still 0 if the button
                // is tapped before populateData has found a mapping.
                Intent i = new Intent(getActivity(), RosterActivity.class);
                i.putExtra("prepSportsTeamInstanceId", current_team_instance);
                i.putExtra("prepSportsTeam", team);
                startActivity(i);
                
            }
        });
        
        scoresButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GamesActivity.class);
                intent.putExtra("prepSportsTeamInstanceId", current_team_instance);
                intent.putExtra("prepSportsTeam", team);
                // Only the games screen also gets the selections, under the same key that
                // onCreateView reads from its own intent.
                intent.putExtra("prepSportsCurrentSeason", currentUserSelections);
                startActivity(intent);
                
            }
        });        
        
        // Connect to the high school sports service.
        bindDataService();

        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending prep sports requests are cleared before the service is unbound.
        dataService.prepSportsClearRequests();
        unbindDataService();
    }
    
    @Override
    protected void serviceConnected() {
        populateData();
    }
    
    /**
     * Fills the name and image header, resolves the current subseason and season into
     * currentUserSelections, then starts the standings and stat module requests whose results
     * arrive through this fragment's callback methods.
     */
    private void populateData() {
        
        TextView teamName = (TextView) view.findViewById(R.id.teamName);
        teamName.setText(team.getName());
        final ImageView teamImage = (ImageView) view.findViewById(R.id.teamImage);
        // A null or empty thumbnail URL, or a failed load, falls back to the bundled banner image.
        if (team.getThumbnails().getMedium_square() != null && !"".equals(team.getThumbnails().getMedium_square())) {
            // The URL is passed twice, once as the image id and once as the address to load.
            dataService.loadImageFromURL(team.getThumbnails().getMedium_square(), team.getThumbnails().getMedium_square(), new ImageLoadedCallback() {

                @Override
                public void imageLoading(String id) {
                    
                }

                @Override
                public void imageLoaded(Bitmap img, String imgUrl) {
                    teamImage.setImageBitmap(img);
                }

                @Override
                public void imageLoadedError(String exception) {
                    teamImage.setImageBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
                }
                
            });
        } else {
            teamImage.setImageBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.ngin_banner));
        }
        // Stays 0 when neither branch below picks a subseason, for example a team with no leagues
        // and no current subseason ids.
        long current_subseason = 0;
        // A team with no leagues takes its first current subseason id and overwrites any subseason
        // the caller passed. Otherwise only the league whose id equals leagueId is used, so a
        // leagueId of -1 matches nothing.
        if (team.getLeagues().size() == 0 && team.getCurrent_subseason_ids().size() > 0) {

            current_subseason = team.getCurrent_subseason_ids().get(0);
            currentUserSelections.setSub_season_id(current_subseason);
        } else {
            for (LeagueModel league : team.getLeagues()) {
                if (league.getId() == leagueId) {
                    // Get the subseason id.
                    if (currentUserSelections.getSub_season_id() == -1) {
                        current_subseason = league.getCurrent_subseason_id();
                        currentUserSelections.setSub_season_id(current_subseason);
                    } else {
                        current_subseason = currentUserSelections.getSub_season_id();
                        currentSeason.setText(currentUserSelections.getSeason_name() + " - " + currentUserSelections.getSub_season_name());
                        currentSeason.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
        // Finds the season that holds current_subseason and records its id and name. The break
        // leaves only the inner loop, so if two seasons listed the same subseason id, the later
        // season would win.
        for (SeasonModel s : team.getSeasons()) {
            for (SubSeasonModel ss : s.getSubseasons()) {
                if (current_subseason == ss.getId()) {
                    current_season = s;
                    currentUserSelections.setSeason_id(s.getId());
                    currentUserSelections.setSeason_name(s.getName());
                    break;
                }
            }
        }


        // Standings are requested for every subseason of the current season that has a team
        // instance mapping. current_team_instance and the subseason name come from the mapping of
        // the chosen subseason; a team with no instance in it keeps the last mapping found.
        if (current_season != null) {
            boolean chosen = false;
            for (SubSeasonModel ss : current_season.getSubseasons()) {
                for (SubSeasonTeamMappingModel stm : team.getSubseason_team_instance_mapping()) {
                    if (stm.getSubseason_id() == ss.getId()) {
                        // Example: subseasons A then B are both mapped and B is current. A's
                        // mapping sets the name and instance first, then B's replaces them and
                        // sets chosen, so any later mapping is ignored. Standings are still
                        // requested for A and for B.
                        if (!chosen) {
                            currentUserSelections.setSub_season_name(ss.getName());
                            current_team_instance = stm.getTeam_instance_id();
                            chosen = ss.getId() == current_subseason;
                        }
                        // The subseason position is passed along so that teamStandingsResults can
                        // tell buildRecordWindow which column to use.
                        dataService.prepSportsGetTeamStandings(ss.getId(), stm.getTeam_instance_id(), ss.getPosition(), this);
                    }
                }
            }
        }
        
        // Stat modules are requested for the display's selected league sport id, which must parse
        // as a long.
        dataService.prepSportsLoadStatModules(Long.parseLong(currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueSportId), this);
    }
    
    // Team Sports Service Callback Methods.
    @Override
    public void searchTeamsResults(ArrayList<TeamModel> teams) {
        
    }

    @Override
    public void teamStandingsResults(ArrayList<StandingModel> standings, long team_instance_id, int position) {
        boolean teamfound = false;
        if (standings != null && standings.size() > 0) {
        for (StandingModel standingModel : standings) {
                if (standingModel.getTeam_instance_id() == team_instance_id) {
                    teamfound = true;
                    String sub_season_title = "";
                    // If no subseason of the current season matches the row, the title stays
                    // empty.
                    for (SubSeasonModel ss : current_season.getSubseasons()) {
                        if (standingModel.getSubseason_id() == ss.getId()) {
                            sub_season_title = ss.getName();
                            break;
                        }
                    }
                    buildRecordWindow(position, sub_season_title, standingModel);
                    break;
                }
            }
        }
        // A miss sets the no-record text. After a record has been drawn that view is already
        // hidden, so a later miss for another subseason changes only hidden text.
        if (!teamfound && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    loadingTextView.setText(getString(R.string.no_record));
                }
            });
        }
    }

    @Override
    public void teamLoaded(TeamModel team) {
        // Do nothing.
    }

    @Override
    public void teamStatLeadersLoaded(ArrayList<PlayerStatModel> players) {
        
    }

    @Override
    public void playerInfoLoaded(PlayerModel playerModel) {
        
    }
    
    @Override
    public void dataError(String service) {
    }

    @Override
    public void teamInstanceLoaded(TeamInstanceModel teamInstance) {
        
    }

    @Override
    public void statModulesLoaded(ArrayList<StatModuleModel> statModules) {
        // Keeps the modules for the change-stat dialog and shows the first stat type of the first
        // module that is non-null and not team only. If no module qualifies, the stats loading
        // text stays.
        current_stat_modules = statModules;
        for (StatModuleModel statModule : statModules) {
            if (statModule != null && (statModule.getTeam_only() == null || !statModule.getTeam_only())) {
                // get(0) requires that module to have at least one stat type.
                buildStatInfoLayout(statModule, statModule.getStat_types().get(0));
                break;
            }
        }
    }
    
    @Override
    public void reloadData() {
    }
    
    /**
     * Turns a flat dialog index back into a module and stat type by skipping team-only modules and
     * subtracting the sizes of earlier ones. Example with sizes 3 and 4 and index 5: 3 > 5 fails,
     * so count becomes 3; then 4 + 3 > 5 holds and stat type 5 - 3 = 2 of the second module is
     * built.
     */
    public void statSelected(int selectedIndex) {
        int count = 0;
        for (StatModuleModel sm : current_stat_modules) {
            if (sm.getTeam_only() != null && sm.getTeam_only()) continue;
            if (sm.getStat_types().size() + count > selectedIndex) {
                buildStatInfoLayout(sm, sm.getStat_types().get(selectedIndex - count));
                break;
            } else {
                count += sm.getStat_types().size();
            }
        }
    }
    
    /**
     * Adds three centered labels to one column: the subseason title, the secondary record and the
     * counts as wins-losses-ties, for example (7-2-1). Position 1 goes left and 2 goes right; a
     * negative odd position has remainder -1 and goes right.
     */
    private void buildRecordWindow(int position, final String title, final StandingModel standings) {
        final Boolean isLeft = (position % 2) > 0 ? true : false;
        final TextView loading = loadingTextView;
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    
                    // The first record drawn hides the shared loading text.
                    loading.setVisibility(View.GONE);
                    TextView titleView = new TextView(getActivity(), null, R.style.prepSports_Label_1);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The density is scaled before the cast, so a density of 1.5 gives
                    // 1.5 * 8 = 12 pixels.
                    layoutParams.setMargins(0, 0, 0, (int) (AppConstants.DEVICE_DENSITY * 8));
                    titleView.setLayoutParams(layoutParams);
                    titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                    titleView.setText(title);
                    if (isLeft) {
                        teamRecordsLeft.addView(titleView);
                    } else {
                        teamRecordsRight.addView(titleView);
                    }
                    titleView = new TextView(getActivity(), null, R.style.prepSports_Label_1);
					layoutParams.setMargins(0, 0, 0, (int) (AppConstants.DEVICE_DENSITY * 16));
                    titleView.setLayoutParams(layoutParams);
                    titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                    titleView.setText(standings.getSecondary_record());
                    if (isLeft) {
                        teamRecordsLeft.addView(titleView);
                    } else {
                        teamRecordsRight.addView(titleView);
                    }
                    titleView = new TextView(getActivity(), null, R.style.prepSports_Label_1);
                    layoutParams.setMargins(0, 0, 0, (int) (AppConstants.DEVICE_DENSITY * 6));
                    titleView.setLayoutParams(layoutParams);
                    titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                    titleView.setText("(" + standings.getWin_count() + "-" + standings.getLoss_count() + "-" + standings.getTie_count() + ")");
                    if (isLeft) {
                        teamRecordsLeft.addView(titleView);
                    } else {
                        teamRecordsRight.addView(titleView);
                    }
                }
            });
        }
        
        
    }
    
    /**
     * Replaces the stat leaders area with a header for the chosen stat and an empty vertical
     * container, then requests the leaders for that stat; the request's own callback fills the
     * container with one row per player.
     */
    private void buildStatInfoLayout(final StatModuleModel statModule, final StatTypeModel typeModel) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Clearing first drops the previous header and rows when a new stat is picked.
                    // Rows from a request still in flight go into its own container, which is no
                    // longer in the layout.
                    statLeadersContainer.removeAllViews();
                    statsLoadingTextView.setVisibility(View.GONE);

                    TextView titleView = new TextView(getActivity(), null, R.style.prepSports_Label_1);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    titleView.setBackgroundColor(getResources().getColor(R.color.prepSportsStatHeaderBackground));
                    titleView.setLayoutParams(layoutParams);
                    titleView.setGravity(Gravity.CENTER);
                    // Vertical padding of 10 scaled by density, which is 15 pixels at density 1.5.
                    titleView.setPadding(0, (int)(AppConstants.DEVICE_DENSITY*10), 0, (int)(AppConstants.DEVICE_DENSITY*10));
                    titleView.setText(statModule.getShort_name() + " " + typeModel.getName());
                    statLeadersContainer.addView(titleView);

                    final LinearLayout playerRow = new LinearLayout(getActivity());
                    playerRow.setOrientation(LinearLayout.VERTICAL);
                    playerRow.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                    
                    statLeadersContainer.addView(playerRow);
                    // Uses the subseason id stored in the user selections.
                    dataService.prepSportsGetTeamStatLeaders(currentUserSelections.getSub_season_id(), current_team_instance,
                            statModule.getKey(), typeModel.getKey(), new PrepSportsProvider.PrepSportsTeamCallback() {
                        
                        @Override
                        public void searchTeamsResults(ArrayList<TeamModel> teams) {
                            
                        }
                        @Override
                        public void teamStandingsResults(ArrayList<StandingModel> standings, long team_instance_id, int position) {
                            
                        }
                        @Override
                        public void teamLoaded(TeamModel team) {
                            
                        }
                        @Override
                        public void statModulesLoaded(ArrayList<StatModuleModel> statModules) {
                            
                        }
                        @Override
                        public void playerInfoLoaded(PlayerModel playerModel) {
                            
                        }
                        @Override
                        public void teamInstanceLoaded(TeamInstanceModel teamInstance) {
                            
                        }
                        @Override
                        public void teamStatLeadersLoaded(final ArrayList<PlayerStatModel> players) {
                            // A null or empty list still adds one row, built from null, that reads
                            // Data Unavailable; nothing is added once the fragment is detached.
                            if (getActivity() != null) {
                                if (players != null && players.size() > 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for(PlayerStatModel p : players) {
                                                addRow(p);
                                            }
                                        }
                                    });
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addRow(null);
                                        }
                                    });
                                }
                            }
                        }
                        
                        // Builds one row with the name on the left, first showing the loading
                        // text, and the value on the right. A real player id starts a player info
                        // request that later fills in the name. A null entry reads Data
                        // Unavailable, and an id of -1, set by dataError, reads Data Error.
                        private void addRow(final PlayerStatModel p) {
                            RelativeLayout rl = new RelativeLayout(getActivity());
                            rl.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                            
                            // Build Player Name
                            final TextView player = new TextView(getActivity(), null, R.style.prepSports_Label_1);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            player.setLayoutParams(params);
                            player.setPadding((int)(AppConstants.DEVICE_DENSITY*10), (int)(AppConstants.DEVICE_DENSITY*10), 0, (int)(AppConstants.DEVICE_DENSITY*15));
                            player.setText(getString(R.string.label_loading));
                            rl.addView(player);
                            
                            // Build Player Stat.
                            final TextView stat = new TextView(getActivity(), null, R.style.prepSports_Label_1);
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            stat.setLayoutParams(params);
                            stat.setPadding((int)(AppConstants.DEVICE_DENSITY*10), (int)(AppConstants.DEVICE_DENSITY*10), (int)(AppConstants.DEVICE_DENSITY*20), (int)(AppConstants.DEVICE_DENSITY*15));
                            rl.addView(stat);

                            if (p != null && p.getPlayer_id() != -1) {
                                // Each row makes its own player info request, so names can fill in
                                // in any order while the values are set at once below.
                                dataService.prepSportsGetPlayerInfo(p.getPlayer_id(), new PrepSportsProvider.PrepSportsTeamCallback() {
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
                                    public void playerInfoLoaded(final PlayerModel playerModel) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The name becomes first name, space, last name, and
                                                    // tapping it opens the player screen with the
                                                    // player, the team and current_team_instance.
                                                    player.setText(playerModel.getFirst_name() + " " + playerModel.getLast_name());
                                                    player.setOnClickListener(new View.OnClickListener() {
                                                        
                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent i = new Intent(getActivity(), PlayerActivity.class);
                                                            i.putExtra("prepSportsPlayer", playerModel);
                                                            i.putExtra("prepSportsTeam", team);
                                                            i.putExtra("prepSportsTeamInstanceId", current_team_instance);
                                                            startActivity(i);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                
                                    @Override
                                    public void teamLoaded(TeamModel team) {
                                    
                                    }
                                
                                    @Override
                                    public void dataError(String service) {
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Only the name shows the error; the stat value
                                                    // already set stays.
                                                    player.setText(getResources().getString(R.string.name_error));
                                                }
                                            });
                                        }
                                    }
                                });
                                // The percent formatter multiplies by 100 and by default keeps no
                                // fraction digits, so 0.456 shows as 46% in a US locale. Other
                                // formatters keep at most two decimals without trailing zeros, so
                                // 3.14159 shows 3.14 and 12.0 shows 12.
                                if (typeModel.getFormatter().equals("percentage")) {
                                    NumberFormat percentFormatter = NumberFormat.getPercentInstance();
                                    stat.setText(percentFormatter.format(p.getValues().get(typeModel.getKey())));
                                } else {
                                    DecimalFormat form = new DecimalFormat("0.##");
                                    stat.setText(form.format(p.getValues().get(typeModel.getKey())));
                                }
                            } else {
                                if (p == null) {
                                    player.setText("Data Unavailable");
                                } else {
                                    player.setText("Data Error");
                                }
                                stat.setText("");
                            }
                            playerRow.addView(rl);
                        }
                        
                        @Override
                        public void dataError(String service) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A placeholder entry with player id -1 makes addRow show
                                        // Data Error instead of Data Unavailable and leave the
                                        // value blank.
                                        PlayerStatModel p = new PlayerStatModel();
                                        p.setPlayer_id(-1);
                                        addRow(p);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }
}
