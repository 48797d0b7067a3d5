/*
 * Shows the user's profile screen and switches it between a logged-out and a logged-in look, based
 * on a cached or freshly fetched user. onCreate wires each button, and most member-only entries
 * first pass showTipIfNotLogin, which reads the stored login flag. checkLoginStatus fills the
 * view: onStart calls it with the cached user, reloadUserInfo with the server's user, and logout
 * or account cancellation with null. Logout and cancellation both clear the login through
 * UserHelper, post LoginStatusChangedEvent and redraw the view as logged out. The status bar is
 * transparent while this screen exists, and onDestroy puts its earlier color back.
 */
package com.lorsavia.show.ui.profile

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.bumptech.glide.Glide
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityProfileBinding
import com.lorsavia.show.event.LoginStatusChangedEvent
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.model.CurrentUser
import com.lorsavia.show.model.SiteMeRsp
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date

class ProfileActivity : BaseAppCompatActivity() {
  private lateinit var binding: ActivityProfileBinding
  /**
   * Holds the status bar color read in onCreate before it is made transparent, so onDestroy can
   * restore it.
   */
  private var originalStatusBarColor: Int = 0

  override fun onDestroy() {
    super.onDestroy()
    window.statusBarColor = originalStatusBarColor
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityProfileBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Must be read before the next line changes the color, or the saved value would already be
    // transparent.
    originalStatusBarColor = window.statusBarColor
    window.statusBarColor = Color.TRANSPARENT
    initTopbar()
    // Not gated by showTipIfNotLogin, because this is the way in for a logged-out user; contact
    // and about are open to anyone too.
    binding.loginButton.setOnClickListener {
      LoginActivity.start(this)
    }
    binding.normalMemberButton.onClick {
      if (!showTipIfNotLogin()) return@onClick
      MemberActivity.start(this)
    }
    binding.myLikeLinearLayout.onClick {
      if (!showTipIfNotLogin()) return@onClick
      MyFavListActivity.start(this)
    }
    binding.contactButton.setOnClickListener {
      startActivity(Intent(this, ContactActivity::class.java))
    }
    binding.aboutButton.setOnClickListener {
      startActivity(Intent(this, AboutMenuActivity::class.java))
    }
    binding.myMessageLinearLayout.onClick {
      if (!showTipIfNotLogin()) return@onClick
      ProfileMenuActivity.start(this)
    }
    binding.myOrderLinearLayout.onClick {
      if (!showTipIfNotLogin()) return@onClick
      OrderListActivity.start(this)
    }
    binding.downloadManageLinearLayout.onClick {
      if (!showTipIfNotLogin()) return@onClick
      DownloadListActivity.start(this)
    }
    binding.logoutButton.onClick {
      if (!showTipIfNotLogin()) return@onClick
      // Runs in lifecycleScope, so the call is cancelled if the activity is destroyed. Both
      // outcomes clear the local login, so the user ends up logged out here even when the server
      // call fails.
      lifecycleScope.launch {
        val response = ApiService.getInstance().logout()
        if (response is NetworkResponse.Success) {
          UserHelper.logout()
          EventBus.getDefault().post(LoginStatusChangedEvent())
          checkLoginStatus(null)
        }
        else {
          UserHelper.logout()
          EventBus.getDefault().post(LoginStatusChangedEvent())
          checkLoginStatus(null)
        }
      }
    }
    // Not gated here; showDestoryAccountConfirmWindow returns early on its own when no user is
    // cached.
    binding.destroyAccountButton.onClick {
      showDestoryAccountConfirmWindow()
    }
    // Starts the network refresh. onStart runs after onCreate and draws the cached user, and the
    // fetched user redraws the view whenever the request returns.
    reloadUserInfo()
  }

  override fun onStart() {
    super.onStart()
    // Runs each time the screen becomes visible, so the view follows whatever user is cached at
    // that moment.
    this.checkLoginStatus(SharedPreferencesHelp.getCurrentUser())
  }

  private fun initTopbar() {
    binding.topbar.setTitle("")
    binding.topbar.addLeftBackImageButton().setOnClickListener {
      finish()
    }
  }

  private fun reloadUserInfo() {
    // When not logged in, no request is made and the view is drawn as logged out.
    if (!SharedPreferencesHelp.hasLogined()) {
      checkLoginStatus(null)
      return
    }
    lifecycleScope.launch {
      val siteMeResponse = ApiService.getInstance().getSiteMe()
      if (siteMeResponse is NetworkResponse.Success) {
        // The cast assumes the success body is a SiteMeRsp. A body that is not ok leaves both the
        // view and the cache unchanged.
        val successBody = siteMeResponse.body as SiteMeRsp
        if (!successBody.isOk) {
          return@launch
        }
        // Redraws first and then caches, so the next onStart shows this fetched user instead of
        // the older copy.
        checkLoginStatus(successBody.current_user)
        SharedPreferencesHelp.saveCurrentUser(successBody.current_user)
        return@launch
      }
      if (siteMeResponse is NetworkResponse.Error) {
        println("error")
      }
    }
  }

  /**
   * Returns true when logged in. Otherwise it shows a short toast and returns false, so the click
   * handler stops.
   */
  private fun showTipIfNotLogin(): Boolean {
    if (SharedPreferencesHelp.hasLogined()) {
      return true;
    }
    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
    return false;
  }

