package com.weldavel.vegassolitairefree;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/** Row of touchable slots drawn with OpenGL. Pressed slots
   are highlighted and thin translucent separators are drawn
   between neighbouring slots. */
public class SlotRow {
  /** Single slot with hover/click state. */
  private class Slot {
    /** Determine if screen coordindates are over this slot. 
        Also take into account if slot is visible/enabled. */
    private boolean contains(float x, float y) {
      // Both edges are inclusive, so a point exactly on the border between two slots hits both of
      // them. Only the row's own vertical band from 0 to slotHeight counts.
      return visible && enabled && 
        x >= slotX &&
        x <= slotX+slotWidth && 
        y <= slotHeight &&
        y >= 0;
    }

    /** Place this slot at an absolute row position. */
    public void place(float positionX) {
      // Placing a slot always makes it visible and enabled and drops any tap in progress, so every
      // layout re-enables all slots.
      slotX = positionX;
      visible = true;
      enabled = true;
      armed = false;
      hovered = false;
    }

    /** Start tap if needed. */
    public void armIfHit(float screenX, float screenY) {
      if (contains(screenX, screenY)) {
        armed = true;
        hovered = true;
      }
    } 

    /** Set the text for this slot. */
    public void setLabel(Font.TextBlock block) {
      label = block;

      // center the text in the slot.
      if (label != null) {
        // Example: a slot 100 wide with text 40 wide gives an offset of 30.
        labelOffsetX = slotWidth / 2 - label.getWidth() / 2;
        labelOffsetY = slotHeight / 2 - label.getHeight() / 2;
      }
    }

