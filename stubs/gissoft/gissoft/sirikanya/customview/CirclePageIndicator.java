// Stand-in for the Gissoft library class of this name: only the members this app calls.
package gissoft.sirikanya.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. It takes the pager's page
 * change listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	int currentPage;
	boolean snap;
	Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	float radius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.WHITE);
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setColor(Color.GRAY);
		paintStroke.setStrokeWidth(radius / 4);
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + paintStroke.getStrokeWidth() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float spacing = radius * 3;
		float left = (getWidth() - spacing * (count - 1)) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + spacing * i;
			if (i == currentPage) {
				canvas.drawCircle(cx, cy, radius, paintFill);
			}
			canvas.drawCircle(cx, cy, radius, paintStroke);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
