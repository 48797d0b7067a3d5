/*
 * Lists the posts for the id passed in the ID extra, titled with the NAME extra, and opens a
 * post's detail screen on tap. onCreate sets the title, then initView wires the adapter, listeners
 * and footer before initData makes the first request. A list footer acts as a "load more" control
 * whose state lives in hasLoadMore: resetLoadingStatus arms it, loadingMore disarms it while older
 * posts load, and setNoMoreDataStatus hides it. Pulling down requests newer posts keyed on the
 * adapter's first time. Reaching the last item, or tapping the armed footer, requests older posts
 * keyed on its last time.
 */
package com.lorsavia.show.brands;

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
import com.lorsavia.show.common.LoadingProgress;
import com.lorsavia.show.common.SimpleTitleBarActivity;
import com.lorsavia.show.common.util.Util;
import com.lorsavia.show.index.detail.IndexDetailActivity;
import com.lorsavia.show.mode.Post;
import com.lorsavia.show.mode.api.IndexApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youxiachai.ajax.ICallback;

public class AuthorActivity extends SimpleTitleBarActivity  {
    /**
     * Intent extra keys shared by start() and onCreate; ID carries the blog name and NAME the
     * author name.
     */
    public static String ID = "id";
    public static String NAME = "name";

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    BrandsIdAdapter indexAdapter;


    private View footerLayout;
    private View footerContainer;
    private ProgressBar footerProgress;
    private TextView footerText;
    private boolean hasLoadMore;
    private String indexId;

    public static void start(Activity activity, String blogName, String authorName){
        Intent intent = new Intent(activity, AuthorActivity.class);
        intent.putExtra(ID, blogName);
        intent.putExtra(NAME, authorName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands_id);
        // Assumes the intent carries extras, as start() always provides; the title is padded with
        // four trailing spaces.
        String title = getIntent().getExtras().getString(NAME);
        getSimpleTextTitleBar().setTitle(title + "    ");
        initView();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.brands_id_list_view);
        listView = pullToRefreshListView.getRefreshableView();
        indexAdapter = new BrandsIdAdapter(this);
        listView.setAdapter(indexAdapter);
        initListener();

        LayoutInflater mInflater = LayoutInflater.from(this);
        // The footer must exist before initData, because initData calls setNoMoreDataStatus, which
        // touches the footer fields.
        initLoadFooter(mInflater);

