package smart.viewer.client.ui.unifilar.realtime;

/**
 * Receives the zoom toolbar's commands.
 */
public interface ZoomToolbarListener {

	void zoomIn();

	void zoomOut();

	void searchEquipment(SearchData searchData);

	/**
	 * Back to the initial position, without zoom or panning.
	 */
	void cleanZoomAndPanning();

}
