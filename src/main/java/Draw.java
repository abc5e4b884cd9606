/*
 * Draws every game screen from shared state: the constructor fixes a 120x160 play area centered on
 * the display, loadImage swaps in the images that the current state needs, and drawScreen picks
 * what to paint from cd.m_nState each frame. All painting goes through drawImage, which clips one
 * region out of a sprite sheet. drawBar and drawNumber add the time bar, score and stage to the
 * board screens. drawScreen only draws with images that loadImage picked for the same state, so
 * loadImage has to run after each state change and before the next paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Draw {

    /**
     * Set at the start of each drawScreen call and used by every helper, so drawImage,
     * drawBoldText, drawBar and drawNumber only work while drawScreen is running.
     */
    Graphics g;
    CommonData cd;
    Define df;
    /**
     * Background for the current state; set to null by loadImage when the state has none.
     */
    protected Image imgBG;
    protected Image imgIcon;
    protected Image imgCommon;
    protected Image imgBall;
    /**
     * Full display size, copied from Define in the constructor.
     */
    protected int width;
    protected int height;
    /**
     * Left and top offsets that center the 120x160 play area on the display.
     */
    protected int screen_width;
    protected int screen_height;

    public Draw(CommonData cd, Define df) {
        this.cd = cd;
        // loadImage reads cd.m_nState, so cd has to be assigned before this call.
        loadImage();
        this.df = df;
        df.setNokia();
        // Copied after df.setNokia() runs, from the static fields of Define.
        width = Define.width;
        height = Define.height;
        // Example: a 176x208 display gives screen_width (176-120)/2 = 28 and screen_height
        // (208-160)/2 = 24.
        screen_height = (height - 160) / 2;
        System.out.println("screen_height = " + screen_height);
        screen_width = (width - 120) / 2;
        System.out.println("screen_width = " + screen_width);
    }

    /**
     * 이미지의 (tx, ty)부터 width x height 영역만 잘라 (x, y)에 그려준다.
     */
    protected void drawImage(int x, int y, Image temp_img, int tx, int ty, int width, int height) {
        // The method's width and height hide the fields, so the clip uses the region size while
        // the reset below uses this.width and this.height.
        g.setClip(x, y, width, height);
        // Shifts the whole sheet so that source point (tx, ty) lands on (x, y), and the clip shows
        // only that region. Example: x=40, y=30, tx=48, ty=0 draws the sheet at (-8, 30), and
        // 16x16 shows source columns 48..63.
        g.drawImage(temp_img, x - tx, y - ty, Graphics.TOP | Graphics.LEFT);
        // Restores a full-screen clip, so one clipped draw does not hide the draws after it.
        g.setClip(0, 0, this.width, this.height);
    }

    /**
     * 글자를 Bound 처리하여 표시해준다.
     */
    protected void drawBoldText(String text, int x, int y, int anchor) {
        // Four white copies, each one pixel off along a diagonal, make an outline around the red
        // text drawn on top. The color is left red afterwards.
        g.setColor(255, 255, 255);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(255, 0, 0);
        g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
    }

    public void loadImage() {
        // The old references are dropped and gc is asked to run before the new images load, so the
        // previous state's images can be freed first.
        imgBG = null;
        imgIcon = null;
        imgCommon = null;
        imgBall = null;
        System.gc();
        // Each state loads only its own images. A failed load is swallowed, which leaves that
        // field null, and so are the fields after it in the same try. States not listed here, such
        // as ST_OPTION, end with all four images null.
        if (cd.m_nState == CommonData.ST_TITLE) {
            try {
                imgBG = Image.createImage("/title.png");
            } catch (Exception e) {
            }
        } else if (cd.m_nState == CommonData.ST_MENU) {
            try {
                imgBG = Image.createImage("/menu.png");
                imgCommon = Image.createImage("/menubar.png");
            } catch (Exception e) {
                System.out.println("Exception e = " + e);
            }
        } else if (cd.m_nState == CommonData.ST_HELP) {
            try {
                imgBG = Image.createImage("/help.png");
                imgCommon = Image.createImage("/common2.png");
            } catch (Exception e) {
            }
        } else if (cd.m_nState == CommonData.ST_KEYHELP) {
            try {
                imgBG = Image.createImage("/key.png");
            } catch (Exception e) {
            }
        } else if (cd.m_nState == CommonData.ST_SUBMENU) {
            try {
                imgBG = Image.createImage("/submenu1.png");
                imgCommon = Image.createImage("/submenu2.png");
            } catch (Exception e) {
            }
        } else if (cd.m_nState == CommonData.ST_MAIN || cd.m_nState == CommonData.ST_MINIGAME1 || cd.m_nState == CommonData.ST_MINIGAME2) {
            try {
                imgBG = Image.createImage("/mainscreen.png");
                imgIcon = Image.createImage("/mainicon.png");
                imgCommon = Image.createImage("/common.png");
                imgBall = Image.createImage("/ball.png");
            } catch (Exception e) {
            }
        } else if (cd.m_nState == CommonData.ST_CLEAR || cd.m_nState == CommonData.ST_MINIGAME1_CLEAR || cd.m_nState == CommonData.ST_MINIGAME2_CLEAR) {
            try {
                imgBG = Image.createImage("/tryagain.png");
            } catch (Exception e) {
            }
        } else if (cd.m_nState == CommonData.ST_MINIGAME1_TITLE || cd.m_nState == CommonData.ST_MINIGAME2_TITLE) {
            try {
                // In the mini-game title states imgIcon holds the try-again sheet, and the panels
                // further down are cut from it.
                imgBG = Image.createImage("/mainscreen.png");
                imgIcon = Image.createImage("/tryagain.png");
            } catch (Exception e) {
            }
        } else if (cd.m_nState == CommonData.ST_ENDING) {
            try {
                imgBG = Image.createImage("/Ending.png");
            } catch (Exception e) {
            }
        }
    }

    /**
     * 현재의 상태에 따라 Screen에 다르게 표시해준다.
     */
    public void drawScreen(Graphics g) {
        // Stored so that the helpers draw on this frame's Graphics.
        this.g = g;

        if (cd.m_nState == CommonData.ST_TITLE) {
            g.setColor(0, 0, 0);
            // Clears the whole canvas to black using the game's real size, so the area outside the
            // centered title image is black.
            g.fillRect(0, 0, cd.game.getWidth(), cd.game.getHeight());
            drawImage(screen_width, screen_height, imgBG, 0, 0, width, height);

        } else if (cd.m_nState == CommonData.ST_MENU) {
            drawImage(screen_width, screen_height, imgBG, 0, 0, width, height);
            // The highlight strip for the selected item moves 21 pixels per item on screen, and
            // the sheet's strips are 19 pixels apart. Example: item 2 is drawn at menuSel_Y + 42
            // and cut from source y 38.
            drawImage(screen_width, screen_height + Define.menuSel_Y + cd.m_nMenuSelected * 21, imgCommon, 0, cd.m_nMenuSelected * 19, 105, 19);

        } else if (cd.m_nState == CommonData.ST_OPTION) {
            // The option screen is drawn entirely in code and needs no images.
            g.setClip(0, 0, width, height);
            g.setColor(0, 0, 255);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 0);
            g.drawRect(5, 5, width - 10, height - 10);
            g.drawString("> SOUND <", width / 2, 30, Graphics.TOP | Graphics.HCENTER);
            g.drawLine(30, 60, width - 30, 60);
            if (cd.isSound) {
                g.setColor(255, 255, 255);
                g.drawString(">OFF<", width / 2, 120, Graphics.TOP | Graphics.HCENTER);
                drawBoldText(">ON<", width / 2, 80, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.setColor(255, 255, 255);
                g.drawString(">ON<", width / 2, 80, Graphics.TOP | Graphics.HCENTER);
                drawBoldText(">OFF<", width / 2, 120, Graphics.TOP | Graphics.HCENTER);
            }

        } else if (cd.m_nState == CommonData.ST_HELP) {
            // Keeps the help pages inside the play area. Page 0 calls drawImage, which resets the
            // clip to full screen, and a page number other than 0, 1 or 2 draws nothing.
            g.setClip(screen_width, screen_height, 120, 160);
            switch (cd.m_nHelpScreen) {
                case 0:
                    drawImage(screen_width, screen_height, imgBG, 0, 0, 120, 160);
                    break;
                case 1:
                    g.setColor(255, 255, 255);
                    g.fillRect(screen_width, screen_height, 120, 160);
                    g.setColor(0, 0, 0);
                    // The text lines are spaced 13 pixels apart.
                    g.drawString(" You - from strange        ", screen_width, screen_height + 14, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" world - must destroy      ", screen_width, screen_height + 27, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" lights, molls and birds   ", screen_width, screen_height + 40, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" by keeping the rule.      ", screen_width, screen_height + 53, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" First, you'll be better   ", screen_width, screen_height + 66, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" watching the rule of      ", screen_width, screen_height + 79, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" generation and ", screen_width, screen_height + 92, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" extinction.", screen_width, screen_height + 105, Graphics.TOP | Graphics.LEFT);
                    break;
                case 2:
                    g.setColor(255, 255, 255);
                    g.fillRect(screen_width, screen_height, 120, 160);
                    g.setColor(0, 0, 0);
                    g.drawString(" 1. Select level with ", screen_width, screen_height + 14, Graphics.TOP | Graphics.LEFT);
                    g.drawString("    your ability ", screen_width, screen_height + 27, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" 2. Use pressed prin-", screen_width, screen_height + 40, Graphics.TOP | Graphics.LEFT);
                    g.drawString("    -nciple", screen_width, screen_height + 53, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" 3. Game clear when  ", screen_width, screen_height + 66, Graphics.TOP | Graphics.LEFT);
                    g.drawString("    you get rid of ev-  ", screen_width, screen_height + 79, Graphics.TOP | Graphics.LEFT);
                    g.drawString("    -erything on scre-", screen_width, screen_height + 92, Graphics.TOP | Graphics.LEFT);
                    g.drawString("    -en.~! Bonus Game ", screen_width, screen_height + 105, Graphics.TOP | Graphics.LEFT);
                    g.drawString("    :Beat in, Follow me", screen_width, screen_height + 118, Graphics.TOP | Graphics.LEFT);
                    break;
                default:
                    break;
            }

        } else if (cd.m_nState == CommonData.ST_KEYHELP) {
            drawImage(screen_width, screen_height, imgBG, 0, 0, 120, 160);

        } else if (cd.m_nState == CommonData.ST_SUBMENU) {
            drawImage(screen_width, screen_height, imgBG, 0, 0, width, height);
            // Same approach as the menu highlight, with a 22-pixel step on screen and 20-pixel
            // strips in the sheet.
            drawImage(screen_width + Define.submenu_X, screen_height + Define.submenu_Y + cd.m_nSubMenu * 22, imgCommon, 0, cd.m_nSubMenu * 20, 115, 20);

        } else if (cd.m_nState == CommonData.ST_MAIN) {
            drawImage(screen_width, screen_height, imgBG, 0, 0, width, height);
            // Centers grids smaller than 7 cells by shifting 5 pixels per missing cell across and
            // 8 down. Example: size 5 gives position_X + 10 and position_Y + 16, plus the screen
            // offsets.
            int startX = Define.position_X + (7 - cd.m_nMapSize) * 5 + screen_width;
            int startY = Define.position_Y + (7 - cd.m_nMapSize) * 8 + screen_height;
            // Each tile kind takes 32 pixels of the icon sheet: the off tile starts at mapKind and
            // the on tile 16 pixels to its right.
            int mapKind = cd.m_nMapKind * 32;
            for (int i = 0; i < cd.m_nMapSize; i++) {
                for (int j = 0; j < cd.m_nMapSize; j++) {
                    // map is indexed [column][row]; j is the column.
                    if (cd.map[j][i]) {
                        drawImage(startX + j * 16, startY + i * 16, imgIcon, mapKind + 16, 0, 16, 16);
                    } else {
                        drawImage(startX + j * 16, startY + i * 16, imgIcon, mapKind, 0, 16, 16);
                    }
                }
            }
            g.setColor(255, 0, 0);
            // Two nested rectangles make a 2-pixel cursor frame.
            g.drawRect(startX + cd.m_nCursorX * 16, startY + cd.m_nCursorY * 16, 16, 16);
            g.drawRect(startX + cd.m_nCursorX * 16 + 1, startY + cd.m_nCursorY * 16 + 1, 14, 14);
            drawBar();

            // 문제를 풀었는지 아닌지 판단한다
            cd.checkCleared();
            System.out.println("cd.ST_MAIN");
        } else if (cd.m_nState == CommonData.ST_MINIGAME1) {
            System.out.println("cd.ST_MINIGAME1");
            drawImage(screen_width, screen_height, imgBG, 0, 0, width, height);
            // Unlike ST_MAIN, the horizontal shift is 8 pixels per missing cell here.
            int startX = Define.position_X + (7 - cd.m_nMapSize) * 8 + screen_width;
            int startY = Define.position_Y + (7 - cd.m_nMapSize) * 8 + screen_height;
            int mapKind = cd.m_nMapKind * 32;
            for (int i = 0; i < cd.m_nMapSize; i++) {
                for (int j = 0; j < cd.m_nMapSize; j++) {
                    if (cd.map[j][i]) {
                        drawImage(startX + j * 16, startY + i * 16, imgIcon, mapKind + 16, 0, 16, 16);
                    } else {
                        drawImage(startX + j * 16, startY + i * 16, imgIcon, mapKind, 0, 16, 16);
                    }
                }
            }
            if (!cd.FollowNumShow) {
                if (cd.FollowChecked > 0) {
                    if (cd.FollowCorrect) {
                        // Each FollowStack entry packs a cell as column*10 + row, so 34 is column
                        // 3, row 4. Entry FollowNowShow - 1 is read, so FollowNowShow must be at
                        // least 1 whenever FollowChecked > 0. A correct pick shows the tile at
                        // source x 96.
                        drawImage(startX + (cd.FollowStack[cd.FollowNowShow - 1] / 10) * 16, startY + (cd.FollowStack[cd.FollowNowShow - 1] % 10) * 16, imgIcon, 96, 0, 16, 16);
                    } else {
                        // On a wrong pick, the expected cell shows as an on tile and the cursor
                        // cell gets the tile at source x 112.
                        drawImage(startX + (cd.FollowStack[cd.FollowNowShow - 1] / 10) * 16, startY + (cd.FollowStack[cd.FollowNowShow - 1] % 10) * 16, imgIcon, mapKind + 16, 0, 16, 16);
                        drawImage(startX + cd.m_nCursorX * 16, startY + cd.m_nCursorY * 16, imgIcon, 112, 0, 16, 16);
                    }
                }
                // The cursor is hidden while FollowNumShow is true.
                g.setColor(255, 0, 0);
                g.drawRect(startX + cd.m_nCursorX * 16, startY + cd.m_nCursorY * 16, 16, 16);
                g.drawRect(startX + cd.m_nCursorX * 16 + 1, startY + cd.m_nCursorY * 16 + 1, 14, 14);
            }
            drawBar();
        } else if (cd.m_nState == CommonData.ST_MINIGAME2) {
            System.out.println("cd.ST_MINIGAME2");
            drawImage(screen_width, screen_height, imgBG, 0, 0, width, height);
            int startX = Define.position_X + (7 - cd.m_nMapSize) * 8 + screen_width;
            int startY = Define.position_Y + (7 - cd.m_nMapSize) * 8 + screen_height;
            int mapKind = cd.m_nMapKind * 32;
            for (int i = 0; i < cd.m_nMapSize; i++) {
                for (int j = 0; j < cd.m_nMapSize; j++) {
                    if (cd.map[j][i]) {
                        drawImage(startX + j * 16, startY + i * 16, imgIcon, mapKind + 16, 0, 16, 16);
                    } else {
                        drawImage(startX + j * 16, startY + i * 16, imgIcon, mapKind, 0, 16, 16);
                    }
                }
            }
            if (cd.HitmeCorrect > 0) {
                // Marks the HitmeX, HitmeY cell with the tile at source x 112 while HitmeCorrect
                // is positive.
                drawImage(startX + cd.HitmeX * 16, startY + cd.HitmeY * 16, imgIcon, 112, 0, 16, 16);
            }
            g.setColor(255, 0, 0);
            g.drawRect(startX + cd.m_nCursorX * 16, startY + cd.m_nCursorY * 16, 16, 16);
            g.drawRect(startX + cd.m_nCursorX * 16 + 1, startY + cd.m_nCursorY * 16 + 1, 14, 14);
            drawBar();
        } else if (cd.m_nState == CommonData.ST_CLEAR || cd.m_nState == CommonData.ST_MINIGAME2_CLEAR || cd.m_nState == CommonData.ST_MINIGAME1_CLEAR) {
            if (cd.m_bCleared) {

                // The try-again sheet holds two 98x69 panels side by side: the left one is used
                // when cleared, the right one otherwise.
                drawImage(screen_width + 11, screen_height + 50, imgBG, 0, 0, 98, 69);
            } else {
                drawImage(screen_width + 11, screen_height + 50, imgBG, 98, 0, 98, 69);
            }
        } else if (cd.m_nState == CommonData.ST_MINIGAME1_TITLE) {
            drawImage(screen_width, screen_height, imgBG, 0, 0, width, height);
            // Both mini-game title panels come from row 69 of the sheet: x 0 for game 1 and x 95
            // for game 2.
            drawImage(screen_width + 11, screen_height + 50, imgIcon, 0, 69, 95, 69);
        } else if (cd.m_nState == CommonData.ST_MINIGAME2_TITLE) {
            drawImage(screen_width, screen_height, imgBG, 0, 0, 120, 146);
            drawImage(screen_width + 11, screen_height + 50, imgIcon, 95, 69, 95, 69);
        } else if (cd.m_nState == CommonData.ST_ENDING) {
            drawImage(screen_width, screen_height, imgBG, 0, 0, width, height);
        }
    }

    protected void drawBar() {
        // Scales the remaining time to 0..98 pixels; for example 50 of 100 gives 49. A
        // m_nTotalTime of zero throws ArithmeticException here.
        int barlength = ((cd.m_nTime * 98) / cd.m_nTotalTime);

        // The two model branches draw the same bar and numbers, and a model that matches neither
        // gets no bar, score or stage.
        if (Define.model == df.MOTOROLA) {
            if ((barlength < 5) && (barlength >= 0)) {
                // Short bars are one slice that ends at source x 8 and is right-aligned at x 114.
                // Example: length 3 is drawn at x 111 from source x 6..8.
                drawImage(screen_width + 114 - barlength, screen_height + 4, imgBall, 9 - barlength, 0, barlength, 8);
            } else if (barlength < 96) {
                // A 4-pixel right cap is drawn from source x 5..8, then a 1-pixel column from
                // source x 4 repeats leftward to x 115 - barlength. A negative length draws only
                // the cap, because the loop does not run.
                drawImage(screen_width + 110, screen_height + 4, imgBall, 5, 0, 4, 8);
                for (int i = 4; i < barlength; i++) {
                    drawImage(screen_width + 110 - i + 4, screen_height + 4, imgBall, 4, 0, 1, 8);
                }
            } else if (barlength >= 96) {
                drawImage(screen_width + 110, screen_height + 4, imgBall, 5, 0, 4, 8);
                for (int i = 4; i < 96; i++) {
                    drawImage(screen_width + 110 - i + 4, screen_height + 4, imgBall, 4, 0, 1, 8);
                }
                // The left end piece is barlength - 95 pixels wide and starts at x 115 -
                // barlength. Example: length 98 gives a 3-pixel piece at x 17 from source x 1..3.
                drawImage(screen_width + 20 - barlength + 95, screen_height + 4, imgBall, 99 - barlength, 0, barlength - 95, 8);
            }

            // The score is right-aligned ending at x 110, and the stage is shown counting from 1.
            drawNumber(cd.m_nScore, screen_width + 110, screen_height + 17);
            drawNumber(cd.m_nStage + 1, screen_width + 39, screen_height + 17);

        } else if (Define.model == df.NOKIA) {
            if ((barlength < 5) && (barlength >= 0)) {
                drawImage(screen_width + 114 - barlength, screen_height + 4, imgBall, 9 - barlength, 0, barlength, 8);
            } else if (barlength < 96) {
                drawImage(screen_width + 110, screen_height + 4, imgBall, 5, 0, 4, 8);
                for (int i = 4; i < barlength; i++) {
                    drawImage(screen_width + 110 - i + 4, screen_height + 4, imgBall, 4, 0, 1, 8);
                }
            } else if (barlength >= 96) {
                drawImage(screen_width + 110, screen_height + 4, imgBall, 5, 0, 4, 8);
                for (int i = 4; i < 96; i++) {
                    drawImage(screen_width + 110 - i + 4, screen_height + 4, imgBall, 4, 0, 1, 8);
                }
                drawImage(screen_width + 20 - barlength + 95, screen_height + 4, imgBall, 99 - barlength, 0, barlength - 95, 8);
            }

            drawNumber(cd.m_nScore, screen_width + 110, screen_height + 17);
            drawNumber(cd.m_nStage + 1, screen_width + 39, screen_height + 17);

        }

    }

    protected void drawNumber(int num, int x, int y) {
        do {
            // Draws digits from right to left, each a 5x6 cell at digit*5 in imgCommon, stepping 6
            // pixels left. Because this is a do-while, 0 still draws one "0". Example: 305 draws 5
            // at x, 0 at x-6 and 3 at x-12.
            drawImage(x, y, imgCommon, num % 10 * 5, 0, 5, 6);
            x -= 6;
            num /= 10;
        } while (num > 0);
    }
}
