/*
 * Decodes a stream that holds either image bytes or a stored palette, choosing between them by
 * peeking at the first byte. Image data goes through the bitmap decoder, and a Palette is
 * generated from the bitmap using only the eight PaletteTargets. A zero first byte is consumed as
 * the marker, and the rest of the stream is handed to the palette decoder.
 */
package com.mivorio.dev660523.app672018;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteStreamDecoder implements ResourceDecoder {
    private final ResourceDecoder<InputStream, Palette> paletteDecoder;
    private final ResourceDecoder<InputStream, Bitmap> bitmapDecoder;

    public PaletteStreamDecoder(ResourceDecoder<InputStream, Palette> paletteDecoder, ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    // A leading zero byte marks a stored palette; anything else is decoded as an image.
    @Override
    public final Resource decode(Object source, int width, int height) throws IOException {
        InputStream inputStream = (InputStream) source;
        if (!inputStream.markSupported()) {
            // A BufferedInputStream supports mark and reset, so the peek below works on any
            // source.
            inputStream = new BufferedInputStream(inputStream);
        }
        boolean isImage = true;
        if (!inputStream.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        }
        // mark(1) lets one byte be read and then rewound by reset, which leaves the stream at its
        // start for whichever decoder runs.
        inputStream.mark(1);
        if (inputStream.read() == 0) {
            isImage = false;
        }
        inputStream.reset();
        if (isImage) {
            Palette palette;
            Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(inputStream, width, height);
            try {
                palette = new Palette.Builder(bitmapResource.get()).clearTargets().addTarget(PaletteTargets.FIRST).addTarget(PaletteTargets.SECOND).addTarget(PaletteTargets.THIRD).addTarget(PaletteTargets.FOURTH).addTarget(PaletteTargets.FIFTH).addTarget(PaletteTargets.SIXTH).addTarget(PaletteTargets.SEVENTH).addTarget(PaletteTargets.EIGHTH).generate();
                // If the first palette has no swatches, the palette is built again, this time
                // with the builder's filters cleared.
                if (palette.getSwatches().isEmpty()) {
                    Palette.Builder builder = new Palette.Builder(bitmapResource.get()).clearTargets().addTarget(PaletteTargets.FIRST).addTarget(PaletteTargets.SECOND).addTarget(PaletteTargets.THIRD).addTarget(PaletteTargets.FOURTH).addTarget(PaletteTargets.FIFTH).addTarget(PaletteTargets.SIXTH).addTarget(PaletteTargets.SEVENTH).addTarget(PaletteTargets.EIGHTH);
                    // clearFilters drops the builder's default filter, which excludes colours
                    // close to black or white, so images made mostly of such colours can still
                    // yield swatches.
                    builder.clearFilters();
                    palette = builder.generate();
                }
                return new SimpleResource(palette);
            } finally {
                // The bitmap is recycled once the palette is built, and also if generating the
                // palette throws.
                bitmapResource.recycle();
            }
        } else if (inputStream.read() == 0) {
            // This read consumes the zero marker, so the palette decoder starts at the data that
            // follows it.
            return this.paletteDecoder.decode(inputStream, width, height);
        } else {
            throw new IOException("Cannot read palette magic.");
        }
    }

    @Override
    public final String getId() {
        return PaletteStreamDecoder.class.getSimpleName();
    }
}
