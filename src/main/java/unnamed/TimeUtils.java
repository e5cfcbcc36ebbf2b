package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.soldevan.callforwarding.App;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Small helpers: session ids, device model, key/value maps, the clock in seconds, provider notes
 * looked up by key and the store's rating page.
 */
public final class TimeUtils {

    public static int generateSessionId() {
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    public static String getModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Pairs of key and value, e.g. ("id", "forward") gives {id=forward}.
     */
    public static Map<String, String> toMap(String... pairs) {
        return toPropertyMap((Object[]) pairs);
    }

    public static Map<String, String> toPropertyMap(Object... pairs) {
        if (pairs.length % 2 != 0) {
            throw new IllegalArgumentException("Odd number of key/value arguments");
        }
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
        }
        return map;
    }

    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * The id of the string resource named by key in the given R.string class.
     */
    public static int getProviderNoteResId(String key, Class<?> strings) throws ReflectiveOperationException {
        return strings.getField(key).getInt(null);
    }

    public static Spanned fromHtml(String key, Class<?> strings) throws ReflectiveOperationException {
        return Html.fromHtml(App.getInstance().getString(getProviderNoteResId(key, strings)));
    }

    public static void openRating(App app) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
