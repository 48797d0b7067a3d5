/*
 * Shows one post's detail screen as a list: the header holds a web view with the post body plus
 * title, date, categories and author, the rows are related posts, and the footer holds tags, a
 * brand button and ad cards. The static start methods put either a whole Post or a post id into
 * the Intent. onCreate then binds the Post at once or fetches it by id, and both paths end in
 * initData. Only when the web page finishes loading are the hidden views shown and filled from the
 * shared post field by bindDataView.
 */
package com.lorsavia.show.index.detail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.lorsavia.show.MainActivity;
import com.lorsavia.show.R;
import com.lorsavia.show.brands.AuthorActivity;
import com.lorsavia.show.brands.BrandsIdActivity;
import com.lorsavia.show.common.DetailTitleBarActivity;
import com.lorsavia.show.common.LoadingProgress;
import com.lorsavia.show.common.NoZoomControllerWebView;
import com.lorsavia.show.common.util.FollowHelp;
import com.lorsavia.show.common.util.ScreenUtils;
import com.lorsavia.show.common.util.TimeUtil;
import com.lorsavia.show.common.util.Util;
import com.lorsavia.show.common.widget.ScaleImageView;
import com.lorsavia.show.mode.Ad;
import com.lorsavia.show.mode.Brand;
import com.lorsavia.show.mode.Cat;
import com.lorsavia.show.mode.Post;
import com.lorsavia.show.mode.RelatePost;
import com.lorsavia.show.mode.Tag;
import com.lorsavia.show.mode.api.IndexApi;
import com.lorsavia.show.search.SearchIndexActivity;
import com.lorsavia.show.web.VideoEnabledWebChromeClient;
import com.lorsavia.show.web.WebViewActivity;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.youxiachai.ajax.ICallback;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import share.SharePopupWindow;
import share.ShareUtil;

public class IndexDetailActivity extends DetailTitleBarActivity{

    /**
     * Social service controller. It is read only in onActivityResult, to find the single-sign-on
     * handler for a returning request code.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    public final static String DESCRIPTOR = "com.umeng.share";
    /**
     * Intent extra keys shared by the start methods and onCreate. They must match on both sides or
     * onCreate reads defaults.
     */
    private static String POST = "Post";
    private static String TYPE = "type";
    private static String ID = "id";

    /**
     * Values of the TYPE extra. With typeIndex (0) the full Post travels in the Intent; with
     * typeRelate (1) only an id travels and the post is fetched.
     */
    private static int typeIndex = 0;
    private static int typeRelate = 1;
    private int startType;
    /**
     * Post id from the ID extra. It is used only on the typeRelate path, by getRelateIndexDetail.
     */
    private int indexId;
    /**
     * Read from the START_PUSH extra in onCreate; each detail screen keeps its own back behaviour.
     */
    private boolean isPush = false;
    private static String START_PUSH = "start_push";

    private TextView titleTv;
    private TextView subTitleTv;
    NoZoomControllerWebView webView;
    LinearLayout catLin;
    LinearLayout tagLin;
    LinearLayout tagLinSecond;
    LinearLayout adsPanel;
    View brandsBtn;
    TextView footerTagTv;
    View footerView;
    View headView;
    View tagPanel;
    View aboutTv;
    private TextView authorTv;
    /**
     * Adapter for the related-post rows. It is created in initView and filled by bindDataView once
     * a post is bound.
     */
    RelateAdapter adapter;
    private View rootView;
    private ListView listView;
    SharePopupWindow sharePopupWindow;
    private VideoEnabledWebChromeClient videoWebChromeClient;

    /**
     * Current post, shared by bindDataView, the follow and share actions and the brand button. It
     * is set from the Intent in onCreate or from the fetch result, and stays null until one of
     * them runs.
     */
    private Post post;

    /**
     * Local follow flag. It is read from FollowHelp only in initFollowStatus and then flipped by
     * each followPost call.
     */
    private boolean isFollow;

