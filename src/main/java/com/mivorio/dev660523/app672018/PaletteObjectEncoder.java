/*
 * Serializes a palette by wrapping it in SerializablePalette, whose writeObject stores the
 * swatches and target keys; this class writes no marker byte of its own.
 */
package com.mivorio.dev660523.app672018;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class PaletteObjectEncoder implements ResourceEncoder {
    private static boolean writePalette(Resource<Palette> resource, OutputStream outputStream) {
        SerializablePalette serializablePalette = new SerializablePalette(resource.get());
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(serializablePalette);
            // Flushing pushes ObjectOutputStream's buffered data into the target stream before
            // success is reported.
            objectOutputStream.flush();
            return true;
        } catch (IOException unused) {
            // Serialization failures are reported as false rather than thrown.
            return false;
        }
    }

    @Override
    public final boolean encode(Object resource, OutputStream outputStream) {
        return writePalette((Resource) resource, outputStream);
    }

    @Override
    public final String getId() {
        return PaletteObjectEncoder.class.getSimpleName();
    }
}
