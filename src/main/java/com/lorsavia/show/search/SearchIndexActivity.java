/*
 * Lists posts matching a search key passed in through start, in a pull-to-refresh list. The first
 * page comes from getIndex; pulling down asks for newer posts using the adapter's first time, and
 * the list footer asks for older posts using its last time. The footer has three states: hidden
 * and collapsed when there is no more data, a tappable "load more" when more exists, and a
 * progress row while a request runs. hasLoadMore is true only in the tappable state and gates the
 * automatic load when the last item becomes visible. The footer must be inflated before initData
 * runs, because initData immediately resets it.
 */
package com.lorsavia.show.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.lorsavia.show.R;
import com.lorsavia.show.common.BaseIndexAdapter;
import com.lorsavia.show.common.LoadingProgress;
import com.lorsavia.show.common.SimpleTitleBarActivity;
import com.lorsavia.show.common.util.Util;
import com.lorsavia.show.index.detail.IndexDetailActivity;
import com.lorsavia.show.mode.Index;
import com.lorsavia.show.mode.Post;
import com.lorsavia.show.mode.api.SearchApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youxiachai.ajax.ICallback;

public class SearchIndexActivity extends SimpleTitleBarActivity {
    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    BaseIndexAdapter indexAdapter;
    private View footerLayout;

    /**
     * Intent extra key written by start and read back in onCreate.
     */
    public static String NAME = "name";

    private View footerContainer;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * True only while the footer is in its tappable "load more" state; checked by
     * onLastItemVisible.
     */
    private boolean hasLoadMore;
    private String searchKey;

