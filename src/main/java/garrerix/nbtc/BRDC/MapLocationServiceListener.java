/*
 * Turns Android location updates into two callbacks: the first fix after construction goes to
 * onGetLocationFirst, and every later fix goes to onGetLocationChange. isFirst belongs to the
 * instance, so a newly built listener starts again with a first call. Provider and status events
 * are ignored.
 */
package garrerix.nbtc.BRDC;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class MapLocationServiceListener implements LocationListener {
	Context context;
	GetLocationListener mlistener;
	boolean isFirst=true;
	
	public MapLocationServiceListener(Context context,GetLocationListener listener){
		this.context=context;
		this.mlistener=listener;
	}

	@Override
	public void onLocationChanged(Location location) {
		if(isFirst){
			mlistener.onGetLocationFirst(location);
			isFirst=false;
		}else{
			mlistener.onGetLocationChange(location);
		}

	}

	@Override
	public void onProviderDisabled(String arg0) {
		

	}

	@Override
	public void onProviderEnabled(String arg0) {
		

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	public static interface GetLocationListener{
		public void onGetLocationFirst(Location location);
		public void onGetLocationChange(Location location);
	}
}
