/*
 * Opens the main menu, moves the highlight to its last entry, index 5, and fires. It then waits
 * until the MIDlet is no longer the current one.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameDriver
{
    @Test
    public void exitFromTheMainMenuEndsTheMIDlet()
    {
        startToMenu();
        while (game.mainMenuIndex != 5)
            press(ElevatorCanvas.KEY_UP);
        press(ElevatorCanvas.KEY_FIRE);
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
