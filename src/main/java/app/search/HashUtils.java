package app.search;

public abstract class HashUtils {
    // 合并哈希值
    public static int combineHash(int element, int result, int prime) {
        // Sum then multiply, wrapping on int overflow; e.g. element 3, result 1, prime 31 gives
        // 124.
        return (Integer.hashCode(element) + result) * prime;
    }

    // Same as combineHash; OpCode and DeviceGroup2 call it by this name.
    public static int combine(int element, int result, int prime) {
        return combineHash(element, result, prime);
    }
}
