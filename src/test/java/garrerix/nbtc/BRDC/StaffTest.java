/*
 * Covers the staff side of the about screen: login and logout, the measurement form that enables
 * send only when complete, sending a measurement with photos, and the photo uploader's skip, retry
 * and close paths. openForm() is the shared route to the form: log in, take a GPS fix at the
 * covered point, open the import entry and return the form fragment from the top of the fragment
 * stack. Camera and gallery results are delivered by hand through the shadow activity with real
 * PNG files, and a content provider registered under the media store authority answers the gallery
 * lookup. The stub server records the feature edits and uploaded files that the send tests read
 * back.
 */
package garrerix.nbtc.BRDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import garrerix.nbtc.BRDC.Service.CallServicePost;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.about.ImagePrevSize;
import garrerix.nbtc.BRDC.about.InputDataFragment;
import garrerix.nbtc.BRDC.about.ReUploadDialog;
import garrerix.nbtc.BRDC.about.UploadImage;
import garrerix.nbtc.BRDC.fragment.BaseFragmentManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Staff login and logout, importing a measurement with photos. */
public class StaffTest extends AppTestBase {
	/**
	 * Parallel to VALUES: entry i of VALUES is typed into field i, 11 of each.
	 */
	private static final int[] FIELDS = { R.id.edt_heightOfReceivingPoint, R.id.edt_receiverInputVoltage,
			R.id.edt_fieldStrength, R.id.edt_c_m, R.id.edt_mer, R.id.edt_link_margin, R.id.edt_ldpc,
			R.id.edt_before_ldpc_front, R.id.edt_before_ldpc_back, R.id.edt_after_ldpc_front, R.id.edt_after_ldpc_back };
	private static final String[] VALUES = { "15", "60", "70", "20", "25", "5", "3", "1.5", "7", "2", "9" };
	/**
	 * Set only by the send test; pickFromGallery writes the chosen file path into it.
	 */
	private MediaStoreStandIn media;

	@Test
	public void loginShowsImportRowAndLogoutHidesIt() {
		launch();
		menu(R.id.lly_about);
		assertTrue(text(R.id.txv_version).contains("1.0.0"));
		View row = map.findViewById(R.id.import_data);
		login("staff", "wrong");
		// A wrong password must show a message and leave the import row hidden.
		assertTrue(message("ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง").isShowing());
		assertEquals(View.GONE, row.getVisibility());
		login("staff", "nbtc1234");
		assertEquals(View.VISIBLE, row.getVisibility());
		// Once logged in, the same button logs out and its label changes; pressing it hides the
		// row and restores the label.
		assertEquals("ออกจากระบบ", text(R.id.btn_login));
		map.findViewById(R.id.btn_login).performClick();
		assertEquals(View.GONE, row.getVisibility());
		assertEquals("เข้าสู่ระบบ", text(R.id.btn_login));
	}

