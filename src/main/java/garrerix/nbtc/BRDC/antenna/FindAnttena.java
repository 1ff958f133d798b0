/*
 * Background search that finds the first station intersecting a polygon, centres the map on it and
 * shows its title fragment. When nothing matches or the query fails, it shows the same fragment
 * with no station. Results reach the UI thread as Runnables through publishProgress and
 * onProgressUpdate. The task joins MapViewHolder.asynList when built and leaves it in
 * onPostExecute.
 */
package garrerix.nbtc.BRDC.antenna;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.esri.core.geometry.Polygon;
import com.esri.core.map.FeatureSet;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;

import java.util.Map;

public class FindAnttena extends AsyncTask<Void, Runnable, Void>   {
	Polygon polygon;
	Context context;

	@Override
	protected void onPostExecute(Void result) {
		MapViewHolder.progressBar.setVisibility(View.GONE);
		MapViewHolder.asynList.remove(this);
		super.onPostExecute(result);
	}

	/**
	 * Runs on the UI thread the map and fragment work that doInBackground hands over.
	 */
	@Override
	protected void onProgressUpdate(Runnable... work) {
		work[0].run();
	}

	public interface FindAnttennaListener{
		public void onNotFound();
	}
	
	/**
	 * Works on the progress bar and the fragment manager directly, so it must be constructed on
	 * the UI thread. These steps happen at construction, not when the task is executed.
	 */
	public FindAnttena(Context context,Polygon polygon) {
		super();
		this.polygon = polygon;
		this.context = context;
		
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		
		BaseFragmentManager.getInstance().removeAllFragment();

		MapViewHolder.asynList.add(this);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		final MapViewHolder mapViewHolder = MapViewHolder.getInstance();
	
		
		Query query = new Query();
		query.setGeometry(polygon);
		query.setReturnGeometry(true);
		query.setSpatialRelationship(SpatialRelationship.INTERSECTS);
		query.setOutFields(new String[]{"OBJECTID","NAME","STATION","LATITUDE","LONGITUDE","MTX_1","MTX_2","MTX_3","MTX_4","MTX_5","ADDRESS"});
		QueryTask queryTask = new QueryTask(Config.layerService_queryLyrStation);
		
		FeatureSet fAntenna;
		try {
			fAntenna = queryTask.execute(query);
			if (fAntenna!=null)
			{
				if (fAntenna.getGraphics().length>0) {

					// Only the first feature is read, even if the polygon intersects several
					// stations.
					Map<String, Object> map = fAntenna.getGraphics()[0].getAttributes();

					final AntennaObject  antennaObject = new AntennaObject();
					antennaObject.objectID	= (Integer) map.get("OBJECTID");
					antennaObject.station	= (String) map.get("STATION");
					antennaObject.name		= (String) map.get("NAME");
					antennaObject.mtx_1		= (String) map.get("MTX_1");
					antennaObject.mtx_2		= (String) map.get("MTX_2");
					// MTX_3 and MTX_4 are Double attributes rounded to whole-number text, so 101.5
					// becomes "102".
					antennaObject.mtx_3		= String.format("%.0f", (Double)map.get("MTX_3"));
					antennaObject.mtx_4		= String.format("%.0f", (Double)map.get("MTX_4"));
					antennaObject.mtx_5		= (String) map.get("MTX_5");
					antennaObject.address	=  (String) map.get("ADDRESS");
					antennaObject.lat		= (Double) map.get("LATITUDE");
					antennaObject.lon		= (Double) map.get("LONGITUDE");
						
					publishProgress(new Runnable() {
						@Override
						public void run() {
							// centerAt takes latitude first, then longitude, both as read from the
							// station's attributes.
							mapViewHolder.mMapView.centerAt(antennaObject.lat, antennaObject.lon, true);
							new ShowAntennaTitleFragment(context, antennaObject).show();
						}
					});
				}else{
					notFound(context);
				}
			}else{
				notFound(context);
			}
		} catch (Exception e) {
			// Any exception from the query or the attribute casts also ends in the not-found
			// fragment.
			notFound(context);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null antennaObject tells the fragment that no station was found. It is shown on the UI
	 * thread.
	 */
	public void notFound(final Context context) {
		publishProgress(new Runnable() {
			@Override
			public void run() {
				ShowAntennaTitleFragment fragment = new ShowAntennaTitleFragment(context, null);
				fragment.show();
			}
		});
	}
}
