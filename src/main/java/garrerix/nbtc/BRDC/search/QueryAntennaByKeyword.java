/*
 * Searches the station layer in the background for a feature whose STATION equals a keyword. On a
 * hit it fills an AntennaObject from the first feature's attributes. Through publishProgress it
 * then zooms the map to that feature and shows the title fragment on the UI thread. When nothing
 * is found, or on any exception, it clears the shared graphics layer and shows the title fragment
 * with no antenna instead. The returned geometry, or null, reaches the listener in onPostExecute,
 * which also removes the task from the shared list the constructor added it to.
 */
package garrerix.nbtc.BRDC.search;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.FeatureSet;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.antenna.AntennaObject;
import garrerix.nbtc.BRDC.antenna.ShowAntennaTitleFragment;

import java.util.Map;

public class QueryAntennaByKeyword extends AsyncTask<String, Runnable, Geometry> {
	Context context;
	FindPolygonListener listener;

	@Override
	protected void onPostExecute(Geometry result) {
		if (result == null) {
			MapViewHolder.progressBar.setVisibility(View.GONE);
			listener.onNotFound();
		} else {
			listener.onComplete(result);
		}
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

	public QueryAntennaByKeyword(Context context, FindPolygonListener listener) {
		this.context = context;
		this.listener = listener;
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		MapViewHolder.asynList.add(this);
	}

	@Override
	protected Geometry doInBackground(String... params) {
		Geometry geometry = null;

		String station = params[0];
		Query query = new Query();
		// Quotes are doubled so the keyword stays inside the SQL string literal.
		query.setWhere("STATION = '" + String.valueOf(station).replace("'", "''") + "'");
		// Specify geometry should be returned with the Feature.
		query.setReturnGeometry(true);
		query.setSpatialRelationship(SpatialRelationship.INTERSECTS);

		// Specify the attributes to be returned with the Feature.
		query.setOutFields(new String[] { "OBJECTID", "NAME", "STATION", "LATITUDE", "LONGITUDE", "MTX_1", "MTX_2", "MTX_3", "MTX_4", "MTX_5", "MTX_6" });

		QueryTask queryTask = new QueryTask(Config.layerService_queryLyrStation);

		try {
			FeatureSet fAntenna = queryTask.execute(query);
			if (fAntenna != null) {
				if (fAntenna.getGraphics().length > 0) {
					Map<String, Object> map = fAntenna.getGraphics()[0]
							.getAttributes();
					final AntennaObject antennaObject = new AntennaObject();
					// The casts assume the service's attribute types. A mismatch throws
					// ClassCastException, and the catch turns that into the not-found path.
					antennaObject.objectID = (Integer) map.get("OBJECTID");
					antennaObject.station = (String) map.get("STATION");
					antennaObject.name = (String) map.get("NAME");
					antennaObject.mtx_1 = (String) map.get("MTX_1");
					antennaObject.mtx_2 = (String) map.get("MTX_2");
					// MTX_3 and MTX_4 arrive as numbers and are rounded to whole-number text in
					// the default locale; for example, 1234.6 becomes "1235".
					antennaObject.mtx_3 = String.format("%.0f",
							(Double) map.get("MTX_3"));
					antennaObject.mtx_4 = String.format("%.0f",
							(Double) map.get("MTX_4"));
					antennaObject.mtx_5 = (String) map.get("MTX_5");
					antennaObject.lat = (Double) map.get("LATITUDE");
					antennaObject.lon = (Double) map.get("LONGITUDE");

					geometry = fAntenna.getGraphics()[0].getGeometry();
					// The runnable runs later on the UI thread and reads the first graphic again
					// from the captured feature set. antennaObject is final so the runnable can
					// capture it.
					publishProgress(new Runnable() {
						@Override
						public void run() {
							// Zooms to the feature's geometry with 300 passed as padding before
							// showing the antenna's title fragment.
							MapViewHolder.mMapView.setExtent(fAntenna.getGraphics()[0].getGeometry(), 300);
							ShowAntennaTitleFragment sat = new ShowAntennaTitleFragment(
									context, antennaObject);
							sat.show();
						}
					});
				} else {
					// Both not-found branches leave geometry null, so the listener's onNotFound
					// also fires after the empty fragment is posted.
					notFound(context);
				}
			} else {
				notFound(context);
			}

		} catch (Exception e) {
			// A throw after geometry was set still ends as not found.
			geometry = null;
			notFound(context);
			e.printStackTrace();
		}
		return geometry;
	}

	/**
	 * Clears every graphic on the shared layer, then shows the title fragment with no antenna
	 * object on the UI thread.
	 */
	public void notFound(final Context context) {
		MapViewHolder.graphicsLayer.removeAll();
		publishProgress(new Runnable() {
			@Override
			public void run() {
				ShowAntennaTitleFragment sa = new ShowAntennaTitleFragment(context,
						null);
				sa.show();
			}
		});
	}

	public interface FindPolygonListener {
		public void onComplete(Geometry g);

		public void onNotFound();
	}

}
