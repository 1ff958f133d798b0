/*
 * Sends a list of images for one object to the upload service one request at a time, with count as
 * the cursor into the list. upload() encodes the image at count and posts it, and only the success
 * callback advances count and calls upload() again, so requests never overlap. A failure opens
 * ReUploadDialog to retry the same image, skip it or stop, and onFinish fires when the list runs
 * out or on stop. The constructor starts the first upload.
 */
package garrerix.nbtc.BRDC.about;

import android.content.Context;

import garrerix.nbtc.BRDC.Service.CallServicePost;
import garrerix.nbtc.BRDC.Service.ServiceUrl;
import garrerix.nbtc.BRDC.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImage {
	ArrayList<ImagePrevSize> imgLists;
	int count = 0;
	int objectID;
	Context mContext;
	/**
	 * With objectID 42 the second image is named 42_2.png, matching the 1-based sequence sent
	 * alongside it.
	 */
	String nameFormat = "%d_%d.png";
	UploadImageListener mListener;

	public UploadImage(UploadImageListener listener, Context context,
			ArrayList<ImagePrevSize> imgLists, int objectID) {
		this.imgLists = imgLists;
		this.objectID = objectID;
		mContext = context;
		mListener = listener;
		upload();
	}

	// Uploads the images one after another; each success moves on to the next
	public void upload() {
		if (imgLists.size() > count) {

			String imageEncode = Util.encodeTobase64(imgLists.get(count).path);
			// When encoding gives null, for example for a deleted file, that image is skipped.
			if (imageEncode != null) {
				JSONObject json = new JSONObject();
				try {
					json.put("PI_OBJ_ID", objectID);
					json.put("PI_OBJ_SEQ", count + 1);
					json.put("PI_UPL_FILE",
							String.format(nameFormat, objectID, count + 1));
					json.put("PI_IMAGE", imageEncode);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				new CallServicePost(
						new CallServicePost.CallServicePostListener() {

							@Override
							public void onSuccess(JSONArray result) {
								count++;
								upload();
							}

							@Override
							public void onError(String error) {
								new ReUploadDialog(mContext,
										new ReUploadDialog.ActListener() {

											@Override
											public void onClickSkip() {
												count++;
												upload();
											}

											@Override
											public void onClickReupload() {
												// Retrying leaves count unchanged, so the same image
												// is sent again.
												upload();
											}

											@Override
											public void onClickClose() {
												mListener.onFinish();
											}
										});
							}
						}, mContext, json.toString()).execute(
						ServiceUrl.DS_I_UPLOADFILE);
			} else {
				count++;
				upload();
			}
		} else {
			mListener.onFinish();
		}
	}

	public interface UploadImageListener {
		public void onFinish();
	}
}