    /** Draw the slot background. */
    public void draw(GL10 gl) {
      if (visible) {
      // The pressed colour shows only while the slot is armed and the touch is still over it.
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, 
        armed && hovered ? selectedColors : backColors);
      }
      else {
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, 
          disabledColors);
      }
      // 18 indices make the six triangles in frameIndices, covering the three bands of
      // frameVertices.
      gl.glDrawElements(GL10.GL_TRIANGLES, 18,
        GL10.GL_UNSIGNED_SHORT, frameIndices);
    }

    /** Update hovering. */
    public void updateHover(float screenX, float screenY) {
      if (armed) {
        hovered = contains(screenX,screenY);
      }
      else {
        hovered = false;
      }
    }

    /** Draw the slot's text. */
    public void drawLabel(GL10 gl) {
      if (label != null) {
        if (!visible) {
          // for now, darken text if slot disbled.
          gl.glColor4f(0.2f,0.2f,0.2f,1f);
        }

        // The translation is undone at once, so the caller's matrix stays where it was for the
        // next slot.
        gl.glTranslatef(labelOffsetX, labelOffsetY, 0f);
        label.draw(gl);
        gl.glTranslatef(-labelOffsetX, -labelOffsetY, 0f);
        if (!visible) {
          // Resets the colour to white so the following slots' text is not darkened.
          gl.glColor4f(1f,1f,1f,1f);
        }
      }
    }

    /** Text shown in this slot; may be null. */
    private Font.TextBlock label;
    private float labelOffsetX;
    private float labelOffsetY;
    private float slotX; //top-left of slot itself.

    /** by default all slots are disabled. */
    public boolean visible, enabled,
      armed, hovered;

    /** check for tap and reset armed. */
    public boolean consumeTap(float x, float y) {
      // armed is cleared either way, so each press yields at most one tap.
      if (armed && contains(x, y)) {
        armed = false;
        return true;
      }
      else {
        armed = false;
        return false;
      }
    }
  }

  SlotRow(int slotCount) {
    slots = new Slot[slotCount];
    for (int i = 0; i < slotCount;i++) {
      slots[i] = new Slot();
    }
    initBuffers();
  }

  /** Vertical gradient: first color at the top and bottom
      edges, second color around the middle band. */
  private static FloatBuffer gradientColors(float r1, float g1, float b1,
    float r2, float g2, float b2) {
    // Eight RGBA entries, one per frame vertex and in the same order (vertices 0 to 7).
    return GlUtil.toFloatBuffer(new float[] {
    // top edge
    r1,g1,b1,1,             r1,g1,b1,1,
    // top of middle band
    r2,g2,b2,1,             r2,g2,b2,1,
    // bottom of middle band
    r2,g2,b2,1,             r2,g2,b2,1,
    // bottom edge
    r1,g1,b1,1,             r1,g1,b1,1
    });
  }
  private void initHighlight() {
    float alpha = 0.15f;
    highlightColors = GlUtil.toFloatBuffer(new float[] {
    1,1,1, alpha,
    1,1,1, alpha,
    1,1,1, alpha,
    1,1,1, alpha
    });

    // Two triangles over the four highlight vertices.
    highlightIndices = GlUtil.toShortBuffer(new short[] {
    0,1,2,
    0,2,3
    });
  }

  private void initBuffers() {
    backColors = gradientColors(
      0, 0, 0.3529412f,
      0, 0.49019608f, 0.7490196f);
    selectedColors = gradientColors(
      0.15686275f,0, 0,
      1,0.078431375f,0);
    disabledColors = gradientColors(
      0.1f,0.1f,0.1f,
      0.55f,0.55f,0.55f);
    // These indices refer to vertices 0 to 7 from buildFrame. Each pair of triangles fills one
    // band: top, middle, then bottom.
    frameIndices =GlUtil.toShortBuffer(new short[] {
      //TRI1
      0,1,3,

      //TRI2
      0,3,2,

      //TRI3
      2,3,5,

      //TRI4
      2,5,4,

      //TRI5
      4,5,7,

      //TRI6
      4,7,6
     });
    initHighlight();
  }

  private void buildFrame() {
    // Example: slotHeight 100 gives a middle band 15 high, running from 42.5 to 57.5.
    float dividerHeight = slotHeight * 0.15f;
    float dividerTop = slotHeight / 2 - dividerHeight / 2;
    float dividerBottom = dividerTop + dividerHeight;
    frameVertices = GlUtil.toFloatBuffer(new float[] {
      0, 0, 0, // 0: top left
      slotWidth, 0, 0, // 1: top right
      0, dividerTop, 0, // 2: left, top of middle band
      slotWidth, dividerTop, 0, // 3: right, top of middle band
      0, dividerBottom, 0, // 4: left, bottom of middle band
      slotWidth, dividerBottom, 0, // 5: right, bottom of middle band
      0, slotHeight, 0, // 6: bottom left
      slotWidth, slotHeight, 0, // 7: bottom right
    });
  }

  private void buildHighlightVertices() {
    // The separator is at least 2 units wide and is centred on the slot's right edge. Example:
    // slotWidth 100 and height 100 give x from 99 to 101 and y from 2 to 98.
    float highlightWidth = Math.max(2.0f, slotWidth * 0.02f);
    float highlightLeft = slotWidth - highlightWidth / 2.0f;
    float highlightRight = highlightLeft + highlightWidth;
    float highlightBottom = slotHeight - highlightWidth;

    highlightVertices = GlUtil.toFloatBuffer(new float[] {
      highlightLeft, highlightWidth, 0,
      highlightRight, highlightWidth, 0,
      highlightRight, highlightBottom, 0,
      highlightLeft, highlightBottom, 0,
    });
  }

  public float getUsableWidth() {
    return slotWidth * 0.925f;
  }

  /** Size the row and reposition its slots. */
  public void layout(float slotRowWidth, 
    float slotRowHeight) {
    // Each slot gets an equal share of the width. Example: a row 300 wide with 3 slots places them
    // at 0, 100 and 200.
    int slotCount = slots.length;

    // resize the whole row, but resize and reposition
    // each slot.
    slotWidth = slotRowWidth / slotCount;
    slotHeight = slotRowHeight;
    for (int slot = 0; slot < slotCount; slot++) {
      slots[slot].place(slot * slotWidth);
    }

    // build single 2D row geometry.
    buildFrame();
    buildHighlightVertices();
  }

  public void setLabel(int index, Font.TextBlock block) {
    slots[index].setLabel(block);
  }
  public float getSlotHeight() { return slotHeight; }

  public void touchDown(float x, float y) {
    for (Slot slot : slots) {
      slot.armIfHit(x, y);
    }
  }

  /** Update hover state of all slots. */
  public void moveTouch(float x, float y) {
    for (Slot slot : slots) {
      slot.updateHover(x, y);
    }
  }

  /** Returns over which slot was tapped. */
  public int findSlot(float x, float y) {
    // Every slot is checked so that every armed flag is cleared. If two slots report a tap, the
    // higher index wins.
    int result = -1;
    int slotCount = slots.length;
    for (int slot = 0; slot < slotCount; slot++) {
      if (slots[slot].consumeTap(x, y)) {
        result = slot;
      }
    }

    return result;
  }

  public void draw(GL10 gl) {
    GlUtil.beginColorPass(gl);
    // Slot backgrounds are drawn opaque; blending is turned back on for the separators.
    gl.glDisable(GL10.GL_BLEND);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0,
      frameVertices);
    int slotCount = slots.length;
    for (int slot = 0; slot < slotCount; slot++) {
      slots[slot].draw(gl);
      // After this loop the matrix sits slotCount * slotWidth to the right of the row origin.
      gl.glTranslatef(slotWidth, 0, 0);
    }

    gl.glEnable(GL10.GL_BLEND);
    GlUtil.blendAlpha(gl);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0,
        highlightVertices);
    gl.glColorPointer(4, GL10.GL_FLOAT, 0,
        highlightColors);
    // Walk back from the right edge. Example with 3 slots: the matrix goes from 3w to 2w here, and
    // the loop then draws at w and at 0. That puts separators at x = 2w and x = w and leaves the
    // matrix at the origin.
    gl.glTranslatef(-slotWidth, 0, 0);
    int dividerCount = slotCount - 1;
    for (int slot = 0; slot < dividerCount; slot++) {
        // The step back comes before the draw, so only the slotCount - 1 inner borders get a
        // separator.
        gl.glTranslatef(-slotWidth, 0, 0);
        gl.glDrawElements(GL10.GL_TRIANGLES, 6,
                GL10.GL_UNSIGNED_SHORT, highlightIndices);
    }

    GlUtil.blendPremultiplied(gl);
    GlUtil.beginTexturePass(gl);
    // The text pass relies on the separator loop having returned the matrix to the row origin.
    for (int slot = 0; slot < slotCount; slot++) {
      slots[slot].drawLabel(gl);
      gl.glTranslatef(slotWidth, 0, 0);
    }
    // Undoes the text loop's shifts, so the caller gets its matrix back unchanged.
    gl.glTranslatef(-slotWidth * slotCount, 0, 0);
  }

  /** Row dimensions. */
  private float slotWidth, slotHeight;
  /** The slots. */
  private Slot[] slots;
  /** Colors for rows when not selected, etc. */
  private FloatBuffer backColors, selectedColors, disabledColors,
    frameVertices,
    highlightVertices, highlightColors;
  private ShortBuffer frameIndices, highlightIndices;
}
