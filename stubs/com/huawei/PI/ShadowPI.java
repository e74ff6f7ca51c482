/*
 * Stand-in for the native picture library behind com.huawei.PI.PI (its methods are native),
 * plugged in as a Robolectric shadow (robolectric.properties: com.huawei.PI in
 * instrumentedPackages, this class in shadows=). Nothing in the app calls PI; each operation is
 * done here in Java on android.graphics.Bitmap arguments (ARGB pixels, alpha kept), writing the
 * result bitmap. Gains are added to channel values (brightness, R, G, B) or are percentages
 * (saturation, contrast: 0 leaves the picture as it is).
 */
package com.huawei.PI;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PI.class)
public class ShadowPI {

    private interface PixelOp {
        int apply(int a, int r, int g, int b);
    }

    private static int[] read(Object bitmap, int width, int height) {
        int[] px = new int[width * height];
        ((Bitmap) bitmap).getPixels(px, 0, width, 0, 0, width, height);
        return px;
    }

    private static void write(Object bitmap, int[] px, int width, int height) {
        ((Bitmap) bitmap).setPixels(px, 0, width, 0, 0, width, height);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static void map(Object org, Object result, int w, int h, PixelOp op) {
        int[] px = read(org, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = op.apply(Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c));
        }
        write(result, px, w, h);
    }

    private static int argb(int a, int r, int g, int b) {
        return Color.argb(a, clamp(r), clamp(g), clamp(b));
    }

    @Implementation
    protected static void Gray(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight) {
        map(orgBitmap, resultBitmap, imageWidth, imageHeight, (a, r, g, b) -> {
            int l = (r * 299 + g * 587 + b * 114) / 1000;
            return argb(a, l, l, l);
        });
    }

