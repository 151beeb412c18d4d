/*
 * Starts the game and presses fire twice to step past the splash and following screen, then waits
 * for loading to reach the main menu with hero and level map built.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends GameDriver
{
    @Test
    public void introScreensLeadToTheMainMenuAndKeysSkipThem()
    {
        start();
        awaitState(ElevatorCanvas.STATE_SPLASH);
        press(ElevatorCanvas.KEY_FIRE);
        assertEquals(ElevatorCanvas.STATE_ON_SCREEN, game.state);
        press(ElevatorCanvas.KEY_FIRE);
        assertEquals(ElevatorCanvas.STATE_LOADING, game.state);
        awaitState(ElevatorCanvas.STATE_MAIN_MENU);
        assertNotNull(game.hero);
        assertNotNull(game.levelMap);
    }
}
