/*
 * The app's home screen lists the pictures in the app's save folder when all-files access
 * (MANAGE_EXTERNAL_STORAGE) is granted, and otherwise shows two bundled example images. initView
 * sets up the top bar and then requests that permission. setupTopBar, both permission callbacks
 * and the editor result all go through checkStoragePermission, which chooses between loadMediaList
 * and showExampleImages. The add button picks one image, records its path in AlbumModel and opens
 * PictureEditorActivity. Ads are set up only when AdConfig.noAds is false, and the AdManager
 * instance is destroyed in onDestroy.
 */
package com.quabemex.picture.border.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.quabemex.picture.border.App
import com.quabemex.picture.border.R
import com.quabemex.picture.border.ads.AdConfig
import com.quabemex.picture.border.ads.AdManager
import com.quabemex.picture.border.ads.BaseAdActivity
import com.quabemex.picture.border.adapter.ExampleImageAdapter
import com.quabemex.picture.border.adapter.MainMediaAdapter
import com.quabemex.picture.border.entity.AlbumModel
import com.quabemex.picture.border.entity.MediaModel
import com.quabemex.picture.border.utils.MediaQuery
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

class MainActivity : BaseAdActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun initView() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        setupTopBar()
        requestStoragePermission()
    }

    private fun setupTopBar() {
        topBar.addLeftImageButton(R.mipmap.ic_main_menu, R.id.top_bar_left_image).setOnClickListener {
            startActivity<MineActivity>()
        }
        topBar.setTitle(R.string.app_name)

        addButton.setOnClickListener {
            // Type 1 is images in PickerMediaActivity, and this call uses min and max 1. The
            // listener only runs with a non-empty list, so mediaList[0] below always exists.
            PickerMediaActivity.launchWithDefaults(this, 1, object : PickerMediaActivity.MediaPickListener {
                override fun onMediaPicked(mediaList: ArrayList<MediaModel>) {
                    val path = mediaList[0].path
                    AlbumModel.insertOrUpdate(path)
                    Intent(mContext, PictureEditorActivity::class.java).apply {
                        putExtra("path", path)
                        // When the editor returns RESULT_OK, the screen re-checks access and
                        // reloads the list so a newly saved picture appears.
                        activityResultRegistry.register("editor", ActivityResultContracts.StartActivityForResult()) {
                            if (it.resultCode == Activity.RESULT_OK) {
                                checkStoragePermission()
                            }
                        }.launch(this)
                    }
                }
            })
            showAdAndResume()
        }
        // Fills the list right away from whatever access is already held, before the permission
        // request in initView finishes.
        checkStoragePermission()
    }

    /**
     * 检查存储权限
     */
    private fun checkStoragePermission() {
        // Only all-files access decides the content; the read and write storage permissions are
        // not checked here.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            loadMediaList()
        } else {
            showExampleImages()
        }
    }

    private fun loadMediaList() {
        MediaQuery.loadImagesInFolder(
            this,
            App.getInstance().getSavePath(),
            false
        ) { imagesList ->
            println("loadMediaData: ${imagesList.size}")
            // An empty save folder falls back to the examples, so the list never stays blank.
            if (imagesList.isEmpty()) {
                showExampleImages()
            } else if (recycler_main.adapter != null && recycler_main.adapter is MainMediaAdapter) {
                (recycler_main.adapter as MainMediaAdapter).setList(imagesList)
            } else {
                // Reached on the first load or when the example adapter is showing; it swaps in a
                // new MainMediaAdapter and layout manager.
                val adapter = MainMediaAdapter(imagesList)
                recycler_main.layoutManager = LinearLayoutManager(this)
                recycler_main.adapter = adapter
            }
        }
    }

    private fun showExampleImages() {
        // Repeated checks without access keep the current example adapter instead of rebuilding
        // it.
        if (recycler_main.adapter != null && recycler_main.adapter is ExampleImageAdapter) return
        val images = listOf(R.mipmap.ic_main_ex1, R.mipmap.ic_main_ex2)
        val adapter = ExampleImageAdapter(images)
        recycler_main.layoutManager = LinearLayoutManager(this)
        recycler_main.adapter = adapter
    }

    private fun requestStoragePermission() {
        // With ads removed only the ad setup is skipped; MANAGE_EXTERNAL_STORAGE is still requested.
        if (!AdConfig.noAds) {
            // Both variables hold the same AdManager instance; each call binds it to this activity
            // before use.
            val fullScreenAd = AdManager.getInstance()
            fullScreenAd.setActivity(this)
            fullScreenAd.loadFullVideoAd(false)
            val bannerAd = AdManager.getInstance()
            bannerAd.setActivity(this)
            bannerAd.showBannerAd(adContainer)
        }
        val request = XXPermissions.with(this)
        request.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        request.request(object : OnPermissionCallback {
            // The granted and denied paths both end in checkStoragePermission.
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                checkStoragePermission()
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                super.onDenied(permissions, doNotAskAgain)
                checkStoragePermission()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared ad manager once the home screen is gone.
        AdManager.getInstance().destroy()
    }

}
