import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ButtonSprite
{
    static final int KIND_UP=0;
    static final int KIND_DOWN=1;

    int x,y,flipped=0,kind;
    Image image;
    ElevatorCanvas r;

    /**
     * n selects the image from 0, 1 or 2; any other value leaves image null.
     */
    public ButtonSprite(int n,int flip,int xx,int yy,ElevatorCanvas room)
    {
        r=room;
        kind=n;
        flipped=flip;
        x=xx;
        y=yy;
        switch(kind)
        {
            case KIND_UP :
                image=r.hero.dustSprite2;
                break;
            case 1 :
                image=r.hero.dustSprite4;
                break;
            case 2 :
                image=r.hero.dustSprite3;
                break;
        }
    }

    /**
     * The HCENTER|BOTTOM anchor makes (x,y) the bottom centre of each image.
     */
    public void paint(Graphics g)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        if(flipped==0)
        {
            if(kind!=1)
            {
                dg.drawImage(image,x,y,Graphics.HCENTER|Graphics.BOTTOM,0);
            }
            else
            if(kind==1)
            {
                // Kind 1 also draws an alternating second frame beside the image
                dg.drawImage(image,x-5,y-2,Graphics.HCENTER|Graphics.BOTTOM,0);
                // Even animFrame draws dustSprite1 and odd draws smokeSprite, so the second
                // image alternates with each frame.
                if(r.animFrame%2==0)
                    dg.drawImage(r.hero.dustSprite1,x+5,y-2,Graphics.HCENTER|Graphics.BOTTOM,0);
                else
                    dg.drawImage(r.hero.smokeSprite,x+5,y-2,Graphics.HCENTER|Graphics.BOTTOM,0);
            }
        }
        else
        {
            if(kind!=1)
            {
                dg.drawImage(image,x,y,Graphics.HCENTER|Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);
            }
            else
            if(kind==1)
            {
                // When flipped, the ±5 offsets swap sides, so the pair is mirrored around x.
                dg.drawImage(image,x+5,y-2,Graphics.HCENTER|Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);
                if(r.animFrame%2==0)
                    dg.drawImage(r.hero.dustSprite1,x-5,y-2,Graphics.HCENTER|Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);
                else
                    dg.drawImage(r.hero.smokeSprite,x-5,y-2,Graphics.HCENTER|Graphics.BOTTOM,DirectGraphics.FLIP_HORIZONTAL);
            }
        }
    }
}
