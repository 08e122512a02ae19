/*
 * Fragment that only inflates the progress layout, without attaching it to the container, and has
 * no logic or state of its own.
 */
package com.syrato.colorfulbulbs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrato.colorfulbulbs.R;

public class ProgressFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.progress_fragment, container, false);
  }
}
