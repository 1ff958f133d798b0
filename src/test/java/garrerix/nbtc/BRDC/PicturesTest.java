/*
 * Covers the picture screens: the TV channel pager, the coverage plan web page with its animated
 * image, and failure handling when the stub server refuses the picture lists. assertPager is the
 * shared check for a three-page pager opened at the expected page. It also checks that the picture
 * on screen matches, pixel for pixel, the file the stub server serves from the test resources.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import garrerix.nbtc.BRDC.Service.ServiceUrl;

import gissoft.sirikanya.customview.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** TV channel pictures and the coverage plan. */
public class PicturesTest extends AppTestBase {

	@Test
	public void tvPagesStartAtTheActiveChannel() {
		launch();
		menu(R.id.lly_tv);
		// Page 1 is the active channel, whose picture is ch_2.png.
		assertPager(1, "channel/ch_2.png");
		// Cycling the activity through pause, stop, restart and resume must not add pages.
		mapController.pause().stop().restart().resume();
		assertEquals(3, ((ViewPager) map.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void pictureListsThatFailHideTheProgressAndSaySo() {
		launch();
		// Both picture queries fail, so each screen must hide the progress bar and show the
		// no-connection toast.
		StubServer.failService("queryChannelPicture");
		StubServer.failService("queryAreaTimePicture");
		menu(R.id.lly_tv);
		assertFailureShown();
		map.findViewById(R.id.imv_plan).performClick();
		shown(R.id.gif_plan).performClick();
		assertFailureShown();
	}

	private void assertFailureShown() {
		waitFor(() -> MapViewHolder.progressBar.getVisibility() == View.GONE);
		assertEquals(map.getString(R.string.cannot_connect_internet), ShadowToast.getTextOfLatestToast());
		// Cleared so that the second check cannot pass on the first toast.
		ShadowToast.reset();
	}

	@Test
	public void planShowsPageAndGifAndTheGifPagesThePlans() {
		launch();
		map.findViewById(R.id.imv_plan).performClick();
		WebView web = shown(R.id.web_remark);
		assertEquals(Config.webView_viewGallery, shadowOf(web).getLastLoadedUrl());
		String link = ServiceUrl.host + "suggest.html";
		// Links under the service host are kept inside this WebView: the client returns true and
		// loads the link itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		ImageView gif = (ImageView) map.findViewById(R.id.gif_plan);
		assertEquals(3, ((AnimationDrawable) gif.getDrawable()).getNumberOfFrames());
		gif.performClick();
		// Tapping the animated plan opens the pager at index 2, showing plan_3.png.
		assertPager(2, "plan/plan_3.png");
	}

	@Test
	public void backFromPlanDetailReturnsToPlanAndBackFromPlanClearsAll() {
		launch();
		menu(R.id.lly_search);
		shown(R.id.edt_search);
		map.findViewById(R.id.imv_plan).performClick();
		shown(R.id.gif_plan).performClick();
		shown(R.id.view_pager);
		// The first back leaves the pager for the animated plan; the second closes the plan and
		// also the search panel opened earlier, without finishing.
		map.onBackPressed();
		waitFor(() -> map.findViewById(R.id.view_pager) == null && map.findViewById(R.id.gif_plan) != null);
		map.onBackPressed();
		waitFor(() -> map.findViewById(R.id.gif_plan) == null);
		assertNull(map.findViewById(R.id.edt_search));
		assertFalse(map.isFinishing());
	}

	/** Three pages at the active one, its picture loaded from the server, with the indicator. */
	private void assertPager(int active, String picName) {
		ViewPager pager = shown(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(active, pager.getCurrentItem());
		assertTrue(map.findViewById(R.id.indicator) instanceof CirclePageIndicator);
		ImageView image = waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				ImageView view = (ImageView) page.findViewById(R.id.imv_banner);
				// The page on screen is the one whose left edge equals the pager's scroll offset,
				// and its image must have loaded.
				if (page.getLeft() == pager.getScrollX() && view.getDrawable() != null) {
					return view;
				}
			}
			return null;
		});
		// sameAs compares size and pixels, so the decoded server file must match exactly.
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(
				getClass().getResourceAsStream("/stubserver/www/" + picName))));
	}
}
