/*
 * Shows device images, videos or audio in a grid and returns the selected MediaModel list as an
 * activity result. Callers use launch or launchWithDefaults, which put the type, min and max into
 * extras. They also register a result callback that reads the "pickerMedia" list and passes it to
 * MediaPickListener when it is non-empty. initView reads the extras, builds the adapter and
 * requests read/write storage permission. Each loader passes its MediaQuery result to
 * adapter.setList and then calls updateEmptyView. onStart reloads whenever the permission is
 * already held. submitSelection enforces a non-empty selection of at least minCount items.
 */
package com.quabemex.picture.border.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quabemex.picture.border.R
import com.quabemex.picture.border.adapter.PickerMediaAdapter
import com.quabemex.picture.border.base.BaseActivity
import com.quabemex.picture.border.entity.MediaModel
import com.quabemex.picture.border.utils.MediaQuery
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_picker_media.*

class PickerMediaActivity : BaseActivity() {

    // 1 means images, 2 means videos, and any other value means audio.
    private var mediaType: Int = 1
    // Passed to the adapter when it is built.
    private var maxCount: Int = 1
    // Checked only on submit.
    private var minCount: Int = 1
    // The media word used in the top bar, the empty text and the tips.
    private lateinit var title: String
    private lateinit var adapter: PickerMediaAdapter

    override fun getLayoutResId(): Int = R.layout.activity_picker_media

    override fun initView() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The right text button confirms the selection.
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener { submitSelection() }

        // If the extra is missing, the default shown in the field above is kept.
        mediaType = intent.getIntExtra("type", mediaType)
        title = when (mediaType) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        topBar.setTitle(title)
        maxCount = intent.getIntExtra("max", maxCount)
        minCount = intent.getIntExtra("min", minCount)

        // The adapter starts empty; a loader later fills it through setList.
        adapter = PickerMediaAdapter(arrayListOf(), maxCount)
        recycler_picker_media.layoutManager = GridLayoutManager(this, 4)
        // Four columns per row.
        recycler_picker_media.adapter = adapter
        (recycler_picker_media.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val request = XXPermissions.with(this)
        request.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        request.request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                // If only one of the two permissions is granted, allGranted is false and the
                // denied view is shown.
                if (allGranted) {
                    when (mediaType) {
                        1 -> loadImages()
                        2 -> loadVideos()
                        else -> loadAudio()
                    }
                } else {
                    showPermissionDenied()
                }
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                showPermissionDenied()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // This also covers coming back from the settings page opened by showPermissionDenied. The
        // list reloads and shows the loading text until the query returns.
        if (XXPermissions.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
            emptyView.show(true, "正在加载...", null, null, null)
            if (mediaType == 1) {
                loadImages()
            } else {
                if (mediaType == 2) loadVideos() else loadAudio()
            }
        }
    }

    private fun updateEmptyView() {
        // Any item at all hides the empty view; otherwise it shows the "none" text for the current
        // media word.
        if (adapter.itemCount > 0) {
            emptyView.hide()
        } else {
            emptyView.show(false, "暂无$title", null, null, null)
        }
    }

    private fun loadAudio() {
        MediaQuery.loadAudios(this) { audioList ->
            adapter.setList(audioList)
            updateEmptyView()
        }
    }

    private fun loadImages() {
        MediaQuery.loadImages(this) { imagesList ->
            adapter.setList(imagesList)
            updateEmptyView()
        }
    }

    private fun loadVideos() {
        MediaQuery.loadVideos(this) { videosList ->
            adapter.setList(videosList)
            updateEmptyView()
        }
    }

    private fun submitSelection() {
        // Submitting with nothing selected only shows a tip and keeps the page open.
        if (adapter.getSelectedMedia().isEmpty()) {
            showTip(topBar, "请选择$title")
            return
        }
        // Example: with minCount 3 and 2 images selected, the tip reads 最少3张图片. Types other than
        // images use the unit 个.
        if (adapter.getSelectedMedia().size < minCount) {
            val unit = if (mediaType == 1) "张" else "个"
            showTip(topBar, "最少$minCount${unit}${title}")
            return
        }
        Intent().apply {
            // The "pickerMedia" key must match the key read in launch.
            putExtra("pickerMedia", adapter.getSelectedMedia())
            // The result has to be set before finish() so that the callback registered in launch
            // receives it.
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }

    private fun showPermissionDenied() {
        emptyView.show(false,
            "未授予访问存储权限，无法访问本地${title}！", "", "去授权"
        ) {
            // Opens the permission settings page for both storage permissions; onStart reloads
            // when the user returns.
            XXPermissions.startPermissionActivity(
                this,
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
            )
        }
    }

    // Receives the list read from the "pickerMedia" extra; launch never calls it with an empty
    // list.
    interface MediaPickListener { fun onMediaPicked(mediaList: ArrayList<MediaModel>) }

    companion object {
        /**
         * 打开媒体选择页，选择结果通过 listener 回传
         */
        fun launch(
            activity: ComponentActivity?,
            type: Int,
            min: Int,
            max: Int,
            listener: MediaPickListener?
        ) {
            // A null activity returns without doing anything, and the listener is never called.
            if (activity == null) return
            Intent(activity, PickerMediaActivity::class.java).apply {
                putExtra("type", type)
                putExtra("max", max)
                putExtra("min", min)
                // The callback runs on the calling activity's result registry and reads the
                // parcelable list only for RESULT_OK with non-null data.
                activity.activityResultRegistry.register("pickerMedia", ActivityResultContracts.StartActivityForResult()) {
                    if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                        val mediaList = it.data!!.getParcelableArrayListExtra<MediaModel>("pickerMedia")
                        // A missing or empty list is not passed on, so listeners can read the
                        // first element without a size check.
                        if (!mediaList.isNullOrEmpty()) listener?.onMediaPicked(mediaList)
                    }
                }.launch(this)
            }
        }

        fun launchWithDefaults(
            activity: ComponentActivity?,
            type: Int,
            listener: MediaPickListener?
        ) {
            // min and max are both 1, so exactly one item is picked.
            launch(activity, type, 1, 1, listener)
        }
    }

}
