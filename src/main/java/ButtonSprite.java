/*
 * Draws one of three hero images at its position, anchored at its horizontal centre and bottom,
 * and optionally mirrored through the Nokia DirectGraphics API. The constructor takes the image
 * from the canvas's hero according to kind, so the canvas and its hero must already hold their
 * images. Each paint call also reads the canvas's animFrame, which makes kind 1 show a second
 * image that changes with the frame.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ButtonSprite
{
    static final int KIND_BULLET=0;
    static final int KIND_ROCKET=1;

    /**
     * A flipped value of 0 draws the images unmirrored, and any other value mirrors them.
     */
    int x,y,flipped=0,kind;
    Image image;
    ElevatorCanvas canvas;

    public ButtonSprite(int n,int flip,int xx,int yy,ElevatorCanvas gameCanvas)
    {
        canvas=gameCanvas;
        kind=n;
        flipped=flip;
        x=xx;
        y=yy;
        // A kind other than 0, 1 or 2 leaves image null.
        switch(kind)
        {
            case KIND_BULLET :
                image=canvas.hero.bulletSprite;
                break;
            case KIND_ROCKET :
                image=canvas.hero.rocketSprite;
                break;
            case 2 :
                image=canvas.hero.enemyShotSprite;
                break;
        }
    }

    public void paint(Graphics g)
    {
        // DirectGraphics is used because its drawImage takes a transform, where 0 draws the image
        // as it is and FLIP_HORIZONTAL mirrors it.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        if(flipped==0)
        {
            if(kind!=KIND_ROCKET)
            {
                dg.drawImage(image,x,y,Graphics.HCENTER|Graphics.BOTTOM,0);
            }
            else
            if(kind==KIND_ROCKET)
            {
                // Kind 1 also draws an alternating second frame beside the image
                dg.drawImage(image,x-5,y-2,Graphics.HCENTER|Graphics.BOTTOM,0);
                // Even animFrame draws flameSprite1 and odd draws flameSprite2, so the second
                // image alternates with each frame.
                if(canvas.animFrame%2==0)
                    dg.drawImage(canvas.hero.flameSprite1,x+5,y-2,Graphics.HCENTER|Graphics.BOTTOM,0);
                else
                    dg.drawImage(canvas.hero.flameSprite2,x+5,y-2,Graphics.HCENTER|Graphics.BOTTOM,0);
            }
        }
        else
        {
            if(kind!=KIND_ROCKET)
            {
                dg.drawImage(image,x,y,Graphics.HCENTER|Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);
            }
            else
            if(kind==KIND_ROCKET)
            {
                // The mirrored pair swaps its offsets, with the main image at x+5 and the second
                // at x-5, so the layout is reversed around x as well as each image.
                dg.drawImage(image,x+5,y-2,Graphics.HCENTER|Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);
                if(canvas.animFrame%2==0)
                    dg.drawImage(canvas.hero.flameSprite1,x-5,y-2,Graphics.HCENTER|Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);
                else
                    dg.drawImage(canvas.hero.flameSprite2,x-5,y-2,Graphics.HCENTER|Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);
            }
        }
    }
}
