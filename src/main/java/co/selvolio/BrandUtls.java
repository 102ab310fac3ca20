package co.selvolio;

import android.content.Context;

import org.json.JSONObject;

/**
 * The shop's branding, stored with the settings under "branding": texts that replace the layout's,
 * and the review config.
 */
public class BrandUtls {

    private static JSONObject getBranding(Context context) {
        try {
            return new JSONObject(GueUtils.settings(context).getString("branding", "none"));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTeksnIcon(Context context, String key) {
        JSONObject branding = getBranding(context);
        return branding != null && branding.has(key) ? branding.optString(key) : null;
    }

    public static JSONObject getUlasan(Context context, String key) {
        JSONObject branding = getBranding(context);
        return branding != null ? branding.optJSONObject(key) : null;
    }
}
