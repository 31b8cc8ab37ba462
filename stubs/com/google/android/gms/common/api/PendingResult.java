// Stand-in for Google Play services' PendingResult: the local Places stand-in has its result at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // Calls back at once on the calling thread, unlike Play services, which delivers later on
        // the main thread.
        callback.onResult(result);
    }
}
