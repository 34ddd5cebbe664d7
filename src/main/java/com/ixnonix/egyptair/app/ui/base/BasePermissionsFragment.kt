/*
 * Checks runtime permissions for a fragment and requests the missing ones, either directly or
 * after a two-button explanation dialog, then reports the outcome through three abstract
 * callbacks. checkPermissions stores the tag and the list of missing permissions, and both result
 * handlers read them later, so a result for MY_PERMISSIONS_REQUEST is interpreted against the most
 * recent check. Each callback gets the tag, or the first relevant permission when the tag is null.
 */
package com.ixnonix.egyptair.app.ui.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ixnonix.egyptair.app.R
import com.ixnonix.egyptair.app.helpers.UIUtilities

abstract class BasePermissionsFragment : BaseFragment() {


    companion object {
        /**
         * Request code passed with every permission request made here and matched in both result
         * handlers.
         */
        private const val MY_PERMISSIONS_REQUEST = 1
    }

    private var mPermissionsTag: String? = null
    /**
     * Permissions that were not granted at the last checkPermissions call; the dialog's continue
     * button re-requests exactly these.
     */
    private var notGrantedPermissions: ArrayList<String> = ArrayList()

    protected fun checkPermissions(context: Context,
                                   tag: String? = null,
                                   title: String = "",
                                   message: String = "",
                                   vararg permissions: String) {
        // At least one permission is required, since permissions[0] is the fallback callback
        // argument.
        if (permissions.isEmpty())
            throw Exception("Check permission called without any permissions")
        this.mPermissionsTag = tag
        notGrantedPermissions = ArrayList()
        for (permission in permissions) {
            val permissionCheck = ContextCompat.checkSelfPermission(context, permission)
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission)
            }
        }

        // All permissions already granted.
        if (notGrantedPermissions.isEmpty()) {
            onPermissionGranted(tag ?: permissions[0])
            return
        }
        // This is the one time for the permission request or user denied for permission before.
        // Other done not to show again.
        if (!shouldShowRationale(notGrantedPermissions) && !isAllPermissionGranted(notGrantedPermissions)) {
            this.requestPermissions(notGrantedPermissions.toTypedArray(), MY_PERMISSIONS_REQUEST)
            return
        }
        showCustomDialog(message, title)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            var allGranted = true
            // Reads the current grant state of the stored missing permissions, so every one of
            // them must be granted now for onPermissionGranted to run.
            for (permission in notGrantedPermissions) {
                if (!isPermissionGranted(permission)) {
                    allGranted = false
                }
            }
            if (allGranted) {
                onPermissionGranted(mPermissionsTag ?: notGrantedPermissions[0])
            } else {
                onPermissionDenied(mPermissionsTag ?: notGrantedPermissions[0])
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            var permissionGranted = true
            var denied = false

            // An empty grantResults fires no callback. Example: results GRANTED, DENIED with a
            // rationale, then DENIED without one end in onNeverAskAgainChecked, because the loop
            // breaks at the first denial that has no rationale.
            if (grantResults.isNotEmpty()) {
                for ((numPosition, result) in grantResults.withIndex()) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        if (shouldShowRequestPermissionRationale(permissions[numPosition])) {
                            permissionGranted = false
                            denied = false
                        } else {
                            permissionGranted = false
                            denied = true
                            break
                        }
                    }
                }
                if (denied)
                    onNeverAskAgainChecked(mPermissionsTag ?: permissions[0])
                else if (permissionGranted)
                    onPermissionGranted(mPermissionsTag ?: permissions[0])
                else
                    onPermissionDenied(mPermissionsTag ?: permissions[0])
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun isPermissionGranted(permission: String): Boolean {
        // A detached fragment has a null context, and null never equals PERMISSION_GRANTED, so the
        // permission then counts as not granted.
        return context?.let { ActivityCompat.checkSelfPermission(it, permission) } ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun isAllPermissionGranted(permissions: ArrayList<String>): Boolean {
        var allGranted = true
        for (permission in permissions) {
            if (!isPermissionGranted(permission)) {
                allGranted = false
            }
        }
        return allGranted
    }

    /**
     * Returns true as soon as any one permission should show a rationale.
     */
    private fun shouldShowRationale(permissions: ArrayList<String>): Boolean {
        for (permission in permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    private fun showCustomDialog(message: String, title: String) {
        // Without a context no dialog appears and no callback fires. The not-now button also only
        // dismisses, so the subclass gets no result.
        if (context != null) {
            UIUtilities.showBasicDialog(context, title, message,
                    getString(R.string.cont),
                    { _, _ ->
                        requestPermissions(notGrantedPermissions.toTypedArray(), MY_PERMISSIONS_REQUEST)
                    },
                    getString(R.string.not_now),
                    { dialog, _ ->
                        dialog.dismiss()
                    })
        }
    }

    abstract fun onPermissionDenied(permission: String)

    abstract fun onPermissionGranted(permission: String)

    /**
     * Called when a permission was denied and the system no longer suggests showing a rationale
     * for it.
     */
    abstract fun onNeverAskAgainChecked(permission: String)
}
