package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.util.Preconditions;

/**

A simple message box dialog with a positive button and optional negative and neutral buttons.

Button clicks are reported to the attached context if it implements ButtonListener.

 */

abstract public class MessageBoxDialogFragment extends DialogFragment
{
	/**
	 * Implemented by the hosting context to receive clicks; which is
	 * DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
	 */
	public interface ButtonListener
	{
		/**
		 * Called after button is pressed on the message box fragment instances
		 * @param sender who is clicked
		 * @param which which button is clicked (like -1 for positive button)
		 */
		void onButtonClicked(final MessageBoxDialogFragment sender, final int which);
	}

	/**
	 * May be null if the context doesn't implement ButtonListener.
	 */
	private ButtonListener listener;

	/**
	 * Dialog title.
	 */
	private String title;

	/**
	 * Dialog message (may be multi-line). The parameter may be null.
	 */
	private String message;

	/**
	 * Button texts. The negative and neutral buttons are shown only if their text is not empty.
	 */
	private String positiveText, negativeText, neutralText;

	/**
	 * @param positiveText text for positive button
	 * @param negativeText text of negative button
	 */
	public static Bundle buildArgs(final String title,
		final String message,
		final String positiveText,
		final String negativeText)
	{
		// A null neutral text means that no neutral button is shown.
		return buildArgsWithNeutral(title, message, positiveText, negativeText, null);
	}

	/**
	 * @param neutralText nullable text of neutral button
	 */
	@SuppressWarnings("WeakerAccess")
	public static Bundle buildArgsWithNeutral(final String title,
		final String message,
		final String positiveText,
		final String negativeText,
		final String neutralText)
	{
		final Bundle args = new Bundle();
		// These keys must match the ones read back in onCreate().
		args.putString("com.syrato.message_box.title", title);
		args.putString("com.syrato.message_box.message", message);
		args.putString("com.syrato.message_box.positive_button_text", positiveText);
		args.putString("com.syrato.message_box.negative_button_text", negativeText);
		args.putString("com.syrato.message_box.neutral_button_text", neutralText);
		return args;
	}

	/**
	 * Overrides may return a custom view, which replaces the message text; returning null shows
	 * the message as plain text.
	 */
	protected View createContentView(Bundle savedInstanceState, String message)
	{
		// by default message text should be displayed
		return null;
	}

	/**
	 * Dispatches the result of the dialog box to the listener.
	 * @param which which button is clicked (like -1 for positive button)
	 */
	@SuppressWarnings("WeakerAccess")
	protected void dispatchResult(final int which)
	{
		// Clicks are dropped when there is no listener.
		if(listener != null)
		{
			listener.onButtonClicked(this, which);
		}
	}

	@Override
	public void onAttach(final Context activity)
	{
		super.onAttach(activity);
		// A context that does not implement ButtonListener is allowed; its clicks are then
		// ignored.
		if(activity instanceof ButtonListener)
		{
			listener = (ButtonListener) activity;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Bundle args = requireArguments();
		title = args.getString("com.syrato.message_box.title");
		message = args.getString("com.syrato.message_box.message");
		positiveText = args.getString("com.syrato.message_box.positive_button_text");
		negativeText = args.getString("com.syrato.message_box.negative_button_text");
		neutralText = args.getString("com.syrato.message_box.neutral_button_text");
	}

	@Override
	public void onDetach()
	{
		// Cleared so the fragment keeps no reference to its context after onDetach().
		listener = null;

		super.onDetach();
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState)
	{
		final AlertDialog.Builder builder = DialogHelper.createBuilder(Preconditions.checkNotNull(getContext()));

		builder.setTitle(title);

		View view = createContentView(savedInstanceState, message);
		if(view != null)
		{
			builder.setView(view);
		} else
		{
			builder.setMessage(message);
		}

		// The positive button is always added. The others are added only when their text is
		// non-empty, so both null and "" hide them.
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				dispatchResult(which);
			}
		});
		if(!TextUtils.isEmpty(negativeText))
		{
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					dispatchResult(which);
				}
			});
		}
		if(!TextUtils.isEmpty(neutralText))
		{
			builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(final DialogInterface dialog, final int which)
				{
					dispatchResult(which);
				}
			});
		}
		return builder.create();
	}
}
