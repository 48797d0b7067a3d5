/*
 * Shows a search box over a grid of suggested tags fetched from the server, and opens
 * SearchIndexActivity with either the typed query or a tapped tag. Tags are requested once the
 * host activity exists (onActivityCreated calls initData), and are handed to the adapter 300 ms
 * after a successful response, together with dismissing the loading indicator. The edit text is
 * left-aligned while focused and centered otherwise, and onResume clears its focus so returning to
 * the screen re-centers it.
 */
package com.lorsavia.show.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.lorsavia.show.R;
import com.lorsavia.show.common.LoadingProgress;
import com.lorsavia.show.common.app.BaseFragment;
import com.lorsavia.show.common.util.Util;
import com.lorsavia.show.common.widget.VolatileGapGrid;
import com.lorsavia.show.mode.api.SearchApi;
import com.youxiachai.ajax.ICallback;

import java.util.ArrayList;

public class SearchFragment extends BaseFragment {

    private View rootView;
    private View searchBtn;
    private EditText searchEt;
    TagAdapter adapter;
    VolatileGapGrid volatileGapGrid;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, null);
        // The adapter is created here, before onActivityCreated starts the tag request, so the
        // response callback always finds a non-null adapter.
        adapter = new TagAdapter();
        searchBtn = rootView.findViewById(R.id.search_iv);
        searchBtn.setOnClickListener(onClickListener);
        volatileGapGrid = (VolatileGapGrid) rootView.findViewById(R.id.tag_grid);
        volatileGapGrid.setAdapter(adapter);
        searchEt = (EditText) rootView.findViewById(R.id.search_edit);
        // Gravity follows focus: typing aligns left, and an idle box shows its hint or text
        // centered.
        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEt.setGravity(Gravity.LEFT);
                } else {
                    searchEt.setGravity(Gravity.CENTER);
                }
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing focus triggers the focus listener above, which restores centered gravity.
        searchEt.clearFocus();
    }

    /**
     * Initialised at construction, before onCreateView, so the button receives a non-null
     * listener.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doSearch();
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Trimming first means a query of only spaces, such as "   ", becomes empty and no screen is
     * opened; isAdded guards against getActivity returning null once detached.
     */
    private void doSearch() {
        String key = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (isAdded()) {
            SearchIndexActivity.start(getActivity(), key);
        }
    }

    private void initData() {
        SearchApi.getTag(getActivity(), new ICallback<SearchApi.Tag>() {
            @Override
            public void onSuccess(final SearchApi.Tag tag, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                // Only HTTP 200 counts as success; any other code shows the failure toast.
                int code = ajaxStatus.getCode();
                if (code == 200) {
                    if (tag != null) {
                        // new Handler() binds to the Looper of the thread running this callback;
                        // after 300 ms it applies the tags and dismisses the loading indicator. A
                        // null tag body with status 200 does neither.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If tag.tags is null, setData keeps the current list, but the
                                // indicator is still dismissed.
                                adapter.setData(tag.tags);
                                LoadingProgress.dismissLoading();

                            }
                        }, 300);
                    }
                } else if (isAdded()) {
                    // getString needs the fragment attached to its activity, hence the isAdded
                    // check in this branch and in onError.
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (isAdded()) {
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }
        });
    }


    /**
     * Backs the tag grid with a plain list of strings; item ids are simply positions.
     */
    private class TagAdapter extends VolatileGapGrid.Adapter<TagViewHolder> {
        ArrayList<String> data = new ArrayList<>();

        /**
         * Swaps in the caller's list itself rather than a copy; a null list leaves the previous
         * data showing.
         */
        public void setData(ArrayList<String> dataList) {
            if (dataList != null) {
                data = dataList;
                notifyDataSetChanged();
            }
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(viewGroup.getContext(), R.layout.item_search_tag, null);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            String tagStr = getItem(position);
            // A fresh listener is set on every bind so a recycled holder always opens the tag now
            // bound at its position.
            holder.itemView.setOnClickListener(tagOnclickListener(tagStr));
            if (tagStr != null) {
                holder.tagTv.setText(tagStr);
            } else {
                // A null entry shows as blank text instead of keeping the recycled holder's
                // previous tag.
                holder.tagTv.setText("");
            }
        }

        private View.OnClickListener tagOnclickListener(final String tagStr) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdded()) {
                        SearchIndexActivity.start(getActivity(), tagStr);
                    }
                }
            };
        }

        @Override

        public int getCount() {
            return data.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class TagViewHolder extends VolatileGapGrid.ViewHolder {
        TextView tagTv;

        /**
         * Looks up tag_tv once per holder so binding only sets text.
         */
        public TagViewHolder(View itemView) {
            super(itemView);
            tagTv = (TextView) itemView.findViewById(R.id.tag_tv);
        }
    }
}
