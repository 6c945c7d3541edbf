/*
 * Turns the segments into a horizontal ribbon. Each segment becomes one row of two vertices
 * spanning the full width, at a height taken from its width value and coloured with its colour.
 * Each pair of neighbouring rows is joined by two triangles, so the colour blends between rows.
 * build must run before draw, and each build call allocates new direct buffers.
 */
package com.weldavel.vegassolitairefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

// Generator for a horizontal ribbon
public class RibbonMesh extends SegmentPath {
	private FloatBuffer vertices;
	private FloatBuffer colors;
	private ShortBuffer indices;

	public void draw(GL10 gl) {
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
	}

	public void build(float x, float y, float width, float height) {
		int sc = segments.size();

		// allocate a place for the vertices
		ByteBuffer bb = ByteBuffer.allocateDirect(sc * 2 * 3 * 4);
		bb.order(ByteOrder.nativeOrder());
		vertices = bb.asFloatBuffer();

		// color buffer
		bb = ByteBuffer.allocateDirect(sc * 2 * 4 * 4);
		bb.order(ByteOrder.nativeOrder());
		colors = bb.asFloatBuffer();

		bb = ByteBuffer.allocateDirect((sc - 1) * 2 * 3 * 2);
		bb.order(ByteOrder.nativeOrder());
		indices = bb.asShortBuffer();

		// generate positions
		float maxX = x + width;
		float maxY = y + height;
		for (int i = 0; i < sc; i++) {
			Segment seg = segments.get(i);
			// The segment's width is used as the lerp parameter between y and maxY, not as a size.
			float t = seg.width;
			float sy = GeometryUtil.lerp(t, y, maxY);
			vertices.put(x);
			vertices.put(sy);
			vertices.put(0);
			vertices.put(maxX);
			vertices.put(sy);
			vertices.put(0);
			for (int j = 0; j < 2; j++) {
				colors.put(seg.color[0]);
				colors.put(seg.color[1]);
				colors.put(seg.color[2]);
				colors.put(seg.color[3]);
			}
		}
		colors.position(0);
		vertices.position(0);

		for (int i = 0; i < sc - 1; i++) {
			// For i = 0 this gives triangles 0,1,3 and 0,3,2, covering the quad between row 0
			// (vertices 0 and 1) and row 1 (vertices 2 and 3).
			short index = (short) (i * 2);
			indices.put(index);
			indices.put((short) (index + 1));
			indices.put((short) (index + 3));
			indices.put(index);
			indices.put((short) (index + 3));
			indices.put((short) (index + 2));
		}
		indices.position(0);
	}
}
