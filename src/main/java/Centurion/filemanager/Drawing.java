/*
 * Draws every screen of the file manager into the shared off-screen Graphics
 * MainCanvas.backBuffer, taking RGB triples from AppState.colors, text from AppState.strings and
 * icons from AppState.images. Dialog and menu methods build each screen from the small primitives
 * at the end of the class (panels, bevels, buttons, radio icons, progress bars), and most finish
 * with refreshScreen so the frame is painted before they return. Callers pass focus, pressed and
 * row values in, and those values decide which control is framed, sunk or highlighted; menus mark
 * the highlighted row by swapping TextFont and DigitFont and adding images[5]. editText and
 * multiTapInput differ from the rest: they loop on MainCanvas.LastKey and redraw a text field
 * until a confirm key arrives. The progress screens also sleep after each redraw.
 */
package Centurion.filemanager;

import Centurion.lib.FontRenderer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds only static methods and no fields. Every method draws on MainCanvas.backBuffer and changes
 * its current color, so code that draws after any of these calls must set its own color first.
 */
public final class Drawing
  {
  /**
   * Paints the main window: a bevelled outer frame, the title bar with images[0], a toolbar band
   * with four icons, a one-line path field and the large list area below it. There is no
   * refreshScreen call here, so nothing shows until a later flush, such as the one
   * drawToolbarSelection performs.
   */
  public final static void drawMainWindow (){
     // The window covers the full screen width.
     int w = MainCanvas.ScreenWidth;
     // The bottom FontHeight + 5 pixels of the screen are left outside the window. Example:
     // FontHeight 12 on a 208-pixel-high screen gives h = 208 - 17 = 191.
     int h = MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 5);
     // The whole area is filled in colors[2] first and then overpainted from (1, 1) in colors[3],
     // so only row 0 and column 0 keep colors[2] as the frame's top and left edge.
     MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                              AppState.colors[2][1],
                              AppState.colors[2][2]);
     MainCanvas.backBuffer.fillRect (0, 0, w, h);
     MainCanvas.backBuffer.setColor (AppState.colors[3][0],
                              AppState.colors[3][1],
                              AppState.colors[3][2]);
     // fillRect(1, 1, w-1, h-1) covers x 1..w-1 and y 1..h-1; the right and bottom frame edges are
     // stroked later, in colors[4].
     MainCanvas.backBuffer.fillRect (1, 1, w-1, h-1);
     // The title bar runs from column 1 to column w inclusive and is FontHeight tall, with
     // images[0] at its left; the title's limit is 8 pixels short of the right edge.
     drawHeader (true, 1, 1, w, AppState.images[0], AppState.mainTitle, w - 8);
     // Each separator in the toolbar band is a colors[4] line (drawn further down) with a
     // colors[2] line one pixel below or to the right of it, which gives an etched look.
     MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                              AppState.colors[2][1],
                              AppState.colors[2][2]);
     // This is the lower half of the separator under the title bar, at FontHeight + 6; its
     // colors[4] partner is at FontHeight + 5.
     MainCanvas.backBuffer.drawLine (1,
                              MainCanvas.FontHeight + 6,
                              w - 2,
                              MainCanvas.FontHeight + 6);
     // This separator closes the toolbar band 25 pixels below the upper one, at FontHeight + 31.
     MainCanvas.backBuffer.drawLine (1,
                              MainCanvas.FontHeight + 31,
                              w - 2,
                              MainCanvas.FontHeight + 31);
     // The vertical separators at x 5/6 and 98/99 bracket the four icons that drawIconRow places
     // at x 13 to 77. drawToolbarSelection clears only the strip between them.
     MainCanvas.backBuffer.drawLine (6, MainCanvas.FontHeight + 8, 6, MainCanvas.FontHeight + 27);
     MainCanvas.backBuffer.drawLine (99, MainCanvas.FontHeight + 8, 99, MainCanvas.FontHeight + 27);
     // The path field is one text line tall at y FontHeight + 37, inset 6 pixels on both sides.
     MainCanvas.backBuffer.fillRect (6, MainCanvas.FontHeight + 37, w - 12, MainCanvas.FontHeight);
     // These are the right and bottom edges of the path field, in colors[2]. The top and left
     // edges come later in colors[4], the same arrangement drawBox uses when sunken is true.
     MainCanvas.backBuffer.drawLine (w - 5, MainCanvas.FontHeight + 36,
                              w - 5, MainCanvas.FontHeight*2 + 37);
     MainCanvas.backBuffer.drawLine (w - 5,
                              MainCanvas.FontHeight*2 + 38,
                              4,
                              MainCanvas.FontHeight*2 + 38);
     // These are the right and bottom edges of the list area, 5 and 7 pixels inside the window's
     // right and bottom edges.
     MainCanvas.backBuffer.drawLine (w - 5, MainCanvas.FontHeight*2 + 44, w - 5, h - 7);
     MainCanvas.backBuffer.drawLine (w - 5, h - 7, 5, h - 7);
     // colors[0] is the background of both the path field and the list.
     MainCanvas.backBuffer.setColor (AppState.colors[0][0],
                              AppState.colors[0][1],
                              AppState.colors[0][2]);
     // This fill covers the same rectangle as the path-field fill above, now in colors[0], so the
     // field's interior is colors[0].
     MainCanvas.backBuffer.fillRect (6, MainCanvas.FontHeight + 37, w - 12, MainCanvas.FontHeight);
     // The list area starts at 2·FontHeight + 44 and stops 8 pixels above h. Example: FontHeight
     // 12 and h 191 give a top of 68 and a height of 191 - 8 - 68 = 115. drawRowHighlight places
     // row 0 one pixel below this top.
     MainCanvas.backBuffer.fillRect (6,
                              MainCanvas.FontHeight*2 + 44,
                              w - 12,
                              h - 8 - (MainCanvas.FontHeight*2 + 44));
     // The colors[4] strokes form the outer right and bottom edges, the upper halves of the
     // separators, and the top and left edges of both inset boxes.
     MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                              AppState.colors[4][1],
                              AppState.colors[4][2]);
     // The right edge is stroked at w - 1, which replaces the colors[3] fill in that column.
     MainCanvas.backBuffer.drawLine (w - 1, 0, w - 1, h - 1);
     // This is the colors[4] half of the separator under the title bar; with the colors[2] line
     // one pixel lower it forms the etched rule.
     MainCanvas.backBuffer.drawLine (1 ,
                              MainCanvas.FontHeight + 5,
                              w - 2,
                              MainCanvas.FontHeight + 5);
     MainCanvas.backBuffer.drawLine (1,
                              MainCanvas.FontHeight + 30,
                              w - 2,
                              MainCanvas.FontHeight + 30);
     // These are the left halves of the two vertical toolbar separators, one pixel left of their
     // colors[2] partners.
     MainCanvas.backBuffer.drawLine (5, MainCanvas.FontHeight + 8, 5, MainCanvas.FontHeight + 27);
     MainCanvas.backBuffer.drawLine (98, MainCanvas.FontHeight + 8, 98, MainCanvas.FontHeight + 27);
     // These are the top and left edges of the path field, one pixel outside its colors[0] fill.
     MainCanvas.backBuffer.drawLine (5, MainCanvas.FontHeight + 36, w - 6, MainCanvas.FontHeight + 36);
     MainCanvas.backBuffer.drawLine (5, MainCanvas.FontHeight + 36, 5, MainCanvas.FontHeight*2 + 36);
     // The bottom edge is stroked at h - 1 and reaches column w, one past the last visible column.
     MainCanvas.backBuffer.drawLine (1, h - 1, w, h - 1);
     // These are the top and left edges of the list area, at 2·FontHeight + 43 and x 5.
     MainCanvas.backBuffer.drawLine (5,
                              MainCanvas.FontHeight*2 + 43,
                              w - 6,
                              MainCanvas.FontHeight*2 + 43);
     MainCanvas.backBuffer.drawLine (5,
                              MainCanvas.FontHeight*2 + 43,
                              5,
                              h - 8);
     // The icons are drawn after the band lines and fills, so those lines cannot paint over them.
     drawIconRow();
     // The path text is drawn last so that the colors[0] fills above cannot cover it. It starts 3
     // pixels inside the field and its limit is ScreenWidth - 12.
     FontRenderer.drawText (MainCanvas.backBuffer,
                MainCanvas.TextFont,
                AppState.currentPath,
                9,
                MainCanvas.FontHeight + 37,
                0,
                MainCanvas.ScreenWidth - 12);

  }
  /**
   * Draws the four toolbar icons images[1] to images[4] at x 13, 35, 56 and 77, all at y
   * FontHeight + 11, inside the band that drawMainWindow draws.
   */
  private final static void drawIconRow(){
     MainCanvas.backBuffer.drawImage (AppState.images[1], 13, MainCanvas.FontHeight + 11, Graphics.TOP | Graphics.LEFT);
     MainCanvas.backBuffer.drawImage (AppState.images[2], 35, MainCanvas.FontHeight + 11, Graphics.TOP | Graphics.LEFT);
     MainCanvas.backBuffer.drawImage (AppState.images[3], 56, MainCanvas.FontHeight + 11, Graphics.TOP | Graphics.LEFT);
     MainCanvas.backBuffer.drawImage (AppState.images[4], 77, MainCanvas.FontHeight + 11, Graphics.TOP | Graphics.LEFT);
  }
  /**
   * Repaints the toolbar strip. When action is set, it also frames the icon at position selection
   * (1 to 4), either as a focus frame or, with selectfire, as a pressed frame with the images[5]
   * marker. It always ends with refreshScreen.
   */
  public final static void drawToolbarSelection (boolean action,
                                          int selection,
                                          boolean selectfire){
     // i is the frame's left x. The value 11 covers selection 1 and any other value up to 4 that
     // the tests below do not match. Each start is two pixels left of the matching icon in
     // drawIconRow (13, 35, 56, 77).
     int i = 11;
     // Any selection above 4 clears both action and selectfire, so the call only wipes the strip
     // and redraws the plain icons; no frame is drawn.
     if (selection > 4) action = false;
     if (selection > 4) selectfire = false;

     // The clearing rectangle covers x 8 to 97 and y FontHeight + 7 to FontHeight + 29. That lies
     // between the separators drawMainWindow drew at x 6/99 and y FontHeight + 6/30, so an old
     // frame is erased and the band edges stay intact.
     MainCanvas.backBuffer.setColor (AppState.colors[3][0],
                              AppState.colors[3][1],
                              AppState.colors[3][2]);
     MainCanvas.backBuffer.fillRect (8, MainCanvas.FontHeight + 7, 90, 23);
     // The icons are redrawn straight after the clear because the fill erased them.
     drawIconRow();

     // i changes only for selections 2 to 4; selection 1 keeps 11.
     if (action){
         if (selection == 2)
            i = 33;
         else
         if (selection == 3)
            i = 54;
         else
         if (selection == 4)
            i = 75;

         // Without selectfire the frame is drawn sunken. Its size is one icon plus 2 in each
         // direction, and drawBox strokes one pixel outside that. Example: a 16-pixel icon at
         // selection 2 gives lines from x 32 to 52.
         if (!selectfire){
            drawIconRow();
            drawBox (i,
                     MainCanvas.FontHeight + 9,
                     AppState.images[1].getWidth() + 2,
                     AppState.images[1].getHeight() + 2,
                     true);
         } else {
            // The pressed state calls drawBox with sunken set to false, which swaps its two edge
            // colors. The images[5] marker is drawn starting at the icon's horizontal midpoint.
            drawBox (i,
                     MainCanvas.FontHeight + 9,
                     AppState.images[1].getWidth() + 2,
                     AppState.images[1].getHeight() + 2,
                     false);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                      i + AppState.images[1].getWidth()/2,
                      MainCanvas.FontHeight + 11,
                      Graphics.TOP | Graphics.LEFT);
         }
     }
     refreshScreen();
  }
  /**
   * Paints a title bar FontHeight tall from column x to column right inclusive, one vertical line
   * per column following a color ramp, then draws the optional icon and the title in DigitFont.
   * maxX is passed to FontRenderer as the title's limit.
   */
  public final static void drawHeader(boolean active, int x,
                          int y, int right, Image icon, String title, int maxX)
    {

        // An active bar ramps from colors[10] toward colors[14]; an inactive one uses a fixed gray
        // ramp.
        if(active)
        {
            int k1 = AppState.colors[10][0];
            int l1 = AppState.colors[10][1];
            int i2 = AppState.colors[10][2];
            // Each channel rises by one per column until it equals the colors[14] value, then
            // stays there; a channel that starts above its target never changes. Example: red 40
            // toward 100 across 80 columns reaches 100 at the sixtieth column and stays at 100 for
            // the last 20.
            for(int j = x; j <= right; j++)
            {
                // The color is set again on every column because the three channels advance
                // independently.
                MainCanvas.backBuffer.setColor(k1, l1, i2);
                MainCanvas.backBuffer.drawLine(j, y, j, (y + MainCanvas.FontHeight) - 1);
                if(k1 < AppState.colors[14][0])
                    k1++;
                if(l1 < AppState.colors[14][1])
                    l1++;
                if(i2 < AppState.colors[14][2])
                    i2++;
            }

        } else
        {
            // For an inactive bar all three channels start at 100 and stop at 160, so a bar wider
            // than 60 columns ends in a flat 160 gray.
            int l2 = 100;
            int j2 = 100;
            int k2 = 100;
            for(int k = x; k <= right; k++)
            {
                MainCanvas.backBuffer.setColor(l2, j2, k2);
                MainCanvas.backBuffer.drawLine(k, y, k, (y + MainCanvas.FontHeight) - 1);
                if(l2 < 160)
                    l2++;
                if(j2 < 160)
                    j2++;
                if(k2 < 160)
                    k2++;
            }

        }
        // With an icon, the title starts two pixels after the icon's width; without one, it starts
        // two pixels in from x. The icon's top-left corner is at (x, y).
        if(icon != null)
        {
            MainCanvas.backBuffer.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.DigitFont, title, x + icon.getWidth() + 2, y, 
                    0, 
                    maxX);
        } else
        {
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.DigitFont, 
                    title, x + 2, y, 
                    0, 
                    maxX);
        }
    }
  /**
   * Raised dialog with a framed group of three radio rows and a button pair. The rows are labelled
   * strings[17], FileHelper.getJsrVersion() and FileUtil.getApiName(); the buttons are strings[6]
   * on the left and strings[46] on the right. checked picks the filled radio (0 to 2). focus steps
   * through radios 0 to 2, then the left button at 3 and the right button above 3, and pressed
   * applies only to the focused button.
   */
  public final static void drawFileApiDialog (int x,
                                     int y,
                                     int width,
                                     int height,
                                     int checked,
                                     int focus,
                                     boolean pressed)
    {
        // drawRaisedPanel leaves colors[8] as the current color, but every later step here sets
        // its own color.
        drawRaisedPanel (x, y, width, height);
        // The title bar starts 2 pixels in and ends one column short of the panel's right edge;
        // its text limit is one line height in from that edge.
        drawHeader (true, x + 2, y, width + x - 1, null, AppState.mainTitle, (x + width) - MainCanvas.FontHeight);
        // The group frame starts two line heights below the top and is five lines tall, so the
        // three rows at three, four and five line heights fit inside it. Each row has 2 extra
        // pixels of spacing.
        drawTitledBox (x + 5, y + MainCanvas.FontHeight * 2, width - 11, MainCanvas.FontHeight * 5, AppState.strings[16], true);
        // The labels start one and a half lines to the right of the radio column at x + 12,
        // because a radio is FontHeight - 1 wide. Example: FontHeight 12 puts the labels at x +
        // 30.
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[17], (x + 12) + MainCanvas.FontHeight + MainCanvas.FontHeight / 2, y + MainCanvas.FontHeight * 3, 
                0, 
                (x + width) - 12);
        // The second row is 2 pixels lower than a plain line step and the third row 4 pixels
        // lower; the radio and focus positions below use the same offsets.
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, FileHelper.getJsrVersion(), (x + 12) + MainCanvas.FontHeight + MainCanvas.FontHeight / 2, (y + MainCanvas.FontHeight * 4) + 2, 
                0, 
                (x + width) - 12);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, FileUtil.getApiName(),
                (x + 12) + MainCanvas.FontHeight + MainCanvas.FontHeight / 2,
                (y + MainCanvas.FontHeight * 5) + 4,
                0,
                (x + width) - 12);
        // Radio icons are drawn only inside these three branches, so a checked value outside 0 to
        // 2 leaves the group with no radio icons at all.
        if(checked == 0)
        {
            drawRadioIcon (1, x + 12, y + MainCanvas.FontHeight * 3, true);
            drawRadioIcon (1, x + 12, (y + MainCanvas.FontHeight * 4) + 2, false);
            drawRadioIcon (1, x + 12, (y + MainCanvas.FontHeight * 5) + 4, false);
        }
        if(checked == 1)
        {
            drawRadioIcon (1, x + 12, y + MainCanvas.FontHeight * 3, false);
            drawRadioIcon (1, x + 12, (y + MainCanvas.FontHeight * 4) + 2, true);
            drawRadioIcon (1, x + 12, (y + MainCanvas.FontHeight * 5) + 4, false);
        }
        if(checked == 2)
        {
            drawRadioIcon (1, x + 12, y + MainCanvas.FontHeight * 3, false);
            drawRadioIcon (1, x + 12, (y + MainCanvas.FontHeight * 4) + 2, false);
            drawRadioIcon (1, x + 12, (y + MainCanvas.FontHeight * 5) + 4, true);
        }
        // Focus on a radio is shown by drawCorner over the radio's top and left edges plus
        // images[5] three pixels in. The corner's y offsets of +1, +3 and +5 are each row's own
        // offset plus one pixel.
        if(focus < 3)
        {
            if(focus == 0)
            {
                drawCorner ((x + 12) + 1, y + MainCanvas.FontHeight * 3 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
                MainCanvas.backBuffer.drawImage (AppState.images[5], (x + 15) + 1, (y + MainCanvas.FontHeight * 3) + 2, Graphics.TOP | Graphics.LEFT);
            }
            if(focus == 1)
            {
                drawCorner ((x + 12) + 1, y + MainCanvas.FontHeight * 4 + 3, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
                MainCanvas.backBuffer.drawImage (AppState.images[5], (x + 15) + 1, (y + MainCanvas.FontHeight * 4) + 4, Graphics.TOP | Graphics.LEFT);
            }
            if(focus == 2)
            {
                drawCorner ((x + 12) + 1, y + MainCanvas.FontHeight * 5 + 5, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
                MainCanvas.backBuffer.drawImage (AppState.images[5], (x + 15) + 1, (y + MainCanvas.FontHeight * 5) + 6, Graphics.TOP | Graphics.LEFT);
            }
        }
        // focus values 0 to 2 reach the final else, which leaves both buttons unfocused. 3 focuses
        // the left button and any larger value the right button.
        if(focus >= 3)
            if(focus == 3)
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, pressed, true);
                drawRightButton (AppState.strings[46], x, y, width, height, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
                drawRightButton (AppState.strings[46], x, y, width, height, pressed, true);
            }
        else
        {
            drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
            drawRightButton (AppState.strings[46], x, y, width, height, false, false);
        }
        refreshScreen();
    }
  /**
   * Flat two-choice dialog: the question sits under the title, strings[1] labels the left button
   * and strings[0] the right. no picks the focused button (true means right), and pressed sinks
   * only that button. The buttons use the same geometry as drawLeftButton and drawRightButton, but
   * are drawn inline here.
   */
  public final static void drawConfirmDialog (int x,
                                    int y,
                                    int width,
                                    int height,
                                    String title,
                                    String question,
                                    boolean no,
                                    boolean pressed)
    {
        // drawPanel gives the flat border; it leaves the current color at colors[2].
        drawPanel (x, y, width, height);
        drawHeader (true, x + 2, y, width + x - 1, null, title, (x + width) - 6);
        // The question starts a third of a line below the top of the body, under the title bar.
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   question,
                   x + 4,
                   y + MainCanvas.FontHeight + MainCanvas.FontHeight / 3,
                   0, 
                   (x + width) - 6);
        // The left label sits 9 pixels in from x and is limited to just past the left button's
        // right edge, at x + width/3 + 2.
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   AppState.strings[1],
                   x + 9,
                   (y + height) - (MainCanvas.FontHeight + 4),
                   0, 
                   x + width / 3 + 2);
        // The right label starts 4 pixels inside the right button, which begins at (x + width) -
        // width/3. Example: x 10 and width 180 put the button at 130 and the label at 134.
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   AppState.strings[0],
                   x + width + 4 - width / 3,
                   (y + height) - (MainCanvas.FontHeight + 4),
                   0, 
                   (x + width) - 6 + 2);
        // The left button's top and left edges are colors[2] normally and colors[4] when this
        // button is focused and pressed, so pressing inverts its bevel.
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        if(!no && pressed)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                         AppState.colors[4][1],
                         AppState.colors[4][2]);
        // The left button's box runs from x + 7 to x + width/3 + 1, and from FontHeight + 4 above
        // the dialog's bottom to 4 above it.
        MainCanvas.backBuffer.drawLine (x + 7,
                     (y + height) - (MainCanvas.FontHeight + 4),
                     x + width / 3 + 1,
                     (y + height) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawLine (x + 7, (y + height) - (MainCanvas.FontHeight + 4), x + 7, (y + height) - 4);
        // The right button's top and left edges get the same swap, keyed on no && pressed.
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        if(no && pressed)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                         AppState.colors[4][1],
                         AppState.colors[4][2]);
        // The right button's box runs from (x + width) - width/3 to (x + width) - 6 and uses the
        // same vertical band as the left button.
        MainCanvas.backBuffer.drawLine ((x + width) - 6,
                     (y + height) - (MainCanvas.FontHeight + 4),
                     (x + width) - width / 3,
                     (y + height) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawLine ((x + width) - width / 3,
                     (y + height) - (MainCanvas.FontHeight + 4),
                     (x + width) - width / 3,
                     (y + height) - 4);
        // The bottom and right edges of the left button always take the opposite color from its
        // top and left edges, which completes the bevel.
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        if(!no && pressed)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                         AppState.colors[2][1],
                         AppState.colors[2][2]);
        // These are the left button's bottom edge and its right edge at x + width/3 + 1.
        MainCanvas.backBuffer.drawLine (x + 7, (y + height) - 4, x + width / 3, (y + height) - 4);
        MainCanvas.backBuffer.drawLine (x + width / 3 + 1, (y + height) - 4, x + width / 3 + 1, (y + height) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        // These are the right button's right and bottom edges, again the opposite of its top and
        // left edges.
        if(no && pressed)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                         AppState.colors[2][1],
                         AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine ((x + width) - 6,
                     (y + height) - (MainCanvas.FontHeight + 4),
                     (x + width) - 6,
                     (y + height) - 4);
        MainCanvas.backBuffer.drawLine ((x + width) - 6, (y + height) - 4, (x + width) - width / 3, (y + height) - 4);
        // colors[1] outlines the focused button one pixel outside its top-left corner. The
        // images[5] marker sits width/8 in from the right edge for the right button, or width/4
        // from x for the left. Example: x 10 and width 180 give markers at 168 and 55.
        MainCanvas.backBuffer.setColor (AppState.colors[1][0],
                     AppState.colors[1][1],
                     AppState.colors[1][2]);
        if(no)
        {
            MainCanvas.backBuffer.drawRect ((x + width - 1) - width / 3,
                        (y + height) - (MainCanvas.FontHeight + 5),
                        width / 3 - 4,
                        MainCanvas.FontHeight + 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (x + width) - width / 8, (y + height) - (MainCanvas.FontHeight + 4), Graphics.TOP | Graphics.LEFT);
        } else
        {
            MainCanvas.backBuffer.drawRect (x + 6, (y + height) - (MainCanvas.FontHeight + 5), width / 3 - 4, MainCanvas.FontHeight + 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + width / 4, (y + height) - (MainCanvas.FontHeight + 4), Graphics.TOP | Graphics.LEFT);
        }
        refreshScreen();
    }
  /**
   * Flat dialog with a title bar, body text and a single strings[6] button on the right; the
   * button is always focused and pressed sinks it.
   */
  public final static void drawMessageDialog (int x,
                                    int y,
                                    int width,
                                    int height,
                                    String title,
                                    String text,
                                    boolean alert,
                                    boolean pressed)
    {
        drawPanel (x, y, width, height);
        drawHeader (true, x + 2, y, width + x - 1, null, title, (x + width) - 6);
        // alert draws the body with MainCanvas.ImageSet in place of TextFont, at the same position
        // and limit.
        if(alert)
            FontRenderer.drawText (MainCanvas.backBuffer,
                       MainCanvas.ImageSet,
                       text,
                       x + 4,
                       y + MainCanvas.FontHeight + MainCanvas.FontHeight / 3,
                       0, 
                       (x + width) - 6);
        else
            FontRenderer.drawText (MainCanvas.backBuffer,
                       MainCanvas.TextFont,
                       text,
                       x + 4,
                       y + MainCanvas.FontHeight + MainCanvas.FontHeight / 3,
                       0, 
                       (x + width) - 6);
        // The button's focus is fixed to true because it is the only control in this dialog.
        drawRightButton (AppState.strings[6], x, y, width, height, pressed, true);
        refreshScreen();
    }
  /**
   * Flat panel: fills colors[3] and draws a border in which only the right and bottom edges are
   * colors[4]. Unlike drawRaisedPanel, it ends with colors[2] current, not colors[8].
   */
  public final static void drawPanel (int x, int y, int width, int height)
    {
        MainCanvas.backBuffer.setColor (AppState.colors[3][0],
                     AppState.colors[3][1],
                     AppState.colors[3][2]);
        // fillRect covers x to x + width - 1 and y to y + height - 1.
        MainCanvas.backBuffer.fillRect (x, y, width, height);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        // The bottom and right edges lie at y + height and x + width, one pixel outside the filled
        // area.
        MainCanvas.backBuffer.drawLine (x, y + height, x + width, y + height);
        MainCanvas.backBuffer.drawLine (x + width, y + height, x + width, y);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        // The left edge is drawn one pixel inside, at x + 1, and the top edge one pixel above, at
        // y - 1. A title bar drawn at y therefore sits directly under the top edge.
        MainCanvas.backBuffer.drawLine (x + 1, y, x + 1, (y + height) - 1);
        MainCanvas.backBuffer.drawLine (x, y - 1, x + width, y - 1);
    }
  /**
   * Draws a button in the right third of a dialog's bottom strip: the label, four bevel lines
   * whose colors swap when pressed, and, when focused, a colors[1] rectangle plus images[5].
   * Example: x 10, width 180, y + height 200 and FontHeight 12 give a box from x 130 to 184 and y
   * 184 to 196.
   */
  public final static void drawRightButton (String label,
                                     int x,
                                     int y,
                                     int width,
                                     int height,
                                     boolean pressed,
                                     boolean focused)
    {
        // The label goes down before the bevel lines, so the lines end up on top wherever the two
        // overlap.
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   label,
                   x + width + 4 - width / 3,
                   (y + height) - (MainCanvas.FontHeight + 4),
                   0, 
                   (x + width) - 6 + 2);
        // When not pressed, the top and left edges are colors[2] and the bottom and right edges
        // colors[4]; pressed reverses both pairs.
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        if(!pressed)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                         AppState.colors[2][1],
                         AppState.colors[2][2]);
        // This is the top edge, from the right inset of 6 pixels back to the button's left side at
        // (x + width) - width/3.
        MainCanvas.backBuffer.drawLine ((x + width) - 6,
                     (y + height) - (MainCanvas.FontHeight + 4),
                     (x + width) - width / 3,
                     (y + height) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawLine ((x + width) - width / 3,
                     (y + height) - (MainCanvas.FontHeight + 4),
                     (x + width) - width / 3,
                     (y + height) - 4);
        // The second color is always the opposite of the first, so the two halves of the bevel
        // never match.
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        if(!pressed)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                         AppState.colors[4][1],
                         AppState.colors[4][2]);
        // These are the right edge at (x + width) - 6 and the bottom edge at 4 pixels above the
        // dialog's bottom.
        MainCanvas.backBuffer.drawLine ((x + width) - 6,
                     (y + height) - (MainCanvas.FontHeight + 4),
                     (x + width) - 6,
                     (y + height) - 4);
        MainCanvas.backBuffer.drawLine ((x + width) - 6, (y + height) - 4, (x + width) - width / 3, (y + height) - 4);
        // The focus rectangle is width/3 - 4 wide and FontHeight + 2 tall, starting one pixel left
        // of and above the bevel's top-left corner, so it surrounds the label.
        if(focused)
        {
            MainCanvas.backBuffer.setColor (AppState.colors[1][0],
                         AppState.colors[1][1],
                         AppState.colors[1][2]);
            MainCanvas.backBuffer.drawRect ((x + width - 1) - width / 3,
                        (y + height) - (MainCanvas.FontHeight + 5),
                        width / 3 - 4,
                        MainCanvas.FontHeight + 2);
            // The marker's x is width/8 in from the right edge. drawConfirmDialog uses the same
            // position for its right button.
            MainCanvas.backBuffer.drawImage (AppState.images[5], (x + width) - width / 8, (y + height) - (MainCanvas.FontHeight + 4), Graphics.TOP | Graphics.LEFT);
        }
    }
  /**
   * Left-side counterpart of drawRightButton. The box runs from x + 7 to x + width/3 + 1 in the
   * same vertical band, the label starts at x + 9 and the focus marker sits at x + width/4.
   */
  public final static void drawLeftButton (String label, int x, int y, int width, int height, boolean pressed, boolean focused)
    {
        // The label's limit is x + width/3 + 2, one pixel past the box's right edge.
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   label,
                   x + 9,
                   (y + height) - (MainCanvas.FontHeight + 4),
                   0, 
                   x + width / 3 + 2);
        // Same color swap as drawRightButton: pressed makes the top and left edges colors[4] and
        // the bottom and right edges colors[2].
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        if(!pressed)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                         AppState.colors[2][1],
                         AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (x + 7,
                     (y + height) - (MainCanvas.FontHeight + 4),
                     x + width / 3 + 1,
                     (y + height) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawLine (x + 7, (y + height) - (MainCanvas.FontHeight + 4), x + 7, (y + height) - 4);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        if(!pressed)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                         AppState.colors[4][1],
                         AppState.colors[4][2]);
        // These are the bottom edge and the right edge at x + width/3 + 1.
        MainCanvas.backBuffer.drawLine (x + 7, (y + height) - 4, x + width / 3, (y + height) - 4);
        MainCanvas.backBuffer.drawLine (x + width / 3 + 1, (y + height) - 4, x + width / 3 + 1, (y + height) - (MainCanvas.FontHeight + 4));
        if(focused)
        {
            MainCanvas.backBuffer.setColor (AppState.colors[1][0],
                         AppState.colors[1][1],
                         AppState.colors[1][2]);
            // The focus rectangle starts at x + 6, one pixel outside the bevel, and has the same
            // size as the right button's.
            MainCanvas.backBuffer.drawRect (x + 6, (y + height) - (MainCanvas.FontHeight + 5), width / 3 - 4, MainCanvas.FontHeight + 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + width / 4, (y + height) - (MainCanvas.FontHeight + 4), Graphics.TOP | Graphics.LEFT);
        }
    }
  /**
   * Properties dialog: a header with strings[31] and name, then four rows (location, size, total
   * and free), and a focused strings[6] button. size, total and free are int byte counts. Each
   * count is shown in bytes, KB or MB with one decimal digit, and the exact byte count follows in
   * parentheses.
   */
  public final static void drawFileDetails (int x,
                                     int y,
                                     int width,
                                     int height,
                                     boolean pressed,
                                     String path,
                                     String name,
                                     int size,
                                     int total,
                                     int free){
     // k3 is the y of the next row. It starts a quarter line below the title bar and advances by
     // j2 after each row.
     int k3 = y + MainCanvas.FontHeight + MainCanvas.FontHeight / 4;
     int j2;
     // Only a height of exactly 6 × 1.5 lines selects 1.5-line row spacing; any other height gives
     // single spacing. Example: with FontHeight 12, height 108 gives a step of 18, while 107 or
     // 110 gives 12.
     if(height == (MainCanvas.FontHeight + MainCanvas.FontHeight / 2) * 6)
        j2 = MainCanvas.FontHeight + MainCanvas.FontHeight / 2;
     else
        j2 = MainCanvas.FontHeight;
     // The header's title joins strings[31], ": " and the name.
     drawPanel (x, y, width, height);
     drawHeader (true,
               x + 2,
               y,
               width + x - 1,
               null,
               AppState.strings[31] + ": " + name,
               (x + width) - 6);
     // path.length() - name.length() removes as many trailing characters as name has, so path is
     // expected to end with name. A name longer than path makes substring throw
     // StringIndexOutOfBoundsException.
     FontRenderer.drawText (MainCanvas.backBuffer,
               MainCanvas.TextFont,
               AppState.strings[39] + " " + path.substring(0, path.length() - name.length()),
               x + 4,
               k3,
               0, 
               (x + width) - 6);
     k3 += j2;

     // Sizes below 1024 print as plain bytes followed by strings[41]; negative sizes also take
     // this branch.
     if(size < 1024)
        FontRenderer.drawText (MainCanvas.backBuffer,
                  MainCanvas.TextFont,
                  AppState.strings[40] + " " + size + " " + AppState.strings[41],
                  x + 4,
                  k3,
                  0, 
                  (x + width) - 6);
     else
        if(size >= 1024 & size <= 1022976){
           // The KB range runs from 1024 to 1022976 (999 × 1024) bytes. The decimal is the single
           // tenth digit from scaledRemainder, written after a comma. Example: 1536 bytes gives
           // "1,5" plus strings[42] and "(1536 …)"; 2048 gives "2" with no decimal.
           int j3;
           if((j3 = scaledRemainder (size, 1024, 100)) > 0)
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[40] + " " + (size / 1024) + "," + j3 + " " + AppState.strings[42] + " (" + size + " " + AppState.strings[41] + ")",
                     x + 4,
                     k3,
                     0, 
                     (x + width) - 6);
           else
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[40] + " " + (size / 1024) + " " + AppState.strings[42] + " (" + size + " " + AppState.strings[41] + ")",
                     x + 4,
                     k3,
                     0, 
                     (x + width) - 6);
        } else {
           // Anything above 1022976 is shown in MB, divided by 0x100000 (1048576). Example:
           // 1572864 leaves 524288, so the digit is 5 and the value "1,5". A size just past the KB
           // range, such as 1022977, prints "0,9".
           int j4;
           if((j4 = scaledRemainder (size, 0x100000, 100000)) > 0)
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[40] + " " + (size / 0x100000) + "," + j4 + " " + AppState.strings[43] + " (" + size + " " + AppState.strings[41] + ")",
                     x + 4,
                     k3,
                     0, 
                     (x + width) - 6);
           else
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[40] + " " + (size / 0x100000) + " " + AppState.strings[43] + " (" + size + " " + AppState.strings[41] + ")",
                     x + 4,
                     k3,
                     0, 
                     (x + width) - 6);
        }
     // Each row advances by the same j2 step, so the four rows stay evenly spaced in both layouts.
     k3 += j2;
     int k4;
     // Total space is always shown in MB, even when small. Example: a total of 500000 gives "0,4"
     // plus strings[43].
     if((k4 = scaledRemainder (total, 0x100000, 100000)) > 0)
        FontRenderer.drawText (MainCanvas.backBuffer,
                  MainCanvas.TextFont,
                  AppState.strings[44] + " " + (total / 0x100000) + "," + k4 + " " + AppState.strings[43] + " (" + total + " " + AppState.strings[41] + ")",
                  x + 4,
                  k3,
                  0, 
                  (x + width) - 6);
     else
        FontRenderer.drawText (MainCanvas.backBuffer,
                  MainCanvas.TextFont,
                  AppState.strings[44] + " " + (total / 0x100000) + " " + AppState.strings[43] + " (" + total + " " + AppState.strings[41] + ")",
                  x + 4,
                  k3,
                  0, 
                  (x + width) - 6);
     k3 += j2;

     // Free space below 1024 bytes prints only the label and the byte count in parentheses, with
     // no KB or MB figure before it.
     if(free < 1024)
        FontRenderer.drawText (MainCanvas.backBuffer,
                  MainCanvas.TextFont,
                  AppState.strings[45] + " (" + free + " " + AppState.strings[41] + ")",
                  x + 4,
                  k3,
                  0, 
                  (x + width) - 6);
     else
        if(free >= 1024 & free <= 1022976){
           // Free space of 1024 bytes or more follows the same KB and MB rules and the same
           // 1022976 boundary as the size row.
           int l3;
           if((l3 = scaledRemainder (free, 1024, 100)) > 0)
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[45] + " " + (free / 1024) + "," + l3 + " " + AppState.strings[42] + " (" + free + " " + AppState.strings[41] + ")",
                     x + 4,
                     k3,
                     0, 
                     (x + width) - 6);
           else
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[45] + " " + (free / 1024) + " " + AppState.strings[42] + " (" + free + " " + AppState.strings[41] + ")",
                     x + 4,
                     k3,
                     0, 
                     (x + width) - 6);
        } else {
           int i4;
           if((i4 = scaledRemainder (free, 0x100000, 100000)) > 0)
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[45] + " " + (free / 0x100000) + "," + i4 + " " + AppState.strings[43] + " (" + free + " " + AppState.strings[41] + ")",
                     x + 4,
                     k3,
                     0, 
                     (x + width) - 6);
           else
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[45] + " " + (free / 0x100000) + " " + AppState.strings[43] + " (" + free + " " + AppState.strings[41] + ")",
                     x + 4,
                     k3,
                     0, 
                     (x + width) - 6);
        }

     // The only button is always drawn focused; pressed decides whether it is shown sunk.
     drawRightButton (AppState.strings[6], x, y, width, height, pressed, true);
     refreshScreen();
  }
  /**
   * Returns the first decimal digit of i / j. Repeated subtraction reduces i to i mod j, then
   * i*10/j gives 0 to 9. Example: i 1536 and j 1024 leave 512, and 5120/1024 = 5. j must be
   * positive: with j ≤ 0 and i ≥ j the loop never ends. A negative i skips the loop and yields
   * zero or a negative value, which the callers' "> 0" test treats as no decimal.
   */
  public final static int scaledRemainder (int i, int j, int k)
    {
        // The loop runs i / j times; a value near 2^31 with j 0x100000 takes about 2047 passes.
        while(i >= j) 
            i -= j;
        // i is now below j, so i*10 stays within int range for any j up to about 214 million.
        return i * 10 / j;
    }
  /**
   * Returns i mod j by repeated subtraction for non-negative i and positive j. A negative i is
   * returned unchanged, and j ≤ 0 with i ≥ j loops forever.
   */
  public final static int remainder (int i, int j)
    {
        while(i >= j) 
            i -= j;
        return i;
    }
  /**
   * Outlines row i of the main window's list in colors[7]. The width simplifies to j - 6, and
   * drawRect covers x to x + width, so the outline runs from x 7 to j + 1. Rows start at
   * 2·FontHeight + 45 and are FontHeight + 2 apart. Example: FontHeight 12 puts row 0 at y 69 and
   * row 3 at 111. Nothing is flushed here.
   */
  public final static void drawRowHighlight (int i, int j)
    {
        MainCanvas.backBuffer.setColor (AppState.colors[7][0],
                     AppState.colors[7][1],
                     AppState.colors[7][2]);
        MainCanvas.backBuffer.drawRect (7,
                     MainCanvas.FontHeight * 2 + 45 + (MainCanvas.FontHeight + 2) * i,
                     (MainCanvas.ScreenWidth - 6) - (MainCanvas.ScreenWidth - j),
                     MainCanvas.FontHeight);
    }
  /**
   * Popup menu whose labels come from strings[23] onward. It shows rows items starting at index
   * first and highlights the 1-based position row among them. Each item's font and arrow reflect
   * whether it is available for the entry under the cursor and for the AppState selection values.
   * showPointer adds images[5] on the highlighted row.
   */
  public final static void drawFileMenu (int x,
                                  int y,
                                  int width,
                                  int height,
                                  int rows,
                                  int row,
                                  int first,
                                  boolean showPointer)
    {
        // The highlight bar sets no color of its own: drawRaisedPanel ends by setting colors[8],
        // so the bar uses that color. Drawing anything between these two calls would change the
        // bar's color.
        drawRaisedPanel (x, y, width, height);
        // The bar's top is half a line plus (row - 1) × (FontHeight + 2) below y; its width runs
        // from x + 2 to the panel's right edge.
        MainCanvas.backBuffer.fillRect (x + 2,
                     y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * (row - 1),
                     width - 2,
                     MainCanvas.FontHeight);
        // l1 is the y of the item being drawn. It starts half a line down and advances by
        // FontHeight + 2 per item, the same pitch as the highlight bar.
        int l1 = y + MainCanvas.FontHeight / 2;
        // Item i2 is highlighted when first + row == i2 + 1; example: first 3 and row 2 highlight
        // item 4. On the highlighted row the fonts swap: available items use DigitFont there and
        // TextFont elsewhere, and unavailable items the reverse. Each branch below therefore picks
        // a font from both the highlight test and the availability test.
        for(int i2 = first; i2 <= (rows + first) - 1; i2++)
        {
            // Item 0 is unavailable when the entry under the cursor, fileList[top + cursor], ends
            // with "[..]". Items 0, 2, 6, 7 and 8 all read that entry, so it must exist whenever
            // any of them is on screen.
            if(i2 == 0)
                if(first + row == 1)
                {
                    if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]"))
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]"))
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
            else
            if(i2 == 1)
            {
                // drawUnderline draws an etched separator directly below item 1's row.
                drawUnderline (x, l1, width);
                // Items 1 and 9 are always available and show images[7] in the right-hand column,
                // replaced by images[8] on the highlighted row.
                if(first + row == 2)
                {
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                    MainCanvas.backBuffer.drawImage (AppState.images[8], x + (width - MainCanvas.FontHeight), l1, Graphics.TOP | Graphics.LEFT);
                } else
                {
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                    MainCanvas.backBuffer.drawImage (AppState.images[7], x + (width - MainCanvas.FontHeight), l1, Graphics.TOP | Graphics.LEFT);
                }
            } else
            if(i2 == 2)
            {
                // Item 2 is available only when all of these hold: the entry does not end with
                // "[..]", lastSelected is below listingIndex - 1, and both hasPrevious() and
                // hasNext() are false. The non-short-circuit & calls both methods every time.
                if(first + row == 3)
                {
                    if(!AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]"))
                        if(AppState.lastSelected >= AppState.listingIndex - 1)
                            FontRenderer.drawText (MainCanvas.backBuffer,
                                       MainCanvas.TextFont,
                                       AppState.strings[23 + i2],
                                       x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                       0, 
                                       (x + width) - (MainCanvas.FontHeight + 4));
                        else
                        if(!AppState.hasPrevious() & !AppState.hasNext())
                            FontRenderer.drawText (MainCanvas.backBuffer,
                                       MainCanvas.DigitFont,
                                       AppState.strings[23 + i2],
                                       x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                       0, 
                                       (x + width) - (MainCanvas.FontHeight + 4));
                        else
                            FontRenderer.drawText (MainCanvas.backBuffer,
                                       MainCanvas.TextFont,
                                       AppState.strings[23 + i2],
                                       x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                       0, 
                                       (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(!AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]"))
                    if(AppState.lastSelected >= AppState.listingIndex - 1)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                    if(!AppState.hasPrevious() & !AppState.hasNext())
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 3)
            {
                // Item 3 is available only when lastSelected is 0 or more and atStart() is false.
                // Item 4 below uses the same rule.
                if(AppState.lastSelected < 0)
                {
                    if(first + row == 4)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(first + row == 4)
                {
                    // In this branch lastSelected is 0 or more, so atStart() alone decides:
                    // !atStart() means available, and so DigitFont on the highlighted row.
                    if(!AppState.atStart())
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(!AppState.atStart())
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 4)
            {
                // Item 4 repeats item 3's rule exactly; only its row number (5) differs.
                if(AppState.lastSelected < 0)
                {
                    if(first + row == 5)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(first + row == 5)
                {
                    if(!AppState.atStart())
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(!AppState.atStart())
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                               l1,
                               0,
                               (x + width) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 5)
            {
                // Item 5 draws its own separator and is available whenever lastSelected is 0 or
                // more.
                drawUnderline (x, l1, width);
                if(AppState.lastSelected < 0)
                {
                    if(first + row == 6)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(first + row == 6)
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 6)
            {
                // Item 6 is unavailable only when the entry ends with "[..]" and lastSelected is
                // exactly -1.
                if(first + row == 7)
                {
                    if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected == -1)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected == -1)
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 7)
            {
                // Item 7 is unavailable when the entry ends with "[..]" and lastSelected is any
                // negative value, so a lastSelected below -1 gives item 6 and item 7 different
                // states.
                if(first + row == 8)
                {
                    if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected < 0)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected < 0)
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2], x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 8)
            {
                // Item 8 draws a separator and is available when the entry does not end with
                // "[..]" or lastSelected is above -1, which is the exact opposite of item 7's
                // unavailable case.
                drawUnderline (x, l1, width);
                if(first + row == 9)
                {
                    if(!AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") | AppState.lastSelected > -1)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (x + width) - (MainCanvas.FontHeight + 4));
                } else
                if(!AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") | AppState.lastSelected > -1)
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 9)
            {
                // Item 9 repeats item 1's arrow pair. Items from index 10 on take the final
                // branch, which always uses TextFont, even on the highlighted row.
                if(first + row == 10)
                {
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                    MainCanvas.backBuffer.drawImage (AppState.images[8], x + (width - MainCanvas.FontHeight), l1, Graphics.TOP | Graphics.LEFT);
                } else
                {
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (x + width) - (MainCanvas.FontHeight + 4));
                    MainCanvas.backBuffer.drawImage (AppState.images[7], x + (width - MainCanvas.FontHeight), l1, Graphics.TOP | Graphics.LEFT);
                }
            } else
                FontRenderer.drawText (MainCanvas.backBuffer,
                           MainCanvas.TextFont,
                           AppState.strings[23 + i2],
                           x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                           0, 
                           (x + width) - (MainCanvas.FontHeight + 4));
            // Advancing by the same pitch as the highlight bar keeps the text aligned with the bar
            // at any FontHeight.
            l1 += MainCanvas.FontHeight + 2;
        }

        // The marker sits one and a half lines plus its own width in from the right edge, which
        // leaves the arrow column at width - FontHeight clear.
        if(showPointer)
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                       (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                       y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * (row - 1),
                       Graphics.TOP | Graphics.LEFT);
        refreshScreen();
    }
  /**
   * Progress dialog for a single deletion: strings[33] as the title (in the inactive gray ramp
   * when active is false), the item name, one bar for done of total, and a strings[46] button
   * whose focus and pressed state come from the caller.
   */
  public final static void drawDeleteProgress (String name,
                                   int total, int done, int x, int y,
                                   int width, int height, boolean pressed, boolean focused, boolean active)
    {
        drawRaisedPanel (x, y, width, height);
        drawHeader (active, x + 2, y, (x + width) - 1, null, AppState.strings[33], (x + width) - MainCanvas.FontHeight);
        // The name sits one line plus 2 pixels below the top, directly under the title bar.
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   name, x + 4,
                   y + MainCanvas.FontHeight + 2,
                   0, 
                   (x + width) - 6);
        // The bar starts two line pitches plus 2 pixels below the top, under the name line.
        // Example: FontHeight 12 puts it at y + 30.
        drawProgressBar (x, y, width, height, y + (MainCanvas.FontHeight + 2) * 2 + 2, total, done);
        drawRightButton (AppState.strings[46], x, y, width, height, pressed, focused);
        refreshScreen();
    }
  /**
   * Same as drawDeleteProgress, but with two bars: total/done first, then itemTotal/itemDone one
   * line pitch lower.
   */
  public final static void drawMultiDeleteProgress (String name, int itemTotal, int itemDone, int total,
                                       int done, int x, int y, int width,
                                       int height, boolean pressed, boolean focused,
                                       boolean active)
    {
        drawRaisedPanel (x, y, width, height);
        drawHeader (active, x + 2, y, (x + width) - 1, null, AppState.strings[33], (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   name,
                   x + 4,
                   y + MainCanvas.FontHeight + 2,
                   0, 
                   (x + width) - 6);
        drawProgressBar (x, y, width, height, y + (MainCanvas.FontHeight + 2) * 2 + 2, total, done);
        // The second bar is one pixel closer than a full pitch. Example: FontHeight 12 puts the
        // bars at y + 30 and y + 43, each FontHeight - 1 tall.
        drawProgressBar (x, y, width, height, y + (MainCanvas.FontHeight + 2) * 3 + 1, itemTotal, itemDone);
        drawRightButton (AppState.strings[46], x, y, width, height, pressed, focused);
        refreshScreen();
    }
  /**
   * Copy or move progress dialog. move chooses strings[27] over strings[26] as the title. Then
   * come the from and to lines prefixed by strings[49] and strings[50], the overall bar, the
   * per-item bar and the strings[46] button.
   */
  public final static void drawCopyProgress (boolean move, String from, String to, int itemTotal, int itemDone,
                                    int total, int done, int x, int y, int width,
                                    int height, boolean pressed, boolean focused,
                                    boolean active)
    {
        drawRaisedPanel (x, y, width, height);
        if(!move)
            drawHeader (active, x + 2, y, (x + width) - 1, null, AppState.strings[26], (x + width) - MainCanvas.FontHeight);
        else
            drawHeader (active, x + 2, y, (x + width) - 1, null, AppState.strings[27], (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[49] + " " + from, x + 4, y + MainCanvas.FontHeight + 2,
                0, 
                (x + width) - 6);
        // The to line is one plain line below the from line, with no extra pixels.
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[50] + " " + to, x + 4,
                y + MainCanvas.FontHeight * 2 + 2,
                0, 
                (x + width) - 6);
        // The overall bar sits at 3·FontHeight + 6 and the item bar at 4·FontHeight + 7. Example:
        // FontHeight 12 gives y + 42 and y + 55, leaving one free pixel row between the 11-pixel
        // tracks.
        drawProgressBar (x, y, width, height, y + MainCanvas.FontHeight * 3 + 6, total, done);
        drawProgressBar (x, y, width, height, y + MainCanvas.FontHeight * 4 + 7, itemTotal, itemDone);
        drawRightButton (AppState.strings[46], x, y, width, height, pressed, focused);
        refreshScreen();
  }
  /**
   * Draws a sunken, segmented bar from x + 5 to x + i2 - 4 with a percentage to its right. barY is
   * the top of the track, and x and width place the bar inside the owning dialog.
   */
  public final static void drawProgressBar (int x,
                                     int y,
                                     int width,
                                     int height,
                                     int barY,
                                     int total,
                                     int done) {
        // l1 reserves room for the label by measuring " 000% "; i2 is what remains for the track.
        int l1 = FontRenderer.textWidth (MainCanvas.TextFont, " 000% ", 1);
        int i2 = width - l1;
        // colors[4] on the top and left and colors[2] on the bottom and right make the track look
        // sunken; it is FontHeight - 1 tall.
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (x + 5, barY, (x + i2) - 4, barY);
        MainCanvas.backBuffer.drawLine (x + 5, barY, x + 5, (barY + MainCanvas.FontHeight) - 2);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (x + 5, (barY + MainCanvas.FontHeight) - 2, (x + i2) - 4, (barY + MainCanvas.FontHeight) - 2);
        MainCanvas.backBuffer.drawLine ((x + i2) - 4, barY, (x + i2) - 4, (barY + MainCanvas.FontHeight) - 2);
        // Segments are filled in colors[10], the same start color as an active title bar.
        MainCanvas.backBuffer.setColor (AppState.colors[10][0], AppState.colors[10][1], AppState.colors[10][2]);
        // j2 is the number of segments that fit. Each is FontHeight/2 wide with a 2-pixel gap,
        // starting at x + 7. Example: FontHeight 12, width 180 and a label width of 36 give i2 =
        // 144, a span of 133 and a pitch of 8, so 16 segments.
        int j2 = ((x + i2) - 4) - (x + 7);
        j2 /= MainCanvas.FontHeight / 2 + 2;
        // k2 is an offset applied only when the unit-to-segment ratio is exactly 1; l2 is the x of
        // the next segment.
        int k2 = 0;
        int l2 = x + 7;
        int j3;
        // With total 0 every segment is filled and the label reads 100%. With total equal to j2,
        // one unit fills one segment.
        if(total == 0)
            j3 = j2;
        else
        if(j2 == total)
            j3 = done;
        else
        if(j2 < total)
        {
            // With more units than segments, l3 = total/j2 units make one segment, rounded down.
            // When that ratio is exactly 1, k2 = total - j2 is subtracted. Examples with 16
            // segments: total 100 and done 50 give l3 6 and 8 segments; total 20 and done 10 give
            // 10 - 4 = 6; done below 4 gives zero or less, so nothing is drawn. j2 must be at
            // least 1 here, or total / j2 throws ArithmeticException.
            int l3;
            if((l3 = total / j2) == 1)
                k2 = total - j2;
            j3 = done / l3 - k2;
        } else
        {
            // With fewer units than segments, each unit covers i4 = j2/total segments. When that
            // ratio is exactly 1, the spare j2 - total segments are added. Examples with 16
            // segments: total 8 and done 4 give 8; total 10 and done 5 give 5 + 6 = 11, and done 0
            // already shows 6.
            int i4;
            if((i4 = j2 / total) == 1)
                k2 = j2 - total;
            j3 = done * i4 + k2;
        }
        // When j3 exceeds j2, l2 stops advancing at the last segment, so the extra passes repaint
        // that segment and the track is never overrun.
        for(int k3 = 1; k3 <= j3; k3++)
        {
            // Each segment is inset 2 pixels from the track's top and is FontHeight - 5 tall, so
            // it stays inside the bevel.
            MainCanvas.backBuffer.fillRect(l2, barY + 2, MainCanvas.FontHeight / 2, MainCanvas.FontHeight - 5);
            if(k3 < j2)
                l2 += MainCanvas.FontHeight / 2 + 2;
        }

        // 100L makes the multiplication a long, so 100 × done cannot overflow int; a done of
        // 30,000,000 gives 3,000,000,000. The result is truncated, so 2 of 3 prints 66%.
        if(total != 0)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, "" + (100L * done) / total + "%", (x + i2) + MainCanvas.FontHeight / 3, barY, 
                    0, 
                    ((x + i2) + l1) - 4);
        else
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, "100%", (x + i2) + MainCanvas.FontHeight / 3, barY, 
                    0, 
                    ((x + i2) + l1) - 4);
    }
  /**
   * Four-row popup: strings[60], strings[54], strings[76] and "HTTP " + strings[84]. row is
   * 0-based here (0 to 3), unlike the 1-based rows of the other menus. Row 2 is unavailable when
   * the entry under the cursor ends with "[..]" and lastSelected is -1.
   */
  public final static void drawCreateMenu (int x, int y, int width, int height, int row) {
        drawRaisedPanel (x, y, width, height);
        // The prefix is held in s so that the plain and highlighted drawings of row 3 build the
        // same label.
        String s = "HTTP ";
        // All four labels are drawn plain first; the highlighted row is then filled over and drawn
        // again in its highlight font.
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[60], (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, y + MainCanvas.FontHeight / 2, 
                0, 
                (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[54], (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                0, 
                (x + width) - MainCanvas.FontHeight);
        // Row 2 follows drawFileMenu's swap rule: when unavailable it uses DigitFont unhighlighted
        // and TextFont highlighted.
        if (AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected == -1)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[76], 
            (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                0, 
            (x + width) - MainCanvas.FontHeight);
        else
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[76], 
                   (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                0, 
                (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s + AppState.strings[84], (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                0, 
                (x + width) - MainCanvas.FontHeight);
        // The separator lies directly below row 2, between it and the HTTP row.
        drawUnderline (x, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, width);
        // Here the highlight color is set explicitly to colors[8], the same color drawRaisedPanel
        // leaves for the other menus.
        MainCanvas.backBuffer.setColor (AppState.colors[8][0], AppState.colors[8][1], AppState.colors[8][2]);
        if (row == 0)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[60], (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2, 
                0, 
                (x + width) - MainCanvas.FontHeight);
            // This menu has no arrow column, so the marker sits its own width plus half a line in
            // from the right edge.
            MainCanvas.backBuffer.drawImage (AppState.images[5], (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                y + MainCanvas.FontHeight / 2, 
                Graphics.TOP | Graphics.LEFT);
        }
        if (row == 1)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[54], (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                0, 
                (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                (y + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight + 2, 
                Graphics.TOP | Graphics.LEFT);
        }
        if (row == 2)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, width - 2, MainCanvas.FontHeight);
            // Row 2's highlighted font is the reverse of its plain font, decided by the same entry
            // and lastSelected test.
            if (AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected == -1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[76], 
                    (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0,
                    (x + width) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[76], 
                    (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0,
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                (y + MainCanvas.FontHeight / 2) + (MainCanvas.FontHeight + 2) * 2, 
                Graphics.TOP | Graphics.LEFT);
        }
        if (row == 3)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, s + AppState.strings[84],
                (x + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                0,
                (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                (y + MainCanvas.FontHeight / 2) + (MainCanvas.FontHeight + 2) * 3, 
                Graphics.TOP | Graphics.LEFT);
        }
        refreshScreen();
    }
  /**
   * Text-entry dialog. mode picks the header and prompt, text appears in a sunken one-line field,
   * and focus 0 (none), 1 (left) or 2 (right) picks the focused button. With any other focus value
   * no buttons are drawn at all.
   */
  public final static void drawInputDialog (int mode, String name, String s1, String text,
                                       int x, int y, int width, int height,
                                       int focus, boolean pressed) {
        drawRaisedPanel (x, y, width, height);
        // Modes 0 and 1, and every mode from 4 up, use strings[24] as the header; modes 2 and 3
        // use strings[30].
        if (mode < 2)
            drawHeader (true, x + 2, y, (x + width) - 1, null, AppState.strings[24], (x + width) - MainCanvas.FontHeight);
        else
        if (mode < 4)
            drawHeader (true, x + 2, y, (x + width) - 1, null, AppState.strings[30], (x + width) - MainCanvas.FontHeight);
        else
            drawHeader (true, x + 2, y, (x + width) - 1, null, AppState.strings[24], (x + width) - MainCanvas.FontHeight);
        if (mode == 0)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[61], x + 4, y + MainCanvas.FontHeight + 2,
                0, 
                (x + width) - 6);
        if (mode == 1)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[62], x + 4, y + MainCanvas.FontHeight + 2,
                0,
                (x + width) - 6);
        // Mode 2 puts strings[63] on both sides of name, with a "/" before the closing one; mode 3
        // leaves out the "/". Mode 4 shows strings[115], and modes above 4 show no prompt.
        if (mode == 2)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[60] + " " + AppState.strings[63] + name + "/" + AppState.strings[63], x + 4, y + MainCanvas.FontHeight + 2,
                0, 
                (x + width) - 6);
        if (mode == 3)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[54] + " " + AppState.strings[63] + name + AppState.strings[63], x + 4, y + MainCanvas.FontHeight + 2,
                0, 
                (x + width) - 6);
        if (mode == 4)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[115], x + 4, y + MainCanvas.FontHeight + 2,
                0, 
                (x + width) - 6);
        // The field is two lines plus 4 pixels below the top, inset 6 pixels on each side, and
        // filled in colors[0].
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (x + 6, y + MainCanvas.FontHeight * 2 + 4, width - 12, MainCanvas.FontHeight);
        // useEllipsis is static FontRenderer state. It is turned off only for the field text and
        // set back to true right after, so later drawText calls run with it on; the restore
        // ignores whatever value it held before.
        FontRenderer.useEllipsis = false;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, text, x + 6 + 2, y + MainCanvas.FontHeight * 2 + 4,
            0, 
            (x + width) - 6 * 2);
        FontRenderer.useEllipsis = true;
        // The sunken bevel lies one pixel outside the field: colors[4] on the top and left,
        // colors[2] on the bottom and right.
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (x + 5, y + MainCanvas.FontHeight * 2 + 3, (x + width) - 5, y + MainCanvas.FontHeight * 2 + 3);
        MainCanvas.backBuffer.drawLine (x + 5, y + MainCanvas.FontHeight * 2 + 3, x + 5, y + MainCanvas.FontHeight * 3 + 5);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (x + 5, y + MainCanvas.FontHeight * 3 + 5, (x + width) - 5, y + MainCanvas.FontHeight * 3 + 5);
        MainCanvas.backBuffer.drawLine ((x + width) - 5, y + MainCanvas.FontHeight * 3 + 5, (x + width) - 5, y + MainCanvas.FontHeight * 2 + 3);

        if (focus == 0)
        {
            drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
            drawRightButton (AppState.strings[46], x, y, width, height, false, false);
        }
        // With focus 1, pressed sinks the left button; with focus 2, it sinks the right one.
        if (focus == 1)
            if (!pressed)
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, false, true);
                drawRightButton (AppState.strings[46], x, y, width, height, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, true, true);
                drawRightButton (AppState.strings[46], x, y, width, height, false, false);
            }
        if (focus == 2)
            if (!pressed)
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
                drawRightButton (AppState.strings[46], x, y, width, height, false, true);
            } else
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
                drawRightButton (AppState.strings[46], x, y, width, height, true, true);
            }
        refreshScreen();
  }


  /**
   * Runs a modal one-line editor at (x, y). Each pass reacts to MainCanvas.LastKey and redraws;
   * KEY_OK returns the edited string. Left and right move the caret or scroll the view, fire or
   * '#' deletes the character before the caret, and digit keys insert one character through
   * multiTapInput while text is shorter than maxLength. allowModeSwitch makes each pass call
   * AppState.tick first.
   */
  public final static String editText (String text, int x, int y, int width, int maxLength, boolean allowModeSwitch) throws Exception {
        // l1 is the field's height: one text line.
        int l1 = MainCanvas.FontHeight;
        // flag1 marks the first pass. The right, left, digit and KEY_OK branches skip that pass,
        // so the key still held in LastKey when the editor opens is not applied as movement, input
        // or confirmation. It is cleared after the first redraw.
        boolean flag1 = true;
        // s1 is the visible slice of text, built from j2 until its width reaches width -
        // 2·FontHeight. Example: width 150 and FontHeight 12 allow 126 pixels.
        String s1 = "";
        // i2 is the index of the character just left of the caret, and -1 means the caret is
        // before the first character. The caret starts at the end of the text.
        int i2 = text.length() - 1;
        // start with the longest tail of the text that fits into the field
        for(int j3 = text.length() - 1; j3 >= 0 && FontRenderer.textWidth (MainCanvas.TextFont, s1, 0) < (width - MainCanvas.FontHeight * 2); j3--)
            s1 = text.substring(j3, text.length());
        // k2 is the caret's pixel offset from the start of the visible text, the width of
        // text[j2..i2]. It starts equal to the width of the whole visible tail.
        int k2 = FontRenderer.textWidth (MainCanvas.TextFont, s1, 0);
        // j2 is the index of the first visible character, initially the start of the tail that
        // fits.
        int j2 = text.length() - s1.length();
        // i3 is how many characters one scroll step jumps, computed as (width - x) / FontHeight.
        // Example: width 150, x 10 and FontHeight 12 give 11.
        int i3 = (width - x) / MainCanvas.FontHeight;
        while(true)
        {
                if(allowModeSwitch)
                    AppState.tick();
                // Right arrow: when the caret is already at the right end of the visible text, the
                // view scrolls and i2 stays put. Otherwise the caret moves one character right.
                if(MainCanvas.LastKey == AppState.keyRight & i2 < text.length() - 1 & !flag1)
                    if(k2 >= FontRenderer.textWidth (MainCanvas.TextFont, s1, 0))
                    {
                        // The view scrolls only while characters beyond the visible slice remain.
                        if(j2 < (text.length() - s1.length()))
                            j2 += i3;
                        s1 = "";
                        // s1 is rebuilt from j2, one character at a time, until it reaches the
                        // width limit; the character that crosses the limit is kept.
                        for(int k3 = j2; k3 <= text.length() - 1; k3++)
                        {
                            s1 = s1 + String.valueOf(text.charAt(k3));
                            if(FontRenderer.textWidth (MainCanvas.TextFont, s1, 0) >= (width - MainCanvas.FontHeight * 2))
                                break;
                        }

                        // Because i2 did not change, the caret stays on the same character and is
                        // redrawn further left after the view shifts.
                        k2 = FontRenderer.textWidth (MainCanvas.TextFont, text.substring(j2, i2 + 1), 0);
                    } else
                    {
                        // The caret advances by the width of the next character before i2 is
                        // incremented, so k2 always matches text[j2..i2].
                        k2 += FontRenderer.textWidth (MainCanvas.TextFont, String.valueOf(text.charAt(i2 + 1)), 0);
                        i2++;
                    }
                // Left arrow: with the caret at the left edge (k2 0 or less), the view scrolls
                // left by i3 characters, clamped at 0, and the caret index stays. Otherwise the
                // caret moves one character left.
                if(MainCanvas.LastKey == AppState.keyLeft & i2 > -1 & !flag1)
                    if(k2 <= 0)
                    {
                        // Clamping at 0 means a jump near the start only shows the beginning of
                        // the text and never goes negative.
                        j2 -= i3;
                        if(j2 < 0)
                            j2 = 0;
                        s1 = "";
                        for(int l3 = j2; l3 <= text.length() - 1; l3++)
                        {
                            s1 = s1 + String.valueOf(text.charAt(l3));
                            if(FontRenderer.textWidth (MainCanvas.TextFont, s1, 0) >= (width - MainCanvas.FontHeight * 2))
                                break;
                        }

                        k2 = FontRenderer.textWidth (MainCanvas.TextFont, text.substring(j2, i2 + 1), 0);
                    } else
                    {
                        // k2 loses the width of the character being passed and is clamped at 0, so
                        // the caret line never moves left of the field.
                        k2 -= FontRenderer.textWidth (MainCanvas.TextFont, String.valueOf(text.charAt(i2)), 0);
                        if(k2 < 0)
                            k2 = 0;
                        i2--;
                    }
                // Fire or the '#' key deletes text[i2], the character just left of the caret.
                // Nothing happens when the text is empty or the caret is before the first
                // character.
                if((MainCanvas.LastKey == AppState.keyFire | MainCanvas.LastKey == AppState.KEY_SHARP) & text.length() != 0 & i2 >= 0)
                {
                    s1 = "";
                    // Deletion happens only when that character is visible (i2 ≥ j2). When it lies
                    // left of the view, the press scrolls left by i3 instead and the text is
                    // unchanged.
                    if(i2 >= j2)
                    {
                        // s5 keeps everything before i2 and s4 everything after it, so joining
                        // them drops exactly the character at i2.
                        String s4 = text.substring(i2 + 1, text.length());
                        String s5 = text.substring(0, i2);
                        text = s5 + s4;
                        for(int k4 = j2; k4 <= text.length() - 1; k4++)
                        {
                            s1 = s1 + String.valueOf(text.charAt(k4));
                            if(FontRenderer.textWidth (MainCanvas.TextFont, s1, 0) >= (width - MainCanvas.FontHeight * 2))
                                break;
                        }

                        // The caret offset is measured up to but not including the old i2, which
                        // is where the caret sits once i2 is decremented on the next line.
                        k2 = FontRenderer.textWidth (MainCanvas.TextFont, text.substring(j2, i2), 0);
                        i2--;
                    } else
                    {
                        j2 -= i3;
                        if(j2 < 0)
                            j2 = 0;
                        for(int i4 = j2; i4 <= text.length() - 1; i4++)
                        {
                            s1 = s1 + String.valueOf(text.charAt(i4));
                            if(FontRenderer.textWidth (MainCanvas.TextFont, s1, 0) >= (width - MainCanvas.FontHeight * 2))
                                break;
                        }

                        k2 = FontRenderer.textWidth (MainCanvas.TextFont, text.substring(j2, i2 + 1), 0);
                    }
                }
                // Digit key codes 48 to 57 are the values of Canvas.KEY_NUM0 to KEY_NUM9. Once
                // maxLength is reached, digit keys are ignored.
                if(MainCanvas.LastKey >= 48 & MainCanvas.LastKey <= 57 & text.length() < maxLength & !flag1)
                {
                    // i2 is advanced first, so the split puts the new character at the caret,
                    // where it becomes the character left of the caret.
                    i2++;
                    String s2 = text.substring(i2, text.length());
                    String s3 = text.substring(0, i2);
                    // multiTapInput returns the whole string with one character inserted between
                    // s3 and s2. It can return with MainCanvas.LastKey already holding the next
                    // key pressed, so the KEY_OK test below may end the editor in this same pass.
                    text = multiTapInput (s3, s2, j2, i2, x, y, width, l1);
                    k2 = FontRenderer.textWidth (MainCanvas.TextFont, text.substring(j2, i2 + 1), 0);
                    // If the caret now reaches the width limit, the view scrolls one character and
                    // the offset is measured again.
                    if(k2 >= (width - MainCanvas.FontHeight * 2))
                    {
                        j2++;
                        k2 = FontRenderer.textWidth (MainCanvas.TextFont, text.substring(j2, i2 + 1), 0);
                    }
                    // s1 is rebuilt because both the text and possibly j2 changed.
                    s1 = "";
                    for(int l2 = j2; l2 <= text.length() - 1; l2++)
                    {
                        s1 = s1 + String.valueOf(text.charAt(l2));
                        if(FontRenderer.textWidth (MainCanvas.TextFont, s1, 0) >= (width - MainCanvas.FontHeight * 2))
                            break;
                    }

                    // If the caret index is still past the end of the rebuilt slice and the caret
                    // is still too far right, the view scrolls one more character and everything
                    // is recomputed.
                    if(i2 - j2 > s1.length() - 1 & k2 >= (width - MainCanvas.FontHeight * 2))
                    {
                        j2++;
                        s1 = "";
                        for(int i5 = j2; i5 <= text.length() - 1; i5++)
                        {
                            s1 = s1 + String.valueOf(text.charAt(i5));
                            if(FontRenderer.textWidth (MainCanvas.TextFont, s1, 0) >= (width - MainCanvas.FontHeight * 2))
                                break;
                        }

                        k2 = FontRenderer.textWidth (MainCanvas.TextFont, text.substring(j2, i2 + 1), 0);
                    }
                }
                // KEY_OK is the only way this loop returns; the text is returned as edited.
                if(MainCanvas.LastKey == AppState.KEY_OK & !flag1)
                    return text;
                // Redraw: clear the field in colors[0], add the sunken corner and draw the visible
                // slice 2 pixels in.
                MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
                MainCanvas.backBuffer.fillRect (x, y, width, l1);
                drawCorner (x, y, width, l1);
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s1, x + 2, y,
                    0, 
                    (x + width) - 4);
                // The caret is a vertical colors[11] line at x + 2 + k2, spanning the field height
                // minus one pixel at the top and bottom.
                MainCanvas.backBuffer.setColor (AppState.colors[11][0], AppState.colors[11][1], AppState.colors[11][2]);
                MainCanvas.backBuffer.drawLine (x + 2 + k2, y + 1, x + 2 + k2, (y + l1) - 2);
                refreshScreen();
                // After the frame is shown, the loop waits through AppState.waitForKey; the next
                // pass then reads MainCanvas.LastKey.
                AppState.waitForKey();
                // Clearing flag1 here means the movement, digit and OK branches apply from the
                // second pass on.
                flag1 = false;
        }
    }
  // Multi-tap entry: repeated presses of the same key cycle through its characters
  public final static String multiTapInput (String before, String after, int first, int k1, int x, int y, int width, int height) throws Exception {
        // k is the character to insert. It starts as 32, a space, and stays a space on the first
        // pass if LastKey is none of the ten digit keys.
        int k = 32;
        // l1 is the position in the current key's cycle, and l remembers the key that started the
        // cycle.
        int l1 = 0;
        int l = MainCanvas.LastKey;
        while(true)
        {
            // Key 0 gives a literal '0' in charMode 2; in every other mode it cycles through the
            // five punctuation marks . , ? ! /.
            if(MainCanvas.LastKey == Canvas.KEY_NUM0)
            {
                if(AppState.charMode == 2)
                    k = '0';
                else
                {
                    if(l1 == 0)
                        k = ".".charAt(0);
                    if(l1 == 1)
                        k = ",".charAt(0);
                    if(l1 == 2)
                        k = "?".charAt(0);
                    if(l1 == 3)
                        k = "!".charAt(0);
                    if(l1 == 4)
                        k = "/".charAt(0);
                }
            }
            // Key 1 gives '1' in charMode 2; in every other mode it cycles through space, -, (, )
            // and _.
            if(MainCanvas.LastKey == Canvas.KEY_NUM1)
            {
                if(AppState.charMode == 2)
                    k = '1';
                else
                {
                    if(l1 == 0)
                        k = " ".charAt(0);
                    if(l1 == 1)
                        k = "-".charAt(0);
                    if(l1 == 2)
                        k = "(".charAt(0);
                    if(l1 == 3)
                        k = ")".charAt(0);
                    if(l1 == 4)
                        k = "_".charAt(0);
                }
            }
            if(MainCanvas.LastKey == Canvas.KEY_NUM2)
            {
                if(AppState.charMode == 0)
                {
                    if(l1 == 0)
                        k = "A".charAt(0);
                    if(l1 == 1)
                        k = "B".charAt(0);
                    if(l1 == 2)
                    {
                        k = "C".charAt(0);
                        // Without this reset the counter would reach 3, which this key has no
                        // branch for, and k would keep its previous value.
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 1)
                {
                    if(l1 == 0)
                        k = "a".charAt(0);
                    if(l1 == 1)
                        k = "b".charAt(0);
                    if(l1 == 2)
                    {
                        k = "c".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 2)
                    k = '2';
                // In charModes 3 and 4, key 2 has four choices, one more than in the Latin modes,
                // so it resets at index 3.
                if(AppState.charMode == 3)
                {
                    if(l1 == 0)
                        k = '\u0410';
                    if(l1 == 1)
                        k = '\u0411';
                    if(l1 == 2)
                        k = '\u0412';
                    if(l1 == 3)
                    {
                        k = '\u0413';
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 4)
                {
                    if(l1 == 0)
                        k = '\u0430';
                    if(l1 == 1)
                        k = '\u0431';
                    if(l1 == 2)
                        k = '\u0432';
                    if(l1 == 3)
                    {
                        k = '\u0433';
                        l1 = -1;
                    }
                }
            }
            if(MainCanvas.LastKey == Canvas.KEY_NUM3)
            {
                if(AppState.charMode == 0)
                {
                    if(l1 == 0)
                        k = "D".charAt(0);
                    if(l1 == 1)
                        k = "E".charAt(0);
                    if(l1 == 2)
                    {
                        k = "F".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 1)
                {
                    if(l1 == 0)
                        k = "d".charAt(0);
                    if(l1 == 1)
                        k = "e".charAt(0);
                    if(l1 == 2)
                    {
                        k = "f".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 2)
                    k = '3';
                if(AppState.charMode == 3)
                {
                    if(l1 == 0)
                        k = '\u0414';
                    if(l1 == 1)
                        k = '\u0415';
                    if(l1 == 2)
                        k = '\u0416';
                    if(l1 == 3)
                    {
                        k = '\u0417';
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 4)
                {
                    if(l1 == 0)
                        k = '\u0434';
                    if(l1 == 1)
                        k = '\u0435';
                    if(l1 == 2)
                        k = '\u0436';
                    if(l1 == 3)
                    {
                        k = '\u0437';
                        l1 = -1;
                    }
                }
            }
            if(MainCanvas.LastKey == Canvas.KEY_NUM4)
            {
                if(AppState.charMode == 0)
                {
                    if(l1 == 0)
                        k = "G".charAt(0);
                    if(l1 == 1)
                        k = "H".charAt(0);
                    if(l1 == 2)
                    {
                        k = "I".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 1)
                {
                    if(l1 == 0)
                        k = "g".charAt(0);
                    if(l1 == 1)
                        k = "h".charAt(0);
                    if(l1 == 2)
                    {
                        k = "i".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 2)
                    k = '4';
                if(AppState.charMode == 3)
                {
                    if(l1 == 0)
                        k = '\u0418';
                    if(l1 == 1)
                        k = '\u0419';
                    if(l1 == 2)
                        k = '\u041A';
                    if(l1 == 3)
                    {
                        k = '\u041B';
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 4)
                {
                    if(l1 == 0)
                        k = '\u0438';
                    if(l1 == 1)
                        k = '\u0439';
                    if(l1 == 2)
                        k = '\u043A';
                    if(l1 == 3)
                    {
                        k = '\u043B';
                        l1 = -1;
                    }
                }
            }
            // Key 5 has three choices in every letter mode, so all four letter branches reset at
            // index 2.
            if(MainCanvas.LastKey == Canvas.KEY_NUM5)
            {
                if(AppState.charMode == 0)
                {
                    if(l1 == 0)
                        k = "J".charAt(0);
                    if(l1 == 1)
                        k = "K".charAt(0);
                    if(l1 == 2)
                    {
                        k = "L".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 1)
                {
                    if(l1 == 0)
                        k = "j".charAt(0);
                    if(l1 == 1)
                        k = "k".charAt(0);
                    if(l1 == 2)
                    {
                        k = "l".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 2)
                    k = '5';
                if(AppState.charMode == 3)
                {
                    if(l1 == 0)
                        k = '\u041C';
                    if(l1 == 1)
                        k = '\u041D';
                    if(l1 == 2)
                    {
                        k = '\u041E';
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 4)
                {
                    if(l1 == 0)
                        k = '\u043C';
                    if(l1 == 1)
                        k = '\u043D';
                    if(l1 == 2)
                    {
                        k = '\u043E';
                        l1 = -1;
                    }
                }
            }
            if(MainCanvas.LastKey == Canvas.KEY_NUM6)
            {
                if(AppState.charMode == 0)
                {
                    if(l1 == 0)
                        k = "M".charAt(0);
                    if(l1 == 1)
                        k = "N".charAt(0);
                    if(l1 == 2)
                    {
                        k = "O".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 1)
                {
                    if(l1 == 0)
                        k = "m".charAt(0);
                    if(l1 == 1)
                        k = "n".charAt(0);
                    if(l1 == 2)
                    {
                        k = "o".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 2)
                    k = '6';
                if(AppState.charMode == 3)
                {
                    if(l1 == 0)
                        k = '\u041F';
                    if(l1 == 1)
                        k = '\u0420';
                    if(l1 == 2)
                    {
                        k = '\u0421';
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 4)
                {
                    if(l1 == 0)
                        k = '\u043F';
                    if(l1 == 1)
                        k = '\u0440';
                    if(l1 == 2)
                    {
                        k = '\u0441';
                        l1 = -1;
                    }
                }
            }
            // Key 7 has four Latin letters (P to S), so its Latin branches reset at index 3, not
            // 2.
            if(MainCanvas.LastKey == Canvas.KEY_NUM7)
            {
                if(AppState.charMode == 0)
                {
                    if(l1 == 0)
                        k = "P".charAt(0);
                    if(l1 == 1)
                        k = "Q".charAt(0);
                    if(l1 == 2)
                        k = "R".charAt(0);
                    if(l1 == 3)
                    {
                        k = "S".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 1)
                {
                    if(l1 == 0)
                        k = "p".charAt(0);
                    if(l1 == 1)
                        k = "q".charAt(0);
                    if(l1 == 2)
                        k = "r".charAt(0);
                    if(l1 == 3)
                    {
                        k = "s".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 2)
                    k = '7';
                if(AppState.charMode == 3)
                {
                    if(l1 == 0)
                        k = '\u0422';
                    if(l1 == 1)
                        k = '\u0423';
                    if(l1 == 2)
                        k = '\u0424';
                    if(l1 == 3)
                    {
                        k = '\u0425';
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 4)
                {
                    if(l1 == 0)
                        k = '\u0442';
                    if(l1 == 1)
                        k = '\u0443';
                    if(l1 == 2)
                        k = '\u0444';
                    if(l1 == 3)
                    {
                        k = '\u0445';
                        l1 = -1;
                    }
                }
            }
            if(MainCanvas.LastKey == Canvas.KEY_NUM8)
            {
                if(AppState.charMode == 0)
                {
                    if(l1 == 0)
                        k = "T".charAt(0);
                    if(l1 == 1)
                        k = "U".charAt(0);
                    if(l1 == 2)
                    {
                        k = "V".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 1)
                {
                    if(l1 == 0)
                        k = "t".charAt(0);
                    if(l1 == 1)
                        k = "u".charAt(0);
                    if(l1 == 2)
                    {
                        k = "v".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 2)
                    k = '8';
                // In charModes 3 and 4, key 8 has five choices and no -1 reset; it wraps through
                // the l1 > 4 test, as keys 0 and 1 do. Key 9 in those modes works the same way.
                if(AppState.charMode == 3)
                {
                    if(l1 == 0)
                        k = '\u0426';
                    if(l1 == 1)
                        k = '\u0427';
                    if(l1 == 2)
                        k = '\u0428';
                    if(l1 == 3)
                        k = '\u0429';
                    if(l1 == 4)
                        k = '\u042C';
                }
                if(AppState.charMode == 4)
                {
                    if(l1 == 0)
                        k = '\u0446';
                    if(l1 == 1)
                        k = '\u0447';
                    if(l1 == 2)
                        k = '\u0448';
                    if(l1 == 3)
                        k = '\u0449';
                    if(l1 == 4)
                        k = '\u044C';
                }
            }
            // Key 9 has four Latin letters (W to Z), so it resets at index 3 in charModes 0 and 1.
            if(MainCanvas.LastKey == Canvas.KEY_NUM9)
            {
                if(AppState.charMode == 0)
                {
                    if(l1 == 0)
                        k = "W".charAt(0);
                    if(l1 == 1)
                        k = "X".charAt(0);
                    if(l1 == 2)
                        k = "Y".charAt(0);
                    if(l1 == 3)
                    {
                        k = "Z".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 1)
                {
                    if(l1 == 0)
                        k = "w".charAt(0);
                    if(l1 == 1)
                        k = "x".charAt(0);
                    if(l1 == 2)
                        k = "y".charAt(0);
                    if(l1 == 3)
                    {
                        k = "z".charAt(0);
                        l1 = -1;
                    }
                }
                if(AppState.charMode == 2)
                    k = '9';
                if(AppState.charMode == 3)
                {
                    if(l1 == 0)
                        k = '\u042B';
                    if(l1 == 1)
                        k = '\u042A';
                    if(l1 == 2)
                        k = '\u042D';
                    if(l1 == 3)
                        k = '\u042E';
                    if(l1 == 4)
                        k = '\u042F';
                }
                if(AppState.charMode == 4)
                {
                    if(l1 == 0)
                        k = '\u044B';
                    if(l1 == 1)
                        k = '\u044A';
                    if(l1 == 2)
                        k = '\u044D';
                    if(l1 == 3)
                        k = '\u044E';
                    if(l1 == 4)
                        k = '\u044F';
                }
            }
            // Every pass builds the candidate from the original before and after, so a repeated
            // press replaces the pending character rather than adding one. In charMode 2, two
            // quick presses of 5 still give a single 5.
            String s6 = before + (char)k + after;
            l1++;
            // This wrap catches keys with five choices; keys with fewer choices were already reset
            // to -1 above.
            if(l1 > 4)
                l1 = 0;
            String s7 = "";
            // The visible slice starts at first and stops at width - FontHeight, one line wider
            // than editText's own limit of width - 2·FontHeight.
            for(int i2 = first; i2 <= s6.length() - 1; i2++)
            {
                s7 = s7 + String.valueOf(s6.charAt(i2));
                if(FontRenderer.textWidth (MainCanvas.TextFont, s7, 0) >= (width - MainCanvas.FontHeight))
                    break;
            }

            // The field is redrawn the same way as in editText, but without a caret line.
            MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
            MainCanvas.backBuffer.fillRect (x, y, width, height);
            drawCorner (x, y, width, height);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s7, x + 2, y,
                0,
                (x + width) - 4);
            refreshScreen();
            // Polls every AppState.delay / 5 ms until the key is released, which shows as LastKey
            // 0.
            do
            {
                if(MainCanvas.LastKey == 0)
                    break;
                Thread.sleep(AppState.delay / 5);
            } while(true);
            // If a key is down again straight after the release, the loop restarts at once and
            // computes the next character from whatever key LastKey now holds.
            if(MainCanvas.LastKey != 0)
                continue;
            // Then it waits up to six periods of AppState.delay × 2 for another press. Example: a
            // delay of 100 gives a 1.2-second window.
            for(int j = 0; j <= 5; j++)
            {
                Thread.sleep(AppState.delay * 2);
                if(MainCanvas.LastKey != 0)
                    break;
            }

            // A timeout, or any key other than l, commits the pending character by returning s6;
            // only the same key again continues the cycle.
            if(MainCanvas.LastKey == 0 || MainCanvas.LastKey != l)
                return s6;
        }
    }
  /**
   * Five-row settings popup with row 1 to 5 highlighted. Rows 1 and 2 carry style-0 check boxes
   * that show AppState.keyRepeat and whether capturePath is non-empty. Rows 3 to 5 carry images[7]
   * arrows, replaced by images[8] when highlighted. showPointer adds images[5] on the highlighted
   * row.
   */
  public final static void drawSettingsMenu (int x,
                                      int y,
                                      int width,
                                      int height,
                                      int row,
                                      boolean showPointer) {
        drawRaisedPanel (x, y, width, height);
        // Row i's y is half a line plus (i - 1) × (FontHeight + 2), written here as FontHeight·k +
        // 2k.
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[8],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2, 
                0,
                (x + width) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[100],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                0,
                (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[9],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4), 
                0, 
                (x + width) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[12],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                0, 
                (x + width) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[15],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8),
                0,
                (x + width) - (MainCanvas.FontHeight + 4));
        // Every row gets its arrow up front; the highlighted row's arrow is overdrawn with
        // images[8] further down.
        MainCanvas.backBuffer.drawImage (AppState.images[7], x + (width - MainCanvas.FontHeight),
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                Graphics.TOP | Graphics.LEFT);
        MainCanvas.backBuffer.drawImage (AppState.images[7], x + (width - MainCanvas.FontHeight),
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                Graphics.TOP | Graphics.LEFT);
        MainCanvas.backBuffer.drawImage (AppState.images[7], x + (width - MainCanvas.FontHeight),
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8), 
                Graphics.TOP | Graphics.LEFT);

        // The highlight fill sets no color here; the last color this method sets before it is
        // drawRaisedPanel's colors[8].
        if (row == 1)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[8],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2, 
                0, 
                (x + width) - (MainCanvas.FontHeight + 4));
            // The marker sits one and a half lines plus its own width in from the right edge, so
            // it stays clear of the arrow column.
            if (showPointer)
                MainCanvas.backBuffer.drawImage (AppState.images[5], (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                    y + MainCanvas.FontHeight / 2, 
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 2)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[100],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                 0, 
                (x + width) - MainCanvas.FontHeight);
            if (showPointer)
                MainCanvas.backBuffer.drawImage (AppState.images[5], (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 3)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[9],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                0,
                (x + width) - (MainCanvas.FontHeight + 4));
            // images[8] is drawn over the plain arrow on the highlighted row, so the arrow's look
            // changes along with the highlight.
            MainCanvas.backBuffer.drawImage (AppState.images[8], x + (width - MainCanvas.FontHeight),
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                Graphics.TOP | Graphics.LEFT);
            if (showPointer)
                MainCanvas.backBuffer.drawImage (AppState.images[5],
                        (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                        y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                        Graphics.TOP | Graphics.LEFT);
            }
        if (row == 4)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[12],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6),
                0,
                (x + width) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[8], x + (width - MainCanvas.FontHeight),
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                Graphics.TOP | Graphics.LEFT);
            if (showPointer)
                MainCanvas.backBuffer.drawImage (AppState.images[5],
                        (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                        y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                        Graphics.TOP | Graphics.LEFT);
        }
        if (row == 5)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[15],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8), 
                0, 
                (x + width) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[8], x + (width - MainCanvas.FontHeight),
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8), 
                Graphics.TOP | Graphics.LEFT);
            if (showPointer)
                MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8), 
                    Graphics.TOP | Graphics.LEFT);
        }
        // The check boxes are drawn last so the highlight bar, which starts at x + 2, cannot cover
        // them at x + 4.
        drawRadioIcon (0, x + 4, y + MainCanvas.FontHeight / 2, AppState.keyRepeat);
        // Row 2's box is ticked whenever capturePath holds any text.
        drawRadioIcon (0, x + 4, y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2, AppState.capturePath.length() != 0);
        refreshScreen();
  }
  /**
   * Two-row language chooser. row 1 highlights the first row and any other value the second. The
   * radio marks the first row when AppState.language is 1 and the second row for every other
   * value.
   */
  public final static void drawLanguageMenu (int x, int y, int width, int height, int row) {
        drawRaisedPanel (x, y, width, height);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[10], x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2, 
                0, 
                (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[11], x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                0, 
                (x + width) - MainCanvas.FontHeight);
        // The menu has no unhighlighted state: one of its two rows is always highlighted.
        if (row == 1)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[10],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2, 
                    Graphics.TOP | Graphics.LEFT);
        } else
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[11],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2, 
                    Graphics.TOP | Graphics.LEFT);
        }
        // The radios are drawn after the highlight so the bar cannot cover them.
        if (AppState.language == 1)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, true);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
        } else
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), true);
        }
        refreshScreen();
  }
  /**
   * Five-row font chooser listing MainCanvas.fontNames[0] to [4]. fontIndex 1 to 5 marks the
   * chosen row; any other value draws no radio icons at all.
   */
  public final static void drawFontMenu (int x, int y, int width, int height, int row) {
        drawRaisedPanel (x, y, width, height);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[0],
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, y + MainCanvas.FontHeight / 2, 
                        0, 
                        (x + width) - MainCanvas.FontHeight);
        // Rows 2 and 3 are drawn as unavailable (DigitFont, swapped when highlighted) unless the
        // screen area exceeds 19200 pixels, and rows 4 and 5 need more than 23232. Example: a
        // 128×160 screen (20480) allows rows 2 and 3 but not 4 and 5; 176×208 allows all five.
        if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 19200)
        {
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[1],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[2],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
        } else
        {
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[1],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[2],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            }
        // Rows 4 and 5 use the same swap with the higher area threshold.
        if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 23232)
        {
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[3],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[4],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
        } else
        {
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[3],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[4],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            }
        // Row 1 is always available, so it is always drawn in DigitFont when highlighted.
        if (row == 1)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[0],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2, 
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 2)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), width - 2, MainCanvas.FontHeight);
            // The highlighted font is the reverse of the plain one, decided by the same area test,
            // so an unavailable row shows in TextFont under the bar.
            if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 19200)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[1],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[1],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2, 
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 3)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, width - 2, MainCanvas.FontHeight);
            if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 19200)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[2],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[2],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], 
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    Graphics.TOP | Graphics.LEFT);
            }
        if (row == 4)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, width - 2, MainCanvas.FontHeight);
            if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 23232)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[3],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[3],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 5)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, width - 2, MainCanvas.FontHeight);
            if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 23232)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.fontNames[4],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.fontNames[4],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    Graphics.TOP | Graphics.LEFT);
        }
        // Each branch draws all five radios so that only the chosen one is filled.
        if (AppState.fontIndex == 1)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, true);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.fontIndex == 2)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), true);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.fontIndex == 3)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, true);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.fontIndex == 4)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, true);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.fontIndex == 5)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, true);
        }
        refreshScreen();
  }
  /**
   * Key-layout chooser with four rows from keyLayoutNames and, when AppState.extraLabel is
   * non-empty, a fifth. buttonChoice 1 to 5 marks the current row; 5 counts only when the fifth
   * row exists.
   */
  public final static void drawKeyLayoutMenu (int x, int y, int width, int height, int row) {
        drawRaisedPanel (x, y, width, height);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.keyLayoutNames[0],
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        y + MainCanvas.FontHeight / 2, 
                        0, 
                        (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.keyLayoutNames[1],
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                        y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                        0, 
                        (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.keyLayoutNames[2],
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2,
                        0,
                        (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.keyLayoutNames[3],
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                        y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                        0, 
                        (x + width) - MainCanvas.FontHeight);
        // The fifth label appears only when extraLabel is non-empty.
        if (AppState.extraLabel.length() != 0)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.extraLabel,
            x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
            y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
            0, 
            (x + width) - MainCanvas.FontHeight);
        if (row == 1)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.keyLayoutNames[0],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2, 
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2, 
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 2)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.keyLayoutNames[1],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                    0,
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 3)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.keyLayoutNames[2],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2,
                0,
                (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], 
                (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2,
                Graphics.TOP | Graphics.LEFT);
        }
        if (row == 4)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.keyLayoutNames[3],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3,
                    0,
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], 
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    Graphics.TOP | Graphics.LEFT);
            }
        // A row value of 5 still draws the bar and marker; the label drawn in it is extraLabel,
        // which may be empty.
        if (row == 5)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.extraLabel,
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4,
                    0, 
                    (x + width) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage(AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    Graphics.TOP | Graphics.LEFT);
            }
        // Each branch draws the fifth radio only when the fifth row is shown, so no radio appears
        // on a missing row.
        if (AppState.buttonChoice == 1)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, true);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            if (AppState.extraLabel.length() != 0)
                drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.buttonChoice == 2)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), true);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            if (AppState.extraLabel.length() != 0)
                drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.buttonChoice == 3)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, true);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            if (AppState.extraLabel.length() != 0)
                drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.buttonChoice == 4)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, true);
            if (AppState.extraLabel.length() != 0)
                drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        // buttonChoice 5 with an empty extraLabel matches no branch and draws no radios.
        if (AppState.extraLabel.length() != 0 && AppState.buttonChoice == 5)
        {
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, x + 4, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, true);
        }
        refreshScreen();
  }
  /**
   * Four-row info menu (strings[65], [66], [67] and [104]) with row 1 to 4 highlighted and the
   * marker on that row. Any other row value leaves every row plain.
   */
  public final static void drawInfoMenu (int x, int y, int width, int height, int row) {
        drawRaisedPanel (x, y, width, height);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[65],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2, 
                0,
                (x + width) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[66],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                0,
                (x + width) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[67],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4), 
                0, 
                (x + width) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[104],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                0, 
                (x + width) - (MainCanvas.FontHeight + 4));

        if (row == 1)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[65],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    y + MainCanvas.FontHeight / 2, 
                    0, 
                    (x + width) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2, 
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 2)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[66],
                    x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                    0,
                    (x + width) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                    Graphics.TOP | Graphics.LEFT);
        }
        if (row == 3)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[67],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                0,
                (x + width) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[5], 
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                    Graphics.TOP | Graphics.LEFT);
            }
        if (row == 4)
        {
            MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, width - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[104],
                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6),
                0,
                (x + width) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    y + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                    Graphics.TOP | Graphics.LEFT);
            }
        refreshScreen();
  }
  /**
   * Information dialog: the platform name in the title, then rows for profiles, configuration,
   * file API and free memory in KB. Each property falls back to strings[72] when the system
   * returns null.
   */
  public final static void drawSystemInfo (int x, int y, int width, int height, boolean pressed) {

        // i1 is the first row's offset, a quarter line below the title. j1 is the row step and
        // follows the same exact-height rule as drawFileDetails.
        int i1 = MainCanvas.FontHeight + MainCanvas.FontHeight / 4;
        int j1;
        if (height == (MainCanvas.FontHeight + MainCanvas.FontHeight / 2) * 6)
            j1 = MainCanvas.FontHeight + MainCanvas.FontHeight / 2;
        else
            j1 = MainCanvas.FontHeight;
        drawRaisedPanel (x, y, width, height);
        // microedition.platform, microedition.profiles and microedition.configuration are standard
        // MIDP and CLDC system properties; System.getProperty returns null when the device does
        // not define one.
        String s = System.getProperty ("microedition.platform");
        if (s == null)
            s = AppState.strings[72];
        drawHeader (true, x + 2, y, (x + width) - 1, null, AppState.strings[65] + ": " + s, (x + width) - MainCanvas.FontHeight);
        s = System.getProperty ("microedition.profiles");
        if (s == null)
            s = AppState.strings[72];
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[68] + " " + s, x + 4,
            y + i1, 
            0, 
            (x + width) - 6);
        s = System.getProperty ("microedition.configuration");
        if (s == null)
            s = AppState.strings[72];
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[69] + " " + s, x + 4,
            (y + i1) + j1, 
            0, 
            (x + width) - 6);
        String s1;
        // fileApiMode 1 reports FileHelper.getJsrVersion(); every other mode reports
        // FileUtil.getApiName().
        if(AppState.fileApiMode == 1)
            s1 = FileHelper.getJsrVersion();
        else
            s1 = FileUtil.getApiName();
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[70] + " " + s1, x + 4,
            (y + i1) + j1 * 2, 
            0,
            (x + width) - 6);
        // Free memory is divided by 1024 with integer division; 150000 shows as 146 followed by
        // strings[42].
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[71] + " " + (AppState.availableMemory() / 1024) + " " + AppState.strings[42], x + 4,
            (y + i1) + j1 * 3, 
            0, 
            (x + width) - 6);
        drawRightButton (AppState.strings[6], x, y, width, height, pressed, true);
        refreshScreen();
    }
  /**
   * About dialog: an image at the upper left, the title beside it, a fixed author line and a
   * contact line, and a focused strings[6] button. image must not be null, because its width sets
   * the x of the text column.
   */
  public final static void drawAbout (Image image, int x, int y, int width, int height, boolean pressed)
  {
        drawRaisedPanel(x, y, width, height);
        drawHeader(true, x + 2, y, (x + width) - 1, null, AppState.strings[66], (x + width) - MainCanvas.FontHeight);
        // The image's top is 6 pixels below the title bar, level with the first text line.
        MainCanvas.backBuffer.drawImage(image, x + 6, y + MainCanvas.FontHeight + 6, Graphics.TOP | Graphics.LEFT);
        FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, AppState.mainTitle,
                (x + 6) + image.getWidth() + MainCanvas.FontHeight / 2, 
                (y + MainCanvas.FontHeight) + 6,
                0,
                (x + width) - 6);
        // AppState.language 1 selects the first of the two fixed author lines; any other value
        // selects the second.
        if(AppState.language == 1)
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, "\u0410\u0432\u0442\u043e\u0440: \u0414\u0436\u043e\u043d \u0414\u043e\u0443", (x + 6) + image.getWidth() + MainCanvas.FontHeight / 2, (y + MainCanvas.FontHeight + 6) + MainCanvas.FontHeight, 
                    0, 
                    (x + width) - 6);
        else
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, "Author: John Doe", (x + 6) + image.getWidth() + MainCanvas.FontHeight / 2, (y + MainCanvas.FontHeight + 6) + MainCanvas.FontHeight, 
                    0, 
                    (x + width) - 6);
        // The contact line is the same in both languages, two lines below the title text.
        FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, "e-mail: john.doe@mail.example", (x + 6) + image.getWidth() + MainCanvas.FontHeight / 2, (y + MainCanvas.FontHeight + 6) + MainCanvas.FontHeight * 2, 
                0, 
                (x + width) - 6);
        drawRightButton(AppState.strings[6], x, y, width, height, pressed, true);
        refreshScreen();
  }
  /**
   * Titled dialog with a sunken text box, a scroll bar and a focused strings[6] button. It returns
   * the value FontRenderer.drawTextInRect reports for text drawn from offset.
   */
  public final static int drawTextViewer (String title, int x, int y, int width, int height, boolean pressed, String text, int offset) {
        // The box is inset 7 pixels from the left and FontHeight + 7 from the top and is width -
        // 13 wide. Its height leaves three and a third lines for the title and button. Example:
        // height 200 and FontHeight 12 give 200 - 36 - 4 = 160.
        int j1 = width - 13;
        int k1 = height - MainCanvas.FontHeight * 3 - MainCanvas.FontHeight / 3;
        int l1 = x + 7;
        int i2 = y + MainCanvas.FontHeight + 7;
        drawRaisedPanel (x, y, width, height);
        drawHeader (true, x + 2, y, (x + width) - 1, null, title, (x + width) - MainCanvas.FontHeight);
        // drawBox strokes outside the rectangle, so filling the rectangle afterwards does not
        // erase the frame.
        drawBox (l1, i2, j1, k1, true);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (l1, i2, j1, k1);
        // The scroll bar takes the box's right edge before the text is drawn.
        drawScrollBar (text, l1, i2, j1, k1, offset);
        int j2 = FontRenderer.drawTextInRect (text, l1, i2, j1, k1, 0, offset);
        drawRightButton (AppState.strings[6], x, y, width, height, pressed, true);
        refreshScreen();
        return j2;
  }
  /**
   * Menu of up to three optional labels: pluginFile, labelB and labelC. Null labels are skipped
   * and the later ones move up, so row counts only the labels present. The highlighted row
   * (1-based) is drawn in DigitFont.
   */
  public final static void drawThreeLabelRows (int x, int y, int width, int height, int row) {
        drawRaisedPanel (x, y, width, height);
        // i2 = FontHeight·(row - 1) + 2·row, which equals (FontHeight + 2)(row - 1) + 2, the same
        // offset as the text rows. Example: FontHeight 12 and row 2 give 16.
        int j1 = MainCanvas.FontHeight * (row - 1);
        int i2 = j1 + 2 * row;
        // The highlight uses colors[8], which drawRaisedPanel left current; no other color is set
        // in between.
        MainCanvas.backBuffer.fillRect (x + 2, y + MainCanvas.FontHeight / 2 + i2, width - 2, MainCanvas.FontHeight);
        if (AppState.pluginFile != null)
            if (row == 1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.pluginFile,
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        y + MainCanvas.FontHeight / 2 + 2, 
                        0, 
                        (x + width) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.pluginFile,
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        y + MainCanvas.FontHeight / 2 + 2,
                        0,
                        (x + width) - MainCanvas.FontHeight);
        // labelB takes the second slot when pluginFile is present and the first slot otherwise.
        if (AppState.labelB != null)
            if (AppState.pluginFile != null)
            {
                if (row == 2)
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelB,
                            x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                            y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4,
                            0,
                            (x + width) - MainCanvas.FontHeight);
                else
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelB, 
                            x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                            y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4, 
                            0, 
                            (x + width) - MainCanvas.FontHeight);
            } else
            if (row == 1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelB,
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                        y + MainCanvas.FontHeight / 2 + 2, 
                        0, 
                        (x + width) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelB,
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        y + MainCanvas.FontHeight / 2 + 2, 
                        0, 
                        (x + width) - MainCanvas.FontHeight);
        // labelC's slot depends on how many earlier labels are present: third when both are,
        // second when one is, first when neither is.
        if (AppState.labelC != null)
            if (AppState.labelB != null)
            {
                if (AppState.pluginFile != null)
                {
                    if (row == 3)
                        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelC,
                                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                                y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight * 2 + 6,
                                0,
                                (x + width) - MainCanvas.FontHeight);
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelC,
                                x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                                y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight * 2 + 6,
                                0,
                                (x + width) - MainCanvas.FontHeight);
                } else
                if (row == 2)
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelC,
                            x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                            y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4, 
                            0, 
                            (x + width) - MainCanvas.FontHeight);
                else
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelC,
                            x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                            y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4,
                            0,
                            (x + width) - MainCanvas.FontHeight);
            } else
            if (AppState.pluginFile != null)
            {
                if (row == 2)
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelC,
                            x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                            y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4, 
                            0, 
                            (x + width) - MainCanvas.FontHeight);
                else
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelC,
                            x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                            y + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4, 
                            0, 
                            (x + width) - MainCanvas.FontHeight);
            } else
            if (row == 1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelC,
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        y + MainCanvas.FontHeight / 2 + 2,
                        0,
                        (x + width) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelC,
                        x + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        y + MainCanvas.FontHeight / 2 + 2,
                        0,
                        (x + width) - MainCanvas.FontHeight);
        // The marker is drawn at the highlighted row's offset whether or not a label occupies that
        // row.
        MainCanvas.backBuffer.drawImage (AppState.images[5],
                (x + width) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                y + MainCanvas.FontHeight / 2 + i2, 
                Graphics.TOP | Graphics.LEFT);
        refreshScreen();
  }
  /**
   * Two-option dialog titled with the current list entry. The options are strings[23], drawn as
   * unavailable in DigitFont when pluginFile is null, and strings[106] + " " + strings[107].
   * checked picks the radio; focus 0 or 1 rings a radio, 2 focuses the left button and anything
   * higher the right one.
   */
  public final static void drawOpenWithDialog (int x, int y, int width, int height, int focus, int checked, boolean pressed) throws Exception {
        // k1 is the y of the focused radio. It starts at y but is used only for focus 0 or 1,
        // which always reassign it.
        int k1 = y;
        drawRaisedPanel (x, y, width, height);
        drawHeader (true, x + 2, y, (x + width) - 1, null, AppState.fileList[AppState.top + AppState.cursor], (x + width) - MainCanvas.FontHeight);
        int l1 = (y + MainCanvas.FontHeight) + 6;
        if (checked == 0)
            drawRadioIcon (1, x + 4, l1, true);
        else
            drawRadioIcon (1, x + 4, l1, false);
        if (focus == 0)
            k1 = l1;
        if (AppState.pluginFile != null)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont,
                    AppState.strings[23], x + MainCanvas.FontHeight + 8, l1, 
                    0, 
                    (x + width) - 6);
        else
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont,
                    AppState.strings[23], x + MainCanvas.FontHeight + 8, l1, 
                    0, 
                    (x + width) - 6);
        l1 += MainCanvas.FontHeight + 2;
        if (checked == 1)
            drawRadioIcon (1, x + 4, l1, true);
        else
            drawRadioIcon (1, x + 4, l1, false);
        if (focus == 1)
            k1 = l1;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont,
                AppState.strings[106] + " " + AppState.strings[107], x + MainCanvas.FontHeight + 8, l1, 
                0, 
                (x + width) - 6);
        // The focus cue is drawCorner inside the radio plus images[5] four pixels in from x.
        if (focus < 2)
        {
            drawCorner (x + 5, k1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + 8, k1 + 2,
                Graphics.TOP | Graphics.LEFT);
        }
        if (focus >= 2)
            if (focus == 2)
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, pressed, true);
                drawRightButton (AppState.strings[46], x, y, width, height, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
                drawRightButton (AppState.strings[46], x, y, width, height, pressed, true);
            }
        else
        {
            drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
            drawRightButton (AppState.strings[46], x, y, width, height, false, false);
        }
        refreshScreen();
   }
  /**
   * Centered progress box, three quarters of the screen wide, with the title, strings[73] and one
   * bar, and no button. After refreshing, it sleeps AppState.delay ms, so every call also paces
   * the caller.
   */
  public final static void drawProgress (boolean active, String title, int total, int done) throws Exception {
        int k = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 4;
        int l = MainCanvas.FontHeight * 4 + MainCanvas.FontHeight / 2;
        // Centering example: a ScreenWidth of 176 gives a box 132 wide at x 22; FontHeight 12
        // gives a height of 54.
        int i1 = (MainCanvas.ScreenWidth - k) / 2;
        int j1 = (MainCanvas.ScreenHeight - l) / 2;
        drawRaisedPanel (i1, j1, k, l);
        drawHeader (active, i1 + 2, j1, (i1 + k) - 1, null, title, (i1 + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[73],
                i1 + 4,
                j1 + MainCanvas.FontHeight + 2, 
                0,
                (i1 + k) - 6);
        drawProgressBar (i1, j1, k, l, j1 + (MainCanvas.FontHeight + 2) * 2 + 2, total, done);
        refreshScreen();
        Thread.sleep(AppState.delay);
  }
  /**
   * Centered box, seven eighths of the screen wide, with the title, strings[54] + ": " + item, one
   * bar and a strings[46] button. It sleeps AppState.delay ms after each redraw.
   */
  public final static void drawProgressDialog (boolean active, boolean pressed, boolean focused,
                                 String title, String item, int total, int done) throws Exception {
        // Example: a ScreenWidth of 176 gives a box 154 wide at x 11; FontHeight 12 gives a height
        // of 64.
        int l = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 8;
        int i1 = MainCanvas.FontHeight * 5 + MainCanvas.FontHeight / 3;
        int j1 = (MainCanvas.ScreenWidth - l) / 2;
        int k1 = (MainCanvas.ScreenHeight - i1) / 2;
        drawRaisedPanel (j1, k1, l, i1);
        drawHeader (active, j1 + 2, k1, (j1 + l) - 1, null, title, (j1 + l) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[54] + ": " + item,
                j1 + 4,
                k1 + MainCanvas.FontHeight + 2, 
                0,
                (j1 + l) - 6);
        drawProgressBar (j1, k1, l, i1, k1 + (MainCanvas.FontHeight + 2) * 2 + 2, total, done);
        drawRightButton (AppState.strings[46], j1, k1, l, i1, pressed, focused);
        refreshScreen();
        Thread.sleep(AppState.delay);
  }
  /**
   * Taller progress box: the name, the total and received byte counts with strings[41], the bar,
   * then AppState.transferKb followed by strings[42]. It sleeps twice AppState.delay after each
   * redraw.
   */
  public final static void drawDownloadProgress (boolean active, boolean pressed,
                                       boolean focused, String title, String name,
                                       int total, int done) throws Exception {
        int l = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 8;
        // The height is eight and a third lines; FontHeight 12 gives 100.
        int i1 = MainCanvas.FontHeight * 8 + MainCanvas.FontHeight / 3;
        int j1 = (MainCanvas.ScreenWidth - l) / 2;
        int k1 = (MainCanvas.ScreenHeight - i1) / 2;
        drawRaisedPanel (j1, k1, l, i1);
        drawHeader (active, j1 + 2, k1, (j1 + l) - 1, null, title, (j1 + l) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[54] + ": " + name,
                j1 + 4, k1 + MainCanvas.FontHeight + 2, 
                0, 
                (j1 + l) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[101] + " " + total + " " + AppState.strings[41], j1 + 4,
                k1 + (MainCanvas.FontHeight + 2) * 2, 
                0, 
                (j1 + l) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[102] + " " + done + " " + AppState.strings[41], j1 + 4,
                k1 + (MainCanvas.FontHeight + 2) * 3, 
                0, 
                (j1 + l) - 6);
        // The bar sits below the two count lines, four line pitches plus 2 pixels from the top.
        drawProgressBar (j1, k1, l, i1, (k1 + (MainCanvas.FontHeight + 2) * 4) + 2, total, done);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[103] + " " + AppState.transferKb + " " + AppState.strings[42], j1 + 4,
                (k1 + (MainCanvas.FontHeight + 2) * 5) + 2,
                0,
                (j1 + l) - 6);
        drawRightButton (AppState.strings[46], j1, k1, l, i1, pressed, focused);
        refreshScreen();
        Thread.sleep(AppState.delay * 2);
  }
  /**
   * Three-choice radio dialog titled with the current list entry, with options strings[77], [82]
   * and [83]. focus 0 to 2 rings a radio, 3 focuses the left button and anything higher the right
   * one.
   */
  public final static void drawExtractDialog (int x, int y, int width, int height, int focus, int checked, boolean pressed) {
        int k1 = y;
        drawRaisedPanel (x, y, width, height);
        drawHeader (true, x + 2, y, (x + width) - 1, null, AppState.fileList[AppState.top + AppState.cursor], (x + width) - MainCanvas.FontHeight);
        int l1 = (y + MainCanvas.FontHeight) + 6;
        if (checked == 0)
            drawRadioIcon (1, x + 4, l1, true);
        else
            drawRadioIcon (1, x + 4, l1, false);
        if (focus == 0)
            k1 = l1;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[77],
                x + MainCanvas.FontHeight + 8,
                l1, 
                0,
                (x + width) - 6);
        l1 += MainCanvas.FontHeight + 2;
        if (checked == 1)
            drawRadioIcon (1, x + 4, l1, true);
        else
            drawRadioIcon (1, x + 4, l1, false);
        if (focus == 1)
            k1 = l1;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[82],
                x + MainCanvas.FontHeight + 8, l1, 
                0, 
                (x + width) - 6);
        l1 += MainCanvas.FontHeight + 2;
        if (checked == 2)
            drawRadioIcon (1, x + 4, l1, true);
        else
            drawRadioIcon (1, x + 4, l1, false);
        if (focus == 2)
            k1 = l1;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[83], x + MainCanvas.FontHeight + 8, l1,
                0, 
                (x + width) - 6);
        // The focus ring reuses k1, the y recorded while drawing the focused radio row.
        if (focus < 3)
        {
            drawCorner (x + 5, k1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + 8, k1 + 2,
                Graphics.TOP | Graphics.LEFT);
        }
        if (focus >= 3)
        {
            if (focus == 3)
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, pressed, true);
                drawRightButton (AppState.strings[46], x, y, width, height, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
                drawRightButton (AppState.strings[46], x, y, width, height, pressed, true);
            }
        } else
        {
            drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
            drawRightButton (AppState.strings[46], x, y, width, height, false, false);
        }
        refreshScreen();
  }
  /**
   * Archive dialog: a name field, a framed group of six format radios in three rows of two, and
   * the button pair. format 1 to 6 picks the filled radio row by row (1 top-left, 2 top-right, up
   * to 6 bottom-right); other values draw no radios. focus 1 to 6 rings the same positions, 7
   * focuses the left button, 8 and above the right, and 0 highlights nothing.
   */
  public final static void drawArchiveDialog (int x, int y, int width, int height, String name, int focus, int format, boolean pressed) {
        drawRaisedPanel (x, y, width, height);
        drawHeader (true, x + 2, y, (x + width) - 1, null, AppState.strings[24] + " " + AppState.strings[81], (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[90], x + 4, 
                y + MainCanvas.FontHeight + 2, 
                0, 
                (x + width) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        // The name field is filled in colors[0] two line pitches below the top, inset 6 pixels.
        MainCanvas.backBuffer.fillRect (x + 6, y + (MainCanvas.FontHeight + 2) * 2, width - 12, MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, name, x + 8, 
                y + (MainCanvas.FontHeight + 2) * 2, 
                0, 
                (x + width) - 6 * 2);
        // drawBox frames the field one pixel outside the filled rectangle, so the fill above does
        // not cover the frame.
        drawBox (x + 6, y + (MainCanvas.FontHeight + 2) * 2, width - 12, MainCanvas.FontHeight, true);
        // The group frame starts four lines down with strings[91] as its caption and encloses the
        // three radio rows.
        drawTitledBox (x + 5, y + MainCanvas.FontHeight * 4, width - 11, MainCanvas.FontHeight * 4 + 3, AppState.strings[91], true);
        // The radio rows sit at (FontHeight + 2)·4 + 1, ·5 + 1 and ·6 + 1; with FontHeight 12 that
        // is y + 57, 71 and 85. The right column is 4·FontHeight further right.
        if (format == 1)
        {
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 4 + 1, true);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (format == 2)
        {
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 4 + 1, true);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (format == 3)
        {
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 5 + 1, true);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (format == 4)
        {
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 5 + 1, true);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (format == 5)
        {
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 6 + 1, true);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (format == 6)
        {
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, x + 12, y + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, x + 12 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 6 + 1, true);
        }
        // Left-column labels are limited to x + 5·FontHeight, which keeps them short of the
        // right-column labels starting at x + 5·FontHeight + 16.
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[86], x + MainCanvas.FontHeight + 16,
            y + (MainCanvas.FontHeight + 2) * 4 + 1,
            0,
            x + MainCanvas.FontHeight * 5);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[87], x + MainCanvas.FontHeight * 5 + 16, 
            y + (MainCanvas.FontHeight + 2) * 4 + 1,
            0, 
            (x + width) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[88], x + MainCanvas.FontHeight + 16, 
            y + (MainCanvas.FontHeight + 2) * 5 + 1,
            0, 
            x + MainCanvas.FontHeight * 5);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[89], x + MainCanvas.FontHeight * 5 + 16, 
            y + (MainCanvas.FontHeight + 2) * 5 + 1,
            0, 
            (x + width) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[111], x + MainCanvas.FontHeight + 16, 
            y + (MainCanvas.FontHeight + 2) * 6 + 1,
            0, 
            x + MainCanvas.FontHeight * 5);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[112], x + MainCanvas.FontHeight * 5 + 16, 
            y + (MainCanvas.FontHeight + 2) * 6 + 1,
            0, 
            (x + width) - 6);
        // The focus cue is drawCorner one pixel inside the radio plus images[5], at the radio's
        // column and row.
        if (focus == 1)
        {
            drawCorner (x + 13, y + (MainCanvas.FontHeight + 2) * 4 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + 16, y + (MainCanvas.FontHeight + 2) * 4 + 1 + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (focus == 2)
        {
            drawCorner (x + 13 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 4 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + 16 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 4 + 1 + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (focus == 3)
        {
            drawCorner (x + 13, y + (MainCanvas.FontHeight + 2) * 5 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + 16, y + (MainCanvas.FontHeight + 2) * 5 + 1 + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (focus == 4)
        {
            drawCorner (x + 13 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 5 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + 16 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 5 + 1 + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (focus == 5)
        {
            drawCorner (x + 13, y + (MainCanvas.FontHeight + 2) * 6 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + 16, y + (MainCanvas.FontHeight + 2) * 6 + 1 + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (focus == 6)
        {
            drawCorner (x + 13 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 6 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], x + 16 + MainCanvas.FontHeight * 4, y + (MainCanvas.FontHeight + 2) * 6 + 1 + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (focus >= 7)
            if (focus == 7)
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, pressed, true);
                drawRightButton (AppState.strings[46], x, y, width, height, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
                drawRightButton (AppState.strings[46], x, y, width, height, pressed, true);
            }
        else
        {
            drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
            drawRightButton (AppState.strings[46], x, y, width, height, false, false);
        }
        refreshScreen();
  }
  /**
   * HTTP download dialog with two sunken fields, the URL and the name (prompted by strings[98]),
   * and the button pair. focus 0 or 1 draws no cue on the fields; 2 focuses the left button and
   * anything higher the right one.
   */
  public final static void drawUrlPage (int x, int y, int width, int height, String url, String name, int focus, boolean pressed) {
        drawRaisedPanel (x, y, width, height);
        drawHeader (true, x + 2, y, (x + width) - 1, null, AppState.strings[24] + " HTTP " + AppState.strings[84], (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, "URL:", x + 4, 
                y + MainCanvas.FontHeight + 2, 
                0, 
                (x + width) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        // Each field is filled in colors[0], then its text is drawn, then drawBox frames it one
        // pixel outside.
        MainCanvas.backBuffer.fillRect (x + 6, y + (MainCanvas.FontHeight + 2) * 2, width - 12, MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, url, x + 8, y + (MainCanvas.FontHeight + 2) * 2,
                0, 
                (x + width) - 12);
        drawBox (x + 6, y + (MainCanvas.FontHeight + 2) * 2, width - 12, MainCanvas.FontHeight, true);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[98],
                x + 4, 
                y + (MainCanvas.FontHeight + 2) * 3, 
                0, 
                (x + width) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (x + 6, y + (MainCanvas.FontHeight + 2) * 4, width - 12, MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, name, x + 8,
                y + (MainCanvas.FontHeight + 2) * 4, 
                0, 
                (x + width) - 12);
        drawBox (x + 6, y + (MainCanvas.FontHeight + 2) * 4, width - 12, MainCanvas.FontHeight, true);
        if (focus > 1)
            if (focus == 2)
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, pressed, true);
                drawRightButton (AppState.strings[46], x, y, width, height, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
                drawRightButton (AppState.strings[46], x, y, width, height, pressed, true);
            }
        else
        {
            drawLeftButton (AppState.strings[6], x, y, width, height, false, false);
            drawRightButton (AppState.strings[46], x, y, width, height, false, false);
        }
        refreshScreen();
  }
  /**
   * Small numeric-entry dialog: title, prompt, a value field three lines wide, and one strings[6]
   * button that is focused only when focus is 1.
   */
  public final static void drawNumberDialog (int x, int y, int width, int height, String title, String prompt, String value, int focus, boolean pressed) {
        drawRaisedPanel (x, y, width, height);
        drawHeader (true, x + 2, y, (x + width) - 1, null, title, (x + width) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, prompt, x + 4, y + MainCanvas.FontHeight + 2,
            0,
            (x + width) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        // The field sits at y + (FontHeight + 3)·2 and is 3·FontHeight wide; FontHeight 12 puts it
        // at y + 30. The value's limit is x + 2·FontHeight.
        MainCanvas.backBuffer.fillRect (x + 6, y + (MainCanvas.FontHeight + 3) * 2, MainCanvas.FontHeight * 3, MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, value, x + 8, y + (MainCanvas.FontHeight + 3) * 2,
            0,
            x + MainCanvas.FontHeight * 2);
        drawBox (x + 6, y + (MainCanvas.FontHeight + 3) * 2, MainCanvas.FontHeight * 3, MainCanvas.FontHeight, true);
        if (focus == 1)
            drawRightButton (AppState.strings[6], x, y, width, height, pressed, true);
        else
            drawRightButton (AppState.strings[6], x, y, width, height, false, false);
        refreshScreen();
  }
  /**
   * Estimates one line as width / (FontHeight/4) characters. j1, the thumb height, is the box
   * height minus the estimated line count, and the thumb moves down one pixel per line scrolled
   * past. Example: width 150 and FontHeight 12 give 50 characters per line; 2000 characters make
   * 40 lines, so a height of 100 gives a 60-pixel thumb, and offset 500 puts it at y + 11.
   * FontHeight below 4, or width below FontHeight/4, makes the divisor zero and throws
   * ArithmeticException.
   */
  private final static void drawScrollBar (String text, int x, int y, int width, int height, int offset) {
        int j1 = height - text.length() / (width / (MainCanvas.FontHeight / 4));
        int k1 = (y + 1) + offset / (width / (MainCanvas.FontHeight / 4));
        // No track or thumb is drawn once the estimated line count reaches the box height in
        // pixels.
        if (j1 > 0)
        {
            // The track is colors[5], FontHeight/3·2 - 2 wide (6 pixels for FontHeight 12), inside
            // the box's right edge; the thumb is a raised panel of the same width.
            MainCanvas.backBuffer.setColor (AppState.colors[5][0], AppState.colors[5][1], AppState.colors[5][2]);
            MainCanvas.backBuffer.fillRect ((x + width) - (MainCanvas.FontHeight / 3 * 2 - 2), y, MainCanvas.FontHeight / 3 * 2 - 2, height);
            drawRaisedPanel ((x + width) - (MainCanvas.FontHeight / 3 * 2 - 2), k1, MainCanvas.FontHeight / 3 * 2 - 2, j1);
        }
  }
  /**
   * Frames a rectangle one pixel outside it on every side, from x - 1 to x + width + 1 and from y
   * - 1 to y + height + 1. sunken puts colors[4] on the top and left and colors[2] on the bottom
   * and right; false swaps them. The last color set stays current afterwards.
   */
  public final static void drawBox (int x, int y, int width, int height, boolean sunken)
    {
        if (sunken)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        else
            MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (x - 1, y - 1, x - 1, (height + y) + 1);
        MainCanvas.backBuffer.drawLine (x - 1, y - 1, (width + x) + 1, y - 1);
        if (sunken)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        else
            MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine ((width + x) + 1, y - 1, (width + x) + 1, (height + y) + 1);
        MainCanvas.backBuffer.drawLine ((width + x) + 1, (height + y) + 1, x - 1, (height + y) + 1);
    }
  /**
   * Etched group frame: a colors[2] outline shifted one pixel right and down, then a colors[4]
   * outline at the given position. The caption is drawn over a gap cut in the top edge.
   */
  public final static void drawTitledBox (int x, int y, int width, int height, String title, boolean enabled)
    {
        // The shift is undone right after the first outline, so x and y are back to the caller's
        // values for the caption.
        x++;
        y++;
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (x, y, x, height + y);
        MainCanvas.backBuffer.drawLine (x, y, width + x, y);
        MainCanvas.backBuffer.drawLine (width + x, y, width + x, height + y);
        MainCanvas.backBuffer.drawLine (width + x, height + y, x, height + y);
        x--;
        y--;
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (x, y, x, height + y);
        MainCanvas.backBuffer.drawLine (x, y, width + x, y);
        MainCanvas.backBuffer.drawLine (width + x, y, width + x, height + y);
        MainCanvas.backBuffer.drawLine (width + x, height + y, x, height + y);
        if (title != null)
        {
            int l1;
            // The gap width is measured in DigitFont even when the caption is drawn in TextFont.
            // When the caption is wider than the box, the gap is clamped to width - FontHeight.
            if ((l1 = FontRenderer.textWidth (MainCanvas.DigitFont, title, 0)) > width)
                l1 = width - MainCanvas.FontHeight;
            MainCanvas.backBuffer.setColor (AppState.colors[3][0], AppState.colors[3][1], AppState.colors[3][2]);
            // The colors[3] gap starts half a line in from the left and half a line above the top
            // edge, erasing the border behind the caption; the caption is drawn across the border
            // line.
            MainCanvas.backBuffer.fillRect((x + MainCanvas.FontHeight / 2) - 1, y - MainCanvas.FontHeight / 2, l1 + 2, MainCanvas.FontHeight);
            // enabled draws the caption in TextFont; disabled uses DigitFont.
            if (enabled)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, title, x + MainCanvas.FontHeight / 2, y - MainCanvas.FontHeight / 2,
                    0, 
                    (x + width) - 6);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, 
                    title, x + MainCanvas.FontHeight / 2, y - MainCanvas.FontHeight / 2, 
                    0, 
                    (x + width) - 6);
            }
    }
  /**
   * Fills the panel in colors[3], draws a colors[2] top edge one pixel above and a colors[2] left
   * edge one pixel inside, and colors[4] right and bottom edges just outside the fill.
   */
  public final static void drawRaisedPanel (int x, int y, int width, int height) {
        MainCanvas.backBuffer.setColor (AppState.colors[3][0], AppState.colors[3][1], AppState.colors[3][2]);
        MainCanvas.backBuffer.fillRect (x, y, width, height);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (x + 1, y - 1, x + width, y - 1);
        MainCanvas.backBuffer.drawLine (x + 1, y - 1, x + 1, (y - 1) + height);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (x + width, y, x + width, y + height);
        MainCanvas.backBuffer.drawLine (x + width, y + height, x, y + height);
        // Ends with colors[8] current without drawing anything. The highlight fillRect in
        // drawFileMenu and drawThreeLabelRows relies on this color.
        MainCanvas.backBuffer.setColor (AppState.colors[8][0], AppState.colors[8][1], AppState.colors[8][2]);
  }
  /**
   * Draws a square box FontHeight - 1 pixels wide with a sunken bevel. When checked, style 0
   * places images[9] in it and any other style a filled colors[11] dot. An unchecked call still
   * repaints the empty box, which erases any earlier mark.
   */
  public final static void drawRadioIcon (int style, int x, int y, boolean checked) {
        int l = MainCanvas.FontHeight - 1;
        MainCanvas.backBuffer.setColor (AppState.colors[3][0], AppState.colors[3][1], AppState.colors[3][2]);
        // fillRect covers x to x + l - 1; the bevel lines at x and x + l close the square.
        MainCanvas.backBuffer.fillRect (x, y, l, l);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (x, y, x + l, y);
        MainCanvas.backBuffer.drawLine (x, y, x, y + l);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (x + l, y, x + l, y + l);
        MainCanvas.backBuffer.drawLine (x + l, y + l, x, y + l);
        if (checked)
            if (style == 0)
            {
                MainCanvas.backBuffer.drawImage (AppState.images[9], x + 2, y, Graphics.TOP | Graphics.LEFT);
            } else
            {
            MainCanvas.backBuffer.setColor (AppState.colors[11][0], AppState.colors[11][1], AppState.colors[11][2]);
            // The dot is always a 7-pixel circle starting a quarter line in from the corner. With
            // FontHeight 12 it starts at x + 3 inside an 11-pixel box.
            MainCanvas.backBuffer.fillArc (x + MainCanvas.FontHeight / 4, y + MainCanvas.FontHeight / 4, 7, 7, 0, 360);
        }
  }
  /**
   * MIDP's repaint() queues a repaint and serviceRepaints() blocks until pending repaints have
   * been processed, so each method that ends with this call returns only after its frame has been
   * painted.
   */
  public final static void refreshScreen()
    {
        MainCanvas.instance.repaint();
        MainCanvas.instance.serviceRepaints();
    }
  /**
   * Etched horizontal separator directly under a row whose top is y: colors[4] at y + FontHeight
   * and colors[2] one pixel lower, both inset 2 pixels at each end.
   */
  public final static void drawUnderline(int x, int y, int width)
    {
        MainCanvas.backBuffer.setColor(AppState.colors[4][0],
                    AppState.colors[4][1], 
                    AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine(x + 2, 
                    y + MainCanvas.FontHeight, 
                    x + width - 2,
                    y + MainCanvas.FontHeight);
        MainCanvas.backBuffer.setColor(AppState.colors[2][0],
                    AppState.colors[2][1], 
                    AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine(x + 2,
                    y + MainCanvas.FontHeight + 1,
                    x + width - 2,
                    y + MainCanvas.FontHeight + 1);
  }
  /**
   * Two-line etched rule at y and y + 1, spanning x to x + width with no inset.
   */
  public final static void drawTopLine(int x, int y, int width)
    {
        MainCanvas.backBuffer.setColor(AppState.colors[4][0], 
                    AppState.colors[4][1], 
                    AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine(x, y, x + width, y);
        MainCanvas.backBuffer.setColor(AppState.colors[2][0], 
                    AppState.colors[2][1], 
                    AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine(x, y + 1, x + width, y + 1);
    }
  /**
   * Four stacked horizontal lines from y to y + 3 in colors[4], [1], [3] and [2]. A colors[4] stub
   * on the left edge and a colors[2] stub at x + width + 1 span the same four rows.
   */
  public final static void drawTopBevel(int x, int y, int width)
    {
        MainCanvas.backBuffer.setColor(AppState.colors[4][0], 
                            AppState.colors[4][1], 
                            AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine(x, y, x + width, y);
        MainCanvas.backBuffer.drawLine(x, y, x, y + 3);
        MainCanvas.backBuffer.setColor(AppState.colors[1][0], 
                            AppState.colors[1][1], 
                            AppState.colors[1][2]);
        MainCanvas.backBuffer.drawLine(x + 1, y + 1, x + width, y + 1);
        MainCanvas.backBuffer.setColor(AppState.colors[3][0], 
                            AppState.colors[3][1], 
                            AppState.colors[3][2]);
        MainCanvas.backBuffer.drawLine(x + 1, y + 2, x + width, y + 2);
        MainCanvas.backBuffer.setColor(AppState.colors[2][0], 
                            AppState.colors[2][1], 
                            AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine(x + 1, y + 3, x + width, y + 3);
        MainCanvas.backBuffer.drawLine(x + width + 1, y + 3, x + width + 1, y);
  }
  /**
   * Draws only the top and left edges of a box in colors[4]. editText and multiTapInput use it as
   * the sunken edge of the field, and the dialogs use it as the focus cue inside a radio.
   */
  public final static void drawCorner(int x, int y, int width, int height){
        MainCanvas.backBuffer.setColor(AppState.colors[4][0],
                    AppState.colors[4][1],
                    AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine(x, y, x + width - 1, y);
        MainCanvas.backBuffer.drawLine(x, y, x, y + height - 1);
    }
   }
