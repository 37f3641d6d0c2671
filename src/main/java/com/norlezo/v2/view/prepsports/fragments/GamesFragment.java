/*
 * Shows a paged, day-grouped list of games for either one team or a whole subseason, and opens a
 * game's detail screen when a row is tapped. onCreateView reads the team id and season choice from
 * the intent, sets the start date to yesterday at midnight and binds the data service.
 * serviceConnected either builds the season selector or uses the intent's season, then asks for
 * the date range. gameDatesLoaded keeps the date within that range and requests a page, and
 * gamesLoaded turns each page into headers, entries and an optional loading footer. Scrolling to
 * that footer requests the next page. last_page_loaded, flag_loading, gameList and progressDialog
 * are shared by all of these steps.
 */
package com.norlezo.v2.view.prepsports.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norlezo.v2.R;
import com.norlezo.v2.UI.DatePickerFragment;
import com.norlezo.v2.UI.PrepSportsSeasonSelectListener;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.model.prepsports.GameCompleteModel;
import com.norlezo.v2.model.prepsports.GameListEntryItem;
import com.norlezo.v2.model.prepsports.GameListItem;
import com.norlezo.v2.model.prepsports.GameListLoadingItem;
import com.norlezo.v2.model.prepsports.GameListSectionItem;
import com.norlezo.v2.model.prepsports.GameModel;
import com.norlezo.v2.model.prepsports.TeamModel;
import com.norlezo.v2.model.prepsports.UserSeasonSelections;
import com.norlezo.v2.service.providers.PrepSportsProvider;
import com.norlezo.v2.util.AppState;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.prepsports.GameActivity;
import com.norlezo.v2.view.prepsports.GamesActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GamesFragment extends ServiceBindingFragment implements
		PrepSportsProvider.PrepSportsGamesCallback {

	private final String TAG = "GamesFragment";
	/**
	 * Cast from getActivity in onCreateView, so the host activity must be a GamesActivity or the
	 * cast throws. It receives the season listener in selectListenerReady.
	 */
	private GamesActivity parent;

	private V2Display currentDisplay;

	/**
	 * A null value means no dialog is referenced. Several paths show it, and gamesLoaded,
	 * dataError, onDataError and onDestroy dismiss it and set it back to null.
	 */
	private ProgressDialog progressDialog;
	private ListView gamesList;
	private TextView noResults;

	// Menubar Variables
	private TextView currentSeason;
	/**
	 * Built only when no team id was given, and handed to parent once the selector reports it is
	 * ready.
	 */
	private MenuItem.OnMenuItemClickListener seasonSelectListener;
	private UserSeasonSelections currentUserSelections;

	// Filters Variables
	private ImageView pickDate;
	/**
	 * The day whose schedule is requested. It is sent with every page request and used as the
	 * picker's initial date.
	 */
	private Date current_date;
	/**
	 * Null until gameDatesLoaded runs. The pick-date handler passes these bounds to the picker
	 * only when they are set.
	 */
	private Date current_min_date;
	private Date current_max_date;

	// Game List
	private boolean flag_loading;
	/**
	 * One-based page counter. The value 1 tells gamesLoaded to rebuild the list instead of
	 * appending. flag_loading, declared above, stops onScroll from requesting another page while
	 * one is pending.
	 */
	private int last_page_loaded;
	/**
	 * A flat list of section headers, game entries and at most one trailing loading item. The
	 * adapter holds this same list object, not a copy.
	 */
	private ArrayList<GameListItem> gameList;
	private GameListAdapter gameListadapter;
	private String current_title;
	/**
	 * -1 means no team was given and schedules are fetched by subseason. Any other value switches
	 * loadSchedule to the team request.
	 */
	private long current_team_instance_id = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Binding starts here, but dataService is used only from serviceConnected onward.
		bindDataService();

		parent = (GamesActivity) getActivity();

		View view = inflater.inflate(R.layout.prep_sports_games_fragment,
				container, false);

		currentDisplay = AppState.getCurrentDisplay();

		currentSeason = (TextView) view.findViewById(R.id.currentSeason);

		pickDate = (ImageView) view.findViewById(R.id.pickDate);

		gamesList = (ListView) view.findViewById(R.id.gamesList);
		noResults = (TextView) view.findViewById(R.id.noGames);

		// When this extra is present the fragment is in team mode.
		if (getActivity().getIntent().hasExtra("prepSportsTeamInstanceId")) {
			current_team_instance_id = getActivity().getIntent()
					.getLongExtra("prepSportsTeamInstanceId", -1);
		}
		// Without an extra, a fresh UserSeasonSelections is used and later filled in by the season
		// selector.
		if (getActivity().getIntent().hasExtra("prepSportsCurrentSeason")) {
			currentUserSelections = (UserSeasonSelections) getActivity()
					.getIntent()
					.getParcelableExtra(
							"prepSportsCurrentSeason");
		} else {
			currentUserSelections = new UserSeasonSelections();
		}

		// Start from yesterday, truncated to the day
		current_date = new Date(System.currentTimeMillis() - 86400000);
		// Calendar.MONTH is zero-based, hence the +1 below. Printing the date without its time and
		// parsing it back yields local midnight. If parsing fails, current_date keeps yesterday's
		// time of day.
		Calendar c = Calendar.getInstance();
		c.setTime(current_date);
		SimpleDateFormat sdfin = new SimpleDateFormat("M-d-yyyy");
		try {
			current_date = sdfin.parse(c.get(Calendar.MONTH) + 1 + "-"
					+ c.get(Calendar.DAY_OF_MONTH) + "-"
					+ c.get(Calendar.YEAR));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The picker gets the current date with its month still zero-based. It gets the min and
		// max only once gameDatesLoaded has supplied them.
		pickDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentManager fm = getFragmentManager();
				DatePickerFragment dialog = new DatePickerFragment();

				Bundle args = new Bundle();
				Calendar c = Calendar.getInstance();
				c.setTime(current_date);

				args.putInt("dateMonth", c.get(Calendar.MONTH));
				args.putInt("dateDay", c.get(Calendar.DAY_OF_MONTH));
				args.putInt("dateYear", c.get(Calendar.YEAR));

				if (current_min_date != null) {
					args.putLong("dateMin", current_min_date.getTime());
				}

				if (current_max_date != null) {
					args.putLong("dateMax", current_max_date.getTime());
				}

				dialog.setArguments(args);
				dialog.show(fm, "date_select_dialog");
			}
		});

		gamesList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Not needed
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last row is on screen. For example, firstVisibleItem 10 plus
				// visibleItemCount 5 equals totalItemCount 15. The non-zero check matters because
				// before the first page there is no adapter, the total is 0 and gameList may still
				// be null.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (totalItemCount != 0) {
						if (!flag_loading) {
							GameListItem lastItem = gameList.get(gameList
									.size() - 1);
							// A footer exists only when gamesLoaded saw more pages. The flag is
							// set before the request, so repeated scroll events do not fetch the
							// same page twice.
							if (lastItem.isLoadingFooter()) {
								flag_loading = true;

								Log.d(TAG, "Load next page...");
								// Incremented before the request. dataError steps it back if this
								// page fails.
								last_page_loaded++;
								loadSchedule();
							}
						}
					}
				}
			}
		});

		gamesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only game entries open the detail screen. Taps on headers and the loading footer
				// do nothing.
				if (gameList.get(position) instanceof GameListEntryItem) {

					GameModel game = ((GameListEntryItem) gameList
							.get(position)).getGame();

					Intent i = new Intent(getActivity(), GameActivity.class);
					i.putExtra("prepSportsGameId", game.getId());
					i.putExtra("prepSportsGameStatus", game.getStatus());
					i.putExtra("prepSportsCurrentSeason", currentUserSelections);
					startActivity(i);
				}

			}

		});

		return view;
	}

	/**
	 * The date range is always looked up by subseason, even in team mode. Its answer arrives in
	 * gameDatesLoaded, which then loads the schedule.
	 */
	private void loadSeasonDates() {
		dataService.prepSportsGetGamesRange(
				currentUserSelections.getSub_season_id(), GamesFragment.this);
	}

	/**
	 * Both requests send the current page and date, and both reply through gamesLoaded or
	 * dataError.
	 */
	private void loadSchedule() {
		if (current_team_instance_id != -1) {
			dataService.prepSportsGetGamesByTeam(current_team_instance_id,
					last_page_loaded, current_date, GamesFragment.this);
		} else {
			dataService.prepSportsGetGamesBySubseason(
					currentUserSelections.getSub_season_id(), last_page_loaded,
					current_date, GamesFragment.this);
		}
	}

	/**
	 * A repeat of the same date is ignored. A new date restarts at page 1 so gamesLoaded replaces
	 * the list. The season range is not fetched again.
	 */
	public void onCurrentDateChange(Date selectedDate) {
		if (!current_date.equals(selectedDate)) {
			current_date = selectedDate;
			last_page_loaded = 1;
			progressDialog = ProgressDialog.show(getActivity(), null,
					"Loading Schedule...", false, true);
			loadSchedule();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the fragment. The service is unbound
		// only after that.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		unbindDataService();
	}

	@Override
	protected void serviceConnected() {

		// Every new service connection restarts paging from the first page.
		last_page_loaded = 1;

		if (current_team_instance_id == -1) {
			progressDialog = ProgressDialog.show(getActivity(), null,
					"Loading Seasons...", false, true);

			this.seasonSelectListener = new PrepSportsSeasonSelectListener(
					parent,
					currentDisplay.Settings.HighSchoolSports.HighSchoolSelectedLeagueId,
					currentUserSelections, dataService,
					new PrepSportsSeasonSelectListener.PrepSportsSeasonSelectListenerCallbacks() {

						@Override
						public void selectListenerReady(
								UserSeasonSelections usersel) {
							// Stores the selection the selector settled on, then does the view
							// work on the UI thread. It labels the season, gives the listener to
							// the activity, shows the loading message and fetches the date range.
							currentUserSelections = usersel;

							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										currentSeason
												.setText(currentUserSelections
														.getSeason_name()
														+ " - "
														+ currentUserSelections
																.getSub_season_name());
										parent.setSeasonButtonListener(seasonSelectListener);
										// Reuses the dialog shown above if it is still referenced.
										// Otherwise it shows a new one with the same message.
										if (progressDialog != null) {
											progressDialog
													.setMessage("Loading Schedule...");
										} else {
											progressDialog = ProgressDialog
													.show(getActivity(),
															null,
															"Loading Schedule...",
															false, true);
										}
										loadSeasonDates();
									}
								});
							}
						}

						@Override
						public void seasonSelected(UserSeasonSelections usersel) {
							// A new subseason resets paging to page 1 and fetches that subseason's
							// date range. The schedule follows through gameDatesLoaded.
							currentUserSelections = usersel;

							currentSeason
									.setText(currentUserSelections
											.getSeason_name()
											+ " - "
											+ currentUserSelections
													.getSub_season_name());
							progressDialog = ProgressDialog.show(getActivity(),
									null, "Loading Schedule...", false, true);
							last_page_loaded = 1;
							loadSeasonDates();
						}

						@Override
						public void onDataError() {
							// A selector failure dismisses any dialog and shows an alert. Pressing
							// OK finishes the host activity.
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (progressDialog != null) {
											progressDialog.dismiss();
											progressDialog = null;
										}

										AlertDialog alert = new AlertDialog.Builder(
												getActivity())
												.setTitle("Data Error")
												.setMessage(
														"Unalble to retrieve data. Please try again later.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																getActivity()
																		.finish();
															}
														}).create();
										alert.show();
									}
								});
							}
						}
					});
		} else {
			// Team mode skips the selector and uses the season selection taken from the intent.
			progressDialog = ProgressDialog.show(getActivity(), null,
					"Loading Schedule...", false, true);

			currentSeason.setText(currentUserSelections.getSeason_name()
					+ " - " + currentUserSelections.getSub_season_name());

			loadSeasonDates();
		}
	}

	/**
	 * These callbacks are part of the provider interface but have nothing to do in this list.
	 */
	@Override
	public void reloadData() {
	}

	@Override
	public void gameLoaded(GameModel game) {
	}

	@Override
	public void gameLoaded(GameCompleteModel game) {
	}

	@Override
	public void gameDatesLoaded(Date min_date, Date max_date) {
		// Keeps the requested day inside the season. For example, if yesterday falls after
		// max_date, the request starts at min_date instead.
		current_min_date = min_date;
		current_max_date = max_date;

		if (current_date.getTime() < current_min_date.getTime()
				|| current_date.getTime() > current_max_date.getTime()) {
			current_date = current_min_date;
		}

		// Uses whatever page the caller set, which is 1 on every path that fetches the range.
		loadSchedule();

	}

	@Override
	public void gamesLoaded(final ArrayList<GameModel> games, int current_page,
			int total_pages) {
		Log.d(TAG, "gamesLoaded - totalPages =" + total_pages);

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Cleared before the list changes, so a later scroll can ask for the next page.
		flag_loading = false;
		// Page 1 starts a new list, and clearing current_title makes the first game get a header.
		// Later pages first drop the footer that the previous page added.
		if (last_page_loaded == 1) {
			gameList = new ArrayList<GameListItem>();
			current_title = "";

		} else {
			// Remove loading item
			gameList.remove(gameList.size() - 1);
		}

		// The "Z" pattern expects a numeric offset such as +0000. A game whose time fails to parse
		// is left out entirely. A header is added whenever the formatted day changes, and
		// current_title carries over between pages, so a day that spans two pages gets only one
		// header.
		for (GameModel game : games) {

			// Format date
			SimpleDateFormat sdfin = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZ");
			Date gameDate;
			try {
				gameDate = sdfin.parse(game.getStart_date_time());

				SimpleDateFormat sdfout = new SimpleDateFormat("MMMM d, yyyy");
				if (!current_title.equals(sdfout.format(gameDate))) {
					current_title = sdfout.format(gameDate);
					GameListSectionItem section = new GameListSectionItem(
							current_title);
					gameList.add(section);
				}

				GameListEntryItem entryItem = new GameListEntryItem(game);
				gameList.add(entryItem);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		// This footer is what onScroll checks for before requesting more.
		if (current_page < total_pages) {
			gameList.add(new GameListLoadingItem());
		}

		// The views are updated on the UI thread, and only while the fragment is still attached.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Visibility depends only on how many games this page returned.
					if (games.size() > 0) {
						noResults.setVisibility(View.GONE);
						gamesList.setVisibility(View.VISIBLE);
						// Page 1 installs a new adapter. Later pages pass in the same list object
						// and rely on notifyDataSetChanged to redraw.
						if (last_page_loaded == 1) {
							gameListadapter = new GameListAdapter(gameList);
							gamesList.setAdapter(gameListadapter);
						} else {
							gameListadapter.updateList(gameList);
						}
						gameListadapter.notifyDataSetChanged();
					} else {
						noResults.setVisibility(View.VISIBLE);
						gamesList.setVisibility(View.GONE);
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
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					flag_loading = false;
					// On a failed later page the footer was never removed, so it is still last and
					// onScroll can trigger again. A failed first page shows the no-results text
					// instead.
					if (last_page_loaded > 1) {
						// Keep the pages already shown; scrolling retries the failed page.
						last_page_loaded--;
					} else {
						noResults.setVisibility(View.VISIBLE);
						gamesList.setVisibility(View.GONE);
					}
				}
			});
		}

	}

	/*******************************
	 * GamesLists
	 ******************************/

	private class GameListAdapter extends BaseAdapter {

		/**
		 * Points at the fragment's gameList, so changes made in gamesLoaded show after
		 * notifyDataSetChanged.
		 */
		private ArrayList<GameListItem> games;

		public GameListAdapter(ArrayList<GameListItem> d) {
			games = d;
		}

		public void updateList(ArrayList<GameListItem> d) {
			games = d;
		}

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view;
			// A new view is inflated for every row and convertView is ignored. The layout is
			// chosen from the item's kind: header, loading footer or game.
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			GameListItem item = games.get(position);

			if (item.isSectionHeader()) {
				view = inflater.inflate(R.layout.prep_sports_games_header, null);

				GameListSectionItem section = (GameListSectionItem) item;
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText(section.getTitle());
				// The first header in the list has its padding removed.
				if (position == 0) {
					title.setPadding(0, 0, 0, 0);
				}
			} else if (item.isLoadingFooter()) {
				view = inflater.inflate(R.layout.prep_sports_games_loading,
						null);
			} else {
				view = inflater.inflate(R.layout.prep_sports_games_item, null);

				GameModel game = ((GameListEntryItem) item).getGame();

				// Names
				TextView awayName = (TextView) view
						.findViewById(R.id.away_team_name);
				awayName.setText(game.getAway_team_name());

				TextView homeName = (TextView) view
						.findViewById(R.id.home_team_name);
				homeName.setText(game.getHome_team_name());

				// Images
				final ImageView awayImage = (ImageView) view
						.findViewById(R.id.away_team_icon);
				// The logo URL serves as both address and identifier. The banner drawable is shown
				// when the URL is null, empty or fails to load. The callback writes to the
				// ImageView captured for this row.
				if (game.getAway_team_logo_large_square() != null
						&& !"".equals(game.getAway_team_logo_large_square())) {
					dataService.loadImageFromURL(
							game.getAway_team_logo_large_square(),
							game.getAway_team_logo_large_square(),
							new ImageLoadedCallback() {

								@Override
								public void imageLoading(
										String identifyingInformation) {
									// Not Needed
								}

								@Override
								public void imageLoaded(Bitmap bmap,
										String identifyingInformation) {
									awayImage.setImageBitmap(bmap);

								}

								@Override
								public void imageLoadedError(
										String identifyingInformation) {
									awayImage.setImageBitmap(BitmapFactory
											.decodeResource(getResources(),
													R.drawable.ngin_banner));
								}
							});
				} else {
					awayImage.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.ngin_banner));
				}
				// Same logic as the away logo, applied to the home team.
				final ImageView homeImage = (ImageView) view
						.findViewById(R.id.home_team_icon);
				if (game.getHome_team_logo_large_square() != null
						&& !"".equals(game.getHome_team_logo_large_square())) {
					dataService.loadImageFromURL(
							game.getHome_team_logo_large_square(),
							game.getHome_team_logo_large_square(),
							new ImageLoadedCallback() {

								@Override
								public void imageLoading(
										String identifyingInformation) {
									// Not Needed

								}

								@Override
								public void imageLoaded(Bitmap bmap,
										String identifyingInformation) {
									homeImage.setImageBitmap(bmap);
								}

								@Override
								public void imageLoadedError(
										String identifyingInformation) {
									homeImage
											.setImageBitmap(BitmapFactory
													.decodeResource(
															getResources(),
															R.drawable.ngin_banner));
								}
							});
				} else {
					homeImage.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.ngin_banner));
				}

				// Score
				TextView homeScore = (TextView) view
						.findViewById(R.id.home_team_score);

				TextView awayScore = (TextView) view
						.findViewById(R.id.away_team_score);

				// Date
				SimpleDateFormat sdfin = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ");
				Date gameDate;
				TextView gameStatus = (TextView) view
						.findViewById(R.id.gameStatus);
				// Status is compared in lower case. A scheduled game shows only its start time,
				// for example 19:30 becomes "7:30 PM", and its score fields stay unset.
				if (game.getStatus().toLowerCase().equals("scheduled")) {
					try {
						gameDate = sdfin.parse(game.getStart_date_time());

						SimpleDateFormat sdfout = new SimpleDateFormat(
								"h:mm aa");
						gameStatus.setText(sdfout.format(gameDate)
								.toUpperCase());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					awayScore.setText(Long.toString(game
							.getAway_team_score_api()));
					homeScore.setText(Long.toString(game
							.getHome_team_score_api()));

					if (game.getStatus().toLowerCase().equals("completed")) {
						gameStatus.setText("FINAL");
					} else if (game.getStatus().toLowerCase()
							.equals("in_progress")) {
						gameStatus.setText("IN PROGRESS");
					} else if (game.getStatus().toLowerCase()
							.equals("unofficial_final")) {
						gameStatus.setText("UNOFFICIAL FINAL");
					} else {
						// Any status not listed above is shown as it is, in upper case.
						gameStatus.setText(game.getStatus().toUpperCase());
					}

					// Only the lower-scoring side gets the losing colour. A tie leaves both sides
					// at their default colour.
					if (game.getAway_team_score_api() > game
							.getHome_team_score_api()) {
						homeName.setTextColor(getResources().getColor(
								R.color.prepSpotsLosingTeam));
						homeScore.setTextColor(getResources().getColor(
								R.color.prepSpotsLosingTeam));
					} else if (game.getAway_team_score_api() < game
							.getHome_team_score_api()) {
						awayName.setTextColor(getResources().getColor(
								R.color.prepSpotsLosingTeam));
						awayScore.setTextColor(getResources().getColor(
								R.color.prepSpotsLosingTeam));
					}
				}

			}

			return view;

		}
	}

	/*******************************
	 * End Game List
	 ******************************/
}
