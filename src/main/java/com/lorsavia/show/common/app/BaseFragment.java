/*
 * An empty support-library Fragment subclass that adds no behaviour of its own.
 */
package com.lorsavia.show.common.app;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
