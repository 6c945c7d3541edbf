/*
 * Holds a fixed-size array of cards for one board position (row, column), draws it with OpenGL ES
 * in a vertical, horizontal or piled layout, and runs a small state machine in state for dragging
 * and animation. Touches flow beginTouch, moveTouch, endTouch: a drag starts after a 4-unit move,
 * and on release Board.findDropTarget decides whether Board.moveCards is called or the cards snap
 * back. Receiving piles take cards through moveCardsIn, which animates them in. advance must be
 * called each frame to end timed animations, whose handlers notify the board and the source pile.
 * Subclasses override canAccept, canPickUp, onTap and the other hooks.
 */
package com.weldavel.vegassolitairefree;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class Pile {
  /** Create a pile with room for the given number of cards. */
  Pile(Board board, int capacity, 
    PileLayout layout,
    SoundPlayer soundPlayback,
    int row, int column) {
    this.row = row;
    this.column = column;
    this.board = board;
    maxVisible = 0;
    layoutStyle = 0;
    // getDefaultType is a virtual call made from the constructor, so a subclass override runs
    // before that subclass's own field initialisers; FoundationPile's override returns a constant.
    pileType = getDefaultType();
    cardRenderer = layout;
    effects = soundPlayback;
    // The capacity is fixed. addCard and load store past it only by throwing
    // ArrayIndexOutOfBoundsException.
    cards = new Card[capacity];
    // reset also runs the onClear hook, which likewise executes before any subclass fields are
    // initialised.
    reset();
  }

  private int countFaceUp() {
    int faceUpCount = 0;
    for (int card = 0; card < count; card++) {
      if (cards[card].faceUp) {
        faceUpCount++;
      } // face up
    } // each card

    return faceUpCount;
  }

  private int countFaceDown() {
    int faceDownCount = 0;
    for (int card = 0; card < count; card++) {
      if (!cards[card].faceUp) {
        faceDownCount++;
      } // face down
    } // each card

    return faceDownCount;
  }

  /**
   * Vertical extent of the stack: 3 face-down cards at hiddenOffset 10 and 2 face-up cards at
   * faceUpOffset 30 give 3*10 + 2*30 = 90.
   */
  private float getStackHeight() {
    int faceDownCards = countFaceDown();
    int faceUpCards = countFaceUp();

    return faceDownCards * hiddenOffset + faceUpCards * faceUpOffset;
  }

  /**
   * Ends a move-in or snap-back: the sound plays only for a real move-in, then the pile goes idle,
   * the board rescores and the source pile is told its cards have landed.
   */
  private void onArrived() {
    if (!snapBack) effects.playSound(0);
    snapBack = false;
    state = 0;
    board.refreshScore();
    refreshSource();
  }

  /**
   * For a whole-pile move (state 4) the cards are reversed and handed to the board from index 0
   * while state is still 4; a slide (state 3) just returns to idle.
   */
  private void onMoveFinished() {
    if (state == 4) {
      reverseCards();
      board.moveCards(row, column, 0, 
        posX, posY,
        targetGroup, targetIndex, true);
    }
    state = 0;
  }

  /**
   * Draws cards from firstCard up to but excluding lastCard at the current origin, undoing each
   * translation so the matrix ends where it started. Horizontal layout shifts card i by
   * i*faceUpOffset; vertical layout moves each next card up (negative y) by the offset of the card
   * before it; piled layout draws every card at the origin.
   */
  private void drawRange(GL10 gl,
      int firstCard,
      int lastCard) {
      int drawCount = lastCard - firstCard;
      float compressionY = 0;
      for (int i = 0; i < drawCount; i++) {
          float offsetX = layoutStyle == 1 ? i * faceUpOffset : 0.0f;
          gl.glTranslatef(offsetX, compressionY, 0);

          int cardIndex = firstCard + i;
          if (cards[cardIndex].faceUp) {
              cardRenderer.drawFace(gl, cards[cardIndex]);
          } else {
              cardRenderer.drawBack(gl);
          }

          gl.glTranslatef(-offsetX, -compressionY, 0);

          if (layoutStyle == 0) {
              compressionY -= cards[cardIndex].faceUp
                  ? faceUpOffset : hiddenOffset;
          }
      }
  }

  /**
   * Dragged cards keep the grab point under the finger: grabOffset is the card origin minus the
   * touch point captured when the drag began.
   */
  private float getDragX() { return dragX + grabOffsetX; }
  private float getDragY() { return dragY + grabOffsetY; }

  /** Animate the dragged cards back to where they were picked up. */
  private void startSnapBack() {
    state = 2;
    // Clearing the origin makes refreshSource do nothing on arrival, since the cards never left
    // this pile.
    originPile = -1;
    originIndex = -1;
    snapBack = true;
    elapsed = 0;
    // Keeps the same cards out of getVisibleCount during the flight back as were hidden while
    // dragging.
    dragCount = count - dragIndex;
    startX = getDragX();
    startY = getDragY();
    float dropX = getCardX(dragIndex);
    float dropY = getCardY(dragIndex);
    duration = computeDuration(
        (long)GeometryUtil.distance(startX,startY,dropX, dropY));
  }

  /**
   * Selects which base drawBackground paints under an empty pile; 0 matches no case there, so
   * nothing is drawn.
   */
  protected int getDefaultType() {
      return 0;
  }

  /**
   * Reads the fields in exactly the order save writes them. Any version other than 1 returns false
   * after consuming only the version int. Positions, offsets and drag fields are not in the
   * stream, so they keep their current values.
   */
  public boolean load(DataInputStream stream) throws IOException {
    int version = stream.readInt();
    boolean result = true;
    if (version == 1) {
      row = stream.readInt();
      column = stream.readInt();
      count = stream.readInt();
      pileType = stream.readInt();
      layoutStyle = stream.readInt();
      maxVisible = stream.readInt();
      state = stream.readInt();
      for (int i = 0; i < count; i++) {
        int cardCode = stream.readInt();
        boolean faceUp = stream.readBoolean();
        cards[i] = new Card(cardCode, faceUp);
      }
      elapsed = stream.readLong();
      duration = stream.readLong();
    }
    else {
      result = false;
    }

    return result;
  }

  public void save(DataOutputStream stream)
      throws IOException {
    // Version 1 layout: seven ints of position, layout and state, then count pairs of card code
    // and face-up flag, then elapsed and duration as longs.
    stream.writeInt(1);
    stream.writeInt(row);
    stream.writeInt(column);
    stream.writeInt(count);
    stream.writeInt(pileType);
    stream.writeInt(layoutStyle);
    stream.writeInt(maxVisible);
    stream.writeInt(state);
    for (int i = 0; i < count; i++) {
      stream.writeInt(cards[i].code);
      stream.writeBoolean(cards[i].faceUp);
    }
    stream.writeLong(elapsed);
    stream.writeLong(duration);
  }

  /** Draw a pile that shows at most maxVisible cards,
      sliding the visible cards while animating. */
  public void drawStack(GL10 gl) {
    int visibleCount = getVisibleCount();
    // first card that is still inside the visible window.
    int exemptCount = Math.max(0, visibleCount - maxVisible);
    boolean requiresLerp = state == 2 ||
      state == 3 || state == 4;
    // The sliding path needs a full window; with fewer cards than maxVisible the static branch
    // below draws them unshifted.
    if (requiresLerp && visibleCount >= maxVisible) {
    if (snapBack) {
      // A snap-back draws the window without its first card, as the dragging branch below does.
      drawRange(gl, exemptCount + 1, visibleCount);
    }
    else {
    float nTime = (float)elapsed / (float)duration;
    // Each card's x is interpolated between its own slot i*faceUpOffset and the slot to its left
    // (i-1)*faceUpOffset, e.g. offset 20 and i = 2 gives 40 and 20; in state 4 the target is 0,
    // collapsing the strip onto its first card.
    if (state == 3) { nTime = 1 - nTime; } // slide plays in reverse
        int drawCount = visibleCount - exemptCount;

        // draw first card using constant attributes.
        if (cards[exemptCount].faceUp) {
          cardRenderer.drawFace(gl, cards[exemptCount]);
        }
        else { cardRenderer.drawBack(gl); }

        // Starts at 1 because the window's first card was already drawn at the origin above.
        for (int i = 1; i < drawCount; i++) {
            // animated shift. 
            float offsetX = layoutStyle == 1 
              ? i * faceUpOffset : 0.0f;
            float targetX = layoutStyle == 1 && state != 4
              ? (i - 1) * faceUpOffset : 0.0f;
            offsetX = GeometryUtil.lerp(nTime,offsetX, targetX);

            gl.glTranslatef(offsetX, 0, 0);

          int cardIndex = exemptCount + i;
            if (cards[cardIndex].faceUp) {
                cardRenderer.drawFace(gl, cards[cardIndex]);
            } else {
                cardRenderer.drawBack(gl);
            }

          gl.glTranslatef(-offsetX, 0, 0);
        }
      }
     }
      else {
            int firstVisibleCard = exemptCount;
            // While dragging from a full window, its first card is hidden as well, so the strip
            // shows one card fewer.
            if (state == 1 && visibleCount >= maxVisible) {
              firstVisibleCard = exemptCount + 1;
            }

            drawRange(gl, firstVisibleCard, visibleCount);
        }
    }

  /** Advance the animation; true when an animation just finished. */
  public boolean advance(long elapsedTime) {
    // True only on the call that ends an animation. Idle and drag states ignore time.
    boolean finished = false;

    if (state == 2) {
      elapsed += elapsedTime;
      // A move-in or snap-back ends when elapsed reaches duration; slides and whole-pile moves
      // below end only once it exceeds it.
      if (elapsed >= duration) {
        onArrived();
        finished = true;
      }
    }
    else if (state == 3 || state == 4) {
      elapsed += elapsedTime;
      if (elapsed > duration) {
        onMoveFinished();
        finished = true;
      }
    }

    return finished;
  }

  /**
   * The base pile refuses every drop; subclasses such as FoundationPile supply their own rules.
   */
  public boolean canAccept(Card card, int cardCount) { return false; }

  public void setMaxVisible(int maxVisible) { this.maxVisible = maxVisible; }

  public void setDealTarget(int group, int index) {
    this.dealGroup = group;
    this.dealIndex = index;
  }

  public void moveCardsIn(int fromPile,
      int fromIndex,
      float fromX, float fromY,
      int moveCount) {
    // moveCount acts as the index of the first card taken: with a source count of 7 and moveCount
    // 4, dragCount is 3 and the source keeps 4 cards.
    Pile fromPilePtr = board.getPile(fromPile, fromIndex);

    originPile = fromPile;
    originIndex = fromIndex;
    state = 2;
    snapBack = false;
    elapsed = 0;
    dragCount = fromPilePtr.count - moveCount;
    // toX and toY are taken before the cards are added and only size the duration; drawMoving
    // recomputes the landing point from getCardX and getCardY each frame.
    float toX = getRightEdge();
    float toY = getTopEdge();
    for (int i = 0; i < dragCount; i++) {
      addCard(fromPilePtr.cards[moveCount + i]);
    }
    // The moved Card objects stay referenced in the source array past its new count; the source
    // simply stops counting them.
    fromPilePtr.count = moveCount; // truncate

    // iniialize state engine.
    this.startX = fromX;
    this.startY = fromY;

    duration = computeDuration(
      (long)GeometryUtil.distance(startX,startY, 
        toX, toY));
    // The source pile then slides its strip if its window was full.
    fromPilePtr.startSlide();
  }

  public void addCard(Card card) {
    cards[count] = card;
    count++;
  }

  public void setPosition(float x, float y) {
    posX = x;
    posY = y;
  }

  /**
   * hiddenCard is the step after a face-down card and faceUpCardList the step after a face-up one;
   * horizontal layout uses only the face-up step.
   */
  public void setOffsets(float hiddenCard, float faceUpCardList) {
    hiddenOffset = hiddenCard;
    faceUpOffset = faceUpCardList;
  }

  public void setLayoutStyle(int layoutStyle) {
    this.layoutStyle = layoutStyle;
  }

  /** Start moving the whole pile to another pile; the cards
      are reversed when the animation ends. */
  public void beginMoveTo(int targetGroup, int targetIndex) {
    this.targetGroup = targetGroup;
    this.targetIndex = targetIndex;
    state = 4;
    // Duration comes from the strip width: faceUpOffset 25 and maxVisible 3 give 75, doubled to
    // 150 and raised to the 200 minimum.
    duration = computeDuration(
        (long)(faceUpOffset * maxVisible));
    elapsed = 0;
    snapBack = false;
  }

  protected long computeDuration(long animationArea) {
    // Twice the distance clamped to 200..750: distance 300 gives 600, 50 gives 200, 500 gives 750.
    long result = animationArea * 2;
    if (result < 200) result = 200;
    else if (result > 750) result = 750;
    return result;
  }

  /** Remove all cards so the pile can be reused. */
  public void reset() {
    count = 0;
    // Forgets any pending press so a later endTouch or moveTouch does not act on a stale card
    // index.
    hitIndex = -1;
    onClear();
  }

  /** Called after all cards are removed. Used by 
      derived classes. */
  protected void onClear() { }

  /** Draw the pile at its position; an empty pile also
      draws its background. */
  public void drawPile(GL10 gl) {
    int textureCount = getVisibleCount(); 

    // The base is drawn under the cards only when no card is in place, including while every card
    // is dragged away.
    gl.glTranslatef(posX, posY, 0);
    if (textureCount == 0) {
      drawBackground(gl);
    }
    // maxVisible 0 means no window, so every in-place card is drawn.
    if (maxVisible > 0) {
      drawStack(gl);
    }
    else {
      drawRange(gl, 0, textureCount);
    }
    gl.glTranslatef(-posX, -posY, 0);
  }

  /** Each pile type has its own style painting method. */
  protected void drawBackground(GL10 gl) {
    // Reads through getPileType, so a subclass override decides which base is painted.
    int pileType = getPileType();
    switch(pileType) {
      case 1:
        cardRenderer.drawStockBase(gl);
        break;
      case 2:
        cardRenderer.drawFoundationBase(gl);
        break;
      case 3:
        cardRenderer.drawBankBase(gl);
        break;
    }
  }

  /**
   * Horizontal slot positions; an index past the window lands in the last slot, e.g. maxVisible 3
   * and offset 20 put index 5 at posX + 40. Other layouts put every card at posX.
   */
  public float getCardX(int cardIndex) {
    float result;

    // horizontal layout
    if (layoutStyle == 1) {
      // clamp to the last visible slot.
      if (maxVisible > 0 && cardIndex >= maxVisible) {
        result = posX + (maxVisible - 1) * faceUpOffset;
      }
      else {
        result = posX + cardIndex * faceUpOffset;
      }
    }
    else { 
      result = posX;
    }

    return result;
  }

  /** Index of the card under a point, -1 for none,
      -2 for an empty piled pile. */
  protected int findCardIndex(float screenX, float screenY) {
    int cardIndex = -1;
    float cardWidth = cardRenderer.cardWidth;
    float cardHeight = cardRenderer.cardHeight;
    int style = layoutStyle;
    if (style == 1) {
      if (count > 0 && screenX >= posX && screenY >= posY &&
          screenY <= posY + cardHeight) {
        // exceptions for only 1 card, or with faceUpOffset less than 1:
        // Use actual card size to determine its hitBounds.
        if (count == 1 || faceUpOffset < 1) {
          cardIndex = screenX < posX + cardWidth ?
            0 : -1;
        }
        else {
        // check if within rightmost card.
          if (maxVisible > 0 && count >= maxVisible) {
            float rightMostCardLeft = posX +
              (maxVisible - 1) * faceUpOffset; 
            float cardSize = rightMostCardLeft + cardWidth;
            if (screenX <= cardSize) {
            for (int i = 0; i < maxVisible; i++) {
              if (screenX >= rightMostCardLeft - i * faceUpOffset) {
                cardIndex = count - i - 1; 
                break;
              }
            }
            }
            else cardIndex = -1;
          }
          else {
            // The same scan runs over all count slots when the window is not full.
            float rightMostCardLeft = posX +
              (count-1) * faceUpOffset;
            float cardSize = rightMostCardLeft + cardWidth;
            if (screenX <= cardSize) {
            for (int i = 0; i < count; i++) {
              if (screenX >= rightMostCardLeft - i * faceUpOffset) {
                cardIndex = count - i - 1; 
                break;
              }
            }
            }
            else cardIndex = -1;
          }
        }
      }
    }
    else if (style == 0) { // vertical layout
      if (count > 0 && 
          screenX >= posX &&
          screenX <= posX + cardWidth) {
        if (count == 1 || faceUpOffset < 1) {
          cardIndex = screenY > posY &&
            screenY < posY + cardHeight ? 
            0 : -1;
        }
        else {
          // start at bottom and work your way up.
          float cardLow = posY + cardHeight;
          float cardHigh = 0;
          for (int i = 0; i < count; i++) {
            if (i == count - 1) {
              cardHigh = cardLow - cardHeight;
            }
            else cardHigh = cards[i].faceUp ?
              cardLow - faceUpOffset :
              cardLow - hiddenOffset;
            if (screenY <= cardLow && screenY > cardHigh) {
              cardIndex = i;
              break;
            }

            cardLow = cardHigh;
          }
        }
      } // screen > posX
    } // vertical
    else if (style == 2) { // piled style
      if (screenX >= posX && screenY >= posY &&
          screenX <= posX + cardWidth &&
          screenY <= posY + cardHeight) {
        // An empty piled pile returns -2, which beginTouch keeps as a hit so endTouch can still
        // report a tap, while moveTouch starts no drag because it needs an index of 0 or more.
        cardIndex = count <= 0 ? -2 : count - 1;
      }
    }

    return cardIndex;
  }

  /**
   * Draws the cards that are out of place, from getVisibleCount to count: at the finger while
   * dragging, or interpolated from startX/startY toward the slot of the first arriving card while
   * moving in.
   */
  public void drawMoving(GL10 gl) {
    if (state != 0) {
      int baseIndex = getVisibleCount();
      if (state == 1) {
        float tempX = getDragX();
        float tempY = getDragY();
        gl.glTranslatef(tempX, tempY, 0);
        drawRange(gl, baseIndex, count);
        gl.glTranslatef(-tempX, -tempY, 0);
      }
      else if (state == 2) {
        float nTime = (float)elapsed / (float)duration;

        // animate grabbed card(s) moving into place.
        float toX = getCardX(baseIndex);
        float toY = getCardY(baseIndex);
        float tempX = GeometryUtil.lerp(nTime, startX, toX);
        float tempY = GeometryUtil.lerp(nTime, startY, toY);

        // determine the first card to show translated.
        // this will either be the first card grabbed (moved)
        // or the first visible card.
        int effectiveBaseIndex = baseIndex;
        // If more cards arrive than the window holds, only the last maxVisible are drawn in
        // flight: 5 arriving with count 8 and maxVisible 3 draws from index 5.
        if (maxVisible > 0 && count - baseIndex > maxVisible) {
          effectiveBaseIndex = Math.max(0, 
            count - maxVisible);
        }
        gl.glTranslatef(tempX, tempY, 0);
        drawRange(gl, effectiveBaseIndex, count);
        gl.glTranslatef(-tempX, -tempY, 0);
      }
    }
  }

  /**
   * Vertical layout steps up (negative y) by the offset of each card below the index, e.g. two
   * face-down cards at 10 put index 2 at posY - 20. With one card or none, every index gets posY.
   */
  public float getCardY(int cardIndex) { 
    float result;
    if (layoutStyle == 1 || layoutStyle == 2) { 
      result = posY;
    }
    else {
    if (count > 1) {
    result = posY;
    for (int i = 0; i < cardIndex; i++) {
      result -= cards[i].faceUp ?
          faceUpOffset : hiddenOffset;
      }
    }
    else result = posY;
    }

    return result;
  }

  /**
   * Cards drawn in place by drawPile: while dragging those below dragIndex, while moving in all
   * but the dragCount cards in flight (not below 0), otherwise all.
   */
  protected int getVisibleCount() { 
    int textureCount;
    switch(state) {
      case 1:
      textureCount = dragIndex;
      break;
      case 2:
      textureCount = Math.max(0, count - dragCount); 
      break;
      default:
      textureCount = count;
      break;
    }

    return textureCount;
  }

  public void onDoubleTap(float screenX, float screenY) { 
  }

  protected int getPileType() { return pileType; }

  public void beginTouch(float screenX, float screenY) {
    hitIndex = findCardIndex(screenX, screenY);
    if (hitIndex != -1) {
      touchX = screenX;
      touchY = screenY;
    }
  }

  protected boolean canPickUp(int cardIndex) {
    return false;
  }

  public void endTouch(float screenX, float screenY) {
    if (state == 0) { // check if simple click.
      if (hitIndex != -1) {
      int releaseIndex = findCardIndex(screenX, screenY);

      // if on the same card simulate Click.
      if (releaseIndex == hitIndex && releaseIndex != -1) {
      onTap();
      }
      }
    }
    else if (state == 1) { // dragging from this pile
      int cardMoveCount = count - dragIndex;

      // Check if the dragged cards can be dropped on a target pile.
      // Otherwise snap back to original location.
      float pileCandidateX = getDragX();
      float pileCandidateY = getDragY();
      // findDropTarget gets the dragged cards' origin, the first dragged card and how many are
      // dragged; the chosen target is then read back from board.hitPile and board.hitCard.
      if (board.findDropTarget(pileCandidateX, pileCandidateY,
            cards[dragIndex],
            cardMoveCount,
            row, column)) {
        state = 0;
        board.moveCards(row, column, dragIndex, 
          getDragX(), getDragY(),
          board.hitPile, board.hitCard, true);
      }
      else startSnapBack();
    } // state == 1
  }

  public Card getCard(int index) { 
    return index < count ? 
      cards[index] : null; }

  public void moveTouch(float screenX, float screenY) {
    // if a card was hit, drag it.
    if (hitIndex >= 0) {
      if (state == 0 && canPickUp(hitIndex)) {
        float touchDeltaX = Math.abs(screenX - touchX);
        float touchDeltaY = Math.abs(screenY - touchY);
        // A drag begins only after the finger moves at least 4 units on either axis, so small
        // jitter still ends as a tap.
        if (touchDeltaX >= 4 || touchDeltaY >= 4) {
          state = 1;
          dragIndex = hitIndex;
          // A card at (100,200) grabbed at (110,230) gives offset (-10,-30), keeping the card
          // under the finger.
          grabOffsetX = getCardX(dragIndex) -  getTouchX();
          grabOffsetY = getCardY(dragIndex) -  getTouchY();
        }
      }
      // Also runs on the call that starts the drag, so the first drag frame already has a
      // position.
      if (state == 1) {
        dragX = screenX;
        dragY = screenY;
      }
    }
  }

  protected void setDealCount(int dealCount) { }

  public float getPosX() { return posX; }

  /** Card at the given index, without bounds check. */
  public Card cardAt(int index) {
    return cards[index];
  }

  /**
   * Tests a card-sized rectangle at (left, top) against the pile's footprint: one card for piled,
   * the card plus the stack height above posY for vertical, and for horizontal the in-window card
   * count times faceUpOffset, so an empty strip has zero width.
   */
  public boolean overlaps(float left, float top) { 
    float right = left + cardRenderer.cardWidth;
    float bottom = top + cardRenderer.cardHeight;
    boolean result = false;
    if (layoutStyle == 2) {
      result = GeometryUtil.rectsOverlap(left,top, right,bottom, 
        posX, posY,
        posX+cardRenderer.cardWidth, posY+cardRenderer.cardHeight);
    }
    else if (layoutStyle == 0) { // vertical
      result = GeometryUtil.rectsOverlap(left,top, right,bottom, 
        posX, posY-getStackHeight(), posX+cardRenderer.cardWidth,
        posY+cardRenderer.cardHeight);
    }
    else if (layoutStyle == 1) { // landscape
      int visibleCards = maxVisible > 0 ? 
        Math.min(count, maxVisible) : count;
      result = GeometryUtil.rectsOverlap(left,top, right,bottom, 
        posX, posY, posX+visibleCards*faceUpOffset,
        posY+cardRenderer.cardHeight);
    }

    return result;
  }

  public float getPosY() { return posY; }
  public float getTouchX() {  return touchX; }
  public float getTouchY() {  return touchY; }

  /** Number of cards in the pile. */
  public int getCount() { return count; }

  public Card getTopCard() { 
    return count > 0 ? cards[count - 1] :
      null;
  }

  public void flipTop() { 
    if (count > 0) {
      cards[count - 1].faceUp = true; 
    }
  }

  protected void refreshSource() {
    // Only move-ins set an origin; a snap-back resets it to -1 so the source is not notified.
    if (originPile != -1 && originIndex != -1) {
    board.getPile(originPile, originIndex).onChanged();
    }
  }

  protected void reverseCards() {
    // Swaps ends inward; the middle card of an odd count stays, e.g. 5 cards swap 0 with 4 and 1
    // with 3.
    for (int c = 0; c < count / 2; c++) {
      Card temp = cards[c];
      cards[c] = cards[count - 1 - c];
      cards[count - 1 - c] = temp;
    }
  }
  // called on the source pile once cards moved out of it have landed.
  public void onChanged() { }

  public void startSlide() {
    // Only a pile with a window and at least maxVisible in-place cards slides; its duration comes
    // from the window width, as in beginMoveTo.
    if (maxVisible > 0) { // only take action of max visible is shown.
    int visibleCount = getVisibleCount();
    if (visibleCount >= maxVisible) {
      state = 3;
      duration = computeDuration(
          (long)(faceUpOffset * maxVisible));
      elapsed = 0;
      snapBack = false;
    }
    }
  }

  protected void onTap() { }

  public boolean isComplete() { return false; }

  /**
   * Runs the end-of-animation handler for the current state at once, skipping the elapsed check in
   * advance; idle and drag states are untouched.
   */
  public void finishAnimation() {
    switch(state) {
      case 2: onArrived(); 
        break;
      case 3:
      case 4:
          onMoveFinished();
        break;
    }
  }

  public boolean isAnimating() {
    return state == 2 || state == 3 || state == 4;
  }

  public void cancelDrag() { 
    if (state == 1) {
      startSnapBack();
    }
  }
  /**
   * Horizontal layout: right end of the in-place cards limited to the window, e.g. posX 10, offset
   * 20 and 5 cards with maxVisible 3 give 70. Other layouts return posX.
   */
  public float getRightEdge() {
    float result;
    if (layoutStyle == 0 || layoutStyle == 2) { 
      result = posX;
    }
    else {
    if (maxVisible > 0) {
       int visCount = getVisibleCount();
       result = posX + Math.min(visCount, maxVisible) * faceUpOffset;
    }
    else {
    result = posX + count * faceUpOffset;
    }
    }

    return result;
  }

  public float getTopEdge() {
    float result;
    if (layoutStyle == 1 || layoutStyle == 2) { 
      result = posY;
    }
    else {
       // Vertical piles grow toward negative y, so the top is posY minus the stack height.
       result = posY - getStackHeight();
    }

    return result;
  }

  protected int dealGroup = -1, dealIndex = -1;
  public int row, column;
  protected Card [] cards;
  protected Board board;
  protected PileLayout cardRenderer;
  protected float posX, posY;
  /**
   * Number of valid entries in cards; slots at and above it hold leftover references.
   */
  protected int count;

  /**
   * elapsed adds up advance's elapsedTime until it reaches duration; both are saved and loaded.
   */
  protected long duration;
  protected long elapsed;
  /**
   * Start point of a flight in state 2, from the source pile's drag point or this pile's own drag
   * point.
   */
  protected float startX, startY;
  private int targetGroup, targetIndex;

  // pile type; selects how an empty pile is drawn.
  private int pileType;

  // animation/drag state:
  // 0 idle, 1 dragging, 2 moving in or snapping back,
  // 3 sliding, 4 moving to another pile.
  protected int state;
  /**
   * Latest touch point while dragging.
   */
  private float dragX, dragY;
  private float grabOffsetX, grabOffsetY;
  /**
   * dragIndex is the first dragged card; dragCount is how many cards are in flight during state 2.
   */
  private int dragIndex, dragCount;

  /** Index of the card hit by the last touch, or -1. */
  protected int hitIndex;
  private float touchX, touchY;
  /**
   * Row and column of the pile a move-in took cards from, or -1 after a snap-back.
   */
  private int originPile;
  private int originIndex;
  private float hiddenOffset;

  private float faceUpOffset;
  /**
   * Size of the sliding window; 0 means no window.
   */
  private int maxVisible;

  // piles can be drawn as a landscape strip (fron left to right) = 1
  // or as a virtical band (front to back from top to bottom) = 0;
  // pile can also be a single stack = 2.
  private int layoutStyle;
  /**
   * Marks a flight back to this pile; it silences the arrival sound and selects the snap-back
   * drawing in drawStack.
   */
  private boolean snapBack;
  private SoundPlayer effects;
}
