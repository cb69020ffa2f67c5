/*
 * Wraps two direct, native-order buffers for GL10 vertex arrays. Callers fill them with
 * setVertices and setIndices, then call begin, one or more draw calls, and end. begin points both
 * the vertex and the texture pointers into the same buffer with the stride vertexSize, draw
 * indexes into them, and end disables the client states that begin enabled. The GL10 is fetched
 * from GlGame on every call, so each call uses the current surface's GL.
 */
package com.calsavo.game.graphics;

import com.calsavo.game.impl.GlGame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Vertices in one interleaved float buffer (x, y, then u, v with texture coordinates) and the
 * indices that draw them. setVertices and setIndices leave each
 * buffer holding exactly what was set, from position 0 to its limit.
 */
public class Mesh {
	final GlGame game;
	final boolean hasTexCoords;
	/**
	 * Bytes from one vertex to the next.
	 */
	final int vertexSize;
	public final FloatBuffer vertices;
	public final ShortBuffer indices;

	public Mesh(GlGame game, int maxVertices, int maxIndices, boolean hasColor, boolean hasTexCoords) {
		this.game = game;
		this.hasTexCoords = hasTexCoords;
		// Two floats of position plus two of texture coordinates when present, at four bytes a
		// float: 16 bytes with texture coordinates, 8 without. hasColor changes nothing here.
		this.vertexSize = (2 + (hasTexCoords ? 2 : 0)) * 4;

		// A direct buffer in native byte order is laid out as GL reads it; the capacity holds
		// maxVertices whole vertices.
		ByteBuffer buffer = ByteBuffer.allocateDirect(maxVertices * vertexSize);
		buffer.order(ByteOrder.nativeOrder());
		vertices = buffer.asFloatBuffer();

		// Two bytes per short index.
		buffer = ByteBuffer.allocateDirect(maxIndices * 2);
		buffer.order(ByteOrder.nativeOrder());
		indices = buffer.asShortBuffer();
	}

	/**
	 * length counts floats, not vertices.
	 */
	public void setVertices(float[] vertices, int offset, int length) {
		this.vertices.clear();
		this.vertices.put(vertices, offset, length);
		// flip sets the limit at the end of what was put and the position to 0, so GL reads only
		// the new data and nothing left from an earlier, longer fill.
		this.vertices.flip();
	}

	public void setIndices(short[] indices, int offset, int length) {
		this.indices.clear();
		this.indices.put(indices, offset, length);
		this.indices.flip();
	}

	/**
	 * Points GL at the vertex buffer; end turns the arrays off again.
	 */
	public void begin() {
		GL10 gl = game.getGL();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, vertexSize, vertices);

		if (hasTexCoords) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			// Starting two floats in makes the texture pointer begin at the first vertex's u, with
			// the same stride carrying it from vertex to vertex.
			vertices.position(2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, vertexSize, vertices);
		}
		// The position goes back to 0 so a later setVertices or begin starts from the first float.
		vertices.position(0);
	}

	/**
	 * Draws count indices starting at index offset.
	 */
	public void draw(int primitiveType, int offset, int count) {
		GL10 gl = game.getGL();
		// offset counts indices, not bytes; glDrawElements reads from the buffer's current
		// position.
		indices.position(offset);
		gl.glDrawElements(primitiveType, count, GL10.GL_UNSIGNED_SHORT, indices);
		// The position is put back so the next setIndices or draw starts from index 0.
		indices.position(0);
	}

	public void end() {
		GL10 gl = game.getGL();
		if (hasTexCoords)
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
