/*
 * Lets the user pick local images, videos or audio files from a four-column grid and returns the
 * chosen items to the caller. initViews reads a PickerMediaParameter (media type, min, max) and
 * any preselected items from the intent, builds the adapter, then asks for the storage-management
 * permission. Only when that is granted does loadByType scan the device through MediaScanner and
 * fill the adapter; otherwise an empty view offers a button to open the permission settings. The
 * adapter enforces the max and reports it via onMaxReached, while confirmSelection checks for an
 * empty selection and the min before sending the result back.
 */
package com.mellatro.tax.calculation.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.mellatro.tax.calculation.R
import com.mellatro.tax.calculation.ViewIds
import com.mellatro.tax.calculation.adapter.MediaPickerAdapter
import com.mellatro.tax.calculation.ads.BaseAdActivity
import com.mellatro.tax.calculation.entity.MediaModel
import com.mellatro.tax.calculation.entity.PickerMediaParameter
import com.mellatro.tax.calculation.util.MediaScanner
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PickerMediaActivity : BaseAdActivity() {
    private lateinit var adapter: MediaPickerAdapter
    private lateinit var pickerMediaParameter: PickerMediaParameter
    /**
     * Set once in initViews from the media type and reused in every tip and empty message, so any
     * method using it must run after initViews.
     */
    private lateinit var title: String
    override fun getLayoutId(): Int = R.layout.activity_picker_media

    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("确定", R.id.top_bar_right_text)
            .setOnClickListener { confirmSelection() }
        pickerMediaParameter =
            intent.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions") ?: PickerMediaParameter()
        val mediaType = pickerMediaParameter.type
        title = when (mediaType) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("选择$title")
        val preselectedMedia = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // Preselected items are passed to the adapter only when the list is non-empty; a null or
        // empty extra builds the adapter without them.
        adapter = if (preselectedMedia.isNullOrEmpty()) {
            MediaPickerAdapter(arrayListOf(), pickerMediaParameter.max)
        } else {
            MediaPickerAdapter(arrayListOf(), pickerMediaParameter.max, preselectedMedia)
        }
        adapter.onMaxSelectedListener = object : MediaPickerAdapter.OnMaxSelectedListener {
            override fun onMaxReached() {
                // Images are counted with "张" and other media with "个"; for example max 9 on type
                // 1 shows "最多9张图片".
                val unit = if (pickerMediaParameter.type == 1) "张" else "个"
                showErrorTip(
                    findViewById<QMUITopBarLayout>(ViewIds.topBar),
                    "最多${pickerMediaParameter.max}${unit}$title"
                )
            }
        }
        findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).adapter = adapter
        (findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, isAll: Boolean) {
                // Only one permission is requested, so isAll is true exactly when it was granted;
                // anything else shows the denied state.
                if (isAll) {
                    loadByType()
                } else {
                    showStoragePermissionDenied()
                }
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                showStoragePermissionDenied()
            }
        })
        showBannerThenAd(findViewById<FrameLayout>(ViewIds.bannerContainer))
    }

    private fun confirmSelection() {
        if (adapter.selectedItems.isEmpty()) {
            showErrorTip(
                findViewById<QMUITopBarLayout>(ViewIds.topBar), "请选择$title"
            )
            return
        }
        val selectedItems = adapter.selectedItems
        val size = selectedItems.size
        val minValue = pickerMediaParameter.min
        // For example, with min 3 and two images selected the tip reads "最少3张图片" and nothing is
        // returned.
        if (size < minValue) {
            val unit = if (pickerMediaParameter.type == 1) "张" else "个"
            showErrorTip(
                findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "最少${minValue}${unit}$title"
            )
            return
        }
        // The caller must check for result code 1000; the selected items are returned under the
        // same key "PickerMediaOptions" that carried the parameter in.
        Intent().apply {
            putExtra("PickerMediaOptions", adapter.selectedItems)
            setResult(1000, this)
            finish()
        }
    }

    /**
     * Type 1 scans images, 2 videos, and any other value falls through to audio, matching the
     * title chosen in initViews.
     */
    private fun loadByType() {
        when (pickerMediaParameter.type) {
            1 -> requestImage()
            2 -> requestVideo()
            else -> requestAudio()
        }
    }

    private fun requestImage() {
        MediaScanner.scanImages(this, object : MediaScanner.MediaCallback {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                // Each scan callback replaces the whole adapter list, then updates the empty view
                // from the new item count.
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    private fun requestVideo() {
        MediaScanner.scanVideos(this, object : MediaScanner.MediaCallback {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    private fun requestAudio() {
        MediaScanner.scanAudio(this, object : MediaScanner.MediaCallback {
            override fun onMediaLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                updateEmptyView()
            }
        })
    }

    private fun showStoragePermissionDenied() {
        // The "去授权" button opens the system permission page for this permission; when the user
        // comes back, onSystemPermissionBack decides whether to load.
        findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
            false, "未授予访问存储权限，无法访问本地$title！", "", "去授权"
        ) { XXPermissions.startPermissionActivity(this@PickerMediaActivity, "android.permission.MANAGE_EXTERNAL_STORAGE") }
    }

    private fun updateEmptyView() {
        // The grid is only made visible here, once at least one item exists; an empty scan keeps
        // the "暂无" message showing.
        if (adapter.itemCount > 0) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).hide()
            findViewById<RecyclerView>(ViewIds.recyclerPickerMedia).visibility = View.VISIBLE
        } else findViewById<QMUIEmptyView>(ViewIds.emptyView).show(false, "暂无$title", null, null, null)
    }

    /**
     * The permission is checked again on return; if it is now granted, a loading state replaces
     * the denied message and the scan runs. If it is still denied, the denied view stays as it
     * was.
     */
    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            findViewById<QMUIEmptyView>(ViewIds.emptyView).show(
                true, "正在加载...", null, null, null
            )
            loadByType()
        }
    }
}
