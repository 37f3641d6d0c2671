/*
 * Menu tile that shows a location's city name and an image downloaded for a display type.
 * setLocationId fills the text from the weather model. setDisplay stores the DataService and
 * starts the download. The result comes back through the ImageLoadedCallback methods, and only
 * imageLoaded changes the view.
 */
package com.norlezo.v2.view.weather.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlezo.v2.R;
import com.norlezo.v2.controller.messaging.ImageLoadedCallback;
import com.norlezo.v2.model.Location;
import com.norlezo.v2.model.Model;
import com.norlezo.v2.model.manifest.DefaultTileInfo;
import com.norlezo.v2.model.manifest.Tile;
import com.norlezo.v2.model.manifest.V2Display;
import com.norlezo.v2.service.DataService;
import com.norlezo.v2.util.AppConstants;
import com.norlezo.v2.util.ManifestUtilty;
import com.squareup.wire.Wire;

public class WeatherMenuTrafficListTile extends RelativeLayout implements ImageLoadedCallback {

    private LayoutInflater inflater;
    private View view;
    private TextView cityNameText;
    private ImageView tileImage;

    private Location location;
    private String locationID;

    /**
     * Supplied by setDisplay, which must set it before loadImage uses it.
     */
    private DataService dataService = null;

    public WeatherMenuTrafficListTile(Context _context) {
        super(_context);

        inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.menu_vertical_list_tile, this);

        cityNameText = (TextView)view.findViewById(R.id.menuTitleText);
        tileImage = (ImageView) view.findViewById(R.id.menuImage);
    }

    private void loadImage(V2Display _display) {
        int defaultTileId = -1;
        String imgUrl = null;
        // Scans the manifest's default tiles for an entry with a matching DisplayType. The loop
        // does not stop early, so with duplicates the last match wins; with no match the ID stays
        // -1.
        for(DefaultTileInfo d : Model.getManifest().Tiles.Defaults) {
            if(d.DisplayType.equals(_display.DisplayType)) {
                defaultTileId = d.TileID;
            }
        }


        Tile t = ManifestUtilty.getTileById(defaultTileId);

        if(t != null) {
            // The image URL is the manifest asset root joined to the tile's small filename.
            imgUrl = Model.getManifest().Urls.AssetRoot + t.SmallTileFilename;
        }

        // Wire.get substitutes Tile.DEFAULT_VERSION when the tile has no version. Width and height
        // are both requested as DEVICE_WIDTH, and the tile passes itself as the callback.
        if(imgUrl != null)
            dataService.loadImageFromURL(imgUrl, imgUrl, Wire.get(t.Version, Tile.DEFAULT_VERSION), AppConstants.DEVICE_WIDTH, AppConstants.DEVICE_WIDTH, this);
    }

    public void setLocationId(String _id){

        locationID = _id;

        location = Model.getWeatherModel().getLocationByID(locationID);

        //populate text
        cityNameText.setText(location.getCity());
    }
    public void setDisplay(V2Display _display, DataService dataService) {
        this.dataService=dataService;
        // Checked before loadImage so the download call has a service to use.
        if(this.dataService==null)
            throw new NullPointerException("Data Service must not be null");

        loadImage(_display);
    }

    /**
     * Only the text is cleared; the image stays until the next imageLoaded.
     */
    public void clear() {
        cityNameText.setText("");
    }

    @Override
    public void imageLoading(String path) {

    }

    @Override
    public void imageLoaded(Bitmap bitmap, String path) {
        tileImage.setImageBitmap(bitmap);
    }

    @Override
    public void imageLoadedError(String imgPath) {

    }
}
