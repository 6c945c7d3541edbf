/*
 * Holds one card as its code, the rank and suit that setCode derives from it through CardUtils,
 * and a face-up flag that starts true.
 */
package com.weldavel.vegassolitairefree;

/** Lightweight packed card state shared by piles and rendering. */
public final class Card {
  public int suit, rank, code;
  public boolean faceUp = true;

  Card() { }
  Card(int cardCode) { setCode(cardCode); }
  Card(int cardCode, boolean isFaceUp) {
    faceUp = isFaceUp;
    setCode(cardCode); }

  public void setCode(int cardCode) {
    code = cardCode;
    rank = CardUtils.getRank(code);
    suit = CardUtils.getSuit(code);
  }

  public boolean isBlack() {
    return suit == 0 || suit == 3;
  }
}