    public static void start(Activity activity, String name) {
        Intent intent = new Intent(activity, SearchIndexActivity.class);
        intent.putExtra(NAME, name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands_id);
        // The key comes from the extra that start puts in; it is kept for the load-more and
        // refresh requests too.
        searchKey = getIntent().getExtras().getString(NAME);
        initView();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.brands_id_list_view);
        listView = pullToRefreshListView.getRefreshableView();
        indexAdapter = new BaseIndexAdapter(this);
        listView.setAdapter(indexAdapter);
        initListener();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Must come before initData, whose first step setNoMoreDataStatus dereferences the footer
        // fields set here.
        initLoadFooter(inflater);
        initData(searchKey);
    }

    public void initData(String searchKey) {
        // The footer starts hidden and is only offered again when the response reports more data.
        setNoMoreDataStatus();
        LoadingProgress.showLoading(this);
        SearchApi.getIndex(this, searchKey, new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                LoadingProgress.dismissLoading();
                int code = ajaxStatus.getCode();
                if (code == 200) {
                    if (result != null) {
                        // Only the value 1 shows the load-more footer here, while
                        // requestOldIndexList treats any value other than 0 as more.
                        if (result.has_more == 1) {
                            resetLoadingStatus();
                        }
                        // Replaces the adapter contents with the first page of results.
                        indexAdapter.setData(result.posts);
                    }
                } else {
                    Util.toast(SearchIndexActivity.this, getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                LoadingProgress.dismissLoading();
                Util.toast(SearchIndexActivity.this, getString(R.string.loading_fail));
            }
        });
    }

    private void initLoadFooter(LayoutInflater inflater) {
        footerLayout = inflater.inflate(R.layout.loadfooter, null);
        footerContainer = footerLayout.findViewById(R.id.loading_container);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.loading_progress);
        footerText = (TextView) footerLayout.findViewById(R.id.loading_text);
        // The footer is added once; later state changes only alter its visibility, height and
        // text.
        listView.addFooterView(footerLayout);
    }

    /**
     * Sets the container height from a dimension resource: load_more_height for visible states,
     * load_more_null for the hidden one.
     */
    private void setFooterParams(int resId) {
        ViewGroup.LayoutParams layoutParams = footerContainer.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(resId);
        footerContainer.setLayoutParams(layoutParams);
    }

    private void loadingMore() {
        footerText.setText(R.string.loading);
        footerProgress.setVisibility(View.VISIBLE);
        // Marked disabled while the request runs.
        footerLayout.setEnabled(false);
        setFooterParams(R.dimen.load_more_height);
        footerLayout.setVisibility(View.VISIBLE);
        requestOldIndexList();
        // Clearing the flag keeps further onLastItemVisible events from starting another request
        // until a callback puts the footer back into a ready or no-more state.
        hasLoadMore = false;
    }

    private void resetLoadingStatus() {
        footerText.setText(R.string.loading_more);
        footerText.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerLayout.setEnabled(true);
        // Replaces any earlier listener, so a tap always starts one loadingMore call.
        footerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingMore();
            }
        });
        setFooterParams(R.dimen.load_more_height);
        footerLayout.setVisibility(View.VISIBLE);
        hasLoadMore = true;
    }

    private void setNoMoreDataStatus() {
        footerText.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        footerLayout.setEnabled(false);
        setFooterParams(R.dimen.load_more_null);
        footerLayout.setVisibility(View.GONE);
        hasLoadMore = false;
    }

    private void initListener() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the list's own adapter, which includes any header and footer views wrapped
                // around indexAdapter, so position lines up with what was tapped.
                Post post = (Post) parent.getAdapter().getItem(position);
                IndexDetailActivity.start(SearchIndexActivity.this, post);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down fetches posts newer than the first one shown.
                requestNewIndexList();
            }

            // Left empty: older posts are loaded through the footer instead of a pull-up gesture.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasLoadMore) {
                    loadingMore();
                }
            }
        });
    }

    /**
     * 加载更多精选首页
     */
    private void requestOldIndexList() {

        // The adapter's last time acts as the cursor, so each page continues after the oldest post
        // currently listed.
        SearchApi.getLoadMoreIndex(this, searchKey, indexAdapter.getLastTime(),
                new ICallback<Index.Result>() {

                    @Override
                    public void onSuccess(Index.Result result, Enum<?> anEnum,
                                          AjaxStatus ajaxStatus) {
                        // Ends any refresh indicator on every response, whatever its status.
                        pullToRefreshListView.onRefreshComplete();
                        int code = ajaxStatus.getCode();
                        if (200 == code) {
                            if (result != null) {
                                indexAdapter.setDataLoadMore(result.posts);
                                // 0 means the end was reached and the footer hides; any other
                                // value returns it to the tappable state.
                                if (result.has_more == 0) {
                                    setNoMoreDataStatus();
                                } else {
                                    resetLoadingStatus();
                                }
                            } else {
                                // A null body or a failed status returns to the tappable state so
                                // the user can retry by tapping the footer.
                                resetLoadingStatus();
                            }
                        } else {
                            resetLoadingStatus();
                            Util.toast(SearchIndexActivity.this, getString(R.string.loading_fail));
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        pullToRefreshListView.onRefreshComplete();
                        resetLoadingStatus();
                        Util.toast(SearchIndexActivity.this, getString(R.string.loading_fail));
                    }
                }
        );
    }

    /**
     * 加载*新*更多精选首页
     */
    private void requestNewIndexList() {

        // The adapter's first time acts as the cursor for posts newer than the top of the list.
        SearchApi.getRefreshIndex(this, searchKey, indexAdapter.getFirstTime(),
                new ICallback<Index.Result>() {

                    @Override
                    public void onSuccess(Index.Result result, Enum<?> anEnum,
                                          AjaxStatus ajaxStatus) {
                        pullToRefreshListView.onRefreshComplete();
                        int code = ajaxStatus.getCode();
                        if (200 == code) {
                            if (result != null) {
                                // With has_more 0 the adapter gets the dedicated no-more-data
                                // setter; otherwise the list is replaced and the footer reopened.
                                // A non-200 status only ends the refresh, with no toast.
                                if (result.has_more == 0) {
                                    indexAdapter.setDataRefreshNoMoreData(result.posts);
                                } else {
                                    indexAdapter.setData(result.posts);
                                    resetLoadingStatus();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        pullToRefreshListView.onRefreshComplete();
                        // On failure the footer is offered again so older posts can still be
                        // requested.
                        resetLoadingStatus();
                        Util.toast(SearchIndexActivity.this, getString(R.string.loading_fail));
                    }
                }
        );
    }


}
