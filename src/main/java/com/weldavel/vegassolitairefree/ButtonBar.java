package com.weldavel.vegassolitairefree;

/** Labels for three buttons. The widest label determines
   the text scale so that every label fits. */
public class ButtonBar {
  private static final String [] labels = {
    "MENU", "UNDO", "DEAL", };

  ButtonBar(Font font) { fonts = font; }

  public Font.TextBlock getButton(int index) {
    Font.TextBlock result = null;

    // if unititialized, return null.
    if (buttons == null) {
      result = null;
    }
    else {
      // Labels are built lazily at the scale chosen by the last layoutButtons call. index must be
      // 0 to 2.
      if (buttons[index] == null) {
        buttons[index] = fonts.createText(
          labels[index], 0, 0, scale);
      }
      result = buttons[index];
    }

    return result;
  }

  public void layoutButtons(float areaWidth, float areaHeight) {
    // Every label is scaled by the same factor, chosen for the widest one, so all three render at
    // the same size.
    float height = fonts.getLineHeight();

    // determine the longest button string.
    float buttonWidth = 0f;
    for (String str : labels) {
      float strWidth = fonts.measure(str);
      if (strWidth > buttonWidth) {
        buttonWidth = strWidth;
      }
    }

    // A fresh array discards cached labels, so getButton rebuilds them at the new scale.
    buttons = new Font.TextBlock[3];

    // make sure all the text fits in the area.
    scale = FitMath.fitScale(
      buttonWidth, height, areaWidth, areaHeight);
  }

  private Font fonts;
  private float scale;
  private Font.TextBlock[] buttons;
}