	@Test
	public void formEnablesSendOnlyWhenFilled() {
		openForm();
		View send = map.findViewById(R.id.btn_send);
		// Positions 0 and 34 of the channel spinner give centre frequencies 514 and 786.
		assertEquals(map.getString(R.string.center_frequency_format, 514), text(R.id.txv_center_freq));
		select(R.id.spn_frequencyChannel, 34);
		assertEquals(map.getString(R.string.center_frequency_format, 786), text(R.id.txv_center_freq));
		// Every field but the last is filled, so send must stay off until the last one gets a
		// value.
		for (int i = 0; i < FIELDS.length - 1; i++) {
			((EditText) map.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		assertFalse(send.isEnabled());
		((EditText) map.findViewById(FIELDS[FIELDS.length - 1])).setText("9");
		assertTrue(send.isEnabled());
		((EditText) map.findViewById(FIELDS[0])).setText(".");
		assertFalse(send.isEnabled());
		((EditText) map.findViewById(FIELDS[0])).setText("15");

		// Mode 1 asks for building details; as the steps below show, either the name or the detail
		// text is enough for send.
		select(R.id.spn_reception_mode, 1);
		assertEquals(View.VISIBLE, map.findViewById(R.id.lly_building).getVisibility());
		((EditText) map.findViewById(R.id.edt_building_nm)).setText("อาคาร ก");
		assertTrue(send.isEnabled());
		((EditText) map.findViewById(R.id.edt_building_nm)).setText("");
		assertFalse(send.isEnabled());
		((EditText) map.findViewById(R.id.edt_building_detail)).setText("ชั้น 3");
		assertTrue(send.isEnabled());
		// Wave 1 shows extra signal fields that send does not wait for.
		select(R.id.spn_wave, 1);
		assertEquals(View.VISIBLE, map.findViewById(R.id.lly_signal_detail).getVisibility());
		assertTrue(send.isEnabled());
	}

	@Test
	public void sendStoresTheMeasurementThenUploadsEachPhoto() throws Exception {
		InputDataFragment form = openForm();
		// Registered after the form opens and before the gallery pick, which queries it.
		media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) map.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		GridView grid = (GridView) map.findViewById(R.id.grid_image);
		takePhoto();
		pickFromGallery();
		assertEquals(2, grid.getCount());
		takePhoto();
		takePhoto();
		// Five photos in all reach the limit, so both photo sources turn off.
		takePhoto();
		assertFalse(map.findViewById(R.id.imv_take_photo).isEnabled());
		assertFalse(map.findViewById(R.id.imv_select_gallery).isEnabled());
		for (int i = 0; i < 3; i++) {
			// Deleting the first cell three times leaves two photos and turns the camera back on.
			grid.getChildAt(0).findViewById(R.id.btn_delete).performClick();
			idle();
		}
		assertEquals(2, grid.getCount());
		assertTrue(map.findViewById(R.id.imv_take_photo).isEnabled());
		// The files are read now to compare with what the server later receives.
		byte[] first = Files.readAllBytes(new File(form.uriList.get(0).path).toPath());
		byte[] second = Files.readAllBytes(new File(form.uriList.get(1).path).toPath());

		map.findViewById(R.id.btn_send).performClick();
		waitFor(() -> message("การส่งข้อมูลสำเร็จ"));
		JSONObject attributes = StubServer.edits("NBTCII/WEB_PEOPLE_EDIT/FeatureServer/1").get(0)
				.getJSONObject("attributes");
		// With the channel spinner untouched the stored frequency is 26; HEIGHT comes from the
		// first field, 15.
		assertEquals(26, attributes.getInt("FREQUENCY"));
		assertEquals(15, attributes.getDouble("HEIGHT"), 1e-9);
		// The BER front and back fields, 1.5 and 7, are joined as 1.50-E7.
		assertEquals("1.50-E7", attributes.getString("BER_BEFORE"));
		// Position comes from the fix openForm took.
		assertEquals(COVERED_LAT, attributes.getDouble("X_LAT"), 1e-9);
		assertEquals(COVERED_LON, attributes.getDouble("Y_LONG"), 1e-9);
		Calendar c = Calendar.getInstance();
		// Day, two-digit month and the year plus 543, so day 5 with Calendar.MONTH 2 reads 5/03/
		// followed by that year.
		assertEquals(String.format("%d/%02d/%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.YEAR) + 543), attributes.getString("CREATE_DATE"));
		int id = attributes.getInt("OBJECTID");
		Map<String, byte[]> uploads = StubServer.uploads();
		// Files are named after the new OBJECTID and their 1-based place in the list, in upload
		// order.
		assertEquals(Arrays.asList(id + "_1.png", id + "_2.png"), new ArrayList<String>(uploads.keySet()));
		assertTrue(Arrays.equals(first, uploads.get(id + "_1.png")));
		assertTrue(Arrays.equals(second, uploads.get(id + "_2.png")));
	}

	@Test
	public void refusedMeasurementSaysSo() {
		openForm();
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) map.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		// The edit service refuses the feature, so the error message must show and the success
		// message must not.
		StubServer.failService("NBTCII/WEB_PEOPLE_EDIT/FeatureServer/1");
		map.findViewById(R.id.btn_send).performClick();
		waitFor(() -> message("Error Add Graphic "));
		// Runs pending work so that a late success message would already show before the check.
		idle();
		assertNull(message("การส่งข้อมูลสำเร็จ"));
	}

	@Test
	public void uploadSkipsAPhotoWhoseFileIsGone() throws Exception {
		launch();
		boolean[] finished = { false };
		File gone = File.createTempFile("upload", ".png");
		// Deleted so that only its path remains; the uploader must skip it and still finish.
		gone.delete();
		File kept = File.createTempFile("upload", ".png");
		png(kept);
		new UploadImage(() -> finished[0] = true, map,
				new ArrayList<>(Arrays.asList(new ImagePrevSize(gone.getPath()), new ImagePrevSize(kept.getPath()))), 5);
		waitFor(() -> finished[0]);
		// A skipped file keeps its place in the numbering, so the kept second file becomes
		// 5_2.png.
		assertEquals(Arrays.asList("5_2.png"), new ArrayList<String>(StubServer.uploads().keySet()));
	}

	@Test
	public void failedUploadOffersRetrySkipAndClose() throws Exception {
		launch();
		boolean[] finished = { false };
		ArrayList<ImagePrevSize> images = new ArrayList<ImagePrevSize>();
		// Order is bad, good, bad, good, so the first and third uploads fail.
		for (boolean image : new boolean[] { false, true, false, true }) {
			File file = File.createTempFile("upload", ".png");
			if (image) {
				png(file);
			} else {
				Files.write(file.toPath(), "not an image".getBytes());
			}
			images.add(new ImagePrevSize(file.getPath()));
		}
		new UploadImage(() -> finished[0] = true, map, images, 5);
		ReUploadDialog failed = waitFor(StaffTest::reUploadDialog);
		// Retrying the same bad file fails again with a new dialog and uploads nothing.
		failed.findViewById(R.id.btn_reupload).performClick();
		ReUploadDialog again = waitFor(StaffTest::reUploadDialog);
		assertNotSame(failed, again);
		assertTrue(StubServer.uploads().isEmpty());
		// Skip moves on to the good second file, then stops at the bad third one.
		again.findViewById(R.id.btn_skip).performClick();
		ReUploadDialog third = waitFor(StaffTest::reUploadDialog);
		assertEquals(Arrays.asList("5_2.png"), new ArrayList<String>(StubServer.uploads().keySet()));
		assertFalse(finished[0]);
		// Close ends the run: the finished callback runs, tasks are cleared and the fourth file is
		// never sent.
		third.findViewById(R.id.btn_close).performClick();
		idle();
		assertTrue(finished[0]);
		assertTrue(MapViewHolder.asynList.isEmpty());
		assertNull(reUploadDialog());
		assertEquals(1, StubServer.uploads().size());
	}

	@Test
	public void callServicePostTellsSuccessByTheReply() throws Exception {
		launch();
		// The lookup service answers with an array of four entries.
		JSONArray lookups = (JSONArray) post(ServiceUrl.DS_Q_LUT_STABLE, "{\"PI_CODE\" : null}");
		assertEquals(4, lookups.length());
		assertEquals(2, lookups.getJSONObject(2).getInt("CODE"));
		// A refused login, the config address and a port with nothing listening each end in
		// onError.
		assertEquals("error", post(ServiceUrl.DS_Q_LOGIN, "{\"PI_USER_NAME\":\"staff\",\"PI_PASSWORD\":\"x\"}"));
		assertEquals("error", post(map.getString(R.string.jsonConfig), "{}"));
		assertEquals("error", post("http://localhost:1/nbtc/DataServices/Webp.svc/DS_Q_LOGIN", "{}"));
	}

	private Object post(String url, String body) {
		// A one-element array lets the listener hand back its reply; waitFor returns once it is
		// set.
		Object[] reply = { null };
		new CallServicePost(new CallServicePost.CallServicePostListener() {
			@Override
			public void onSuccess(JSONArray result) {
				reply[0] = result;
			}

			@Override
			public void onError(String error) {
				reply[0] = "error";
			}
		}, map, body).execute(url);
		return waitFor(() -> reply[0]);
	}

	private InputDataFragment openForm() {
		launch();
		menu(R.id.lly_about);
		login("staff", "nbtc1234");
		// The fix brings up the station card and gives the form its position.
		fix(COVERED_LAT, COVERED_LON);
		shown(R.id.txv_stn_distance);
		menu(R.id.import_data);
		shown(R.id.spn_wave);
		// Lets the form's spinners settle before checking that send starts off.
		idle();
		assertFalse(map.findViewById(R.id.btn_send).isEnabled());
		return (InputDataFragment) BaseFragmentManager.mFragmentStack.peek();
	}

	private void login(String user, String password) {
		((EditText) map.findViewById(R.id.edt_user)).setText(user);
		((EditText) map.findViewById(R.id.edt_password)).setText(password);
		map.findViewById(R.id.btn_login).performClick();
		// Login runs as a task; an empty task list means it has answered.
		waitFor(() -> MapViewHolder.asynList.isEmpty());
	}

	private void takePhoto() throws Exception {
		map.findViewById(R.id.imv_take_photo).performClick();
		Intent camera = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Acts as the camera: a PNG is written at the output path the app chose, then RESULT_OK
		// comes back with no data.
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(map).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
	}

	private void pickFromGallery() throws Exception {
		map.findViewById(R.id.imv_select_gallery).performClick();
		Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		File file = File.createTempFile("gallery", ".png");
		png(file);
		// Set before the result so that the provider's query returns this file's path.
		media.picked = file.getPath();
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
	}

	/** The phone's media store: a scan keeps the file's own uri, a picked image gives its file path. */
	static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Path that each query returns; null until a gallery pick sets it.
		 */
		String picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Any call answers with a file URI built from the path given as arg.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Any URI gets one row holding picked, so the projection is expected to name a single
			// column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void png(File file) throws Exception {
		// The camera output path may sit in a directory that does not exist yet.
		file.getParentFile().mkdirs();
		// An 8 by 6 black RGB image, small but decodable.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	private static ReUploadDialog reUploadDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is a showing ReUploadDialog, so waitFor keeps polling
		// until one appears.
		return dialog instanceof ReUploadDialog && dialog.isShowing() ? (ReUploadDialog) dialog : null;
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs main-looper work due within the next 100 ms of looper time, so posted UI updates
		// take effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
