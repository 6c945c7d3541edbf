package com.weldavel.vegassolitairefree;

import javax.microedition.khronos.opengles.GL10;

/**
 * Card size and card drawing. Every draw puts a card-sized quad at the current origin, so piles
 * translate to a card's place first. A face is the front with its rank mark in the top left
 * corner, a small suit mark in the top right one and a large one in the middle.
 */
public class PileLayout {
	// 35 textures: front, back, the 4 suits, 13 red and 13 black ranks, stock, foundation and bank
	// bases
	private static final int FRONT = 0, BACK = 1, SUITS = 2, RED_RANKS = 6, BLACK_RANKS = 19,
			STOCK_BASE = 32, FOUNDATION_BASE = 33, BANK_BASE = 34;

	public float cardWidth, cardHeight;
	/** Colour id of the card back, as ColorPalette numbers them */
	public int cardBack;

	private TextureCache.GlTexture[] textures;
	private Quad card, rank, cornerSuit, middleSuit;
	private float[] color = new float[3];

	PileLayout(TextureCache textureCache, int cardBack) {
		this.cardBack = cardBack;
		String[] paths = texturePaths();
		textures = new TextureCache.GlTexture[paths.length];
		for (int i = 0; i < paths.length; i++) {
			textures[i] = textureCache.requestTexture(paths[i]);
		}
		card = new Quad(0, 0, 0, 0, 1, 1);
		rank = new Quad(0, 0, 0, 0, 1, 1);
		cornerSuit = new Quad(0, 0, 0, 0, 1, 1);
		middleSuit = new Quad(0, 0, 0, 0, 1, 1);
	}

	private static String[] texturePaths() {
		String[] paths = new String[35];
		paths[FRONT] = "tex/cards/front.png";
		paths[BACK] = "tex/cards/back.png";
		for (int i = 0; i < 4; i++) {
			paths[SUITS + i] = "tex/cards/suit" + i + ".png";
		}
		for (int i = 0; i < 13; i++) {
			paths[RED_RANKS + i] = "tex/cards/red" + (i + 1) + ".png";
			paths[BLACK_RANKS + i] = "tex/cards/black" + (i + 1) + ".png";
		}
		paths[STOCK_BASE] = "tex/cards/stockbase.png";
		paths[FOUNDATION_BASE] = "tex/cards/foundationbase.png";
		paths[BANK_BASE] = "tex/cards/bankbase.png";
		return paths;
	}

	// queues the same paths the constructor requests
	public static void preloadTextures(BitmapCache bitmapCache) {
		for (String path : texturePaths()) {
			bitmapCache.enqueue(path);
		}
	}

	public void setCardSize(float w, float h) {
		cardWidth = w;
		cardHeight = h;
		card.setVertices(0, 0, w, h);
		// The marks stay inside the strip left showing by the tableau's and the waste's offsets.
		float mark = w * 0.36f;
		float edge = w * 0.04f;
		rank.setVertices(edge, h - edge - mark, mark, mark);
		cornerSuit.setVertices(w - edge - mark * 0.8f, h - edge - mark * 0.8f, mark * 0.8f, mark * 0.8f);
		middleSuit.setVertices(w * 0.2f, (h - w) / 2.0f, w * 0.6f, w * 0.6f);
	}

	public int getTextureLoaded() {
		int loaded = 0;
		for (TextureCache.GlTexture texture : textures) {
			if (texture.loaded) {
				loaded++;
			}
		}
		return loaded;
	}

	private void drawCard(GL10 gl, int texture) {
		textures[texture].bind();
		card.draw(gl);
	}

	public void drawFace(GL10 gl, Card c) {
		drawCard(gl, FRONT);
		textures[(c.isBlack() ? BLACK_RANKS : RED_RANKS) + c.rank - 1].bind();
		rank.draw(gl);
		textures[SUITS + c.suit].bind();
		cornerSuit.draw(gl);
		middleSuit.draw(gl);
	}

	// the back is tinted with the card back's colour, as TableBackground tints the table
	public void drawBack(GL10 gl) {
		ColorPalette.setColor(cardBack, color);
		gl.glColor4f(color[0], color[1], color[2], 1);
		drawCard(gl, BACK);
		gl.glColor4f(1, 1, 1, 1);
	}

	// the face-down top of the stock
	public void draw(GL10 gl) {
		drawBack(gl);
	}

	public void drawStockBase(GL10 gl) {
		drawCard(gl, STOCK_BASE);
	}

	public void drawFoundationBase(GL10 gl) {
		drawCard(gl, FOUNDATION_BASE);
	}

	// shown on the empty stock once no recycle is left
	public void drawBankBase(GL10 gl) {
		drawCard(gl, BANK_BASE);
	}
}
