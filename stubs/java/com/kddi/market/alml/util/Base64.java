// Stand-in for the KDDI ALML library's Base64: decoding handed on to android.util.Base64 (same
// flags).
package com.kddi.market.alml.util;

public class Base64 {
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
