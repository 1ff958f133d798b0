/*
 * Shows a swipeable pager of plan images with a dot indicator, starting at the given index, and a
 * back button that returns through the fragment manager. The list and context come in through the
 * constructor, and the pager adapter builds one page per PlansObject.
 */
package garrerix.nbtc.BRDC.plan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

import gissoft.sirikanya.customview.CirclePageIndicator;

import java.util.ArrayList;

public class PlansDetailFragment extends  BaseFragment{
	CirclePageIndicator indicator;
	ViewPager viewPager;
	Context context;
	ArrayList<PlansObject> objects ;
	int index;

	TextView txvHeader;
	LinearLayout llyBack;
	@Override
	public void onStop() {
		// Gives the pager a fresh adapter over the same list when the fragment stops, so its pages
		// are built again.
		viewPager.setAdapter(new PreviewImageWithURLAdapter(context,objects));
		super.onStop();
	}
	public PlansDetailFragment(Context context,ArrayList<PlansObject> objects) {
		// Starts at the first image.
		this(context, objects, 0);
	}
	public PlansDetailFragment(Context context,ArrayList<PlansObject> objects,int index){
		this.context = context;
		this.objects = objects ;
		this.index = index;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_totem_plan_detail, null);
	    txvHeader = (TextView) view.findViewById(R.id.txv_header);
		llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
		txvHeader.setText(R.string.planing_area); 

		viewPager = (ViewPager)view.findViewById(R.id.view_pager);
		viewPager.setAdapter(new PreviewImageWithURLAdapter(context,objects));

		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setSnap(true);
		// Set after the indicator is bound, so the indicator also marks the starting page.
		viewPager.setCurrentItem(index);

		llyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Pops this screen from the manager's stack and re-shows the one under it.
				onBackFragment();  
			}});

		return view; 
	}
	@Override
	public void onBackByHardWare() {
	} 
}
