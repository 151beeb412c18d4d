/*
 * Drives the main menu and the screens it opens through key presses: wrapping of the highlight,
 * the sound toggle and its effect on shots, scrolling on the help pages, and the about screen. The
 * game starts once for the class, and before each test toMainMenu puts the highlight back on entry
 * 0, whatever the previous test left. The sound test can only see sound as lines printed to
 * System.out, so it captures that stream.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest extends GameDriver
{
    @BeforeClass
    public static void startGame()
    {
        startToMenu();
    }

    @Before
    public void backToMainMenu()
    {
        toMainMenu();
    }

    /** Moves the highlight to the entry with the keys and opens it. */
    private static void open(int entry)
    {
        // Only down is pressed, so this relies on the highlight wrapping; starting from 0 it
        // reaches any entry.
        while (game.mainMenuIndex != entry)
            press(ElevatorCanvas.KEY_DOWN);
        press(ElevatorCanvas.KEY_FIRE);
    }

    @Test
    public void mainMenuHighlightWrapsAndFireOpensEachEntry()
    {
        // Up from entry 0 wraps to the last entry, 5, and down from there wraps back to 0.
        press(ElevatorCanvas.KEY_UP);
        assertEquals(5, game.mainMenuIndex);
        press(ElevatorCanvas.KEY_DOWN);
        assertEquals(0, game.mainMenuIndex);
        press(ElevatorCanvas.KEY_DOWN);
        assertEquals(1, game.mainMenuIndex);

        // Entries 1 to 4 open these screens in order, and soft back from each must return straight
        // to the main menu.
        int[] screens = { ElevatorCanvas.STATE_SOUND_SETTING, ElevatorCanvas.STATE_HELP_MENU,
                ElevatorCanvas.STATE_RANKING, ElevatorCanvas.STATE_ABOUT };
        for (int i = 0; i < screens.length; i++)
        {
            open(i + 1);
            assertEquals(screens[i], game.state);
            press(ElevatorCanvas.KEY_SOFT_BACK);
            assertEquals(ElevatorCanvas.STATE_MAIN_MENU, game.state);
        }
        // Entry 0 starts a game, which only reaches the playing state later, hence the wait.
        open(0);
        awaitState(ElevatorCanvas.STATE_PLAYING);
        assertTrue(game.isGameRunning);
    }

    @Test
    public void soundSettingTogglesAndSilencesTheShots()
    {
        open(1);
        // Right turns sound off and left turns it back on, so the game leaves this setting with
        // sound on.
        press(ElevatorCanvas.KEY_RIGHT);
        assertFalse(game.soundOn);
        press(ElevatorCanvas.KEY_LEFT);
        assertTrue(game.soundOn);
        press(ElevatorCanvas.KEY_FIRE);
        assertEquals(ElevatorCanvas.STATE_MAIN_MENU, game.state);

        newGame();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Swaps in an autoflushing capture stream; the finally block restores the real stream and
        // turns sound back on, so later tests are not affected even if an assert fails.
        System.setOut(new PrintStream(printed, true));
        try
        {
            // Key '5' fires, and with sound on a tone is reported on the captured output.
            press('5');
            await(() -> printed.toString().contains("Sound: played a tone"));

            game.soundOn = false;
            printed.reset();
            // Waiting for the standing state 6 lets a new shot start. State 1 right after the
            // press shows it fired, yet with sound off nothing containing Sound is printed.
            await(() -> game.hero.state == 6);
            press('5');
            assertEquals(1, game.hero.state);
            await(() -> game.hero.state == 6);
            assertFalse(printed.toString().contains("Sound"));
        }
        finally
        {
            System.setOut(out);
            game.soundOn = true;
        }
    }

    @Test
    public void helpPagesScrollWithinTheirLinesAndBackReturns()
    {
        open(2);
        // Up from the first help entry wraps to the last, index 4, and down brings the highlight
        // back to 0 for the page loop.
        press(ElevatorCanvas.KEY_UP);
        assertEquals(4, game.helpMenuIndex);
        press(ElevatorCanvas.KEY_DOWN);
        for (int page = 0; page < 4; page++)
        {
            press(ElevatorCanvas.KEY_FIRE);
            assertEquals(ElevatorCanvas.STATE_HELP_PAGE_1 + page, game.state);
            // Pressing down once per line overshoots on purpose, and helpScroll must stop at lines
            // minus HELP_LINES_PER_PAGE. For example, 12 lines with 8 per page stop at 4, and a
            // page that fits stays at 0.
            int lines = game.helpTexts[page].length;
            for (int i = 0; i < lines; i++)
                press(ElevatorCanvas.KEY_DOWN);
            assertEquals(Math.max(0, lines - ElevatorCanvas.HELP_LINES_PER_PAGE), game.helpScroll);
            for (int i = 0; i < lines; i++)
                press(ElevatorCanvas.KEY_UP);
            assertEquals(0, game.helpScroll);
            press(ElevatorCanvas.KEY_SOFT_BACK);
            assertEquals(ElevatorCanvas.STATE_HELP_MENU, game.state);
            // Moves to the next help entry; after the four pages the fifth entry opens the
            // credits.
            press(ElevatorCanvas.KEY_DOWN);
        }
        press(ElevatorCanvas.KEY_FIRE);
        assertEquals(ElevatorCanvas.STATE_CREDITS, game.state);
        press(ElevatorCanvas.KEY_SOFT_BACK);
        assertEquals(ElevatorCanvas.STATE_HELP_MENU, game.state);
        press(ElevatorCanvas.KEY_SOFT_BACK);
        assertEquals(ElevatorCanvas.STATE_MAIN_MENU, game.state);
    }

    @Test
    public void aboutOpensAndReturns()
    {
        open(4);
        assertEquals(ElevatorCanvas.STATE_ABOUT, game.state);
        // Fire, like soft back elsewhere, leaves the about screen for the main menu.
        press(ElevatorCanvas.KEY_FIRE);
        assertEquals(ElevatorCanvas.STATE_MAIN_MENU, game.state);
    }
}
