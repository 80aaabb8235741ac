/*
 * Sends one Volley request per construction: each constructor takes the "url" entry out of the
 * caller's map, picks an HTTP method from an integer code and queues the request at once on the
 * App-wide queue. The remaining map entries become form fields for non-GET requests; GET requests
 * send none of them. A non-null response reaches the listener along with the service code given to
 * the constructor, so one listener can tell several requests apart. Failures only log and remove
 * the shared dialog (the plain form variant also shows toasts); the listener is never called on
 * failure.
 */
package com.fenlanix.hiyo.network;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fenlanix.hiyo.App;
import com.fenlanix.hiyo.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    private int servicecode;

    /**
     * Code 0 selects GET and any other value POST, so 2 or 3 still send a POST through this
     * constructor.
     */
    public HttpRequester(int requestMethodCode, Map<String, String> httpRequestMap, int servicecode, AsyncTaskCompleteListener asyncTaskCompleteListener) {
        int requestMethod;
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.servicecode = servicecode;
        if (requestMethodCode == 0) {
            requestMethod = Method.GET;
        } else {
            requestMethod = Method.POST;
        }
        // A map without a url entry passes a null URL on to Volley.
        String URL = httpRequestMap.get("url");
        // Removing url changes the caller's map, so a map reused for a second request needs the
        // entry put back; it also keeps the URL out of the form fields.
        httpRequestMap.remove("url");
        if (requestMethod == Method.POST) {
            volley_requester(requestMethod, URL, httpRequestMap);
        } else {
            // GET goes through a JSON request that sends no form fields, so anything left in the
            // map is ignored.
            volley_requester(URL);
        }
    }

    /**
     * Maps code 1 to POST, 2 to PUT and 3 to DELETE; 0 and any other value stay GET. Every non-GET
     * method sends the map as form fields with the given headers, while GET sends only the
     * headers.
     */
    public HttpRequester(int requestMethodCode, Map<String, String> httpRequestMap, int servicecode, AsyncTaskCompleteListener asyncTaskCompleteListener, Map<String, String> headerMap) {
        this.asyncTaskCompleteListener = asyncTaskCompleteListener;
        this.servicecode = servicecode;
        int requestMethod = Method.GET;
        switch (requestMethodCode) {
            case 1:
                requestMethod = Method.POST;
                break;
            case 2:
                requestMethod = Method.PUT;
                break;
            case 3:
                requestMethod = Method.DELETE;
                break;
        }
        String URL = httpRequestMap.get("url");
        httpRequestMap.remove("url");
        switch (requestMethod) {
            case Method.POST:
            case Method.PUT:
            case Method.DELETE:
                volley_requesterHeader(requestMethod, URL, httpRequestMap, headerMap);
                return;
            default:
                volley_requesterHeader(URL, headerMap);
                return;
        }
    }

    /**
     * Form request with custom headers. Only a non-null response reaches the listener. Every error
     * dismisses the dialog.
     */
    private void volley_requesterHeader(int request_type, String URL, final Map<String, String> request, final Map<String, String> headers) {
        Utils.appLog("StreamNowURL", "Url in http " + URL);
        StringRequest stringRequest = new StringRequest(request_type, URL, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Utils.appLog("HttpRequester Response", response);
                    HttpRequester.this.asyncTaskCompleteListener.onTaskCompleted(response, HttpRequester.this.servicecode);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.appLog("HttpRequester Error", error.toString());
                Utils.removeDialog();
                // A missing connection only adds a debug log here; unlike the variant without
                // headers, no toast is shown.
                if (error instanceof NoConnectionError) {
                    Log.d("Error", "volley requester 1" + error.toString());
                }
            }
        }) {
            // The caller's map, with url already removed, becomes the form body.
            @Override
            protected Map<String, String> getParams() {
                Utils.appLog("HttpRequester", " GetParams");
                return request;
            }

            @Override
            public Map<String, String> getHeaders() {
                if (headers != null) {
                    return headers;
                }
                return null;
            }

            @Override
            public String getBodyContentType() {
                // Matches the URL-encoded form Volley builds from the map returned by getParams.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // Timeout, retry count and backoff come from Utils and are shared by both form requests;
        // the JSON GET requests set no policy and keep Volley's default.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Utils.TIMEOUT, Utils.MAX_RETRY, Utils.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Form request without custom headers. Every error shows a generic toast, and a
     * NoConnectionError adds a second toast about connectivity.
     */
    private void volley_requester(int request_type, String URL, final Map<String, String> request) {
        Utils.appLog("StreamTunes", "Url in http " + URL);
        StringRequest stringRequest = new StringRequest(request_type, URL, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Utils.appLog("HttpRequester Response", response);
                    HttpRequester.this.asyncTaskCompleteListener.onTaskCompleted(response, HttpRequester.this.servicecode);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.appLog("HttpRequester Error", error.toString());
                Utils.showToast(App.getInstance(), "Something went wrong.. Please try again later.");
                Utils.removeDialog();
                if (error instanceof NoConnectionError) {
                    Log.d("Error", "volley requester 1" + error.toString());
                    Utils.showToast(App.getInstance(), "No Internet.. Please connect to your internet.");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Utils.appLog("HttpRequester", " GetParams");
                return request;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Utils.TIMEOUT, Utils.MAX_RETRY, Utils.DEFAULT_BACKOFF_MULT));
        App.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The response must parse as a JSON object, and it is turned back into a string before
     * reaching the listener, so the listener sees re-serialized JSON rather than the raw body. A
     * body that does not parse goes to the error listener instead.
     */
    private void volley_requesterHeader(String URL, final Map<String, String> headers) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, URL, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The listener runs before the log line, so a listener that throws skips the
                    // log.
                    HttpRequester.this.asyncTaskCompleteListener.onTaskCompleted(response.toString(), HttpRequester.this.servicecode);
                    Log.d("StreamNowResponse", "volley requester response " + response.toString());
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.removeDialog();
                Log.d("StreamNow", "volley requester 2" + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        App.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * GET without headers; an empty JSON object is passed as the request-body argument.
     */
    private void volley_requester(String URL) {
        JSONObject object = null;
        try {
            object = new JSONObject("{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        App.getInstance().addToRequestQueue(new JsonObjectRequest(Method.GET, URL, object, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    HttpRequester.this.asyncTaskCompleteListener.onTaskCompleted(response.toString(), HttpRequester.this.servicecode);
                    Log.d("StreamNowResponse", "volley requester response " + response.toString());
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("StreamNow", "volley requester 2" + error.toString());
                Utils.removeDialog();
            }
        }));
    }
}
