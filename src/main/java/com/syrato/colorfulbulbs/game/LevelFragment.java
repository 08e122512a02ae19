/*
 * Shows a level's number on the screen inflated from level_fragment. The number is stored in the
 * arguments bundle built by createArguments, read in onCreate, and formatted into the level_number
 * string once the view exists.
 */
package com.syrato.colorfulbulbs.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.Preconditions;

import com.syrato.colorfulbulbs.R;

public class LevelFragment extends Fragment {
	private int levelNumber;

	public static Bundle createArguments(final int levelNumber) {
		final Bundle arguments = new Bundle();
		arguments.putInt("level_number", levelNumber);
		return arguments;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final View levelNumberView = view.findViewById(R.id.level_number);
		Preconditions.checkNotNull(levelNumberView);
		((TextView)levelNumberView).setText(getString(R.string.level_number, levelNumber));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireArguments throws if the fragment was created without arguments; a missing key
		// reads as 0.
		levelNumber = requireArguments().getInt("level_number");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.level_fragment, container, false);
	}
}
