package com.weldavel.vegassolitairefree;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured rectangle drawn as a four-vertex triangle fan.
 */
public class Quad {
	private FloatBuffer vertices;
	private FloatBuffer texCoords;
	private ShortBuffer indices;

	/**
	 * Creates a quad with at the origin with the given dimensions and UVs
	 * @param w width
	 * @param h height
	 * @param u0 min U
	 * @param v0 min V
	 * @param u1 max U
	 * @param v1 max V
	 */
	Quad(float w, float h, float u0, float v0, float u1, float v1) {
		build(0, 0, w, h, u0, v0, u1, v1);
	}

	/**
	 * Creates a quad with the given origin and dimensions and UVs
	 */
	Quad(float x, float y, float w, float h, float u0, float v0, float u1, float v1) {
		build(x, y, w, h, u0, v0, u1, v1);
	}
	
	private void build(float x, float y, float w, float h, float u0, float v0, float u1, float v1) {
		// Corners run counter-clockwise from (x, y). At (1, 1) with w 2 and h 3 they are (1,1),
		// (3,1), (3,4), (1,4).
		final float vertices[] = new float[] { 
				x     , y     , 0,
				x + w , y     , 0,
				x + w , y + h , 0,
				x     , y + h , 0,
		};

		// Each UV pair matches the corner in the same position, so u0,v0 maps to (x, y).
		final float texCoords[] = new float[] {
				u0, v0, u1, v0, u1, v1, u0, v1
		};		

		final short indices[] = new short[] { 0, 1, 2, 3 };

		// GL reads these buffers directly, so they are direct and in native byte order, with 4
		// bytes per float and 2 per short.
		final ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertices = vbb.asFloatBuffer();
		this.vertices.put(vertices);
		this.vertices.position(0);

		final ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		this.texCoords = tbb.asFloatBuffer();
		this.texCoords.put(texCoords);
		this.texCoords.position(0);

		final ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		this.indices = ibb.asShortBuffer();
		this.indices.put(indices);
		this.indices.position(0);
	}

	/**
	 * Rewrites the corners in place with the same layout as build. The last z keeps the 0 from
	 * build, and the UVs do not change.
	 */
	public void setVertices(float x, float y, float w, float h) {
		final float x2 = x + w;
		final float y2 = y + h;
		vertices.position(0);
		vertices.put(x);
		vertices.put(y);
		vertices.put(0);
		vertices.put(x2);
		vertices.put(y);
		vertices.put(0);
		vertices.put(x2);
		vertices.put(y2);
		vertices.put(0);
		vertices.put(x);
		vertices.put(y2);
		vertices.position(0);
	}

	/**
	 * Sets texture and vertex pointers and draws the quad
	 */
	public void draw(GL10 gl) {
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
	}
	
	/**
	 * Calling bindPointers and then drawIndices does what draw does in one call.
	 */
	public void bindPointers(GL10 gl) {
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
	}
	
	public void drawIndices(GL10 gl) {
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
	}
}
