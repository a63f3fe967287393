/*
 * Builds a vertical gradient drawable once and keeps it in a static LRU cache under a fixed key,
 * so later calls return the same instance. The gradient goes from fully transparent at the top to
 * a fixed colour's full alpha at the bottom, sampled at twelve stops. Its shader is recreated for
 * each size the drawable is given.
 */
package com.mivorio.dev660523.app672018;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;

public final class GradientBackgroundCache {
    /**
     * Only one key is ever stored, so the capacity of ten entries is never reached.
     */
    private static final LruCache<Integer, Drawable> drawableCache = new LruCache<>(10);

    public static Drawable getGradientBackground() {
        Drawable drawable = drawableCache.get(-1526726204);
        if (drawable == null) {
            int stopCount = 12;
            PaintDrawable paintDrawable = new PaintDrawable();
            paintDrawable.setShape(new RectShape());
            final int[] colors = new int[stopCount];
            int red = Color.red(-452984832);
            int green = Color.green(-452984832);
            int blue = Color.blue(-452984832);
            int alpha = Color.alpha(-452984832);
            // Alpha follows a cubic curve from transparent to the full color.
            for (int i = 0; i < stopCount; i++) {
                // With twelve stops, stop 0 gets alpha 0, stop 6 gets (6/11)^3 ≈ 0.16 of the
                // colour's alpha, and stop 11 gets all of it.
                colors[i] = Color.argb((int) (Math.max(0.0f, Math.min(1.0f, (float) Math.pow((i * 1.0f) / (stopCount - 1), 3.0d))) * alpha), red, green, blue);
            }
            final float startX = 0.0f;
            final float startY = 0.0f;
            final float endX = 0.0f;
            final float endY = 1.0f;
            paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
                @Override
                public final Shader resize(int width, int height) {
                    // The points scale with the bounds, so the gradient line runs from (0, 0) to
                    // (0, height), from top to bottom.
                    return new LinearGradient(startX * width, startY * height, width * endX, height * endY, colors, null, Shader.TileMode.CLAMP);
                }
            });
            drawableCache.put(-1526726204, paintDrawable);
            return paintDrawable;
        }
        return drawable;
    }
}
