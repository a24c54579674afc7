package com.evrerex.kd.aptitudeguru;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Only inflates fragment_english_solution; the inflated view is kept in a public field for other
 * classes.
 */
public class EnglishSolutionFragment extends Fragment {
    public View myView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_english_solution, container, false);
        return myView;
    }

}
