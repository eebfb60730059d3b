// Stand-in for the Baidu map SDK (a map renderer): the map of a MapView. It keeps the map status, the
// markers, the "my location" point, the info window and the listeners, and draws nothing. A tap on the
// MapView near a marker goes to the marker click listener, any other tap to the map click listener.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView mapView;
	private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), 12);
	private final List<Marker> markers = new ArrayList<Marker>();
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.apply(mapStatus);
	}

	/** 不做动画，直接改变 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void clear() {
		markers.clear();
	}

	public void addOverlay(OverlayOptions options) {
		// The cast accepts only MarkerOptions, so any other overlay options throw
		// ClassCastException in this stub. The Baidu SDK also draws other overlays, such as
		// polylines, through addOverlay.
		markers.add(new Marker((MarkerOptions) options));
	}

	public Projection getProjection() {
		return new Projection(mapStatus, mapView.getWidth(), mapView.getHeight());
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** MapView 上的点击 */
	void onTap(float x, float y) {
		Projection projection = getProjection();
		if (markerClickListener != null) {
			float radius = 24 * mapView.getResources().getDisplayMetrics().density;
			for (Marker marker : new ArrayList<Marker>(markers)) {
				Point p = projection.toScreenLocation(marker.getPosition());
				if (Math.hypot(p.x - x, p.y - y) <= radius && markerClickListener.onMarkerClick(marker)) {
					return;
				}
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
