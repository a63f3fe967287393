/*
 * Checks that PaletteStreamDecoder reads both image bytes and its own cache entries as a Palette.
 * A photo is decoded to a bitmap and a palette is built from it. PaletteBitmapEncoder then writes
 * that palette, and the same decoder reads it back with equal swatches and targets. Bytes holding
 * another serialized class, or too few bytes, are refused with an IOException. One test also
 * checks that Glide's manifest parsing finds the app's module.
 */
package com.mivorio.dev660523.app672018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaletteCacheTest {
	/**
	 * One decoder serves every test: PaletteObjectDecoder for cache entries, and Glide's
	 * StreamBitmapDecoder for image bytes.
	 */
	private final PaletteStreamDecoder decoder = new PaletteStreamDecoder(new PaletteObjectDecoder(),
			new StreamBitmapDecoder(RuntimeEnvironment.getApplication()));

	/**
	 * The 100 by 100 size is passed through to the decoder, and the resource it returns is
	 * unwrapped and cast to Palette.
	 */
	private Palette decode(byte[] bytes) throws IOException {
		return (Palette) decoder.decode(new ByteArrayInputStream(bytes), 100, 100).get();
	}

	/**
	 * Builds a 40 by 40 PNG that is two bands: the whole canvas is first filled with bottom, then
	 * the clip limits the second fill to the top 10 rows, so top covers a quarter of the pixels
	 * and bottom three quarters.
	 */
	private static byte[] png(int top, int bottom) {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(bottom);
		canvas.clipRect(0, 0, 40, 10);
		canvas.drawColor(top);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void aCachedPaletteReadsBackWithItsSwatchesAndTargets() throws IOException {
		Palette palette = decode(png(Color.rgb(200, 30, 30), Color.rgb(30, 70, 200)));
		// Two solid colours with no blending between them give exactly two swatches.
		assertEquals(2, palette.getSwatches().size());
		ByteArrayOutputStream cached = new ByteArrayOutputStream();
		// The encoder reports success with true and writes the cache entry into the byte stream.
		assertTrue(new PaletteBitmapEncoder(new PaletteObjectEncoder()).encode(new SimpleResource<>(palette), cached));

		// The entry goes back through the same decoder that read the PNG, so that decoder must
		// tell the two formats apart by content alone.
		Palette read = decode(cached.toByteArray());
		assertEquals(palette.getSwatches(), read.getSwatches());
		assertEquals(Arrays.asList(PaletteTargets.FIRST, PaletteTargets.SECOND, PaletteTargets.THIRD,
				PaletteTargets.FOURTH, PaletteTargets.FIFTH, PaletteTargets.SIXTH, PaletteTargets.SEVENTH,
				PaletteTargets.EIGHTH), read.getTargets());
		// FIRST is the darkest target: the blue, the darker of the two.
		int first = read.getSwatchForTarget(PaletteTargets.FIRST).getRgb();
		assertTrue(Color.blue(first) > 150 && Color.red(first) < 60);
	}

	@Test
	public void glideFindsTheAppsConfigurationInTheManifest() {
		List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
		assertEquals(1, modules.size());
		assertTrue(modules.get(0) instanceof GlideConfiguration);
	}

	/** White is filtered out of a palette; the decoder then builds it again without filters. */
	@Test
	public void aWhitePhotoStillHasAFirstSwatch() throws IOException {
		Palette palette = decode(png(Color.WHITE, Color.WHITE));
		assertNotNull(palette.getSwatchForTarget(PaletteTargets.FIRST));
	}

	/**
	 * An empty serializable class that is not a Palette, used to build an entry of the wrong
	 * class.
	 */
	private static final class Forged implements Serializable {
	}

	@Test
	public void aCacheEntryOfAnotherClassOrWithoutTheMarkerIsRefused() throws IOException {
		ByteArrayOutputStream forged = new ByteArrayOutputStream();
		// The leading 0 byte comes before the serialized object, as in the entries the viewer test
		// picks out of the disk cache, so this entry looks right up to its class.
		forged.write(0);
		new ObjectOutputStream(forged).writeObject(new Forged());
		// The second case, three bytes, is too short to be either a serialized palette or an
		// image.
		for (byte[] bytes : new byte[][]{forged.toByteArray(), {0, 1, 2}}) {
			try {
				decode(bytes);
				throw new AssertionError("read a palette from " + Arrays.toString(Arrays.copyOf(bytes, 3)));
			} catch (IOException expected) {
			}
		}
	}
}
