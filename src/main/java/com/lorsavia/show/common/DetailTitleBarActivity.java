/*
 * A base activity that builds a detail-style title bar in onCreate, so subclasses must call
 * super.onCreate before they use getTitleBar. The bar's back button calls onBackPressed. The
 * nested bar class uses the detail layout. It wires the share and follow buttons and swaps the
 * star image for the follow state.
 */
package com.lorsavia.show.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.lorsavia.show.R;
import com.lorsavia.show.common.app.BaseActivity;
import com.lorsavia.show.common.widget.TitleBar;

public class DetailTitleBarActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
    }

    private SimpleTextTitleBar titleBar;

    private void initTitleBar() {
        titleBar = new SimpleTextTitleBar(this);
        titleBar.setBackListener(R.id.bar_back, new View.OnClickListener() {
            public void onClick(View view) {
                DetailTitleBarActivity.this.onBackPressed();
            }
        });
    }

    public SimpleTextTitleBar getTitleBar() {
        return titleBar;
    }

    public static class SimpleTextTitleBar extends TitleBar {
        public SimpleTextTitleBar(FragmentActivity act) {
            super(act, R.layout.second_level_detail_activity_title_bar);
        }

        /**
         * A null listener is ignored, which leaves any listener set earlier in place.
         */
        public void addShareBtnAction(View.OnClickListener onClickListener) {
            View view = getRightBtn(R.id.title_bar_right_btn);
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
        }

        public void addFollowBtnAction(View.OnClickListener onClickListener) {
            View view = getRightBtn(R.id.title_bar_follow_btn);
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
        }


        /**
         * Casts the follow_star view to ImageView, so the layout must give that id to an
         * ImageView. true shows the filled star, false the empty one.
         */
        public void setFollow(boolean isFollow) {
            ImageView view = (ImageView) getRightBtn(R.id.follow_star);
            if (isFollow) {
                view.setImageResource(R.drawable.article_starred);
            } else {
                view.setImageResource(R.drawable.article_star);
            }
        }
    }
}
