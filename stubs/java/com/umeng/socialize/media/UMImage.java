/*
 * Stand-in for the social SDK's UMImage (an outside service that is not rebuilt): the image handed
 * over for sharing, a drawable resource or a bitmap.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	/** The bitmap given, or null. */
	public final Bitmap bitmap;

	/**
	 * The resId is ignored here, while the SDK's UMImage shares that drawable.
	 */
	public UMImage(Context context, int resId) {
		this.bitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
