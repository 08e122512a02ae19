/*
 * Shows a permission rationale dialog whose title and button text come from StringResources, and
 * whose message, permission list and request code come from its arguments. onAttach binds the
 * hosting context as the requester, and onCreate reads the arguments. The positive button hands
 * the stored permissions and code back to the requester until onDetach clears it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.StringResources;
import app.util.Preconditions;

@SuppressWarnings("WeakerAccess")
public class PermissionRationaleDialogFragment extends DialogFragment
{
	public interface PermissionRequester
	{
		/**
		 * Requests the given permissions.
		 * @param permissions permissions array
		 * @param requestCode request code of the operation
		 */
		void requestPermissions(final String[] permissions, final int requestCode);
	}

	/**
	 * May be null; it is cleared in onDetach()
	 */
	private PermissionRequester requester;

	private String[] requestedPermissions;

	private String rationaleMessage;

	private int requestCode;



	@Override
	public void onAttach(final Context activity)
	{
		super.onAttach(activity);

		// The cast throws ClassCastException when the context does not implement
		// PermissionRequester, so only such contexts can host this fragment.
		requester = (PermissionRequester) activity;
	}



	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final Bundle args = requireArguments();

		// This is null if the key is absent, and it is passed to the requester as is.
		requestedPermissions =
			args.getStringArray("com.syrato.permission_rationale_dialog.requested_permissions");

		rationaleMessage = args.getString("com.syrato.permission_rationale_dialog" +
			".rationale_message");

		// Bundle.getInt yields 0 when the key is missing.
		requestCode = args.getInt("com.syrato.permission_rationale_dialog.request_code");
	}



	@Override
	public void onDetach()
	{
		requester = null;

		super.onDetach();
	}



	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final AlertDialog.Builder builder = DialogHelper.createBuilder(Preconditions.checkNotNull(getContext()));
		builder.setTitle(StringResources.permissionRationaleTitle);
		builder.setMessage(rationaleMessage);
		builder.setPositiveButton(StringResources.permissionRationaleButton, new DialogInterface.OnClickListener()
		{
			@SuppressWarnings("Unused")
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				// After onDetach() clears the requester, a click requests nothing.
				if(requester != null)
				{
					requester.requestPermissions(requestedPermissions, requestCode);
				}
			}
		});

		return builder.create();
	}
}
