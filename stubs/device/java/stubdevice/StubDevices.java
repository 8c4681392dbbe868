// Stand-in for the Bluetooth lights and transmitter boxes around the phone (this machine has
// none): the devices a run sets up, on Robolectric's Bluetooth shadows. install() turns the
// adapter on and grants the Bluetooth permissions; each device added is advertised to every LE
// scan (one running now and the ones started later) and accepts the GATT connections the app
// opens to its MAC, so the app's own code (FastBle and the mesh stand-in over Android's
// BluetoothLeScanner and connectGatt) finds, connects and drives it. The devices also form the
// mesh: a network PDU written to one provisioned node's proxy reaches the others.
//
//   StubDevices devices = StubDevices.install();
//   UsrLight a = devices.addUsrLight("A4:C1:38:00:00:01", 12, "1A2B3C");
//   MeshLight b = devices.addMeshLight("A4:C1:38:00:00:02", 13, "1A2B3C");
//   MeshLight box = devices.addBox("A4:C1:38:00:00:03", 1, "0B0001");
//   ... the app scans, connects, sends; idle the main looper ...
//   a.commands(), a.written(), a.dim(), b.isProvisioned(), box.commands() ...
package stubdevice;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StubDevices {

    private final BluetoothAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, StubDevice> devices = new LinkedHashMap<>();
    private final Map<String, ScanResult> adverts = new LinkedHashMap<>();

    private StubDevices(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    /** For the running test's application. */
    public static StubDevices install() {
        return install(RuntimeEnvironment.getApplication());
    }

    /** Turns Bluetooth on and grants the scan, connect and location permissions. */
    public static StubDevices install(Application app) {
        ShadowApplication sa = Shadow.extract(app);
        sa.grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm != null && bm.getAdapter() != null ? bm.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothAdapter def = BluetoothAdapter.getDefaultAdapter();
        if (def != null && def != adapter) {
            ((ShadowBluetoothAdapter) Shadow.extract(def)).setEnabled(true);
        }
        return new StubDevices(adapter);
    }

    // ------------------------------------------------------------------ devices

    /** A usr light (FastBle, name "``NL <channel> <device id>"). deviceId: 6 hex digits. */
    public UsrLight addUsrLight(String mac, int channel, String deviceId) {
        return add(new UsrLight(this, mac, channel, deviceId));
    }

    /** A mesh light, not provisioned yet. deviceId: 6 hex digits. */
    public MeshLight addMeshLight(String mac, int channel, String deviceId) {
        return add(new MeshLight(this, mac, channel, deviceId, StubDevice.KIND_LIGHT));
    }

    /** A transmitter box: a mesh node of kind 1, not provisioned yet. */
    public MeshLight addBox(String mac, int channel, String deviceId) {
        return add(new MeshLight(this, mac, channel, deviceId, StubDevice.KIND_BOX));
    }

    /** A Netrix host (give it lights with addLight). */
    public NetrixHost addNetrixHost(String mac) {
        return add(new NetrixHost(this, mac));
    }

    public StubDevice device(String mac) {
        return devices.get(mac.toUpperCase());
    }

    public List<StubDevice> devices() {
        return new ArrayList<>(devices.values());
    }

    /** Removes the device: its advertisement stops and its link drops. */
    public void remove(String mac) {
        StubDevice d = devices.remove(mac.toUpperCase());
        if (d != null) {
            d.inRange = false;
            d.dropLink();
            advertise(d);
        }
    }

    private <T extends StubDevice> T add(T d) {
        if (devices.containsKey(d.mac)) {
            throw new IllegalArgumentException("a device with MAC " + d.mac + " is already there");
        }
        devices.put(d.mac, d);
        BluetoothDevice bd = adapter.getRemoteDevice(d.mac);
        ShadowBluetoothDevice sbd = Shadow.extract(bd);
        sbd.setGattConnectionInterceptor(d::onNewGatt);
        advertise(d);
        return d;
    }

    // ------------------------------------------------------------------ advertising

    /**
     * Puts the device's current advertisement where scans find it: in the scanner shadow's results
     * (delivered when a scan starts) in place of its older one, and to every scan running now.
     */
    void advertise(StubDevice d) {
        ScanResult old = adverts.remove(d.mac);
        ScanResult now = null;
        if (d.inRange && devices.get(d.mac) == d) {
            now = new ScanResult(adapter.getRemoteDevice(d.mac), ScanRecord.parseFromBytes(d.advertisement()),
                    -50, SystemClock.elapsedRealtimeNanos());
            adverts.put(d.mac, now);
        }
        BluetoothLeScanner le = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (le == null) {
            return;
        }
        ShadowBluetoothLeScanner shadow = Shadow.extract(le);
        Set<ScanResult> stored = ReflectionHelpers.getField(shadow, "scanResults");
        if (old != null) {
            stored.remove(old);
        }
        if (now != null) {
            stored.add(now);
            final ScanResult r = now;
            // a copy: the app starts and stops scans from other threads
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadow.getActiveScans())) {
                ScanCallback cb = scan.scanCallback();
                if (cb != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty()
                        || scan.scanFilters().stream().anyMatch(f -> f.matches(r)))) {
                    main.post(() -> {
                        // only while that scan still runs
                        if (shadow.getScanCallbacks().contains(cb)) {
                            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
                        }
                    });
                }
            }
        }
    }

    // ------------------------------------------------------------------ the mesh

    /** A network PDU written to proxy's data in: every provisioned node of its network hears it. */
    void relay(MeshLight proxy, byte[] pdu) {
        byte[] key = proxy.networkKey();
        if (key == null) {
            return;
        }
        for (StubDevice d : devices()) {
            if (d instanceof MeshLight && d.inRange && Arrays.equals(key, ((MeshLight) d).networkKey())) {
                ((MeshLight) d).onNetworkPdu(proxy, pdu);
            }
        }
    }

    void later(Runnable r) {
        main.post(r);
    }
}
