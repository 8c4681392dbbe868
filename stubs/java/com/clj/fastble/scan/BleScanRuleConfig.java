// Stand-in for FastBle's com.clj.fastble.scan.BleScanRuleConfig: how long BleManager.scan runs.
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private final long scanTimeOut;

    private BleScanRuleConfig(long scanTimeOut) {
        this.scanTimeOut = scanTimeOut;
    }

    /** Milliseconds after which a scan stops by itself; 0 or less scans until cancelScan. */
    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /**
     * Only the time-out here; FastBle's Builder also sets name, MAC, UUID filters.
     */
    public static class Builder {
        private long scanTimeOut = 10000;

        public Builder setScanTimeOut(long timeOut) {
            this.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(scanTimeOut);
        }
    }
}
