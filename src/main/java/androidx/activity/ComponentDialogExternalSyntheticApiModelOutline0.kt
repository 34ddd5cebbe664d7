/*
 * Groups stateless static helpers, each making one platform call: building a JobWorkItem or
 * ShortcutInfo.Builder, reading a ComponentDialog's back-invoked dispatcher, or setting a window's
 * display cutout mode.
 */
package androidx.activity

import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.view.WindowManager
import android.window.OnBackInvokedDispatcher

object `ComponentDialog$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(intent: Intent): JobWorkItem = JobWorkItem(intent)

    @JvmStatic
    fun m(context: Context, id: String): ShortcutInfo.Builder = ShortcutInfo.Builder(context, id)

    @JvmStatic
    fun m(dialog: ComponentDialog): OnBackInvokedDispatcher = dialog.onBackInvokedDispatcher

    @JvmStatic
    fun m() {}

    @JvmStatic
    fun m(params: WindowManager.LayoutParams, mode: Int) {
        // Changes the caller's params object in place; nothing here applies them to a window.
        params.layoutInDisplayCutoutMode = mode
    }
}
