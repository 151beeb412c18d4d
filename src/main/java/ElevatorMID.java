/*
 * Runs the game. The constructor builds the canvas once and startApp shows it. The static exitApp
 * ends the MIDlet through the stored instance and then clears it, so it can run only once.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class ElevatorMID extends MIDlet
{
    private static ElevatorMID instance;
    private ElevatorCanvas gameCanvas;
    Display display;

    public ElevatorMID()
    {
        instance = this;
        display = Display.getDisplay(this);
        gameCanvas = new ElevatorCanvas(this);
    }
    public void startApp()
    {
        display.setCurrent(gameCanvas);
    }
    public void pauseApp() {}
    public void destroyApp(boolean unused) {}
    public static void exitApp()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
