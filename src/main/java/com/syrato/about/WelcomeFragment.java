/*
 * Shows the logo whose resource id createArguments stores. On continue it writes welcome_seen
 * through AboutHelper, then tells the host to show home. The host activity must implement
 * AboutHost.Listener, because onAttach casts the context to it.
 */
package com.syrato.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.syrato.colorfulbulbs.R;

/**
 * The first-launch screen: the logo and a continue button, which marks the welcome as seen.
 */
public class WelcomeFragment extends Fragment {

    private AboutHost.Listener listener;

    public static Bundle createArguments(int logoResId) {
        Bundle arguments = new Bundle();
        arguments.putInt("logo", logoResId);
        return arguments;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity without AboutHost.Listener fails here with ClassCastException.
        listener = (AboutHost.Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ImageView) view.findViewById(R.id.welcome_logo)).setImageResource(requireArguments().getInt("logo"));
        view.findViewById(R.id.welcome_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After onDetach the listener is null, and the click is ignored without marking
                // the welcome as seen.
                if (listener != null) {
                    AboutHelper.setWelcomeSeen(v.getContext());
                    listener.onShowHome();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
