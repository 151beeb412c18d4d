/*
 * Checks the five-entry high-score table. A game-over score that gets into the table brings up a
 * name form, where an empty name is refused and back skips the entry; a score that only ties the
 * last entry returns straight to the menu. saveScores is also called directly to check ties and
 * scores below the table. Fresh GameStorage objects read the record store to confirm what was
 * written and that the saved level survives. Games are ended by running the clock out on the last
 * life.
 */
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class RankingTest extends GameDriver
{
    @BeforeClass
    public static void startGame()
    {
        startToMenu();
    }

    /** Plays a game that ends with the score, and answers the game-over screen with a key. */
    private static void gameOverWith(int score)
    {
        // Score, lives and clock are set while frozen, so the chosen score is in place when the
        // clock runs out on the next tick.
        newGame();
        freeze();
        game.hero.score = score;
        game.hero.lives = 1;
        game.timeLeft = 1;
        thaw();
        awaitState(ElevatorCanvas.STATE_GAME_OVER);
        press(ElevatorCanvas.KEY_FIRE);
    }

    private static void awaitScreen(Displayable screen)
    {
        await(() -> midlet.display.getCurrent() == screen);
    }

    private static void setRanking(int[] scores)
    {
        // Overwrites all five entries, with names R0 to R4, so each test starts from a known table
        // whatever earlier tests stored.
        for (int i = 0; i < 5; i++)
        {
            game.rankScores[i] = scores[i];
            game.rankNames[i] = "R" + i;
        }
    }

    private static GameStorage stored()
    {
        // A new instance reads the record store itself, not the running game's arrays.
        GameStorage storage = new GameStorage();
        storage.loadScores();
        return storage;
    }

    @Test
    public void highScoreAsksForANameThatTheRankingKeeps()
    {
        setRanking(new int[] { 1000, 800, 700, 600, 500 });
        gameOverWith(750);
        awaitScreen(game.nameForm);
        // An empty name keeps the form showing and leaves the table as it was.
        game.nameField.setString("");
        game.commandAction(game.okCommand, game.nameForm);
        assertSame(game.nameForm, midlet.display.getCurrent());
        assertArrayEquals(new int[] { 1000, 800, 700, 600, 500 }, game.rankScores);
        game.nameField.setString("ABC");
        game.commandAction(game.okCommand, game.nameForm);
        awaitScreen(game);
        assertEquals(ElevatorCanvas.STATE_MAIN_MENU, game.state);
        // 750 goes in at index 2, between 800 and 700, and pushes 500 out. The name and all scores
        // also reach the store.
        assertArrayEquals(new int[] { 1000, 800, 750, 700, 600 }, game.rankScores);
        assertEquals("ABC", game.rankNames[2]);
        assertEquals("ABC", stored().names[2]);
        assertArrayEquals(game.rankScores, stored().scores);

        // The ranking screen opens from entry 3, and fire closes it again before the next game.
        while (game.mainMenuIndex != 3)
            press(ElevatorCanvas.KEY_DOWN);
        press(ElevatorCanvas.KEY_FIRE);
        assertEquals(ElevatorCanvas.STATE_RANKING, game.state);
        press(ElevatorCanvas.KEY_FIRE);

        gameOverWith(900);
        awaitScreen(game.nameForm);
        // Back on the form returns to the menu without entering 900, so table and store stay
        // unchanged.
        game.commandAction(game.backCommand, game.nameForm);
        awaitScreen(game);
        assertEquals(ElevatorCanvas.STATE_MAIN_MENU, game.state);
        assertArrayEquals(new int[] { 1000, 800, 750, 700, 600 }, game.rankScores);
        assertArrayEquals(game.rankScores, stored().scores);

        // A score equal to the last one goes straight back to the menu.
        gameOverWith(600);
        // No name form appears, so the canvas stays the current screen.
        assertSame(game, midlet.display.getCurrent());
        assertEquals(ElevatorCanvas.STATE_MAIN_MENU, game.state);
    }

    @Test
    public void newScoreGoesAheadOfTiesAndBelowTheTableNothingChanges()
    {
        setRanking(new int[] { 1000, 800, 700, 600, 500 });
        game.playerName = "TIE";
        game.hero.score = 700;
        // A score equal to an entry goes ahead of it: 700 lands at index 2, before the old 700,
        // and 500 drops out.
        game.saveScores();
        assertArrayEquals(new int[] { 1000, 800, 700, 700, 600 }, game.rankScores);
        assertArrayEquals(new String[] { "R0", "R1", "TIE", "R2", "R3" }, game.rankNames);

        game.playerName = "LOW";
        game.hero.score = 100;
        // 100 is below the last entry, 600, so nothing changes.
        game.saveScores();
        assertArrayEquals(new String[] { "R0", "R1", "TIE", "R2", "R3" }, game.rankNames);

        game.playerName = "TOP";
        game.hero.score = 5000;
        game.saveScores();
        assertArrayEquals(new String[] { "TOP", "R0", "R1", "TIE", "R2" }, game.rankNames);
    }

    @Test
    public void recordStoreKeepsScoresAndLevelAcrossRestarts()
    {
        // Scores are kept in descending order; 75 goes in at index 2 and 50 drops out.
        setRanking(new int[] { 90, 80, 70, 60, 50 });
        game.playerName = "NEW";
        game.hero.score = 75;
        game.saveScores();
        // Each restart reads the store again; reading must leave the records in place.
        for (int restart = 0; restart < 2; restart++)
        {
            GameStorage storage = stored();
            assertArrayEquals(new int[] { 90, 80, 75, 70, 60 }, storage.scores);
            assertArrayEquals(new String[] { "R0", "R1", "NEW", "R2", "R3" }, storage.names);
        }

        // Deleting the level store first makes loadLevel fall back to level 1. Saving twice in a
        // row must still leave a single readable level, 4, for a new instance.
        GameStorage storage = new GameStorage();
        storage.deleteLevelStore();
        storage.loadLevel();
        assertEquals(1, storage.level);
        storage.level = 4;
        storage.saveLevel();
        storage.saveLevel();
        GameStorage restarted = new GameStorage();
        restarted.loadLevel();
        assertEquals(4, restarted.level);
    }
}
