package com.mivorio.dev660523.app672018;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a Palette so it can be written with Java serialization. keyMap maps a key built from a
 * target's settings back to that shared Target.
 */
final class SerializablePalette implements Serializable {
    /**
     * Filled once during class initialization. Two targets with identical settings would share a
     * key, and the later put would win.
     */
    private static final Map<String, Target> keyMap = new HashMap<>();
    Palette palette;

    static {
        keyMap.put(toKey(Target.b), Target.b);
        keyMap.put(toKey(Target.a), Target.a);
        keyMap.put(toKey(Target.c), Target.c);
        keyMap.put(toKey(Target.e), Target.e);
        keyMap.put(toKey(Target.f), Target.f);
        keyMap.put(toKey(Target.d), Target.d);
        keyMap.put(toKey(PaletteTargets.FIRST), PaletteTargets.FIRST);
        keyMap.put(toKey(PaletteTargets.SECOND), PaletteTargets.SECOND);
        keyMap.put(toKey(PaletteTargets.THIRD), PaletteTargets.THIRD);
        keyMap.put(toKey(PaletteTargets.FOURTH), PaletteTargets.FOURTH);
        keyMap.put(toKey(PaletteTargets.FIFTH), PaletteTargets.FIFTH);
        keyMap.put(toKey(PaletteTargets.SIXTH), PaletteTargets.SIXTH);
        keyMap.put(toKey(PaletteTargets.SEVENTH), PaletteTargets.SEVENTH);
        keyMap.put(toKey(PaletteTargets.EIGHTH), PaletteTargets.EIGHTH);
    }

    public SerializablePalette(Palette palette) {
        this.palette = palette;
    }

    // Builds a lookup key from the target's settings.
    private static String toKey(Target target) {
        // Keys only match when built in this same field order.
        StringBuilder sb = new StringBuilder();
        sb.append(target.j);
        sb.append("_").append(target.i[2]);
        sb.append("_").append(target.i[1]);
        sb.append("_").append(target.h[0]);
        sb.append("_").append(target.h[1]);
        sb.append("_").append(target.h[2]);
        sb.append("_").append(target.i[0]);
        sb.append("_").append(target.g[0]);
        sb.append("_").append(target.g[1]);
        sb.append("_").append(target.g[2]);
        return sb.toString();
    }
}
