/*
 * Holds an ordered list of coloured segments that subclasses such as RibbonMesh turn into
 * geometry. Each segment stores an RGBA colour and a width value. Segments are appended in call
 * order, and the four-argument addSegment uses alpha 1.
 */
package com.weldavel.vegassolitairefree;

import java.util.LinkedList;

public abstract class SegmentPath {
	class Segment {
		float[] color;
		float width;

		Segment(float width, float r, float g, float b, float a) {
			this.color = new float[4];
			this.color[0] = r;
			this.color[1] = g;
			this.color[2] = b;
			this.color[3] = a;
			this.width = width;
		}
	}

	protected LinkedList<Segment> segments = new LinkedList<Segment>();

	public void addSegment(float width, float r, float g, float b) {
		segments.add(new Segment(width, r, g, b, 1));
	}

	public void addSegment(float width, float r, float g, float b, float a) {
		segments.add(new Segment(width, r, g, b, a));
	}
}
