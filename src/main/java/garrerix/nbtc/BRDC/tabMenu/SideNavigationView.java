/*
 * Custom LinearLayout that inflates the menu layout, publishes its item views through static
 * MapViewHolder fields and gives each item a click handler that first hides the menu. The menu
 * panel and an outside view are shown or hidden together with animations, and a tap outside hides
 * the menu. The TV item sends a channel request whose answer opens TVDetailFragment. initView runs
 * on construction outside edit mode and again in setMode; showMenu, hideMenu and isShown need the
 * views it finds.
 */
package garrerix.nbtc.BRDC.tabMenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Service.CallServicePost;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.TOC.TOCLayerFragment;
import garrerix.nbtc.BRDC.TV.TVDetailFragment;
import garrerix.nbtc.BRDC.TV.TVObject;
import garrerix.nbtc.BRDC.about.AboutFragment;
import garrerix.nbtc.BRDC.about.InputDataFragment;
import garrerix.nbtc.BRDC.addLayer.AddLayerFragment;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;
import garrerix.nbtc.BRDC.search.SearchFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides a side navigation drawer which is displayed on the left
 * side of the screen.
 */
public class SideNavigationView extends LinearLayout {

    /* *********************************************************************************************
     * private members
     * ********************************************************************************************/
    private static final String LOG_TAG = SideNavigationView.class.getSimpleName();

    private ISideNavigationCallback callback;
    /**
     * Stored and returned by getMode; showMenu and hideMenu use the left-side animations for
     * either value.
     */
    private Mode mMode = Mode.LEFT;
    private RelativeLayout navigationMenu;
    /**
     * Area next to the panel; it is shown and hidden with the panel, and a tap on it hides the
     * menu.
     */
    private View outsideView;
    /**
     * Used to build fragments, dialogs and toasts and to start the location settings screen.
     */
    private Context mContext;

    /* *********************************************************************************************
     * inner classes
     * ********************************************************************************************/
    public enum Mode {
        LEFT,
        RIGHT
    }

    /* *********************************************************************************************
     * constructors
     * ********************************************************************************************/
    public SideNavigationView(Context context) {
        super(context);
        this.mContext = context;
        load();
    }

    public SideNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        load();
    }

    /* *********************************************************************************************
     * private methods
     * ********************************************************************************************/
    private void load() {
        // In the layout editor preview nothing is inflated, so the panel, the outside view and the
        // MapViewHolder fields stay unset there.
        if (!isInEditMode()) {
            initView();
        }
    }

    private void initView() {
        // Earlier children are cleared so that a rebuild from setMode does not add a second copy
        // of the layout.
        this.removeAllViews();

        int sideNavigationRes = R.layout.menu_fragment;
        // The layout is attached to this view, so findViewById below searches it.
        LayoutInflater.from(getContext()).inflate(sideNavigationRes, this, true);

        // Initialize ui elements
        navigationMenu = (RelativeLayout) findViewById(R.id.rel_menu);
        outsideView = findViewById(R.id.menu_outside);

        outsideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMenu();
            }
        });
        // These static fields are overwritten on each initView, so other classes such as
        // MoreMenuFragment reach the views of the latest inflation.
        MapViewHolder.llySearch = (RelativeLayout) findViewById(R.id.lly_search);
        MapViewHolder.llyShowDetail = (RelativeLayout) findViewById(R.id.lly_detail_setting);
        MapViewHolder.llyaddLayer = (RelativeLayout) findViewById(R.id.lly_add_layer);
        MapViewHolder.llyStationDetail = (RelativeLayout) findViewById(R.id.lly_station_detail);
        MapViewHolder.llyTv = (RelativeLayout) findViewById(R.id.lly_tv);
        MapViewHolder.llyAbout = (LinearLayout) findViewById(R.id.lly_about);
        MapViewHolder.llyImportData = (LinearLayout) findViewById(R.id.import_data);


        MapViewHolder.llyShowDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                //  +++++++++++++++++++++++++++ TOC layer detail ++++++++++++++++++++++++++++
                TOCLayerFragment fragment = new TOCLayerFragment(mContext, Config.tocLayer);
                fragment.show();
            }
        });

        MapViewHolder.llyStationDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu(); // hide menu
                //  +++++++++++++++++++++++++++ show query station detail ++++++++++++++++++++++++++++
                MapViewHolder.chkIden.setChecked(false);
                MapViewHolder.queryStationMode = true;
                MapViewHolder.graphicsLayer.removeAll();
                MapViewHolder.mMapView.getLocationDisplayManager().stop();
                BaseFragmentManager fragmentManager = BaseFragmentManager.getInstance();
                fragmentManager.removeAllFragment();

            }
        });

        MapViewHolder.llyaddLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu(); // hide menu
                //  +++++++++++++++++++++++++++ add layer ++++++++++++++++++++++++++++
                AddLayerFragment fragment = new AddLayerFragment(mContext);
                fragment.show();
            }
        });

        MapViewHolder.llySearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
