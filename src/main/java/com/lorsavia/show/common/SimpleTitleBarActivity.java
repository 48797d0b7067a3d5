/*
 * A base activity that creates a simple title bar in onCreate and makes its back button call
 * onBackPressed. Subclasses call super.onCreate first, then reach the bar through
 * getSimpleTextTitleBar to set the title or wire the right button. The nested bar class is tied to
 * the second-level title bar layout and its ids.
 */
package com.lorsavia.show.common;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lorsavia.show.R;
import com.lorsavia.show.common.app.BaseActivity;
import com.lorsavia.show.common.widget.TitleBar;

public class SimpleTitleBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
    }

    private SimpleTextTitleBar titleBar;

    private void initTitleBar() {
        titleBar = new SimpleTextTitleBar(this);
        titleBar.setBackListener(R.id.bar_back, new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Null until onCreate has run initTitleBar.
     */
    public SimpleTextTitleBar getSimpleTextTitleBar() {
        return titleBar;
    }

    public static class SimpleTextTitleBar extends TitleBar {
        public SimpleTextTitleBar(FragmentActivity act) {
            super(act, R.layout.second_level_activity_title_bar);
        }

        public void setTitle(String text) {
            setText(R.id.bar_title, text);
        }

        /**
         * A null listener is ignored, which leaves any earlier listener on the right button.
         */
        public void addRightBtnAction(View.OnClickListener onClickListener) {
            View view = getRightBtn(R.id.title_bar_right_btn);
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
        }

        public View getRightBtn() {
            return getRightBtn(R.id.title_bar_right_btn);
        }
    }
}