    @Implementation
    protected static void Clip(Object srcBitmap, int clipX, int clipY, Object outBitmap, int outWidth,
            int outHeight, int pixScale, int pixStride) {
        Bitmap src = (Bitmap) srcBitmap;
        int step = Math.max(1, pixScale);
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                int sx = clipX + x * step;
                int sy = clipY + y * step;
                out[y * outWidth + x] = (sx < src.getWidth() && sy < src.getHeight() && sx >= 0 && sy >= 0)
                        ? src.getPixel(sx, sy) : 0;
            }
        }
        write(outBitmap, out, outWidth, outHeight);
    }

    @Implementation
    protected static void Rotate(Object image, int width, int height, Object outImage, int outWidth,
            int outHeight, int angle) {
        int[] in = read(image, width, height);
        int[] out = new int[outWidth * outHeight];
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double icx = (width - 1) / 2.0, icy = (height - 1) / 2.0;
        double ocx = (outWidth - 1) / 2.0, ocy = (outHeight - 1) / 2.0;
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                double dx = x - ocx, dy = y - ocy;
                // inverse rotation: which input pixel lands here (clockwise angle on screen)
                int sx = (int) Math.round(icx + dx * cos + dy * sin);
                int sy = (int) Math.round(icy - dx * sin + dy * cos);
                out[y * outWidth + x] = (sx >= 0 && sy >= 0 && sx < width && sy < height) ? in[sy * width + sx] : 0;
            }
        }
        write(outImage, out, outWidth, outHeight);
    }

    @Implementation
    protected static void Mirror(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight) {
        int[] in = read(orgBitmap, imageWidth, imageHeight);
        int[] out = new int[in.length];
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                out[y * imageWidth + x] = in[y * imageWidth + (imageWidth - 1 - x)];
            }
        }
        write(resultBitmap, out, imageWidth, imageHeight);
    }

    @Implementation
    protected static void Flip(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight) {
        int[] in = read(orgBitmap, imageWidth, imageHeight);
        int[] out = new int[in.length];
        for (int y = 0; y < imageHeight; y++) {
            System.arraycopy(in, (imageHeight - 1 - y) * imageWidth, out, y * imageWidth, imageWidth);
        }
        write(resultBitmap, out, imageWidth, imageHeight);
    }

    @Implementation
    protected static void ChangeBright(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight, int gain) {
        map(orgBitmap, resultBitmap, imageWidth, imageHeight, (a, r, g, b) -> argb(a, r + gain, g + gain, b + gain));
    }

    @Implementation
    protected static void ChangeR(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight, int gain) {
        map(orgBitmap, resultBitmap, imageWidth, imageHeight, (a, r, g, b) -> argb(a, r + gain, g, b));
    }

    @Implementation
    protected static void ChangeG(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight, int gain) {
        map(orgBitmap, resultBitmap, imageWidth, imageHeight, (a, r, g, b) -> argb(a, r, g + gain, b));
    }

    @Implementation
    protected static void ChangeB(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight, int gain) {
        map(orgBitmap, resultBitmap, imageWidth, imageHeight, (a, r, g, b) -> argb(a, r, g, b + gain));
    }

    @Implementation
    protected static void ChangeRGB(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight,
            int gainR, int gainG, int gainB) {
        map(orgBitmap, resultBitmap, imageWidth, imageHeight, (a, r, g, b) -> argb(a, r + gainR, g + gainG, b + gainB));
    }

    @Implementation
    protected static void ChangeSaturation(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight, int gain) {
        final float s = 1 + gain / 100f;
        map(orgBitmap, resultBitmap, imageWidth, imageHeight, (a, r, g, b) -> {
            float l = (r * 299 + g * 587 + b * 114) / 1000f;
            return argb(a, Math.round(l + (r - l) * s), Math.round(l + (g - l) * s), Math.round(l + (b - l) * s));
        });
    }

    @Implementation
    protected static void ChangeContrast(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight, int gain) {
        final float k = 1 + gain / 100f;
        map(orgBitmap, resultBitmap, imageWidth, imageHeight, (a, r, g, b) -> argb(a,
                Math.round((r - 128) * k + 128), Math.round((g - 128) * k + 128), Math.round((b - 128) * k + 128)));
    }

    /** Half each: the picture over the back picture, which is scaled to the picture's size. */
    @Implementation
    protected static void Blend(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight,
            Object orgBitmapBack, int imageWidthBack, int imageHeightBack) {
        int[] front = read(orgBitmap, imageWidth, imageHeight);
        int[] back = read(orgBitmapBack, imageWidthBack, imageHeightBack);
        int[] out = new int[front.length];
        for (int y = 0; y < imageHeight; y++) {
            for (int x = 0; x < imageWidth; x++) {
                int f = front[y * imageWidth + x];
                int k = back[(y * imageHeightBack / imageHeight) * imageWidthBack + x * imageWidthBack / imageWidth];
                out[y * imageWidth + x] = Color.argb((Color.alpha(f) + Color.alpha(k)) / 2,
                        (Color.red(f) + Color.red(k)) / 2, (Color.green(f) + Color.green(k)) / 2,
                        (Color.blue(f) + Color.blue(k)) / 2);
            }
        }
        write(resultBitmap, out, imageWidth, imageHeight);
    }

    @Implementation
    protected static void Scale(Object srcImage, int srcWidth, int srcHeight, Object resultImage, int outWidth, int outHeight) {
        int[] in = read(srcImage, srcWidth, srcHeight);
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                out[y * outWidth + x] = in[(y * srcHeight / outHeight) * srcWidth + x * srcWidth / outWidth];
            }
        }
        write(resultImage, out, outWidth, outHeight);
    }

    /** 3x3 kernel 0 -1 0 / -1 5 -1 / 0 -1 0; the border rows and columns are copied. */
    @Implementation
    protected static void Sharpen(Object orgBitmap, Object resultBitmap, int imageWidth, int imageHeight) {
        int[] in = read(orgBitmap, imageWidth, imageHeight);
        int[] out = in.clone();
        for (int y = 1; y < imageHeight - 1; y++) {
            for (int x = 1; x < imageWidth - 1; x++) {
                int c = in[y * imageWidth + x];
                int n = in[(y - 1) * imageWidth + x], s = in[(y + 1) * imageWidth + x];
                int w = in[y * imageWidth + x - 1], e = in[y * imageWidth + x + 1];
                out[y * imageWidth + x] = argb(Color.alpha(c),
                        5 * Color.red(c) - Color.red(n) - Color.red(s) - Color.red(w) - Color.red(e),
                        5 * Color.green(c) - Color.green(n) - Color.green(s) - Color.green(w) - Color.green(e),
                        5 * Color.blue(c) - Color.blue(n) - Color.blue(s) - Color.blue(w) - Color.blue(e));
            }
        }
        write(resultBitmap, out, imageWidth, imageHeight);
    }
}
