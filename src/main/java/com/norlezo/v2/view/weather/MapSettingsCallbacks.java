package com.norlezo.v2.view.weather;

/**
 * Implemented by the screen hosting the map so the weather central slider can report each settings
 * change as it happens. Transparency runs from 0 (transparent) to 100 (opaque). changeSetting also
 * passes the current map mode.
 */
public interface MapSettingsCallbacks {
	/**
	 * Callback that will be called when a radar layer is selected/deselected from the settings section of the weather central slider
	 */
	public void changeLayer(String layerId);
	
	/**
	 * Callback that will be called when an option is selected from the map mode dropdown from the weather central slider
	 * @param isMapView true when map is selected, false when satellite is selected
	 */
	public void changeMapMode(boolean isMapView);

	/**
	 * Sets a change in the transparency from the weather central slider
	 * @param progress int value representing the transparency of the radar overlays, where 0 is completely transparent and 100 is completely opaque
	 */
	public void changeTransparencyLevel(int progress);
	
	/**
     * Sets a change in category for overlays such as temperature, precipitation, etc..
     * @param newCategory the new category to use for overlays
     */
    public void changeOverlayCategory(String newCategory);

	/**
	 * Sets a change for weather overlays, such as Temperature/Dew Point/etc
	 * @param overlay the ID of the overlay the user changed
	 * @param setting TRUE if overlay is visible, FALSE if not
	 */
	public void changeOverlay(String overlay, boolean setting);
	
	/**
	 * Sets a change in an overall map setting, such as weather overlays
	 * @param setting TRUE if setting is active, FALSE if not
	 */
	public void changeSetting(boolean setting, boolean isMapView);

}
