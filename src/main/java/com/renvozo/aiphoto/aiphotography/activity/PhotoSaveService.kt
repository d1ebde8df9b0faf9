/*
 * savePhoto fetches the photo's bytes from PhotoCdn on a background coroutine and writes them into
 * the app's external pictures directory. Back on the main thread, it toasts success or failure if
 * the activity is still alive.
 */
package com.renvozo.aiphoto.aiphotography.activity

import android.app.Activity
import android.os.Environment
import android.widget.Toast
import aiphotostub.PhotoCdn
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.aiphotography.bean.PhotosListDto
import com.renvozo.aiphoto.common.task.coroutine.CoroutineDispatchers
import com.renvozo.aiphoto.util.ActivityUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.PhotoDetailService
import java.io.File

/** Downloads a result photo and writes it under the pictures folder (AIPhoto/<id>.jpg). */
class PhotoSaveService(private val activity: Activity) : PhotoDetailService {

    override fun savePhoto(photo: PhotosListDto?) {
        // A null photo or url returns with no download and no toast.
        val url = photo?.url ?: return
        val dir = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "AIPhoto")
        // A photo without an id is named by its url's hash. For example, id "42" gives 42.jpg,
        // while a missing id can give a name like -1234567.jpg.
        val file = File(dir, "${photo.id ?: url.hashCode()}.jpg")
        // A new scope per call, not tied to the activity, so the download continues after the page
        // closes. Only the toast checks the activity.
        CoroutineScope(CoroutineDispatchers.background).launch {
            // Any Exception from the fetch or the write turns into saved = false.
            val saved = try {
                val bytes = PhotoCdn.fetch(url)
                dir.mkdirs()
                file.writeBytes(bytes)
                true
            } catch (e: Exception) {
                false
            }
            withContext(Dispatchers.Main) {
                if (!ActivityUtil.checkActivityDestroy(activity)) {
                    Toast.makeText(
                        activity,
                        if (saved) R.string.aiphoto_save_success else R.string.aiphoto_save_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
