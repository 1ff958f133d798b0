/*
 * Holds the map screen's shared state in static fields, so any class can reach the map view,
 * controls, layer lists and running async tasks. MapActivity fills the view fields in setUI, and
 * they stay null until then. getInstance lazily creates a single instance, which carries the
 * non-static currentDegree and the layer methods. Layers are tracked by URL in mapLayers.
 */
package garrerix.nbtc.BRDC;

import android.os.AsyncTask;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import garrerix.nbtc.BRDC.switchLayer.MyBaseMap;
import garrerix.nbtc.BRDC.tabMenu.SideNavigationView;

import java.util.ArrayList;
import java.util.HashMap;

public class MapViewHolder {
	
	public static GraphicsLayer graphicsLayer;
	private static MapViewHolder instance = null;
	public static ImageView imvCompass;
	public static ImageView currentLocation;
	public static ImageView imvPlan;
	
	
	public static DrawerLayout drawerLayout;
	public static ActionBarDrawerToggle mDrawerToggle;
	
	public static CheckBox chkIden;
	
	public static SideNavigationView sideNavigationView;
	/**
	 * Async tasks that onBackPressed cancels one by one and then clears.
	 */
	public static java.util.ArrayList<AsyncTask> asynList=new ArrayList<AsyncTask>();
	public static RelativeLayout progressBar;
	
	//////View///////
	public static RelativeLayout llyShowDetail;
	public static RelativeLayout llyaddLayer;
	public static RelativeLayout llyTv;
	public static RelativeLayout llySearch;

	public static LinearLayout llyMainMenu;
	
	
	//// MapView
	public static MapView mMapView;
	public static LinearLayout mapControl;

	public static boolean queryStationMode = false;

	public static RelativeLayout llyStationDetail;
	
	public static LinearLayout llyAbout;
	public static LinearLayout llyImportData;
	public static Spinner spnLayer;
	
	/**
	 * Layers are keyed by URL, so adding a second layer with the same URL replaces the first and
	 * keeps its place in mapLayerIndex. mapLayerIndex keeps add order but omits layers added
	 * through addDefaultMapLayer.
	 */
	public static HashMap<String, MapLayer> mapLayers = new HashMap<String, MapLayer>();
	public static ArrayList<String> mapLayerIndex=new ArrayList<String>();
	public static ArrayList<MyBaseMap> baseMap=new ArrayList<MyBaseMap>();

	/**
	 * Last rotation of the compass image in degrees, used as the start angle of the next animation
	 * and reset to 0 whenever compass mode is left.
	 */
	public float currentDegree;
	
	public static MapViewHolder getInstance() {
		// Not synchronized; the instance is created on the first call.
		if (instance == null) {
			instance = new MapViewHolder();
		}
		return instance;
	}

	public void addMapLayer(MapLayer maplayer) {
		mapLayers.put(maplayer.url, maplayer);
		if (!mapLayerIndex.contains(maplayer.url))
			mapLayerIndex.add(maplayer.url);

	}
	public void addDefaultMapLayer(MapLayer maplayer) {
		mapLayers.put(maplayer.url, maplayer);
	}

	/**
	 * Removes the layer from both lists and from the map view by URL; mMapView must already be
	 * set.
	 */
	public void removeMapLayer(MapLayer maplayer) {
		mapLayers.remove(maplayer.url);
		mapLayerIndex.remove(maplayer.url);
		Layer l=mMapView.getLayerByURL(maplayer.url);
		mMapView.removeLayer(l);
	}

	

}
