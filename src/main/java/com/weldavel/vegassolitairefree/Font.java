/*
 * Lays out and draws text from one glyph texture with fixed advance widths for each character.
 * Font requests the texture, and measure adds up widths. createText builds a TextBlock that turns
 * each drawable character into a textured quad in direct buffers once, so draw only binds the
 * texture and makes one indexed call. Only spaces and the characters '!' through '`' are laid out,
 * and any other character adds no width and no quad.
 */
package com.weldavel.vegassolitairefree;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Font {
    /**
     * The character code 32, compared against each char in the loops below.
     */
    static final int SPACE = " ".charAt(0);

    private TextureCache.GlTexture fontTexture;

    public Font(TextureCache textureCache) {
        fontTexture = textureCache.requestTexture("tex/font/v.png");
    }

    /**
     * Queues the same path the constructor requests, so the texture upload can take the bitmap
     * from the loader's cache.
     */
    public static void preloadFont(BitmapCache bitmapCache) {
        bitmapCache.enqueue("tex/font/v.png");
    }

    private static int countSpaces(String text) {
    	int numSpaces = 0;
    	final int length = text.length();
    	for (int i = 0; i < length; i++) {
    		if (SPACE == text.charAt(i)) {
    			numSpaces++;
    		}
    	}
    	return numSpaces;
    }

    /**
     * Returns 1 or 0, the number of loaded textures this font holds.
     */
    public int getTextureLoaded() {
        return fontTexture.loaded ? 1 : 0;
    }

    // Advance widths of the characters '!' through '`' at a 64px font size
    private static final int[] advanceWidths = { 21, 31, 45, 37, 66, 45,
        17, 28, 28, 37, 45, 19, 25, 19, 36, 37, 37, 37, 37, 37, 37, 37, 37, 37,
                37, 21, 21, 45, 45, 45, 32, 50, 40, 40, 38, 43, 36, 34, 42, 44,
                28, 29, 40, 33, 49, 44, 44,
        38, 44, 41, 37, 35, 42, 40, 59, 40, 38, 36, 28, 36, 28, 45, 37, 37 };

    /**
     * Width in unscaled 64px units, and a space adds 16. For "A A", 'A' is index 32 in the table
     * with width 40, giving 40 + 16 + 40 = 96.
     */
    public int measure(String label) {
        int textWidth = 0;
        final int length = label.length();
        for (int i = 0; i < length; i++) {
        	int ch = label.charAt(i);
            if (ch == SPACE) {
                textWidth += 16;
            } else if (ch >= '!' && ch < 'a') {
                textWidth += advanceWidths[ch - '!'];
            }
        }
        return textWidth;
    }

    /**
     * @param scale 1 = 64px font size
     */
    public TextBlock createText(String label, float x, float y, float scale) {
        return new TextBlock(label, x, y, scale);
    }

    /**
     * Matches the unscaled height of a TextBlock, which is 64 times its scale.
     */
    public float getLineHeight() {
        return 64;
    }

    public class TextBlock {
        private String text;
        private FloatBuffer vertices;
        private FloatBuffer texCoords;
        private ShortBuffer indices;
        private float width;
        private float height;

        /**
         * origin1 and origin2 are the left and bottom edges. Glyphs run rightward from origin1 and
         * reach up to origin2 + 64 * scale.
         */
        private TextBlock(String text, float origin1, float origin2, float scale) {
            this.text = text;
        	int numSpaces = countSpaces(text);
            final int length = text.length();
            // Each non-space character counts as one quad when the buffers are sized: 4 vertices
            // of 3 floats, 4 UV pairs and 6 indices.
            int numLetters = length - numSpaces;
            height = 64 * scale;
            float origin3 = origin2 + height;
            vertices = GlUtil.allocFloatBuffer(numLetters * 3 * 4);
            texCoords = GlUtil.allocFloatBuffer(numLetters * 2 * 4);
            indices = GlUtil.allocShortBuffer(numLetters * 6);
            short numQuads = 0;
            float origin0 = origin1;
            for (int i = 0; i < length; i++) {
            	int ch = text.charAt(i);
                if (ch == SPACE) {
                    origin0 += 16 * scale;
                } else if (ch >= '!' && ch < 'a') {
                    int chA = ch - '!';
                    // next origin
                    float charWidth = advanceWidths[chA];                    
                    // Right edge of this glyph's quad, which is its advance width scaled.
                    float origin0B = origin0 + charWidth * scale;

                    // UV in the 8x8 glyph atlas, rows counted from the bottom
                    int column = chA % 8;
                    // For 'A' (chA 32) this gives column 0, row 3.
                    int row = 7 - chA / 8;                    

                    // vertices:
                    vertices.put(origin0);
                    vertices.put(origin2);
                    vertices.put(0);
                    vertices.put(origin0B);
                    vertices.put(origin2);
                    vertices.put(0);
                    vertices.put(origin0B);
                    vertices.put(origin3);
                    vertices.put(0);
                    vertices.put(origin0);
                    vertices.put(origin3);
                    vertices.put(0);

                    // texCoords:
                    float texX0 = column * 1.0f / 8;
                    float texY0 = row * 1.0f / 8;
                    float texY1 = texY0 + 1.0f / 8;
                    // The right edge is cut to the glyph's advance as a share of the 64px cell.
                    // For 'A' that is 0.125 * 40 / 64 = 0.078125, matching the narrower quad.
                    float texX1 = texX0 + 1.0f / 8 * (charWidth / 64);

                    texCoords.put(texX0);
                    texCoords.put(texY0);

                    texCoords.put(texX1);
                    texCoords.put(texY0);

                    texCoords.put(texX1);
                    texCoords.put(texY1);

                    texCoords.put(texX0);
                    texCoords.put(texY1);

                    //indices:
                    short n0 = (short) (numQuads * 4);
                    indices.put(n0);
                    indices.put((short) (n0 + 1));
                    indices.put((short) (n0 + 2));
                    indices.put(n0);
                    indices.put((short) (n0 + 2));
                    indices.put((short) (n0 + 3));

                    origin0 += charWidth * scale;

                    numQuads++;
                }
            }

            // Total advance, spaces included and already scaled.
            width = origin0 - origin1;

            // Rewinds each buffer so GL reads it from the first element.
            vertices.position(0);
            texCoords.position(0);
            indices.position(0);
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
        	return height;
        }

        public void draw(GL10 gl) {
            fontTexture.bind();
            GlUtil.beginTexturePass(gl);
            // Blending is left enabled after this call.
            gl.glEnable(GL10.GL_BLEND);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
            // The count is the whole index buffer, 6 for each non-space character counted in the
            // constructor.
            gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
        }
    }
}
