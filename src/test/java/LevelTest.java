/*
 * Checks what reaching the top-floor exit does. With three parts it clears the level, starts level
 * 2 and saves it. On level five a boss appears, and the exit stays shut until he is beaten, which
 * completes the game. Every test begins a new game from the main menu, first answering a
 * game-complete screen left by an earlier test.
 */
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelTest extends GameDriver
{
    @BeforeClass
    public static void startGame()
    {
        startToMenu();
    }

    @Before
    public void startNewGame()
    {
        // toMainMenu handles only the paused, playing and pause-menu screens, so a game-complete
        // screen left by the boss test has to be answered with fire first.
        if (game.state == ElevatorCanvas.STATE_GAME_COMPLETE)
            press(ElevatorCanvas.KEY_FIRE);
        newGame();
    }

    /** Walks the hero, holding three parts, into the exit on the top floor. */
    private static void reachExit()
    {
        freeze();
        // Placed just short of the exit on the floor at y 72 and given three parts, all with the
        // loop held, so the walk right starts from a full setup.
        placeHero(357, 72, 1);
        game.hero.fileCount = 3;
        thaw();
        game.keyPressed(ElevatorCanvas.KEY_RIGHT);
        await(() -> game.state != ElevatorCanvas.STATE_PLAYING);
        // Right is held until play ends, so the hero keeps walking for as many ticks as reaching
        // the exit takes.
        game.keyReleased(ElevatorCanvas.KEY_RIGHT);
    }

    @Test
    public void exitWithThreePartsClearsTheLevelAndSavesTheNext()
    {
        reachExit();
        assertEquals(ElevatorCanvas.STATE_LEVEL_CLEAR, game.state);
        await(() -> game.state == ElevatorCanvas.STATE_PLAYING);
        assertEquals(2, game.level);
        assertEquals(64, game.hero.posX);
        assertEquals(720, game.hero.posY);
        assertEquals(0, game.hero.fileCount);
        assertEquals(9, game.levelMap.ladders.length);
        // The saved level may land after play has resumed, so the check is polled, each time with
        // a fresh GameStorage reading the store rather than the running game.
        await(() -> {
            GameStorage stored = new GameStorage();
            stored.loadLevel();
            return stored.level == 2;
        });
    }

    @Test
    public void bossComesOnLevelFiveAndKeepsTheExitShutTillBeaten()
    {
        freeze();
        // Changed while frozen so that no tick runs in between; clearing level 4 is expected to
        // lead to level 5.
        game.level = 4;
        thaw();
        reachExit();
        await(() -> game.state == ElevatorCanvas.STATE_PLAYING && game.level == 5);
        assertFalse(Enemy.bossActive);

        freeze();
        // The hero stands at x 370 facing 0 with three parts, and the boss is left with 1 health,
        // so a single landed blow beats him.
        placeHero(370, 72, 0);
        game.hero.fileCount = 3;
        Enemy.bossHealth = 1;
        thaw();
        await(() -> Enemy.bossActive);
        assertEquals(72, Enemy.bossY);
        // Five ticks with the boss active and the hero on the exit must not end play.
        ticks(5);
        assertEquals(ElevatorCanvas.STATE_PLAYING, game.state);

        // Blows until one lands and beats the boss; standing on the exit, the hero then leaves.
        while (game.state == ElevatorCanvas.STATE_PLAYING)
        {
            freeze();
            game.hero.health = 5;
            game.hero.posX = 370;
            game.hero.facing = 0;
            // A blow is only pressed while the hero stands in state 6. Health is refilled to 5
            // each round so the boss cannot end the game before a blow lands.
            if (game.hero.state == 6)
                press('3');
            thaw();
            ticks(1);
        }
        assertTrue(Enemy.bossHealth <= 0);
        assertEquals(ElevatorCanvas.STATE_GAME_COMPLETE, game.state);
    }
}
