package com.fenlanix.hiyo.network;

public interface AsyncTaskCompleteListener {
    /**
     * str is the response body; i echoes the service code the caller passed in.
     */
    void onTaskCompleted(String str, int i);
}
