/*
 * Checks game rules by calling Player and Enemy methods directly on a game held between two ticks:
 * weapon fallback when ammo runs out, blue-door items, camera limits, the hero's hit box and boss
 * damage. The game starts once. Before each test the loop is frozen and the hero placed standing
 * at x 100 on the ground floor, and after each test it is thawed. State carries over between
 * tests, so each one sets every value it reads.
 */
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on, checked on a running game held between two ticks. */
public class RulesTest extends GameDriver
{
    /**
     * Refreshed before every test from game.hero.
     */
    Player hero;

    @BeforeClass
    public static void startGame()
    {
        startToMenu();
        newGame();
    }

    @Before
    public void holdTheGame()
    {
        freeze();
        hero = game.hero;
        placeHero(100, 720, 1);
    }

    @After
    public void releaseTheGame()
    {
        thaw();
    }

    /**
     * Sets weapon and prevWeapon to the same mode and replaces the ammo array with pistol,
     * machine-gun and rocket counts. State 10 is the crouch the hit-box test relies on.
     */
    private void arm(int mode, int pistol, int machineGun, int rockets)
    {
        hero.weapon = mode;
        hero.prevWeapon = mode;
        hero.ammo = new int[] { pistol, machineGun, rockets };
        hero.state = 10;
    }

    @Test
    public void weaponsSpendTheirAmmoAndFallBackWhenEmpty()
    {
        // Mode 4 with one pistol round: a crouched shot spends it and gives state 0. With the
        // round gone, another try leaves the state at 10.
        arm(4, 1, 0, 0);
        hero.fireCrouched();
        assertEquals(0, hero.state);
        assertEquals(0, hero.ammo[0]);
        hero.state = 10;
        hero.fireCrouched();
        assertEquals(10, hero.state);

        // Mode 3 with four machine-gun rounds. A crouched burst gives state 4 and keeps mode 3; a
        // standing one gives 5, empties the gun and falls back to mode 4.
        arm(3, 5, 4, 0);
        hero.fireCrouched();
        assertEquals(4, hero.state);
        assertEquals(3, hero.weapon);
        hero.fire();
        assertEquals(5, hero.state);
        assertEquals(0, hero.ammo[1]);
        assertEquals(4, hero.weapon);

        // Mode 2 with one rocket. A crouched shot gives state 16 and falls back to mode 3 while
        // the gun has rounds; with the gun empty, a standing shot gives 17 and falls to mode 4.
        arm(2, 5, 2, 1);
        hero.fireCrouched();
        assertEquals(16, hero.state);
        assertEquals(3, hero.weapon);

        arm(2, 5, 0, 1);
        hero.fire();
        assertEquals(17, hero.state);
        assertEquals(4, hero.weapon);

        // With no rockets and no gun rounds, a standing shot from mode 2 goes straight to the
        // pistol: state 1, and one round spent, 5 to 4.
        arm(2, 5, 0, 0);
        hero.fire();
        assertEquals(1, hero.state);
        assertEquals(4, hero.ammo[0]);
        assertEquals(4, hero.weapon);
    }

    /** Takes the item of the given mode in a blue door entered while holding the kept mode. */
    private void pick(int item, int kept)
    {
        // Puts the hero inside side door 0 as a blue door, with sideDoors[0][2] reset to 0 before
        // each pick.
        hero.state = 15;
        hero.doorType = 1;
        hero.doorIndex = 0;
        game.levelMap.sideDoors[0][2] = 0;
        hero.prevWeapon = kept;
        hero.weapon = item;
        press('5');
        // State 15 is set again before '8', because taking the item may have changed it.
        hero.state = 15;
        press('8');
    }

    @Test
    public void blueDoorItemsAndTheKeptWeaponNeverDrops()
    {
        hero.health = 3;
        // Item 0 adds one health, 3 to 4, and leaves the kept mode 4. Item 1 adds 120 ticks, 4200
        // to 4320.
        pick(0, 4);
        assertEquals(4, hero.health);
        assertEquals(4, hero.weapon);

        game.timeLeft = 4200;
        pick(1, 4);
        assertEquals(4320, game.timeLeft);

        // Item 3 adds 90 machine-gun rounds and switches to mode 3. Item 4 adds 20 pistol rounds,
        // 20 to 40, but keeps mode 3. Item 2 gives 5 rockets and mode 2, and later items 3 and 4
        // add ammo while mode 2 stays.
        arm(4, 20, 0, 0);
        pick(3, 4);
        assertEquals(90, hero.ammo[1]);
        assertEquals(3, hero.weapon);
        pick(4, 3);
        assertEquals(40, hero.ammo[0]);
        assertEquals(3, hero.weapon);
        pick(2, 3);
        assertEquals(5, hero.ammo[2]);
        assertEquals(2, hero.weapon);
        pick(3, 2);
        assertEquals(180, hero.ammo[1]);
        assertEquals(2, hero.weapon);
        pick(4, 2);
        assertEquals(2, hero.weapon);
        assertEquals(2, hero.prevWeapon);
    }

