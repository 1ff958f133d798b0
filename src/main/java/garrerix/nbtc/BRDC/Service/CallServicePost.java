/*
 * Sends the string given to the constructor as a POST body and reads back a JSON object whose
 * "MESSAGE" array and "SUCCESS" flag choose the callback. The constructor adds the task to
 * MapViewHolder's asynList, and onPostExecute removes it after notifying the listener. Network and
 * parsing failures put their message into error, while a server answer with SUCCESS false reaches
 * onError with error still unset by this call.
 */
package garrerix.nbtc.BRDC.Service;

import android.content.Context;
import android.os.AsyncTask;

import garrerix.nbtc.BRDC.MapViewHolder;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class CallServicePost extends AsyncTask<String, Void, Boolean> {
	private CallServicePostListener mListener = null;
	/**
	 * Filled only when the response has a body that parses as JSON with a "MESSAGE" array.
	 */
	JSONArray result;
	/**
	 * Written only in the catch block, so a server-side failure reports this initial value.
	 */
	String error = "";
	private Context mContext = null;
	/**
	 * Request body, sent as UTF-8.
	 */
	String str = "";

	public CallServicePost(CallServicePostListener callServicePostListener,
			Context context, String str) {
		mListener = callServicePostListener;
		this.str = str;
		this.mContext = context;
        MapViewHolder.getInstance().asynList.add(CallServicePost.this);
	}

	public interface CallServicePostListener {
		public void onError(String result);

		public void onSuccess(JSONArray result);

	}

	@Override
	protected Boolean doInBackground(String... url) {
		Boolean success = true;

		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpParams httpParameters = httpclient.getParams();
			// Both the connect and read timeouts are 4000 ms, so a stalled server fails within
			// seconds and lands in the catch block.
			int timeoutConnection = 4000;
			HttpConnectionParams
					.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 4000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// Only the first argument to execute is used as the address.
			String postURL = url[0];
			HttpPost postRequest = new HttpPost(postURL);
			StringEntity se = new StringEntity(str, "utf-8");
			se.setContentType("plain/text");
			postRequest.setEntity(se);
			HttpResponse postResponse = httpclient.execute(postRequest);
			HttpEntity httpEntity = postResponse.getEntity();

				// With no entity, success stays true and result stays null, so onSuccess receives
				// null.
				if (httpEntity != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					httpEntity.writeTo(stream);
					httpEntity.consumeContent();
					byte[] responseByte = stream.toByteArray();
					stream.close();
					String resultString = new String(responseByte);
					JSONObject json = new JSONObject(resultString);
					// A missing key or a non-array "MESSAGE" throws here and is reported as a
					// failure.
					result = json.getJSONArray("MESSAGE");
					// The server's own flag overrides the default of true, so a reply with
					// "SUCCESS": false goes to onError.
					success = json.getBoolean("SUCCESS");
				}

		} catch (Exception e) {
			success = false;
			error = e.getMessage();
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean success) {
		if (success) {
			mListener.onSuccess(result);
		} else {
			mListener.onError(error);
		}
        MapViewHolder.getInstance().asynList.remove(CallServicePost.this);
	}
}
