/*
 * Sends one multipart request per construction: the "url" entry is taken out of the caller's map
 * and every remaining entry goes to MultiPartRequest. Success passes the response and the stored
 * service code to the listener. Failure removes the shared dialog and shows the error text in a
 * toast through the stored Context.
 */
package com.fenlanix.hiyo.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.util.Utils;

import java.util.Map;

public class MultiPartRequester {
    private Context activity;
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    private int service_code;

    public MultiPartRequester(Context activity, Map<String, String> params, int service_code, AsyncTaskCompleteListener asyncTaskCompleteListener) {
        this.activity = activity;
        this.service_code = service_code;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        String urlValue = params.get("url");
        // The removal changes the caller's map; a missing url entry passes a null URL on.
        params.remove("url");
        multipart_volley_requester(urlValue, params);
    }

    private void multipart_volley_requester(String url, final Map<String, String> params) {
        MultiPartRequest request = new MultiPartRequest(url, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.removeDialog();
                Log.d("StreamTunesError", error.toString());
                Utils.showToast(MultiPartRequester.this.activity, error.toString());
            }
        }, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.appLog("StreamTunes", "MultipartRequesterResponse" + response);
                // There is no null check here, unlike HttpRequester's listeners.
                MultiPartRequester.this.asyncTaskCompleteListener.onTaskCompleted(response, MultiPartRequester.this.service_code);
            }
        }, params);
        // Same Utils timeout, retry and backoff as HttpRequester's form requests.
        request.setRetryPolicy(new DefaultRetryPolicy(Utils.TIMEOUT, Utils.MAX_RETRY, Utils.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(request);
    }
}
