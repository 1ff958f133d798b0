/*
 * Builds one zoomable image page per PlansObject for a ViewPager, loading each picture from the
 * service host plus the object's url. Each page's view is its own key object, which is what
 * isViewFromObject compares.
 */
package garrerix.nbtc.BRDC.plan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garrerix.nbtc.BRDC.R;
import garrerix.nbtc.BRDC.Service.ServiceUrl;

import gissoft.sirikanya.customview.GustureImageView.GestureImageView;

import java.util.ArrayList;

public class PreviewImageWithURLAdapter extends PagerAdapter{ 
	ArrayList<? extends PlansObject> imgUrls = new ArrayList<PlansObject>();
	
 
	LayoutInflater inflater = null;
	int count = -1; 
	Context context;
	private int width;
	private int height;
	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view); 
	}
	
	public PreviewImageWithURLAdapter(Context context ,  ArrayList<? extends PlansObject> imgUrls)
	{
		this.context=context;
		this.imgUrls = imgUrls ;
   		
   		// The context must be an Activity or this cast fails; the height is half the screen width,
   		// e.g. 1080 pixels wide gives 540.
   		Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		width = size.x;
		height = (int) (width * (0.5D));
 
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return imgUrls.size();
	}
	@Override 
	public Object instantiateItem(View collection, int position) { 
		View itemView = inflater.inflate(R.layout.item_image_preview, null); 
		GestureImageView imv_image = (GestureImageView) itemView.findViewById(R.id.imv_banner);
		// A null entry or a null or empty url leaves the page with a blank image and no request.
		if(imgUrls.get(position) != null && imgUrls.get(position).url != null && imgUrls.get(position).url.length()>0)
		{
			imv_image.setImageUrl(ServiceUrl.host+imgUrls.get(position).url);
		}
		((ViewPager) collection).addView(itemView,0);
		return itemView;
	}
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager)collection).removeView((View) view);
		
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the inflated view itself.
		return view == (View) object;
	} 

}
