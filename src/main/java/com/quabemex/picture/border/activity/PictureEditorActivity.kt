/*
 * Edits a photo chosen by file path, stacking a background image or colour, a colour filter, outer
 * and inner frames, a hand-drawn signature and stickers over it, and saves the composed view as a
 * new image. Tab pages in the pager post EventBus events, and the main-thread @Subscribe handlers
 * apply each one to the matching image view. loadImage decodes the picture with Glide, fits the
 * frame container to its aspect ratio and posts a sticky FilterBitmapEvent carrying the bitmap.
 * Saving goes from the top-bar button through showAdBeforeLeave, then adClose asks for storage
 * permission, and saveImage captures rlPhotoEditor on a worker thread. The paint panel and the
 * inner-frame settings panel both hide ll_photo_editor while open and show it again when closed.
 */
package com.quabemex.picture.border.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.meitulib.sticker.DrawableSticker
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.quabemex.picture.border.R
import com.quabemex.picture.border.ads.BaseAdActivity
import com.quabemex.picture.border.adapter.MainPagerAdapter
import com.quabemex.picture.border.filter.AlbumFragment
import com.quabemex.picture.border.filter.BackgroundFragment
import com.quabemex.picture.border.filter.BlankFragment
import com.quabemex.picture.border.filter.ColorFragment
import com.quabemex.picture.border.filter.FilterFragment
import com.quabemex.picture.border.filter.FrameInsideFragment
import com.quabemex.picture.border.filter.FrameOutsideFragment
import com.quabemex.picture.border.entity.AlbumEvent
import com.quabemex.picture.border.entity.BgEvent
import com.quabemex.picture.border.entity.ColorEvent
import com.quabemex.picture.border.entity.FilterBitmapEvent
import com.quabemex.picture.border.entity.FilterEvent
import com.quabemex.picture.border.entity.FrameInsideEvent
import com.quabemex.picture.border.entity.FrameOutsideEvent
import com.quabemex.picture.border.utils.BitmapUtils
import com.quabemex.picture.border.utils.PermissionUtils
import com.quabemex.picture.border.view.ColorPickerDialog

import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.quabemex.picture.border.base.BaseFragment
import lib.image.core.filter.FilterItem

import java.io.File

