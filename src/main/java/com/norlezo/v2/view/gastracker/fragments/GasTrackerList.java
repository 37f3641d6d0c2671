/*
 * Shows the parent activity's current gas station results as a list, with the price for the
 * selected fuel type, or shows a no-results view when there are no results. loadSearchResults
 * reads parent.getCurrentResults on the UI thread and installs a new StationListAdapter over that
 * list. The adapter builds each row from a GasStation and asks the parent which fuel price to
 * format. Tapping a row asks the parent to focus that station on the map, but only if Google Play
 * services are available.
 */
package com.norlezo.v2.view.gastracker.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.GasStation;
import com.norlezo.v2.view.fragments.ServiceBindingFragment;
import com.norlezo.v2.view.gastracker.GasTrackerActivity;

import java.text.NumberFormat;
import java.util.List;

public class GasTrackerList extends ServiceBindingFragment {

    private View view;

    private ListView listView;
    private TextView noResults;
    private LayoutInflater inflater;
    private String TAG = "GasTrackerMap";
    private GasTrackerActivity parent;

    @Override
    public void serviceConnected() {
    }
    @Override
    public void reloadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(R.layout.gas_tracker_list, container);
        parent = (GasTrackerActivity)getActivity();
        listView = (ListView)view.findViewById(R.id.gasList);
        noResults = (TextView)view.findViewById(R.id.gasNoResults);

        return view;
    }



    /**
     * Does nothing when the fragment has no activity, yet still returns true.
     */
    public boolean loadSearchResults() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An empty result list hides the ListView and shows noResults; otherwise the
                    // two are swapped.
                    if (parent.getCurrentResults().size() > 0) {
                        // A new adapter is created on each load, so rows reflect the parent's list
                        // and fuel type at this moment.
                        listView.setAdapter(new StationListAdapter(parent.getCurrentResults()));
                        listView.setVisibility(View.VISIBLE);
                        noResults.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noResults.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Wraps the list it is given without copying it, so count and items follow that list.
     */
    private class StationListAdapter extends BaseAdapter {

        private List<GasStation> gasStations;

        public StationListAdapter(List<GasStation> gasStations){
            this.gasStations = gasStations;
        }

        @Override
        public int getCount() {
            return gasStations.size();
        }

        @Override
        public Object getItem(int i) {
            return gasStations.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids come from the station's own id, not from its position.
            return gasStations.get(i).getId();
        }

        /**
         * Inflates a new row for every call and fills it from the station at position i.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final GasStation gasStation = gasStations.get(i);
            // Formats prices as currency in the default locale; in a US locale, 3.459 shows as
            // $3.46.
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.gas_station_list_item, null);

            TextView stationName = (TextView) itemView.findViewById(R.id.stationName);
            stationName.setText(gasStation.getStationName());

            TextView street = (TextView) itemView.findViewById(R.id.street);
            street.setText(gasStation.getStreet());

            TextView cityStateZip = (TextView) itemView.findViewById(R.id.cityStateZip);
            // Formats the location line as "city, state zip".
            cityStateZip.setText(gasStation.getCity() + ", " + gasStation.getState() + " " + gasStation.getZip());

            TextView crossStreet = (TextView) itemView.findViewById(R.id.crossStreet);
            crossStreet.setText(gasStation.getCrossStreet());

             TextView fuelPrice = (TextView) itemView.findViewById(R.id.fuelPrice);
            // The default branch covers REGULAR, so the regular price is shown unless diesel,
            // midgrade or premium is selected.
            switch(parent.getSelectedFuelType()){
                case DIESEL:
                    fuelPrice.setText(formatter.format(gasStation.getDiesel()));
                    break;
                case MIDGRADE:
                    fuelPrice.setText(formatter.format(gasStation.getMidgrade()));
                    break;
                case PREMIUM:
                    fuelPrice.setText(formatter.format(gasStation.getPremium()));
                    break;
                default:
                    fuelPrice.setText(formatter.format(gasStation.getRegular()));
                    break;
            }

            // Without Google Play services, rows get no click listener, so tapping them does
            // nothing.
            if(parent.isHasGooglePlayServices()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //focus the station on the map
                        parent.focusGasStationOnMap(gasStation);
                    }
                });
            }

            return itemView;
        }
    }
}
