/*
 * Renders one row of the saved-locations editor: a city name plus up, down and delete buttons.
 * setLocationIndex binds the row to the location at that position in the weather model and
 * attaches the button listeners. Each button changes the model's saved-location list and then asks
 * the owning activity to rebuild its list, so rows are recreated rather than updated in place.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.view.weather.WeatherManageLocationsActivity;

public class WeatherManageLocationsTile extends RelativeLayout {

    private LayoutInflater inflater;
    private View view;
    private TextView cityNameText;
    private Button sortUpButton;
    private Button sortDownButton;
    private Button deleteButton;

    /**
     * Kept so the button handlers can ask the activity to redraw the list after a model change.
     */
    private WeatherManageLocationsActivity parent;

    /**
     * Resolved in setLocationIndex; the listeners act on this object.
     */
    private Location location;


    public WeatherManageLocationsTile(WeatherManageLocationsActivity _context) {
        super(_context);

        parent = _context;

        inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.weather_manage_locations_tile, this);

        cityNameText = (TextView)view.findViewById(R.id.manageCityNameText);
        sortUpButton = (Button)view.findViewById(R.id.sortUpButton);
        sortDownButton = (Button)view.findViewById(R.id.sortDownButton);
        deleteButton = (Button)view.findViewById(R.id.deleteButton);
    }



    /**
     * The index is the position in the saved locations. The first row hides "up" and the last
     * hides "down". A one-item list hides both.
     */
    public void setLocationIndex(int _index){

        // The index must be a valid position in the saved locations.
        location = Model.getWeatherModel().getLocationByIndex(_index);

        if(_index == 0) sortUpButton.setVisibility(View.INVISIBLE);
        // The size is read from the model at bind time; in a three-item list only index 2 hides
        // "down".
        if(_index == Model.getWeatherModel().getSavedlocations().size() - 1) sortDownButton.setVisibility(View.INVISIBLE);

        populateText();

        // Listeners are attached only here, so a row that is never bound has buttons that do
        // nothing.
        deleteButton.setOnClickListener(new DeleteButtonListener());
        sortDownButton.setOnClickListener(new SortDownButtonListener());
        sortUpButton.setOnClickListener(new SortUpButtonListener());

    }


    private void populateText() {

        cityNameText.setText(location.getCity());

        // device and market locations cannot be deleted
        if(cityNameText.getText() != null){
            // Device and market locations keep the delete button disabled; every other location
            // enables it.
            if(location.isDeviceLocation() || location.isMarketLocation()){
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
        } else {
            deleteButton.setEnabled(true);
        }
    }


    private class DeleteButtonListener implements OnClickListener{

        /**
         * Removes the location by its ID, then has the activity rebuild the rows.
         */
        @Override
        public void onClick(View v) {

            // delete location
            Model.getWeatherModel().removeLocationByID(location.getLocationID());

            // update list
            parent.updateCityList();
        }
    }

    private class SortDownButtonListener implements OnClickListener{

        @Override
        public void onClick(View v) {

            // The model is reordered before the refresh, so the rebuilt list shows the new order.
            Model.getWeatherModel().moveLocationDown(location);

            parent.updateCityList();

        }
    }

    private class SortUpButtonListener implements OnClickListener{

        @Override
        public void onClick(View v) {

            // Same order as the down handler: move the location in the model first, then redraw.
            Model.getWeatherModel().moveLocationUp(location);

            parent.updateCityList();
        }
    }

}