    @Test
    public void cameraStaysInsideTheMap()
    {
        // x 10 clamps the view to 0, and x 380 to the right limit, the 384 px map width less the
        // screen width; x 200 gives 112, between the two.
        int[][] spots = { { 10, 0 }, { 200, 112 }, { 380, 384 - game.screenWidth } };
        for (int[] spot : spots)
        {
            hero.posX = spot[0];
            hero.updateScroll();
            assertEquals(spot[1], game.levelMap.cameraX);
        }

        // Down the escalator to the ground floor, with the view already near the map's bottom.
        hero.posX = 184;
        hero.posY = 648;
        hero.state = 13;
        hero.ladderIndex = 4;
        game.levelMap.cameraY = 768 - game.screenHeight - 10;
        while (hero.state == 13)
            hero.climbLadder();
        assertEquals(720, hero.posY);
        assertEquals(768 - game.screenHeight, game.levelMap.cameraY);

        // Up the top escalator with the view near the map's top.
        hero.posX = 120;
        hero.posY = 144;
        hero.state = 14;
        hero.ladderIndex = 0;
        game.levelMap.cameraY = 10;
        while (hero.state == 14)
            hero.climbLadder();
        assertEquals(72, hero.posY);
        assertEquals(0, game.levelMap.cameraY);
    }

    /** Sends one enemy shot at dx, dy from the hero's feet; true when it hits. */
    private boolean shotHits(int state, int frame, int dx, int dy, int flipped)
    {
        // Health starts at 5 and the shot list is emptied, so a single hit shows as health 4. The
        // shot sits dx right of the feet and dy above them.
        hero.state = state;
        hero.frame = frame;
        hero.health = 5;
        Enemy.shots.removeAllElements();
        Enemy.shots.addElement(new ButtonSprite(2, flipped, hero.posX + dx, hero.posY - dy, game));
        Enemy.checkShotHits();
        return hero.health == 4;
    }

    @Test
    public void heroHitBoxDependsOnHisState()
    {
        // Crouching, only the lower 20 px are hit.
        assertTrue(shotHits(10, 1, 0, 10, 0));
        assertFalse(shotHits(10, 1, 0, 25, 0));
        // Standing, 30 px are hit, and a shot counts with the 30 px trailing behind it.
        assertTrue(shotHits(6, 1, 0, 25, 0));
        assertTrue(shotHits(6, 1, 20, 10, 1));
        assertFalse(shotHits(6, 1, 20, 10, 0));
        // A jump is hit only on its last frame.
        assertFalse(shotHits(7, 2, 0, 10, 0));
        assertTrue(shotHits(7, 4, 0, 10, 0));
        // Nothing hits the hero in a door or while down.
        assertFalse(shotHits(15, 1, 0, 10, 0));
        assertFalse(shotHits(8, 1, 0, 10, 0));

        // At the last point a hit downs the hero; a jump is remembered as standing.
        hero.state = 7;
        hero.frame = 4;
        hero.health = 1;
        Enemy.shots.addElement(new ButtonSprite(2, 0, hero.posX, hero.posY - 10, game));
        Enemy.checkShotHits();
        assertEquals(8, hero.state);
        assertEquals(6, hero.previousState);
    }

    @Test
    public void bossTakesDamageFromBulletsRocketsAndBlows()
    {
        // Boss at x 150 on the top floor with 10 health. A bullet, type 0, at 155 takes one health
        // and is removed from the list.
        Enemy.bossX = 150;
        Enemy.bossY = 72;
        Enemy.bossAttack = 0;
        Enemy.bossHealth = 10;
        hero.posY = 72;
        hero.bullets.removeAllElements();
        hero.bullets.addElement(new ButtonSprite(0, 1, 155, 60, game));
        hero.applyBulletDamage();
        assertEquals(9, Enemy.bossHealth);
        assertTrue(hero.bullets.isEmpty());

        // A rocket, type 1, at 145 takes two health and stays in the list.
        ButtonSprite rocket = new ButtonSprite(1, 0, 145, 60, game);
        hero.bullets.addElement(rocket);
        hero.applyBulletDamage();
        assertEquals(7, Enemy.bossHealth);
        assertTrue(hero.bullets.contains(rocket));

        // With the hero on another floor, at 144, the same rocket does no damage.
        hero.posY = 144;
        hero.applyBulletDamage();
        assertEquals(7, Enemy.bossHealth);

        // A blow lands only when the hero faces the boss: from 130 facing 1 it hits, facing 0 it
        // misses, and from 170 facing 0 it hits.
        hero.posY = 72;
        hero.posX = 130;
        hero.facing = 1;
        hero.fightBoss();
        assertEquals(6, Enemy.bossHealth);
        hero.facing = 0;
        hero.fightBoss();
        assertEquals(6, Enemy.bossHealth);
        hero.posX = 170;
        hero.fightBoss();
        assertEquals(5, Enemy.bossHealth);

        // With the boss beaten, both a blow and bullet damage set bossAttack to 9. The bullets are
        // cleared afterwards so the rocket does not carry into later tests.
        Enemy.bossHealth = 0;
        hero.fightBoss();
        assertEquals(9, Enemy.bossAttack);
        Enemy.bossAttack = 0;
        hero.applyBulletDamage();
        assertEquals(9, Enemy.bossAttack);
        hero.bullets.removeAllElements();
    }
}
