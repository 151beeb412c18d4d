/*
 * Walks through pausing a running game. Soft back toggles a plain pause. Soft OK opens the pause
 * menu, whose entries resume, open sound and help, return to the main menu, and exit the MIDlet.
 * Showing another Displayable must also pause the game. The single test starts the game itself,
 * because its last step ends the MIDlet.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PauseTest extends GameDriver
{
    /** Opens the pause menu and the entry there with the keys. */
    private static void pauseMenu(int entry)
    {
        // Soft OK from play must open the pause menu at once. Entries are then reached by pressing
        // down from whatever index the menu holds.
        press(ElevatorCanvas.KEY_SOFT_OK);
        assertEquals(ElevatorCanvas.STATE_PAUSE_MENU, game.state);
        while (game.pauseMenuIndex != entry)
            press(ElevatorCanvas.KEY_DOWN);
        press(ElevatorCanvas.KEY_FIRE);
    }

    @Test
    public void softKeysPauseAndThePauseMenuLeadsEverywhere()
    {
        startToMenu();
        newGame();
        press(ElevatorCanvas.KEY_SOFT_BACK);
        assertEquals(ElevatorCanvas.STATE_PAUSED, game.state);
        assertTrue(game.isPaused);
        press(ElevatorCanvas.KEY_SOFT_BACK);
        assertEquals(ElevatorCanvas.STATE_PLAYING, game.state);
        // Two ticks of the game clock show that the loop runs again after unpausing.
        ticks(2);

        pauseMenu(0);
        assertEquals(ElevatorCanvas.STATE_PLAYING, game.state);
        assertFalse(game.isPaused);
        pauseMenu(1);
        assertEquals(ElevatorCanvas.STATE_SOUND_SETTING, game.state);
        press(ElevatorCanvas.KEY_SOFT_BACK);
        assertEquals(ElevatorCanvas.STATE_PAUSE_MENU, game.state);
        // One press down from the sound entry reaches help, so the menu keeps its index across the
        // sound screen.
        press(ElevatorCanvas.KEY_DOWN);
        press(ElevatorCanvas.KEY_FIRE);
        assertEquals(ElevatorCanvas.STATE_HELP_MENU, game.state);
        press(ElevatorCanvas.KEY_SOFT_BACK);
        assertEquals(ElevatorCanvas.STATE_PAUSE_MENU, game.state);
        press(ElevatorCanvas.KEY_SOFT_BACK);
        assertEquals(ElevatorCanvas.STATE_PLAYING, game.state);

        // Another screen taking the display pauses the running game.
        midlet.display.setCurrent(new Form("call"));
        awaitState(ElevatorCanvas.STATE_PAUSED);
        // Putting the canvas back leaves the game paused, and soft back resumes it before the
        // pause menu is opened.
        midlet.display.setCurrent(game);
        press(ElevatorCanvas.KEY_SOFT_BACK);

        pauseMenu(3);
        assertEquals(ElevatorCanvas.STATE_MAIN_MENU, game.state);
        assertFalse(game.isGameRunning);

        newGame();
        pauseMenu(4);
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
