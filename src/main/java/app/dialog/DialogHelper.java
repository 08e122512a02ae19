package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Creates AlertDialog builders that use the configured theme, if one is set.
 */

public class DialogHelper
{
	/**
	 * Package-private and shared by every dialog; null selects the context's default dialog theme.
	 */
	static Integer themeResId;

	/**
     * Creates builder of AlertDialog.
     * Always use createBuilder method instead of creating dialog box manually.
     * @return builder using the configured theme, or the default theme if none is set
     */
    public static AlertDialog.Builder createBuilder(final Context context)
    {
        // Each builder picks up whatever theme is set at the time of the call.
        return (themeResId != null) ? new AlertDialog.Builder(context, themeResId) : new AlertDialog.Builder(context);
    }
}
