/*
 * Hosts the user's AI photo list in one AiMyPhotographyFragment placed in my_photography_page. The
 * fragment is found by tag on every call to showMyPhotography, so onCreate and onNewIntent share
 * one instance instead of stacking copies. Profile data and list-refresh callbacks are passed on
 * to that fragment, and so is the first chance to handle back presses. A PhotoListExitEvent is
 * posted on leaving only when the screen came from home and was reused through a new intent.
 * provideImpl returns a dialog view provider that is built lazily.
 */
package com.renvozo.aiphoto.aiphotography.activity

import android.content.Intent
import android.os.Bundle
import org.greenrobot.eventbus.EventBus
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponseProfileData
import com.renvozo.aiphoto.aiphotography.fragment.AiMyPhotographyFragment
import com.renvozo.aiphoto.aiphotography.statics.AIPhotographyStatics
import com.renvozo.aiphoto.common.activity.BaseActivity
import com.renvozo.aiphoto.common.util.NavigationUtils
import com.renvozo.aiphoto.common.util.StatisticsAgent
import com.renvozo.aiphoto.common.util.StatusBarFontColorUtil
import com.renvozo.aiphoto.common.util.StatusBarUtil
import dialog.IDialogViewProvider
import dialog.IDialogViewProviderImpl
import events.PhotoListExitEvent
import photolist.PhotoListContract
import profile.ProfileDataCallback

class AIPhotoListActivity : BaseActivity(), ProfileDataCallback, PhotoListContract.Callback {


    var myPhotographyFragment: AiMyPhotographyFragment? = null

    /**
     * Set once in onCreate from the "FROM_HOME" extra, which defaults to false.
     */
    var fromHome: Boolean? = null

    /**
     * Stays null until onNewIntent receives a non-null intent, after which it is true for the rest
     * of the activity's life.
     */
    var newIntentReceived: Boolean? = null

    companion object {
        const val DEFAULT_FLAG = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ai_photo_list_activity)
        StatusBarUtil.setTranslateBar(this, true)
        if (StatusBarUtil.enableTranslucentStatus()) {
            StatusBarFontColorUtil.setStatusBarDarkFontMode(this)
        }
        NavigationUtils.useImmersiveMode(this, true, false)
        fromHome = intent.getBooleanExtra("FROM_HOME", false)
        showMyPhotography(false)
    }


    override fun finish() {
        super.finish()
        // Counted when the activity is closed through finish(), including the back-press path.
        StatisticsAgent.trackPageRemove(AIPhotographyStatics.pageName)
    }

    /**
     * When isReload is true, an existing fragment is scrolled to the top. The call is skipped
     * while its recyclerView is still null.
     */
    fun showMyPhotography(isReload: Boolean) {
        val myPhotographyFragmentTAG = "AiPhotography-AiMyPhotographyFragment"
        supportFragmentManager.beginTransaction().apply {
            val replaceFragment = supportFragmentManager.findFragmentByTag(myPhotographyFragmentTAG)
            if (replaceFragment is AiMyPhotographyFragment) {
                myPhotographyFragment = replaceFragment
                if (isReload) {
                    replaceFragment.recyclerView?.scrollToPosition(0)
                }
            } else {
                myPhotographyFragment = AiMyPhotographyFragment()
            }
            // When the tagged fragment exists, it is passed to replace again under the same tag.
            replace(R.id.my_photography_page, myPhotographyFragment!!, myPhotographyFragmentTAG)
            commitAllowingStateLoss()
        }
    }

    /**
     * Returns early if the fragment reports that it consumed the back press. For example, with
     * fromHome true and a new intent already received, an unconsumed press posts the exit event
     * and then finishes.
     */
    override fun onBackPressed() {
        myPhotographyFragment?.let {
            if(it.handleBackPressed()){
                return
            }
        }
        // Opened from home and later reused through a new intent
        if(fromHome == true && newIntentReceived == true){
            EventBus.getDefault().post(PhotoListExitEvent())
        }
        this.finish()
    }

    /**
     * Profile data that arrives before the fragment is assigned is dropped, because the fragment
     * field is still null.
     */
    override fun onUserInfoLoaded(profileData:AIUserInfoResponseProfileData?){
        myPhotographyFragment?.updateUserInfo(profileData)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent neither marks newIntentReceived nor reloads the list.
        intent?: return
        newIntentReceived = true
        showMyPhotography(true)
    }

    override fun refreshList() {
        myPhotographyFragment?.refresh()
    }

    /**
     * Created on first request and reused afterwards, bound to this activity.
     */
    val lazyProvider = lazy { IDialogViewProviderImpl(this) }

    /**
     * Any class other than IDialogViewProvider, including null, gets null.
     */
    override fun provideImpl(clazz: Class<*>?): Any? {
        if (clazz == IDialogViewProvider::class.java) {
            return lazyProvider.value
        }
        return null
    }

}
