/*
 * Shows the main menu and forwards each button click, by view id, to the hosting activity, which
 * must implement MenuListener because onAttach casts the context to it. The resume button appears
 * only when the arguments from createArguments mark a game as resumable. The sign-in or sign-out
 * container is chosen by asking the listener, and refreshButtons lets the host reapply both
 * choices later, but only while the view exists.
 */
package com.syrato.colorfulbulbs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrato.colorfulbulbs.R;

import app.util.Preconditions;

public class MenuFragment extends Fragment {

  private MenuListener listener;
  private boolean resumable;

  /**
   * onCreate reads this flag back through requireArguments, so the fragment must be created with
   * these arguments.
   */
  public static Bundle createArguments(boolean gameResumable) {
    Bundle arguments = new Bundle();
    arguments.putBoolean("game_resumable", gameResumable);
    return arguments;
  }

  public interface MenuListener {

    void onMenuItemClicked(int viewId);

    boolean isSignedOut();

  }

  private void updateButtons(View view) {
    // checkNotNull requires the layout to contain every referenced id. Exactly one of the two sign
    // containers is visible at a time.
    Preconditions.checkNotNull(view.findViewById(R.id.action_resume_game)).setVisibility(resumable ? View.VISIBLE : View.GONE);

    Preconditions.checkNotNull(view.findViewById(R.id.sign_in_container)).setVisibility(listener.isSignedOut() ? View.VISIBLE : View.GONE);
    Preconditions.checkNotNull(view.findViewById(R.id.sign_out_container)).setVisibility(listener.isSignedOut() ? View.GONE : View.VISIBLE);
  }

  public void refreshButtons() {
    View view = getView();
    if (view != null) {
      updateButtons(view);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // One shared handler passes the clicked view's id, so the host tells buttons apart by id; the
    // null check drops clicks after onDetach.
    View.OnClickListener onClickListener = new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onMenuItemClicked(view.getId());
        }
      }
    };

    Preconditions.checkNotNull(view.findViewById(R.id.action_resume_game)).setOnClickListener(onClickListener);
    Preconditions.checkNotNull(view.findViewById(R.id.action_new_game)).setOnClickListener(onClickListener);
    Preconditions.checkNotNull(view.findViewById(R.id.action_tutorial)).setOnClickListener(onClickListener);
    Preconditions.checkNotNull(view.findViewById(R.id.action_high_scores)).setOnClickListener(onClickListener);
    Preconditions.checkNotNull(view.findViewById(R.id.action_achievements)).setOnClickListener(onClickListener);
    Preconditions.checkNotNull(view.findViewById(R.id.action_sign_in)).setOnClickListener(onClickListener);
    Preconditions.checkNotNull(view.findViewById(R.id.action_sign_out)).setOnClickListener(onClickListener);
    Preconditions.checkNotNull(view.findViewById(R.id.action_about)).setOnClickListener(onClickListener);

    updateButtons(view);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The cast fails at attach time with ClassCastException if the host does not implement
    // MenuListener.
    listener = (MenuListener) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle arguments = requireArguments();

    // Missing flag reads as false, hiding the resume button.
    resumable = arguments.getBoolean("game_resumable");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.navigation_fragment, container, false);
  }

  @Override
  public void onDetach() {
    listener = null;
    super.onDetach();
  }

}
