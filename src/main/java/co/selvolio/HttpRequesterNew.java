package co.selvolio;

import android.app.Activity;

import java.util.HashMap;

/**
 * An OkhttpRequester for the account's calls: the signed-in id_user goes with the map.
 */
public class HttpRequesterNew extends OkhttpRequester {

    public HttpRequesterNew(Activity activity, HashMap<String, String> map, int code, AsyncTaskCompleteListener listener) {
        super(activity, withUser(activity, map), code, listener);
    }

    private static HashMap<String, String> withUser(Activity activity, HashMap<String, String> map) {
        map.put("id_user", GueUtils.id_user(activity));
        return map;
    }
}
