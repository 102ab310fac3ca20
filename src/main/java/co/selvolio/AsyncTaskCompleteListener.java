package co.selvolio;

/**
 * Receives the reply of a request made with OkhttpRequester or HttpRequesterNew, on the UI thread.
 */
public interface AsyncTaskCompleteListener {
    void onTaskCompleted(String response, int requestCode);

    void onTimeOut();
}
