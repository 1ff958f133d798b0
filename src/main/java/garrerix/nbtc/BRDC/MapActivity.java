/*
 * Runs the map screen. It builds the ArcGIS map from the layer lists in MapViewHolder, wires the
 * on-screen controls stored in that holder's static fields, and drives the location display and
 * compass rotation. onCreate has to run setUI before addLayer and before the listeners, because
 * setUI fills the static view fields and sensorService that everything else reads. Location fixes
 * arrive through MapLocationServiceListener. Their callbacks convert latitude and longitude to Web
 * Mercator, store centerPoint, and either search for a nearby antenna or refresh the open antenna
 * fragment, and the outcome switches auto-pan between COMPASS and LOCATION. Orientation events
 * rotate the compass image only while in COMPASS mode, and accelerometer events feed a shake
 * check.
 */
package garrerix.nbtc.BRDC;

import Gissoft.UnitAdapter.WebMercator;
import Gissoft.UnitConverter.CoordinateConverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.symbol.PictureMarkerSymbol;

import garrerix.nbtc.BRDC.CustomDialog.Dialog_TermsofService;
import garrerix.nbtc.BRDC.antenna.AntennaObject;
import garrerix.nbtc.BRDC.antenna.FindAntennaNearByXY;
import garrerix.nbtc.BRDC.antenna.ShowAntennaTitleAndPointFragment;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;
import garrerix.nbtc.BRDC.plan.TotemPlanFragment;
import garrerix.nbtc.BRDC.switchLayer.LayerSpinnerAdapter;
import garrerix.nbtc.BRDC.switchLayer.MyBaseMap;
import garrerix.nbtc.BRDC.tabMenu.ISideNavigationCallback;
import garrerix.nbtc.BRDC.tabMenu.MenuBaseFragmentManager;
import garrerix.nbtc.BRDC.tabMenu.SideNavigationView;

import java.util.ArrayList;

