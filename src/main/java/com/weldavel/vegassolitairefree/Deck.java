/*
 * Builds codes 1..52 plus jokers alternating -1 and -2, shuffles them with the given Random, and
 * hands them out in order through the next cursor.
 */
package com.weldavel.vegassolitairefree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/** Define deck and operations on it. */
public class Deck {
  private ArrayList<Card> cards;
  private int next;
  private Random random;

  public Deck(int jokers, Random rand) {
    random = rand;
    cards = new ArrayList<Card>();
    for (int card = 1; card <= 52; card++) {
      cards.add(new Card(card));
    }
    for (int joker = 0; joker < jokers; joker++) {
      cards.add(new Card(joker % 2 == 0 ? -1 : -2));
    }
    next = 0;
  }

  public void shuffle() {
    Collections.shuffle(cards, random);
    next = 0;
  }

  /** Get next card. */
  public Card draw() { 
    // Only shuffle rewinds next, so successive draws walk the list, and a draw past the last card
    // makes ArrayList.get throw.
    Card result = cards.get(next);
    next++;
    return result; }
}
