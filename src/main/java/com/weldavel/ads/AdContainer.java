package com.weldavel.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network's banner view: ads are not rebuilt here, so this is an empty
 * container that only takes the banner's place, id and visibility in the layout.
 */
public class AdContainer extends FrameLayout {

	public AdContainer(Context context) {
		super(context);
	}

	public AdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
