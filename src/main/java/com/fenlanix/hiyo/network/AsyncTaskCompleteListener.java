package com.fenlanix.hiyo.network;

public interface AsyncTaskCompleteListener {
    /**
     * response is the response body; serviceCode echoes the service code the caller passed in.
     */
    void onTaskCompleted(String response, int serviceCode);
}
