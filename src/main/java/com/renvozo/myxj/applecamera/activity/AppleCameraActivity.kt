/*
 * Sets up the camera screen. It hands the effect processor to the presenter, adds a PanelFragment
 * holding the beauty and adjust panels, and builds one tappable row item per entry in modes.
 * Tapping a look passes it to the presenter and marks only that row item as selected; on create,
 * the first look is chosen by a simulated click. The beauty and adjust buttons each show one panel
 * and hide the other through the panel's child fragment manager. As host of the panels, the
 * activity returns the same effect processor, a full-screen ratio, and handles hide requests,
 * while onStart and onDestroy are forwarded to the presenter.
 */
package com.renvozo.myxj.applecamera.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import camerahelper.ActivityHelper
import com.renvozo.myxj.applecamera.bean.AppleModeFilterBean
import com.renvozo.myxj.applecamera.effect.AppleEffectHelper
import com.renvozo.myxj.applecamera.fragment.AppleAdjustItemFragment
import com.renvozo.myxj.applecamera.fragment.AppleBeautyItemFragment
import com.renvozo.myxj.applecamera.presenter.AppleCameraPresenter
import com.renvozo.myxj.common.activity.BaseActivity
import com.renvozo.myxj.common.component.camera.delegater.CameraDelegater
import com.renvozo.myxj.core.mtee.MTEEProcessor
import com.renvozo.myxj.effect.processor.AppleEffectProcessor
import com.renvozo.sencecamera.R

/** The Apple-mode camera: its looks, and the beauty and adjust panels over the preview. */
class AppleCameraActivity : BaseActivity(), AppleBeautyItemFragment.BeautyItemHost,
    AppleAdjustItemFragment.AdjustItemHost, ActivityHelper.AppleCameraHost {

    /** Holds the two panels, which only react while their parent shows. */
    class PanelFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.fl_apple_panels }

        /**
         * Both panels are added, hidden, only on a fresh view; after recreation the fragment
         * manager restores them, so this check keeps a single pair under the BEAUTY and ADJUST
         * tags.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            if (savedInstanceState == null) {
                val beauty = AppleBeautyItemFragment()
                val adjust = AppleAdjustItemFragment()
                // commitNow makes both tags findable at once, which showPanel relies on, since it
                // unwraps the lookups with !!.
                childFragmentManager.beginTransaction()
                    .add(R.id.fl_apple_panels, beauty, BEAUTY)
                    .add(R.id.fl_apple_panels, adjust, ADJUST)
                    .hide(beauty).hide(adjust)
                    .commitNow()
            }
        }
    }

    /**
     * The same tags are used when the panels are added and when they are looked up to show or
     * hide.
     */
    companion object {
        const val BEAUTY = "AppleBeautyItemFragment"
        const val ADJUST = "AppleAdjustItemFragment"
    }

    val presenter = AppleCameraPresenter()
    /**
     * This one processor is given to the presenter in onCreate and also returned by
     * getEffectHelper, so the presenter and the panels work on the same object.
     */
    private val effectProcessor = AppleEffectProcessor(MTEEProcessor())
    /**
     * Order matters: the first entry is the one chosen on create. Classic has no AR or filter
     * config paths, film points to its plist files, and the last argument is the default strength
     * (80 and 70).
     */
    val modes = listOf(
        AppleModeFilterBean("classic", "Classic", true, null, null, 80),
        AppleModeFilterBean("film", "Film", false, "apple/ar/film/ar.plist", "apple/filter/film/configuration.plist", 70)
    )

    /**
     * It is looked up on each use rather than kept, so it finds the fragment the manager restored
     * after recreation; the cast throws if another fragment sits in that container.
     */
    private val panel: PanelFragment
        get() = supportFragmentManager.findFragmentById(R.id.fl_apple_panel) as PanelFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.myxj_activity_apple_camera)
        // This is set before the mode row is built, because the click at the end of onCreate
        // already calls setCurrentMode.
        presenter.setEffectHelper(effectProcessor)
        if (savedInstanceState == null) {
            // commitNow means the panel exists before any button can ask for it.
            supportFragmentManager.beginTransaction().add(R.id.fl_apple_panel, PanelFragment()).commitNow()
        }
        val modeRow = findViewById<LinearLayout>(R.id.ll_apple_modes)
        modes.forEach { mode ->
            val item = layoutInflater.inflate(R.layout.myxj_item_apple_mode, modeRow, false) as TextView
            item.text = mode.name
            item.setOnClickListener {
                presenter.setCurrentMode(mode)
                // Each child is compared with the tapped item, so after a tap exactly one row item
                // is selected.
                for (i in 0 until modeRow.childCount) modeRow.getChildAt(i).isSelected = modeRow.getChildAt(i) == item
            }
            modeRow.addView(item)
        }
        // Chooses the first look (classic) as if tapped, so the presenter has a mode and the row
        // shows its selection before the user touches anything.
        modeRow.getChildAt(0).performClick()
        // Each button shows its own panel and hides the other, so at most one panel is visible at
        // a time.
        findViewById<View>(R.id.btn_apple_beauty).setOnClickListener { showPanel(BEAUTY, ADJUST) }
        findViewById<View>(R.id.btn_apple_adjust).setOnClickListener { showPanel(ADJUST, BEAUTY) }
    }

    private fun showPanel(show: String, hide: String) {
        val fm = panel.childFragmentManager
        // Both tags must be present or the !! throws; they are present once PanelFragment's view
        // has been created.
        fm.beginTransaction().show(fm.findFragmentByTag(show)!!).hide(fm.findFragmentByTag(hide)!!).commitNow()
    }

    private fun hidePanel(tag: String) {
        val fm = panel.childFragmentManager
        // An unknown tag is ignored and nothing is committed.
        fm.findFragmentByTag(tag)?.let { fm.beginTransaction().hide(it).commitNow() }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Effects are released before the presenter's own onDestroy runs.
        presenter.releaseEffects()
        presenter.onDestroy()
    }

    override fun getEffectHelper(): AppleEffectHelper = effectProcessor

    override fun getCurrentRatio(): CameraDelegater.AspectRatioEnum = CameraDelegater.AspectRatioEnum.FULL_SCREEN

    override fun hideBeautyItemFragment() = hidePanel(BEAUTY)

    override fun hideAdjustItemFragment() = hidePanel(ADJUST)

    /** Effects may be applied at any time here: this screen neither records nor counts down. */
    override fun isApplyEffectEnable(): Boolean = true
}
