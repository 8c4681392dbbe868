/*
 * Callbacks for a finished device message, packet progress out of a total, raw packet bytes, and a
 * write result.
 */
package app.ble;

public interface BleCallback {
    void onMessageReceived(DeviceInfo device);

    void onMessageProgress(DeviceInfo deviceInfo, int receivedPackets, int totalPackets);

    void onMessageBytes(DeviceInfo device, byte[] packetData);

    void onBleMessageWrite(boolean isWrite);
}
