/*
 * Sorts firmware entries so that type 1 comes first, while all other types rank as equal.
 */
package app.ota;

import com.obritro.ntx.ota.FirmwareInfo;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders firmware of type 1 before all other types.
 */
public final class FirmwareTypeComparator implements Comparator<FirmwareInfo> {
    @Override
    public final int compare(FirmwareInfo o1, FirmwareInfo o2) {
        // Maps type 1 to 0 and any other type to 1, so comparing type 1 with type 3 gives a
        // negative result.
        return ComparisonsKt.compareValues(o1.getType() == 1 ? 0 : 1, o2.getType() == 1 ? 0 : 1);
    }
}
