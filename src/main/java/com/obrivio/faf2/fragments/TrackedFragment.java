package com.obrivio.faf2.fragments;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's screens, all support fragments hosted by FAF_MainActivity.
 */
public class TrackedFragment extends Fragment {
}
