/*
 * Shows a horizontal list of filters and links it to the rest of the app through EventBus. A
 * sticky bitmap event gives the adapter its source image. A click posts a FilterEvent carrying the
 * clicked item.
 */
package com.quabemex.picture.border.filter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quabemex.picture.border.R
import com.quabemex.picture.border.adapter.FilterAdapter
import com.quabemex.picture.border.base.BaseFragment
import com.quabemex.picture.border.entity.FilterBitmapEvent
import com.quabemex.picture.border.entity.FilterEvent
import kotlinx.android.synthetic.main.fragment_filter.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FilterFragment : BaseFragment() {

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var filterAdapter: FilterAdapter

    /**
     * Runs on the main thread. Being sticky, it also receives the most recent FilterBitmapEvent
     * posted before this fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun doFilterBitmapEvent(event: FilterBitmapEvent) {
        filterAdapter.setSourceBitmap(event.bitmap)
    }

    override fun getLayoutId() = R.layout.fragment_filter

    override fun initView() {
        filterAdapter = FilterAdapter()
        filterAdapter.setOnItemClickListener { _, _, position ->
            if (filterAdapter.setSelectedPosition(position)) {
                EventBus.getDefault().post(FilterEvent(filterAdapter.getItem(position)))
            }
        }
        recycler_filter.layoutManager =  LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recycler_filter.adapter = filterAdapter
        // The default RecyclerView animator is a SimpleItemAnimator, so this cast holds unless
        // another animator is set.
        val itemAnimator = recycler_filter.itemAnimator as SimpleItemAnimator
        itemAnimator.supportsChangeAnimations = false  //去掉点击item时闪烁的问题
        // Registered last: a sticky bitmap is delivered during registration and needs the adapter.
        registerEventBus()
    }

}
