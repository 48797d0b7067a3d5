// Stand-in for com.mpaas.mas.adapter.api.BaseFragment (mPaaS): a plain androidx Fragment.
package com.mpaas.mas.adapter.api;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
