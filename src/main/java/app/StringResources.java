/*
 * Exposes the permission rationale dialog's title and button string ids as constants for library
 * code.
 */
package app;

import com.syrato.colorfulbulbs.R;

/**
 * Texts of the app's library dialogs.
 */

public class StringResources
{
	public static final int permissionRationaleTitle = R.string.permission_rationale_title;

	public static final int permissionRationaleButton = R.string.permission_rationale_button;
}
