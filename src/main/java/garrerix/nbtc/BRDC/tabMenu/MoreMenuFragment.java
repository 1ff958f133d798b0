/*
 * Menu fragment that inflates the menu layout and points the shared add-layer and search views in
 * MapViewHolder at AddLayerFragment and SearchFragment.
 */
package garrerix.nbtc.BRDC.tabMenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.addLayer.AddLayerFragment;
import garrerix.nbtc.BRDC.search.SearchFragment;

public class MoreMenuFragment extends MenuBaseFragment {

    Context context;

    public MoreMenuFragment(Context context) {
        this.context = context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menu_fragment, null);
        // The listeners go on the views held in MapViewHolder, not on the view inflated here, so
        // they replace whatever handlers those views had before, such as the ones
        // SideNavigationView sets. These views must already be assigned when this runs.
        MapViewHolder.llyaddLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context comes from the constructor and is passed on to each fragment opened from
                // here.
                AddLayerFragment fragment = new AddLayerFragment(context);
                fragment.show();
            }
        });

        MapViewHolder.llySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchFragment fragment = new SearchFragment(context);
                fragment.show();
            }
        });


        return view;
    }


}
