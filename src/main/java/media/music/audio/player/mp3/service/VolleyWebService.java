package media.music.audio.player.mp3.service;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import media.music.audio.player.mp3.MainApplication;

/**
 * Sends string requests through the application's Volley queue and reports the outcome to a
 * VolleyOnResponseListener.
 */
public class VolleyWebService {

	public VolleyWebService() {
	}

	/**
	 * Sends params, which may be null, as the form parameters of the request. The listener gets
	 * the response body on success, or the error message on failure.
	 */
	public void postWebService(int method, String url, final Map<String, String> params,
			Context context, final VolleyOnResponseListener listener) {
		StringRequest request = new StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onFailure(error.getMessage());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		MainApplication.getInstance().getRequestQueue().add(request);
	}
}
