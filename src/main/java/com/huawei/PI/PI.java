/*
 * Declares JNI entry points for image operations whose bodies are in native code, so every call
 * passes an image object with its width and height, and most also pass a second object that
 * receives the result. The Java side holds no state and checks nothing, so buffer sizes and
 * dimensions must already agree when a method is called. Calls throw UnsatisfiedLinkError unless a
 * native library exporting these symbols has been loaded into the process first.
 */
package com.huawei.PI;

public class PI {

	public static native void Gray(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight);

	/**
	 * Unlike the two-image methods, this one takes the output size separately from the source,
	 * along with a clip origin and two more integers, so the caller sizes outBitmap to match.
	 */
	public static native void Clip(Object srcBitmap, int clipX, int clipY,
			Object outBitmap, int outWidth, int outHeight, int pixScale, int pixStride);

	public static native void Rotate(Object image, int width, int height,
			Object outImage, int outWidth, int outHeight, int angle);

	public static native void Mirror(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight);

	public static native void Flip(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight);

	public static native void ChangeBright(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight, int gain);

	public static native void ChangeR(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight, int gain);

	public static native void ChangeG(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight, int gain);

	public static native void ChangeB(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight, int gain);

	public static native void ChangeSaturation(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight, int gain);

	public static native void Blend(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight, Object orgBitmapBack, int imageWidthBack, int imageHeightBack);

	public static native void ChangeRGB(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight, int gainR, int gainG, int gainB);

	public static native void ChangeContrast(Object orgBitmap,
			Object resultBitmap, int imageWidth, int imageHeight, int gain);

	public static native void Scale(Object srcImage, int srcWidth,
			int srcHeight, Object resultImage, int outWidth, int outHeight);

	public static native void Sharpen(Object orgBitmap, Object resultBitmap,
			int imageWidth, int imageHeight);
}
