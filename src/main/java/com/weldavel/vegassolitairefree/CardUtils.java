/*
 * Splits codes 1..52 into four suits of 13: code 27 gives rank 27-13-13 = 1 and suit 2, and codes
 * up to 13 give suit 0.
 */
package com.weldavel.vegassolitairefree;

/** Convenient methods for common card operations. */
public final class CardUtils {
  public static final int getRank(int code) {
    int rank = code;
    while(rank > 13) { rank -= 13; }
    return rank; 
  }

  public static final int getSuit(int code) {
    return code <= 13 ? 0 : (code <= 26 ? 1 : 
      (code <= 39 ? 2 : 3));
  }

  public static final boolean isBlack(int suit) {
    return suit == 0 || suit == 3;
  }

  public static final boolean isFaceCard(int rank) {
    return rank >= 11 && rank <= 13; 
  }
}
