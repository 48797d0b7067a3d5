/*
 * Opens the page named by the url extra in a WebView with JavaScript on and zoom controls hidden.
 * It shows the page title in the top bar as the title arrives and closes from the top bar's back
 * button.
 */
package com.lorsavia.show

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.databinding.ActivityWebBinding

class WebActivity : BaseAppCompatActivity() {

    private lateinit var binding: ActivityWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTopbar()

        binding.aboutWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                binding.topbar.setTitle(title)
            }
        }

        binding.aboutWebView.settings.displayZoomControls = false
        binding.aboutWebView.settings.javaScriptEnabled = true

        // Nothing is loaded when the extra is absent.
        intent.getStringExtra("url")?.let { binding.aboutWebView.loadUrl(it) }
    }

    private fun initTopbar() {
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }
}
