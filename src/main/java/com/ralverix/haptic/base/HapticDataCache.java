/*
 * A process-wide static store of int arrays keyed by string, plus a short state value.
 */
package com.ralverix.haptic.base;

import java.util.Hashtable;

public final class HapticDataCache  {
    public static final Hashtable<String, int[]> cache = new Hashtable<>();
    public static short state = 0;
}