//                  +++++++++++++++ search location +++++++++++++++
                SearchFragment fragment = new SearchFragment(mContext);
                fragment.show();
            }
        });

        MapViewHolder.llyTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel list request hides this progress bar again when it answers or fails.
                MapViewHolder.progressBar.setVisibility(VISIBLE);
                hideMenu();

                // The request runs asynchronously; its listener hides the progress bar shown
                // above.
                requestListImageTV();
            }
        });

        MapViewHolder.llyAbout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                AboutFragment fragment = new AboutFragment(mContext);
                fragment.show();
            }
        });

        MapViewHolder.llyImportData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                //  show dialog input data
                Location location = MapViewHolder.mMapView.getLocationDisplayManager().getLocation();
                // A null location, as when there is no fix, brings up a dialog offering the system
                // location settings instead of the input form.
                if (location != null) {
                    Double lat = MapViewHolder.mMapView.getLocationDisplayManager().getLocation().getLatitude();
                    Double lon = MapViewHolder.mMapView.getLocationDisplayManager().getLocation().getLongitude();
                    InputDataFragment fragment = new InputDataFragment(mContext, lat, lon);
                    fragment.show();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setMessage(mContext.getResources().getString(R.string.gps_network_not_enabled));
                    dialog.setPositiveButton(mContext.getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // ACTION_LOCATION_SOURCE_SETTINGS opens the system screen where
                            // location sources are turned on.
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mContext.startActivity(myIntent);
                        }
                    });
                    dialog.show();
                }
            }
        });
        // The menu starts hidden; this also sets the outside view to GONE and plays both hide
        // animations once.
        hideMenu();
    }

    /**
     * Posts an empty JSON object to the channel service. On success each item gives a TVObject
     * from PIC_NAME and PIC_ID, and TVDetailFragment opens at the active item; on error a toast is
     * shown. Both paths hide the progress bar that the TV click showed.
     */
    protected void requestListImageTV() {
        // list image TV
        CallServicePost callService = new CallServicePost(new CallServicePost.CallServicePostListener() {
            @Override
            public void onSuccess(JSONArray result) {
                ArrayList<TVObject> objects = new ArrayList<>();
                // Stays 0 unless an item has PIC_ACTIVE 1. With several, the last wins: PIC_ACTIVE
                // values 0, 1, 1 give index 2. The index is the item's place in the list.
                int index = 0;
                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject obj = result.getJSONObject(i);
                        TVObject item = new TVObject();
                        item.url = obj.getString("PIC_NAME");
                        item.id = obj.getInt("PIC_ID");
                        if (obj.getInt("PIC_ACTIVE") == 1) {
                            index = objects.size();
                        }
                        objects.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // With an empty array no fragment opens and only the progress bar is hidden.
                if (result.length() > 0) {
                    TVDetailFragment fragment = new TVDetailFragment(mContext, objects, index);
                    fragment.show();
                }
                MapViewHolder.progressBar.setVisibility(GONE);
            }

            @Override
            public void onError(String message) {
                MapViewHolder.progressBar.setVisibility(GONE);
                Toast.makeText(mContext, R.string.cannot_connect_internet, Toast.LENGTH_SHORT).show();
            }
        }, mContext, "{}");

        callService.execute(ServiceUrl.DS_Q_CHANNEL);
    }


    /* *********************************************************************************************
     * public methods: Getters and setters
     * ********************************************************************************************/

    /**
     * Sets the {@link ISideNavigationCallback} for click events inside the {@link SideNavigationView}.
     *
     * @param callback The given {@link ISideNavigationCallback}.
     */
    public void setMenuClickCallback(ISideNavigationCallback callback) {
        // Stored here; no click handler in this view calls it.
        this.callback = callback;
    }

    /**
     * Sets the mode of the {@link SideNavigationView} and rebuilds its views.
     *
     * @param mode The desired Mode.
     * @see garrerix.nbtc.BRDC.tabMenu.SideNavigationView.Mode
     */
    public void setMode(Mode mode) {
        // hideMenu is only called while the menu is on screen, so a hidden menu does not replay
        // the hide animations.
        if (isShown())
            hideMenu();
        mMode = mode;
        // Rebuilding inflates the layout again and resets every MapViewHolder view field and
        // listener; the menu ends hidden because initView calls hideMenu.
        initView();
    }

    /**
     * Get the current mode.
     *
     * @return Returns the current mode.
     * @see garrerix.nbtc.BRDC.tabMenu.SideNavigationView.Mode
     */
    public Mode getMode() {
        return mMode;
    }

    /**
     * Shows the {@link SideNavigationView}.
     */
    public void showMenu() {
        // The outside view fades in while the panel slides in from the left.
        outsideView.setVisibility(View.VISIBLE);
        outsideView.startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.side_navigation_fade_in));

        int animRes = R.anim.side_navigation_in_from_left;
        navigationMenu.setVisibility(View.VISIBLE);
        navigationMenu.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
    }

    /**
     * Hides the {@link SideNavigationView}.
     */
    public void hideMenu() {
        // Both views become GONE at once, and then the fade and slide-out animations are started
        // on them.
        outsideView.setVisibility(View.GONE);
        outsideView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.side_navigation_fade_out));

        int animRes = R.anim.side_navigation_out_to_left ;
        navigationMenu.setVisibility(View.GONE);
        navigationMenu.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
    }

    /**
     * Toggles the {@link SideNavigationView}.
     */
    public void toggleMenu() {
        // Which branch runs depends on isShown, so a hidden parent view makes this call showMenu.
        if (isShown())
            hideMenu();
        else
            showMenu();
    }

    @Override
    public boolean isShown() {
        // The panel's isShown is true only when the panel and every ancestor are visible, so the
        // result follows the whole view chain, not just the panel's own visibility.
        return navigationMenu.isShown();
    }
}
