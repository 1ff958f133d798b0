/*
 * Shows a list of the sublayers of one dynamic map service layer, taken from the shared map view
 * by the URL key passed in, with a checkbox for each layer's visibility. Changes from the
 * checkboxes take effect on the layer objects directly through SubLayerAdapter. The back row calls
 * onBackFragment from BaseFragment.
 */
package garrerix.nbtc.BRDC.TOC;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;

import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

public class TOCLayerFragment extends BaseFragment {
    Context context;
    /**
     * The key used to find the layer in the map view.
     */
    String urlkey;

    public TOCLayerFragment(Context context, String urlkey) {
        this.context = context;
        this.urlkey = urlkey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toc_setting, null);
        final ViewHolder holder = new ViewHolder(view);

        holder.txvHeader.setText("แสดงชั้นข้อมูล");

        // The layer under urlkey must be an ArcGISDynamicMapServiceLayer; any other type fails
        // this cast, and a missing layer fails at getAllLayers below.
        ArcGISDynamicMapServiceLayer dynamicLayer = (ArcGISDynamicMapServiceLayer) MapViewHolder.getInstance().mMapView.getLayerByURL(urlkey);


        final SubLayerAdapter adapter = new SubLayerAdapter(context, dynamicLayer.getAllLayers());
        holder.livSubLayer.setAdapter(adapter);


        holder.llyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackFragment();
            }
        });

        return view;
    }

    @Override
    public void onBackByHardWare() {


    }

    /**
     * Looks up the header, list and back row once from the inflated view.
     */
    public class ViewHolder {
        ListView livSubLayer;
        TextView txvHeader;
        LinearLayout llyBack;

        public ViewHolder(View V) {
            this.livSubLayer = (ListView) V.findViewById(R.id.liv_sublayer);
            this.txvHeader = (TextView) V.findViewById(R.id.txv_header);
            this.llyBack = (LinearLayout) V.findViewById(R.id.lly_back);

        }
    }
}
