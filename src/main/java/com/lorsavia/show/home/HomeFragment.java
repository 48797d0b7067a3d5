/*
 * Shows a category-filtered feed of posts in a pull-to-refresh list, topped by a header with a
 * banner pager of sliders and a row of page dots, and closed by a footer that pages in older
 * posts. A category panel of 19 tagged text views, grouped into four rows with a second mirrored
 * set, picks the category; a tap stores its tag in categoryId and reloads. initData,
 * requestNewIndexList (pull down) and requestOldIndexList (last row visible or footer tap) all
 * fill indexAdapter and paperAdapter, and each reply is dropped if the fragment has detached or,
 * for most of them, if the category changed meanwhile. The footer-state methods own hasLoadMore,
 * which gates paging so only one load-more runs at a time.
 */
package com.lorsavia.show.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.lorsavia.show.R;
import com.lorsavia.show.common.BaseIndexAdapter;
import com.lorsavia.show.common.LoadingProgress;
import com.lorsavia.show.common.app.BaseFragment;
import com.lorsavia.show.common.util.ScreenUtils;
import com.lorsavia.show.common.util.Util;
import com.lorsavia.show.index.detail.IndexDetailActivity;
import com.lorsavia.show.mode.Index;
import com.lorsavia.show.mode.Post;
import com.lorsavia.show.mode.Slider;
import com.lorsavia.show.mode.api.IndexApi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.youxiachai.ajax.ICallback;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    private View rootView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    BaseIndexAdapter indexAdapter;
    /**
     * Starts as "0", the same tag initIndexView marks selected, so the first request and the
     * highlighted category agree.
     */
    private String categoryId = "0";
    View headView;
    private View footerLayout, footerContainer;
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * Set true only by resetLoadingStatus and cleared by loadingMore and setNoMoreDataStatus, so
     * repeated last-item events cannot start a second load-more before the first reply arrives.
     */
    private boolean hasLoadMore = false;
    private View indexOpenBtn;
    /**
     * Static, so it is shared by every HomeFragment instance and outlives a recreated view; true
     * while the whole category panel is expanded.
     */
    private static boolean isOpenIndex = false;
    private View indexLin;
    private ImageView statusImg;
    private View linView0, linView1, linView2, linView3;
    /**
     * Row (0 to 3) holding the selected category, set in changeSelectStatus and read when the
     * panel collapses to decide which single row stays visible; also static and shared.
     */
    private static int indexOpenId = 0;
    private View temp0, temp1, temp2, temp3;
    /**
     * Each of these views carries its category id as a String tag; indexResTemp must have the same
     * length and order, because changeSelectStatus reads both arrays with the same index.
     */
    int[] indexRes = {R.id.index_0, R.id.index_1, R.id.index_2, R.id.index_3, R.id.index_4, R.id.index_5, R.id.index_6, R.id.index_7, R.id.index_8, R.id.index_9, R.id.index_10, R.id.index_11, R.id.index_12, R.id.index_13, R.id.index_14, R.id.index_15, R.id.index_16, R.id.index_17, R.id.index_18};
    int[] indexResTemp = {R.id.index_0_temp, R.id.index_1_temp, R.id.index_2_temp, R.id.index_3_temp, R.id.index_4_temp, R.id.index_5_temp, R.id.index_6_temp, R.id.index_7_temp, R.id.index_8_temp, R.id.index_9_temp, R.id.index_10_temp, R.id.index_11_temp, R.id.index_12_temp, R.id.index_13_temp, R.id.index_14_temp, R.id.index_15_temp, R.id.index_16_temp, R.id.index_17_temp, R.id.index_18_temp};
    private View lineView;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pulltorefresh_list_view);
        listView = pullToRefreshListView.getRefreshableView();
        // The header must be added before setAdapter on older Android versions, and getHeadView
        // also creates headView and paperAdapter, which initData and every reply callback use, so
        // it has to run before initData.
        listView.addHeaderView(getHeadView());


        indexAdapter = new BaseIndexAdapter(getActivity());
        listView.setAdapter(indexAdapter);

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // hasLoadMore is true only after a reply has re-armed the footer, so reaching the
                // bottom during a load or after the last page does nothing.
                if (hasLoadMore)
                    loadingMore();
            }
        });
        initIndexView();
        initListener();
        // The footer must exist before initData, because initData calls setNoMoreDataStatus, which
        // works on the footer views.
        initLoadFooter(inflater);
        initData();
        return rootView;
    }


    private void initIndexView() {
        indexOpenBtn = rootView.findViewById(R.id.index_open_lin);
        statusImg = (ImageView) rootView.findViewById(R.id.index_status_icon_iv);
        indexLin = rootView.findViewById(R.id.menu_all_list_lin);
        // Giving the panel a click listener makes it clickable, so taps on its empty space are
        // consumed by it and do not reach the list behind it.
        indexLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        linView0 = rootView.findViewById(R.id.index_lin_0);
        linView1 = rootView.findViewById(R.id.index_lin_1);
        linView2 = rootView.findViewById(R.id.index_lin_2);
        linView3 = rootView.findViewById(R.id.index_lin_3);
        temp0 = rootView.findViewById(R.id.index_lin_0_temp);
        temp1 = rootView.findViewById(R.id.index_lin_1_temp);
        temp2 = rootView.findViewById(R.id.index_lin_2_temp);
        temp3 = rootView.findViewById(R.id.index_lin_3_temp);
        indexOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Collapse: the mirrored row of the selected group shows at once, the panel slides
                // up, and 300 ms later the panel is cut down to that one row.
                if (isOpenIndex) {
                    statusImg.setImageResource(R.drawable.down_icon);
                    switch (indexOpenId) {
                        case 0:
                            temp0.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            temp1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            temp2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            temp3.setVisibility(View.VISIBLE);
                            break;

                    }

                    Util.setTranslateAnimationUpHide(indexLin);
                    // A Handler made here posts to the main thread, since this click runs there,
                    // so the delayed visibility changes are made on the UI thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reopened within the 300 ms: keep every row shown.
                            if (isOpenIndex)
                                return;
                            switch (indexOpenId) {
                                case 0:
                                    linView0.setVisibility(View.VISIBLE);
                                    linView1.setVisibility(View.GONE);
                                    linView2.setVisibility(View.GONE);
                                    linView3.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    linView1.setVisibility(View.VISIBLE);
                                    linView0.setVisibility(View.GONE);
                                    linView2.setVisibility(View.GONE);
                                    linView3.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    linView2.setVisibility(View.VISIBLE);
                                    linView0.setVisibility(View.GONE);
                                    linView1.setVisibility(View.GONE);
                                    linView3.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    linView3.setVisibility(View.VISIBLE);
                                    linView0.setVisibility(View.GONE);
                                    linView1.setVisibility(View.GONE);
                                    linView2.setVisibility(View.GONE);
                                    break;

                            }

                        }
                    }, 300);
                    // Cleared after posting, so the delayed runnable sees false unless the panel
                    // is reopened before it runs.
                    isOpenIndex = false;
                } else {
                    // Expand: all four rows show and the mirrored rows hide before the panel
                    // slides down into view.
                    linView0.setVisibility(View.VISIBLE);
                    linView1.setVisibility(View.VISIBLE);
                    linView2.setVisibility(View.VISIBLE);
                    linView3.setVisibility(View.VISIBLE);
                    temp0.setVisibility(View.GONE);
                    temp1.setVisibility(View.GONE);
                    temp2.setVisibility(View.GONE);
                    temp3.setVisibility(View.GONE);
                    Util.setTranslateAnimationDownShow(indexLin);
                    isOpenIndex = true;

                    statusImg.setImageResource(R.drawable.index_up);
                }
            }
        });
        for (int i = 0; i < indexRes.length; i++) {
            rootView.findViewById(indexRes[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // categoryId changes before initData so the new request uses it; replies still
                    // pending for the old id then fail the category check in their callbacks.
                    categoryId = (String) v.getTag();
                    initData();
                    changeSelectStatus(categoryId);
                }
            });
        }
        changeSelectStatus("0");
    }

    /**
     * Gives the view whose tag equals tag, in both sets, the selected size, black colour and fake
     * bold, and resets the rest; then hides all rows and shows only the row group that holds tag,
     * recording it in indexOpenId. Example: "44" falls in the second group, so linView1 and temp1
     * stay visible and indexOpenId becomes 1. A tag in no group leaves every row hidden and
     * indexOpenId unchanged. It also marks the panel closed.
     */
    private void changeSelectStatus(String tag) {
        isOpenIndex = false;
        for (int i = 0; i < indexRes.length; i++) {
            TextView indexTv = (TextView) rootView.findViewById(indexRes[i]);
            String indexTag = (String) indexTv.getTag();
            // Every category view needs a non-null String tag; a missing tag makes this equals
            // call throw.
            if (indexTag.equals(tag)) {
                indexTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.index_text_selected_size));
                indexTv.setTextColor(this.getResources().getColor(R.color.text_black));
                indexTv.getPaint().setFakeBoldText(true);
            } else {
                indexTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.index_text_size));
                indexTv.setTextColor(this.getResources().getColor(R.color.text_color_index_sub));
                indexTv.getPaint().setFakeBoldText(false);
            }

            TextView tempView = (TextView) rootView.findViewById(indexResTemp[i]);
            String temTag = (String) tempView.getTag();

            if (temTag.equals(tag)) {
                tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.index_text_selected_size));
                tempView.setTextColor(this.getResources().getColor(R.color.text_black));
                tempView.getPaint().setFakeBoldText(true);
            } else {
                tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.index_text_size));
                tempView.setTextColor(this.getResources().getColor(R.color.text_color_index_sub));
                tempView.getPaint().setFakeBoldText(false);
            }
        }
        linView0.setVisibility(View.GONE);
        linView1.setVisibility(View.GONE);
        linView2.setVisibility(View.GONE);
        linView3.setVisibility(View.GONE);
        temp0.setVisibility(View.GONE);
        temp1.setVisibility(View.GONE);
        temp2.setVisibility(View.GONE);
        temp3.setVisibility(View.GONE);
        // A switch on a String throws NullPointerException for a null tag, so callers must pass a
        // real tag.
        switch (tag) {
            case "0":
            case "2":
            case "3":
            case "7":
            case "8":
            case "760":
                linView0.setVisibility(View.VISIBLE);
                temp0.setVisibility(View.VISIBLE);
                indexOpenId = 0;
                break;
            case "5":
            case "44":
            case "923":
            case "4":
            case "431":
            case "11":
                linView1.setVisibility(View.VISIBLE);
                temp1.setVisibility(View.VISIBLE);
                indexOpenId = 1;
                break;
            case "926":
            case "10":
            case "9":
            case "21":
            case "20":
                linView2.setVisibility(View.VISIBLE);
                temp2.setVisibility(View.VISIBLE);
                indexOpenId = 2;
                break;
            case "759":
            case "886":
                linView3.setVisibility(View.VISIBLE);
                temp3.setVisibility(View.VISIBLE);
                indexOpenId = 3;
                break;
        }
    }


    /**
     * 加载footer
     */
    private void initLoadFooter(LayoutInflater inflater){
        footerLayout = inflater.inflate(R.layout.loadfooter, null);
        footerContainer = footerLayout.findViewById(R.id.loading_container);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.loading_progress);
        footerText = (TextView)footerLayout.findViewById(R.id.loading_text);
        listView.addFooterView(footerLayout);
    }

    /**
     * Sets the footer container's height to the given dimension, switching between the load-more
     * height and the load_more_null height.
     */
    private void setFooterParams(int res){
        ViewGroup.LayoutParams params = footerContainer.getLayoutParams();
        params.height = getResources().getDimensionPixelOffset(res);
        footerContainer.setLayoutParams(params);
    }
    /**
     * 点击加载更多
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
     * show the footer for loading more data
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
     * hide the footer when the list has no more data
     */
    private void setNoMoreDataStatus(){

        footerText.setVisibility(View.GONE);
        footerProgress.setVisibility(View.GONE);
        footerLayout.setEnabled(false);
        setFooterParams(R.dimen.load_more_null);
        footerLayout.setVisibility(View.GONE);

        hasLoadMore = false;
    }



    /**
     * 监听器的初始化
     */
    private void initListener() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter includes the header and footer rows, so position is used
                // as-is without subtracting the header count; their items are null.
                Post post = (Post) parent.getAdapter().getItem(position);
                if (post != null)
                    IndexDetailActivity.start(getActivity(), post);
            }
        });
        // The pull-up callback is left empty because older pages are fetched through the last-item
        // listener and the footer instead.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                requestNewIndexList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 从网络加载更多数据
     */
    private void requestOldIndexList() {
        // Category captured at request time; the reply is used only if it still matches
        // categoryId.
        final String requestCategoryId = categoryId;
        // indexAdapter.getLastTime() is passed as the paging argument so the server returns posts
        // after those already shown.
        IndexApi.getLoadMoreIndex(getActivity(), categoryId, indexAdapter.getLastTime(), new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                // The refresh indicator is stopped before the detach check so it never stays
                // spinning.
                pullToRefreshListView.onRefreshComplete();
                // A reply that comes after the fragment left, or for a category no longer
                // selected, is dropped.
                if (getActivity() == null || !requestCategoryId.equals(categoryId))
                    return;
                // Any non-200 status re-arms the footer and shows a failure toast, so the page can
                // be requested again.
                if (200 == ajaxStatus.getCode()) {
                    if (result != null) {
                        indexAdapter.setDataLoadMore(result.posts);
                        // A load-more reply also replaces the banner sliders and rebuilds the dots
                        // from them.
                        paperAdapter.setData(result.sliders);
                        initPoint(result.sliders);
                        // has_more 0 hides the footer for good; any other value re-arms it for the
                        // next page.
                        if(result.has_more == 0){
                            setNoMoreDataStatus();
                        }else {
                            resetLoadingStatus();
                        }
                    } else {
                        resetLoadingStatus();
                    }
                } else {
                    resetLoadingStatus();
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                pullToRefreshListView.onRefreshComplete();
                if (getActivity() == null)
                    return;
                // Network errors also re-arm the footer so the user can tap to retry.
                resetLoadingStatus();
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }

    /**
     * 从网络加载新数据
     */
    private void requestNewIndexList() {
        // Same capture-and-compare guard as requestOldIndexList, using indexAdapter.getFirstTime()
        // to ask for posts newer than the first shown.
        final String requestCategoryId = categoryId;
        IndexApi.getPullRefreshIndex(getActivity(), categoryId, indexAdapter.getFirstTime(), new ICallback<Index.Result>() {
            @Override
            public void onSuccess(Index.Result result, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                pullToRefreshListView.onRefreshComplete();
                if (getActivity() == null || !requestCategoryId.equals(categoryId))
                    return;
                if (200 == ajaxStatus.getCode()) {
                    if (result != null) {
                        // With has_more 0 the footer is left in its current state; otherwise the
                        // list is replaced and paging is re-armed. A reply that is not 200, or a
                        // null result, leaves the list as it was and shows no toast.
                        if(result.has_more == 0) {
                            indexAdapter.setDataRefreshNoMoreData(result.posts);
                            paperAdapter.setData(result.sliders);
                        }
                        else{
                            indexAdapter.setData(result.posts);
                            paperAdapter.setData(result.sliders);
                            resetLoadingStatus();
                        }
                        initPoint(result.sliders);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                pullToRefreshListView.onRefreshComplete();
                if (getActivity() == null)
                    return;
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }


    /**
     * Restarts the feed for the current category: hides the header until sliders arrive, swaps in
     * a new empty adapter so the old category's posts disappear, hides the footer, shows the
     * loading dialog and requests the first page.
     */
    private void initData() {
        headView.setVisibility(View.GONE);
        indexAdapter = new BaseIndexAdapter(getActivity());
        listView.setAdapter(indexAdapter);
        setNoMoreDataStatus();
        LoadingProgress.showLoading(getActivity());
        final String requestCategoryId = categoryId;
        IndexApi.getIndex(getActivity(), categoryId, new ICallback<Index.Result>() {
            @Override
            public void onSuccess(final Index.Result result, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                LoadingProgress.dismissLoading();
                // Unlike the paging replies, the category check is made only later, inside the
                // delayed runnable.
                if (getActivity() == null)
                    return;

                if (200 == ajaxStatus.getCode()) {
                    // The result is applied 300 ms later; the runnable checks again for a null
                    // result, a detached fragment and a changed category, since any of them may
                    // change during the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null || getActivity() == null || !requestCategoryId.equals(categoryId))
                                return;
                            // Only has_more 1 shows the footer; any other value leaves it hidden
                            // from setNoMoreDataStatus.
                            if(result.has_more == 1)
                                resetLoadingStatus();
                            paperAdapter.setData(result.sliders);
                            indexAdapter.setData(result.posts);
                            initPoint(result.sliders);
                        }
                    }, 300);

                } else {
                    Util.toast(getActivity(), getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                LoadingProgress.dismissLoading();
                if (getActivity() == null)
                    return;
                Util.toast(getActivity(), getString(R.string.loading_fail));
            }
        });
    }


    /**
     * Builds the list header and its banner pager, and creates paperAdapter; it stores the views
     * it finds in fields used by the page listener and dot methods.
     */
    public View getHeadView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.index_head_view, null);
        bannerPanel = (LinearLayout) headView.findViewById(R.id.banner_pager_panel);
        Pair<Integer, Integer> imageWH = new Pair<>(640, 320);
        int imageW = ScreenUtils.getDisplayWidth(getActivity());
        int imageH = (int) ScreenUtils.dpToPx(getActivity(), 180);
        // The banner keeps the 640:320 ratio at full screen width. Example: a 1080 px wide screen
        // gives scale 1080 / 640 = 1.6875 and height 320 * 1.6875 = 540 px.
        if (0 != imageWH.first && 0 != imageWH.second) {
            float scale = (float) imageW / imageWH.first;
            imageH = (int) (imageWH.second * scale);
        }
        bannerPanel.setLayoutParams(new LinearLayout.LayoutParams(imageW, imageH));
        viewPager = (ViewPager) headView.findViewById(R.id.banner_pager);
        // pageChangeListener is a field initializer, so it already exists when onCreateView runs
        // this.
        viewPager.setOnPageChangeListener(pageChangeListener);
        pointLin = (LinearLayout) headView.findViewById(R.id.point_lin);
        headDesTv = (TextView) headView.findViewById(R.id.index_head_des);
        lineView = headView.findViewById(R.id.home_line);
        paperAdapter = new BannerPageAdapter(getActivity());
        viewPager.setAdapter(paperAdapter);
        viewPager.setCurrentItem(0);
        return headView;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            updatePointStatus(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The title is set only if position is inside the slider list, and dots are restyled only if
     * there are more dots than position, so either part is skipped when its data is shorter.
     */
    private void updatePointStatus(int position) {
        if (position < paperAdapter.data.size()) {
            headDesTv.setText(paperAdapter.data.get(position).title);
        }
        if (null != pointLin && pointLin.getChildCount() > position) {
            for (int i = 0; i < pointLin.getChildCount(); i++) {
                if (i == position){
                    pointLin.getChildAt(i).setBackgroundResource(R.drawable.point_ed);
                }
                else{
                    pointLin.getChildAt(i).setBackgroundResource(R.drawable.point);
                }
            }
        }
    }

    /**
     * A null list is ignored and the old dots stay; otherwise one dot per slider is rebuilt with a
     * 5 px right margin. For an empty list no dots are made and the call at the end changes
     * nothing, since 0 < 0 fails.
     */
    void initPoint(ArrayList<Slider> data) {
        if (data == null)return;
        pointLin.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView point = new ImageView(getActivity());
            point.setBackgroundResource(R.drawable.point);
            LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imParams.setMargins(0, 0, 5, 0);
            pointLin.addView(point, imParams);
        }
        // Marks the first dot and title; the pager's current page is not moved here.
        updatePointStatus(0);
    }

    BannerPageAdapter paperAdapter;
    LinearLayout bannerPanel;
    ViewPager viewPager;
    LinearLayout pointLin;
    TextView headDesTv;

    /**
     * 头部广告适配器
     */
    private class BannerPageAdapter extends PagerAdapter {

        private Context context;
        public ArrayList<Slider> data = new ArrayList<>();
        private LayoutInflater inflater;

        public BannerPageAdapter(Activity act) {
            context = act;
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list is ignored, so the header stays hidden if initData hid it; any non-null
         * list, even empty, shows the header and the divider line.
         */
        public void setData(ArrayList<Slider> data) {
            if (data != null) {
                headView.setVisibility(View.VISIBLE);
                this.data = data;
                notifyDataSetChanged();
                lineView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so new slider data shows up on pages already created.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand below; destroyItem
            // removes the same view.
            View view = inflater.inflate(R.layout.item_banner_paper, null, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.banner_image_view);
            final Slider slider = data.get(position);
            if (null != slider) {
               
                // URL-encode the image file name (after the last '/') of the thumb url
                String thumbUrl = "";
				try {
					String tempThumb = slider.thumb;
					URL url = new URL(tempThumb);
					String path = url.getPath();
					String imageName = path.substring(path.lastIndexOf("/") + 1);
					String imageNameEncode = URLEncoder.encode(imageName, "UTF-8");
					// replace swaps every occurrence of the name in the whole URL string. Example:
					// a name "a b.jpg" becomes "a+b.jpg", since URLEncoder writes a space as '+'.
					thumbUrl = tempThumb.replace(imageName, imageNameEncode);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// If parsing or encoding failed, thumbUrl is still empty and the raw thumb URL is
				// loaded instead.
				if (TextUtils.isEmpty(thumbUrl)){
					thumbUrl = slider.thumb;
				}
                // Requests are tagged with the context, so Picasso can pause or cancel them as a
                // group.
                Picasso.with(context).load(thumbUrl).placeholder(R.drawable.default_image_bg)
                        .error(R.drawable.default_image_bg).fit().tag(context).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Banners open the detail screen by slider id, whereas list rows pass the
                        // whole Post.
                        IndexDetailActivity.start(getActivity(), slider.id);
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
