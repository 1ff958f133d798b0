/*
 * Runs the startup sequence before the map screen. It checks connectivity, fetches the app config
 * and stores it in Config, then fetches the latest published version and compares it with the
 * installed versionName. If updates are enabled and the server's version is newer, a dialog sends
 * the user to the store. Otherwise the map-layer service is queried, its entries are split into
 * base maps and overlay layers on MapViewHolder's static fields, and MapActivity is started. Any
 * network or config failure ends at a cannot-connect dialog whose button backs out of the
 * activity.
 */
package garrerix.nbtc.BRDC;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import garrerix.nbtc.BRDC.CustomDialog.CustomDialog;
import garrerix.nbtc.BRDC.Service.CallServiceGet;
import garrerix.nbtc.BRDC.Service.CallServicePost;
import garrerix.nbtc.BRDC.Service.ServiceParams;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.Util.CheckConnect;
import garrerix.nbtc.BRDC.switchLayer.MyBaseMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

    /**
     * The activity itself, later cast back to Activity in showCannotConnect.
     */
    Context context = this;


    /**
     * A return from either started activity (store, code 100, or map, code 109) closes the splash
     * through a back press, so the user never lands on the splash again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash_screen);

        // The flag is a boolean resource, so resource qualifiers can give different values per
        // device configuration.
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        boolean isConnected = CheckConnect.haveNetworkConnection(context);

        // Without a network connection, no request is made and the cannot-connect dialog is shown
        // at once.
        if (isConnected){
            RequestConfig();
        }
        else {
            showCannotConnect();
        }// Check Internet connection
    }

    /**
     * Request Config App On Server
     * */
    private void RequestConfig(){
        //Request Service
        CallServiceGet reqConfig = new CallServiceGet(new CallServiceGet.CallServiceListener() {
            @Override
            public void onSuccess(String result) {

                Config config = Config.getInstance();
                // A false return ends startup here with the cannot-connect dialog, and no version
                // check follows.
                boolean isSetConfigSuccess = config.setConfig(result);

                if(isSetConfigSuccess){

                    /**
                     * Check Newest Version On Google Play
                     * */
                    CallServiceGet reqVersion = new CallServiceGet(new CallServiceGet.CallServiceListener() {
                        @Override
                        public void onSuccess(String result) {

                            String myVersion = null;
                            try {
                                myVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                showCannotConnect();
                                e.printStackTrace();
                            }

                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                // The version response must be a JSON object with a string
                                // "version".
                                String version = jsonObject.getString("version");

                                updateNewVersion(version,myVersion);


                            } catch (JSONException e) {
                                // Empty strings make the comparison report no update. "".split
                                // gives [""], so parseInt throws on the first part and the loop
                                // exits with false, and startup continues to the map layers. The
                                // error path below works the same way.
                                updateNewVersion("","");
                                e.printStackTrace();
                            }



                        }

                        @Override
                        public void onError(String error) {
                            updateNewVersion("","");
                        }
                    },context);

                    reqVersion.execute(context.getString(R.string.jsonVersion));

                }
                else{
                    showCannotConnect();
                }



            }

            @Override
            public void onError(String error) {
                showCannotConnect();
            }
        },context);

        reqConfig.execute(context.getString(R.string.jsonConfig));
    }


    /**
     * Compares the first three dot-separated parts as integers, left to right, and the first part
     * that differs decides. For "1.2.10" against "1.2.9", parts 0 and 1 are equal and 10 > 9 gives
     * true, a numeric rather than text comparison. A missing or non-numeric part ends the loop
     * while isNew is still false: "1.2" against "1.2.1" fails on index 2 and returns false. Parts
     * after the third are ignored, and three equal parts give false.
     */
    public boolean isHaveNew(String[] lastVer,String[] curVer){

        boolean isNew = false;

        for(int i=0;i<3;i++){
            try {
                int last = Integer.parseInt(lastVer[i]);
                int cur = Integer.parseInt(curVer[i]);
                if (last > cur) {
                    isNew = true;
                    break;
                } else if (last < cur) {
                    isNew = false;
                    break;
                }

            } catch (Exception e) {
                break;
            }

        }//end for

        return isNew;
    }

    /**
     * The first argument is the installed version and the second the latest. They are passed to
     * isHaveNew in reverse order, latest first.
     */
    public boolean haveUpdate(String version,String lastestVersion){//cur version,last version
        String[] curVersion = version.split("\\.");
        String[] lastVer = lastestVersion.split("\\.");

        boolean haveNewVersion = isHaveNew(lastVer, curVersion);

        return haveNewVersion;
    }

    public void updateNewVersion(String lastVersion,String myVersion){
        Config config = Config.getInstance();
        // The enable flag is checked first, so when updates are disabled the version strings are
        // never split.
        if(config.updateVersionEnable && haveUpdate(myVersion, lastVersion)){
            new CustomDialog(context,getString(R.string.have_new_version), getString(R.string.update), new CustomDialog.ActListener() {
                @Override
                public void onClickOK() {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // The market: URI opens the store app. If no activity handles it, the
                        // ActivityNotFoundException falls back to the store's web page.
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)),100);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)),100);
                    }
                    // The splash closes right after the store is launched, so the app does not go
                    // on to load the map.
                    SplashScreenActivity.this.finish();
                }
            });
        }//end if
        else {
            // The no-update path, including failed version lookups, continues to loading map
            // layers.
            RequestPermission();
        }
    }

    /**
     * Request MapLayer Config From Service
     * */
    public  void RequestMapService(){

        JSONObject jsonParam = new JSONObject();
        try {
            // The request body is this object serialised, carrying user id "01".
            jsonParam.put(ServiceParams.PI_USER_ID, "01");

            CallServicePost postMapLayer = new CallServicePost(new CallServicePost.CallServicePostListener() {
                @Override
                public void onSuccess(JSONArray result) {

                    MapViewHolder mapViewHolder = MapViewHolder.getInstance();

                    // The three collections are recreated on each response, replacing any earlier
                    // layers.
                    MapViewHolder.baseMap = new ArrayList<>();
                    MapViewHolder.mapLayers = new HashMap<>();
                    MapViewHolder.mapLayerIndex = new ArrayList<>();

                    for (int i = 0; i < result.length(); i++) {
                        try {
                            JSONObject tempMap = result.getJSONObject(i);
                            // Entries with isbasemap equal to 1 become base maps. Every other
                            // value becomes an overlay layer marked as default, and it is dynamic
                            // only when its type equals "DYNAMIC" ignoring case.
                            boolean isBaseMap = tempMap.getInt("isbasemap") == 1;

                            if (isBaseMap) {
                                MyBaseMap baseMap = new MyBaseMap();
                                baseMap.name = tempMap.getString("serv_name_show");
                                baseMap.url = tempMap.getString("url");
                                baseMap.type = tempMap.getString("type");
                                baseMap.order = tempMap.getInt("serv_order");
                                baseMap.opacity = tempMap.getDouble("opacity");
                                baseMap.isVisible = tempMap.getInt("visible") == 1;
                                MapViewHolder.baseMap.add(baseMap);
                            } else {

                                MapLayer mapLayer = new MapLayer();
                                mapLayer.isDefault = true;
                                mapLayer.isDynamic = tempMap.getString("type").equalsIgnoreCase("DYNAMIC");
                                mapLayer.url = tempMap.getString("url");
                                mapLayer.order = tempMap.getInt("serv_order");
                                mapLayer.opacity = tempMap.getDouble("opacity");
                                mapLayer.isVisible = tempMap.getInt("visible") == 1;
                                mapViewHolder.addDefaultMapLayer(mapLayer);

                            }//end if basemap
                        } catch (JSONException e) {
                            // A malformed entry is skipped and the rest still load.
                            e.printStackTrace();
                        }
                    }//end for
                    // The map starts even if every entry failed, and then it gets empty
                    // collections. Request code 109 routes its return to onActivityResult, which
                    // closes the splash.
                    final Intent intent = new Intent(context, MapActivity.class);
                    startActivityForResult(intent, 109);

                }

                @Override
                public void onError(String error) {
                    showCannotConnect();
                }
            }, context,jsonParam.toString());

            postMapLayer.execute(ServiceUrl.DS_Q_SERVICE);
        } catch (JSONException e) {
            // If the parameter cannot be added, no request is sent and the splash stays open with
            // no dialog.
            e.printStackTrace();
        }


    }


    public void showCannotConnect() {
        // The dialog's button backs out of this activity. Because CustomDialog ignores cancel, the
        // button is the only way to dismiss it.
        new CustomDialog(context,context.getString(R.string.cannot_connect_internet), context.getString(R.string.ok), new CustomDialog.ActListener() {
            @Override
            public void onClickOK() {
                ((Activity) context).onBackPressed();
            }
        });
    }


    /**
     * The method only forwards to RequestMapService.
     */
    public void RequestPermission()
    {
        RequestMapService();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
