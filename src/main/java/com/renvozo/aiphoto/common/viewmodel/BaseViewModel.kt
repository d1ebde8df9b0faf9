package com.renvozo.aiphoto.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.aiphoto.common.task.coroutine.CoroutineDispatchers
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the module's view models: runs a block in the background, with the loading state shown
 * while it runs when asked. A failing block is logged and ends the job.
 */
open class BaseViewModel : ViewModel() {

    val loading = MutableLiveData<Boolean>()

    fun launch(block: suspend CoroutineScope.() -> Unit, showLoading: Boolean = false): Job {
        if (showLoading) loading.postValue(true)
        return viewModelScope.launch(CoroutineDispatchers.background) {
            try {
                block()
            } catch (e: Exception) {
                Debug.w("BaseViewModel", "launch failed", e)
            } finally {
                if (showLoading) loading.postValue(false)
            }
        }
    }
}
