/*
 * Passes on only those scan results whose manufacturer data has key 3702. Each such result goes to
 * the default connection and to every connection in `linkHosts`. A scan failure is reported as
 * progress 20, with the error code as the state.
 */
package app.ble

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.util.SparseArray

class ScanCallbackHandler(private val manager: BleManager2): ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        super.onScanResult(callbackType, result)
        // A result without a scan record cannot hold manufacturer data, so it is skipped.
        if (result == null || result.scanRecord == null) {
            return
        }
        val bleManager = manager
        val scanRecord: ScanRecord? = result.scanRecord
        if (scanRecord != null) {
            val dataArray: SparseArray<ByteArray?>? = scanRecord.manufacturerSpecificData
            if (dataArray != null) {
                val size: Int = dataArray.size()
                for (index in 0..<size) {
                    val k: Int = dataArray.keyAt(index)
                    val v: ByteArray? = dataArray.valueAt(index)
                    // The first key equal to 3702 sends the result out once and ends the loop; a
                    // result with no such key is ignored.
                    if (k == 3702) {
                        val host: BleConnection = bleManager.linkHost
                        host.onScanResult(result)
                        val hosts: Map<String, BleConnection> = bleManager.linkHosts
                        val function: (String, BleConnection) -> Unit = { _: String, t: BleConnection ->
                            t.onScanResult(result)
                        }
                        // This walks the live map, so connections that `handleFilter` added after
                        // the scan began also get results.
                        hosts.forEach(function)
                        return
                    }
                }
            }
        }
    }

    override fun onScanFailed(errorCode: Int) {
        super.onScanFailed(errorCode)
        manager.hostCallback.onMessageProgress(null, 20, errorCode)
    }

}
