/*
 * Shows a recent-task list and lays a snapshot video fragment over it, switching on the
 * videoInputData LiveData of an activity-scoped view model. A non-null input shows the video
 * fragment and hides the list. A null input removes the video fragment and shows the list again.
 * The activity is registered with EventBusHelper from onCreate until onDestroy.
 */
package com.renvozo.myxj.applecamera.activity

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy

import com.renvozo.myxj.applecamera.fragment.SnapshotTaskFragment
import com.renvozo.myxj.applecamera.fragment.SnapshotVideoFragment
import com.renvozo.myxj.applecamera.model.SnapshotVideoViewModel
import com.renvozo.myxj.common.activity.BaseActivity
import com.renvozo.myxj.common.util.SystemUiUtil
import com.renvozo.sencecamera.R

import eventbus.EventBusHelper
import snapshot.SnapshotTaskView

class SnapshotTaskActivity : BaseActivity(), SnapshotTaskView {
    
    companion object {
        
        @JvmField
        val defaultCode = 0
    }
    
    private val viewModelLazy = ViewModelLazy(SnapshotVideoViewModel::class, {
        viewModelStore
    }, {
        defaultViewModelProviderFactory
    })
    
    var videoFragment: SnapshotVideoFragment? = null
    
    var taskFragment: SnapshotTaskFragment? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and unregistered in onDestroy, so the subscription
        // spans the whole activity lifetime.
        EventBusHelper.register(this)
        SystemUiUtil.apply(this, true, false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.snapshot_task_activity)
        // The observer is tied to this activity's lifecycle, so it only reacts while the activity
        // is started. Each new value switches between the video and the list.
        viewModelLazy.value.videoInputData.observe(this, Observer { input ->
            // 有视频信息时展示视频，否则回到任务列表
            if (input != null) {
                showSnapshotVideo()
            } else {
                showRecentTaskList()
            }
        })
        // Reuses the fragment restored under the tag after recreation, else creates one, so
        // taskFragment is never null below. commitNow attaches it before onCreate returns.
        taskFragment = getSupportFragmentManager().findFragmentByTag("RecentTaskFragment") as? SnapshotTaskFragment
                ?: SnapshotTaskFragment()
        getSupportFragmentManager().beginTransaction().run {
            if (taskFragment != null && taskFragment!!.isAdded) {
                show(taskFragment!!)
            } else {
                replace(R.id.fl_recent_task, taskFragment!!, "RecentTaskFragment")
            }
            commitNowAllowingStateLoss()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }
    
    /**
     * The video fragment is removed rather than hidden, so the next showSnapshotVideo finds no tag
     * match and builds a new one.
     */
    override fun showRecentTaskList() {
        supportFragmentManager.beginTransaction().run {
            videoFragment?.run {
                remove(this)
                videoFragment = null
            }
            taskFragment?.takeIf { it.isAdded }?.run {
                show(this)
            }
            commitAllowingStateLoss()
        }
    }
    
    override fun showSnapshotVideo() {
        supportFragmentManager.beginTransaction().run {
            // Reuses an existing video fragment found by tag, otherwise creates a new one, then
            // hides the task list beneath it.
            videoFragment = (supportFragmentManager.findFragmentByTag("SnapshotVideoFragment") as? SnapshotVideoFragment)?.run {
                this
            } ?: SnapshotVideoFragment()
            replace(R.id.fl_snapshot_video, videoFragment!!, "SnapshotVideoFragment")
            taskFragment?.run {
                if (isAdded) {
                    hide(this)
                }
            }
            commitAllowingStateLoss()
        }
    }
    
    /**
     * System UI flags are reapplied each time the window regains focus, with the same arguments
     * used in onCreate.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus) {
            SystemUiUtil.apply(this, true, false)
        }
    }
}
