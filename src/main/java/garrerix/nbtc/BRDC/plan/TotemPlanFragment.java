/*
 * Shows the coverage area screen: a WebView loads the remark page from Config, a GIF plays once,
 * and the back button clears every fragment. Tapping the GIF shows the shared progress bar and
 * posts to the picture service; on success the JSON array becomes PlansObject entries and a
 * PlansDetailFragment opens at the active picture, and on error a toast appears. The manager's
 * back handling checks for this class by simple name and clears the whole stack instead of popping
 * one screen.
 */
package garrerix.nbtc.BRDC.plan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import garrerix.nbtc.BRDC.Config;
import garrerix.nbtc.BRDC.MapViewHolder;
import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Service.CallServicePost;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.fragment.BaseFragment;

import gissoft.sirikanya.customview.GifAnimationDrawable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotemPlanFragment extends BaseFragment {
	TextView txvHeader;
	WebView webRemark ;
	Context context;
	ImageView gifPlan;
	
	LinearLayout llyBack;
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	public TotemPlanFragment(Context context){
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_totem_plan, null);
	    txvHeader = (TextView) view.findViewById(R.id.txv_header);
	    gifPlan = (ImageView) view.findViewById(R.id.gif_plan); 
		llyBack = (LinearLayout) view.findViewById(R.id.lly_back);
		webRemark = (WebView) view.findViewById(R.id.web_remark); 
		Config settings =  Config.getInstance() ;
		webRemark.setWebViewClient(new MyWebViewClient());
		webRemark.loadUrl(settings.webView_viewGallery);
		try {
			// Any IOException while reading the GIF resource is ignored, leaving the image view
			// empty but still clickable.
			GifAnimationDrawable gifDrawable = new GifAnimationDrawable(getResources().openRawResource(R.drawable.implement));
			gifDrawable.setOneShot(true);
			gifPlan.setImageDrawable(gifDrawable);
		} catch (IOException e) { } 
		txvHeader.setText("พื้นที่ครอบคลุม");
		llyBack.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View arg0) {
				// Clears both stacks rather than going back one step, so nothing is left to return
				// to within the manager.
				clearAll() ;
			}});
		
		gifPlan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The progress bar stays visible until one of the two callbacks hides it.
				MapViewHolder.getInstance().progressBar.setVisibility(View.VISIBLE);
				requestListImagePlans();
			}
		});
		return view;
	}
	@Override  
	public void onBackByHardWare() { 
	}
	private class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Loading every link in the same WebView and returning true keeps navigation inside
	        // this view instead of handing the URL elsewhere.
	        view.loadUrl(url);
	        return true;  
	    }
	}
	
	protected void requestListImagePlans ()
	{
  		// Posts an empty JSON object as the body to the picture query URL; the listener then runs
  		// with the parsed array or an error message.
  		new CallServicePost(new CallServicePost.CallServicePostListener() {
			
			@Override
			public void onSuccess(JSONArray result) {
				ArrayList<PlansObject> imgUrls = new ArrayList<PlansObject>();
				int index =0;
				for (int i = 0; i < result.length(); i++) {
					
					try {
						
						JSONObject obj = result.getJSONObject(i) ;
						PlansObject plan = new PlansObject(); 
						plan.url = obj.getString("PIC_NAME");
						plan.id = obj.getInt("PIC_ID");
						// the active picture is shown first
						if(obj.getInt("PIC_ACTIVE")==1){
							// If several pictures are active the last one wins. With none active,
							// the pager starts at 0. The index is the picture's place in the list.
							index = imgUrls.size();
						}
						// An entry that throws JSONException is skipped before this add, so
						// indexes count only parsed entries; e.g. if the second entry lacks
						// PIC_ID, the third one lands at index 1.
						imgUrls.add(plan);
					} catch (JSONException e) {
						  
						e.printStackTrace();
					}  
				} 
				// An empty array still opens the detail screen, with no pages.
				PlansDetailFragment plansDetailFragment = new PlansDetailFragment(TotemPlanFragment.this.context,imgUrls,index);
				plansDetailFragment.show();
				MapViewHolder.getInstance().progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onError(String error) {
				MapViewHolder.getInstance().progressBar.setVisibility(View.GONE);
				Toast.makeText(context, R.string.cannot_connect_internet, Toast.LENGTH_SHORT).show();
			}
		}, context, "{}").execute(ServiceUrl.DS_Q_PICTURE);
	}

}
