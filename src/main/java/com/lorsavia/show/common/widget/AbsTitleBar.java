/*
 * Installs a custom title-bar view into an activity's window and offers id-based helpers that
 * change its children. Each constructor stores the activity and view, then init takes one of three
 * paths, depending on what it finds at android.R.id.title in the decor view. It reuses an existing
 * RelativeLayout and its first child, or replaces the contents of the system title's parent with a
 * new 48 dp container. With no title view, it drops the first child of the window's root group and
 * puts a new 48 dp container at the top. The helpers look up children by id on each call.
 */
package com.lorsavia.show.common.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 该类用于设定Activity的Action Bar
 *
 */
public abstract class AbsTitleBar {
	
	/**
	 * Activity封装了自定义的View
	 */
	protected ViewGroup mContextView;
	/**
	 * 包裹容器 也是ActionBar的容器
	 */
	protected ViewGroup mContainer;

	/**
	 * After init this may be the existing container's first child rather than the view passed in.
	 */
	public ViewGroup getBarView() {
		return mContextView;
	}

	protected FragmentActivity mActivity;

	/**
	 * 获得系统默认的ACTION-BAR的VIEW.
	 * 
	 * @return the app title view
	 */
	protected View getAppTitleView() {
		// Returns null when the window has no system title view, which sends init to its last
		// branch.
		return getWindowView().findViewById(android.R.id.title);
	}

	/**
	 * 获得的Window的DecorView
	 */
	protected ViewGroup getWindowView() {
		return (ViewGroup) mActivity.getWindow().getDecorView();
	}

	/**
	 * 获得Window中整体的ViewGroup(一般是垂直布局) 也就是包裹ActionBar的容器和ActionBar容器
	 */
	protected ViewGroup getAppTitleGroup() {
		// Assumes the decor view's first child is a ViewGroup; the cast throws otherwise.
		return ((ViewGroup) getWindowView().getChildAt(0));
	}

