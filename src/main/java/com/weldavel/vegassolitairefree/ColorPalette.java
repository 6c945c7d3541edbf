package com.weldavel.vegassolitairefree;

// Maps color ids to color values
public class ColorPalette {
	// fills in the rgb values of a color id
	public static void setColor(int colorId, float[] color) {
		// Only indices 0 to 2 are written, so the array needs at least three elements and any
		// alpha is left as is; unknown ids fall to the default.
		switch (colorId) {
			case 1:
				color[0] = 0.025f;
				color[1] = 0.025f;
				color[2] = 0.025f;
				break;
			case 2:
				color[0] = 0;
				color[1] = 1;
				color[2] = 0;
				break;
			case 3:
				color[0] = 1.15f;
				color[1] = 0.0f;
				color[2] = 1.15f;
				break;
			case 4:
				color[0] = 1;
				color[1] = 0;
				color[2] = 0;
				break;
			default:
				color[0] = 0;
				color[1] = 0;
				color[2] = 1;
				break;
		}
	}
}
