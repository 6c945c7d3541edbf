/*
 * Scales a required box uniformly to the largest size that fits inside a limit box, returning
 * either the scaled size with its factor or the factor alone.
 */
package com.weldavel.vegassolitairefree;

public class FitMath {
	public static class FitResult {
		public float width, height, scale;

		FitResult(float w, float h, float s) {
			width = w;
			height = h;
			scale = s;
		}
	}

	public static FitResult fitRect(float reqW, float reqH, float maxW, float maxH) {
		FitResult res;
		float scale;
		// A limit relatively narrower than the box is bound by width, otherwise by height; for
		// example, 47x64 into 95x95 is height-bound, scale 95/64.
		if((maxW / maxH) < (reqW / reqH)) {
			scale = maxW / reqW;
		} else {
			scale = maxH / reqH;
		} res = new FitResult(reqW * scale, reqH * scale, scale);
		return res;
	}

	public static float fitScale(float reqW, float reqH, float maxW, float maxH) {
		float scale;
		if((maxW / maxH) < (reqW / reqH)) {
			scale = maxW / reqW;
		} else {
			scale = maxH / reqH;
		} return scale;
	}
}
