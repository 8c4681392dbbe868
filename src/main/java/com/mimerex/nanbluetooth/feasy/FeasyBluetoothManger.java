/*
 * Drives a Bluetooth mesh stack behind the app's generic Bluetooth interface. It scans for nodes
 * advertising the provisioning or proxy service, connects to and provisions a chosen node, and
 * sends vendor, group, heartbeat and configuration messages to provisioned nodes. init builds the
 * mesh API, the BLE manager, a repository over both and a message sender over the repository, then
 * registers one callback object whose events drive the flow. A scan fills deviceMap, and connect
 * only accepts a MAC found there. After that, device-ready starts identification, network-load
 * schedules provisioning, and completion either reports success or, on a link without the proxy
 * data-in characteristic, turns the following disconnect into a proxy reconnect.
 */
package com.mimerex.nanbluetooth.feasy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.utils.HexUtil;
import com.brinovia.feasymesh.adapter.ExtendedBluetoothDevice;
import com.brinovia.feasymesh.ble.BleMeshManager;
import com.brinovia.feasymesh.library.Group;
import com.brinovia.feasymesh.library.MeshBeacon;
import com.brinovia.feasymesh.library.MeshManagerApi;
import com.brinovia.feasymesh.library.MeshNetwork;
import com.brinovia.feasymesh.library.Provisioner;
import com.brinovia.feasymesh.library.UnprovisionedBeacon;
import com.brinovia.feasymesh.library.models.VendorModel;
import com.brinovia.feasymesh.library.provisionerstates.ProvisioningCapabilities;
import com.brinovia.feasymesh.library.provisionerstates.UnprovisionedMeshNode;
import com.brinovia.feasymesh.library.transport.ConfigMessage;
import com.brinovia.feasymesh.library.transport.ConfigModelSubscriptionAdd;
import com.brinovia.feasymesh.library.transport.ConfigModelSubscriptionDelete;
import com.brinovia.feasymesh.library.transport.ConfigModelSubscriptionVirtualAddressAdd;
import com.brinovia.feasymesh.library.transport.ConfigNodeReset;
import com.brinovia.feasymesh.library.transport.Element;
import com.brinovia.feasymesh.library.transport.MeshModel;
import com.brinovia.feasymesh.library.transport.ProvisionedMeshNode;
import com.brinovia.feasymesh.library.utils.AuthenticationOOBMethods;
import com.brinovia.feasymesh.library.utils.MeshAddress;
import com.brinovia.feasymesh.utils.ProvisionerStates;
import com.brinovia.feasymesh.utils.Utils;
import com.brinovia.feasymesh.viewmodels.NrfMeshRepository;
import com.brinovia.feasymesh.viewmodels.ProvisionerProgress;
import com.brinovia.feasymesh.viewmodels.ProvisioningStatusLiveData;
import com.mimerex.nanbluetooth.config.NanBluetoothDevice;
import com.mimerex.nanbluetooth.interfaces.IBluetoothManger;
import com.mimerex.nanbluetooth.interfaces.IConnectCallback;
import com.mimerex.nanbluetooth.interfaces.IMessageCallback;
import com.mimerex.nanbluetooth.interfaces.IScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Keeps all state on the instance and posts every delayed step to a main-looper Handler, so
 * scheduled steps run on the main thread. init must run before any other method, because each
 * collaborator stays null until then.
 */
public class FeasyBluetoothManger implements IBluetoothManger {

    private static final String TAG = "nanlinkbluetooth";

    /**
     * Set by init to the Application. It is passed to repository.connect and cast to an activity
     * type when setupProvisionObserve registers its LiveData observer.
     */
    private Context context;
    /**
     * Listeners set by the three setters. Events that arrive while a listener is null are dropped.
     */
    private IScanCallback nanScanCallback;
    private IConnectCallback nanConnectCallback;
    private IMessageCallback nanMsgCallback;

    private NrfMeshRepository repository;
    private MeshManagerApi meshManagerApi;
    private BleMeshManager ble;

    /**
     * Sends node-addressed, vendor, group, broadcast and heartbeat messages through the repository
     * built in init.
     */
    private FeasyMessageManger messageManger;

    /**
     * Guards startScan against re-entry. Only stopScan clears it, whether the 20 s timer or a
     * caller runs it.
     */
    private boolean isScaning = false;
    /**
     * Set when provisioning succeeds on a link without the proxy data-in characteristic. The next
     * disconnect consumes it to schedule one proxy reconnect, and both connect paths reset it
     * before connecting.
     */
    private boolean isProvisionComplete = false;

