/*
 * Plays level one through key presses and direct setup. It covers the map and hero on a new game,
 * walking into a pillar, the escalators and the elevator, the red and blue doors, the enemy door,
 * shots and blows, enemy shots, and running out of time. Scenes are built between freeze and thaw
 * so the loop never ticks on a half-made setup. Before each test a new game starts, after a
 * game-over screen left by a previous test is answered.
 */
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameDriver
{
    @BeforeClass
    public static void startGame()
    {
        startToMenu();
    }

    @Before
    public void startNewGame()
    {
        // toMainMenu does not handle the game-over screen, so it is answered with fire first.
        if (game.state == ElevatorCanvas.STATE_GAME_OVER)
            press(ElevatorCanvas.KEY_FIRE);
        newGame();
    }

    @Test
    public void newGameReadsLevelOneAndPutsTheHeroAtTheStart()
    {
        assertEquals(1, game.level);
        assertEquals(10, game.levelMap.wallStrips.length);
        assertEquals(9, game.levelMap.ladders.length);
        assertEquals(3, game.levelMap.doors.length);
        assertEquals(2, game.levelMap.sideDoors.length);
        assertEquals(1, game.levelMap.movingPillars.length);
        Player hero = game.hero;
        assertEquals(64, hero.posX);
        assertEquals(720, hero.posY);
        assertEquals(3, hero.lives);
        assertEquals(5, hero.health);
        assertEquals(0, hero.fileCount);
        // The view starts at the bottom of the 768 px tall map, where the ground floor at y 720
        // lies.
        assertEquals(768 - game.screenHeight, game.levelMap.cameraY);
    }

    @Test
    public void heroStopsAtAPillarClimbsALadderAndRidesTheElevator()
    {
        Player hero = game.hero;
        // The pillar at x 260 on the ground floor stops the walk 3 px before it.
        freeze();
        placeHero(230, 720, 1);
        thaw();
        game.keyPressed(ElevatorCanvas.KEY_RIGHT);
        // Holding right for four more ticks shows the stop at 257 holds and is not just a slow
        // walk.
        await(() -> hero.posX == 257);
        ticks(4);
        game.keyReleased(ElevatorCanvas.KEY_RIGHT);
        assertEquals(257, hero.posX);

        // The escalator from x 120 on the ground floor leads one floor up; the climb goes 2 px
        // sideways for every 2 px up.
        freeze();
        placeHero(120, 720, 1);
        thaw();
        // Up at x 120 starts the climb, which ends once the hero stands again in state 6. He ends
        // 72 px higher (720 to 648) and 72 px to the right (120 to 192).
        game.keyPressed(ElevatorCanvas.KEY_UP);
        await(() -> hero.state == 6);
        game.keyReleased(ElevatorCanvas.KEY_UP);
        assertEquals(648, hero.posY);
        assertEquals(192, hero.posX);
        freeze();
        // A left press with the loop held turns the hero before the way down. He lands at x 112, 8
        // px left of where the climb began.
        press(ElevatorCanvas.KEY_LEFT);
        thaw();
        game.keyPressed(ElevatorCanvas.KEY_DOWN);
        await(() -> hero.state == 6);
        game.keyReleased(ElevatorCanvas.KEY_DOWN);
        assertEquals(720, hero.posY);
        assertEquals(112, hero.posX);
        assertEquals(768 - game.screenHeight, game.levelMap.cameraY);

        // The elevator car in the shaft at x 352 takes the hero from the floor at 576 to 504.
        freeze();
        placeHero(330, 576, 1);
        thaw();
        game.keyPressed(ElevatorCanvas.KEY_RIGHT);
        // State 9 is reached by walking into the car. Right and up are then pressed with the loop
        // held, and the ride counts as over at y 504 once entry 3 of the pillar is 1.
        await(() -> hero.state == 9);
        game.keyReleased(ElevatorCanvas.KEY_RIGHT);
        freeze();
        press(ElevatorCanvas.KEY_RIGHT);
        press(ElevatorCanvas.KEY_UP);
        thaw();
        await(() -> hero.posY == 504 && game.levelMap.movingPillars[0][3] == 1);
        freeze();
        // Held until the hero stands again, so he walks fully off the car onto the floor at 504,
        // at x 346.
        game.keyPressed(ElevatorCanvas.KEY_LEFT);
        thaw();
        await(() -> hero.state == 6);
        game.keyReleased(ElevatorCanvas.KEY_LEFT);
        assertEquals(504, hero.posY);
        assertEquals(346, hero.posX);
    }

    /** Goes into the door the hero stands at and waits until he is inside. */
    private static void enterDoor()
    {
        // Up at a door must switch to state 11 at once; state 15 is reached once he is inside.
        press(ElevatorCanvas.KEY_UP);
        assertEquals(11, game.hero.state);
        await(() -> game.hero.state == 15);
    }

    @Test
    public void redDoorGivesOnePartAndBlueDoorOneItem()
    {
        Player hero = game.hero;
        // The hero starts in front of the red door at x 40.
        for (int visit = 0; visit < 2; visit++)
        {
            enterDoor();
            press('8');
            await(() -> hero.state == 6);
            assertEquals(1, hero.fileCount);
        }

        freeze();
        placeHero(250, 576, 1);
        thaw();
        enterDoor();
        int score = hero.score;
        press('5');
        // The score bonus depends on the offered item's index. For example, itemIndex 2 adds 100
        // on the first '5', and a second '5' adds nothing more.
        int[] bonus = { 60, 70, 100, 80, 50 };
        assertEquals(score + bonus[hero.itemIndex], hero.score);
        await(() -> hero.state == 15);
        press('5');
        assertEquals(score + bonus[hero.itemIndex], hero.score);
        press('8');
        await(() -> hero.state == 6);
    }

    @Test
    public void enemyDoorSendsOneEnemyAtATimeOnLevelOne()
    {
        freeze();
        placeHero(200, 648, 0);
        thaw();
        // An enemy comes out at x 32 on the hero's floor at y 648. Even after it has walked past x
        // 40 it stays the only one.
        await(() -> Enemy.enemies.size() == 1);
        Enemy enemy = (Enemy) Enemy.enemies.elementAt(0);
        assertEquals(32, enemy.x);
        assertEquals(648, enemy.y);
        await(() -> enemy.x > 40);
        assertEquals(1, Enemy.enemies.size());
    }

    @Test
    public void enemyDoorMoreThanAScreenLeftOfTheViewSendsNoEnemy()
    {
        // With the hero at the right end of the floor the view starts at x 208, and the enemy
        // door at x 16 lies more than the 176 px screen to its left.
        freeze();
        placeHero(370, 648, 0);
        // Twenty direct calls with the loop held, then one more with level set to 2, must all
        // leave the list empty. Level 1 is restored before the loop runs again.
        for (int call = 0; call < 20; call++)
            Enemy.spawnEnemy(0);
        game.level = 2;
        Enemy.spawnEnemy(0);
        game.level = 1;
        assertEquals(0, Enemy.enemies.size());
        thaw();
    }

    /** Puts an enemy of kind 0 walking on the hero's floor at dx from him. */
    private static Enemy enemyAt(int dx)
    {
        // Enemies placed to the right go on LAYER_BACK and those to the left on LAYER_FRONT. The
        // state and timer are set directly instead of through a spawn.
        Enemy enemy = new Enemy(0, game.hero.posX + dx, game.hero.posY, dx > 0 ? Enemy.LAYER_BACK : Enemy.LAYER_FRONT);
        enemy.state = Enemy.STATE_WALK;
        enemy.stateTimer = 5;
        Enemy.enemies.addElement(enemy);
        return enemy;
    }

    @Test
    public void shotsSpendAmmoAndKillAndABlowKillsAtCloseRange()
    {
        Player hero = game.hero;
        freeze();
        placeHero(100, 720, 1);
        enemyAt(40);
        int score = hero.score;
        thaw();
        // Key '5' fires the pistol, which spends one of its 20 rounds at the press.
        press('5');
        assertEquals(19, hero.ammo[0]);
        await(() -> hero.bullets.size() > 0);
        // One paint into an offscreen image runs the drawing code while a bullet is in flight.
        game.paint(Image.createImage(game.screenWidth, game.screenHeight).getGraphics());
        await(() -> Enemy.enemies.isEmpty());
        // A shot kill scores 5. A blow with '3' at 12 px then scores 50 and leaves the pistol's
        // ammo at 19.
        assertEquals(score + 5, hero.score);

        await(() -> hero.state == 6);
        freeze();
        enemyAt(12);
        thaw();
        press('3');
        await(() -> Enemy.enemies.isEmpty());
        assertEquals(score + 5 + 50, hero.score);
        assertEquals(19, hero.ammo[0]);
    }

    /** Fires an enemy shot at the hero from 20 px on his right. */
    private static void shootAtHero()
    {
        freeze();
        // Shot type 2 on the back layer, 20 px right of the hero and 10 px above his feet.
        Enemy.shots.addElement(new ButtonSprite(2, Enemy.LAYER_BACK, game.hero.posX + 20, game.hero.posY - 10, game));
        thaw();
    }

    @Test
    public void shotsCostHealthThenALifeAndTheLastOneEndsTheGame()
    {
        Player hero = game.hero;
        freeze();
        placeHero(100, 720, 1);
        thaw();
        shootAtHero();
        await(() -> Enemy.shots.isEmpty());
        // Each hit takes one point from the starting health of 5.
        assertEquals(4, hero.health);

        hero.health = 1;
        shootAtHero();
        // At health 1 a hit downs the hero into state 8. When he stands again one life is gone, 3
        // to 2, and health is back to 5.
        await(() -> hero.state == 8);
        await(() -> hero.state == 6);
        assertEquals(2, hero.lives);
        assertEquals(5, hero.health);

        hero.lives = 1;
        hero.health = 1;
        shootAtHero();
        // A hit that downs the hero on his last life ends the game and stops it running.
        awaitState(ElevatorCanvas.STATE_GAME_OVER);
        assertFalse(game.isGameRunning);
    }

    @Test
    public void runningOutOfTimeCostsALifeAndEndsTheGameOnTheLast()
    {
        Player hero = game.hero;
        freeze();
        // With timeLeft at 1 the clock runs out on the next tick. The hero loses a life and the
        // clock is refilled to more than 4000 ticks.
        game.timeLeft = 1;
        thaw();
        await(() -> hero.lives == 2 && hero.state == 6);
        assertTrue(game.timeLeft > 4000);

        freeze();
        hero.lives = 1;
        game.timeLeft = 1;
        thaw();
        awaitState(ElevatorCanvas.STATE_GAME_OVER);
    }
}