public class MapActivity extends SherlockFragmentActivity implements
		SensorEventListener,ISideNavigationCallback {

	/**
	 * The activity kept as a Context, so the anonymous listeners, dialogs and async searches below
	 * can use it.
	 */
	Context context = this;
    /**
     * Flipped on each shake that onSensorChanged counts.
     */
    private boolean color = false;

  	/**
  	 * Static and set in setUI; onStop and onResume use it, so setUI must have run first.
  	 */
  	private static SensorManager sensorService;

	/**
	 * Last location fix in Web Mercator X/Y, rewritten by both location callbacks.
	 */
	public Point centerPoint;
	
	/**
	 * Makes onClickCurrentLocation install the location listener and heading symbol only on its
	 * first call; later calls just reapply the display settings.
	 */
	private boolean isShowCurFirst = false;

	/**
	 * Orientation sensor found in setUI; null when the device has none, and then the compass image
	 * is hidden.
	 */
	private Sensor sensor;

	/**
	 * Rotates the compass image to follow the device heading, but only while auto-pan is COMPASS;
	 * in any other mode events leave the image untouched.
	 */
	private SensorEventListener mySensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {

			MapViewHolder hodler = MapViewHolder.getInstance();
			if (MapViewHolder.mMapView.getLocationDisplayManager() != null) {
				if (MapViewHolder.mMapView.getLocationDisplayManager()
						.getAutoPanMode() == LocationDisplayManager.AutoPanMode.COMPASS) {
					// values[0] is the azimuth in degrees, rounded to a whole degree. The image
					// turns by its negative, e.g. a heading of 90 animates from the stored angle
					// to -90 about the image centre.
					float degree = Math.round(event.values[0]);
					RotateAnimation ra = new RotateAnimation(
							hodler.currentDegree, -degree,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					ra.setDuration(210);
					// Fill-after keeps the image at the end angle, and currentDegree stores that
					// angle as the start of the next animation, so each step continues from where
					// the last one ended.
					ra.setFillAfter(true);
					MapViewHolder.imvCompass.startAnimation(ra);
					hodler.currentDegree = -degree;
				}
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int arg1) {
		}
	};


	/**
	 * Stops compass and shake updates. onResume registers them again.
	 */
	protected void onStop() {
		sensorService.unregisterListener(mySensorEventListener);
		sensorService.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set first so that setUI can find every view by id.
		setContentView(R.layout.act_map);
		// The fragments take their data through their constructors, so none is restored from a
		// saved state when the activity is created again.
		super.onCreate(null);	
		// Registers the client id with the ArcGIS runtime before any layer is added.
		ArcGISRuntime.setClientId(Config.license);

		// setUI must come before addLayer and everything below, because they read the static view
		// fields it fills.
		setUI();
		addLayer();

		MapViewHolder.mMapView.setOnTouchListener(new OnMapTouchListener(
				context, MapViewHolder.mMapView));
		LayerSpinnerAdapter layerAdapter = new LayerSpinnerAdapter(this,
				MapViewHolder.baseMap);
		MapViewHolder.spnLayer.setAdapter(layerAdapter);

		// Called once at start-up with the location button as the view, so the location display
		// starts without a tap.
		onClickCurrentLocation(MapViewHolder.currentLocation);
		MapViewHolder.spnLayer
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						ArrayList<MyBaseMap> baseMap = MapViewHolder.baseMap;
						// Spinner positions are used as indices into baseMap, the list the adapter
						// was built from. Exactly one base map, the selected one, stays visible;
						// each is found on the map by the URL that addLayer(MyBaseMap) used.
						for (int i = 0; i < baseMap.size(); i++) {
							MyBaseMap baselayer = baseMap.get(i);
							Layer layer = MapViewHolder.mMapView
									.getLayerByURL(baselayer.url);
							if (i == position) {
								layer.setVisible(true);
								// isVisible is kept in step with the layer's actual visibility.
								baselayer.isVisible = true;
							} else {
								layer.setVisible(false);
								baselayer.isVisible = false;
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// The terms-of-service OK callback does nothing in this activity.
		new Dialog_TermsofService(context,
				new Dialog_TermsofService.ActListener() {

					@Override
					public void onClickOK() {

					}
				});
		
		//set Portrait Orrientation
		if (getResources().getBoolean(R.bool.portrait_only)) {
	        // portrait_only is a resource value; when it is false, the screen is locked to
	        // landscape instead.
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } else {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    }

	}
	@Override
    protected void onPause() {
        super.onPause();
        // Pairs with unpause in onResume.
        MapViewHolder.mMapView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MapViewHolder.mMapView.unpause();
        
        LocationManager lm = null;
    	boolean gps_enabled = false,network_enabled = false;
    	if(lm==null)
    	    lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    	// Each provider is checked in its own try, so a failure on one still lets the other be
    	// read; a failed check counts as disabled.
    	try{
    	    gps_enabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	}catch(Exception ex){}
    	try{
    	    network_enabled=lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    	}catch(Exception ex){}
    	// This runs on every resume, so returning from the settings screen checks again. Only when
    	// both GPS and network are off does the dialog appear, and the map keeps running either
    	// way.
    	if(!gps_enabled && !network_enabled){
    	    // notify user
    	    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
    	    dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
    	    dialog.setPositiveButton(context.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    	            Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	            context.startActivity(myIntent);
    	        }
    	    });
    	    dialog.show();
    	}
    	
        // Registers the compass listener again after onStop removed it, this time at the fastest
        // rate rather than the normal rate setUI uses.
        if (this.sensor != null) {
			sensorService.registerListener(mySensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_FASTEST);
			Log.i("Compass MainActivity",
					"Registerered for ORIENTATION Sensor");
		} else {
			Log.e("Compass MainActivity",
					"Registerered for ORIENTATION Sensor");
			Toast.makeText(this, "ORIENTATION Sensor not found",
					Toast.LENGTH_LONG).show();
			MapViewHolder.imvCompass.setVisibility(View.INVISIBLE);
		}
        // The accelerometer feeds onSensorChanged, the shake check.
        sensorService.registerListener(this, sensorService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }
    
   
    @Override
    public void onBackPressed() {
    	// Any pending async tasks are cancelled, the list is emptied and the progress overlay is
    	// hidden before back navigation is handled.
    	if(MapViewHolder.asynList.size()>0){
    		for(int i=0;i<MapViewHolder.asynList.size();i++){
    			Log.d("test",MapViewHolder.asynList.get(i).getStatus().toString());
    			MapViewHolder.asynList.get(i).cancel(true);
    			Log.d("test",MapViewHolder.asynList.get(i).getStatus().toString());
    		}
        	MapViewHolder.asynList.clear();
        	MapViewHolder.progressBar.setVisibility(View.GONE);
    	}   
        BaseFragmentManager baseFragmentManager = BaseFragmentManager.getInstance();
        boolean onBackfrm=baseFragmentManager.onBackFragment();
        // Only when onBackFragment returns false does the default back handling run.
        if (!onBackfrm) {
            super.onBackPressed();
        }
    }

	/**
	 * Looks up every control into MapViewHolder's static fields, hands this activity to both
	 * fragment managers, and sets up the orientation sensor and the identify checkbox.
	 */
	public void setUI() {
		MapViewHolder hodler = MapViewHolder.getInstance();
    	MapViewHolder.mMapView = (MapView) findViewById(R.id.mapView);
    	MapViewHolder.mapControl = (LinearLayout)findViewById(R.id.map_control);
    	MapViewHolder.imvCompass = (ImageView) findViewById(R.id.imv_compass);
    	MapViewHolder.currentLocation = (ImageView)findViewById(R.id.imv_current_location);
    	MapViewHolder.progressBar=(RelativeLayout)findViewById(R.id.progressbar);
    	MapViewHolder.spnLayer=(Spinner)findViewById(R.id.spn_layer);
    	MapViewHolder.llyMainMenu=(LinearLayout) findViewById(R.id.lly_main_menu);
    	MapViewHolder.imvPlan=(ImageView)findViewById(R.id.imv_plan);
    	// The progress overlay is shown from start-up; onBackPressed hides it after cancelling
    	// tasks.
    	MapViewHolder.progressBar.setVisibility(View.VISIBLE);
    	MapViewHolder.chkIden=(CheckBox) findViewById(R.id.chk_iden);
    	
    	MapViewHolder.sideNavigationView = (SideNavigationView) this
    			.findViewById(R.id.side_navigation_view);
    	MapViewHolder.sideNavigationView.setMenuClickCallback(this);

    	MenuBaseFragmentManager managerMenu = MenuBaseFragmentManager.getInstance();
    	managerMenu.setUpActivity(this);

    	BaseFragmentManager manager=BaseFragmentManager.getInstance();
    	manager.setUpActivity(this);
    	
    	sensorService = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Without an orientation sensor, a toast is shown and the compass image is hidden;
		// onResume repeats this check.
		if (sensor != null) {
			sensorService.registerListener(mySensorEventListener, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			Log.i("Compass MainActivity",
					"Registerered for ORIENTATION Sensor");
		} else {
			Log.e("Compass MainActivity",
					"Registerered for ORIENTATION Sensor");
			Toast.makeText(this, "ORIENTATION Sensor not found",
					Toast.LENGTH_LONG).show();
			MapViewHolder.imvCompass.setVisibility(View.INVISIBLE);
		}
		MapViewHolder.chkIden
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				
				// Unchecking turns station query mode off, while checking leaves queryStationMode
				// unchanged.
				if(isChecked==false){
					MapViewHolder.queryStationMode=false;
				}
					
				// On either change the map leaves compass mode: auto-pan goes to LOCATION,
				// rotation and stored degree go to 0 so the next compass animation starts at 0,
				// graphics are removed and all fragments are dropped.
				MapViewHolder.mMapView.getLocationDisplayManager()
						.setAutoPanMode(LocationDisplayManager.AutoPanMode.LOCATION);
				MapViewHolder.mMapView.setRotationAngle(0);
				MapViewHolder.imvCompass.clearAnimation();
				hodler.currentDegree = 0;
				MapViewHolder.graphicsLayer.removeAll();
				
				BaseFragmentManager manager=BaseFragmentManager.getInstance();
				manager.removeAllFragment();

			}
		});

	}

	/**
	 * Adds layers in this order: every base map, then each entry of mapLayers, then a new graphics
	 * layer last, so graphics sit above the map layers. mapLayers is a HashMap, so these layers
	 * follow its key order, not the add order kept in mapLayerIndex.
	 */
	public void addLayer(){
			 int count=MapViewHolder.baseMap.size();
			 
			 for(int i=0;i<count;i++){
				 MyBaseMap baseLayer=MapViewHolder.baseMap.get(i);
				 addLayer(baseLayer);
			 }

		for (String url : MapViewHolder.mapLayers.keySet()) {
			MapLayer layer = MapViewHolder.mapLayers.get(url);
			addLayer(layer);
		}
		// A new GraphicsLayer is stored in the holder; the checkbox handler clears it with
		// removeAll.
		MapViewHolder.graphicsLayer = new GraphicsLayer();
		MapViewHolder.mMapView.addLayer(MapViewHolder.graphicsLayer);
	}
	
	/**
	 * A dynamic layer becomes an ArcGISDynamicMapServiceLayer and any other a tiled layer. Both
	 * take their opacity from Transparent, 1 by default (fully opaque), not from the opacity
	 * field.
	 */
	public void addLayer(MapLayer layer) {
		if (layer.isDynamic) {
			ArcGISDynamicMapServiceLayer arcLayer = new ArcGISDynamicMapServiceLayer(
					layer.url);
			arcLayer.setOpacity(layer.Transparent);
			MapViewHolder.mMapView.addLayer(arcLayer);
		} else {
			ArcGISTiledMapServiceLayer arcLayer = new ArcGISTiledMapServiceLayer(
					layer.url);
			arcLayer.setOpacity(layer.Transparent);
			MapViewHolder.mMapView.addLayer(arcLayer);
		}
	}
	
	/**
	 * Base maps are always tiled and added at full opacity; the spinner listener decides which one
	 * is shown.
	 */
	public void addLayer(MyBaseMap layer) {
			ArcGISTiledMapServiceLayer arcLayer = new ArcGISTiledMapServiceLayer(
					layer.url);
			MapViewHolder.mMapView.addLayer(arcLayer);
	}

	public void clickPlan(View v){
		// A new plan fragment is created on each call.
		TotemPlanFragment fragment=new TotemPlanFragment(context);
		fragment.show();
	}
	
	public void onClickLayer(View v) {
	}
		
    public void onZoomin(View v){
    	MapViewHolder.mMapView.zoomin(true);
    }
    
    public void onZoomout(View v){
    	MapViewHolder.mMapView.zoomout(true);
    }
    
    public void onClickMore(View v){
    	// Compass mode is left before the side menu opens or closes: auto-pan goes to LOCATION,
    	// map rotation to 0, and the compass animation is cleared.
    	MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(LocationDisplayManager.AutoPanMode.LOCATION);
		MapViewHolder.mMapView.setRotationAngle(0);
		MapViewHolder.imvCompass.clearAnimation();
		
		MapViewHolder.sideNavigationView.toggleMenu();
    }
    
    public void onClickCurrentLocation(View v){
    	
    	 // setChecked fires the checkbox listener's map reset only if the box was checked.
    	 MapViewHolder.chkIden.setChecked(false);

		if (!isShowCurFirst) {
			isShowCurFirst = true;

			// First fix: store centerPoint and search for a nearby antenna. Later fixes, while the
			// display is started and the top fragment is the antenna detail fragment: when the
			// user is more than 100 units of the map's spatial reference from that fragment's
			// point (150 passes, 80 does not), switch auto-pan to LOCATION and let the fragment
			// add a point.
			MapViewHolder.mMapView
					.getLocationDisplayManager()
					.setLocationListener(
							new MapLocationServiceListener(
									this,
									new MapLocationServiceListener.GetLocationListener() {

										@Override
										public void onGetLocationFirst(
												Location location) {

											WebMercator web = CoordinateConverter
													.LLT2WebMercator(
															location.getLatitude(),
															location.getLongitude());
											centerPoint = new Point(web.X, web.Y);
											findAntennaByCur(web);

										}

										@Override
										public void onGetLocationChange(
												Location location) {

											WebMercator web = CoordinateConverter
													.LLT2WebMercator(
															location.getLatitude(),
															location.getLongitude());
											centerPoint = new Point(web.X, web.Y);
											boolean isStart = MapViewHolder.mMapView
													.getLocationDisplayManager()
													.isStarted();
											if (isStart) {
												BaseFragmentManager manager = BaseFragmentManager
														.getInstance();
												boolean isCurrent = manager
														.isCurrentFragment("ShowAntennaTitleAndPointFragment");
												if (isCurrent) {
													ShowAntennaTitleAndPointFragment fragment = (ShowAntennaTitleAndPointFragment) manager
															.PeekFragment();
													Point point = fragment
															.getPoint();
													WebMercator currentLocation = CoordinateConverter
															.LLT2WebMercator(
																	location.getLatitude(),
																	location.getLongitude());
													double distance = GeometryEngine
															.distance(
																	new Point(
																			currentLocation.X,
																			currentLocation.Y),
																	point,
																	MapViewHolder.mMapView
																			.getSpatialReference());
													if (distance > 100) {
														
														MapViewHolder.mMapView
																.getLocationDisplayManager()
																.setAutoPanMode(
																		LocationDisplayManager.AutoPanMode.LOCATION);
														fragment.addPointWhenLocationChange();
													}
												}
											}

										}
									}));

			PictureMarkerSymbol pic = new PictureMarkerSymbol(getResources()
					.getDrawable(R.drawable.pin));

			// A failure to set the pin as heading symbol is only printed; the rest of the setup
			// continues.
			try {
				MapViewHolder.mMapView.getLocationDisplayManager()
						.setHeadingSymbol(pic);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// These settings are applied on every call, so each tap returns the display to COMPASS
		// mode with network locations allowed.
		MapViewHolder.mMapView.getLocationDisplayManager()
				.setAccuracyCircleOn(true);
		MapViewHolder.mMapView.getLocationDisplayManager()
				.setAllowNetworkLocation(true);
		MapViewHolder.mMapView.getLocationDisplayManager()
				.setShowLocation(true);
		MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(
				LocationDisplayManager.AutoPanMode.COMPASS);
		MapViewHolder.mMapView.getLocationDisplayManager().start();
    	// Any pan drag leaves compass mode. It resets the rotation, image and stored degree to 0,
    	// and because auto-pan becomes LOCATION, mySensorEventListener stops rotating the image.
    	MapViewHolder.mMapView.setOnPanListener(new OnPanListener() {
			
			@Override
			public void prePointerUp(float fromx, float fromy, float tox, float toy) {
			}
			
			@Override
			public void prePointerMove(float fromx, float fromy, float tox, float toy) {
			}
			
			@Override
			public void postPointerUp(float fromx, float fromy, float tox, float toy) {
			}
			
			@Override
			public void postPointerMove(float fromx, float fromy, float tox, float toy) {
				MapViewHolder hodler = MapViewHolder.getInstance();
				MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(LocationDisplayManager.AutoPanMode.LOCATION);
				MapViewHolder.mMapView.setRotationAngle(0);
				MapViewHolder.imvCompass.clearAnimation();
				hodler.currentDegree = 0;
			}
		});
    	MapViewHolder.mMapView.getLocationDisplayManager().start();
    	
    	// If the display already has a fix, the antenna search starts at once instead of waiting
    	// for a location callback.
    	if(MapViewHolder.mMapView.getLocationDisplayManager().getLocation()!=null){

			Location location = MapViewHolder.mMapView
					.getLocationDisplayManager().getLocation();
			WebMercator web = CoordinateConverter.LLT2WebMercator(
					location.getLatitude(), location.getLongitude());
			findAntennaByCur(web);
    	}
	}

	/**
	 * Starts an async search near the given Web Mercator X/Y. A found antenna sets auto-pan to
	 * COMPASS, while no result or the not-opened case falls back to LOCATION.
	 */
	public void findAntennaByCur(WebMercator web) {
		FindAntennaNearByXY find = new FindAntennaNearByXY(
				new FindAntennaNearByXY.FindListener() {

					@Override
					public void onNotFound() {
						MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(LocationDisplayManager.AutoPanMode.LOCATION);
					}

					@Override
					public void onFindNotOpend() {
						MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(LocationDisplayManager.AutoPanMode.LOCATION);
					}

					@Override
					public void onFindComplete(AntennaObject object) {
						MapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(LocationDisplayManager.AutoPanMode.COMPASS);
					}
				}, context, web.X, web.Y, true);
		find.execute();
	}

    /**
     * Returns a copy scaled to half the bitmap's width, with the height set to the same value,
     * e.g. a 64×40 bitmap becomes 32×32. A drawable that is not a BitmapDrawable fails the cast.
     */
    private Drawable resize(Drawable image) {
        Bitmap b = ((BitmapDrawable)image).getBitmap();
        int size = b.getWidth() / 2;
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, size, size, false);
        return new BitmapDrawable(getResources(), bitmapResized);
    } 
    
    GraphicsLayer current;
   
    float[] mGravity;

    float[] mMagnetic;
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Shake check fed by the accelerometer registered in onResume.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		 // values of the axies
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // current accelaration squre root
        float accelationSquareRoot = (x * x + y * y + z * z)
                / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);

        // current time
        long actualTime = event.timestamp;

        if (accelationSquareRoot >= 2) {
            // event.timestamp is in nanoseconds. A shake within 200 of the last counted one is
            // dropped, and only counted shakes move lastUpdate.
            if (actualTime - lastUpdate < 200) {
                return;
            }
            lastUpdate = actualTime;
            Toast.makeText(this, "Device was shuffed", Toast.LENGTH_SHORT)
                    .show();
            // Each counted shake shows a toast and flips color.
            if (color) {
                color = false;
            } else {
                color = true;
            }
        }
	}

	@Override
	public void onSideNavigationItemClick(int itemId) {
		
	}
	/**
	 * Timestamp of the last counted shake; it starts at 0.
	 */
	private long lastUpdate;
   
}