    /**
     * Opens the screen with a complete Post, so onCreate can load it without a network request.
     * Back navigation stays normal because the push flag is false.
     */
    public static void start(Activity activity, Post post){
        Intent intent = new Intent(activity,IndexDetailActivity.class);
        intent.putExtra(POST,post);
        intent.putExtra(START_PUSH,false);
        intent.putExtra(TYPE,typeIndex);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen with only a post id, so the post is fetched in onCreate. Related-post rows
     * use this, and the push flag is false.
     */
    public static void start(Activity activity, int postId){
        Intent intent = new Intent(activity,IndexDetailActivity.class);
        intent.putExtra(TYPE,typeRelate);
        intent.putExtra(ID,postId);
        intent.putExtra(START_PUSH,false);
        activity.startActivity(intent);
    }

    /**
     * Same as the id-only start, but the caller picks the push flag. When true, the back key opens
     * MainActivity instead of finishing this screen.
     */
    public static void start(Activity activity, int postId,boolean isPush){
        Intent intent = new Intent(activity,IndexDetailActivity.class);
        intent.putExtra(TYPE,typeRelate);
        intent.putExtra(ID,postId);
        intent.putExtra(START_PUSH,isPush);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index_detail);

        // TYPE decides the path. An Intent built by the Post overload carries 0 and takes the
        // first branch; one built by either id overload carries 1 and takes the second.
        startType = getIntent().getExtras().getInt(TYPE);
        isPush = getIntent().getBooleanExtra(START_PUSH,false);
        // initView must run before either branch, because initData and the fetch callback use the
        // web view, list and header views it creates.
        initView();
        if(startType == typeIndex){
            post = (Post)getIntent().getExtras().getSerializable(POST);
            // The loader is shown here and dismissed in onPageFinished, so it stays up while the
            // HTML body loads.
            LoadingProgress.showLoading(this);
            initData(post);
        }else{
            indexId = getIntent().getExtras().getInt(ID);
            getRelateIndexDetail();
        }

    }

    /**
     * Wires the title bar buttons, then shows the stored follow state for the current post. It is
     * called only from initData with a non-null post, so the buttons do nothing until a post is
     * bound.
     */
    private void initFollowStatus() {
        initBar();
        isFollow = FollowHelp.newInstance().isFollowed(post);
        getTitleBar().setFollow(isFollow);
    }

