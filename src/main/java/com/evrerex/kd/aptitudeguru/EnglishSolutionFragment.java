/*
 * Shows the fragment_english_solution layout with no state or listeners. It inflates into the
 * container without attaching, which leaves attaching the view to the fragment manager.
 */
package com.evrerex.kd.aptitudeguru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Only inflates fragment_english_solution.
 */
public class EnglishSolutionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_english_solution, container, false);
    }

}
