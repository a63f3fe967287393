/*
 * Makes a Palette storable through Java serialization by writing only plain data: each swatch as
 * its colour and population, and each target as a string key built from its settings. Reading
 * rebuilds a Palette from those swatches and maps the keys back to the known targets in keyMap, so
 * the generated palette selects the same kinds of colours.
 */
package com.mivorio.dev660523.app672018;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SerializablePalette implements Serializable {
    /**
     * A key-to-Target lookup used when reading; two targets with identical settings would share a
     * key, and the later put would win.
     */
    private static final Map<String, Target> keyMap = new HashMap<>();
    /**
     * Not final because readObject replaces it; the custom writeObject never calls
     * defaultWriteObject, so default serialization does not write this field.
     */
    Palette palette;

    static {
        keyMap.put(toKey(Target.VIBRANT), Target.VIBRANT);
        keyMap.put(toKey(Target.LIGHT_VIBRANT), Target.LIGHT_VIBRANT);
        keyMap.put(toKey(Target.DARK_VIBRANT), Target.DARK_VIBRANT);
        keyMap.put(toKey(Target.MUTED), Target.MUTED);
        keyMap.put(toKey(Target.DARK_MUTED), Target.DARK_MUTED);
        keyMap.put(toKey(Target.LIGHT_MUTED), Target.LIGHT_MUTED);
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

    /**
     * Writes the swatches as an int[][] of colour and population, and the targets as their keys.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        List<Palette.Swatch> swatches = palette.getSwatches();
        int[][] swatchData = new int[swatches.size()][];
        for (int i = 0; i < swatchData.length; i++) {
            swatchData[i] = new int[]{swatches.get(i).getRgb(), swatches.get(i).getPopulation()};
        }
        List<Target> targets = palette.getTargets();
        String[] targetKeys = new String[targets.size()];
        for (int i = 0; i < targetKeys.length; i++) {
            targetKeys[i] = toKey(targets.get(i));
        }
        out.writeObject(swatchData);
        // The two arrays are written in this order, and readObject must read them in the same
        // order.
        out.writeObject(targetKeys);
    }

    /**
     * Rebuilds the palette from its swatches, with the targets whose keys are known.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int[][] swatchData = (int[][]) in.readObject();
        String[] targetKeys = (String[]) in.readObject();
        List<Palette.Swatch> swatches = new ArrayList<>();
        for (int[] swatch : swatchData) {
            // Index 0 is the RGB colour and index 1 is the population, matching writeObject.
            swatches.add(new Palette.Swatch(swatch[0], swatch[1]));
        }
        // clearTargets removes the builder's default targets, so the palette gets only the stored
        // ones.
        Palette.Builder builder = new Palette.Builder(swatches).clearTargets();
        for (String key : targetKeys) {
            Target target = keyMap.get(key);
            // Keys with no entry in keyMap, such as a custom target this class does not list, are
            // skipped rather than failing the read.
            if (target != null) {
                builder.addTarget(target);
            }
        }
        palette = builder.generate();
    }

    // Builds a lookup key from the target's settings.
    private static String toKey(Target target) {
        // A non-exclusive target whose nine float settings are all 0 would give the key
        // "false_0.0_0.0_0.0_0.0_0.0_0.0_0.0_0.0_0.0"; a difference in any one setting gives a
        // different key.
        StringBuilder sb = new StringBuilder();
        sb.append(target.isExclusive());
        sb.append("_").append(target.getPopulationWeight());
        sb.append("_").append(target.getLightnessWeight());
        sb.append("_").append(target.getMinimumLightness());
        sb.append("_").append(target.getTargetLightness());
        sb.append("_").append(target.getMaximumLightness());
        sb.append("_").append(target.getSaturationWeight());
        sb.append("_").append(target.getMinimumSaturation());
        sb.append("_").append(target.getTargetSaturation());
        sb.append("_").append(target.getMaximumSaturation());
        return sb.toString();
    }
}
