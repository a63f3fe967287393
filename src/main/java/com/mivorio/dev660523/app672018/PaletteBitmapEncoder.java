/*
 * Adapts a palette encoder for a stream that may also hold image bytes: the wrapped encoder does
 * the real writing, and this class only prefixes its output and reports the outcome.
 */
package com.mivorio.dev660523.app672018;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteBitmapEncoder implements ResourceEncoder {
    private final ResourceEncoder<Palette> paletteEncoder;

    public PaletteBitmapEncoder(ResourceEncoder<Palette> paletteEncoder) {
        this.paletteEncoder = paletteEncoder;
    }

    // Writes the zero marker byte that PaletteStreamDecoder looks for, then the palette.
    @Override
    public final boolean encode(Object resource, OutputStream outputStream) {
        try {
            outputStream.write(0);
            return this.paletteEncoder.encode((Resource) resource, outputStream);
        } catch (IOException e) {
            // Only write(0) can throw here, so false means the marker byte could not be written;
            // otherwise the wrapped encoder's result is returned.
            return false;
        }
    }

    @Override
    public final String getId() {
        return PaletteBitmapEncoder.class.getSimpleName();
    }
}
