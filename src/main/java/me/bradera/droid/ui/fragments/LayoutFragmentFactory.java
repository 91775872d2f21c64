/*
 * Builds slide fragments that inflate a layout chosen by resource ID. The ID, colour and title
 * pass through the arguments, so the fragment can be recreated from them.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Makes help slides: a fragment that shows the given layout.
 */
public class LayoutFragmentFactory {

    /**
     * A slide of the layout; a background colour and a title string are set when not 0.
     */
    public static Fragment newInstance(int layoutRes, int backgroundColor, int titleRes) {
        LayoutFragment fragment = new LayoutFragment();
        Bundle args = new Bundle();
        args.putInt("layout", layoutRes);
        args.putInt("background", backgroundColor);
        args.putInt("title", titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    public static class LayoutFragment extends Fragment {
        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(getArguments().getInt("layout"), container, false);
            // 0 means no colour, so a colour whose int value is 0 can't be set this way.
            if (getArguments().getInt("background") != 0) {
                view.setBackgroundColor(getArguments().getInt("background"));
            }
            if (getArguments().getInt("title") != 0) {
                // The title isn't drawn on screen; it becomes the view's content description,
                // which accessibility services read.
                view.setContentDescription(getString(getArguments().getInt("title")));
            }
            return view;
        }
    }
}
