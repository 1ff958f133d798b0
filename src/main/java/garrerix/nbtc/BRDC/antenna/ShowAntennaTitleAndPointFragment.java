/*
 * Map panel for one station found by the nearby search. It shows the level image, station name,
 * distance and azimuth, and opens the detail fragment when tapped. Close restores location
 * auto-pan and north-up rotation before going back. The query point passed in decides the feedback
 * button: without one the button is hidden, and with one it opens FeedBackFragment for the station
 * and point. addPointWhenLocationChange marks that same point on the map.
 */
package garrerix.nbtc.BRDC.antenna;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.LocationDisplayManager;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;

import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Util.Util;
import garrerix.nbtc.BRDC.feedback.FeedBackFragment;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

public class ShowAntennaTitleAndPointFragment extends BaseFragment {
	public static ShowAntennaTitleAndPointFragment instance = null;
	/**
	 * Both formats are filled in onCreateView: the distance with two decimals, the azimuth rounded
	 * to whole degrees.
	 */
	public String distanceFormat ="ระยะห่าง %.2f กม.";
	public String azimuthFormat = "มุมเทียบกับทิศเหนือ %.0f°";
	public Context mContext;
	public Point mPoint;
	AntennaObject antennaObject;

	public ShowAntennaTitleAndPointFragment(Context context,AntennaObject antennaObject,Point p) {
		super();
		this.mContext = context;
		this.antennaObject = antennaObject;
		this.mPoint = p;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_title_and_point_antenna, null);
		final ImageView imv_level	= (ImageView) view.findViewById(R.id.imv_level);
		final ImageView imv_close	= (ImageView) view.findViewById(R.id.imv_close);
		ImageView imv_feedback	= (ImageView) view.findViewById(R.id.imv_feedback);
		TextView txv_name = (TextView) view.findViewById(R.id.txv_stn_name);
		TextView txv_distance = (TextView) view.findViewById(R.id.txv_stn_distance);
		TextView txv_readmore = (TextView) view.findViewById(R.id.txv_readmore);
		TextView txv_azimuth = (TextView) view.findViewById(R.id.txv_azimuth);
		RelativeLayout rel_Layout = (RelativeLayout) view.findViewById(R.id.content);

		// The level image comes from Util.getLevelImage, using the level the nearby search copied
		// from the area's LEVEL_.
		int image = Util.getLevelImage(antennaObject.level);
		imv_level.setImageResource(image);
		txv_name.setText(antennaObject.station);

		txv_readmore.setText(Html.fromHtml("<u>ดูรายละเอียดเพิ่มเติม</u>"));		
		// The distance is stored in map units and divided by 1000 here, so 12345.6 is shown as
		// 12.35. An azimuth of 87.6 shows as 88°.
		txv_distance.setText(String.format(distanceFormat, (antennaObject.distance/1000)));//km.
		txv_azimuth.setText(String.format(azimuthFormat, antennaObject.azimuth)); 
		
		rel_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowDetailAntennaFragment fragment = new ShowDetailAntennaFragment(mContext, antennaObject);
				fragment.show();
			}
		});

		// Resets the map and compass icon before leaving this fragment: auto-pan goes back to the
		// location, rotation goes to 0 and the compass animation stops.
		imv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapViewHolder mapViewHolder = MapViewHolder.getInstance();
				mapViewHolder.mMapView.getLocationDisplayManager().setAutoPanMode(LocationDisplayManager.AutoPanMode.LOCATION);
				mapViewHolder.mMapView.setRotationAngle(0.0);
				mapViewHolder.imvCompass.clearAnimation();
				onBackFragment();
			}
		});

		// The button is hidden when the fragment was built without a point, which the nearby
		// search does in its isCur false branch.
		if (mPoint==null) {
			imv_feedback.setVisibility(View.GONE);
		}

		imv_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FeedBackFragment fragment = new FeedBackFragment(mContext, antennaObject,mPoint);
				fragment.show();
			}
		});
		return view;
	}
	@Override
	public void onBackByHardWare() {

	}
	public Point getPoint(){
		return mPoint;
	}
	/**
	 * Adds a pin_noradar marker at the stored point, and puts the map, the compass icon and the
	 * shared currentDegree back to north-up at 0.
	 */
	public void addPointWhenLocationChange(){

		MapViewHolder mapViewHolder = MapViewHolder.getInstance();

		final PictureMarkerSymbol pic = new PictureMarkerSymbol(mContext.getResources().getDrawable(R.drawable.pin_noradar));
		mapViewHolder.graphicsLayer.addGraphic(new Graphic(mPoint, pic));

		mapViewHolder.mMapView.setRotationAngle(0.0);
		mapViewHolder.imvCompass.clearAnimation();
		mapViewHolder.currentDegree = 0.0f;
	}
	/**
	 * Returns the pin bitmap rotated by angle degrees about its centre, drawn onto a cleared
	 * ARGB_8888 copy of the same size.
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
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
