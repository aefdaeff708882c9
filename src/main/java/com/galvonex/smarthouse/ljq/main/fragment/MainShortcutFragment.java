/*
 * An empty Fragment subclass that adds no views, state or behaviour of its own.
 */
package com.galvonex.smarthouse.ljq.main.fragment;

import android.support.v4.app.Fragment;

public class MainShortcutFragment extends Fragment {
}