  /**
   * 检查登录状态
   */
  internal fun checkLoginStatus(currentUser: CurrentUser?) {

    // Null means logged out: show the login button, hide the account section, and reset the
    // avatar, name and membership label to defaults.
    if (currentUser == null) {
      binding.loginButton.visibility = View.VISIBLE
      binding.accountHandlerConstraintLayout.visibility = View.GONE
      binding.avatarImageView.setImageResource(R.drawable.default_avatar)
      binding.usernameTextView.text = getString(R.string.txt_login_sign_in)
      binding.normalMemberTextView.text = getString(R.string.txt_not_member)
      binding.normalMemberButton.setImageResource(R.drawable.btn_now_subscribe)
      return
    }


    binding.loginButton.visibility = View.GONE
    binding.accountHandlerConstraintLayout.visibility = View.VISIBLE

    // Glide shows the placeholder while the avatar URL loads.
    Glide.with(this)
      .load(currentUser.avatarurl)
      .placeholder(R.drawable.ic_logined_avatar)
      .into(binding.avatarImageView)

    binding.usernameTextView.text = currentUser.display_name

    // Only membership_1 sets the visible label and button. Auto-renewal shows a fixed text;
    // otherwise the expiry date is shown.
    if (currentUser.membership_1?.membership == true) {
      // 显示到期时间
      if (currentUser.membership_1!!.auto_renewal) {
        // 自动续费
        binding.normalMemberTextView.text = getString(R.string.txt_member_auto_renewal)
      } else {
        val expire = currentUser.membership_1!!.membership_expire_at
        // membership_expire_at is treated as seconds and multiplied by 1000 for Date's
        // milliseconds; 1700000000 becomes 1700000000000. The date is formatted in the device's
        // default time zone.
        val expireString = SimpleDateFormat("yyyy年MM月dd日").format(Date(expire * 1000))
        binding.normalMemberTextView.text = "至${expireString}有效"
      }

      binding.normalMemberButton.setImageResource(R.drawable.btn_now_repay)
    } else {
      // 显示不是会员
      binding.normalMemberTextView.text = getString(R.string.txt_not_member)
      binding.normalMemberButton.setImageResource(R.drawable.btn_now_subscribe)
    }

    if (currentUser.membership_2?.membership == true) {
      if (currentUser.membership_2!!.auto_renewal) {
        // 自动续费
      } else {
        val expire = currentUser.membership_2!!.membership_expire_at
        val expireString = SimpleDateFormat("yyyy年MM月dd日").format(Date(expire * 1000))
      }

    }
  }

  private fun showDestoryAccountConfirmWindow() {
    // With no cached user, no dialog opens. A user with either membership active gets the contact
    // tip instead of the confirmation.
    val currentUser = SharedPreferencesHelp.getCurrentUser() ?: return
    if (currentUser.membership_1?.membership == true || currentUser.membership_2?.membership == true) {
      showDestoryMemberTipWindow()
      return
    }
    val alertDialogBuilder = AlertDialog.Builder(this)
    alertDialogBuilder.setTitle("注销提示")
    alertDialogBuilder.setMessage("是否确定注销？\n注销后您的账号收藏夹将清空且无法恢复。")
    // Only this button goes on to destroyAccount; the negative button just closes the dialog.
    alertDialogBuilder.setPositiveButton("确定") { _, _ ->
      destroyAccount()
    }
    alertDialogBuilder.setNegativeButton("取消") { _, _ ->
    }
    alertDialogBuilder.create().show()
  }

  private fun showDestoryMemberTipWindow() {
    val alertDialogBuilder = AlertDialog.Builder(this)
    alertDialogBuilder.setTitle("注销提示")
    alertDialogBuilder.setMessage("您的星光会员身份依然有效，注销请联系客服。")
    // Confirming here opens the contact screen rather than cancelling the account.
    alertDialogBuilder.setPositiveButton("确定") { _, _ ->
      ContactActivity.start(this)
    }
    alertDialogBuilder.setNegativeButton("取消") { _, _ ->
    }
    alertDialogBuilder.create().show()
  }

  private fun destroyAccount() {
    val qmuiTipDialog = QMUITipDialog.Builder(this)
      .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
      .create();
    // The loading dialog is dismissed on both branches before any result is handled.
    qmuiTipDialog.show()
    lifecycleScope.launch {
      val response = ApiService.getInstance().cancelAccount()
      if (response is NetworkResponse.Success) {
        qmuiTipDialog.dismiss()
        val body = response.body
        val error = body.serverError
        // A success response can still carry a server error. It goes to ErrorHandler, and the
        // login is kept.
        if (error != null) {
          ErrorHandler.handleError(error, this@ProfileActivity)
          return@launch
        }
        // 清空登录状态
        UserHelper.logout()
        // Same sequence as logout: after the login is cleared, the event lets listeners refresh,
        // and the view is redrawn as logged out.
        EventBus.getDefault().post(LoginStatusChangedEvent())
        checkLoginStatus(null)
      } else {
        qmuiTipDialog.dismiss()
        // Failures at the network level go to ErrorHandler.handleNetworkError with the raw
        // response.
        ErrorHandler.handleNetworkError(response, this@ProfileActivity)
      }
    }
  }
}