        // Kept in a field so the refresh and load-more requests reuse the same id.
        indexId = getIntent().getExtras().getString(ID);
        initData(indexId);
    }

    public void initData(String indexId) {
        // The footer starts hidden and is armed only if the server reports more data.
        setNoMoreDataStatus();
        LoadingProgress.showLoading(this);
        IndexApi.getRelateIndexByAuthorName(this, indexId, new ICallback<IndexApi.BrandsDetailList>() {

            @Override
            public void onSuccess(IndexApi.BrandsDetailList indexResult, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                LoadingProgress.dismissLoading();
                if (ajaxStatus.getCode() == 200 && indexResult != null) {
                    // Only exactly 1 arms the footer here; a has_more of 2 leaves it hidden,
                    // unlike requestOldIndexList, which re-arms on any nonzero value.
                    if(indexResult.has_more == 1){
                        resetLoadingStatus();
                    }
                    indexAdapter.setData(indexResult.posts);
                } else {
                    Util.toast(AuthorActivity.this, getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                LoadingProgress.dismissLoading();
                Util.toast(AuthorActivity.this, getString(R.string.loading_fail));
            }
        });
    }

    private void initLoadFooter(LayoutInflater mInflater) {
        footerLayout = mInflater.inflate(R.layout.loadfooter, null);
        footerContainer = footerLayout.findViewById(R.id.loading_container);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.loading_progress);
        footerText = (TextView) footerLayout.findViewById(R.id.loading_text);
        listView.addFooterView(footerLayout);
    }

    /**
     * The footer height comes from a dimension resource: load_more_height when visible,
     * load_more_null when hidden.
     */
    private void setFooterParams(int resId) {
        ViewGroup.LayoutParams lp = footerContainer.getLayoutParams();
        lp.height = getResources().getDimensionPixelOffset(resId);
        footerContainer.setLayoutParams(lp);
    }

    private void loadingMore() {
        footerText.setText(R.string.loading);
        footerProgress.setVisibility(View.VISIBLE);
        // The footer is disabled, so a click during the pending request does not start a second
        // one.
        footerLayout.setEnabled(false);
        setFooterParams(R.dimen.load_more_height);
        footerLayout.setVisibility(View.VISIBLE);
        requestOldIndexList();
        // Clearing the flag stops onLastItemVisible from issuing another request while this one is
        // pending; the callback later arms or hides the footer.
        hasLoadMore = false;
    }

    private void resetLoadingStatus() {
        footerText.setText(R.string.loading_more);
        footerText.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerLayout.setEnabled(true);
        // The listener is set again on each re-arm, and each tap goes through loadingMore.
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
                // Reads the item through the list's own adapter, which maps positions around
                // header and footer views, rather than through indexAdapter directly.
                Post post = (Post) parent.getAdapter().getItem(position);
                IndexDetailActivity.start(AuthorActivity.this, post);
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestNewIndexList();
            }

            // Left empty; older posts come through the footer and the last-item listener instead.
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
     * Uses the adapter's last time as the cursor for older posts. has_more of 0 hides the footer;
     * any other value re-arms it. A failed request re-arms the footer so the user can retry.
     */
    private void requestOldIndexList() {
        String dateBefore = indexAdapter.getLastTime();
        IndexApi.getLoadMoreBrandsById(this, indexId, dateBefore, new ICallback<IndexApi.BrandsDetailList>() {

            @Override
            public void onSuccess(IndexApi.BrandsDetailList indexResult, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                // Completes any running refresh indicator, even though this request did not start
                // from a pull.
                pullToRefreshListView.onRefreshComplete();
                if (200 == ajaxStatus.getCode() && indexResult != null) {
                    // New posts are appended before the footer state is decided from has_more.
                    indexAdapter.setDataLoadMore(indexResult.posts);
                    if (indexResult.has_more == 0) {
                        setNoMoreDataStatus();
                    } else {
                        resetLoadingStatus();
                    }
                } else {
                    resetLoadingStatus();
                    Util.toast(AuthorActivity.this, getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                resetLoadingStatus();
                Util.toast(AuthorActivity.this, getString(R.string.loading_fail));
            }
        });
    }

    private void requestNewIndexList() {
        // The newest loaded time is sent as the cursor for posts newer than what is shown.
        String dateBefore = indexAdapter.getFirstTime();
        IndexApi.getRefreshBrandsById(this, indexId, dateBefore, new ICallback<IndexApi.BrandsDetailList>() {

            @Override
            public void onSuccess(IndexApi.BrandsDetailList indexResult, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                pullToRefreshListView.onRefreshComplete();
                // A non-200 status or a null result only stops the indicator, with no toast and no
                // footer change.
                if (200 == ajaxStatus.getCode()) {
                    if (indexResult != null) {
                        // With has_more 0 the adapter's no-more-data setter is used and the footer
                        // is left as it was; any other value replaces the list through setData and
                        // arms the footer.
                        if (indexResult.has_more == 0) {
                            indexAdapter.setDataRefreshNoMoreData(indexResult.posts);
                        } else {
                            indexAdapter.setData(indexResult.posts);
                            resetLoadingStatus();
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String error) {
                // Completes the refresh so the pull indicator stops, and keeps an armed footer armed.
                pullToRefreshListView.onRefreshComplete();
                if (hasLoadMore) {
                    resetLoadingStatus();
                }
                Util.toast(AuthorActivity.this, getString(R.string.loading_fail));
            }
        });
    }

}
