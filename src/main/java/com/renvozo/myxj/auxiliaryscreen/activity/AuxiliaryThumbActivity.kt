/*
 * Shows a full-screen thumbnail viewer that is closed either with a back button or by a slide
 * gesture, depending on ScreenUtil.useBackButton(). onCreate builds that close control, then
 * restores the screen orientation and rotation state from the launching intent, rotates the root
 * view through RotationHelper, starts the orientation listener and adds AuxiliaryThumbFragment
 * unless one was restored. dispatchTouchEvent then decides for each touch whether the SlideLayout
 * or the normal view tree handles it. It uses the touch-down point stored in
 * mTouchDownX/mTouchDownY and the pan state of the image page on screen.
 */
package com.renvozo.myxj.auxiliaryscreen.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleObserver
import auxiliarythumb.ThumbOrientationListener
import com.renvozo.myxj.auxiliaryscreen.fragment.AuxiliaryThumbFragment
import com.renvozo.myxj.auxiliaryscreen.view.PullDownView
import com.renvozo.myxj.auxiliaryscreen.view.SlideLayout
import com.renvozo.myxj.common.activity.BaseActivity
import com.renvozo.myxj.common.util.RotationHelper
import com.renvozo.myxj.util.ScreenUtil
import com.renvozo.myxj.util.SeekBarUtil
import com.renvozo.sencecamera.R
import thumbpage.ThumbImageFragment

class AuxiliaryThumbActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var thumbFragment: AuxiliaryThumbFragment? = null

    var pullDownView: PullDownView? = null

    var orientationListener: ThumbOrientationListener? = null
    var deviceOrientation: Int = 0
    var rotationHelper: RotationHelper? = null
    var initRotationInvert: Boolean = false
    /**
     * Copy of deviceOrientation as it was when the screen opened.
     */
    var initialDeviceOrientation: Int = 0

    var slideLayout: SlideLayout? = null
    /**
     * Set only on ACTION_DOWN; every later event in the gesture measures its deltas against this
     * point.
     */
    var mTouchDownX = 0
    var mTouchDownY = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycle.addObserver(object : LifecycleObserver {})
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auxiliary_thumb_activity)

        pullDownView = findViewById(R.id.root_view)
        // In this branch slideLayout stays null, so every slide branch in dispatchTouchEvent does
        // nothing and events go to the normal views.
        if (ScreenUtil.useBackButton()) {
            SeekBarUtil.adjust(findViewById(R.id.v_pull_down))
            val vThumbBack = findViewById<View>(R.id.v_thumb_back)
            SeekBarUtil.adjustWithOffset(vThumbBack, DEFAULT_VALUE)
            vThumbBack.setOnClickListener {
                finish()
            }
        } else {
            slideLayout = SlideLayout(this).apply {
                initView(this@AuxiliaryThumbActivity, R.layout.auxiliary_slide_default)
            }
        }

        // 屏幕方向初始化
        requestedOrientation = intent.getIntExtra("last_requested_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Both extras come from the launching screen; missing extras give no inversion and a
        // device orientation of 0.
        initRotationInvert = intent.getBooleanExtra("init_rotation_invert", false)
        deviceOrientation = intent.getIntExtra("last_device_orientation", 0)
        initialDeviceOrientation = deviceOrientation

        rotationHelper = RotationHelper()
        // Inversion takes precedence over the 180 check; if neither holds, the helper's rotate
        // value and the slide direction are left as they are.
        if (initRotationInvert) {
            rotationHelper?.rotate = 180
            slideLayout?.setReverse(true)
        } else if (deviceOrientation == 180) {
            rotationHelper?.rotate = 0
            slideLayout?.setReverse(false)
        }

        rotationHelper?.setRotatableViews(pullDownView)

        orientationListener = ThumbOrientationListener(this)
        // The listener is enabled only when orientation can be detected; onDestroy disables it
        // again.
        if (orientationListener!!.canDetectOrientation()) {
            orientationListener!!.enable()
        } else {
            orientationListener!!.disable()
        }

        val fm: FragmentManager = supportFragmentManager
        // A fragment restored with the activity is kept instead of adding a second one.
        thumbFragment = fm.findFragmentByTag(AuxiliaryThumbFragment::class.java.simpleName) as AuxiliaryThumbFragment?
        if (thumbFragment != null) return
        val ft: FragmentTransaction = fm.beginTransaction()
        val bundle = Bundle()
        thumbFragment = AuxiliaryThumbFragment()
        thumbFragment?.arguments = bundle
        ft.add(R.id.fl_album_container_body, thumbFragment!!, AuxiliaryThumbFragment::class.java.simpleName)
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved, at the cost of the transaction possibly not being kept.
        ft.commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        orientationListener?.disable()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        val y = ev.y.toInt()
        // On ACTION_DOWN both deltas come out 0, so a down event always takes the vertical branch
        // below.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            mTouchDownX = ev.x.toInt()
            mTouchDownY = ev.y.toInt()
        }
        val xDelta = x - mTouchDownX
        val yDelta = y - mTouchDownY
        // Example: down at (100,200) and move to (110,260) gives xDelta 10 and yDelta 60, which
        // counts as a vertical move.
        val isXMove = Math.abs(xDelta) > Math.abs(yDelta)
        if (!isXMove) {
            // While the fragment is in slide mode, vertical moves skip the slide layout entirely.
            if (thumbFragment?.isSlideMode == true) return super.dispatchTouchEvent(ev)
            // Only hand the gesture to the slide layout while the image is not panned horizontally
            val havePullDragger =
                (thumbFragment?.viewPager?.let {
                    thumbFragment?.pagerAdapter?.fragmentAt(it.currentItem)
                } as? ThumbImageFragment)?.let { page ->
                    val layer = page.gestureImageView.matrixLayer
                    // True when the image's left and right edges are within 0.001 of the base
                    // rect, meaning it is not panned horizontally; no ThumbImageFragment page
                    // falls back to true.
                    Math.abs(layer.displayRect.left - layer.baseRect.left) < 0.001f && Math.abs(layer.displayRect.right - layer.baseRect.right) < 0.001f
                } ?: true
            if (havePullDragger.not()) return super.dispatchTouchEvent(ev)

            // False when there is no fragment, true when there is no image page; otherwise this
            // follows the matrix layer's initial state.
            val shouldCloseSlide = thumbFragment?.let { fragment ->
                val page = fragment.viewPager?.let {
                    fragment.pagerAdapter?.fragmentAt(it.currentItem)
                } as? ThumbImageFragment
                if (page != null) page.gestureImageView.matrixLayer.isInitialState() else true
            } ?: false
            if (shouldCloseSlide)
                slideLayout?.onDragEvent(ev)
            val notInSlideMode = slideLayout?.mGestureState == 0
            // A nonzero gesture state means the slide layout owns the gesture, so the event is
            // consumed and not passed to the children.
            if (slideLayout != null && notInSlideMode.not()) return true
        } else {
            // Horizontal moves reach the slide layout only when a slide has already started.
            val notInSlideMode = slideLayout?.mGestureState == 0
            if (slideLayout != null && notInSlideMode.not()) {
                slideLayout?.onDragEvent(ev)
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
