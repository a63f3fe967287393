/*
 * Receives the Palette that PaletteTarget delivers once loading finishes.
 */
package com.mivorio.dev660523.app672018;

import android.support.v7.graphics.Palette;

public interface PaletteListener {
    void onPaletteLoaded(Palette palette);
}