    private void initBar() {
        getTitleBar().addShareBtnAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        getTitleBar().addFollowBtnAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followPost();
            }
        });
    }

    /**
     * Updates FollowHelp first, then flips the local flag and the title bar. Each tap alternates
     * follow and unfollow, starting from the state read in initFollowStatus.
     */
    private void followPost() {
        if(isFollow){
            FollowHelp.newInstance().unFollow(post);
        }else{
            FollowHelp.newInstance().follow(post);
        }

        isFollow = !isFollow;

        getTitleBar().setFollow(isFollow);
    }

    /**
     * Builds a ShareUtil for each tap and passes the current post.
     */
    private void share() {
        ShareUtil shareUtil = new ShareUtil();
        shareUtil.shareNormal(this,post);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwarding the lifecycle lets the web content resume together with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause, so page content stops while
        // the screen is leaving.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Teardown order: detach the view from its parent, clear both clients so no callbacks
        // reach this activity, stop loading, then destroy. The field is nulled afterwards so later
        // code can test for it.
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
            }
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A screen opened with the push flag may have no earlier screen in this task, so back
        // starts MainActivity instead of the default back handling.
        if(isPush){
            MainActivity.start(this);
        }else{
            super.onBackPressed();
        }
    }

    private void initView(){

        // The root panel and the list stay hidden until onPageFinished reveals them, so no
        // half-filled screen is shown.
        rootView = findViewById(R.id.index_detail_panel);
        rootView.setVisibility(View.GONE);

        listView = (ListView)findViewById(R.id.index_list_view);
        listView.setVisibility(View.GONE);
        // Both the header and the footer are added before setAdapter, and getHeadView assigns
        // webView and the header text views that initData and bindDataView use later.
        listView.addHeaderView(getHeadView());
        // The footer is added with no data and as not selectable, so tapping it never reaches
        // onItemClickListener.
        listView.addFooterView(getFooterView(),null,false);

        brandsBtn = findViewById(R.id.detail_footer_diamond);
        footerTagTv = (TextView)findViewById(R.id.detail_footer_tag_tv);
        adapter = new RelateAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Inflates the header, sets up the web view for the post body and keeps references to the
     * header text views. The header starts hidden and is shown in onPageFinished.
     */
    @TargetApi(19)
    public View getHeadView(){
        headView = LayoutInflater.from(this).inflate(R.layout.head_web_view,null);
        headView.setVisibility(View.GONE);
        webView = (NoZoomControllerWebView)headView.findViewById(R.id.index_detail_web_view);
        // Wide viewport plus overview mode make the page lay out at its own width and scale to fit
        // the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 1024*1024*8 = 8,388,608 bytes, the limit for the application cache enabled below.
        webView.getSettings().setAppCacheMaxSize(1024*1024*8);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //开启js支子持
        webView.getSettings().setJavaScriptEnabled(true);

        webView.requestFocus();

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);

        // The chrome client gets the normal layout, a video target, a loading view and the web
        // view. Its title, progress and fullscreen callbacks are all left empty.
        View nonVideoLayout = findViewById(R.id.web_view_parent);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.index_detail_web_view);
        View loadingView = getLayoutInflater().inflate(R.layout.loading_view, null);
        videoWebChromeClient =
                new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView, new VideoEnabledWebChromeClient.WebTitleListener() {
            @Override
            public void onReceivedTitle(String title) {
            }
        }){
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };
        videoWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {

            }
        });

        webView.setWebChromeClient(videoWebChromeClient);

        titleTv = (TextView)headView.findViewById(R.id.detail_title_tv);
        subTitleTv = (TextView)headView.findViewById(R.id.detail_sub_title_tv);
        authorTv = (TextView)headView.findViewById(R.id.author_tv);
        aboutTv = headView.findViewById(R.id.about_read_tv);
        catLin = (LinearLayout)headView.findViewById(R.id.detail_cat_lin);

        return headView;
    }

    /**
     * Shows the header and web view while hiding the category row, author, title, subtitle and
     * related-posts label.
     */
    private void setHeadViewUnlessWebViewGone(){
        headView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        catLin.setVisibility(View.GONE);
        authorTv.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        subTitleTv.setVisibility(View.GONE);
        aboutTv.setVisibility(View.GONE);
    }

    /**
     * Inflates the footer and keeps the tag rows, tag panel and ad panel that bindDataView fills.
     */
    public View getFooterView(){
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_index_detail,null);
        tagPanel = footerView.findViewById(R.id.tag_panel);
        tagLin = (LinearLayout)footerView.findViewById(R.id.tag_lin);
        tagLinSecond = (LinearLayout)footerView.findViewById(R.id.tag_lin_second);
        adsPanel = (LinearLayout)footerView.findViewById(R.id.ads_panel);

        return footerView;
    }

    private void initData(final Post post){

        // A null post leaves every panel hidden and the loader showing, since nothing ever starts
        // a page load.
        if(post != null){
            initFollowStatus();

            webView.setWebViewClient(new WebViewClient() {

                // Every link except about:blank opens in WebViewActivity and returns true, so the
                // header web view keeps showing the post body instead of navigating away.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if(!"about:blank".equals(url)){
                        WebViewActivity.start(IndexDetailActivity.this,url);
                        return true;
                    }else{
                        return super.shouldOverrideUrlLoading(view,url);
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    Log.e("action","finish "+url);

                    // Only the first brand is used, both for the footer label and for the screen
                    // its button opens.
                    if(!(post.brands == null || post.brands.isEmpty())){
                        brandsBtn.setVisibility(View.VISIBLE);
                        footerTagTv.setText(post.brands.get(0).name);
                        brandsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Brand brand = post.brands.get(0);
                                BrandsIdActivity.start(IndexDetailActivity.this,brand.id,brand.name);
                            }
                        });
                    }

                    headView.setVisibility(View.VISIBLE);
                    rootView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);


                    // onPageFinished can fire more than once. bindDataView clears every container
                    // before refilling it, so the views are rebuilt instead of duplicated.
                    bindDataView();
                    LoadingProgress.dismissLoading();
                    // The Handler is created on the main thread inside the callback, and 100 ms
                    // later it sets the list visible a second time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setVisibility(View.VISIBLE);
                        }
                    },100);
                }
            });

            // Loads the HTML body of the post. The rest of the screen is filled only when this
            // load reaches onPageFinished.
            Util.loadWebView(this, webView, post.content);
        }

    }

    /**
     * Hides the footer, the tag panel, the brand button and the ad panel, and empties the tag and
     * category rows.
     */
    private void setFooterGone(){
        footerView.setVisibility(View.GONE);
        tagLin.removeAllViews();
        tagLinSecond.removeAllViews();
        catLin.removeAllViews();
        tagPanel.setVisibility(View.GONE);
        brandsBtn.setVisibility(View.GONE);
        adsPanel.setVisibility(View.GONE);
    }

    /**
     * Fills header, related rows and footer from the post field. Each container is emptied first,
     * so repeated calls give the same result.
     */
    private void bindDataView(){
        titleTv.setText(post.title);

        // post.time is in seconds and Date takes milliseconds. For example 1500000000 becomes
        // 1500000000000. The long literal makes the multiply happen in long arithmetic. The format
        // uses the device's default time zone.
        long time = post.time * 1000L;
        String dateStr = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(dateStr);
        String timeStr  = format.format(new Date(time));
        subTitleTv.setText(timeStr);

        catLin.removeAllViews();
        if(!(post.cats == null || post.cats.isEmpty())){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,10,0);
            int size = post.cats.size();
            // i counts from 1, so a separator follows every category but the last. Three
            // categories give text, dot, text, dot, text.
            int i = 1;
            for(Cat cat : post.cats){
                TextView textView = new TextView(this);
                textView.setText(cat.name);
                textView.setTextSize(12);
                textView.setTextColor(getResources().getColor(R.color.text_black_sub));
                catLin.addView(textView,layoutParams);
                if(i < size){
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.point_middle);
                    catLin.addView(imageView,layoutParams);
                }
                i++;
            }
        }

        // The author string resource is a format with one argument, filled here with post.author.
        authorTv.setText(getString(R.string.author,post.author));

        authorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorActivity.start(IndexDetailActivity.this, post.author_name, post.author);
            }
        });

        // Null or empty relate_posts leave the adapter's earlier rows and the related label
        // unchanged.
        adapter.setData(post.relate_posts);

        tagLin.removeAllViews();
        tagLinSecond.removeAllViews();
        if(!(post.tags == null || post.tags.isEmpty())){
            tagPanel.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0, 18, 0);
            int i = 0;
            int textSize = 0;
            // textSize adds up name lengths across all tags, so once a tag lands in the second row
            // every later tag does too. Names of length 4, 5, 6 and 4 give totals 4, 9, 15 and 19.
            // The first three stay in row one because i < 3, and the fourth goes to row two
            // because i is 3 and 19 is not below 18.
            for(i = 0; i < post.tags.size(); i++){
                final Tag tag = post.tags.get(i);
                TextView textView = new TextView(this);
                textView.setTextSize(12);
                textView.setPadding(4, 4, 4, 4);
                textView.setTextColor(getResources().getColor(R.color.text_black));
                textView.setBackgroundResource(R.drawable.tag_bg_icon);
                textView.setGravity(Gravity.CENTER);
                textView.setText(tag.name);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchIndexActivity.start(IndexDetailActivity.this, tag.name);
                    }
                });

                // Tags overflow to the second row once there are enough of them and the text is long
                textSize += tag.name.length();
                if(i < 3 || textSize < 18){
                    tagLin.addView(textView,layoutParams);
                }else{
                    tagLinSecond.addView(textView, layoutParams);
                }
            }
        }

        adsPanel.removeAllViews();
        if(!(post.ads == null || post.ads.isEmpty())){

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            for(final Ad ad : post.ads){
                View view = LayoutInflater.from(this).inflate(R.layout.item_cd, null);

                TextView title = (TextView)view.findViewById(R.id.ad_title);
                title.setText(ad.title);

                ScaleImageView imageView = (ScaleImageView)view.findViewById(R.id.cd_image);

                // With no usable size (a zero width or height), the card is full screen width and
                // 180 dp tall.
                Pair<Integer,Integer> wh = Util.getImageWH(ad.thumb);
                int width = ScreenUtils.getDisplayWidth(this);
                int height = (int)ScreenUtils.dpToPx(this,180);
                if(wh.first != 0 && wh.second != 0){
                    // Scales the image to screen width while keeping its aspect ratio. On a 1080
                    // px screen, a 600x400 thumb gives div 1.8 and height 720.
                    float div = ((float)width) / wh.first;
                    height = (int)(wh.second * div);
                }

                imageView.setImageWidth(width);
                imageView.setImageHeight(height);

                // newAdUrl stays empty if the URL cannot be parsed or encoded, so the check below
                // falls back to the raw thumb.
                String newAdUrl = "";
                try {
                    String adLinkSrc    = ad.thumb;
                    String adLinkPath = new URL(adLinkSrc).getPath();
                    // The substring starts after the final '/' and runs to the end of the path. That
                    // piece is URL-encoded and put back with replace(), which swaps every
                    // occurrence of it in the full URL string.
                    String needChangeStr = adLinkPath.substring(adLinkPath.lastIndexOf("/") + 1);
                    // URLEncoder uses form encoding, so a space in the last path segment becomes
                    // '+'. The segment "a b.jpg" is sent as "a+b.jpg".
                    String setStr = URLEncoder.encode(needChangeStr, "UTF-8");
                    newAdUrl = adLinkSrc.replace(needChangeStr, setStr);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                if(TextUtils.isEmpty(newAdUrl)) {
                    newAdUrl = ad.thumb;
                }

                // Picasso shows the default background while loading and on error. The activity
                // tag groups these requests under it, and fit() sizes the image to the view.
                Picasso.with(this)
                        .load(newAdUrl)
                        .placeholder(R.drawable.default_image_bg)
                        .error(R.drawable.default_image_bg)
                        .fit()
                        .tag(this)
                        .into(imageView);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap opens the ad's link, not its image URL, in WebViewActivity.
                        WebViewActivity.start(IndexDetailActivity.this, ad.link);
                    }
                });

                adsPanel.addView(view,params);
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes a returning result to the sign-in handler registered for that request code, if
        // one is registered, so share authorization can complete.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void getRelateIndexDetail(){
        LoadingProgress.showLoading(this);
        // The API callback either adopts the fetched post and starts initData, or dismisses the
        // loader and shows a failure toast.
        IndexApi.getRelateIndexDetailById(this, indexId, new ICallback<IndexApi.RelateDetail>() {
            @Override
            public void onSuccess(IndexApi.RelateDetail relateDetail, Enum<?> t, AjaxStatus status) {
                // Only HTTP 200 with a post is accepted. On success, the loader is dismissed later
                // in onPageFinished, not here.
                if(200 == status.getCode() && relateDetail != null){
                    post = relateDetail;
                    initData(post);
                }else{
                    LoadingProgress.dismissLoading();
                    Util.toast(IndexDetailActivity.this,getString(R.string.loading_fail));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Network errors get the same handling as a non-200 reply: dismiss the loader and
                // show the loading-fail toast.
                LoadingProgress.dismissLoading();
                Util.toast(IndexDetailActivity.this,getString(R.string.loading_fail));
            }
        });
    }

    /**
     * Adapter for the related-post rows. Each row shows a thumbnail, title, relative time and a
     * dotted category line.
     */
    class RelateAdapter extends BaseAdapter {

        public RelateAdapter(Context context) {
            super();
            this.context = context;
        }
        protected Context context;
        class ViewHolder{
            ImageView imageView;
            TextView titleTv;
            LinearLayout titleSubSecondTv;
            TextView titleSubTv;
        }

        /**
         * Starts as an empty list, so getCount is 0 until setData receives a non-empty list.
         */
        protected ArrayList<RelatePost> data = new ArrayList<RelatePost>();
        /**
         * Replaces the whole list and shows the related label only for a non-empty list. Null or
         * empty input keeps the current rows.
         */
        public void setData(ArrayList<RelatePost> data) {
            if(data != null && !data.isEmpty()){
                aboutTv.setVisibility(View.VISIBLE);
                this.data = data;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public RelatePost getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id changes when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates its layout and stores a ViewHolder in the tag. A recycled row
            // reads the holder back and skips the view lookups.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(this.context, R.layout.item_list,null);
                holder.imageView = (ImageView)convertView.findViewById(R.id.image_view);
                holder.titleTv = (TextView)convertView.findViewById(R.id.title_tv);
                holder.titleSubTv = (TextView)convertView.findViewById(R.id.title_sub_tv);
                holder.titleSubSecondTv = (LinearLayout)convertView.findViewById(R.id.title_sub_second_tv);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }

            RelatePost data = getItem(position);
            if(data != null){
                String newAdUrl = "";
                try {
                    String adLinkSrc    = data.thumb;
                    String adLinkPath = new URL(adLinkSrc).getPath();
                    // Same last-segment encoding as the ad images, with the same fallback to the
                    // raw thumb when the URL cannot be parsed.
                    String needChangeStr = adLinkPath.substring(adLinkPath.lastIndexOf("/") + 1);
                    String setStr = URLEncoder.encode(needChangeStr, "UTF-8");
                    newAdUrl = adLinkSrc.replace(needChangeStr, setStr);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                if(TextUtils.isEmpty(newAdUrl)) {
                    newAdUrl = data.thumb;
                }

                Picasso.with(context)
                        .load(newAdUrl)
                        .placeholder(R.drawable.default_image_bg)
                        .error(R.drawable.default_image_bg)
                        .fit()
                        .tag(context)
                        .into(holder.imageView);
                holder.titleTv.setText(data.title);

                String timeStr = TimeUtil.formatIntervalTime(data.time);

                holder.titleSubTv.setText(timeStr);

                // A recycled row still holds the previous post's category views, so they are
                // removed before this post's are added.
                holder.titleSubSecondTv.removeAllViews();
                if(!(data.cats == null || data.cats.isEmpty())){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0,0,10,0);
                    int size = data.cats.size();
                    int i = 1;
                    for(Cat cat : data.cats){
                        TextView textView = new TextView(IndexDetailActivity.this);
                        textView.setText(cat.name);
                        textView.setTextSize(11);
                        textView.setTextColor(getResources().getColor(R.color.text_black_sub));
                        holder.titleSubSecondTv.addView(textView,layoutParams);
                        if(i < size){
                            ImageView imageView = new ImageView(IndexDetailActivity.this);
                            imageView.setImageResource(R.drawable.point_middle);
                            holder.titleSubSecondTv.addView(imageView,layoutParams);
                        }
                        i++;
                    }
                }
            }

            return convertView;
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list wraps the adapter because of the header and footer, and the wrapper maps
            // positions past the header. The header added without data returns null here, which
            // the check below skips.
            RelatePost relatePost = (RelatePost)parent.getAdapter().getItem(position);
            if(relatePost != null){
                // Opens another detail screen by id, so the related post is fetched through the
                // typeRelate path.
                IndexDetailActivity.start(IndexDetailActivity.this, relatePost.id);
            }
        }
    };

}
