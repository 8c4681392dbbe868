// Stand-in for the mesh sample's Utils: reading a scan result's service data.
package com.brinovia.feasymesh.utils;

import android.os.ParcelUuid;

import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public final class Utils {

    private Utils() {
    }

    /** The service data advertised under serviceUuid, or null. */
    public static byte[] getServiceData(ScanResult result, UUID serviceUuid) {
        ScanRecord record = result.getScanRecord();
        return record == null ? null : record.getServiceData(new ParcelUuid(serviceUuid));
    }
}