import kotlinx.android.synthetic.main.activity_picture_editor.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PictureEditorActivity : BaseAdActivity() {

    /**
     * Assigned only in initViews after the file check passes, and replaced later by doAlbumEvent;
     * loadImage reads it.
     */
    private lateinit var currentPath: String
    /**
     * Assigned only when Glide delivers a bitmap, so reading it before the first load completes
     * throws.
     */
    private lateinit var currentBitmap: Bitmap
    /**
     * Holds the last filter received; in this class it is read only inside doFilterEvent.
     */
    private var filter: FilterItem? = null
    /**
     * Index of the last tab other than the signature tab, used to move the pager back after that
     * tab opens the paint panel.
     */
    private var currentTab = 0
    /**
     * Tint for the inner frame; starts white and seeds the colour picker each time it opens.
     */
    private var pickedColor = Color.WHITE

    override fun getLayoutId() = R.layout.activity_picture_editor

    override fun initViews() {
        topBar.setTitle("编辑相框")
        topBar.addLeftBackImageButton()
            .setOnClickListener { finish() }
        topBar.addRightTextButton("保存", R.id.top_bar_right_text)
            .setOnClickListener { showAdBeforeLeave() }

        val path = intent.getStringExtra("path")
        // A null, empty or missing path shows a toast and finishes. None of the setup below runs,
        // so currentPath stays unassigned.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            Toast.makeText(this, "图片有误或不存在！", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            (findViewById<View>(android.R.id.content) as? ViewGroup)
                ?.getChildAt(0)
                ?.let { if (it is SwipeBackLayout) it.setEnableSwipeBack(false) }
            currentPath = path
            setupViewPager()
            setupSeekBars()
            setupPaintControls()
            // Posted so it runs after layout, because loadImage sizes the frame from
            // v_photo_editor_color's measured width and height, which are 0 before then.
            v_photo_editor_color.post { loadImage() }
            showInterstitialAd()
            showBanner(bannerContainer)
        }
    }

    override fun adClose() {
        super.adClose()
        // Saving starts only from the onGranted callback; this code has no other path into
        // saveImage.
        PermissionUtils.requestPermissions(this, object : PermissionUtils.PermissionCallback {
            override fun onGranted() {
                saveImage()
            }
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun setupSeekBars() {
        sbScale.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress maps to a scale of 1 + progress/100. At progress 50 the scale is 1.5,
                // so a 600x400 container makes the photo 900x600. The size is always taken from
                // fl_photo_editor, not from the photo's current size, so repeated moves don't
                // compound.
                val scale = (progress * 0.01f) + 1
                val lp = iv_photo_editor.layoutParams
                lp.width = (fl_photo_editor.width * scale).toInt()
                lp.height = (fl_photo_editor.height * scale).toInt()
                iv_photo_editor.layoutParams = lp
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        sbScaleSign.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Uses the same 1 + progress/100 scale as above, applied to the inner frame image
                // instead of the photo.
                val scale = (progress * 0.01f) + 1
                val lp = iv_photo_editor_frame_in.layoutParams
                lp.width = (fl_photo_editor.width * scale).toInt()
                lp.height = (fl_photo_editor.height * scale).toInt()
                iv_photo_editor_frame_in.layoutParams = lp
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        sbRadius.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is read as dp and converted to px, then set as both elevation and
                // translationZ, so progress 8 lifts the container by 8dp.
                fl_photo_editor.elevation = QMUIDisplayHelper.dp2px(mContext, progress).toFloat()
                fl_photo_editor.translationZ = fl_photo_editor.elevation
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        btnSignPicColor.setOnClickListener {
            ColorPickerDialog(false)
                .setColor(pickedColor)
                .setOnColorListener(object : ColorPickerDialog.OnColorListener {
                    override fun onEnsure(color: Int) {
                        // The confirmed colour is stored first so that the next picker opens with
                        // it, then applied as a tint over the inner frame image.
                        pickedColor = color
                        iv_photo_editor_frame_in.setColorFilter(pickedColor)
                    }
                })
                .show(supportFragmentManager, "SignColor")
        }

        btnSetSignPic.setOnClickListener {
            // Shows the toolbar area that doFrameInsideEvent hid when this panel slid in, then
            // slides the panel down out of view.
            ll_photo_editor.visibility = View.VISIBLE
            QMUIViewHelper.slideOut(clSetSignPic, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
        }

        // Settings in this panel take effect as soon as they change, so saving only closes the
        // panel.
        btnSave.setOnClickListener { btnSetSignPic.performClick() }
    }

    private fun setupPaintControls() {
        btnPaintColor.setOnClickListener {
            ColorPickerDialog(false)
                .setColor(paint_view.paintColor)
                .setOnColorListener(object : ColorPickerDialog.OnColorListener {
                    override fun onEnsure(color: Int) {
                        paint_view.paintColor = color
                    }
                })
                .show(supportFragmentManager, "SignColor")
        }

        btnPaintWidth.setOnClickListener {
            val dialog = Dialog(this, R.style.CustomDialog)
            dialog.setContentView(R.layout.dialog_sign_size)
            val seekBar = dialog.findViewById<SeekBar>(R.id.dialog_sign_size)
            // The bar is offset by 5: progress 0 means width 5, so a width of 12 shows as progress
            // 7. The new width is written only if it differs.
            seekBar.progress = paint_view.paintWidth - 5
            dialog.findViewById<QMUIAlphaImageButton>(R.id.btnDialogSignWidthOk).setOnClickListener {
                dialog.dismiss()
                if (paint_view.paintWidth != seekBar.progress + 5) {
                    paint_view.paintWidth = seekBar.progress + 5
                }
            }
            dialog.show()
        }

        btnPaintClear.setOnClickListener { paint_view.clear() }

        btnPaintClose.setOnClickListener {
            ll_photo_editor.visibility = View.VISIBLE
            // The drawing is cleared only after the slide-out animation ends, so it stays visible
            // while the panel moves.
            QMUIViewHelper.slideOut(llPaint, 200, object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    paint_view.clear()
                }
            }, true, QMUIDirection.TOP_TO_BOTTOM)
        }

        btnPaintDown.setOnClickListener {
            // An empty drawing adds no sticker. Either way the close button is clicked next, so
            // the sticker is added before the paint view is cleared.
            if (!paint_view.isEmpty()) {
                sticker_view.addSticker(DrawableSticker(BitmapDrawable(this.resources, Bitmap.createBitmap(paint_view.bitmap))))
            }
            btnPaintClose.performClick()
        }
    }

    private fun setupViewPager() {
        val fragments = arrayListOf<BaseFragment>(
            AlbumFragment(),
            FilterFragment(),
            ColorFragment(),
            BackgroundFragment(),
            FrameOutsideFragment(),
            FrameInsideFragment(),
            BlankFragment()
        )
        // Titles match the fragment list by index; index 6 is the signature tab handled in
        // onTabSelected.
        val titles = arrayListOf("相册", "滤镜", "颜色", "背景墙", "外边框", "内边框", "签名")
        qvp_photo_editor.adapter = MainPagerAdapter(supportFragmentManager, fragments, titles)
        qvp_photo_editor.setSwipeable(false)
        // A limit of 7 keeps every page alive rather than destroying pages as the user moves away.
        qvp_photo_editor.offscreenPageLimit = 7
        tabLayout.setupWithViewPager(qvp_photo_editor)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                // The signature tab opens the paint panel and returns to the previous page
                if (position == 6) {
                    QMUIViewHelper.slideIn(llPaint, 200, object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {}
                        override fun onAnimationStart(animation: Animation?) {}
                        override fun onAnimationEnd(animation: Animation?) {
                            ll_photo_editor.visibility = View.INVISIBLE
                            // Moves the pager back to the last real tab so the blank signature
                            // page is not left selected. showInterstitialAd is called on every tab
                            // selection, including this one.
                            qvp_photo_editor.setCurrentItem(currentTab, false)
                        }
                    }, true, QMUIDirection.BOTTOM_TO_TOP)
                } else {
                    currentTab = position
                }
                showInterstitialAd()
            }
        })
    }

    private fun saveImage() {
        showLoading("正在保存...")
        Thread(Runnable {
            // The view hierarchy is captured on a worker thread. When stickers exist they are
            // locked first, and their own bitmap is drawn over the capture.
            val toSaveBitmap = BitmapUtils.captureView(rlPhotoEditor)
            val bitmap: Bitmap
            if (sticker_view.isEmpty()) {
                bitmap = toSaveBitmap
            } else {
                sticker_view.setLocked(true)
                bitmap = BitmapUtils.overlayBitmap(toSaveBitmap, sticker_view.createBitmap())
            }
            val savedPath = BitmapUtils.saveBitmapToDefaultDir(this@PictureEditorActivity, bitmap)
            // Keeps the loading dialog up for at least one second after the write finishes.
            Thread.sleep(1000)
            runOnUiThread {
                hideLoading()
                // A null path means the write failed; a toast is shown and the activity stays
                // open.
                if (savedPath == null) {
                    // Nothing was written, so the editor stays open with the picture.
                    Toast.makeText(this@PictureEditorActivity, "保存失败", Toast.LENGTH_SHORT).show()
                    return@runOnUiThread
                }
                Toast.makeText(this@PictureEditorActivity, "保存成功~", Toast.LENGTH_SHORT).show()
                // RESULT_OK and finish happen only after a successful save.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }).start()
    }

    private fun loadImage() {
        Glide.with(this)
            .asBitmap()
            .load(currentPath)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    currentBitmap = resource
                    iv_photo_editor.setImageBitmap(currentBitmap)
                    // Posted sticky so that a subscriber registering later still receives the most
                    // recent bitmap.
                    EventBus.getDefault().postSticky(FilterBitmapEvent(currentBitmap))
                    // Fits the picture into the colour area less 100dp on each axis. With 1000x800
                    // px available and a 3000x2000 picture, picRatio 1.5 exceeds areaRatio 1.25,
                    // so the width is capped at 1000 and the height becomes 666.
                    val maxWidth = v_photo_editor_color.width - QMUIDisplayHelper.dp2px(mContext, 100)
                    val maxHeight = v_photo_editor_color.height - QMUIDisplayHelper.dp2px(mContext, 100)
                    val picRatio = currentBitmap.width / currentBitmap.height.toFloat()
                    val areaRatio = maxWidth / maxHeight.toFloat()
                    val lp = fl_photo_editor.layoutParams
                    if (picRatio > areaRatio) {
                        lp.width = maxWidth
                        lp.height = (maxWidth / picRatio).toInt()
                    } else {
                        lp.width = (maxHeight * picRatio).toInt()
                        lp.height = maxHeight
                    }
                    fl_photo_editor.layoutParams = lp
                }

                override fun onLoadCleared(drawable: Drawable?) {}
            })
    }

    /**
     * 相册选中的图片变化时重新加载
     * @param albumEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doAlbumEvent(albumEvent: AlbumEvent) {
        // Reloads only when the path changes; an event for the picture already shown is ignored.
        if (currentPath != albumEvent.pic) {
            currentPath = albumEvent.pic
            loadImage()
        }
    }

    /**
     * 监听到EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doBgEvent(bgEvent: BgEvent) {
        iv_photo_editor_bg.visibility = View.VISIBLE
        // An empty or null bgPic falls back to the bgIcon resource; otherwise Glide loads bgPic
        // into the background view.
        if (bgEvent.bgPic.isNullOrEmpty()) {
            iv_photo_editor_bg.setImageResource(bgEvent.bgIcon)
        } else {
            Glide.with(this).load(bgEvent.bgPic).into(iv_photo_editor_bg)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doColorEvent(colorEvent: ColorEvent) {
        // Hides the background image so the solid colour behind it shows; the next BgEvent makes
        // the image visible again.
        iv_photo_editor_bg.visibility = View.GONE
        v_photo_editor_color.setBackgroundColor(colorEvent.color)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doFilterEvent(filterEvent: FilterEvent) {
        filter = filterEvent.filter
        val colorMatrix = ColorMatrix()  //颜色
        // Replaces any previous filter on the photo view with a new matrix built from the chosen
        // filter.
        colorMatrix.set(filter?.getColorMatrix())
        iv_photo_editor.colorFilter = ColorMatrixColorFilter(colorMatrix)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doFrameInsideEvent(insideEvent: FrameInsideEvent) {
        // Two resource ids act as commands: frame_w00 hides the inner frame, and frame_set slides
        // in the settings panel. Any other id is shown as the frame, keeping the tint set by the
        // colour picker.
        when (insideEvent.frame) {
            R.mipmap.ic_photo_editor_frame_w00 -> {
                iv_photo_editor_frame_in.visibility = View.GONE
            }
            R.mipmap.ic_photo_editor_frame_set -> {
                QMUIViewHelper.slideIn(clSetSignPic, 200, object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}

                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        ll_photo_editor.visibility = View.INVISIBLE
                    }

                }, true, QMUIDirection.BOTTOM_TO_TOP)
            }
            else -> {
                iv_photo_editor_frame_in.visibility = View.VISIBLE
                iv_photo_editor_frame_in.setImageResource(insideEvent.frame)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doFrameOutsideEvent(frameOutsideEvent: FrameOutsideEvent) {
        // Once shown, the outer frame stays visible, because these handlers never hide it.
        iv_photo_editor_frame.setImageResource(frameOutsideEvent.frame)
        iv_photo_editor_frame.visibility = View.VISIBLE
    }
}
