import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game as the phone does, headless in MicroEmulator, and drives it with keys.
 */
abstract class GameDriver
{
    static ElevatorMID midlet;
    static ElevatorCanvas game;

    /** Starts the MIDlet and returns once the intro screens are showing. */
    static void start()
    {
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "ElevatorMID" });
        await(() -> MIDletBridge.getCurrentMIDlet() instanceof ElevatorMID
                && ((ElevatorMID) MIDletBridge.getCurrentMIDlet()).display.getCurrent() instanceof ElevatorCanvas);
        midlet = (ElevatorMID) MIDletBridge.getCurrentMIDlet();
        game = (ElevatorCanvas) midlet.display.getCurrent();
    }

    /** Starts the MIDlet and skips the intro screens with a key each, up to the main menu. */
    static void startToMenu()
    {
        start();
        for (int state : new int[] { ElevatorCanvas.STATE_LOGO, ElevatorCanvas.STATE_SPLASH, ElevatorCanvas.STATE_ON_SCREEN })
            if (game.state == state)
                press(ElevatorCanvas.KEY_FIRE);
        awaitState(ElevatorCanvas.STATE_MAIN_MENU);
    }

    /** From any screen of a game or the main menu, goes to the main menu's first entry. */
    static void toMainMenu()
    {
        if (game.state == ElevatorCanvas.STATE_PAUSED)
            press(ElevatorCanvas.KEY_SOFT_BACK);
        if (game.state == ElevatorCanvas.STATE_PLAYING)
            press(ElevatorCanvas.KEY_SOFT_OK);
        if (game.state == ElevatorCanvas.STATE_PAUSE_MENU)
        {
            while (game.pauseMenuIndex != 3)
                press(ElevatorCanvas.KEY_DOWN);
            press(ElevatorCanvas.KEY_FIRE);
        }
        awaitState(ElevatorCanvas.STATE_MAIN_MENU);
        while (game.mainMenuIndex != 0)
            press(ElevatorCanvas.KEY_UP);
    }

    static void newGame()
    {
        toMainMenu();
        press(ElevatorCanvas.KEY_FIRE);
        awaitState(ElevatorCanvas.STATE_PLAYING);
    }

    /** Holds the game loop between two ticks, so a test can set up a scene. */
    static void freeze()
    {
        game.isPaused = true;
        await(() -> game.gameThread.getState() == Thread.State.TIMED_WAITING);
    }

    static void thaw()
    {
        game.isPaused = false;
    }

    /** Waits for n game ticks, counted by the game clock. */
    static void ticks(int n)
    {
        int start = game.timeLeft;
        await(() -> game.timeLeft <= start - n);
    }

    /** Puts the hero, standing, at a spot of the map, with the view on him; call it frozen. */
    static void placeHero(int x, int y, int facing)
    {
        Player hero = game.hero;
        hero.posX = x;
        hero.posY = y;
        hero.facing = facing;
        hero.lastFacing = facing;
        hero.state = 6;
        hero.frame = 1;
        hero.updateScroll();
        game.levelMap.cameraY = Math.max(0, Math.min(768 - game.screenHeight, y - game.screenHeight / 2));
        Enemy.enemies.removeAllElements();
        Enemy.shots.removeAllElements();
    }

    static void press(int key)
    {
        game.keyPressed(key);
        game.keyReleased(key);
    }

    /** Waits up to 20 seconds for the condition, polling it. */
    static void await(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting for the game", System.currentTimeMillis() < end);
            Thread.yield();
            try
            {
                Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    static void awaitState(int state)
    {
        await(() -> game.state == state);
    }
}
