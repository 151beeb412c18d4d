package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for Nokia's DirectUtils (no registry serves the Nokia API), drawing through the MIDP
 * 2.0 Graphics of the host.
 */
public class DirectUtils
{
    public static DirectGraphics getDirectGraphics(final Graphics g)
    {
        return new DirectGraphics()
        {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation)
            {
                int transform = Sprite.TRANS_NONE;
                if (manipulation == FLIP_HORIZONTAL)
                    transform = Sprite.TRANS_MIRROR;
                else if (manipulation == 90)
                    transform = Sprite.TRANS_ROT270;
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }

    /**
     * A mutable w x h image filled with the colour of argb. This host's mutable images are opaque,
     * so the alpha of argb cannot be kept.
     */
    public static Image createImage(int w, int h, int argb)
    {
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        g.setColor(argb & 0xffffff);
        g.fillRect(0, 0, w, h);
        return image;
    }
}
