/*
 * Checks and requests, through PermissionX, the runtime permissions needed for Bluetooth scanning,
 * with the permission set chosen by SDK level. requestBluetooth sends the call to request or
 * request12. After a full grant, both run the same gate: first ScannerHelper.isBLeEnable, then the
 * location check in isGpsOpen. Each result calls exactly one of block or refuse, and a toast is
 * shown before every refuse.
 */
package com.mimerex.index.utils

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Build

import androidx.fragment.app.FragmentActivity

import com.mimerex.base.utils.ToastUtil
import com.mimerex.index.R
import com.mimerex.index.nanhelper.ScannerHelper
import com.permissionx.guolindev.PermissionX

object PermissionUtil {

    /**
     * From SDK S onward, fine location, scan, advertise and connect must all be granted; below S,
     * only fine location is checked.
     */
    fun hasBluetoothPermission(activity: FragmentActivity):Boolean{
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PermissionX.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION) &&
                        PermissionX.isGranted(activity, Manifest.permission.BLUETOOTH_SCAN)
            && PermissionX.isGranted(activity,Manifest.permission.BLUETOOTH_ADVERTISE)&&
                PermissionX.isGranted(activity,Manifest.permission.BLUETOOTH_CONNECT)

            } else {
                PermissionX.isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            }
    }
    /**
     * block runs only after every permission is granted and both device checks pass; refuse runs
     * in every other case.
     */
    fun requestBluetooth(activity: FragmentActivity,
        block: (() -> Unit), refuse: (() -> Unit)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            request12(activity, block, refuse)
        } else {
            request(activity, block, refuse)
        }
    }


    private fun request(activity: FragmentActivity,
                        block: (() -> Unit), refuse: (() -> Unit)) {
        PermissionX.init(activity).permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // The Bluetooth check comes before the location check, so when both fail, only
                    // the Bluetooth message is shown.
                    if (!ScannerHelper.isBLeEnable) {
                        ToastUtil.show(R.string.bluetooth_tip)
                        refuse()
                        return@request
                    }
                    if (!isGpsOpen(activity)) {
                        ToastUtil.show(R.string.open_location_tip)
                        refuse()
                        return@request

                    }
                    block()
                } else {
                    // Any denial here means fine location, since it is the only permission
                    // requested.
                    ToastUtil.show(com.mimerex.common.R.string.permission_location)
                    refuse()
                }
            }
    }

    private fun request12(activity: FragmentActivity,
                          block: (() -> Unit), refuse: (() -> Unit)) {
        PermissionX.init(activity).permissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    if (!ScannerHelper.isBLeEnable) {
                        ToastUtil.show(R.string.bluetooth_tip)
                        refuse()
                        return@request
                    }
                    if (!isGpsOpen(activity)) {
                        ToastUtil.show(R.string.open_location_tip)
                        refuse()
                        return@request

                    }
                    block()
                } else {
                    // A location denial takes precedence: if it is denied together with a
                    // Bluetooth permission, only the location message appears.
                    if (deniedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ToastUtil.show(com.mimerex.common.R.string.permission_location)
                        refuse()
                    } else {
                        ToastUtil.show(com.mimerex.common.R.string.permission_bluetooth)
                        refuse()
                    }
                }
            }

    }
    /**
     * Returns true when the device has no GPS provider at all, so such devices are not blocked;
     * returns false only when the provider exists but is switched off.
     */
    private fun isGpsOpen(activity: FragmentActivity):Boolean {
        val locationManager =
            activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS模块是否开启
        if (!locationManager.allProviders.contains(LocationManager.GPS_PROVIDER)) {
            return true
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false
        }
        return true
    }

}
