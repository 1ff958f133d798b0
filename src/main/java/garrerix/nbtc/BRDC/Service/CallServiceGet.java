/*
 * Runs one HTTP GET on a background thread and passes the response body to a listener as a string.
 * The constructor adds the task to the shared asynList in MapViewHolder, and onPostExecute removes
 * it again after the listener has been called. doInBackground sets result to the body or to the
 * exception message, and its returned flag decides between onSuccess and onError.
 */
package garrerix.nbtc.BRDC.Service;

import android.content.Context;
import android.os.AsyncTask;

import garrerix.nbtc.BRDC.MapViewHolder;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class CallServiceGet extends AsyncTask<String, Void, Boolean> {
	private CallServiceListener mListener = null;
	private String result = "";
	private Context mContext = null;

	public CallServiceGet(CallServiceListener listener, Context context) {
		mListener = listener;
		result = "";
		this.mContext = context;
        MapViewHolder.getInstance().asynList.add(CallServiceGet.this);

	}

	public interface CallServiceListener {

		public void onError(String result);

		public void onSuccess(String result);

	}

	@Override
	protected void onPostExecute(Boolean success) {

		// The flag comes from doInBackground: false for a missing entity or any exception.
		if (success) {
			if (mListener != null) {
				mListener.onSuccess(result);
			}
		} else {
			mListener.onError(result);
		}
        MapViewHolder.getInstance().asynList.remove(CallServiceGet.this);
	}

	@Override
	protected Boolean doInBackground(String... url) {
		Boolean success = true;

		try {
			HttpClient httpClient = HttpHelper.getHttpClient(0);
			// Only the first argument to execute is used as the address.
			HttpGet httpGet = new HttpGet(url[0]);
			HttpResponse httpResp = httpClient.execute(httpGet);

			HttpEntity httpEntity = httpResp.getEntity();

			if (httpEntity != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				httpEntity.writeTo(stream);
				httpEntity.consumeContent();
				byte[] responseByte = stream.toByteArray();
				stream.close();

				// The bytes are decoded with the platform default charset.
				result = new String(responseByte);
			} else {
				// With no entity, result keeps the empty value set in the constructor.
				success = false;
			}
		} catch (Exception e) {
			success = false;
			// The exception message becomes the text passed to onError.
			result = e.getMessage();
		}
		return success;
	}
	
}
