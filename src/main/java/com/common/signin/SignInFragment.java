/*
 * Shows a sign-in prompt built from its argument Bundle and forwards its three buttons to the host
 * activity. createArguments writes the icon, text and button keys that onViewCreated reads back,
 * and null texts fall back to default strings. One click handler serves all three buttons and
 * picks the callback by view id. Clicks after onDetach are dropped.
 */
package com.common.signin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrato.colorfulbulbs.R;

/**
 * Asks the player to sign in: an icon, a line of text, a sign-in button, skip and close.
 */
public class SignInFragment extends Fragment {

    public interface Listener {
        void startSignIn();

        void onSignInSkipped();

        void onSignInDismissed();
    }

    private Listener listener;

    /**
     * A null text or button text takes the screen's default.
     */
    public static Bundle createArguments(int iconResId, String text, String buttonText) {
        Bundle arguments = new Bundle();
        arguments.putInt("icon", iconResId);
        arguments.putString("text", text);
        arguments.putString("button_text", buttonText);
        return arguments;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement Listener fails here with ClassCastException, at
        // attach time and not at the first click.
        listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_in_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws IllegalStateException for a fragment created without a Bundle
        // such as createArguments makes; a Bundle without "icon" gives resource 0.
        Bundle arguments = requireArguments();
        String text = arguments.getString("text");
        String buttonText = arguments.getString("button_text");

        ((ImageView) view.findViewById(R.id.sign_in_icon)).setImageResource(arguments.getInt("icon"));
        ((TextView) view.findViewById(R.id.sign_in_text)).setText(text != null ? text : getString(R.string.sign_in_text));
        Button signInButton = view.findViewById(R.id.sign_in_button);
        signInButton.setText(buttonText != null ? buttonText : getString(R.string.action_sign_in));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null after onDetach, so a late click from a view outliving the
                // attachment does nothing.
                if (listener == null) {
                    return;
                }
                if (v.getId() == R.id.sign_in_button) {
                    listener.startSignIn();
                } else if (v.getId() == R.id.sign_in_skip) {
                    listener.onSignInSkipped();
                } else {
                    // Only the close button reaches this branch, being the third view given this
                    // handler.
                    listener.onSignInDismissed();
                }
            }
        };
        signInButton.setOnClickListener(onClickListener);
        view.findViewById(R.id.sign_in_skip).setOnClickListener(onClickListener);
        view.findViewById(R.id.sign_in_close).setOnClickListener(onClickListener);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
