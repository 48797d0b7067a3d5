/*
 * Shows the posts of one brand in a pull-to-refresh list. The brand's id and name arrive as intent
 * extras, which start sets. onCreate builds the list, the footer and the listeners, then initData
 * loads the first page into a BrandsIdAdapter behind a loading dialog. Pulling down asks for posts
 * newer than the adapter's first time. Reaching the last item, or tapping the footer, asks for
 * posts older than its last time. The hasLoadMore flag and the footer's look change together in
 * resetLoadingStatus, loadingMore and setNoMoreDataStatus, and the last-item listener checks that
 * flag before it starts a request.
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
import com.lorsavia.show.mode.api.BrandsListApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youxiachai.ajax.ICallback;

public class BrandsIdActivity extends SimpleTitleBarActivity {


    /**
     * Extra keys shared by start and the reads in onCreate and initView; both sides must use the
     * same keys.
     */
    public static String NAME = "name";
    public static String ID = "id";

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;


    BrandsIdAdapter indexAdapter;

    /**
     * Brand id from the intent, kept so the refresh and load-more requests ask for the same brand
     * as the first load.
     */
    private int indexId;

    /**
     * The only shown way to open this screen with both extras set. getExtras() returns null when
     * no extras were put, so opening the activity any other way makes onCreate throw.
     */
    public static void start(Activity activity, int id, String name) {
        Intent intent = new Intent(activity, BrandsIdActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(NAME, name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brands_id);
        getSimpleTextTitleBar().setTitle(getIntent().getExtras().getString(NAME) + "    ");
        initView();
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.brands_id_list_view);
        listView = pullToRefreshListView.getRefreshableView();

        indexAdapter = new BrandsIdAdapter(this);
        listView.setAdapter(indexAdapter);
        initListener();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The footer must exist before initData runs, because its first step, setNoMoreDataStatus,
        // changes the footer views.
        initLoadFooter(inflater);
        indexId = getIntent().getExtras().getInt(ID);
        initData(indexId);
    }


    /**
     * Hides the footer first, so it stays hidden when the load fails or the server reports no more
     * posts. On a 200 response with a body, it replaces the adapter's posts and its first and last
     * times.
     */
    public void initData(int id) {

        setNoMoreDataStatus();
        LoadingProgress.showLoading(this);
        BrandsListApi.getBrandsById(this, id, new ICallback<BrandsListApi.BrandsDetailList>() {
            @Override
            public void onSuccess(BrandsListApi.BrandsDetailList brandsDetailList, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                LoadingProgress.dismissLoading();
                if (ajaxStatus.getCode() == 200 && brandsDetailList != null) {
                    // Here only has_more equal to 1 turns load-more on, whereas the later
                    // responses treat any value other than 0 as more.
                    if (brandsDetailList.has_more == 1) {
                        resetLoadingStatus();
                    }
                    indexAdapter.setData(brandsDetailList.posts);
                } else {
                    Util.toast(BrandsIdActivity.this, getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int i, String s) {
                LoadingProgress.dismissLoading();
                Util.toast(BrandsIdActivity.this, getString(R.string.loading_fail));
            }
        });
    }


    private View footerContainer;
    private ProgressBar footerProgress;
    private TextView footerText;
    private View footerLayout;

    /**
     * Inflates the footer with no parent and appends it below the list rows. footerContainer is
     * the inner view whose height setFooterParams changes.
     */
    private void initLoadFooter(LayoutInflater inflater) {
        footerLayout = inflater.inflate(R.layout.loadfooter, null);
        footerContainer = footerLayout.findViewById(R.id.loading_container);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.loading_progress);
        footerText = (TextView) footerLayout.findViewById(R.id.loading_text);
        listView.addFooterView(footerLayout);
    }

    /**
     * height is a dimension resource id, not pixels. It is converted here, so load_more_height
     * shows the footer and load_more_null shrinks it.
     */
    private void setFooterParams(int height) {
        ViewGroup.LayoutParams layoutParams = footerContainer.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(height);
        footerContainer.setLayoutParams(layoutParams);
    }

    /**
     * True only while the footer offers load-more. The last-item listener reads it so that
     * scrolling to the end does not start a second request.
     */
    private boolean hasLoadMore;

    /**
     * Shows progress, disables the footer and sends the request. The flag is cleared straight
     * away, and it stays false until the async callback calls resetLoadingStatus or
     * setNoMoreDataStatus.
     */
    private void loadingMore() {
        footerText.setText(R.string.loading);
        footerProgress.setVisibility(View.VISIBLE);
        footerLayout.setEnabled(false);
        setFooterParams(R.dimen.load_more_height);
        footerLayout.setVisibility(View.VISIBLE);
        requestOldIndexList();
        hasLoadMore = false;
    }

    /**
     * Puts the footer back in its tappable "load more" state. The click listener is set again on
     * every call, and it leads back to loadingMore.
     */
    private void resetLoadingStatus() {
        footerText.setText(R.string.loading_more);

        footerText.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.GONE);
        footerLayout.setEnabled(true);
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

    /**
     * Collapses and hides the footer and turns the flag off, so neither a tap nor the last-item
     * listener can load more.
     */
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the item from the clicked list's own adapter rather than from
                // indexAdapter, so i is resolved against the same rows, headers and footer
                // included, that the list shows.
                Post post = (Post) adapterView.getAdapter().getItem(i);
                IndexDetailActivity.start(BrandsIdActivity.this, post);
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestNewIndexList();
            }

            // Left empty, so older posts come only through the footer and the last-item paths.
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
     * Uses the adapter's last time as the cursor and appends the result. has_more 0 hides the
     * footer; any other value brings it back. On failure the footer is brought back too, so the
     * user can tap to retry.
     */
    private void requestOldIndexList() {

        BrandsListApi.getLoadMoreBrandsById(this, indexId, indexAdapter.getLastTime(), new ICallback<BrandsListApi.BrandsDetailList>() {
            @Override
            public void onSuccess(BrandsListApi.BrandsDetailList brandsDetailList, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                // Called even though this request comes from the footer, not from a pull.
                pullToRefreshListView.onRefreshComplete();
                if (200 == ajaxStatus.getCode() && brandsDetailList != null) {
                    indexAdapter.setDataLoadMore(brandsDetailList.posts);
                    if (brandsDetailList.has_more == 0) {
                        setNoMoreDataStatus();
                    } else {
                        resetLoadingStatus();
                    }
                } else {
                    resetLoadingStatus();
                    Util.toast(BrandsIdActivity.this, getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int i, String s) {
                resetLoadingStatus();
                Util.toast(BrandsIdActivity.this, getString(R.string.loading_fail));
            }
        });
    }


    /**
     * Uses the adapter's first time as the cursor. With has_more 0 the new posts go in front of
     * the current ones. Otherwise the response replaces the whole list: for example, 20 shown
     * posts plus a response of 5 leaves just those 5, and load-more turns on again. A non-200
     * reply only ends the refresh spinner.
     */
    private void requestNewIndexList() {
        BrandsListApi.getRefreshBrandsById(this, indexId, indexAdapter.getFirstTime(), new ICallback<BrandsListApi.BrandsDetailList>() {
            @Override
            public void onSuccess(BrandsListApi.BrandsDetailList brandsDetailList, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                pullToRefreshListView.onRefreshComplete();
                if (200 == ajaxStatus.getCode() && brandsDetailList != null) {
                    if (brandsDetailList.has_more == 0) {
                        indexAdapter.setDataRefreshNoMoreData(brandsDetailList.posts);
                    } else {
                        indexAdapter.setData(brandsDetailList.posts);
                        resetLoadingStatus();

                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                pullToRefreshListView.onRefreshComplete();
                // The footer is reset only when it already offered load-more; a hidden footer or
                // one in mid-load is left as it is.
                if (hasLoadMore) {
                    resetLoadingStatus();
                }
                Util.toast(BrandsIdActivity.this, getString(R.string.loading_fail));
            }
        });
    }


}
