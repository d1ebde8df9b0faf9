package net

import android.content.Context
import android.net.ConnectivityManager
import com.renvozo.library.application.BaseApplication

/** Whether data can be fetched now: an active, connected network. */
object NetworkState {
    @Suppress("DEPRECATION")
    val canObtainNetworkData: Boolean
        get() {
            val cm = BaseApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return cm?.activeNetworkInfo?.isConnected == true
        }
}
