/*
 * Static mutable table mapping the codes 1 through 13 to other integer codes; several keys share a
 * value, so it cannot be inverted uniquely.
 */
package packet;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class ErrorCodeMap {
    public static final Map<Integer, Integer> codeMap = MapsKt.mutableMapOf(TuplesKt.to(1,12),TuplesKt.to(2,2),TuplesKt.to(3,8),TuplesKt.to(4,10),TuplesKt.to(5,6),TuplesKt.to(6,2),TuplesKt.to(7,6),TuplesKt.to(8,2),TuplesKt.to(9,2),TuplesKt.to(10,1),TuplesKt.to(11,0),TuplesKt.to(12,0),TuplesKt.to(13,2));

}
