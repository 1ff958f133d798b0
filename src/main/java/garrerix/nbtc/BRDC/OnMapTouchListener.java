/*
 * Handles single taps on the Esri map view, picking one of three behaviours from static state
 * shared through MapViewHolder. If the identify checkbox is checked, the tap starts a
 * nearby-antenna lookup at the tapped map coordinates. Otherwise, if station-query mode is set, it
 * starts a station search inside a buffer around the tap. Otherwise it hit-tests the graphics
 * layer and opens a detail fragment for the first station graphic found. Both special modes are
 * one-shot and reset themselves on use, and every path passes the tap on to the base listener.
 */
package garrerix.nbtc.BRDC;

import android.content.Context;
import android.view.MotionEvent;

import com.esri.android.map.MapOnTouchListener;
import com.esri.android.map.MapView;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;

import garrerix.nbtc.BRDC.antenna.AntennaObject;
import garrerix.nbtc.BRDC.antenna.FindAntennaNearByXY;
import garrerix.nbtc.BRDC.antenna.FindAnttena;
import garrerix.nbtc.BRDC.antenna.ShowAntennaTitleAndPointFragment;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;

import java.util.Map;

public class OnMapTouchListener extends MapOnTouchListener {
    MapView mapView;
    Context context;
    public OnMapTouchListener(Context context,
            MapView view) {
        super(context, view);
        mapView = view;
        this.context = context;
    }

    @Override
    public boolean onSingleTap(android.view.MotionEvent p_event) {
        //Identification
        final Point mapPoint = mapView.toMapPoint(p_event.getX(), p_event.getY());
        FindAntennaNearByXY.FindListener findListener;
        // Identify mode lasts one tap: unchecking the box makes the next tap fall through to the
        // other branches. Location display is stopped at the same moment.
        if (MapViewHolder.chkIden.isChecked()) {
            MapViewHolder.chkIden.setChecked(false);
            MapViewHolder.mMapView.getLocationDisplayManager().stop();
            // All three callbacks are empty, so this code takes no action on any outcome of the
            // lookup.
            findListener = new FindAntennaNearByXY.FindListener() {
                @Override
                public void onNotFound() {
                }

                @Override
                public void onFindNotOpend() {
                }

                @Override
                public void onFindComplete(AntennaObject result) {
                }
            };

            FindAntennaNearByXY findAntennaNearByXY = new FindAntennaNearByXY(findListener,context,mapPoint.getX(),mapPoint.getY(),false);
            findAntennaNearByXY.execute();

        }//end if
        else if(MapViewHolder.queryStationMode){
            // The buffer is a polygon of radius 10000 in the map's spatial-reference units around
            // the tapped point. The mode flag is cleared right after the search starts, so only
            // one tap uses it.
            Polygon buffer = GeometryEngine.buffer(mapPoint,MapViewHolder.mMapView.getSpatialReference(), 10000 );
            new FindAnttena(context,buffer).execute();
            MapViewHolder.queryStationMode = false;
        }
        else {
            // The tolerance is 50 pixels around the tap. The first hit graphic that carries the
            // station attributes (a line) is used; pins carry none.
            int[] ids = MapViewHolder.graphicsLayer.getGraphicIDs(p_event.getX(), p_event.getY(), 50);
            Graphic graphic = null;
            // A null ids array means nothing was hit. The loop stops at the first graphic that has
            // an "isCur" attribute, because graphic is no longer null.
            for (int i = 0; ids != null && i < ids.length && graphic == null; i++) {
                Graphic hit = MapViewHolder.graphicsLayer.getGraphic(ids[i]);
                graphic = hit.getAttributes().get("isCur") != null ? hit : null;
            }
            if (graphic != null) {

                BaseFragmentManager fragmentManager = BaseFragmentManager.getInstance();
                // Open fragments are removed first, so the new detail view is the only one shown.
                fragmentManager.removeAllFragment();

                Map<String, Object> attr = graphic.getAttributes();


                AntennaObject antenna = new AntennaObject();
                // The loop above guarantees "isCur" is present here. A value that is not a Boolean
                // would throw a ClassCastException.
                boolean iscur = (Boolean) attr.get("isCur");
                antenna.objectID = (Integer) attr.get("OBJECTID");
                antenna.station = (String) attr.get("STATION");
                antenna.name = (String) attr.get("NAME");
                antenna.mtx_1 = (String) attr.get("MTX_1");
                antenna.mtx_2 = (String) attr.get("MTX_2");
                // "%.0f" rounds to a whole number, so 12.6 becomes "13" and 12.4 becomes "12". A
                // missing attribute is formatted as the text "null".
                String decimal_format = "%.0f";
                antenna.mtx_3 = String.format(decimal_format,(Double) attr.get("MTX_3"));
                antenna.mtx_4 = String.format(decimal_format,(Double) attr.get("MTX_4"));
                antenna.mtx_5 = (String) attr.get("MTX_5");
                antenna.address = (String) attr.get("ADDRESS");
                antenna.lat = (Double) attr.get("LATITUDE");
                antenna.lon = (Double) attr.get("LONGITUDE");
                antenna.level = (Integer) attr.get("level");
                antenna.distance = (Double) attr.get("distance");
                antenna.azimuth = (Double) attr.get("azimuth");




                // Graphics with isCur false open the detail with no point. When it is true, the
                // geometry must be a Polyline, and its first vertex is passed as the antenna's
                // position.
                if (!iscur) {

                    ShowAntennaTitleAndPointFragment fragment = new ShowAntennaTitleAndPointFragment(context,antenna,null);
                    fragment.show();
                } else {
                    Polyline polyline = (Polyline) graphic.getGeometry();
                    Point antenaPoint = polyline.getPoint(0);
                    ShowAntennaTitleAndPointFragment fragment = new ShowAntennaTitleAndPointFragment(context,antenna,antenaPoint);
                    fragment.show();
                }

            }//end if

        }

        // Every branch ends here, so the base class still gets to handle the tap.
        return super.onSingleTap(p_event);
    }


}//end class
