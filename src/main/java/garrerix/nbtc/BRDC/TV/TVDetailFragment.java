/*
 * Pages through the images of a list of TVObject entries in a ViewPager with a circle indicator,
 * opening at a chosen index or 0. The back row clears every fragment through BaseFragmentManager
 * rather than stepping back one. Creating the view also hides the shared progress bar from
 * MapViewHolder. onStop sets a new adapter over the same list.
 */
package garrerix.nbtc.BRDC.TV;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.fragment.BaseFragment;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;
import garrerix.nbtc.BRDC.plan.PreviewImageWithURLAdapter;

import gissoft.sirikanya.customview.CirclePageIndicator;

import java.util.ArrayList;

public class TVDetailFragment extends BaseFragment {

    /**
     * Page to open first.
     */
    int index;
    ViewPager viewPager;
    TextView txvHeader;
    LinearLayout llyBack;
    ArrayList<TVObject> objects;
    CirclePageIndicator indicator;
    Context context;

    public TVDetailFragment(Context context, ArrayList<TVObject> objects) {
        // Without an index the pager opens on the first page.
        this(context, objects, 0);
    }

    public TVDetailFragment(Context context, ArrayList<TVObject> objects, int index) {
        this.context = context;
        this.objects = objects;
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_totem_plan_detail, null);

        txvHeader = (TextView) view.findViewById(R.id.txv_header);
        llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
        txvHeader.setText(R.string.tv_header);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // TVObject extends PlansObject, which is what lets this adapter take the list.
        viewPager.setAdapter(new PreviewImageWithURLAdapter(context, objects));
        // Must follow setAdapter: ViewPager ignores setCurrentItem while it has no adapter, and
        // clamps an index past the end to the last page.
        viewPager.setCurrentItem(index);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // Attached after the pager has its adapter so the indicator can read the page count.
        indicator.setViewPager(viewPager);
        indicator.setSnap(true);

        llyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every fragment, unlike TOCLayerFragment, which calls onBackFragment.
                BaseFragmentManager.getInstance().removeAllFragment();
            }
        });

        // Hidden once the view is built.
        MapViewHolder.getInstance().progressBar.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onBackByHardWare() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // A fresh adapter over the same objects, so the pages are there when the screen returns.
        viewPager.setAdapter(new PreviewImageWithURLAdapter(context, objects));
    }

}
