/*
 * Menu screen built from four image rows in a RecyclerView. A tap checks whether UserManager holds
 * a user and routes by row position: signed-out users go to registration for the first two rows,
 * and the last two open PrivacyActivity with a type code.
 */
package com.quabemex.picture.border.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.quabemex.picture.border.R
import com.quabemex.picture.border.account.UserManager
import com.quabemex.picture.border.adapter.MineMenuAdapter
import com.quabemex.picture.border.base.BaseActivity
import com.quabemex.picture.border.loginAndVip.ui.RegisterActivity
import com.quabemex.picture.border.loginAndVip.ui.UserActivity
import com.quabemex.picture.border.loginAndVip.ui.VipActivity
import kotlinx.android.synthetic.main.activity_mine.*
import org.jetbrains.anko.startActivity

/**
 * Mine menu: account, VIP, privacy policy and user agreement, one image row each.
 */
class MineActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_mine

    override fun initView() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.setTitle("我的")

        val adapter = MineMenuAdapter(arrayListOf(R.mipmap.mine_account, R.mipmap.mine_vip, R.mipmap.mine_privacy, R.mipmap.mine_agreement))
        adapter.setOnItemClickListener { _, _, position ->
            val loggedIn = UserManager.getInstance().user != null
            when (position) {
                0 -> if (loggedIn) startActivity<UserActivity>() else startActivity<RegisterActivity>()
                // Signed-out VIP taps carry isBuy=true to the register screen, while the account
                // row sends no extra.
                1 -> if (loggedIn) startActivity<VipActivity>() else startActivity<RegisterActivity>("isBuy" to true)
                // Positions follow the icon list order: row 2 opens type 0 and row 3 opens type 1.
                2 -> PrivacyActivity.launch(this, 0)
                3 -> PrivacyActivity.launch(this, 1)
            }
        }
        recycler_mine.layoutManager = LinearLayoutManager(this)
        recycler_mine.adapter = adapter
    }
}
