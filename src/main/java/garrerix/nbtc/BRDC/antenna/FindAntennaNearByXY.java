/*
 * Background search that finds which station serves a map point and draws the result.
 * doInBackground first queries the area layer for the polygon containing the point and compares
 * its month and year with today. Once that month is past, it queries the station layer by
 * STATION_ID, builds an AntennaObject with distance and azimuth, and adds a line graphic. All view
 * work is wrapped in Runnables and passed through publishProgress, so onProgressUpdate runs it on
 * the UI thread in posting order. Each task adds itself to MapViewHolder.asynList when built and
 * removes itself in onPostExecute, which also hides the progress bar.
 */
package garrerix.nbtc.BRDC.antenna;

import Gissoft.UnitAdapter.GCS;
import Gissoft.UnitConverter.CoordinateConverter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Util.Util;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;

import java.util.Calendar;
import java.util.Map;

public class FindAntennaNearByXY extends AsyncTask<Void, Runnable, Void>{
	Context context;
	double x,y;
	FindListener mlistener;
	/**
	 * Selects between the two drawing branches in doInBackground. True draws the line only and
	 * gives the fragment the point. False also adds a rotated pin and gives the fragment no point.
	 */
	boolean isCur;
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Void result) {
		MapViewHolder.progressBar.setVisibility(View.GONE);
		MapViewHolder.asynList.remove(this);
		super.onPostExecute(result);
	}

	/**
	 * Runs on the UI thread the view work that doInBackground hands over: map extent, fragments
	 * and listener calls.
	 */
	@Override
	protected void onProgressUpdate(Runnable... work) {
		work[0].run();
	}

	/**
	 * Shows the progress bar and clears open fragments on the UI thread before the background
	 * query starts.
	 */
	@Override
	protected void onPreExecute() {
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		BaseFragmentManager.getInstance().removeAllFragment();
		super.onPreExecute();
	}

	
	public interface FindListener{
		public void onNotFound();
		public void onFindComplete(AntennaObject antennaObject);
		public void onFindNotOpend();
	}

	public FindAntennaNearByXY(FindListener listener,Context context,double x, double y) {
		this(listener, context,x, y,true);
	}

	public FindAntennaNearByXY(FindListener listener, Context context, double x, double y,boolean isWithCurrentLocation) {
		this.context = context;
		this.x = x;
		this.y = y;
		mlistener = listener;
		isCur = isWithCurrentLocation;
		
		// The task registers at construction, not at execute, and leaves the list again in
		// onPostExecute.
		MapViewHolder.asynList.add(this);
		
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		final MapViewHolder mapViewHolder = MapViewHolder.getInstance();
		// Clears earlier results from the graphics layer before any query, so old lines and pins
		// do not stay on the map.
		mapViewHolder.graphicsLayer.removeAll();
	
		final AntennaObject antennaObject = new AntennaObject();
		
		Query query = new Query();
		final Point point = new Point(x, y);
		query.setGeometry(point);
		query.setOutFields(new String[]{"STATION_ID","MONTH","YEAR","LEVEL_"});
		query.setReturnGeometry(true);
		query.setSpatialRelationship(SpatialRelationship.INTERSECTS);
		QueryTask queryTask = new QueryTask(Config.layerService_queryLyrArea);
	
		final FeatureSet fResult ;
		try {
			fResult = queryTask.execute(query);
			if (fResult.getGraphics().length>0) {
				
				// Only a non-zero STATION_ID leads on to the date check and the station lookup.
				int station_id = (Integer) fResult.getGraphics()[0].getAttributeValue("STATION_ID");
				if (station_id!=0) {
					String month = (String) fResult.getGraphics()[0].getAttributeValue("MONTH");
					String year = (String) fResult.getGraphics()[0].getAttributeValue("YEAR");
					int level = (Integer) fResult.getGraphics()[0].getAttributeValue("LEVEL_");

					//check month year
					final int intMonth = Integer.parseInt(month);
					final int intYear =Integer.parseInt(year);
					//current date in the Thai (Buddhist) calendar
					Calendar c = Calendar.getInstance();
					int curMonth = c.get(Calendar.MONTH)+1;
					int curYear = c.get(Calendar.YEAR)+543;
					// True while the area's month and year are the current month or later.
					// Example, with today in month 3 of 2567: area 5/2567 gives 2567<=2567 and
					// 3<=5, so it is taken as not yet open. Area 1/2568 passes because the years
					// differ. Area 12/2566 fails the first test and goes on to the station query.
					if (curYear <= intYear && (curMonth <= intMonth || curYear!=intYear)) {

						// Zooms to the area, shows its month and year and tells the listener. No
						// station query runs on this path.
						publishProgress(new Runnable() {
							@Override
							public void run() {
								mapViewHolder.mMapView.setExtent(fResult.getGraphics()[0].getGeometry(), 300);
								new ShowNoAntennaFragment(context,intYear, Util.getMonthName(intMonth)).show();
								mlistener.onFindNotOpend();
							}
						});

					}else{
						Query query2 = new Query();
						// The id is compared as quoted text in the where clause.
						query2.setWhere("STATION_ID = '" + station_id+"'");
						query2.setReturnGeometry(true);
						query2.setSpatialRelationship(SpatialRelationship.INTERSECTS);
						query2.setOutFields(new String[]{"OBJECTID","NAME","STATION","LATITUDE","LONGITUDE","MTX_1","MTX_2","MTX_3","MTX_4","MTX_5","ADDRESS"});
						QueryTask queryTask2 = new QueryTask(Config.layerService_queryLyrStation);
						
						FeatureSet fAntenna = queryTask2.execute(query2);
						if (fAntenna!=null&&fAntenna.getGraphics().length>0) {

							Map<String, Object> map = fAntenna.getGraphics()[0].getAttributes();
					
							antennaObject.objectID	= (Integer) map.get("OBJECTID");
							antennaObject.station	= (String) map.get("STATION");
							antennaObject.name		= (String) map.get("NAME");
							antennaObject.mtx_1		= (String) map.get("MTX_1");
							antennaObject.mtx_2		= (String) map.get("MTX_2");
							// These two attributes arrive as Double and are rounded to
							// whole-number text, so 12.6 becomes "13".
							antennaObject.mtx_3		= String.format("%.0f", (Double)map.get("MTX_3"));
							antennaObject.mtx_4		= String.format("%.0f", (Double)map.get("MTX_4"));
							antennaObject.mtx_5		= (String) map.get("MTX_5");
							antennaObject.address	=  (String) map.get("ADDRESS");
							antennaObject.lat		= (Double) map.get("LATITUDE");
							antennaObject.lon		= (Double) map.get("LONGITUDE");
							antennaObject.level		= level;
	
							// The station geometry is cast to Point, so the station layer must
							// return point geometries.
							final Point end = (Point) fAntenna.getGraphics()[0].getGeometry();
							
							final Polyline line = new Polyline();
							line.startPath(point);
							line.lineTo(end);
							
							final SimpleLineSymbol sym = new SimpleLineSymbol(Util.getLevelColor(level), 5);
							// Distance is measured in the map's spatial-reference units. The
							// azimuth needs longitude and latitude, so both ends are first
							// converted from Web Mercator. The fragment later divides the distance
							// by 1000 for kilometres.
							antennaObject.distance = GeometryEngine.distance(point, end, mapViewHolder.mMapView.getSpatialReference());
							GCS gcsSt = CoordinateConverter.WebMercator2LL(point.getX(), point.getY());
							GCS gcsEn = CoordinateConverter.WebMercator2LL(end.getX(), end.getY());
							antennaObject.azimuth = Util.AzimuthDirectOriginal(gcsSt.Longitude,gcsSt.Latitude, gcsEn.Longitude, gcsEn.Latitude);
							
							if (isCur==false) {
								//make drawable
								float rotation = antennaObject.azimuth.floatValue();
								Drawable pin = rotateDrawable(rotation,context);
								final ShowAntennaTitleAndPointFragment fragment = new ShowAntennaTitleAndPointFragment(context, antennaObject,null);
								final PictureMarkerSymbol pic = new PictureMarkerSymbol(pin);
								
								// level, isCur, distance and azimuth are written into the
								// station's attribute map so they travel with the line graphic.
								map.put("level", level);
								map.put("isCur",false);
								map.put("distance", antennaObject.distance);
								map.put("azimuth", antennaObject.azimuth);
								
								Graphic graphic2 = new Graphic(point, pic);
								Graphic graphic = new Graphic(line, sym,map);
								
								mapViewHolder.graphicsLayer.addGraphic(graphic2);
								mapViewHolder.graphicsLayer.addGraphic(graphic);
								publishProgress(new Runnable() {
									@Override
									public void run() {
										fragment.show();
										mapViewHolder.mMapView.setExtent(line,300);
									}
								});

							}else{								
								final ShowAntennaTitleAndPointFragment fragment = new ShowAntennaTitleAndPointFragment(context, antennaObject,point);
								
								map.put("level", level);
								map.put("isCur",true);
								map.put("distance", antennaObject.distance);
								map.put("azimuth", antennaObject.azimuth);
								final Graphic graphic = new Graphic(line, sym,map);
								
								mapViewHolder.graphicsLayer.addGraphic(graphic);
								// Zooms with padding 50 to a square around the query point (see
								// calExtent), then shows the fragment.
								publishProgress(new Runnable() {
									@Override
									public void run() {
										mapViewHolder.mMapView.setExtent(calExtent(line),50);
										fragment.show();
									}
								});
							}
							// Reached only on success. The not-found paths show
							// ShowNoAntennaFragment and call onNotFound or onFindNotOpend instead.
							publishProgress(new Runnable() {
								@Override
								public void run() {
									mlistener.onFindComplete(antennaObject);
								}
							});
						}
					}
				}
			}else{
				// The area query returned nothing, so no area covers the point.
				publishProgress(notFound);
			}
		} catch (Exception e) {
			// Any exception in either query, or in reading or casting attributes, ends in the same
			// not-found path.
			publishProgress(notFound);
			e.printStackTrace();
		}

		return null;
	}
	
	/** Shows that no station serves the point and tells the listener, on the UI thread. */
	final Runnable notFound = new Runnable() {
		@Override
		public void run() {
			new ShowNoAntennaFragment(context).show();
			mlistener.onNotFound();
		}
	};

	/**
	 * Builds a square centred on the line's start, with each side twice the larger of the x and y
	 * offsets to its end, so the end point lies inside. Example: start (0,0) and end (300,400)
	 * give offsets 300 and 400, so the envelope is 800 by 800, centred on the start.
	 */
	private Geometry calExtent(Polyline line) {
		Point stPoint = line.getPoint(0);
		Point edPoint = line.getPoint(line.getPointCount()-1);
		double xDif = Math.abs(stPoint.getX()-edPoint.getX());
		double yDif = Math.abs(stPoint.getY()-edPoint.getY());
		if (!(xDif>yDif)) {
			xDif =yDif;
		}
		return new Envelope(stPoint,xDif*2,xDif*2);
	}
	
	/**
	 * Draws the pin bitmap rotated by angle degrees about its centre onto a cleared, mutable
	 * ARGB_8888 copy of the same size. The marker keeps its dimensions while pointing along the
	 * azimuth.
	 */
	public Drawable rotateDrawable(float angle,Context context)
	{
		
		Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pin);
	    Bitmap canvasBitmap = arrowBitmap.copy(Bitmap.Config.ARGB_8888, true);
	    canvasBitmap.eraseColor(Color.TRANSPARENT);
	    Canvas canvas = new Canvas(canvasBitmap);
	    Matrix rotateMatrix = new Matrix();
	    rotateMatrix.setRotate(angle, canvas.getWidth()/2, canvas.getHeight()/2);
	    canvas.drawBitmap(arrowBitmap, rotateMatrix, null);

	    return new BitmapDrawable(context.getResources(), canvasBitmap);
	}

}
