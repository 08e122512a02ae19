/*
 * Builds the store, website and share Uris from a package name or address, and opens a Uri with
 * ACTION_VIEW.
 */
package c.b.l;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LinkUtils {

    /**
     * Opens the address in whatever app views it; without such an app nothing happens.
     */
    public static void openUri(Context context, Uri uri) {
        try {
            // A device with no app for the Uri makes startActivity throw, which is swallowed here.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static Uri getStoreUri(String packageName) {
        // The market scheme is opened by an installed store app; getShareUri gives the https page
        // for the same id.
        return Uri.parse("market://details?id=" + packageName);
    }

    public static Uri getWebsiteUri(String address) {
        return Uri.parse(address);
    }

    public static Uri getShareUri(String packageName) {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }
}
