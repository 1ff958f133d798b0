// Stand-in for the ArcGIS Runtime for Android class of this name: only the members this app calls.
package com.esri.android.map;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A tap calls onSingleTap; a drag pans the map and tells its OnPanListener.
 */
public class MapOnTouchListener implements View.OnTouchListener {
	private final MapView map;
	private final GestureDetector detector;
	private boolean dragging;
	private float downX, downY;

	public MapOnTouchListener(Context context, MapView view) {
		map = view;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return onSingleTap(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				dragging = true;
				map.pan(e2.getX() + distanceX, e2.getY() + distanceY, e2.getX(), e2.getY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragging = false;
			downX = event.getX();
			downY = event.getY();
		}
		detector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && dragging) {
			dragging = false;
			map.panEnd(downX, downY, event.getX(), event.getY());
		}
		return true;
	}

	public boolean onSingleTap(MotionEvent event) {
		return false;
	}
}