    /**
     * Network ID derived from the first network key at scan start. Proxy advertisements with
     * network identity are reported only when they match it. It keeps its earlier value, null at
     * first, when there is no network or no net key.
     */
    private String mNetworkId;

    /**
     * Device chosen by the last connect call. It is cleared one second after a reported success
     * and when provisioning reaches the complete or network-transmit-status state. identifyNode
     * and provision do nothing while it is null.
     */
    private ExtendedBluetoothDevice mProvisionDevice;

    /**
     * Devices seen in the current scan, keyed by Bluetooth address. Each scan start clears it, so
     * connect only accepts addresses from the latest scan.
     */
    private HashMap<String, ExtendedBluetoothDevice> deviceMap = new HashMap<>();
    /**
     * Connect start time per MAC. The 45 s check reports a timeout only while an entry remains.
     * The map is cleared on reported success and when the device being connected disconnects.
     */
    private HashMap<String, Long> deviceTimeout = new HashMap<>();

    /**
     * Provisioning service UUID used for the scan filter that startScan builds.
     */
    private static UUID mFilterUuid = BleMeshManager.MESH_PROVISIONING_UUID;

    @Override
    public void setScanCallback(IScanCallback callback) {
        nanScanCallback = callback;
    }

    @Override
    public void setConnectCallback(IConnectCallback callback) {
        nanConnectCallback = callback;
    }

    @Override
    public void setMessageCallback(IMessageCallback callback) {
        nanMsgCallback = callback;
    }

    /**
     * Order matters: the repository needs both the API and the BLE manager, the message sender
     * needs the repository, and initObserve registers on the repository, so it must come last.
     */
    @Override
    public void init(Application app) {
        context = app;
        meshManagerApi = new MeshManagerApi(app);
        ble = new BleMeshManager(context);
        repository = new NrfMeshRepository(meshManagerApi, ble);
        messageManger = new FeasyMessageManger(repository);
        initObserve();
    }

    //导出mesh
    public String exportMesh() {
        return meshManagerApi.exportMeshNetwork();
    }

    public void importMesh(String data) {
        meshManagerApi.importMeshNetworkJson(data);
    }

    public String getCurrentMeshUUID() {
        MeshNetwork network = meshManagerApi.getMeshNetwork();
        return network.getMeshUUID();
    }