	/**
	 * At density 2.0, 48 dp gives 96 px; the cast drops any fraction.
	 */
	protected int dipTopx(float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, mActivity.getResources().getDisplayMetrics());
	}

	/**
	 * 通过一个包含ActionBar的每项具体内容的的TitleBar的layout文件来创建一个ActionBar
     */
	public AbsTitleBar(FragmentActivity act, int layoutId) {
		mActivity = act;
		// Inflated with a null parent, so the root's XML layout attributes are ignored; init
		// supplies its own layout params.
		mContextView = (ViewGroup) act.getLayoutInflater().inflate(layoutId,
				null);
		// init runs last because it needs mActivity and, in two branches, the mContextView set
		// just above.
		init();
	}

	/**
	 * 通过创建的View来创建ActionBar
     */
	public AbsTitleBar(FragmentActivity act, ViewGroup v) {
		mActivity = act;
		mContextView = v;
		init();
	}

	/**
	 * 初始化，对设置好的View放到布局中
	 */
	private void init() {
		View titleView = getAppTitleView();

		// The second branch below sets this id on a new RelativeLayout, so a later init finds and
		// reuses it, and the passed-in view is replaced by its first child.
		if (titleView instanceof RelativeLayout) {
			mContainer = (ViewGroup) titleView;
			mContextView = (ViewGroup) mContainer.getChildAt(0);
		} else if (titleView != null) {
			// The system title's parent is resized to 48 dp and emptied. The new container then
			// takes the title id and goes in at index 0.
			ViewGroup vg = (ViewGroup) titleView.getParent();
			ViewGroup.LayoutParams lp = vg.getLayoutParams();

			lp.height = dipTopx(48);
			vg.setLayoutParams(lp);
			vg.removeAllViews();

			mContainer = new RelativeLayout(mActivity);
			mContainer.setId(android.R.id.title);
			mContainer.addView(mContextView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			vg.addView(mContainer, 0);
		} else {
			View v = getAppTitleGroup().getChildAt(0);// 隐藏Actionbar
			if (v != null) {
				getAppTitleGroup().removeViewInLayout(v);
			}
			// The container is fixed at 48 dp tall, and the content view wraps its own height
			// inside it.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					dipTopx(48));

			mContainer = new RelativeLayout(mActivity);
			mContainer.setLayoutParams(lp);
			mContainer.addView(mContextView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Index 0 puts the bar above the window's content.
			getAppTitleGroup().addView(mContainer, 0);
		}
	}

	/**
	 * 将ActionBar的LOGO设置为图片
     */
	public void setLogo(int id, Drawable logo) {
		// setBackgroundDrawable makes the logo the view's background, not its image; an id missing
		// from the bar throws NullPointerException.
		mContextView.findViewById(id).setVisibility(View.VISIBLE);
		mContextView.findViewById(id).setBackgroundDrawable(logo);
	}

	/**
	 * 将ActionBar的LOGO设置为某个资源ID
     */
	public void setLogo(int id, int resid) {
		// The id must name an ImageView inside the bar, or the cast or the next call throws.
		ImageView ib = (ImageView) mContextView.findViewById(id);
		ib.setVisibility(View.VISIBLE);
		ib.setImageResource(resid);
	}

	/**
	 * 设置ActionBar的左边Back是否显示
     */
	public void hasBack(int id, boolean isShow) {
		// GONE also frees the view's space, unlike INVISIBLE; an unknown id throws here.
		View backView = mContextView.findViewById(id);
		if (isShow) {
			backView.setVisibility(View.VISIBLE);
		} else {
			backView.setVisibility(View.GONE);
		}
	}

	/**
	 * 监听ACTIONBAR的左边的BACK,以回退界面
     */
	public void setBackListener(int id,
			android.view.View.OnClickListener listener) {
		View backContainer = mContextView.findViewById(id);
		// A missing id is ignored here, unlike in hasBack and getRightBtn, which throw.
		if (backContainer != null) {
			backContainer.setOnClickListener(listener);
		}
	}

	/**
	 * 设置ACTIONBAR的字符串
     */
	public void setText(int id, String text) {
		TextView textView = (TextView) mContextView.findViewById(id);
		if (textView != null) {
			textView.setText(text);
		}
	}

	/**
	 * 获得右边的按钮区域设置点击事件，并设置可显示
     */
	public View getRightBtn(int id){
		// Makes the view visible on every call, as a side effect of fetching it.
		View view  = mContextView.findViewById(id);
		view.setVisibility(View.VISIBLE);
		return view;
	}
	
	/**
	 * 获得ACTIONBAR的TextVIEW
	 */
	public TextView getTextView(int id){
		return (TextView) mContextView.findViewById(id);
	}

	/**
	 * 给ACTIONBAR设置字符串
     */
	public void setText(int id, int resid) {
		setText(id, mActivity.getResources().getString(resid));
	}

	/**
	 * 添加View
     */
	public void addAction(int id, View v) {
		// The id must name a ViewGroup inside the bar; if nothing is found the call does nothing.
		ViewGroup vg = (ViewGroup) mContextView.findViewById(id);

		if (vg != null) {
			vg.addView(v);
		}
	}

	/**
	 * 删除View
     */
	public void removeAction(int id, View v) {
		ViewGroup vg = (ViewGroup) mContextView.findViewById(id);

		if (vg != null) {
			vg.removeView(v);
		}
	}

	/**
	 * 删除所有的View
	 */
	public void removeAllAction(int id) {

		ViewGroup vg = (ViewGroup) mContextView.findViewById(id);

		if (vg != null) {
			vg.removeAllViews();
		}
	}

	protected int getColor(int id) {
		return mActivity.getResources().getColor(id);
	}

	protected ColorStateList getColorStateList(int id) {
		return mActivity.getResources().getColorStateList(id);
	}

	protected float getDimension(int id) {
		return mActivity.getResources().getDimension(id);
	}

	protected String getString(int id) {
		return mActivity.getResources().getString(id);
	}
	
	/**
	 * Hides the container's parent, not the container itself. In the no-title case that parent is
	 * the window's root group, so the container itself is hidden instead.
	 */
	public void hide(){
		View parent = (View) mContainer.getParent();
		(parent == getAppTitleGroup() ? mContainer : parent).setVisibility(View.GONE);
	}
	
	public void show(){
		// Mirrors hide, making the same view visible again.
		View parent = (View) mContainer.getParent();
		(parent == getAppTitleGroup() ? mContainer : parent).setVisibility(View.VISIBLE);
	}
}
