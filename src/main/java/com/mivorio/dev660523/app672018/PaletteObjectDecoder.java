/*
 * Reads a palette back through Java serialization: the stream must hold one SerializablePalette,
 * whose own readObject rebuilds the Palette. Class resolution is limited by isExpectedClass. Any
 * failure, including a rejected class, reaches the caller as an IOException.
 */
package com.mivorio.dev660523.app672018;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class PaletteObjectDecoder implements ResourceDecoder {
    private static Resource<Palette> readPalette(InputStream inputStream) throws IOException {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Each class named in the stream is checked before it is loaded;
                    // SerializablePalette's data uses int[][] and String[], and both pass.
                    if (!isExpectedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in palette stream");
                    }
                    return super.resolveClass(desc);
                }
            };
            return new SimpleResource(((SerializablePalette) objectInputStream.readObject()).palette);
        } catch (Exception e) {
            throw new IOException("Cannot read palette", e);
        }
    }

    /**
     * Leading '[' characters count the array dimensions. "[[I" leaves the element "I", a single
     * letter, so primitive arrays pass. "[Ljava.lang.String;" is stripped to "java.lang.String",
     * which passes by its prefix. Any other name must equal SerializablePalette's name or start
     * with "java.".
     */
    private static boolean isExpectedClass(String name) {
        int dims = 0;
        while (dims < name.length() && name.charAt(dims) == '[') {
            dims++;
        }
        String element = name.substring(dims);
        if (dims > 0) {
            if (element.length() == 1) {
                return true;
            }
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            }
        }
        return element.equals(SerializablePalette.class.getName()) || element.startsWith("java.");
    }

    @Override
    public final Resource decode(Object source, int width, int height) throws IOException {
        // Width and height are not used.
        return readPalette((InputStream) source);
    }

    @Override
    public final String getId() {
        return PaletteObjectDecoder.class.getSimpleName();
    }
}
