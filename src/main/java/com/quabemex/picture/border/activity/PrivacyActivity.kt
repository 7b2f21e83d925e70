/*
 * Reads a type extra and titles the bar to match. It then posts appid and type as a form to
 * api/queryPolicy and shows the returned text. RxLife delivers the reply on the main thread, bound
 * to this activity's lifecycle. A non-200 code and a request error both end the spinner with the
 * same error tip.
 */
package com.quabemex.picture.border.activity

import android.content.Context
import android.content.Intent
import com.quabemex.picture.border.R
import com.quabemex.picture.border.base.BaseActivity
import com.quabemex.picture.border.loginAndVip.model.PolicyModel
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_privacy.*
import rxhttp.wrapper.param.RxHttp

/**
 * Shows one document from the account server: type 0 privacy policy, 1 user agreement, 2 VIP
 * service agreement.
 */
class PrivacyActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_privacy

    override fun initView() {
        // A missing extra gives 0. Any number other than 1 or 2 is titled as the privacy policy
        // but is still sent to the server as given.
        val type = intent.getIntExtra("type", 0)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.setTitle(when (type) {
            1 -> "用户协议"
            2 -> "会员服务协议"
            else -> "隐私政策"
        })

        showLoading("请稍后...")
        RxHttp.postForm("api/queryPolicy")
            .add("appid", "YOUR_APP_ID")
            .add("type", type)
            .asClass(PolicyModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                hideLoading()
                if (it.code == 200) {
                    tv_content.text = it.obj.privContent
                } else {
                    showErrorTip(topBar, "加载失败")
                }
            }, {
                hideLoading()
                showErrorTip(topBar, "加载失败")
            })
    }

    companion object {
        /**
         * Puts the type under the key initView reads back, so callers need no key string.
         */
        fun launch(context: Context, type: Int) {
            context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("type", type))
        }
    }
}
