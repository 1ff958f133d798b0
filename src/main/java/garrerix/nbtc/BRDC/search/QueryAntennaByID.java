/*
 * Looks up one feature by OBJECTID on a layer query URL off the UI thread and hands the centre of
 * its bounding box to a listener. The constructor shows the shared progress bar and adds the task
 * to the shared task list. onPostExecute removes it again and calls onComplete with the point, or
 * onNotFound when no point came back.
 */
package garrerix.nbtc.BRDC.search;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.map.FeatureSet;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.Query;
import com.esri.core.tasks.ags.query.QueryTask;

import garrerix.nbtc.BRDC.MapViewHolder;

public class QueryAntennaByID extends AsyncTask<String, Void, Point> {
	Context context;
	FindPolygonListener listener;

	@Override
	protected void onPostExecute(Point result) {
		// Only this not-found path hides the progress bar; on success the bar is left as it is.
		if (result == null) {
			MapViewHolder.progressBar.setVisibility(View.GONE);
			listener.onNotFound();
		} else {
			listener.onComplete(result);
		}
		MapViewHolder.asynList.remove(this);
		super.onPostExecute(result);
	}

	public QueryAntennaByID(Context context, FindPolygonListener listener) {
		this.context = context;
		this.listener = listener;
		MapViewHolder.progressBar.setVisibility(View.VISIBLE);
		MapViewHolder.asynList.add(this);
	}

	@Override
	protected Point doInBackground(String... params) {

		// Expects two params in order: the object id as text, then the layer URL given to
		// QueryTask. Fewer than two throws ArrayIndexOutOfBoundsException outside the try.
		String AnID = params[0];
		String LAYER_NAME = params[1];
		Query query = new Query();
		query.setWhere("OBJECTID = " + AnID);
		// Specify geometry should be returned with the Feature.
		query.setReturnGeometry(true);
		query.setSpatialRelationship(SpatialRelationship.INTERSECTS);

		QueryTask queryTask = new QueryTask(LAYER_NAME);

		try {
			FeatureSet area = queryTask.execute(query);
			if (area != null) {
				if (area.getGraphics().length > 0) {
					Geometry geometry = area.getGraphics()[0].getGeometry();
					Envelope env = new Envelope();
					// The centre of the first feature's envelope stands for any geometry type; for
					// example, an envelope from (0,0) to (10,4) gives (5,2).
					geometry.queryEnvelope(env);
					return env.getCenter();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public interface FindPolygonListener {
		public void onComplete(Point p);

		public void onNotFound();
	}

}
