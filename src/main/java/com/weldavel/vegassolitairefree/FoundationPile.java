package com.weldavel.vegassolitairefree;

/** Only accepts a next-count ascending matching suit. */
public class FoundationPile extends Pile {
  FoundationPile(Board board, int capacity,
        PileLayout layout,
        SoundPlayer soundPlayback,
        int row, int column) {
        super(board, capacity, layout, soundPlayback, row, column);
    }

    /**
     * Type 2 makes an empty foundation draw its foundation base. This override runs inside the
     * Pile constructor.
     */
    @Override
    protected int getDefaultType() { return 2; }

  /** Only accepts cards of matching suit and the next higher rank. */
  @Override
  public boolean canAccept(Card card, int moveCount) {
    // An empty pile accepts only rank 1, and a run of cards is refused: cards go on one by one.
    boolean result = true;
    // if count is 0 and card.rank is 1, then accept.
    // otherwise the suit must match and the rank be one higher.
    if (moveCount != 1) {
      result = false;
    }
    else if (count == 0) {
      result = card.rank == 1;
    }
    else {
      Card topCard = getTopCard();
      result = topCard.suit == card.suit &&
        card.rank == topCard.rank + 1;
    }

    return result;
  }

  /**
   * Only the top card can be picked up.
   */
  @Override
  protected boolean canPickUp(int cardIndex) {
    // drag/pickup is allowed only for the top-most card.
    return cardIndex == count - 1;
  }

  /**
   * The pile counts as complete only once it holds 13 cards and no animation is running.
   */
  @Override
  public boolean isComplete() { return state == 0 && count == 13; }
  }
