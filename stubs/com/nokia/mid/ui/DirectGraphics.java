package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for Nokia's DirectGraphics (no registry serves the Nokia API), with the members the
 * game calls. The manipulation is 0, FLIP_HORIZONTAL, or 90 for a quarter turn counter-clockwise.
 */
public interface DirectGraphics
{
    int FLIP_HORIZONTAL = 8192;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