    /**
     * Registers the single callback through which the repository reports provisioning, connection,
     * data and heartbeat events. Every reaction in the connect and provision flow starts in one of
     * these methods.
     */
    private void initObserve() {
        repository.setFeasyCallback(new IFeasyCallback() {

            @Override
            public void onProvisionComplete(boolean result) {
                Log.d(TAG, "onProvisionComplete");
                // A false result does nothing here. The caller then hears only from the disconnect
                // path or the 45 s timeout.
                if (result) {
                    // Without the proxy data-in characteristic, success is not reported yet. The
                    // flag makes the coming disconnect reconnect through proxy, and the completion
                    // on that proxy link reports success.
                    if (ble.mMeshProxyDataInCharacteristic == null) {
                        isProvisionComplete = true;
                        Log.d(TAG, "onProvisionComplete:671B");
                        return;
                    }
                    if (nanConnectCallback != null) {
                        // Clearing the start times keeps any pending 45 s check from reporting a
                        // timeout for this connection.
                        deviceTimeout.clear();
                        // Success is reported one second later, just after the chosen device is
                        // dropped.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            mProvisionDevice = null;
                            nanConnectCallback.onConnectSuccess();
                        }, 1000);
                    }
                }
            }

            @Override
            public void onDeviceReady() {
                Log.d(TAG, "onDeviceReady");
                Log.e(TAG, "isDeviceReady:" + repository.getBleMeshManager().isDeviceReady());
                // Identification begins only when the BLE manager reports the link ready;
                // identifyNode checks this again itself.
                if (repository.getBleMeshManager().isDeviceReady()) {
                    identifyNode();
                }
            }

            @Override
            public void onNetworkLoad() {
                Log.d(TAG, "onNetworkLoad");
                // Nothing starts if the network has no app keys. Provisioning starts 2 s after the
                // network loads.
                if (!repository.getMeshManagerApi().getMeshNetwork().getAppKeys().isEmpty()
                        && repository.getMeshManagerApi().getMeshNetwork().getAppKeys().get(0) != null) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        provision();
                    }, 2000);
                }
            }

            @Override
            public void onUnProvisioningStateChanged(UnprovisionedMeshNode node) {
                Log.d(TAG, "onProvisioningStateChanged");
                Log.d(TAG, "getUnprovisionedMeshNode:" + node);
                // Once capabilities are known, reserves a unicast address for the new node from
                // the selected provisioner's range, sized by the element count the node reports.
                // If the network throws IllegalArgumentException, the exception is swallowed and
                // this call assigns nothing.
                if (node != null) {
                    ProvisioningCapabilities capabilities = node.getProvisioningCapabilities();
                    if (capabilities != null) {
                        MeshNetwork meshNetwork = repository.getMeshManagerApi().getMeshNetwork();
                        if (meshNetwork != null) {
                            try {
                                byte numberOfElements = capabilities.getNumberOfElements();
                                Provisioner mProvisioner = meshNetwork.getSelectedProvisioner();
                                int address = meshNetwork.nextAvailableUnicastAddress(numberOfElements, mProvisioner);
                                Log.e(TAG, "onCreate:             ----------------------------------           " + address + "    " + numberOfElements + "  " + mProvisioner);
                                meshNetwork.assignUnicastAddress(address);
                            } catch (IllegalArgumentException ex) {
                            }
                        }
                    }
                }
            }

            @Override
            public void onDataReceive(String uuid, byte[] data) {
                if (nanMsgCallback != null) {
                    // Hyphens are stripped so listeners get the UUID as plain hex digits, like the
                    // UUIDs in scan results. Those scan UUIDs are also lower-cased, but this one
                    // is not.
                    nanMsgCallback.onDataReceive(uuid.replace("-", ""), data);
                }
            }

            @Override
            public void onProvisioningStateChange(ProvisioningStatusLiveData data) {
                Log.e(TAG, "setupProvisionerStateObservers:-->>>>>> " + data);
                if (data != null) {
                    ProvisionerProgress provisionerProgress = data.getProvisionerProgress();
                    if (provisionerProgress != null) {
                        ProvisionerStates state = provisionerProgress.getState();
                        Log.e(TAG, "setupProvisionerStateObservers: " + state);
                        // Either terminal state drops the chosen device; every other state is only
                        // logged.
                        switch (state) {
                            case PROVISIONING_COMPLETE:
                            case NETWORK_TRANSMIT_STATUS_RECEIVED:
                                Log.e("TAG", "setupProvisionerStateObservers:配置成功 ");
                                if (mProvisionDevice != null) {
                                    mProvisionDevice = null;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onDisconnected(final String address) {
                Log.d(TAG, "onDisconnected:" + address + ":data:" + ble.mMeshProxyDataInCharacteristic);
                // Reconnects once per successful provisioning on a link without proxy data-in. The
                // flag is cleared before scheduling, and connect(address, true) follows 3 s later.
                if (ble.mMeshProxyDataInCharacteristic == null && isProvisionComplete) {
                    isProvisionComplete = false;
                    Log.d(TAG, "onDisconnected:671B-reconnect:" + address);
                    // connect(address, true) fails at once unless the address is still in
                    // deviceMap from the last scan.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connect(address, true);
                        }
                    }, 3000);
                } else {
                    // Nothing is reported when no connect callback is set.
                    if (nanConnectCallback != null) {
                        // A disconnect of the device being connected counts as a failed connect
                        // and cancels its timeout. Any other disconnect is reported as a plain
                        // disconnect.
                        if (mProvisionDevice != null && address.equals(mProvisionDevice.getAddress())) {
                            deviceTimeout.clear();
                            nanConnectCallback.onConnectFail(address);
                        } else {
                            nanConnectCallback.onDisconnected();
                        }
                    }
                }
            }

            @Override
            public void onHeartBeatReceive(String uuid) {
                //心跳数据
                if (nanMsgCallback != null) {
                    // Passes the uuid exactly as received, without the hyphen stripping used in
                    // onDataReceive, together with a fixed byte payload.
                    nanMsgCallback.onDataReceive(uuid, HexUtil.hexStringToBytes("0002030500332949"));
                }
            }
        });
    }

    /**
     * 开始扫描周围的feasy设备
     */
    @Override
    public void startScan() {
        startScan(false);
    }

    /**
     * 开始扫描
     */
    @Override
    public void startScan(boolean isProxy) {
        // A call made while a scan is running returns at once and schedules no new 20 s timer.
        if (isScaning) {
            return;
        }
        isScaning = true;
        // Derives the network ID before scanning, so scanCallback can match proxy advertisements
        // against it.
        MeshNetwork network = repository.getMeshManagerApi().getMeshNetwork();
        if (network != null) {
            if (!network.getNetKeys().isEmpty()) {
                mNetworkId = repository.getMeshManagerApi().generateNetworkId(network.getNetKeys().get(0).getKey());
            }
        }
        // Low-latency mode with zero report delay delivers each advertisement through onScanResult
        // instead of in batches. Hardware filtering is turned off, so the compat scanner filters
        // in software.
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .setUseHardwareFilteringIfSupported(false)
                .build();
        final List<ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(mFilterUuid)).build());
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        Log.e(TAG, "startScan: 开始扫描");
        // Only devices seen by this scan will be accepted by connect.
        deviceMap.clear();
        // Scanning starts with no filter list, so onScanResult sorts results by their first
        // service UUID.
        scanner.startScan(null, settings, scanCallback);
        //20s后自动停止扫描
        new Handler(Looper.getMainLooper()).postDelayed(() -> stopScan(), 20000);
    }

    /**
     * 建立feasy设备的连接并进行配网
     *
     * @param mac Mac地址
     */
    @Override
    public void connect(String mac) {
        // Requires the MAC to be in deviceMap from the last scan. Otherwise it reports
        // onConnectFail with the MAC and returns.
        Log.e(TAG, "connect: ------------------------");
        if (!isDeviceExist(mac)) {
            Log.e(TAG, "connect: " + mac + "---》》》不存在");
            if (nanConnectCallback != null) {
                nanConnectCallback.onConnectFail(mac);
            }
            return;
        }
        // Drops any current link first; the new connect runs 500 ms later on the main thread.
        this.repository.disconnect();
        mProvisionDevice = deviceMap.get(mac);
        // Recording the start time arms the timeout check below. A later connect to the same MAC
        // overwrites it.
        deviceTimeout.put(mac, System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isProvisionComplete = false;
                // Marks the BLE manager as provisioning before this non-proxy connect; the proxy
                // overload leaves the flag as it is.
                ble.isProvisioning = true;
                repository.connect(context, mProvisionDevice, false);
            }
        }, 500);

        //超时检测
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "超时检测");
                if (deviceTimeout.containsKey(mac) && nanConnectCallback != null) {
                    long t = System.currentTimeMillis() - deviceTimeout.get(mac);
                    if (t > 44000) {
                        Log.d(TAG, "连接超时");
                        // The timeout reports the text "connect timeout" instead of the MAC
                        // address.
                        nanConnectCallback.onConnectFail("connect timeout");
                    }
                }
            }
        }, 45000);
    }

    /**
     * 通过网络连接
     *
     */
    @Override
    public void connect(String mac, boolean useProxy) {
        // Same flow as connect(mac), but asks the repository for a proxy connection and leaves the
        // BLE provisioning flag alone. onDisconnected uses this path to reconnect after
        // provisioning.
        Log.e(TAG, "connect2: ------------------------");
        if (!isDeviceExist(mac)) {
            Log.e(TAG, "connect2: " + mac + "---》》》不存在");
            if (nanConnectCallback != null) {
                nanConnectCallback.onConnectFail(mac);
            }
            return;
        }
        this.repository.disconnect();
        mProvisionDevice = deviceMap.get(mac);
        deviceTimeout.put(mac, System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isProvisionComplete = false;
                repository.connect(context, mProvisionDevice, true);
            }
        }, 500);

        //超时检测
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shares deviceTimeout with connect(mac), so a proxy reconnect re-arms the 45 s
                // timeout for the same address.
                if (deviceTimeout.containsKey(mac) && nanConnectCallback != null) {
                    long t = System.currentTimeMillis() - deviceTimeout.get(mac);
                    if (t > 44000) {
                        Log.d(TAG, "连接超时");
                        nanConnectCallback.onConnectFail("connect timeout");
                    }
                }
            }
        }, 45000);
    }

    /**
     * 停止蓝牙扫描动作
     */
    @Override
    public void stopScan() {
        // Reports onScanFinished on every call, whether the 20 s timer or a caller stops the scan.
        isScaning = false;
        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
        if (nanScanCallback != null) {
            nanScanCallback.onScanFinished("feasy");
        }
    }

    /**
     * Starts node identification only when the BLE link is ready, no unprovisioned node is held
     * yet and connect has chosen a device. onDeviceReady calls it.
     */
    public void identifyNode() {
        Log.e(TAG, "identifyNode: ------------------------");
        if (repository.getBleMeshManager().isDeviceReady()) {
            Log.e(TAG, "identifyNode: 设备ready");
            if (repository.getUnprovisionedMeshNode().getValue() == null) {
                if (mProvisionDevice != null) {
                    repository.identifyNode(mProvisionDevice);
                }
            }
        }
    }

    /**
     * Provisioning starts only when the node offers exactly one authentication OOB method and that
     * method is no-OOB. A missing node, any other capability set or no chosen device leaves
     * provisioning unstarted. An exception from the API is only logged.
     */
    public void provision() {
        Log.e(TAG, "provision: ------------------------");
        UnprovisionedMeshNode node = repository.getUnprovisionedMeshNode().getValue();
        if (node != null) {
            Log.d("lmlmlm", "getProvisioningCapabilities:" + (node.getProvisioningCapabilities() == null));
            if (node.getProvisioningCapabilities() != null) {
                Log.d("lmlmlm", "getAvailableOOBTypes:" + node.getProvisioningCapabilities().getAvailableOOBTypes().size());
                if (node.getProvisioningCapabilities().getAvailableOOBTypes().size() == 1) {
                    Log.d("lmlmlm", "getAvailableOOBTypes:" + node.getProvisioningCapabilities().getAvailableOOBTypes().get(0));
                }
            }
        }
        if (mProvisionDevice != null) {
            if (node != null && node.getProvisioningCapabilities() != null && node.getProvisioningCapabilities().getAvailableOOBTypes().size() == 1 && node.getProvisioningCapabilities().getAvailableOOBTypes().get(0) == AuthenticationOOBMethods.NO_OOB_AUTHENTICATION) {
                Log.e(TAG, "startProvisioning: ------------------------");
                try {
                    repository.getMeshManagerApi().startProvisioning(node);
                } catch (Exception ex) {
                    Log.e(TAG, "startProvisioning: ex:" + ex.toString());
                }
            }
        }
    }

    /**
     * Creates a group for the selected provisioner and adds it to the network only when creation
     * returned one. The returned group can therefore be null.
     */
    public Group createGroup(String groupName) {
        MeshNetwork mNetwork = meshManagerApi.getMeshNetwork();
        Group group = mNetwork.createGroup(mNetwork.getSelectedProvisioner(), groupName);
        if (group != null) {
            mNetwork.addGroup(group);
        }
        return group;
    }

    /**
     * Removes only the first group whose address equals the given value; an unknown address
     * changes nothing.
     */
    public void removeGroup(int group) {
        MeshNetwork mNetwork = meshManagerApi.getMeshNetwork();
        for (Group gg : mNetwork.getGroups()) {
            if (gg.getAddress() == group) {
                mNetwork.removeGroup(gg);
                break;
            }
        }
    }

    /**
     * Finds the node for the MAC and sends it a config node reset. The MAC loses its colons and is
     * lower-cased, the node UUID loses its hyphens and is lower-cased, and the MAC digits must sit
     * at position 0. For example, AA:BB:CC:DD:EE:FF becomes aabbccddeeff, which matches a UUID
     * starting aabbccdd-eeff. With strict greater-than, the newest match wins, ties keep the
     * earlier node, and only a positive timestamp is picked. No match sends nothing.
     */
    public void quitMesh(String mac) {
        List<ProvisionedMeshNode> provisionedMeshNodes = meshManagerApi.getMeshNetwork().getNodes();
        ProvisionedMeshNode temp = null;
        long t = 0;
        for (ProvisionedMeshNode n : provisionedMeshNodes) {
            String cmac = mac.replace(":", "").toLowerCase();
            String cuuid = n.getUuid().replace("-", "").toLowerCase();
            int pos = cuuid.indexOf(cmac);
            if (pos == 0) {
                long timestamp = n.mTimeStampInMillis;
                if (timestamp > t) {
                    temp = n;
                    t = timestamp;
                }
            }

        }
        if (temp == null) {
            return;
        }
        ConfigNodeReset configNodeReset = new ConfigNodeReset();
        messageManger.sendMessage(temp.getUnicastAddress(), configNodeReset);
    }

    /**
     * Reads the repository's node and group lists. It finds the newest node by the quitMesh MAC
     * rule and subscribes its first element to the group with the given address. If several groups
     * share the address, the last one in the list wins. Without a matching node or group, nothing
     * is sent.
     */
    public void subscribe(String mac, int addr) {
        List<ProvisionedMeshNode> provisionedMeshNodes = repository.getNodes().getValue();
        ProvisionedMeshNode temp = null;
        long t = 0;
        for (ProvisionedMeshNode n : provisionedMeshNodes) {
            String cmac = mac.replace(":", "").toLowerCase();
            String cuuid = n.getUuid().replace("-", "").toLowerCase();
            int pos = cuuid.indexOf(cmac);
            if (pos == 0) {
                long timestamp = n.mTimeStampInMillis;
                if (timestamp > t) {
                    temp = n;
                    t = timestamp;
                }
            }

        }
        if (temp != null) {
            Group target = null;
            List<Group> groups = repository.getGroups().getValue();
            for (Group g : groups) {
                if (g.getAddress() == addr) {
                    target = g;
                }
            }
            if (target != null) {
                //发送订阅指令
                List<Element> elementList = new ArrayList<>();
                elementList.addAll(temp.getElements().values());
                // Takes the first entry in the elements map's iteration order; a node with no
                // elements throws here.
                Element element = new ArrayList<>(temp.getElements().values()).get(0);
                ConfigMessage cMessage = null;
                //首先判断是否有group的label，有label的话使用ConfigModelSubscriptionVirtualAddressAdd
                int modelid = 0x11111111;
                if (target.getAddressLabel() == null) {
                    cMessage = new ConfigModelSubscriptionAdd(element.getElementAddress(), target.getAddress(), modelid);
                } else {
                    cMessage = new ConfigModelSubscriptionVirtualAddressAdd(element.getElementAddress(), target.getAddressLabel(), modelid);
                }
                messageManger.sendMessage(temp.getUnicastAddress(), cMessage);
            }
        }
    }

    /**
     * Uses the same node lookup and first-element choice as subscribe. The address is used
     * directly, without checking the group list, and the model ID is the one subscribe uses.
     */
    public void deleteSubscribe(String mac, int addr) {
        List<ProvisionedMeshNode> provisionedMeshNodes = repository.getNodes().getValue();
        ProvisionedMeshNode temp = null;
        long t = 0;
        for (ProvisionedMeshNode n : provisionedMeshNodes) {
            String cmac = mac.replace(":", "").toLowerCase();
            String cuuid = n.getUuid().replace("-", "").toLowerCase();
            int pos = cuuid.indexOf(cmac);
            if (pos == 0) {
                long timestamp = n.mTimeStampInMillis;
                if (timestamp > t) {
                    temp = n;
                    t = timestamp;
                }
            }

        }
        if (temp != null) {
            //发送取消订阅指令
            List<Element> elementList = new ArrayList<>();
            elementList.addAll(temp.getElements().values());
            Element element = new ArrayList<>(temp.getElements().values()).get(0);
            ConfigMessage cMessage = null;
            //需要为有效的组地址才可取消订阅
            int modelid = 0x11111111;
            if (MeshAddress.isValidGroupAddress(addr))
                cMessage = new ConfigModelSubscriptionDelete(element.getElementAddress(),
                        addr, modelid);

            if (cMessage != null)
                messageManger.sendMessage(temp.getUnicastAddress(), cMessage);
        }

    }

    /**
     * Classifies each result by its first advertised service UUID. Provisioning advertisements
     * become beacon-backed devices. Proxy advertisements are reported only when their network ID
     * matches mNetworkId or their node identity matches a known node. Everything else is ignored,
     * and any exception while parsing is logged and the result dropped.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            Log.i(TAG, "onScanResult: " + result);
            //防止服务为空导致错误
            try {
                List<ParcelUuid> ps = result.getScanRecord().getServiceUuids();
                // Results without service UUIDs return early; only the first UUID in the list is
                // compared below.
                if (ps == null || ps.size() == 0) {
                    return;
                }
                UUID pu = ps.get(0).getUuid();
                if (pu.equals(BleMeshManager.MESH_PROVISIONING_UUID)) {
                    final ScanRecord scanRecord = result.getScanRecord();
                    if (scanRecord != null && scanRecord.getBytes() != null) {
                        // Pulls the mesh beacon bytes out of the raw record. Records without them
                        // are dropped before a device is built.
                        final byte[] beconBytes = repository.getMeshManagerApi().getMeshBeaconData(scanRecord.getBytes());
                        if (beconBytes == null) {
                            Log.d(TAG, "beconBytes is null");
                            return;
                        }
                        final MeshBeacon beacon = repository.getMeshManagerApi().getMeshBeacon(beconBytes);
                        final ExtendedBluetoothDevice device = new ExtendedBluetoothDevice(result, beacon);
                        onScanCallback(device, false);
                    } else {
                        Log.d(TAG, "scanRecord or bytes is null");
                    }
                    return;
                }
                if (pu.equals(BleMeshManager.MESH_PROXY_UUID)) {
                    final byte[] serviceData = Utils.getServiceData(result, BleMeshManager.MESH_PROXY_UUID);
                    // Proxy devices are built without a beacon, so onScanCallback gives them an
                    // empty UUID.
                    ExtendedBluetoothDevice device = new ExtendedBluetoothDevice(result);
                    if (repository.getMeshManagerApi() != null) {
                        // Network identity is checked first, and a result carrying it returns here
                        // whether or not the ID matches. Node identity is only tried for the other
                        // results.
                        if (repository.getMeshManagerApi().isAdvertisingWithNetworkIdentity(serviceData)) {
                            if (repository.getMeshManagerApi().networkIdMatches(mNetworkId, serviceData)) {
                                onScanCallback(device, true);
                            } else {
                                Log.d(TAG, "networkId 不同");
                            }
                            return;
                        }
                        if (repository.getMeshManagerApi().isAdvertisedWithNodeIdentity(serviceData)) {
                            if (checkIfNodeIdentityMatches(serviceData)) {
                                onScanCallback(device, true);
                            }
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.i(TAG, "Error1: " + ex.getMessage());
            }

        }

        // Batched results are ignored; with zero report delay, results arrive one by one through
        // onScanResult.
        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
        }

        @Override
        public void onScanFailed(final int errorCode) {
            // Failures are only logged, and isScaning stays set until stopScan runs.
            Log.e(TAG, "onScanFailed: " + errorCode);
        }
    };

    /**
     * Filter the returned scan list to only return devices that are currently advertising
     * with a matching node identity against the connecting node device.
     *
     * @param serviceData data from the advertising
     */
    private boolean checkIfNodeIdentityMatches(final byte[] serviceData) {
        final MeshNetwork network = repository.getMeshManagerApi().getMeshNetwork();
        if (network != null) {
            // Returns true at the first node whose identity matches the advertisement. It returns
            // false when there is no network or no node matches.
            for (final ProvisionedMeshNode node : network.getNodes()) {
                if (repository.getMeshManagerApi().nodeIdentityMatches(node, serviceData)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reports each address once per scan. The first device seen for an address is kept in
     * deviceMap and passed to the scan listener, and later advertisements from that address are
     * ignored, even if they switch between provisioning and proxy. The UUID comes from the beacon,
     * cast to the unprovisioned beacon type, lower-cased and stripped of hyphens.
     */
    private void onScanCallback(ExtendedBluetoothDevice device, boolean isProxy) {
        String uuid = device.getBeacon() == null ? "" : ((UnprovisionedBeacon) device.getBeacon()).getUuid().toString().replace("-", "").toLowerCase();
        NanBluetoothDevice nanDevice = new NanBluetoothDevice(device.getName(), device.getAddress(), "feasy", uuid, System.currentTimeMillis(), isProxy);
        Log.d(TAG, "mac=" + nanDevice.getAddress() + ",uuid=" + nanDevice.getUuid());
        if (!deviceMap.containsKey(device.getAddress())) {
            deviceMap.put(device.getAddress(), device);
            if (nanScanCallback != null) {
                nanScanCallback.onDeviceFound(nanDevice);
            }
        }
    }

    private boolean isDeviceExist(String mac) {
        return deviceMap.containsKey(mac);
    }

    /**
     * 主动断开连接
     */
    @Override
    public void disconnect() {
        // Drops the repository's current link. Pending 45 s checks still run unless deviceTimeout
        // was cleared.
        this.repository.disconnect();
    }


    /**
     * 发送消息指令
     *
     * @param mac  设备的mac地址，为"broad"时发送广播
     * @param data 消息内容
     */
    @Override
    public void sendMessage(String mac, byte[] data) {
        // The special MAC "broad" sends a broadcast. "C1" parsed as hex gives 193, and the same
        // value goes with vendor and group sends.
        if (mac.equals("broad")) {
            messageManger.sendBroadcast(Integer.parseInt("C1", 16), data);
            return;
        }
        List<ProvisionedMeshNode> provisionedMeshNodes = meshManagerApi.getMeshNetwork().getNodes();
        ProvisionedMeshNode temp = null;
        long t = 0;
        for (ProvisionedMeshNode n : provisionedMeshNodes) {
            String cmac = mac.replace(":", "").toLowerCase();
            String cuuid = n.getUuid().replace("-", "").toLowerCase();
            int pos = cuuid.indexOf(cmac);
            if (pos == 0) {
                long timestamp = n.mTimeStampInMillis;
                // With greater-or-equal, the last node in the list wins among equal timestamps,
                // and a node with a zero timestamp can still match.
                if (timestamp >= t) {
                    temp = n;
                    t = timestamp;
                    Log.d("lmdebug", "t====" + n.mTimeStampInMillis);
                }
            }

        }
        if (temp == null) {
            return;
        }
        List<Element> elementList = new ArrayList<>();
        elementList.addAll(temp.getElements().values());
        Element targetELement = null;
        targetELement = new ArrayList<>(temp.getElements().values()).get(0);
        // Only logs the subscribed addresses of the element's vendor models; the send below does
        // not depend on it.
        for (MeshModel mm : targetELement.getMeshModels().values()) {
            if (mm instanceof VendorModel) {
                VendorModel vm = (VendorModel) mm;
                Iterator<Integer> addrs = vm.getSubscribedAddresses().iterator();
                while (addrs.hasNext()) {
                    int t1 = addrs.next();
                    Log.d("lmdebug", "sub------>>" + t1);
                }
            }
        }
        // Sends the vendor message to the first element of the matched node. An unknown MAC has
        // already returned above without any callback.
        messageManger.sendVendorModelMessage(targetELement, Integer.parseInt("C1", 16), data);
    }

    /**
     * 向设备发送心跳包
     *
     * @param mac 设备的mac地址
     */
    @Override
    public void sendHearBeat(String mac) {
        // Uses the same node lookup and first-element choice as sendMessage. A MAC with no
        // matching node sends nothing.
        Log.d("lmdebug", "发送心跳：" + mac);
        List<ProvisionedMeshNode> provisionedMeshNodes = meshManagerApi.getMeshNetwork().getNodes();
        ProvisionedMeshNode temp = null;
        long t = 0;
        for (ProvisionedMeshNode n : provisionedMeshNodes) {
            String cmac = mac.replace(":", "").toLowerCase();
            String cuuid = n.getUuid().replace("-", "").toLowerCase();
            int pos = cuuid.indexOf(cmac);
            if (pos == 0) {
                long timestamp = n.mTimeStampInMillis;
                if (timestamp >= t) {
                    temp = n;
                    t = timestamp;
                    Log.d("lmdebug", "t====" + n.mTimeStampInMillis);
                }
            }

        }
        if (temp == null) {
            return;
        }
        List<Element> elementList = new ArrayList<>();
        elementList.addAll(temp.getElements().values());
        Element targetELement = null;
        targetELement = new ArrayList<>(temp.getElements().values()).get(0);
        for (MeshModel mm : targetELement.getMeshModels().values()) {
            if (mm instanceof VendorModel) {
                VendorModel vm = (VendorModel) mm;
                Iterator<Integer> addrs = vm.getSubscribedAddresses().iterator();
                while (addrs.hasNext()) {
                    int t1 = addrs.next();
                    Log.d("lmdebug", "sub------>>" + t1);
                }
            }
        }
        Log.d("lmdebug", "发送心跳：AAA");
        messageManger.sendHeartBeatMessage(targetELement);
    }

    /**
     * 发送组消息
     *
     * @param groupAddress 组地址
     * @param data         消息内容
     */
    @Override
    public void sendGroupMessage(int groupAddress, byte[] data) {
        // The loop over groups only logs their models and addresses. The message goes to
        // groupAddress whether or not a known group has that address.
        List<Group> list = repository.getGroups().getValue();
        for (Group g : list) {
            Iterator<MeshModel> modelIterator = repository.getMeshManagerApi().getMeshNetwork().getModels(g).iterator();
            while (modelIterator.hasNext()) {
                MeshModel model = modelIterator.next();
                Log.d(TAG, "model=" + model.getModelName());
            }
            Log.d(TAG, "g=" + g.getAddress());
        }
        messageManger.sendGroupMessage(groupAddress, Integer.parseInt("C1", 16), data);
    }

    /////////////////////////////////初始化侦听器////////////////////////////////////////
    private void setupProvisionObserve() {
        // Observes provisioning state through LiveData, with the context as lifecycle owner. It
        // applies the same handling as onProvisioningStateChange: a complete or
        // network-transmit-status state drops the chosen device.
        repository.getProvisioningState().observe((AppCompatActivity) context, (data) -> {
            Log.e(TAG, "setupProvisionerStateObservers:-->>>>>> " + data);
            if (data != null) {
                ProvisionerProgress provisionerProgress = data.getProvisionerProgress();
                if (provisionerProgress != null) {
                    ProvisionerStates state = provisionerProgress.getState();
                    Log.e(TAG, "setupProvisionerStateObservers: " + state);
                    switch (state) {
                        case PROVISIONING_COMPLETE:
                        case NETWORK_TRANSMIT_STATUS_RECEIVED:
                            Log.e("TAG", "setupProvisionerStateObservers:配置成功 ");
                            if (mProvisionDevice != null) {
                                mProvisionDevice = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }
}
