package Centurion.filemanager;

import Centurion.lib.FontRenderer;

import javax.microedition.lcdui.Image;

public final class Drawing
  {
  public final static void drawMainWindow (){
     int w = MainCanvas.ScreenWidth;
     int h = MainCanvas.ScreenHeight - (MainCanvas.FontHeight + 5);
     MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                              AppState.colors[2][1],
                              AppState.colors[2][2]);
     MainCanvas.backBuffer.fillRect (0, 0, w, h);
     MainCanvas.backBuffer.setColor (AppState.colors[3][0],
                              AppState.colors[3][1],
                              AppState.colors[3][2]);
     MainCanvas.backBuffer.fillRect (1, 1, w-1, h-1);
     drawHeader (true, 1, 1, w, AppState.images[0], AppState.mainTitle, w - 8);
     MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                              AppState.colors[2][1],
                              AppState.colors[2][2]);
     MainCanvas.backBuffer.drawLine (1,
                              MainCanvas.FontHeight + 6,
                              w - 2,
                              MainCanvas.FontHeight + 6);
     MainCanvas.backBuffer.drawLine (1,
                              MainCanvas.FontHeight + 31,
                              w - 2,
                              MainCanvas.FontHeight + 31);
     MainCanvas.backBuffer.drawLine (6, MainCanvas.FontHeight + 8, 6, MainCanvas.FontHeight + 27);
     MainCanvas.backBuffer.drawLine (99, MainCanvas.FontHeight + 8, 99, MainCanvas.FontHeight + 27);
     MainCanvas.backBuffer.fillRect (6, MainCanvas.FontHeight + 37, w - 12, MainCanvas.FontHeight);
     MainCanvas.backBuffer.drawLine (w - 5, MainCanvas.FontHeight + 36,
                              w - 5, MainCanvas.FontHeight*2 + 37);
     MainCanvas.backBuffer.drawLine (w - 5,
                              MainCanvas.FontHeight*2 + 38,
                              4,
                              MainCanvas.FontHeight*2 + 38);
     MainCanvas.backBuffer.drawLine (w - 5, MainCanvas.FontHeight*2 + 44, w - 5, h - 7);
     MainCanvas.backBuffer.drawLine (w - 5, h - 7, 5, h - 7);
     MainCanvas.backBuffer.setColor (AppState.colors[0][0],
                              AppState.colors[0][1],
                              AppState.colors[0][2]);
     MainCanvas.backBuffer.fillRect (6, MainCanvas.FontHeight + 37, w - 12, MainCanvas.FontHeight);
     MainCanvas.backBuffer.fillRect (6,
                              MainCanvas.FontHeight*2 + 44,
                              w - 12,
                              h - 8 - (MainCanvas.FontHeight*2 + 44));
     MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                              AppState.colors[4][1],
                              AppState.colors[4][2]);
     MainCanvas.backBuffer.drawLine (w - 1, 0, w - 1, h - 1);
     MainCanvas.backBuffer.drawLine (1 ,
                              MainCanvas.FontHeight + 5,
                              w - 2,
                              MainCanvas.FontHeight + 5);
     MainCanvas.backBuffer.drawLine (1,
                              MainCanvas.FontHeight + 30,
                              w - 2,
                              MainCanvas.FontHeight + 30);
     MainCanvas.backBuffer.drawLine (5, MainCanvas.FontHeight + 8, 5, MainCanvas.FontHeight + 27);
     MainCanvas.backBuffer.drawLine (98, MainCanvas.FontHeight + 8, 98, MainCanvas.FontHeight + 27);
     MainCanvas.backBuffer.drawLine (5, MainCanvas.FontHeight + 36, w - 6, MainCanvas.FontHeight + 36);
     MainCanvas.backBuffer.drawLine (5, MainCanvas.FontHeight + 36, 5, MainCanvas.FontHeight*2 + 36);
     MainCanvas.backBuffer.drawLine (1, h - 1, w, h - 1);
     MainCanvas.backBuffer.drawLine (5,
                              MainCanvas.FontHeight*2 + 43,
                              w - 6,
                              MainCanvas.FontHeight*2 + 43);
     MainCanvas.backBuffer.drawLine (5,
                              MainCanvas.FontHeight*2 + 43,
                              5,
                              h - 8);
     drawIconRow();
     FontRenderer.drawText (MainCanvas.backBuffer,
                MainCanvas.TextFont,
                AppState.currentPath,
                9,
                MainCanvas.FontHeight + 37,
                0,
                MainCanvas.ScreenWidth - 12);

  }
  private final static void drawIconRow(){
     MainCanvas.backBuffer.drawImage (AppState.images[1], 13, MainCanvas.FontHeight + 11, 0x14);
     MainCanvas.backBuffer.drawImage (AppState.images[2], 35, MainCanvas.FontHeight + 11, 0x14);
     MainCanvas.backBuffer.drawImage (AppState.images[3], 56, MainCanvas.FontHeight + 11, 0x14);
     MainCanvas.backBuffer.drawImage (AppState.images[4], 77, MainCanvas.FontHeight + 11, 0x14);
  }
  public final static void drawToolbarSelection (boolean action,
                                          int selection,
                                          boolean selectfire){
     int i = 11;
     if (selection > 4) action = false;
     if (selection > 4) selectfire = false;

     MainCanvas.backBuffer.setColor (AppState.colors[3][0],
                              AppState.colors[3][1],
                              AppState.colors[3][2]);
     MainCanvas.backBuffer.fillRect (8, MainCanvas.FontHeight + 7, 90, 23);
     drawIconRow();

     if (action){
         if (selection == 2)
            i = 33;
         else
         if (selection == 3)
            i = 54;
         else
         if (selection == 4)
            i = 75;

         if (!selectfire){
            drawIconRow();
            drawBox (i,
                     MainCanvas.FontHeight + 9,
                     AppState.images[1].getWidth() + 2,
                     AppState.images[1].getHeight() + 2,
                     true);
         } else {
            drawBox (i,
                     MainCanvas.FontHeight + 9,
                     AppState.images[1].getWidth() + 2,
                     AppState.images[1].getHeight() + 2,
                     false);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                      i + AppState.images[1].getWidth()/2,
                      MainCanvas.FontHeight + 11,
                      0x14);
         }
     }
     refreshScreen();
  }
  public final static void drawHeader(boolean selection, int x,
                          int y, int w, Image icon, String s, int s1)
    {

        if(selection)
        {
            int k1 = AppState.colors[10][0];
            int l1 = AppState.colors[10][1];
            int i2 = AppState.colors[10][2];
            for(int j = x; j <= w; j++)
            {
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
            int l2 = 100;
            int j2 = 100;
            int k2 = 100;
            for(int k = x; k <= w; k++)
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
        if(icon != null)
        {
            MainCanvas.backBuffer.drawImage(icon, x, y, 0x14);
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.DigitFont, s, x + icon.getWidth() + 2, y, 
                    0, 
                    s1);
        } else
        {
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.DigitFont, 
                    s, x + 2, y, 
                    0, 
                    s1);
        }
    }
  public final static void drawFileApiDialog (int i,
                                     int j,
                                     int k,
                                     int l,
                                     int i1,
                                     int j1,
                                     boolean flag)
    {
        drawRaisedPanel (i, j, k, l);
        drawHeader (true, i + 2, j, k + i - 1, null, AppState.mainTitle, (i + k) - MainCanvas.FontHeight);
        drawTitledBox (i + 5, j + MainCanvas.FontHeight * 2, k - 11, MainCanvas.FontHeight * 5, AppState.strings[16], true);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[17], (i + 12) + MainCanvas.FontHeight + MainCanvas.FontHeight / 2, j + MainCanvas.FontHeight * 3, 
                0, 
                (i + k) - 12);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, FileHelper.getJsrVersion(), (i + 12) + MainCanvas.FontHeight + MainCanvas.FontHeight / 2, (j + MainCanvas.FontHeight * 4) + 2, 
                0, 
                (i + k) - 12);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, FileUtil.getApiName(),
                (i + 12) + MainCanvas.FontHeight + MainCanvas.FontHeight / 2,
                (j + MainCanvas.FontHeight * 5) + 4,
                0,
                (i + k) - 12);
        if(i1 == 0)
        {
            drawRadioIcon (1, i + 12, j + MainCanvas.FontHeight * 3, true);
            drawRadioIcon (1, i + 12, (j + MainCanvas.FontHeight * 4) + 2, false);
            drawRadioIcon (1, i + 12, (j + MainCanvas.FontHeight * 5) + 4, false);
        }
        if(i1 == 1)
        {
            drawRadioIcon (1, i + 12, j + MainCanvas.FontHeight * 3, false);
            drawRadioIcon (1, i + 12, (j + MainCanvas.FontHeight * 4) + 2, true);
            drawRadioIcon (1, i + 12, (j + MainCanvas.FontHeight * 5) + 4, false);
        }
        if(i1 == 2)
        {
            drawRadioIcon (1, i + 12, j + MainCanvas.FontHeight * 3, false);
            drawRadioIcon (1, i + 12, (j + MainCanvas.FontHeight * 4) + 2, false);
            drawRadioIcon (1, i + 12, (j + MainCanvas.FontHeight * 5) + 4, true);
        }
        if(j1 < 3)
        {
            if(j1 == 0)
            {
                drawCorner ((i + 12) + 1, j + MainCanvas.FontHeight * 3 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
                MainCanvas.backBuffer.drawImage (AppState.images[5], (i + 15) + 1, (j + MainCanvas.FontHeight * 3) + 2, 0x14);
            }
            if(j1 == 1)
            {
                drawCorner ((i + 12) + 1, j + MainCanvas.FontHeight * 4 + 3, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
                MainCanvas.backBuffer.drawImage (AppState.images[5], (i + 15) + 1, (j + MainCanvas.FontHeight * 4) + 4, 0x14);
            }
            if(j1 == 2)
            {
                drawCorner ((i + 12) + 1, j + MainCanvas.FontHeight * 5 + 5, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
                MainCanvas.backBuffer.drawImage (AppState.images[5], (i + 15) + 1, (j + MainCanvas.FontHeight * 5) + 6, 0x14);
            }
        }
        if(j1 >= 3)
            if(j1 == 3)
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, flag, true);
                drawRightButton (AppState.strings[46], i, j, k, l, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
                drawRightButton (AppState.strings[46], i, j, k, l, flag, true);
            }
        else
        {
            drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
            drawRightButton (AppState.strings[46], i, j, k, l, false, false);
        }
        refreshScreen();
    }
  public final static void drawConfirmDialog (int i,
                                    int j,
                                    int k,
                                    int l,
                                    String s,
                                    String s1,
                                    boolean flag,
                                    boolean flag1)
    {
        drawPanel (i, j, k, l);
        drawHeader (true, i + 2, j, k + i - 1, null, s, (i + k) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   s1,
                   i + 4,
                   j + MainCanvas.FontHeight + MainCanvas.FontHeight / 3,
                   0, 
                   (i + k) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   AppState.strings[1],
                   i + 9,
                   (j + l) - (MainCanvas.FontHeight + 4),
                   0, 
                   i + k / 3 + 2);
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   AppState.strings[0],
                   i + k + 4 - k / 3,
                   (j + l) - (MainCanvas.FontHeight + 4),
                   0, 
                   (i + k) - 6 + 2);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        if(!flag && flag1)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                         AppState.colors[4][1],
                         AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (i + 7,
                     (j + l) - (MainCanvas.FontHeight + 4),
                     i + k / 3 + 1,
                     (j + l) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawLine (i + 7, (j + l) - (MainCanvas.FontHeight + 4), i + 7, (j + l) - 4);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        if(flag && flag1)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                         AppState.colors[4][1],
                         AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine ((i + k) - 6,
                     (j + l) - (MainCanvas.FontHeight + 4),
                     (i + k) - k / 3,
                     (j + l) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawLine ((i + k) - k / 3,
                     (j + l) - (MainCanvas.FontHeight + 4),
                     (i + k) - k / 3,
                     (j + l) - 4);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        if(!flag && flag1)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                         AppState.colors[2][1],
                         AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (i + 7, (j + l) - 4, i + k / 3, (j + l) - 4);
        MainCanvas.backBuffer.drawLine (i + k / 3 + 1, (j + l) - 4, i + k / 3 + 1, (j + l) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        if(flag && flag1)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                         AppState.colors[2][1],
                         AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine ((i + k) - 6,
                     (j + l) - (MainCanvas.FontHeight + 4),
                     (i + k) - 6,
                     (j + l) - 4);
        MainCanvas.backBuffer.drawLine ((i + k) - 6, (j + l) - 4, (i + k) - k / 3, (j + l) - 4);
        MainCanvas.backBuffer.setColor (AppState.colors[1][0],
                     AppState.colors[1][1],
                     AppState.colors[1][2]);
        if(flag)
        {
            MainCanvas.backBuffer.drawRect ((i + k - 1) - k / 3,
                        (j + l) - (MainCanvas.FontHeight + 5),
                        k / 3 - 4,
                        MainCanvas.FontHeight + 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (i + k) - k / 8, (j + l) - (MainCanvas.FontHeight + 4), 0x14);
        } else
        {
            MainCanvas.backBuffer.drawRect (i + 6, (j + l) - (MainCanvas.FontHeight + 5), k / 3 - 4, MainCanvas.FontHeight + 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + k / 4, (j + l) - (MainCanvas.FontHeight + 4), 0x14);
        }
        refreshScreen();
    }
  public final static void drawMessageDialog (int i,
                                    int j,
                                    int k,
                                    int l,
                                    String s,
                                    String s1,
                                    boolean flag,
                                    boolean flag1)
    {
        drawPanel (i, j, k, l);
        drawHeader (true, i + 2, j, k + i - 1, null, s, (i + k) - 6);
        if(flag)
            FontRenderer.drawText (MainCanvas.backBuffer,
                       MainCanvas.ImageSet,
                       s1,
                       i + 4,
                       j + MainCanvas.FontHeight + MainCanvas.FontHeight / 3,
                       0, 
                       (i + k) - 6);
        else
            FontRenderer.drawText (MainCanvas.backBuffer,
                       MainCanvas.TextFont,
                       s1,
                       i + 4,
                       j + MainCanvas.FontHeight + MainCanvas.FontHeight / 3,
                       0, 
                       (i + k) - 6);
        drawRightButton (AppState.strings[6], i, j, k, l, flag1, true);
        refreshScreen();
    }
  public final static void drawPanel (int i, int j, int k, int l)
    {
        MainCanvas.backBuffer.setColor (AppState.colors[3][0],
                     AppState.colors[3][1],
                     AppState.colors[3][2]);
        MainCanvas.backBuffer.fillRect (i, j, k, l);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (i, j + l, i + k, j + l);
        MainCanvas.backBuffer.drawLine (i + k, j + l, i + k, j);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (i + 1, j, i + 1, (j + l) - 1);
        MainCanvas.backBuffer.drawLine (i, j - 1, i + k, j - 1);
    }
  public final static void drawRightButton (String s,
                                     int i,
                                     int j,
                                     int k,
                                     int l,
                                     boolean flag,
                                     boolean flag1)
    {
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   s,
                   i + k + 4 - k / 3,
                   (j + l) - (MainCanvas.FontHeight + 4),
                   0, 
                   (i + k) - 6 + 2);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        if(!flag)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                         AppState.colors[2][1],
                         AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine ((i + k) - 6,
                     (j + l) - (MainCanvas.FontHeight + 4),
                     (i + k) - k / 3,
                     (j + l) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawLine ((i + k) - k / 3,
                     (j + l) - (MainCanvas.FontHeight + 4),
                     (i + k) - k / 3,
                     (j + l) - 4);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        if(!flag)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                         AppState.colors[4][1],
                         AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine ((i + k) - 6,
                     (j + l) - (MainCanvas.FontHeight + 4),
                     (i + k) - 6,
                     (j + l) - 4);
        MainCanvas.backBuffer.drawLine ((i + k) - 6, (j + l) - 4, (i + k) - k / 3, (j + l) - 4);
        if(flag1)
        {
            MainCanvas.backBuffer.setColor (AppState.colors[1][0],
                         AppState.colors[1][1],
                         AppState.colors[1][2]);
            MainCanvas.backBuffer.drawRect ((i + k - 1) - k / 3,
                        (j + l) - (MainCanvas.FontHeight + 5),
                        k / 3 - 4,
                        MainCanvas.FontHeight + 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (i + k) - k / 8, (j + l) - (MainCanvas.FontHeight + 4), 0x14);
        }
    }
  public final static void drawLeftButton (String s, int i, int j, int k, int l, boolean flag, boolean flag1)
    {
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   s,
                   i + 9,
                   (j + l) - (MainCanvas.FontHeight + 4),
                   0, 
                   i + k / 3 + 2);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                     AppState.colors[4][1],
                     AppState.colors[4][2]);
        if(!flag)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                         AppState.colors[2][1],
                         AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (i + 7,
                     (j + l) - (MainCanvas.FontHeight + 4),
                     i + k / 3 + 1,
                     (j + l) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawLine (i + 7, (j + l) - (MainCanvas.FontHeight + 4), i + 7, (j + l) - 4);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0],
                     AppState.colors[2][1],
                     AppState.colors[2][2]);
        if(!flag)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0],
                         AppState.colors[4][1],
                         AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (i + 7, (j + l) - 4, i + k / 3, (j + l) - 4);
        MainCanvas.backBuffer.drawLine (i + k / 3 + 1, (j + l) - 4, i + k / 3 + 1, (j + l) - (MainCanvas.FontHeight + 4));
        if(flag1)
        {
            MainCanvas.backBuffer.setColor (AppState.colors[1][0],
                         AppState.colors[1][1],
                         AppState.colors[1][2]);
            MainCanvas.backBuffer.drawRect (i + 6, (j + l) - (MainCanvas.FontHeight + 5), k / 3 - 4, MainCanvas.FontHeight + 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + k / 4, (j + l) - (MainCanvas.FontHeight + 4), 0x14);
        }
    }
  public final static void drawFileDetails (int i,
                                     int j,
                                     int k,
                                     int l,
                                     boolean flag1,
                                     String s,
                                     String s1,
                                     int i1,
                                     int k1,
                                     int i2){
     int k3 = j + MainCanvas.FontHeight + MainCanvas.FontHeight / 4;
     int j2;
     if(l == (MainCanvas.FontHeight + MainCanvas.FontHeight / 2) * 6)
        j2 = MainCanvas.FontHeight + MainCanvas.FontHeight / 2;
     else
        j2 = MainCanvas.FontHeight;
     drawPanel (i, j, k, l);
     drawHeader (true,
               i + 2,
               j,
               k + i - 1,
               null,
               AppState.strings[31] + ": " + s1,
               (i + k) - 6);
     FontRenderer.drawText (MainCanvas.backBuffer,
               MainCanvas.TextFont,
               AppState.strings[39] + " " + s.substring(0, s.length() - s1.length()),
               i + 4,
               k3,
               0, 
               (i + k) - 6);
     k3 += j2;

     if(i1 < 1024)
        FontRenderer.drawText (MainCanvas.backBuffer,
                  MainCanvas.TextFont,
                  AppState.strings[40] + " " + i1 + " " + AppState.strings[41],
                  i + 4,
                  k3,
                  0, 
                  (i + k) - 6);
     else
        if(i1 >= 1024 & i1 <= 1022976){
           int j3;
           if((j3 = scaledRemainder (i1, 1024, 100)) > 0)
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[40] + " " + (i1 / 1024) + "," + j3 + " " + AppState.strings[42] + " (" + i1 + " " + AppState.strings[41] + ")",
                     i + 4,
                     k3,
                     0, 
                     (i + k) - 6);
           else
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[40] + " " + (i1 / 1024) + " " + AppState.strings[42] + " (" + i1 + " " + AppState.strings[41] + ")",
                     i + 4,
                     k3,
                     0, 
                     (i + k) - 6);
        } else {
           int j4;
           if((j4 = scaledRemainder (i1, 0x100000, 100000)) > 0)
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[40] + " " + (i1 / 0x100000) + "," + j4 + " " + AppState.strings[43] + " (" + i1 + " " + AppState.strings[41] + ")",
                     i + 4,
                     k3,
                     0, 
                     (i + k) - 6);
           else
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[40] + " " + (i1 / 0x100000) + " " + AppState.strings[43] + " (" + i1 + " " + AppState.strings[41] + ")",
                     i + 4,
                     k3,
                     0, 
                     (i + k) - 6);
        }
     k3 += j2;
     int k4;
     if((k4 = scaledRemainder (k1, 0x100000, 100000)) > 0)
        FontRenderer.drawText (MainCanvas.backBuffer,
                  MainCanvas.TextFont,
                  AppState.strings[44] + " " + (k1 / 0x100000) + "," + k4 + " " + AppState.strings[43] + " (" + k1 + " " + AppState.strings[41] + ")",
                  i + 4,
                  k3,
                  0, 
                  (i + k) - 6);
     else
        FontRenderer.drawText (MainCanvas.backBuffer,
                  MainCanvas.TextFont,
                  AppState.strings[44] + " " + (k1 / 0x100000) + " " + AppState.strings[43] + " (" + k1 + " " + AppState.strings[41] + ")",
                  i + 4,
                  k3,
                  0, 
                  (i + k) - 6);
     k3 += j2;

     if(i2 < 1024)
        FontRenderer.drawText (MainCanvas.backBuffer,
                  MainCanvas.TextFont,
                  AppState.strings[45] + " (" + i2 + " " + AppState.strings[41] + ")",
                  i + 4,
                  k3,
                  0, 
                  (i + k) - 6);
     else
        if(i2 >= 1024 & i2 <= 1022976){
           int l3;
           if((l3 = scaledRemainder (i2, 1024, 100)) > 0)
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[45] + " " + (i2 / 1024) + "," + l3 + " " + AppState.strings[42] + " (" + i2 + " " + AppState.strings[41] + ")",
                     i + 4,
                     k3,
                     0, 
                     (i + k) - 6);
           else
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[45] + " " + (i2 / 1024) + " " + AppState.strings[42] + " (" + i2 + " " + AppState.strings[41] + ")",
                     i + 4,
                     k3,
                     0, 
                     (i + k) - 6);
        } else {
           int i4;
           if((i4 = scaledRemainder (i2, 0x100000, 100000)) > 0)
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[45] + " " + (i2 / 0x100000) + "," + i4 + " " + AppState.strings[43] + " (" + i2 + " " + AppState.strings[41] + ")",
                     i + 4,
                     k3,
                     0, 
                     (i + k) - 6);
           else
              FontRenderer.drawText (MainCanvas.backBuffer,
                     MainCanvas.TextFont,
                     AppState.strings[45] + " " + (i2 / 0x100000) + " " + AppState.strings[43] + " (" + i2 + " " + AppState.strings[41] + ")",
                     i + 4,
                     k3,
                     0, 
                     (i + k) - 6);
        }

     drawRightButton (AppState.strings[6], i, j, k, l, flag1, true);
     refreshScreen();
  }
  public final static int scaledRemainder (int i, int j, int k)
    {
        while(i >= j) 
            i -= j;
        return i * 10 / j;
    }
  public final static int remainder (int i, int j)
    {
        while(i >= j) 
            i -= j;
        return i;
    }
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
  public final static void drawFileMenu (int i,
                                  int j,
                                  int k,
                                  int l,
                                  int i1,
                                  int j1,
                                  int k1,
                                  boolean flag1)
    {
        drawRaisedPanel (i, j, k, l);
        MainCanvas.backBuffer.fillRect (i + 2,
                     j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * (j1 - 1),
                     k - 2,
                     MainCanvas.FontHeight);
        int l1 = j + MainCanvas.FontHeight / 2;
        for(int i2 = k1; i2 <= (i1 + k1) - 1; i2++)
        {
            if(i2 == 0)
                if(k1 + j1 == 1)
                {
                    if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]"))
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]"))
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
            else
            if(i2 == 1)
            {
                drawUnderline (i, l1, k);
                if(k1 + j1 == 2)
                {
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                    MainCanvas.backBuffer.drawImage (AppState.images[8], i + (k - MainCanvas.FontHeight), l1, 0x14);
                } else
                {
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                    MainCanvas.backBuffer.drawImage (AppState.images[7], i + (k - MainCanvas.FontHeight), l1, 0x14);
                }
            } else
            if(i2 == 2)
            {
                if(k1 + j1 == 3)
                {
                    if(!AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]"))
                        if(AppState.lastSelected >= AppState.listingIndex - 1)
                            FontRenderer.drawText (MainCanvas.backBuffer,
                                       MainCanvas.TextFont,
                                       AppState.strings[23 + i2],
                                       i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                       0, 
                                       (i + k) - (MainCanvas.FontHeight + 4));
                        else
                        if(!AppState.hasPrevious() & !AppState.hasNext())
                            FontRenderer.drawText (MainCanvas.backBuffer,
                                       MainCanvas.DigitFont,
                                       AppState.strings[23 + i2],
                                       i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                       0, 
                                       (i + k) - (MainCanvas.FontHeight + 4));
                        else
                            FontRenderer.drawText (MainCanvas.backBuffer,
                                       MainCanvas.TextFont,
                                       AppState.strings[23 + i2],
                                       i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                       0, 
                                       (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(!AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]"))
                    if(AppState.lastSelected >= AppState.listingIndex - 1)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                    if(!AppState.hasPrevious() & !AppState.hasNext())
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 3)
            {
                if(AppState.lastSelected < 0)
                {
                    if(k1 + j1 == 4)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(k1 + j1 == 4)
                {
                    if(!AppState.atStart())
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(!AppState.atStart())
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 4)
            {
                if(AppState.lastSelected < 0)
                {
                    if(k1 + j1 == 5)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(k1 + j1 == 5)
                {
                    if(!AppState.atStart())
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(!AppState.atStart())
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                               l1,
                               0,
                               (i + k) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 5)
            {
                drawUnderline (i, l1, k);
                if(AppState.lastSelected < 0)
                {
                    if(k1 + j1 == 6)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(k1 + j1 == 6)
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 6)
            {
                if(k1 + j1 == 7)
                {
                    if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected == -1)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected == -1)
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 7)
            {
                if(k1 + j1 == 8)
                {
                    if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected < 0)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected < 0)
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2], i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 8)
            {
                drawUnderline (i, l1, k);
                if(k1 + j1 == 9)
                {
                    if(!AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") | AppState.lastSelected > -1)
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.DigitFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer,
                                   MainCanvas.TextFont,
                                   AppState.strings[23 + i2],
                                   i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                                   0, 
                                   (i + k) - (MainCanvas.FontHeight + 4));
                } else
                if(!AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") | AppState.lastSelected > -1)
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                else
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
            } else
            if(i2 == 9)
            {
                if(k1 + j1 == 10)
                {
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.DigitFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                    MainCanvas.backBuffer.drawImage (AppState.images[8], i + (k - MainCanvas.FontHeight), l1, 0x14);
                } else
                {
                    FontRenderer.drawText (MainCanvas.backBuffer,
                               MainCanvas.TextFont,
                               AppState.strings[23 + i2],
                               i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                               0, 
                               (i + k) - (MainCanvas.FontHeight + 4));
                    MainCanvas.backBuffer.drawImage (AppState.images[7], i + (k - MainCanvas.FontHeight), l1, 0x14);
                }
            } else
                FontRenderer.drawText (MainCanvas.backBuffer,
                           MainCanvas.TextFont,
                           AppState.strings[23 + i2],
                           i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, l1,
                           0, 
                           (i + k) - (MainCanvas.FontHeight + 4));
            l1 += MainCanvas.FontHeight + 2;
        }

        if(flag1)
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                       (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                       j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * (j1 - 1),
                       0x14);
        refreshScreen();
    }
  public final static void drawDeleteProgress (String s,
                                   int i, int j, int k, int l,
                                   int i1, int j1, boolean flag1, boolean flag2, boolean flag3)
    {
        drawRaisedPanel (k, l, i1, j1);
        drawHeader (flag3, k + 2, l, (k + i1) - 1, null, AppState.strings[33], (k + i1) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   s, k + 4,
                   l + MainCanvas.FontHeight + 2,
                   0, 
                   (k + i1) - 6);
        drawProgressBar (k, l, i1, j1, l + (MainCanvas.FontHeight + 2) * 2 + 2, i, j);
        drawRightButton (AppState.strings[46], k, l, i1, j1, flag1, flag2);
        refreshScreen();
    }
  public final static void drawMultiDeleteProgress (String s, int i, int j, int k,
                                       int l, int i1, int j1, int k1,
                                       int l1, boolean flag1, boolean flag2,
                                       boolean flag3)
    {
        drawRaisedPanel (i1, j1, k1, l1);
        drawHeader (flag3, i1 + 2, j1, (i1 + k1) - 1, null, AppState.strings[33], (i1 + k1) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer,
                   MainCanvas.TextFont,
                   s,
                   i1 + 4,
                   j1 + MainCanvas.FontHeight + 2,
                   0, 
                   (i1 + k1) - 6);
        drawProgressBar (i1, j1, k1, l1, j1 + (MainCanvas.FontHeight + 2) * 2 + 2, k, l);
        drawProgressBar (i1, j1, k1, l1, j1 + (MainCanvas.FontHeight + 2) * 3 + 1, i, j);
        drawRightButton (AppState.strings[46], i1, j1, k1, l1, flag1, flag2);
        refreshScreen();
    }
  public final static void drawCopyProgress (boolean flag, String s, String s1, int i, int j,
                                    int k, int l, int i1, int j1, int k1,
                                    int l1, boolean flag1, boolean flag2,
                                    boolean flag3)
    {
        drawRaisedPanel (i1, j1, k1, l1);
        if(!flag)
            drawHeader (flag3, i1 + 2, j1, (i1 + k1) - 1, null, AppState.strings[26], (i1 + k1) - MainCanvas.FontHeight);
        else
            drawHeader (flag3, i1 + 2, j1, (i1 + k1) - 1, null, AppState.strings[27], (i1 + k1) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[49] + " " + s, i1 + 4, j1 + MainCanvas.FontHeight + 2,
                0, 
                (i1 + k1) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[50] + " " + s1, i1 + 4,
                j1 + MainCanvas.FontHeight * 2 + 2,
                0, 
                (i1 + k1) - 6);
        drawProgressBar (i1, j1, k1, l1, j1 + MainCanvas.FontHeight * 3 + 6, k, l);
        drawProgressBar (i1, j1, k1, l1, j1 + MainCanvas.FontHeight * 4 + 7, i, j);
        drawRightButton (AppState.strings[46], i1, j1, k1, l1, flag1, flag2);
        refreshScreen();
  }
  public final static void drawProgressBar (int i,
                                     int j,
                                     int k,
                                     int l,
                                     int i1,
                                     int j1,
                                     int k1) {
        int l1 = FontRenderer.measure (MainCanvas.TextFont, " 000% ", 1);
        int i2 = k - l1;
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (i + 5, i1, (i + i2) - 4, i1);
        MainCanvas.backBuffer.drawLine (i + 5, i1, i + 5, (i1 + MainCanvas.FontHeight) - 2);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (i + 5, (i1 + MainCanvas.FontHeight) - 2, (i + i2) - 4, (i1 + MainCanvas.FontHeight) - 2);
        MainCanvas.backBuffer.drawLine ((i + i2) - 4, i1, (i + i2) - 4, (i1 + MainCanvas.FontHeight) - 2);
        MainCanvas.backBuffer.setColor (AppState.colors[10][0], AppState.colors[10][1], AppState.colors[10][2]);
        int j2 = ((i + i2) - 4) - (i + 7);
        j2 /= MainCanvas.FontHeight / 2 + 2;
        int k2 = 0;
        int l2 = i + 7;
        int j3;
        if(j1 == 0)
            j3 = j2;
        else
        if(j2 == j1)
            j3 = k1;
        else
        if(j2 < j1)
        {
            int l3;
            if((l3 = j1 / j2) == 1)
                k2 = j1 - j2;
            j3 = k1 / l3 - k2;
        } else
        {
            int i4;
            if((i4 = j2 / j1) == 1)
                k2 = j2 - j1;
            j3 = k1 * i4 + k2;
        }
        for(int k3 = 1; k3 <= j3; k3++)
        {
            MainCanvas.backBuffer.fillRect(l2, i1 + 2, MainCanvas.FontHeight / 2, MainCanvas.FontHeight - 5);
            if(k3 < j2)
                l2 += MainCanvas.FontHeight / 2 + 2;
        }

        if(j1 != 0)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, "" + (100L * k1) / j1 + "%", (i + i2) + MainCanvas.FontHeight / 3, i1, 
                    0, 
                    ((i + i2) + l1) - 4);
        else
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, "100%", (i + i2) + MainCanvas.FontHeight / 3, i1, 
                    0, 
                    ((i + i2) + l1) - 4);
    }
  public final static void drawCreateMenu (int i, int j, int k, int l, int i1) {
        drawRaisedPanel (i, j, k, l);
        String s = "HTTP ";
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[60], (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, j + MainCanvas.FontHeight / 2, 
                0, 
                (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[54], (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                0, 
                (i + k) - MainCanvas.FontHeight);
        if (AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected == -1)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[76], 
            (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                0, 
            (i + k) - MainCanvas.FontHeight);
        else
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[76], 
                   (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                0, 
                (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s + AppState.strings[84], (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                0, 
                (i + k) - MainCanvas.FontHeight);
        drawUnderline (i, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, k);
        MainCanvas.backBuffer.setColor (AppState.colors[8][0], AppState.colors[8][1], AppState.colors[8][2]);
        if (i1 == 0)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[60], (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2, 
                0, 
                (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                j + MainCanvas.FontHeight / 2, 
                0x14);
        }
        if (i1 == 1)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[54], (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                0, 
                (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                (j + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight + 2, 
                0x14);
        }
        if (i1 == 2)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, k - 2, MainCanvas.FontHeight);
            if (AppState.fileList[AppState.top + AppState.cursor].endsWith ("[..]") & AppState.lastSelected == -1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[76], 
                    (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0,
                    (i + k) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[76], 
                    (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0,
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                (j + MainCanvas.FontHeight / 2) + (MainCanvas.FontHeight + 2) * 2, 
                0x14);
        }
        if (i1 == 3)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, s + AppState.strings[84],
                (i + MainCanvas.FontHeight / 2) + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                0,
                (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                (j + MainCanvas.FontHeight / 2) + (MainCanvas.FontHeight + 2) * 3, 
                0x14);
        }
        refreshScreen();
    }
  public final static void drawInputDialog (int i, String s, String s1, String s2,
                                       int j, int k, int l, int i1,
                                       int j1, boolean flag1) {
        drawRaisedPanel (j, k, l, i1);
        if (i < 2)
            drawHeader (true, j + 2, k, (j + l) - 1, null, AppState.strings[24], (j + l) - MainCanvas.FontHeight);
        else
        if (i < 4)
            drawHeader (true, j + 2, k, (j + l) - 1, null, AppState.strings[30], (j + l) - MainCanvas.FontHeight);
        else
            drawHeader (true, j + 2, k, (j + l) - 1, null, AppState.strings[24], (j + l) - MainCanvas.FontHeight);
        if (i == 0)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[61], j + 4, k + MainCanvas.FontHeight + 2,
                0, 
                (j + l) - 6);
        if (i == 1)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[62], j + 4, k + MainCanvas.FontHeight + 2,
                0,
                (j + l) - 6);
        if (i == 2)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[60] + " " + AppState.strings[63] + s + "/" + AppState.strings[63], j + 4, k + MainCanvas.FontHeight + 2,
                0, 
                (j + l) - 6);
        if (i == 3)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[54] + " " + AppState.strings[63] + s + AppState.strings[63], j + 4, k + MainCanvas.FontHeight + 2,
                0, 
                (j + l) - 6);
        if (i == 4)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[115], j + 4, k + MainCanvas.FontHeight + 2,
                0, 
                (j + l) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (j + 6, k + MainCanvas.FontHeight * 2 + 4, l - 12, MainCanvas.FontHeight);
        FontRenderer.shadow = false;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s2, j + 6 + 2, k + MainCanvas.FontHeight * 2 + 4,
            0, 
            (j + l) - 6 * 2);
        FontRenderer.shadow = true;
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (j + 5, k + MainCanvas.FontHeight * 2 + 3, (j + l) - 5, k + MainCanvas.FontHeight * 2 + 3);
        MainCanvas.backBuffer.drawLine (j + 5, k + MainCanvas.FontHeight * 2 + 3, j + 5, k + MainCanvas.FontHeight * 3 + 5);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (j + 5, k + MainCanvas.FontHeight * 3 + 5, (j + l) - 5, k + MainCanvas.FontHeight * 3 + 5);
        MainCanvas.backBuffer.drawLine ((j + l) - 5, k + MainCanvas.FontHeight * 3 + 5, (j + l) - 5, k + MainCanvas.FontHeight * 2 + 3);

        if (j1 == 0)
        {
            drawLeftButton (AppState.strings[6], j, k, l, i1, false, false);
            drawRightButton (AppState.strings[46], j, k, l, i1, false, false);
        }
        if (j1 == 1)
            if (!flag1)
            {
                drawLeftButton (AppState.strings[6], j, k, l, i1, false, true);
                drawRightButton (AppState.strings[46], j, k, l, i1, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], j, k, l, i1, true, true);
                drawRightButton (AppState.strings[46], j, k, l, i1, false, false);
            }
        if (j1 == 2)
            if (!flag1)
            {
                drawLeftButton (AppState.strings[6], j, k, l, i1, false, false);
                drawRightButton (AppState.strings[46], j, k, l, i1, false, true);
            } else
            {
                drawLeftButton (AppState.strings[6], j, k, l, i1, false, false);
                drawRightButton (AppState.strings[46], j, k, l, i1, true, true);
            }
        refreshScreen();
  }


  public final static String editText (String s, int k, int l, int i1, int j1, boolean flag) throws Exception {
        int l1 = MainCanvas.FontHeight;
        boolean flag1 = true;
        String s1 = "";
        int i2 = s.length() - 1;
        // start with the longest tail of the text that fits into the field
        for(int j3 = s.length() - 1; j3 >= 0 && FontRenderer.measure (MainCanvas.TextFont, s1, 0) < (i1 - MainCanvas.FontHeight * 2); j3--)
            s1 = s.substring(j3, s.length());
        int k2 = FontRenderer.measure (MainCanvas.TextFont, s1, 0);
        int j2 = s.length() - s1.length();
        int i3 = (i1 - k) / MainCanvas.FontHeight;
        while(true)
        {
                if(flag)
                    AppState.tick();
                if(MainCanvas.LastKey == AppState.keyRight & i2 < s.length() - 1 & !flag1)
                    if(k2 >= FontRenderer.measure (MainCanvas.TextFont, s1, 0))
                    {
                        if(j2 < (s.length() - s1.length()))
                            j2 += i3;
                        s1 = "";
                        for(int k3 = j2; k3 <= s.length() - 1; k3++)
                        {
                            s1 = s1 + String.valueOf(s.charAt(k3));
                            if(FontRenderer.measure (MainCanvas.TextFont, s1, 0) >= (i1 - MainCanvas.FontHeight * 2))
                                break;
                        }

                        k2 = FontRenderer.measure (MainCanvas.TextFont, s.substring(j2, i2 + 1), 0);
                    } else
                    {
                        k2 += FontRenderer.measure (MainCanvas.TextFont, String.valueOf(s.charAt(i2 + 1)), 0);
                        i2++;
                    }
                if(MainCanvas.LastKey == AppState.keyLeft & i2 > -1 & !flag1)
                    if(k2 <= 0)
                    {
                        j2 -= i3;
                        if(j2 < 0)
                            j2 = 0;
                        s1 = "";
                        for(int l3 = j2; l3 <= s.length() - 1; l3++)
                        {
                            s1 = s1 + String.valueOf(s.charAt(l3));
                            if(FontRenderer.measure (MainCanvas.TextFont, s1, 0) >= (i1 - MainCanvas.FontHeight * 2))
                                break;
                        }

                        k2 = FontRenderer.measure (MainCanvas.TextFont, s.substring(j2, i2 + 1), 0);
                    } else
                    {
                        k2 -= FontRenderer.measure (MainCanvas.TextFont, String.valueOf(s.charAt(i2)), 0);
                        if(k2 < 0)
                            k2 = 0;
                        i2--;
                    }
                if((MainCanvas.LastKey == AppState.keyFire | MainCanvas.LastKey == AppState.KEY_SHARP) & s.length() != 0 & i2 >= 0)
                {
                    s1 = "";
                    if(i2 >= j2)
                    {
                        String s4 = s.substring(i2 + 1, s.length());
                        String s5 = s.substring(0, i2);
                        s = s5 + s4;
                        for(int k4 = j2; k4 <= s.length() - 1; k4++)
                        {
                            s1 = s1 + String.valueOf(s.charAt(k4));
                            if(FontRenderer.measure (MainCanvas.TextFont, s1, 0) >= (i1 - MainCanvas.FontHeight * 2))
                                break;
                        }

                        k2 = FontRenderer.measure (MainCanvas.TextFont, s.substring(j2, i2), 0);
                        i2--;
                    } else
                    {
                        j2 -= i3;
                        if(j2 < 0)
                            j2 = 0;
                        for(int i4 = j2; i4 <= s.length() - 1; i4++)
                        {
                            s1 = s1 + String.valueOf(s.charAt(i4));
                            if(FontRenderer.measure (MainCanvas.TextFont, s1, 0) >= (i1 - MainCanvas.FontHeight * 2))
                                break;
                        }

                        k2 = FontRenderer.measure (MainCanvas.TextFont, s.substring(j2, i2 + 1), 0);
                    }
                }
                if(MainCanvas.LastKey >= 48 & MainCanvas.LastKey <= 57 & s.length() < j1 & !flag1)
                {
                    i2++;
                    String s2 = s.substring(i2, s.length());
                    String s3 = s.substring(0, i2);
                    s = multiTapInput (s3, s2, j2, i2, k, l, i1, l1);
                    k2 = FontRenderer.measure (MainCanvas.TextFont, s.substring(j2, i2 + 1), 0);
                    if(k2 >= (i1 - MainCanvas.FontHeight * 2))
                    {
                        j2++;
                        k2 = FontRenderer.measure (MainCanvas.TextFont, s.substring(j2, i2 + 1), 0);
                    }
                    s1 = "";
                    for(int l2 = j2; l2 <= s.length() - 1; l2++)
                    {
                        s1 = s1 + String.valueOf(s.charAt(l2));
                        if(FontRenderer.measure (MainCanvas.TextFont, s1, 0) >= (i1 - MainCanvas.FontHeight * 2))
                            break;
                    }

                    if(i2 - j2 > s1.length() - 1 & k2 >= (i1 - MainCanvas.FontHeight * 2))
                    {
                        j2++;
                        s1 = "";
                        for(int i5 = j2; i5 <= s.length() - 1; i5++)
                        {
                            s1 = s1 + String.valueOf(s.charAt(i5));
                            if(FontRenderer.measure (MainCanvas.TextFont, s1, 0) >= (i1 - MainCanvas.FontHeight * 2))
                                break;
                        }

                        k2 = FontRenderer.measure (MainCanvas.TextFont, s.substring(j2, i2 + 1), 0);
                    }
                }
                if(MainCanvas.LastKey == AppState.KEY_OK & !flag1)
                    return s;
                MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
                MainCanvas.backBuffer.fillRect (k, l, i1, l1);
                drawCorner (k, l, i1, l1);
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s1, k + 2, l,
                    0, 
                    (k + i1) - 4);
                MainCanvas.backBuffer.setColor (AppState.colors[11][0], AppState.colors[11][1], AppState.colors[11][2]);
                MainCanvas.backBuffer.drawLine (k + 2 + k2, l + 1, k + 2 + k2, (l + l1) - 2);
                refreshScreen();
                AppState.waitForKey();
                flag1 = false;
        }
    }
  // Multi-tap entry: repeated presses of the same key cycle through its characters
  public final static String multiTapInput (String s, String s1, int i1, int k1, int i, int k2, int l2, int j2) throws Exception {
        int k = 32;
        int l1 = 0;
        int l = MainCanvas.LastKey;
        while(true)
        {
            if(MainCanvas.LastKey == 48)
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
            if(MainCanvas.LastKey == 49)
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
            if(MainCanvas.LastKey == 50)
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
            if(MainCanvas.LastKey == 51)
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
            if(MainCanvas.LastKey == 52)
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
            if(MainCanvas.LastKey == 53)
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
            if(MainCanvas.LastKey == 54)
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
            if(MainCanvas.LastKey == 55)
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
            if(MainCanvas.LastKey == 56)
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
            if(MainCanvas.LastKey == 57)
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
            String s6 = s + (char)k + s1;
            l1++;
            if(l1 > 4)
                l1 = 0;
            String s7 = "";
            for(int i2 = i1; i2 <= s6.length() - 1; i2++)
            {
                s7 = s7 + String.valueOf(s6.charAt(i2));
                if(FontRenderer.measure (MainCanvas.TextFont, s7, 0) >= (l2 - MainCanvas.FontHeight))
                    break;
            }

            MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
            MainCanvas.backBuffer.fillRect (i, k2, l2, j2);
            drawCorner (i, k2, l2, j2);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s7, i + 2, k2,
                0,
                (i + l2) - 4);
            refreshScreen();
            do
            {
                if(MainCanvas.LastKey == 0)
                    break;
                Thread.sleep(AppState.delay / 5);
            } while(true);
            if(MainCanvas.LastKey != 0)
                continue;
            for(int j = 0; j <= 5; j++)
            {
                Thread.sleep(AppState.delay * 2);
                if(MainCanvas.LastKey != 0)
                    break;
            }

            if(MainCanvas.LastKey == 0 || MainCanvas.LastKey != l)
                return s6;
        }
    }
  public final static void drawSettingsMenu (int i,
                                      int j,
                                      int k,
                                      int l,
                                      int i1,
                                      boolean flag1) {
        drawRaisedPanel (i, j, k, l);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[8],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2, 
                0,
                (i + k) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[100],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                0,
                (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[9],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4), 
                0, 
                (i + k) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[12],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                0, 
                (i + k) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[15],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8),
                0,
                (i + k) - (MainCanvas.FontHeight + 4));
        MainCanvas.backBuffer.drawImage (AppState.images[7], i + (k - MainCanvas.FontHeight),
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                0x14);
        MainCanvas.backBuffer.drawImage (AppState.images[7], i + (k - MainCanvas.FontHeight),
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                0x14);
        MainCanvas.backBuffer.drawImage (AppState.images[7], i + (k - MainCanvas.FontHeight),
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8), 
                0x14);

        if (i1 == 1)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[8],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2, 
                0, 
                (i + k) - (MainCanvas.FontHeight + 4));
            if (flag1)
                MainCanvas.backBuffer.drawImage (AppState.images[5], (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                    j + MainCanvas.FontHeight / 2, 
                    0x14);
        }
        if (i1 == 2)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[100],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                 0, 
                (i + k) - MainCanvas.FontHeight);
            if (flag1)
                MainCanvas.backBuffer.drawImage (AppState.images[5], (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                    0x14);
        }
        if (i1 == 3)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[9],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                0,
                (i + k) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[8], i + (k - MainCanvas.FontHeight),
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                0x14);
            if (flag1)
                MainCanvas.backBuffer.drawImage (AppState.images[5],
                        (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                        j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                        0x14);
            }
        if (i1 == 4)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[12],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6),
                0,
                (i + k) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[8], i + (k - MainCanvas.FontHeight),
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                0x14);
            if (flag1)
                MainCanvas.backBuffer.drawImage (AppState.images[5],
                        (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                        j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                        0x14);
        }
        if (i1 == 5)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[15],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8), 
                0, 
                (i + k) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[8], i + (k - MainCanvas.FontHeight),
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8), 
                0x14);
            if (flag1)
                MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight - MainCanvas.FontHeight / 2,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 4 + 8), 
                    0x14);
        }
        drawRadioIcon (0, i + 4, j + MainCanvas.FontHeight / 2, AppState.keyRepeat);
        drawRadioIcon (0, i + 4, j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2, AppState.capturePath.length() != 0);
        refreshScreen();
  }
  public final static void drawLanguageMenu (int i, int j, int k, int l, int i1) {
        drawRaisedPanel (i, j, k, l);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[10], i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2, 
                0, 
                (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[11], i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                0, 
                (i + k) - MainCanvas.FontHeight);
        if (i1 == 1)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[10],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2, 
                    0x14);
        } else
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[11],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2, 
                    0x14);
        }
        if (AppState.language == 1)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, true);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
        } else
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), true);
        }
        refreshScreen();
  }
  public final static void drawFontMenu (int i, int j, int k, int l, int i1) {
        drawRaisedPanel (i, j, k, l);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[0],
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, j + MainCanvas.FontHeight / 2, 
                        0, 
                        (i + k) - MainCanvas.FontHeight);
        if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 19200)
        {
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[1],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[2],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
        } else
        {
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[1],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[2],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            }
        if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 23232)
        {
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[3],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[4],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
        } else
        {
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[3],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[4],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            }
        if (i1 == 1)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[0],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2, 
                    0x14);
        }
        if (i1 == 2)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), k - 2, MainCanvas.FontHeight);
            if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 19200)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[1],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[1],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2, 
                    0x14);
        }
        if (i1 == 3)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, k - 2, MainCanvas.FontHeight);
            if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 19200)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[2],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[2],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], 
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, 
                    0x14);
            }
        if (i1 == 4)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, k - 2, MainCanvas.FontHeight);
            if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 23232)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[3],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[3],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0x14);
        }
        if (i1 == 5)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, k - 2, MainCanvas.FontHeight);
            if (MainCanvas.ScreenWidth * MainCanvas.ScreenHeight > 23232)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.baseDirectory[4],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.baseDirectory[4],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0x14);
        }
        if (AppState.fontIndex == 1)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, true);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.fontIndex == 2)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), true);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.fontIndex == 3)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, true);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.fontIndex == 4)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, true);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.fontIndex == 5)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, true);
        }
        refreshScreen();
  }
  public final static void drawKeyLayoutMenu (int i, int j, int k, int l, int i1) {
        drawRaisedPanel (i, j, k, l);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.buttonLabels[0],
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        j + MainCanvas.FontHeight / 2, 
                        0, 
                        (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.buttonLabels[1],
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                        j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), 
                        0, 
                        (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.buttonLabels[2],
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2,
                        0,
                        (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, MainCanvas.buttonLabels[3],
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                        j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                        0, 
                        (i + k) - MainCanvas.FontHeight);
        if (AppState.extraLabel.length() != 0)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.extraLabel,
            i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
            j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
            0, 
            (i + k) - MainCanvas.FontHeight);
        if (i1 == 1)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.buttonLabels[0],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2, 
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2, 
                    0x14);
        }
        if (i1 == 2)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.buttonLabels[1],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2),
                    0,
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                    0x14);
        }
        if (i1 == 3)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.buttonLabels[2],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2,
                0,
                (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], 
                (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2,
                0x14);
        }
        if (i1 == 4)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, MainCanvas.buttonLabels[3],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3,
                    0,
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage (AppState.images[5], 
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, 
                    0x14);
            }
        if (i1 == 5)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.extraLabel,
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4,
                    0, 
                    (i + k) - MainCanvas.FontHeight);
            MainCanvas.backBuffer.drawImage(AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, 
                    0x14);
            }
        if (AppState.buttonChoice == 1)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, true);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            if (AppState.extraLabel.length() != 0)
                drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.buttonChoice == 2)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), true);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            if (AppState.extraLabel.length() != 0)
                drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.buttonChoice == 3)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, true);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            if (AppState.extraLabel.length() != 0)
                drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.buttonChoice == 4)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, true);
            if (AppState.extraLabel.length() != 0)
                drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, false);
        }
        if (AppState.extraLabel.length() != 0 && AppState.buttonChoice == 5)
        {
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, false);
            drawRadioIcon (1, i + 4, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 4, true);
        }
        refreshScreen();
  }
  public final static void drawInfoMenu (int i, int j, int k, int l, int i1) {
        drawRaisedPanel (i, j, k, l);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[65],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2, 
                0,
                (i + k) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[66],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                0,
                (i + k) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[67],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4), 
                0, 
                (i + k) - (MainCanvas.FontHeight + 4));
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[104],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                0, 
                (i + k) - (MainCanvas.FontHeight + 4));

        if (i1 == 1)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[65],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                    j + MainCanvas.FontHeight / 2, 
                    0, 
                    (i + k) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2, 
                    0x14);
        }
        if (i1 == 2)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2), k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[66],
                    i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                    j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                    0,
                    (i + k) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                    j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 2,
                    0x14);
        }
        if (i1 == 3)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 2, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[67],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                0,
                (i + k) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[5], 
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 2 + 4),
                    0x14);
            }
        if (i1 == 4)
        {
            MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight + 2) * 3, k - 2, MainCanvas.FontHeight);
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.strings[104],
                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6),
                0,
                (i + k) - (MainCanvas.FontHeight + 4));
            MainCanvas.backBuffer.drawImage (AppState.images[5],
                    (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2, 
                    j + MainCanvas.FontHeight / 2 + (MainCanvas.FontHeight * 3 + 6), 
                    0x14);
            }
        refreshScreen();
  }
  public final static void drawSystemInfo (int i, int j, int k, int l, boolean flag1) {

        int i1 = MainCanvas.FontHeight + MainCanvas.FontHeight / 4;
        int j1;
        if (l == (MainCanvas.FontHeight + MainCanvas.FontHeight / 2) * 6)
            j1 = MainCanvas.FontHeight + MainCanvas.FontHeight / 2;
        else
            j1 = MainCanvas.FontHeight;
        drawRaisedPanel (i, j, k, l);
        String s = System.getProperty ("microedition.platform");
        if (s == null)
            s = AppState.strings[72];
        drawHeader (true, i + 2, j, (i + k) - 1, null, AppState.strings[65] + ": " + s, (i + k) - MainCanvas.FontHeight);
        s = System.getProperty ("microedition.profiles");
        if (s == null)
            s = AppState.strings[72];
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[68] + " " + s, i + 4,
            j + i1, 
            0, 
            (i + k) - 6);
        s = System.getProperty ("microedition.configuration");
        if (s == null)
            s = AppState.strings[72];
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[69] + " " + s, i + 4,
            (j + i1) + j1, 
            0, 
            (i + k) - 6);
        String s1;
        if(AppState.fileApiMode == 1)
            s1 = FileHelper.getJsrVersion();
        else
            s1 = FileUtil.getApiName();
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[70] + " " + s1, i + 4,
            (j + i1) + j1 * 2, 
            0,
            (i + k) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[71] + " " + (AppState.availableMemory() / 1024) + " " + AppState.strings[42], i + 4,
            (j + i1) + j1 * 3, 
            0, 
            (i + k) - 6);
        drawRightButton (AppState.strings[6], i, j, k, l, flag1, true);
        refreshScreen();
    }
  public final static void drawAbout (Image image, int i1, int j, int k, int l, boolean flag1)
  {
        drawRaisedPanel(i1, j, k, l);
        drawHeader(true, i1 + 2, j, (i1 + k) - 1, null, AppState.strings[66], (i1 + k) - MainCanvas.FontHeight);
        MainCanvas.backBuffer.drawImage(image, i1 + 6, j + MainCanvas.FontHeight + 6, 0x14);
        FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, AppState.mainTitle,
                (i1 + 6) + image.getWidth() + MainCanvas.FontHeight / 2, 
                (j + MainCanvas.FontHeight) + 6,
                0,
                (i1 + k) - 6);
        if(AppState.language == 1)
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, "\u0410\u0432\u0442\u043e\u0440: \u0414\u0436\u043e\u043d \u0414\u043e\u0443", (i1 + 6) + image.getWidth() + MainCanvas.FontHeight / 2, (j + MainCanvas.FontHeight + 6) + MainCanvas.FontHeight, 
                    0, 
                    (i1 + k) - 6);
        else
            FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, "Author: John Doe", (i1 + 6) + image.getWidth() + MainCanvas.FontHeight / 2, (j + MainCanvas.FontHeight + 6) + MainCanvas.FontHeight, 
                    0, 
                    (i1 + k) - 6);
        FontRenderer.drawText(MainCanvas.backBuffer, MainCanvas.TextFont, "e-mail: john.doe@mail.example", (i1 + 6) + image.getWidth() + MainCanvas.FontHeight / 2, (j + MainCanvas.FontHeight + 6) + MainCanvas.FontHeight * 2, 
                0, 
                (i1 + k) - 6);
        drawRightButton(AppState.strings[6], i1, j, k, l, flag1, true);
        refreshScreen();
  }
  public final static int drawTextViewer (String s, int i, int j, int k, int l, boolean flag1, String s1, int i1) {
        int j1 = k - 13;
        int k1 = l - MainCanvas.FontHeight * 3 - MainCanvas.FontHeight / 3;
        int l1 = i + 7;
        int i2 = j + MainCanvas.FontHeight + 7;
        drawRaisedPanel (i, j, k, l);
        drawHeader (true, i + 2, j, (i + k) - 1, null, s, (i + k) - MainCanvas.FontHeight);
        drawBox (l1, i2, j1, k1, true);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (l1, i2, j1, k1);
        drawScrollBar (s1, l1, i2, j1, k1, i1);
        int j2 = FontRenderer.drawTextInRect (s1, l1, i2, j1, k1, 0, i1);
        drawRightButton (AppState.strings[6], i, j, k, l, flag1, true);
        refreshScreen();
        return j2;
  }
  public final static void drawThreeLabelRows (int i, int j, int k, int l, int i1) {
        drawRaisedPanel (i, j, k, l);
        int j1 = MainCanvas.FontHeight * (i1 - 1);
        int i2 = j1 + 2 * i1;
        MainCanvas.backBuffer.fillRect (i + 2, j + MainCanvas.FontHeight / 2 + i2, k - 2, MainCanvas.FontHeight);
        if (AppState.labelA != null)
            if (i1 == 1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelA,
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        j + MainCanvas.FontHeight / 2 + 2, 
                        0, 
                        (i + k) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelA,
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        j + MainCanvas.FontHeight / 2 + 2,
                        0,
                        (i + k) - MainCanvas.FontHeight);
        if (AppState.labelB != null)
            if (AppState.labelA != null)
            {
                if (i1 == 2)
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelB,
                            i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                            j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4,
                            0,
                            (i + k) - MainCanvas.FontHeight);
                else
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelB, 
                            i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                            j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4, 
                            0, 
                            (i + k) - MainCanvas.FontHeight);
            } else
            if (i1 == 1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelB,
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                        j + MainCanvas.FontHeight / 2 + 2, 
                        0, 
                        (i + k) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelB,
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        j + MainCanvas.FontHeight / 2 + 2, 
                        0, 
                        (i + k) - MainCanvas.FontHeight);
        if (AppState.labelC != null)
            if (AppState.labelB != null)
            {
                if (AppState.labelA != null)
                {
                    if (i1 == 3)
                        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelC,
                                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                                j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight * 2 + 6,
                                0,
                                (i + k) - MainCanvas.FontHeight);
                    else
                        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelC,
                                i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                                j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight * 2 + 6,
                                0,
                                (i + k) - MainCanvas.FontHeight);
                } else
                if (i1 == 2)
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelC,
                            i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                            j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4, 
                            0, 
                            (i + k) - MainCanvas.FontHeight);
                else
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelC,
                            i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                            j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4,
                            0,
                            (i + k) - MainCanvas.FontHeight);
            } else
            if (AppState.labelA != null)
            {
                if (i1 == 2)
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelC,
                            i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                            j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4, 
                            0, 
                            (i + k) - MainCanvas.FontHeight);
                else
                    FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelC,
                            i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight, 
                            j + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight + 4, 
                            0, 
                            (i + k) - MainCanvas.FontHeight);
            } else
            if (i1 == 1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, AppState.labelC,
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        j + MainCanvas.FontHeight / 2 + 2,
                        0,
                        (i + k) - MainCanvas.FontHeight);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.labelC,
                        i + MainCanvas.FontHeight / 2 + MainCanvas.FontHeight,
                        j + MainCanvas.FontHeight / 2 + 2,
                        0,
                        (i + k) - MainCanvas.FontHeight);
        MainCanvas.backBuffer.drawImage (AppState.images[5],
                (i + k) - AppState.images[5].getWidth() - MainCanvas.FontHeight / 2,
                j + MainCanvas.FontHeight / 2 + i2, 
                0x14);
        refreshScreen();
  }
  public final static void drawOpenWithDialog (int i, int j, int k, int l, int i1, int j1, boolean flag1) throws Exception {
        int k2 = j;
        int k1 = j;
        drawRaisedPanel (i, j, k, l);
        drawHeader (true, i + 2, j, (i + k) - 1, null, AppState.fileList[AppState.top + AppState.cursor], (i + k) - MainCanvas.FontHeight);
        int l1 = (k2 + MainCanvas.FontHeight) + 6;
        if (j1 == 0)
            drawRadioIcon (1, i + 4, l1, true);
        else
            drawRadioIcon (1, i + 4, l1, false);
        if (i1 == 0)
            k1 = l1;
        if (AppState.labelA != null)
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont,
                    AppState.strings[23], i + MainCanvas.FontHeight + 8, l1, 
                    0, 
                    (i + k) - 6);
        else
            FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont,
                    AppState.strings[23], i + MainCanvas.FontHeight + 8, l1, 
                    0, 
                    (i + k) - 6);
        l1 += MainCanvas.FontHeight + 2;
        if (j1 == 1)
            drawRadioIcon (1, i + 4, l1, true);
        else
            drawRadioIcon (1, i + 4, l1, false);
        if (i1 == 1)
            k1 = l1;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont,
                AppState.strings[106] + " " + AppState.strings[107], i + MainCanvas.FontHeight + 8, l1, 
                0, 
                (i + k) - 6);
        if (i1 < 2)
        {
            drawCorner (i + 5, k1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + 8, k1 + 2,
                0x14);
        }
        if (i1 >= 2)
            if (i1 == 2)
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, flag1, true);
                drawRightButton (AppState.strings[46], i, j, k, l, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
                drawRightButton (AppState.strings[46], i, j, k, l, flag1, true);
            }
        else
        {
            drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
            drawRightButton (AppState.strings[46], i, j, k, l, false, false);
        }
        refreshScreen();
   }
  public final static void drawProgress (boolean flag, String s, int i, int j) throws Exception {
        int k = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 4;
        int l = MainCanvas.FontHeight * 4 + MainCanvas.FontHeight / 2;
        int i1 = (MainCanvas.ScreenWidth - k) / 2;
        int j1 = (MainCanvas.ScreenHeight - l) / 2;
        drawRaisedPanel (i1, j1, k, l);
        drawHeader (flag, i1 + 2, j1, (i1 + k) - 1, null, s, (i1 + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[73],
                i1 + 4,
                j1 + MainCanvas.FontHeight + 2, 
                0,
                (i1 + k) - 6);
        drawProgressBar (i1, j1, k, l, j1 + (MainCanvas.FontHeight + 2) * 2 + 2, i, j);
        refreshScreen();
        Thread.sleep(AppState.delay);
  }
  public final static void drawProgressDialog (boolean flag, boolean flag1, boolean flag2,
                                 String s, String s1, int j, int k) throws Exception {
        int l = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 8;
        int i1 = MainCanvas.FontHeight * 5 + MainCanvas.FontHeight / 3;
        int j1 = (MainCanvas.ScreenWidth - l) / 2;
        int k1 = (MainCanvas.ScreenHeight - i1) / 2;
        drawRaisedPanel (j1, k1, l, i1);
        drawHeader (flag, j1 + 2, k1, (j1 + l) - 1, null, s, (j1 + l) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[54] + ": " + s1,
                j1 + 4,
                k1 + MainCanvas.FontHeight + 2, 
                0,
                (j1 + l) - 6);
        drawProgressBar (j1, k1, l, i1, k1 + (MainCanvas.FontHeight + 2) * 2 + 2, j, k);
        drawRightButton (AppState.strings[46], j1, k1, l, i1, flag1, flag2);
        refreshScreen();
        Thread.sleep(AppState.delay);
  }
  public final static void drawDownloadProgress (boolean flag, boolean flag1,
                                       boolean flag2, String s, String s1,
                                       int j, int k) throws Exception {
        int l = MainCanvas.ScreenWidth - MainCanvas.ScreenWidth / 8;
        int i1 = MainCanvas.FontHeight * 8 + MainCanvas.FontHeight / 3;
        int j1 = (MainCanvas.ScreenWidth - l) / 2;
        int k1 = (MainCanvas.ScreenHeight - i1) / 2;
        drawRaisedPanel (j1, k1, l, i1);
        drawHeader (flag, j1 + 2, k1, (j1 + l) - 1, null, s, (j1 + l) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[54] + ": " + s1,
                j1 + 4, k1 + MainCanvas.FontHeight + 2, 
                0, 
                (j1 + l) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[101] + " " + j + " " + AppState.strings[41], j1 + 4,
                k1 + (MainCanvas.FontHeight + 2) * 2, 
                0, 
                (j1 + l) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[102] + " " + k + " " + AppState.strings[41], j1 + 4,
                k1 + (MainCanvas.FontHeight + 2) * 3, 
                0, 
                (j1 + l) - 6);
        drawProgressBar (j1, k1, l, i1, (k1 + (MainCanvas.FontHeight + 2) * 4) + 2, j, k);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[103] + " " + AppState.transferKb + " " + AppState.strings[42], j1 + 4,
                (k1 + (MainCanvas.FontHeight + 2) * 5) + 2,
                0,
                (j1 + l) - 6);
        drawRightButton (AppState.strings[46], j1, k1, l, i1, flag1, flag2);
        refreshScreen();
        Thread.sleep(AppState.delay * 2);
  }
  public final static void drawExtractDialog (int i, int j, int k, int l, int i1, int j1, boolean flag1) {
        int k2 = j;
        int k1 = j;
        drawRaisedPanel (i, j, k, l);
        drawHeader (true, i + 2, j, (i + k) - 1, null, AppState.fileList[AppState.top + AppState.cursor], (i + k) - MainCanvas.FontHeight);
        int l1 = (k2 + MainCanvas.FontHeight) + 6;
        if (j1 == 0)
            drawRadioIcon (1, i + 4, l1, true);
        else
            drawRadioIcon (1, i + 4, l1, false);
        if (i1 == 0)
            k1 = l1;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[77],
                i + MainCanvas.FontHeight + 8,
                l1, 
                0,
                (i + k) - 6);
        l1 += MainCanvas.FontHeight + 2;
        if (j1 == 1)
            drawRadioIcon (1, i + 4, l1, true);
        else
            drawRadioIcon (1, i + 4, l1, false);
        if (i1 == 1)
            k1 = l1;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[82],
                i + MainCanvas.FontHeight + 8, l1, 
                0, 
                (i + k) - 6);
        l1 += MainCanvas.FontHeight + 2;
        if (j1 == 2)
            drawRadioIcon (1, i + 4, l1, true);
        else
            drawRadioIcon (1, i + 4, l1, false);
        if (i1 == 2)
            k1 = l1;
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[83], i + MainCanvas.FontHeight + 8, l1,
                0, 
                (i + k) - 6);
        if (i1 < 3)
        {
            drawCorner (i + 5, k1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + 8, k1 + 2,
                0x14);
        }
        if (i1 >= 3)
        {
            if (i1 == 3)
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, flag1, true);
                drawRightButton (AppState.strings[46], i, j, k, l, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
                drawRightButton (AppState.strings[46], i, j, k, l, flag1, true);
            }
        } else
        {
            drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
            drawRightButton (AppState.strings[46], i, j, k, l, false, false);
        }
        refreshScreen();
  }
  public final static void drawArchiveDialog (int i, int j, int k, int l, String s, int i1, int j1, boolean flag1) {
        drawRaisedPanel (i, j, k, l);
        drawHeader (true, i + 2, j, (i + k) - 1, null, AppState.strings[24] + " " + AppState.strings[81], (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[90], i + 4, 
                j + MainCanvas.FontHeight + 2, 
                0, 
                (i + k) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (i + 6, j + (MainCanvas.FontHeight + 2) * 2, k - 12, MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s, i + 8, 
                j + (MainCanvas.FontHeight + 2) * 2, 
                0, 
                (i + k) - 6 * 2);
        drawBox (i + 6, j + (MainCanvas.FontHeight + 2) * 2, k - 12, MainCanvas.FontHeight, true);
        drawTitledBox (i + 5, j + MainCanvas.FontHeight * 4, k - 11, MainCanvas.FontHeight * 4 + 3, AppState.strings[91], true);
        int l1 = 0;
        if (j1 == 1)
        {
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 4 + 1, true);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (j1 == 2)
        {
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 4 + 1, true);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (j1 == 3)
        {
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 5 + 1, true);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (j1 == 4)
        {
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 5 + 1, true);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (j1 == 5)
        {
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 6 + 1, true);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
        }
        if (j1 == 6)
        {
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 4 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 5 + 1, false);
            drawRadioIcon (1, i + 12, j + (MainCanvas.FontHeight + 2) * 6 + 1, false);
            drawRadioIcon (1, i + 12 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 6 + 1, true);
        }
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[86], i + MainCanvas.FontHeight + 16,
            j + (MainCanvas.FontHeight + 2) * 4 + 1,
            0,
            i + MainCanvas.FontHeight * 5);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[87], i + MainCanvas.FontHeight * 5 + 16, 
            j + (MainCanvas.FontHeight + 2) * 4 + 1,
            0, 
            (i + k) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[88], i + MainCanvas.FontHeight + 16, 
            j + (MainCanvas.FontHeight + 2) * 5 + 1,
            0, 
            i + MainCanvas.FontHeight * 5);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[89], i + MainCanvas.FontHeight * 5 + 16, 
            j + (MainCanvas.FontHeight + 2) * 5 + 1,
            0, 
            (i + k) - 6);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[111], i + MainCanvas.FontHeight + 16, 
            j + (MainCanvas.FontHeight + 2) * 6 + 1,
            0, 
            i + MainCanvas.FontHeight * 5);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, 
            AppState.strings[112], i + MainCanvas.FontHeight * 5 + 16, 
            j + (MainCanvas.FontHeight + 2) * 6 + 1,
            0, 
            (i + k) - 6);
        if (i1 == 1)
        {
            drawCorner (i + 13, j + (MainCanvas.FontHeight + 2) * 4 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + 16, j + (MainCanvas.FontHeight + 2) * 4 + 1 + 2, 0x14);
        }
        if (i1 == 2)
        {
            drawCorner (i + 13 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 4 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + 16 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 4 + 1 + 2, 0x14);
        }
        if (i1 == 3)
        {
            drawCorner (i + 13, j + (MainCanvas.FontHeight + 2) * 5 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + 16, j + (MainCanvas.FontHeight + 2) * 5 + 1 + 2, 0x14);
        }
        if (i1 == 4)
        {
            drawCorner (i + 13 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 5 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + 16 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 5 + 1 + 2, 0x14);
        }
        if (i1 == 5)
        {
            drawCorner (i + 13, j + (MainCanvas.FontHeight + 2) * 6 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + 16, j + (MainCanvas.FontHeight + 2) * 6 + 1 + 2, 0x14);
        }
        if (i1 == 6)
        {
            drawCorner (i + 13 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 6 + 1 + 1, MainCanvas.FontHeight - 2, MainCanvas.FontHeight - 2);
            MainCanvas.backBuffer.drawImage (AppState.images[5], i + 16 + MainCanvas.FontHeight * 4, j + (MainCanvas.FontHeight + 2) * 6 + 1 + 2, 0x14);
        }
        if (i1 >= 7)
            if (i1 == 7)
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, flag1, true);
                drawRightButton (AppState.strings[46], i, j, k, l, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
                drawRightButton (AppState.strings[46], i, j, k, l, flag1, true);
            }
        else
        {
            drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
            drawRightButton (AppState.strings[46], i, j, k, l, false, false);
        }
        refreshScreen();
  }
  public final static void drawUrlPage (int i, int j, int k, int l, String s, String s1, int i1, boolean flag1) {
        drawRaisedPanel (i, j, k, l);
        drawHeader (true, i + 2, j, (i + k) - 1, null, AppState.strings[24] + " HTTP " + AppState.strings[84], (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, "URL:", i + 4, 
                j + MainCanvas.FontHeight + 2, 
                0, 
                (i + k) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (i + 6, j + (MainCanvas.FontHeight + 2) * 2, k - 12, MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s, i + 8, j + (MainCanvas.FontHeight + 2) * 2,
                0, 
                (i + k) - 12);
        drawBox (i + 6, j + (MainCanvas.FontHeight + 2) * 2, k - 12, MainCanvas.FontHeight, true);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, AppState.strings[98],
                i + 4, 
                j + (MainCanvas.FontHeight + 2) * 3, 
                0, 
                (i + k) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (i + 6, j + (MainCanvas.FontHeight + 2) * 4, k - 12, MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s1, i + 8,
                j + (MainCanvas.FontHeight + 2) * 4, 
                0, 
                (i + k) - 12);
        drawBox (i + 6, j + (MainCanvas.FontHeight + 2) * 4, k - 12, MainCanvas.FontHeight, true);
        if (i1 > 1)
            if (i1 == 2)
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, flag1, true);
                drawRightButton (AppState.strings[46], i, j, k, l, false, false);
            } else
            {
                drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
                drawRightButton (AppState.strings[46], i, j, k, l, flag1, true);
            }
        else
        {
            drawLeftButton (AppState.strings[6], i, j, k, l, false, false);
            drawRightButton (AppState.strings[46], i, j, k, l, false, false);
        }
        refreshScreen();
  }
  public final static void drawNumberDialog (int i, int j, int k, int l, String s, String s1, String s2, int j1, boolean flag1) {
        drawRaisedPanel (i, j, k, l);
        drawHeader (true, i + 2, j, (i + k) - 1, null, s, (i + k) - MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s1, i + 4, j + MainCanvas.FontHeight + 2,
            0,
            (i + k) - 6);
        MainCanvas.backBuffer.setColor (AppState.colors[0][0], AppState.colors[0][1], AppState.colors[0][2]);
        MainCanvas.backBuffer.fillRect (i + 6, j + (MainCanvas.FontHeight + 3) * 2, MainCanvas.FontHeight * 3, MainCanvas.FontHeight);
        FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s2, i + 8, j + (MainCanvas.FontHeight + 3) * 2,
            0,
            i + MainCanvas.FontHeight * 2);
        drawBox (i + 6, j + (MainCanvas.FontHeight + 3) * 2, MainCanvas.FontHeight * 3, MainCanvas.FontHeight, true);
        if (j1 == 1)
            drawRightButton (AppState.strings[6], i, j, k, l, flag1, true);
        else
            drawRightButton (AppState.strings[6], i, j, k, l, false, false);
        refreshScreen();
  }
  private final static void drawScrollBar (String s, int i, int j, int k, int l, int i1) {
        int j1 = l - s.length() / (k / (MainCanvas.FontHeight / 4));
        int k1 = (j + 1) + i1 / (k / (MainCanvas.FontHeight / 4));
        if (j1 > 0)
        {
            MainCanvas.backBuffer.setColor (AppState.colors[5][0], AppState.colors[5][1], AppState.colors[5][2]);
            MainCanvas.backBuffer.fillRect ((i + k) - (MainCanvas.FontHeight / 3 * 2 - 2), j, MainCanvas.FontHeight / 3 * 2 - 2, l);
            drawRaisedPanel ((i + k) - (MainCanvas.FontHeight / 3 * 2 - 2), k1, MainCanvas.FontHeight / 3 * 2 - 2, j1);
        }
  }
  public final static void drawBox (int i, int j, int k, int l, boolean flag1)
    {
        if (flag1)
            MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        else
            MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (i - 1, j - 1, i - 1, (l + j) + 1);
        MainCanvas.backBuffer.drawLine (i - 1, j - 1, (k + i) + 1, j - 1);
        if (flag1)
            MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        else
            MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine ((k + i) + 1, j - 1, (k + i) + 1, (l + j) + 1);
        MainCanvas.backBuffer.drawLine ((k + i) + 1, (l + j) + 1, i - 1, (l + j) + 1);
    }
  public final static void drawTitledBox (int i, int j, int k, int l, String s, boolean flag1)
    {
        i++;
        j++;
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (i, j, i, l + j);
        MainCanvas.backBuffer.drawLine (i, j, k + i, j);
        MainCanvas.backBuffer.drawLine (k + i, j, k + i, l + j);
        MainCanvas.backBuffer.drawLine (k + i, l + j, i, l + j);
        i--;
        j--;
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (i, j, i, l + j);
        MainCanvas.backBuffer.drawLine (i, j, k + i, j);
        MainCanvas.backBuffer.drawLine (k + i, j, k + i, l + j);
        MainCanvas.backBuffer.drawLine (k + i, l + j, i, l + j);
        if (s != null)
        {
            int l1;
            if ((l1 = FontRenderer.measure (MainCanvas.DigitFont, s, 0)) > k)
                l1 = k - MainCanvas.FontHeight;
            MainCanvas.backBuffer.setColor (AppState.colors[3][0], AppState.colors[3][1], AppState.colors[3][2]);
            MainCanvas.backBuffer.fillRect((i + MainCanvas.FontHeight / 2) - 1, j - MainCanvas.FontHeight / 2, l1 + 2, MainCanvas.FontHeight);
            if (flag1)
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.TextFont, s, i + MainCanvas.FontHeight / 2, j - MainCanvas.FontHeight / 2,
                    0, 
                    (i + k) - 6);
            else
                FontRenderer.drawText (MainCanvas.backBuffer, MainCanvas.DigitFont, 
                    s, i + MainCanvas.FontHeight / 2, j - MainCanvas.FontHeight / 2, 
                    0, 
                    (i + k) - 6);
            }
    }
  public final static void drawRaisedPanel (int i, int j, int k, int l) {
        MainCanvas.backBuffer.setColor (AppState.colors[3][0], AppState.colors[3][1], AppState.colors[3][2]);
        MainCanvas.backBuffer.fillRect (i, j, k, l);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (i + 1, j - 1, i + k, j - 1);
        MainCanvas.backBuffer.drawLine (i + 1, j - 1, i + 1, (j - 1) + l);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (i + k, j, i + k, j + l);
        MainCanvas.backBuffer.drawLine (i + k, j + l, i, j + l);
        MainCanvas.backBuffer.setColor (AppState.colors[8][0], AppState.colors[8][1], AppState.colors[8][2]);
  }
  public final static void drawRadioIcon (int i, int j, int k, boolean flag1) {
        int l = MainCanvas.FontHeight - 1;
        MainCanvas.backBuffer.setColor (AppState.colors[3][0], AppState.colors[3][1], AppState.colors[3][2]);
        MainCanvas.backBuffer.fillRect (j, k, l, l);
        MainCanvas.backBuffer.setColor (AppState.colors[4][0], AppState.colors[4][1], AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine (j, k, j + l, k);
        MainCanvas.backBuffer.drawLine (j, k, j, k + l);
        MainCanvas.backBuffer.setColor (AppState.colors[2][0], AppState.colors[2][1], AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine (j + l, k, j + l, k + l);
        MainCanvas.backBuffer.drawLine (j + l, k + l, j, k + l);
        if (flag1)
            if (i == 0)
            {
                MainCanvas.backBuffer.drawImage (AppState.images[9], j + 2, k, 0x14);
            } else
            {
            MainCanvas.backBuffer.setColor (AppState.colors[11][0], AppState.colors[11][1], AppState.colors[11][2]);
            MainCanvas.backBuffer.fillArc (j + MainCanvas.FontHeight / 4, k + MainCanvas.FontHeight / 4, 7, 7, 0, 360);
        }
  }
  public final static void refreshScreen()
    {
        MainCanvas.instance.repaint();
        MainCanvas.instance.serviceRepaints();
    }
  public final static void drawUnderline(int i1, int j, int k)
    {
        MainCanvas.backBuffer.setColor(AppState.colors[4][0],
                    AppState.colors[4][1], 
                    AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine(i1 + 2, 
                    j + MainCanvas.FontHeight, 
                    i1 + k - 2,
                    j + MainCanvas.FontHeight);
        MainCanvas.backBuffer.setColor(AppState.colors[2][0],
                    AppState.colors[2][1], 
                    AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine(i1 + 2,
                    j + MainCanvas.FontHeight + 1,
                    i1 + k - 2,
                    j + MainCanvas.FontHeight + 1);
  }
  public final static void drawTopLine(int i1, int j, int k)
    {
        MainCanvas.backBuffer.setColor(AppState.colors[4][0], 
                    AppState.colors[4][1], 
                    AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine(i1, j, i1 + k, j);
        MainCanvas.backBuffer.setColor(AppState.colors[2][0], 
                    AppState.colors[2][1], 
                    AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine(i1, j + 1, i1 + k, j + 1);
    }
  public final static void drawTopBevel(int i1, int j, int k)
    {
        MainCanvas.backBuffer.setColor(AppState.colors[4][0], 
                            AppState.colors[4][1], 
                            AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine(i1, j, i1 + k, j);
        MainCanvas.backBuffer.drawLine(i1, j, i1, j + 3);
        MainCanvas.backBuffer.setColor(AppState.colors[1][0], 
                            AppState.colors[1][1], 
                            AppState.colors[1][2]);
        MainCanvas.backBuffer.drawLine(i1 + 1, j + 1, i1 + k, j + 1);
        MainCanvas.backBuffer.setColor(AppState.colors[3][0], 
                            AppState.colors[3][1], 
                            AppState.colors[3][2]);
        MainCanvas.backBuffer.drawLine(i1 + 1, j + 2, i1 + k, j + 2);
        MainCanvas.backBuffer.setColor(AppState.colors[2][0], 
                            AppState.colors[2][1], 
                            AppState.colors[2][2]);
        MainCanvas.backBuffer.drawLine(i1 + 1, j + 3, i1 + k, j + 3);
        MainCanvas.backBuffer.drawLine(i1 + k + 1, j + 3, i1 + k + 1, j);
  }
  public final static void drawCorner(int i1, int j, int k, int l){
        MainCanvas.backBuffer.setColor(AppState.colors[4][0],
                    AppState.colors[4][1],
                    AppState.colors[4][2]);
        MainCanvas.backBuffer.drawLine(i1, j, i1 + k - 1, j);
        MainCanvas.backBuffer.drawLine(i1, j, i1, j + l - 1);
    }
   }
