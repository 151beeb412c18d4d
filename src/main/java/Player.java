/*
 * Tracks the player's position, animation state, weapon counters, score and live projectiles, and
 * turns them into drawing, movement and combat on a level shared through ElevatorCanvas. The
 * constructor cuts every sprite out of two sheets. paint picks sprite layers from state, frame,
 * facing and weapon, then draws every projectile. fire and fireCrouched start a firing state at
 * frame 1 and spend ammo; spawnBullets then adds ButtonSprite projectiles once frame reaches 2,
 * and updateBullets moves them 14 px per call and stops them at pillars. checkBulletHits,
 * applyBulletDamage, fight and fightBoss change the static enemy and boss fields of Enemy.
 * moveHorizontally, ridePlatform and climbLadder move the player against the pillar, platform and
 * ladder tables of canvas.levelMap, and each calls updateScroll to keep cameraX following posX.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Positions are level pixels. The movement code keeps posX within 6..378, and updateScroll treats
 * the level as 384 px wide.
 */
public class Player {
    /**
     * Shared game canvas. This class reads its levelMap tables, screenWidth, screenHeight and
     * level, writes levelMap.cameraX and cameraY, and clears keyHeld when a climb ends.
     */
    ElevatorCanvas canvas;
    /**
     * Horizontal centre of the player. Nearly every sprite is drawn anchored HCENTER | BOTTOM, so
     * posX is the centre column and posY is the feet row.
     */
    int posX = 64;
    /**
     * Starting row. climbLadder only adds to posY while it is below 720.
     */
    int posY = 720;
    /**
     * Firing states come in crouched and standing pairs: 0 and 1 for shot, 2 and 3 for fight, 4
     * and 5 for burst, and 16 and 17 for rocket. The standing poses and their projectiles sit 6 px
     * higher than the crouched ones.
     */
    static final int STATE_CROUCH_SHOT = 0;
    static final int STATE_SHOT = 1;
    static final int STATE_CROUCH_FIGHT = 2;
    static final int STATE_FIGHT = 3;
    static final int STATE_CROUCH_BURST = 4;
    static final int STATE_BURST = 5;
    static final int STATE_STAND = 6;
    static final int STATE_JUMP = 7;
    static final int STATE_HIT = 8;
    /**
     * Entered by moveHorizontally when the player walks onto a platform at its boarding height. It
     * is left through ridePlatform, which sets STATE_STAND when the player steps off.
     */
    static final int STATE_RIDE = 9;
    static final int STATE_CROUCH = 10;
    static final int STATE_ENTER_DOOR = 11;
    static final int STATE_LEAVE_DOOR = 12;
    /**
     * climbLadder treats only STATE_LADDER_UP as climbing. Every other state, this one included,
     * descends.
     */
    static final int STATE_LADDER_DOWN = 13;
    static final int STATE_LADDER_UP = 14;
    /**
     * paint draws no player sprite in this state, but it still draws the projectiles.
     */
    static final int STATE_IN_DOOR = 15;
    static final int STATE_CROUCH_ROCKET = 16;
    static final int STATE_ROCKET = 17;
    static final int STATE_SHOW_ITEM = 18;
    /**
     * Starts standing, matching previousState = 6 (STATE_STAND) set in the constructor.
     */
    int state = STATE_STAND;
    int previousState;
    /**
     * Animation frame, counted from 1. The states read different ranges: shots, bursts, rockets,
     * ladders and doors use 1..2, fights use 1..3, and jump, stand and ride use 1..4. A frame
     * outside the range a state reads draws nothing for that state.
     */
    int frame;
    /**
     * These values match the literals 0 and 1 that the code compares facing against. In most
     * two-way tests, a facing other than the one tested falls into the right-facing branch.
     */
    static final int SIDE_LEFT = 0;
    static final int SIDE_RIGHT = 1;
    /**
     * Both names equal 4, the pistol. getStepOffset and the fire methods use MODE_NORMAL.
     */
    static final int MODE_STANDARD = 4;
    static final int MODE_NORMAL = 4;
    /**
     * 0 faces left and 1 faces right. It decides both the mirroring of each layer and which side a
     * projectile or melee reach goes to.
     */
    int facing;
    /**
     * Read and written only by ridePlatform. It starts at 1, like facing, so a first ride call
     * while facing right moves at once instead of spending the call on the turn.
     */
    int lastFacing;
    /**
     * Each Image field below is a transparent off-screen crop made in the constructor. Which pose
     * uses an image is set by paint and the draw*Pose methods, not by its name. For example,
     * ladderSprite1 and ladderSprite2 are the upper layers of STATE_BURST and of the weapon 3 walk
     * and ladder poses.
     */
    Image crouchFrontSprite;
    Image crouchBackSprite;
    Image slideSprite;
    Image bodySprite;
    Image rollSprite;
    Image kneelSprite;
    Image fallSprite;
    Image gunSprite;
    Image legFrame1;
    Image legFrame2;
    Image legFrame3;
    Image legFrame4;
    Image legFrameLeft1;
    Image legFrameLeft2;
    Image hangSprite1;
    Image hangSprite2;
    Image torsoSprite;
    Image torsoSpriteSmall;
    Image armSpriteA;
    Image armSpriteB;
    Image armSpriteC;
    Image headSprite;
    Image ladderSprite1;
    Image ladderSprite2;
    Image ropeSprite;
    Image flameSprite1;
    Image bulletSprite;
    Image enemyShotSprite;
    Image rocketSprite;
    Image muzzleFlash;
    Image flameSprite2;
    Image handSprite1;
    Image handSprite2;
    Image shadowSprite;
    Image shieldSprite;
    Image spareSprite;
    Image jumpSprite;
    Image armFrame1;
    Image armFrame2;
    Image armFrame3;
    Image armFrame4;
    Image backArmFrame1;
    Image backArmFrame2;
    Image backArmFrame3;
    Image backArmFrame4;
    Image lowerBodyFrame1;
    Image lowerBodyFrame2;
    Image upperBodyFrame1;
    Image upperBodyFrame2;
    Image lowerBodyFrame3;
    Image lowerBodyFrame4;
    Image upperBodyFrame3;
    Image upperBodyFrame4;
    /**
     * moveHorizontally adds its 4 px step only while this is true, and sets it false whenever it
     * snaps posX to the level edge, a pillar or a platform end. Within this class it is set true
     * only in the constructor.
     */
    boolean canMove;
    boolean isDead;
    /**
     * A row index that applies to both levelMap.platforms and levelMap.movingPillars.
     * moveHorizontally sets it on boarding, and ridePlatform indexes both arrays with it.
     */
    int platformIndex;
    /**
     * Row of levelMap.ladders that climbLadder uses as its target. Its start value of -1 is not a
     * valid row.
     */
    int ladderIndex;
    /**
     * Row of levelMap.sideDoors whose x, y and flag [2] paint reads in STATE_SHOW_ITEM.
     */
    int doorIndex;
    int doorType;
    /**
     * checkExitReached only succeeds while this is above 0.
     */
    int lives;
    int health;
    /**
     * checkExitReached needs exactly 3 here. A higher value fails the test just as a lower one
     * does.
     */
    int fileCount;
    /**
     * Per-mode ammo. [0] is spent in weapon 4, [1] in mode 3 (two per shot) and [2] in mode
     * 2.
     */
    int[] ammo;
    /**
     * Active weapon mode: 4 (MODE_NORMAL), 3 or 2. It selects the upper-body layers in the pose
     * methods, the ammo counter spent by fire and fireCrouched, the hit test in checkBulletHits,
     * and the pillar stop distance through getStepOffset.
     */
    int weapon;
    /**
     * Updated together with weapon by fire and fireCrouched, with the same value except in mode 4.
     * In mode 4 it is set to the unchanged weapon.
     */
    int prevWeapon;
    /**
     * Index into levelMap.propFrames for the image shown in STATE_SHOW_ITEM.
     */
    int itemIndex;
    /**
     * Raised by addScoreFor on projectile kills and by fight on melee kills.
     */
    int score;
    /**
     * Live projectiles, all of them ButtonSprite. spawnBullets appends them. updateBullets,
     * checkBulletHits and applyBulletDamage remove them in place. paint draws them all after the
     * player.
     */
    Vector bullets;

    /**
     * Sets defaults, then cuts every sprite out of two sheets. An index of -1 means none is
     * selected. doorIndex and itemIndex must be assigned before the state becomes STATE_SHOW_ITEM,
     * and platformIndex before ridePlatform runs, because those paths index arrays with them.
     */
    public Player(ElevatorCanvas gameCanvas) {
        previousState = 6;
        frame = 1;
        facing = 1;
        lastFacing = 1;
        canMove = true;
        isDead = false;
        platformIndex = -1;
        ladderIndex = -1;
        doorIndex = -1;
        doorType = -1;
        lives = 3;
        health = 5;
        fileCount = 0;
        // Starting counts are 20 for mode 4 and none for modes 3 and 2, matching the starting
        // weapon of 4.
        ammo = new int[]{20, 0, 0};
        // 4 is MODE_NORMAL, so the first shots spend ammo[0].
        weapon = 4;
        prevWeapon = 4;
        itemIndex = -1;
        score = 0;
        canvas = gameCanvas;
        Image sprite = null;
        // Created before the try block, so the Vector exists even if loading throws, and paint can
        // still iterate it.
        bullets = new Vector(20);

        // An exception at any point stops the cutting there. The images not yet assigned stay
        // null, the message is printed, and the constructor still returns normally.
        try {
            // Each crop makes an image of the crop size filled with ARGB 0, which is fully
            // transparent, and draws the whole sheet into it at the negative offset of the crop.
            // Only the sheet region starting at (-dx, -dy) lands inside. Anchor 20 is TOP | LEFT.
            sprite = Image.createImage("/res/mgo.png");
            backArmFrame1 = DirectUtils.createImage(11, 20, 0);
            backArmFrame1.getGraphics().drawImage(sprite, 0, 0, 20);
            backArmFrame2 = DirectUtils.createImage(13, 20, 0);
            // Example: a 13x20 image drawn at offset (-11, 0) keeps sheet columns 11..23 and rows
            // 0..19.
            backArmFrame2.getGraphics().drawImage(sprite, -11, 0, 20);
            backArmFrame3 = DirectUtils.createImage(10, 19, 0);
            backArmFrame3.getGraphics().drawImage(sprite, -25, 0, 20);
            backArmFrame4 = DirectUtils.createImage(13, 20, 0);
            backArmFrame4.getGraphics().drawImage(sprite, -35, 0, 20);
            armFrame1 = DirectUtils.createImage(10, 14, 0);
            armFrame1.getGraphics().drawImage(sprite, 0, -20, 20);
            armFrame2 = DirectUtils.createImage(14, 14, 0);
            armFrame2.getGraphics().drawImage(sprite, -11, -20, 20);
            armFrame3 = DirectUtils.createImage(10, 14, 0);
            armFrame3.getGraphics().drawImage(sprite, -25, -20, 20);
            armFrame4 = DirectUtils.createImage(14, 14, 0);
            armFrame4.getGraphics().drawImage(sprite, -35, -20, 20);
            shadowSprite = DirectUtils.createImage(8, 3, 0);
            shadowSprite.getGraphics().drawImage(sprite, -74, -94, 20);
            lowerBodyFrame1 = DirectUtils.createImage(13, 15, 0);
            lowerBodyFrame1.getGraphics().drawImage(sprite, 0, -53, 20);
            lowerBodyFrame2 = DirectUtils.createImage(13, 15, 0);
            lowerBodyFrame2.getGraphics().drawImage(sprite, -13, -53, 20);
            lowerBodyFrame3 = DirectUtils.createImage(13, 15, 0);
            lowerBodyFrame3.getGraphics().drawImage(sprite, -25, -53, 20);
            lowerBodyFrame4 = DirectUtils.createImage(12, 15, 0);
            lowerBodyFrame4.getGraphics().drawImage(sprite, -38, -53, 20);
            upperBodyFrame1 = DirectUtils.createImage(13, 19, 0);
            upperBodyFrame1.getGraphics().drawImage(sprite, 0, -34, 20);
            upperBodyFrame2 = DirectUtils.createImage(13, 19, 0);
            upperBodyFrame2.getGraphics().drawImage(sprite, -13, -34, 20);
            upperBodyFrame3 = DirectUtils.createImage(13, 18, 0);
            upperBodyFrame3.getGraphics().drawImage(sprite, -25, -34, 20);
            upperBodyFrame4 = DirectUtils.createImage(12, 18, 0);
            upperBodyFrame4.getGraphics().drawImage(sprite, -38, -34, 20);
            handSprite1 = DirectUtils.createImage(15, 13, 0);
            // 16 | 4 is TOP | LEFT again, the same anchor as 20, so these crops work exactly like
            // the ones above.
            handSprite1.getGraphics().drawImage(sprite, -74, -78, 16 | 4);
            handSprite2 = DirectUtils.createImage(15, 13, 0);
            handSprite2.getGraphics().drawImage(sprite, -91, -78, 16 | 4);
            legFrame3 = DirectUtils.createImage(13, 18, 0);
            legFrame3.getGraphics().drawImage(sprite, -63, -19, 16 | 4);
            legFrame4 = DirectUtils.createImage(13, 18, 0);
            legFrame4.getGraphics().drawImage(sprite, -50, -19, 16 | 4);
            legFrame1 = DirectUtils.createImage(13, 18, 0);
            legFrame1.getGraphics().drawImage(sprite, -76, -19, 16 | 4);
            legFrame2 = DirectUtils.createImage(13, 18, 0);
            legFrame2.getGraphics().drawImage(sprite, -89, -19, 16 | 4);
            legFrameLeft1 = DirectUtils.createImage(9, 13, 0);
            legFrameLeft1.getGraphics().drawImage(sprite, -89, -54, 16 | 4);
            legFrameLeft2 = DirectUtils.createImage(9, 13, 0);
            legFrameLeft2.getGraphics().drawImage(sprite, -98, -54, 16 | 4);
            armSpriteA = DirectUtils.createImage(15, 16, 0);
            armSpriteA.getGraphics().drawImage(sprite, -50, -37, 16 | 4);
            armSpriteB = DirectUtils.createImage(19, 16, 0);
            armSpriteB.getGraphics().drawImage(sprite, -65, -37, 16 | 4);
            armSpriteC = DirectUtils.createImage(21, 16, 0);
            armSpriteC.getGraphics().drawImage(sprite, -84, -37, 16 | 4);
            crouchFrontSprite = DirectUtils.createImage(22, 32, 0);
            crouchFrontSprite.getGraphics().drawImage(sprite, 0, -68, 16 | 4);
            crouchBackSprite = DirectUtils.createImage(22, 32, 0);
            crouchBackSprite.getGraphics().drawImage(sprite, -24, -68, 16 | 4);
            slideSprite = DirectUtils.createImage(18, 24, 0);
            slideSprite.getGraphics().drawImage(sprite, -46, -63, 20);
            bodySprite = DirectUtils.createImage(23, 23, 0);
            bodySprite.getGraphics().drawImage(sprite, -64, -54, 20);
            headSprite = DirectUtils.createImage(21, 13, 0);
            headSprite.getGraphics().drawImage(sprite, -50, -87, 20);
            hangSprite1 = DirectUtils.createImage(20, 16, 0);
            hangSprite1.getGraphics().drawImage(sprite, -49, -1, 20);
            hangSprite2 = DirectUtils.createImage(16, 20, 0);
            hangSprite2.getGraphics().drawImage(sprite, -71, 0, 20);
            // Drops the first sheet before the second one is loaded, so both full sheets are not
            // held at the same time.
            sprite = null;
            // Second sheet. The torso, projectile, flash, flame, rope, ladder, shield and jump
            // crops come from it.
            Image tmp = Image.createImage("/res/dbody.png");
            torsoSprite = DirectUtils.createImage(13, 10, 0);
            torsoSprite.getGraphics().drawImage(tmp, -32, 0, 16 | 4);
            torsoSpriteSmall = DirectUtils.createImage(11, 14, 0);
            torsoSpriteSmall.getGraphics().drawImage(tmp, -21, 0, 16 | 4);
            muzzleFlash = DirectUtils.createImage(21, 5, 0);
            muzzleFlash.getGraphics().drawImage(tmp, 0, 0, 16 | 4);
            bulletSprite = DirectUtils.createImage(9, 3, 0);
            bulletSprite.getGraphics().drawImage(tmp, 0, -6, 16 | 4);
            enemyShotSprite = DirectUtils.createImage(8, 4, 0);
            enemyShotSprite.getGraphics().drawImage(tmp, -13, -5, 16 | 4);
            rocketSprite = DirectUtils.createImage(11, 5, 0);
            rocketSprite.getGraphics().drawImage(tmp, -1, -9, 16 | 4);
            flameSprite1 = DirectUtils.createImage(3, 3, 0);
            flameSprite1.getGraphics().drawImage(tmp, -45, -11, 16 | 4);
            // sprite is reused as scratch: this 3x3 crop is kept only in its mirrored copy,
            // flameSprite2.
            sprite = DirectUtils.createImage(3, 3, 0);
            sprite.getGraphics().drawImage(tmp, -47, -4, 16 | 4);
            flameSprite2 = DirectUtils.createImage(3, 3, 0);
            // DirectGraphics.drawImage with FLIP_HORIZONTAL writes the mirrored scratch crop into
            // flameSprite2, so flameSprite2 holds a left-right reversed copy of that sheet region.
            DirectUtils.getDirectGraphics(flameSprite2.getGraphics())
                    .drawImage(sprite, 0, 0, 16 | 4, DirectGraphics.FLIP_HORIZONTAL);
            sprite = null;
            ropeSprite = DirectUtils.createImage(32, 9, 0);
            ropeSprite.getGraphics().drawImage(tmp, 0, -14, 20);
            ladderSprite1 = DirectUtils.createImage(21, 17, 0);
            ladderSprite1.getGraphics().drawImage(tmp, 0, -23, 16 | 4);
            ladderSprite2 = DirectUtils.createImage(21, 17, 0);
            ladderSprite2.getGraphics().drawImage(tmp, -21, -23, 16 | 4);
            shieldSprite = DirectUtils.createImage(6, 17, 0);
            shieldSprite.getGraphics().drawImage(tmp, -48, -18, 20);
            jumpSprite = DirectUtils.createImage(5, 21, 0);
            jumpSprite.getGraphics().drawImage(tmp, -43, -14, 20);
            tmp = null;
            sprite = null;
            // With both sheets and the scratch image unreferenced, this asks the VM to reclaim
            // them once the crops exist.
            System.gc();
        } catch (Exception e) {
            // Loading failures are only printed. The player object is still built, with whatever
            // sprites were assigned before the failure.
            System.out.println("nark " + e.toString());
        }
    }

    /**
     * Used for STATE_LADDER_DOWN. Draws the legs for frame 1 or 2, plus an upper part chosen by
     * weapon (4, 3 or 2). Any other frame leaves the images null, and any other weapon draws
     * nothing.
     */
    public void drawLadderDownPose(DirectGraphics gfx, int facing) {
        Image knee = null;
        Image head = null;
        int flip = 0;
        // The legs come from lowerBodyFrame3 and 4 here. drawLadderUpPose uses frames 1 and 2 of
        // the same set.
        switch (frame) {
        case 1:
            knee = lowerBodyFrame3;
            break;
        case 2:
            knee = lowerBodyFrame4;
            break;
        }
        if (weapon == 4) {
            switch (frame) {
            case 1:
                head = upperBodyFrame3;
                break;
            case 2:
                head = upperBodyFrame4;
                break;
            }
            // For weapon 4, both layers are mirrored only when facing right. In drawLadderUpPose
            // the mirroring is the other way round.
            if (facing == 1)
                flip = DirectGraphics.FLIP_HORIZONTAL;
            gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, flip);
            // The upper body is anchored 12 px above the feet, so its bottom overlaps the top of
            // the 15 px tall leg image.
            gfx.drawImage(head, posX, posY - 12, Graphics.HCENTER | Graphics.BOTTOM, flip);
        } else if (weapon == 3) {
            // The weapon 3 layer sits 6 px toward the facing side and 13 px up. Both layers share
            // flip, which is mirrored only when facing right.
            Image ladder = ladderSprite1;
            if (facing == 1) {
                flip = DirectGraphics.FLIP_HORIZONTAL;
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, flip);
                gfx.drawImage(ladder, posX + 6, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        flip);
            } else {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, flip);
                gfx.drawImage(ladder, posX - 6, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        flip);
            }
        } else if (weapon == 2) {
            // Weapon 2 stacks four layers in draw order: legs, shadowSprite, hand and muzzleFlash,
            // each later one painted over the earlier ones. The hand is mirrored on the opposite
            // facing from the other three layers.
            Image arms = handSprite1;
            if (facing == 1) {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                gfx.drawImage(shadowSprite, posX + 1, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                // The hand sits 4 px out and 16 px up, and the flash 7 px above it, both on the
                // facing side.
                gfx.drawImage(arms, posX + 4, posY - 16, Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(muzzleFlash, posX + 4, posY - 23, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
            } else {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(shadowSprite, posX - 1, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        0);
                gfx.drawImage(arms, posX - 4, posY - 16, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                gfx.drawImage(muzzleFlash, posX - 4, posY - 23, Graphics.HCENTER | Graphics.BOTTOM,
                        0);
            }
        }
    }

    /**
     * Used for STATE_LADDER_UP, whose frame climbLadder toggles between 1 and 2. Unlike
     * drawLadderDownPose, the default here is mirrored and facing right draws unmirrored.
     */
    public void drawLadderUpPose(DirectGraphics gfx, int facing) {
        Image knee = null;
        Image head = null;
        int flip = DirectGraphics.FLIP_HORIZONTAL;
        // The legs are lowerBodyFrame1 and 2 and the upper body is upperBodyFrame1 and 2, the same
        // frames ridePlatform's walk cycle does not use.
        switch (frame) {
        case 1:
            knee = lowerBodyFrame1;
            break;
        case 2:
            knee = lowerBodyFrame2;
            break;
        }
        if (weapon == 4) {
            switch (frame) {
            case 1:
                head = upperBodyFrame1;
                break;
            case 2:
                head = upperBodyFrame2;
                break;
            }
            // Facing right clears the default mirroring, so the climbing pose faces the opposite
            // way from the descending one.
            if (facing == 1)
                flip = 0;
            gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, flip);
            // The upper body sits 11 px above the feet here, against 12 px when descending.
            gfx.drawImage(head, posX, posY - 11, Graphics.HCENTER | Graphics.BOTTOM, flip);
        } else if (weapon == 3) {
            // With weapon 3 facing right, the legs are unmirrored and the ladderSprite1 layer is
            // mirrored. Facing left swaps which layer is mirrored.
            Image ladder = ladderSprite1;
            if (facing == 1) {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(ladder, posX + 6, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        flip);
            } else {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, flip);
                gfx.drawImage(ladder, posX - 6, posY - 13, Graphics.HCENTER | Graphics.BOTTOM, 0);
            }
        } else if (weapon == 2) {
            // Same four-layer stack and offsets as the weapon 2 descend pose. Only the mirroring
            // per layer differs.
            Image arms = handSprite1;
            if (facing == 1) {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(shadowSprite, posX + 1, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        0);
                gfx.drawImage(arms, posX + 4, posY - 16, Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(muzzleFlash, posX + 4, posY - 23, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
            } else {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, flip);
                gfx.drawImage(shadowSprite, posX - 1, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        flip);
                gfx.drawImage(arms, posX - 4, posY - 16, Graphics.HCENTER | Graphics.BOTTOM, flip);
                gfx.drawImage(muzzleFlash, posX - 4, posY - 23, Graphics.HCENTER | Graphics.BOTTOM,
                        0);
            }
            arms = null;
            knee = null;
        }
    }

    /**
     * Used by STATE_STAND and STATE_RIDE and accepts frames 1..4, the range ridePlatform
     * cycles through. Outside 1..4 both images stay null.
     */
    public void drawWalkPose(DirectGraphics gfx, int facing) {
        Image knee = null;
        Image head = null;
        int flip = 0;
        // armFrame1..4 serve as the legs, and backArmFrame1..4 as the weapon 4 upper body.
        // ridePlatform cycles frame through 1..4, so all four frames are reached while riding.
        switch (frame) {
        case 1:
            knee = armFrame1;
            break;
        case 2:
            knee = armFrame2;
            break;
        case 3:
            knee = armFrame3;
            break;
        case 4:
            knee = armFrame4;
            break;
        default:
            break;
        }
        if (weapon == 4) {
            switch (frame) {
            case 1:
                head = backArmFrame1;
                break;
            case 2:
                head = backArmFrame2;
                break;
            case 3:
                head = backArmFrame3;
                break;
            case 4:
                head = backArmFrame4;
                break;
            }
            if (facing == 1)
                flip = DirectGraphics.FLIP_HORIZONTAL;
            gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, flip);
            // The upper body sits 11 px above the feet and shares the legs' mirroring, which
            // applies only when facing right.
            gfx.drawImage(head, posX, posY - 11, Graphics.HCENTER | Graphics.BOTTOM, flip);
        } else if (weapon == 3) {
            // The weapon 3 layer is offset asymmetrically, 5 px right when facing right and 6 px
            // left when facing left, at 12 px up.
            Image ladder = ladderSprite1;
            int offset;
            if (facing == 1) {
                flip = DirectGraphics.FLIP_HORIZONTAL;
                offset = 5;
            } else {
                offset = -6;
            }
            gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, flip);
            gfx.drawImage(ladder, posX + offset, posY - 12, Graphics.HCENTER | Graphics.BOTTOM,
                    flip);
        } else if (weapon == 2) {
            // The weapon 2 offsets differ from the ladder poses: facing right puts shadowSprite 1
            // px left and the hand 3 px out, and facing left puts shadowSprite centred.
            Image arms = handSprite1;
            if (facing == 1) {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                gfx.drawImage(shadowSprite, posX - 1, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        0);
                gfx.drawImage(arms, posX + 3, posY - 16, Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(muzzleFlash, posX + 4, posY - 23, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
            } else {
                gfx.drawImage(knee, posX, posY, Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(shadowSprite, posX, posY - 13, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                gfx.drawImage(arms, posX - 4, posY - 16, Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                gfx.drawImage(muzzleFlash, posX - 4, posY - 23, Graphics.HCENTER | Graphics.BOTTOM,
                        0);
            }
            arms = null;
            knee = null;
        }
    }

    /**
     * Draws the player for the current state, then every projectile. Player layers go through
     * DirectGraphics so they can be mirrored, and are anchored HCENTER | BOTTOM at (posX, posY).
     * STATE_SHOW_ITEM is the one state that places its image by a door entry instead. States that
     * switch on frame draw nothing for a frame they do not list.
     */
    public void paint(Graphics g) {
        // The Nokia DirectGraphics wrapper over g adds the flip argument that plain
        // Graphics.drawImage lacks. Both draw to the same target.
        DirectGraphics gfx = DirectUtils.getDirectGraphics(g);
        switch (state) {
        case STATE_CROUCH_SHOT:
            // STATE_CROUCH_SHOT is the reverse of most states: facing 0 draws unmirrored 4 px left,
            // and facing 1 is mirrored 3 px right.
            if (facing == 0)
                gfx.drawImage(bodySprite, posX - 4, posY,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
            else
                gfx.drawImage(bodySprite, posX + 3, posY,
                        Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
            break;
        // Frames 1 and 2 alternate crouchFrontSprite and crouchBackSprite. Facing left draws them
        // mirrored 4 px left, and facing right unmirrored 5 px right.
        case STATE_SHOT:
            if (facing == 0) {
                switch (frame) {
                case 1:
                    gfx.drawImage(crouchFrontSprite, posX - 4, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 2:
                    gfx.drawImage(crouchBackSprite, posX - 4, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                default:
                    break;
                }
            } else {
                switch (frame) {
                case 1:
                    gfx.drawImage(crouchFrontSprite, posX + 5, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 2:
                    gfx.drawImage(crouchBackSprite, posX + 5, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                default:
                    break;
                }
            }
            break;
        // One torso with an arm that reaches further each frame: armSpriteA, B and C sit 1, 2 and
        // 4 px toward the facing side, 8 px above the feet. The state has no frame 4.
        case STATE_CROUCH_FIGHT:
            if (facing == 0) {
                switch (frame) {
                case 1:
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(armSpriteA, posX - 1, posY - 8,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 2:
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(armSpriteB, posX - 2, posY - 8,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 3:
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(armSpriteC, posX - 4, posY - 8,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
            } else {
                switch (frame) {
                case 1:
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(armSpriteA, posX + 1, posY - 8,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 2:
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(armSpriteB, posX + 2, posY - 8,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 3:
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(armSpriteC, posX + 4, posY - 8,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                }
            }
            break;
        // Same arm sequence as STATE_CROUCH_FIGHT on the smaller torso, set 14 px up and 4, 6 and
        // 7 px out.
        case STATE_FIGHT:
            if (facing == 0) {
                switch (frame) {
                case 1:
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(armSpriteA, posX - 4, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 2:
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(armSpriteB, posX - 6, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 3:
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(armSpriteC, posX - 7, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
            } else {
                switch (frame) {
                case 1:
                    gfx.drawImage(
                            torsoSpriteSmall,
                            posX,
                            posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            0);
                    gfx.drawImage(armSpriteA, posX + 4, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 2:
                    gfx.drawImage(
                            torsoSpriteSmall,
                            posX,
                            posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            0);
                    gfx.drawImage(armSpriteB, posX + 6, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 3:
                    gfx.drawImage(
                            torsoSpriteSmall,
                            posX,
                            posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            0);
                    gfx.drawImage(armSpriteC, posX + 7, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                }
            }
            break;
        // A single pose whatever the frame: torsoSprite with headSprite 4 px toward the facing
        // side and 10 px up.
        case STATE_CROUCH_BURST:
            if (facing == 0) {
                gfx.drawImage(torsoSprite, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                gfx.drawImage(headSprite, posX - 4, posY - 10,
                        Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
            } else {
                gfx.drawImage(torsoSprite, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(headSprite, posX + 4, posY - 10,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
            }
            break;
        // ladderSprite1 and ladderSprite2 alternate on frames 1 and 2, 6 px out and 12 px up. The
        // upper layer is mirrored on the opposite facing from the torso.
        case STATE_BURST:
            if (facing == 0) {
                switch (frame) {
                case 1:
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(ladderSprite1, posX - 6, posY - 12,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 2:
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(ladderSprite2, posX - 6, posY - 12,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                }
            } else {
                switch (frame) {
                case 1:
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(ladderSprite1, posX + 6, posY - 12,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 2:
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(ladderSprite2, posX + 6, posY - 12,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
            }
            break;
        case STATE_STAND:
            drawWalkPose(gfx, facing);
            break;
        // Frames 1 and 3 draw hangSprite1 raised 20 px, frame 2 draws hangSprite2 raised 40 px,
        // and frame 4 draws slideSprite on the ground. Frames 3 and 4 use the opposite mirroring
        // from frames 1 and 2, so the pose reverses on the way down.
        case STATE_JUMP:
            if (facing == 0) {
                switch (frame) {
                case 1:
                    gfx.drawImage(hangSprite1, posX, posY - 20,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 2:
                    gfx.drawImage(hangSprite2, posX, posY - 40,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 3:
                    gfx.drawImage(hangSprite1, posX, posY - 20,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 4:
                    gfx.drawImage(slideSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                }
            } else {
                switch (frame) {
                case 1:
                    gfx.drawImage(hangSprite1, posX, posY - 20,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 2:
                    gfx.drawImage(hangSprite2, posX, posY - 40,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 3:
                    gfx.drawImage(hangSprite1, posX, posY - 20,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 4:
                    gfx.drawImage(slideSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
            }
            break;
        // A single ropeSprite at the feet, mirrored when facing left.
        case STATE_HIT:
            if (facing == 0)
                gfx.drawImage(ropeSprite, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
            else
                gfx.drawImage(ropeSprite, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
            break;
        // Riding reuses the standing pose. ridePlatform advances frame through 1..4, so the legs
        // animate while the platform carries the player.
        case STATE_RIDE:
            drawWalkPose(gfx, facing);
            break;
        // The crouch pose depends on weapon: 4 uses slideSprite, 3 repeats the STATE_CROUCH_BURST
        // layout, and any other mode draws the hand, flash and torso layers.
        case STATE_CROUCH:
            if (weapon == 4) {
                if (facing == 0)
                    gfx.drawImage(slideSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                else
                    gfx.drawImage(slideSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
            } else if (weapon == 3) {
                if (facing == 0) {
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(headSprite, posX - 4, posY - 10,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                } else {
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(headSprite, posX + 4, posY - 10,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                }
            } else if (facing == 0) {
                // Layers are drawn hand first, then muzzleFlash, then torsoSprite, so the torso is
                // painted over the lower part of the hand and flash.
                gfx.drawImage(handSprite1, posX - 1, posY - 10,
                        Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                gfx.drawImage(muzzleFlash, posX - 4, posY - 17,
                        Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
                gfx.drawImage(torsoSprite, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM,
                        DirectGraphics.FLIP_HORIZONTAL);
            } else {
                gfx.drawImage(handSprite1, posX + 1, posY - 10,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(muzzleFlash, posX + 4, posY - 17,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(torsoSprite, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
            }
            break;
        // STATE_ENTER_DOOR and STATE_LEAVE_DOOR never flip. Legs sit at posY with the upper frame
        // 13 px above, alternating on frames 1 and 2.
        case STATE_ENTER_DOOR:
            switch (frame) {
            case 1:
                gfx.drawImage(legFrameLeft1, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(legFrame1, posX, posY - 13,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                break;
            case 2:
                gfx.drawImage(legFrameLeft2, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(legFrame2, posX, posY - 13,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                break;
            }
            break;
        case STATE_LEAVE_DOOR:
            switch (frame) {
            case 1:
                gfx.drawImage(legFrameLeft2, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(legFrame3, posX, posY - 13,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                break;
            case 2:
                gfx.drawImage(legFrameLeft1, posX, posY,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                gfx.drawImage(legFrame4, posX, posY - 13,
                        Graphics.HCENTER | Graphics.BOTTOM, 0);
                break;
            }
            break;
        case STATE_LADDER_DOWN:
            drawLadderDownPose(gfx, facing);
            break;
        case STATE_LADDER_UP:
            drawLadderUpPose(gfx, facing);
            break;
        // Nothing is drawn for STATE_IN_DOOR.
        case STATE_IN_DOOR:
            break;
        // Same layer order as the crouched weapon 2 pose. Frame 2 swaps in handSprite2 and moves
        // the hand and flash 1 px back toward posX.
        case STATE_CROUCH_ROCKET:
            if (facing == 0) {
                switch (frame) {
                case 1:
                    gfx.drawImage(handSprite1, posX - 1, posY - 10,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(muzzleFlash, posX - 4, posY - 17,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 2:
                    // In frame 2 the hand is centred on posX and the flash is 3 px out, against 1
                    // and 4 px in frame 1.
                    gfx.drawImage(handSprite2, posX, posY - 10,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(muzzleFlash, posX - 3, posY - 17,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
            } else {
                switch (frame) {
                case 1:
                    gfx.drawImage(handSprite1, posX + 1, posY - 10,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(muzzleFlash, posX + 4, posY - 17,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 2:
                    gfx.drawImage(handSprite2, posX, posY - 10,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(muzzleFlash, posX + 3, posY - 17,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(torsoSprite, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                }
            }
            break;
        // The standing rocket pose draws the same layers on torsoSpriteSmall, 4 px higher and
        // further out: 4 and 7 px in frame 1, 3 and 5 px in frame 2.
        case STATE_ROCKET:
            if (facing == 0) {
                switch (frame) {
                case 1:
                    gfx.drawImage(handSprite1, posX - 4, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(muzzleFlash, posX - 7, posY - 21,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                case 2:
                    gfx.drawImage(handSprite2, posX - 3, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(muzzleFlash, posX - 5, posY - 21,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM,
                            DirectGraphics.FLIP_HORIZONTAL);
                    break;
                }
            } else {
                switch (frame) {
                case 1:
                    gfx.drawImage(handSprite1, posX + 4, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(muzzleFlash, posX + 7, posY - 21,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                case 2:
                    gfx.drawImage(handSprite2, posX + 3, posY - 14,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(muzzleFlash, posX + 5, posY - 21,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    gfx.drawImage(torsoSpriteSmall, posX, posY,
                            Graphics.HCENTER | Graphics.BOTTOM, 0);
                    break;
                }
            }
            break;
        // This state draws a prop rather than the player. It is drawn only when flag [2] of
        // sideDoors[doorIndex] is 1, using propFrames[itemIndex] placed 16 px in from that
        // entry's x and y. It draws on g directly, anchored TOP | HCENTER.
        case STATE_SHOW_ITEM:
            if (canvas.levelMap.sideDoors[doorIndex][2] == 1)
                g.drawImage(canvas.levelMap.propFrames[itemIndex],
                        canvas.levelMap.sideDoors[doorIndex][0] + 16,
                        canvas.levelMap.sideDoors[doorIndex][1] + 16, Graphics.TOP | Graphics.HCENTER);
            break;
        }
        // Projectiles are drawn in every state, STATE_IN_DOOR included, and after the player so
        // they appear on top.
        for (int i = 0; i < bullets.size(); i++)
            ((ButtonSprite) bullets.elementAt(i)).paint(g);
    }

    /**
     * Projectiles leave only on frame 2 of a firing state. STATE_CROUCH_BURST and STATE_BURST emit
     * a pair 10 px apart. STATE_CROUCH_ROCKET and STATE_ROCKET spawn rockets 8 px out. States not
     * listed here emit nothing.
     */
    public void spawnBullets() {
        // Each call made while frame is 2 adds new projectiles. A shot therefore emits once only
        // if this runs once while the animation is on frame 2.
        switch (state) {
        case STATE_CROUCH_SHOT:
            // One bullet 5 px toward the facing side and 17 px above the feet. Example: posX=100
            // and posY=400 facing right spawn at (105, 383).
            if (frame == 2) {
                if (facing == 1)
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX + 5,
                            posY - 17, canvas));
                else
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX - 5,
                            posY - 17, canvas));
            }
            break;
        case STATE_SHOT:
            // Standing fires from 6 px higher than crouching (posY - 23 against posY - 17).
            if (frame == 2) {
                if (facing == 1)
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX + 5,
                            posY - 23, canvas));
                else
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX - 5,
                            posY - 23, canvas));
            }
            break;
        // The pair starts at posX and at 10 px ahead on the facing side. Example: posX=100 facing
        // left spawns at x 100 and 90.
        case STATE_CROUCH_BURST:
            if (frame == 2)
                if (facing == 1) {
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX,
                            posY - 17, canvas));
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX + 10,
                            posY - 17, canvas));
                } else {
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX,
                            posY - 17, canvas));
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX - 10,
                            posY - 17, canvas));
                }
            break;
        case STATE_BURST:
            if (frame == 2) {
                if (facing == 1) {
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX,
                            posY - 23, canvas));
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX + 10,
                            posY - 23, canvas));
                } else {
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX,
                            posY - 23, canvas));
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_BULLET,
                            facing,
                            posX - 10,
                            posY - 23, canvas));
                }
            }
            break;
        case STATE_CROUCH_ROCKET:
            // Rockets start 8 px out, 16 px up when crouched and 22 px up when standing, 1 px
            // higher than bullets in both stances.
            if (frame == 2)
                if (facing == 0)
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_ROCKET,
                            facing,
                            posX - 8,
                            posY - 16, canvas));
                else
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_ROCKET,
                            facing,
                            posX + 8,
                            posY - 16, canvas));
            break;
        case STATE_ROCKET:
            if (frame == 2) {
                if (facing == 0)
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_ROCKET,
                            facing,
                            posX - 8,
                            posY - 22, canvas));
                else
                    bullets.addElement(new ButtonSprite(
                            ButtonSprite.KIND_ROCKET,
                            facing,
                            posX + 8,
                            posY - 22, canvas));
            }
            break;
        }
    }

    /**
     * Same counter rules as fireCrouched but starts the standing firing states: ROCKET, BURST and
     * SHOT in place of CROUCH_ROCKET, CROUCH_BURST and CROUCH_SHOT. Changes to one need mirroring
     * in the other.
     */
    public void fire() {
        // Modes are tried from strongest down. Example from mode 2 with ammo {20, 4, 1}: a rocket
        // leaves ammo[2] at 0 and switches to mode 3. Two bursts then take ammo[1] from 4 to 2 to
        // 0, and the second burst sets mode 4.
        switch (weapon) {
        case 2:
            if (ammo[2] > 0) {
                state = STATE_ROCKET;
                frame = 1;
                ammo[2]--;
                // The mode only drops after the last rocket is spent. While ammo[2] stays above 0,
                // weapon remains 2.
                if (ammo[2] == 0)
                    if (ammo[1] > 0) {
                        weapon = 3;
                        prevWeapon = 3;
                    } else if (ammo[0] >= 0) {
                        weapon = MODE_NORMAL;
                        prevWeapon = weapon;
                    }
            } else if (ammo[1] > 0) {
                state = STATE_BURST;
                frame = 1;
                // Costs 2 because STATE_BURST spawns a pair of bullets.
                ammo[1] -= 2;
                // The mode drops only at exactly 0. With an odd count such as 1, the counter goes
                // to -1, mode stays, and the next call falls through to the ammo[0] branch, which
                // sets mode 4.
                if (ammo[1] == 0) {
                    weapon = MODE_NORMAL;
                    prevWeapon = weapon;
                }
            } else if (ammo[0] > 0) {
                // A single shot from ammo[0] is the last resort in modes 2 and 3, and it resets
                // the mode to 4.
                state = STATE_SHOT;
                frame = 1;
                ammo[0]--;
                weapon = MODE_NORMAL;
                prevWeapon = weapon;
            }
            break;
        case 3:
            if (ammo[1] > 0) {
                state = STATE_BURST;
                frame = 1;
                ammo[1] -= 2;
                if (ammo[1] == 0) {
                    weapon = MODE_NORMAL;
                    prevWeapon = weapon;
                }
            } else if (ammo[0] > 0) {
                state = STATE_SHOT;
                frame = 1;
                ammo[0]--;
                weapon = MODE_NORMAL;
                prevWeapon = weapon;
            }
            break;
        // Only prevWeapon changes here, and with ammo[0] at 0 the call does nothing, so state and
        // frame keep their values.
        case MODE_NORMAL:
            if (ammo[0] > 0) {
                state = STATE_SHOT;
                frame = 1;
                prevWeapon = weapon;
                ammo[0]--;
            }
            break;
        }
    }

    /**
     * Starts a firing animation at frame 1 and spends from the counter of the current weapon.
     * Mode 2 draws from ammo[2] first, then falls back to ammo[1] and then ammo[0].
     * Mode 3 spends 2 from ammo[1] and returns to mode 4 when it reaches exactly 0. Mode 4
     * spends ammo[0]; at 0 nothing changes, including state.
     */
    public void fireCrouched() {
        switch (weapon) {
        case 2:
            if (ammo[2] > 0) {
                state = STATE_CROUCH_ROCKET;
                frame = 1;
                ammo[2]--;
                // On the last ammo[2] shot the mode drops to 3 if ammo[1] has any left,
                // otherwise to 4. ammo[0] is only decremented here while positive, so from its
                // start of 20 the >= 0 test passes whenever it is reached.
                if (ammo[2] == 0)
                    if (ammo[1] > 0) {
                        weapon = 3;
                        prevWeapon = 3;
                    } else if (ammo[0] >= 0) {
                        weapon = MODE_NORMAL;
                        prevWeapon = weapon;
                    }
            } else if (ammo[1] > 0) {
                // STATE_CROUCH_BURST spawns two bullets, which matches the cost of 2.
                state = STATE_CROUCH_BURST;
                frame = 1;
                ammo[1] -= 2;
                if (ammo[1] == 0) {
                    weapon = MODE_NORMAL;
                    prevWeapon = weapon;
                }
            } else if (ammo[0] > 0) {
                state = STATE_CROUCH_SHOT;
                frame = 1;
                ammo[0]--;
                // A shot taken from ammo[0] always puts weapon back to 4, even from mode 2.
                weapon = MODE_NORMAL;
                prevWeapon = weapon;
            }
            break;
        // Mirrors mode 3 of fire: a crouched burst costs 2, and the fall back to ammo[0] resets
        // the mode to 4.
        case 3:
            if (ammo[1] > 0) {
                state = STATE_CROUCH_BURST;
                frame = 1;
                ammo[1] -= 2;
                if (ammo[1] == 0) {
                    weapon = MODE_NORMAL;
                    prevWeapon = weapon;
                }
            } else if (ammo[0] > 0) {
                state = STATE_CROUCH_SHOT;
                frame = 1;
                ammo[0]--;
                weapon = MODE_NORMAL;
                prevWeapon = weapon;
            }
            break;
        // With ammo[0] empty in mode 4, no state change happens, so the caller sees the previous
        // state unchanged.
        case MODE_NORMAL:
            if (ammo[0] > 0) {
                state = STATE_CROUCH_SHOT;
                frame = 1;
                prevWeapon = weapon;
                ammo[0]--;
            }
            break;
        }
    }

    /**
     * Tests every bullet against every enemy. A hit enemy is set dying (Enemy.STATE_DYING, frame 1)
     * and scored, then all dying enemies are advanced. A hit needs the bullet's x within ±8 of the
     * enemy and b.y - 2 inside a band above the enemy's y.
     */
    public void checkBulletHits() {
        // One variable is reused for both passes: the hit tests and the dying-frame advance that
        // follows.
        Enemy cur = null;
        // After removeElementAt(x--), the outer x++ lands on the same index again, which now holds
        // the next bullet, so no bullet is skipped.
        for (int x = 0; x < bullets.size(); x++) {
            ButtonSprite b = (ButtonSprite) bullets.elementAt(x);
            // a bullet that hits stops checking further enemies
            loop: for (int i = 0; i < Enemy.enemies.size(); i++) {
                cur = (Enemy) Enemy.enemies.elementAt(i);
                // The branch follows the player's current weapon at check time, not the kind of
                // each projectile. A weapon value other than 2, 3 or 4 matches no case, so no hits
                // are tested.
                switch (weapon) {
                // Mode 2 uses an open band: for an enemy at y=200, bullets with y 173..201 hit.
                // The bullet is not removed and the inner loop goes on, so one projectile can set
                // several enemies dying in the same call.
                case 2:
                    if (cur.state != Enemy.STATE_DYING) {
                        if (b.x >= cur.x - 8 && b.x <= cur.x + 8) {
                            if (b.y - 2 > cur.y - 30
                                    && b.y - 2 < cur.y) {
                                cur.state = Enemy.STATE_DYING;
                                addScoreFor(cur);
                                cur.frame = 1;
                            }
                        }
                    }
                    break;
                case 3:
                case 4:
                    // Walking and shooting enemies have a 30 px tall box, other states 20 px.
                    // Example: for an enemy at y=200, bullets with y 172..202 hit when it stands
                    // and 182..202 otherwise.
                    if (cur.state != Enemy.STATE_DYING)
                        if (cur.state == Enemy.STATE_WALK
                                || cur.state == Enemy.STATE_SHOOT) {
                            if (b.y - 2 >= cur.y - 30
                                    && b.y - 2 <= cur.y
                                    && b.x >= cur.x - 8
                                    && b.x <= cur.x + 8) {
                                // The bullet is consumed, and break loop stops the enemy scan for
                                // it before x-- can be used against a stale element.
                                bullets.removeElementAt(x--);
                                cur.state = Enemy.STATE_DYING;
                                addScoreFor(cur);
                                cur.frame = 1;
                                break loop;
                            }
                        } else if (b.y - 2 >= cur.y - 20
                                && b.y - 2 <= cur.y
                                && b.x >= cur.x - 8
                                && b.x <= cur.x + 8) {
                            bullets.removeElementAt(x--);
                            cur.state = Enemy.STATE_DYING;
                            addScoreFor(cur);
                            cur.frame = 1;
                            break loop;
                        }
                    break;
                }
            }
        }
        // Counting only this method, an enemy hit in this call already moves to frame 2 here,
        // reaches 3 on the next call, and is removed on the call after that. i-- keeps the index
        // on the element shifted into the removed slot.
        for (int i = 0; i < Enemy.enemies.size(); i++) {
            cur = (Enemy) Enemy.enemies.elementAt(i);
            if (cur.state == Enemy.STATE_DYING)
                if (cur.frame < 3)
                    cur.frame++;
                else
                    Enemy.enemies.removeElementAt(i--);
        }
    }

    /**
     * Kind 0 scores 5 and kind 1 scores 10. Any other kind scores nothing. fight uses
     * different amounts.
     */
    private void addScoreFor(Enemy cur) {
        switch (cur.kind) {
        case 0:
            score += 5;
            break;
        case 1:
            score += 10;
            break;
        }
    }

    /**
     * Applies only while the player is on the boss row (posY == Enemy.bossY). A bullet counts when
     * its y is in (bossY - 30, bossY] and its x is within ±10 of bossX. Kind 0 bullets are
     * consumed and take 1 from bossHealth; other kinds take 2 and stay in flight.
     */
    public void applyBulletDamage() {
        // A kind 0 hit removes the bullet and steps x back, so the next bullet is not skipped.
        for (int x = 0; x < bullets.size(); x++) {
            ButtonSprite b = (ButtonSprite) bullets.elementAt(x);
            // Both direction branches apply the same tests and effects. Once bossHealth is already
            // 0 or below, the first bullet in the band sets bossAttack to Enemy.STATE_DYING with
            // frame 1, and the method returns.
            if (posY == Enemy.bossY && b.y <= Enemy.bossY
                    && b.y > Enemy.bossY - 30)
                if (b.flipped == 0) {
                    if (Enemy.bossHealth <= 0) {
                        Enemy.bossAttack = Enemy.STATE_DYING;
                        Enemy.bossFrame = 1;
                        return;
                    } else if (b.x <= Enemy.bossX + 10
                            && b.x >= Enemy.bossX - 10)
                        if (b.kind == 0) {
                            bullets.removeElementAt(x--);
                            Enemy.bossHealth--;
                        } else
                            Enemy.bossHealth -= 2;
                } else if (Enemy.bossHealth <= 0) {
                    // The death check runs before the x window, so once health is spent, any
                    // bullet in the vertical band triggers it wherever its x lies.
                    Enemy.bossAttack = Enemy.STATE_DYING;
                    Enemy.bossFrame = 1;
                    return;
                } else if (b.x >= Enemy.bossX - 10
                        && b.x <= Enemy.bossX + 10)
                    if (b.kind == 0) {
                        bullets.removeElementAt(x--);
                        Enemy.bossHealth--;
                    } else
                        Enemy.bossHealth -= 2;
        }
    }

    /**
     * Close-range hit on the boss. On the same row, a bossX within 24 px on the facing side
     * (inclusive) takes 1 from bossHealth; e.g. posX=100 facing right reaches bossX 100..124. Once
     * bossHealth is 0 or below, it sets the boss to Enemy.STATE_DYING, frame 1 instead.
     */
    public void fightBoss() {
        if (Enemy.bossHealth > 0) {
            // The row test is exact equality, so the player's feet must be on the same pixel row
            // as Enemy.bossY.
            if (Enemy.bossY == posY)
                if (facing == 0) {
                    if (Enemy.bossX >= posX - 24
                            && Enemy.bossX <= posX)
                        Enemy.bossHealth--;
                } else if (Enemy.bossX <= posX + 24
                        && Enemy.bossX >= posX)
                    Enemy.bossHealth--;
        } else {
            Enemy.bossAttack = Enemy.STATE_DYING;
            Enemy.bossFrame = 1;
        }
    }

    /**
     * Close-range hit on regular enemies. The first living enemy on the same row within 24 px on
     * the facing side is set dying: kind 0 scores 50, any other kind 10. The break limits this to
     * one enemy per call.
     */
    public void fight() {
        for (int x = 0; x < Enemy.enemies.size(); x++) {
            Enemy e = (Enemy) Enemy.enemies.elementAt(x);
            // Enemies are taken in Vector order, so when several are in reach the earliest one is
            // hit. Dying enemies are skipped, and rows must match exactly.
            if (e.y == posY && e.state != Enemy.STATE_DYING)
                if (facing == 0) {
                    // The reach is 24 px, inclusive at both ends. Example: posX=100 facing left
                    // reaches enemies with x 76..100.
                    if (e.x >= posX - 24 && e.x <= posX) {
                        e.state = Enemy.STATE_DYING;
                        if (e.kind == 0)
                            score += 50;
                        else
                            score += 10;
                        e.frame = 1;
                        break;
                    }
                } else if (e.x <= posX + 24 && e.x >= posX) {
                    e.state = Enemy.STATE_DYING;
                    if (e.kind == 0)
                        score += 50;
                    else
                        score += 10;
                    e.frame = 1;
                    break;
                }
        }
    }

    /**
     * Moves each projectile 14 px per call in its direction, unless a pillar whose vertical span
     * holds the projectile lies ahead. A pillar closer than 14 px snaps the projectile to its
     * face, and on the next call, at distance 0, the projectile is removed. Projectiles with no
     * pillar ahead are removed once they pass the visible screen edge.
     */
    public void updateBullets() {
        ButtonSprite bullet = null;
        if (bullets.size() > 0)
            for (int x = 0; x < bullets.size(); x++) {
                bullet = (ButtonSprite) bullets.elementAt(x);
                // flipped 0 moves left. A pillar's right face is at pillars[i][0] + 20 and its
                // vertical span is the open range (pillars[i][1], pillars[i][1] + 60).
                if (bullet.flipped == 0) {
                    // Distance starts at 500 and the test is strict, so a pillar 500 px or more
                    // ahead is never chosen.
                    int distance = 500;
                    int pillar = -1;
                    for (int i = 0; i < canvas.levelMap.pillars.length; i++) {
                        // Only pillars whose right face is at or left of the projectile count, and
                        // the nearest of them is kept. Example: a face at 120 and a projectile at
                        // 130 give distance 10.
                        if (bullet.y > canvas.levelMap.pillars[i][1]
                                && bullet.y < canvas.levelMap.pillars[i][1] + 60
                                && bullet.x >= canvas.levelMap.pillars[i][0] + 20) {
                            if (distance > bullet.x
                                    - (canvas.levelMap.pillars[i][0] + 20)) {
                                distance = bullet.x
                                        - (canvas.levelMap.pillars[i][0] + 20);
                                pillar = i;
                            }
                        }
                    }
                    // Example with the face at 120: a projectile at 140 has distance 20 and moves
                    // to 126. The next call gives distance 6 and snaps it to 120. The call after
                    // that gives distance 0 and removes it.
                    if (pillar != -1) {
                        if (distance >= 14)
                            bullet.x -= 14;
                        else if (distance < 14 && distance > 0)
                            bullet.x = canvas.levelMap.pillars[pillar][0] + 20;
                        else
                            bullets.removeElementAt(x--);
                    } else {
                        // The left edge of the view is cameraX, so a projectile at or left of it
                        // is dropped.
                        bullet.x -= 14;
                        if (bullet.x <= canvas.levelMap.cameraX)
                            bullets.removeElementAt(x--);
                    }
                } else {
                    // flipped other than 0 moves right, and the pillar face it meets is
                    // pillars[i][0].
                    int distance = 500;
                    int pillar = -1;
                    for (int i = 0; i < canvas.levelMap.pillars.length; i++) {
                        // A projectile up to 2 px past the left face still counts as ahead. That
                        // gives a distance of 0 down to -2, which the removal branch below takes
                        // at once.
                        if (bullet.y > canvas.levelMap.pillars[i][1]
                                && bullet.y < canvas.levelMap.pillars[i][1] + 60
                                && bullet.x <= canvas.levelMap.pillars[i][0] + 2) {
                            if (distance > canvas.levelMap.pillars[i][0]
                                    - bullet.x) {
                                distance = canvas.levelMap.pillars[i][0]
                                        - bullet.x;
                                pillar = i;
                            }
                        }
                    }
                    // Example with the face at 200: a projectile at 190 has distance 10 and snaps
                    // to 200, then is removed on the next call.
                    if (pillar != -1) {
                        if (distance >= 14)
                            bullet.x += 14;
                        else if (distance < 14 && distance > 0)
                            bullet.x = canvas.levelMap.pillars[pillar][0];
                        else
                            bullets.removeElementAt(x--);
                    } else {
                        // Removed once its offset from cameraX reaches screenWidth, that is, at or
                        // past the right edge of the view.
                        bullet.x += 14;
                        if (bullet.x - canvas.levelMap.cameraX >= canvas.screenWidth)
                            bullets.removeElementAt(x--);
                    }
                }
            }
    }

    /**
     * Returns 1 in mode 4 and 8 in any other mode. moveHorizontally adds it to the pillar stop
     * distance, so the player stands further from a pillar while holding weapon 3 or 2.
     */
    public int getStepOffset() {
        int step = 1;
        if (weapon != MODE_NORMAL)
            step = 8;
        return step;
    }

    /**
     * Steps the player 4 px toward facing, or snaps posX to a stop point and sets canMove false.
     * The stop points are the level edge (6 or 378), the near side of a pillar whose base is at
     * the feet row, or a platform end. Reaching a platform end exactly at its boarding height
     * starts a ride instead. updateScroll follows every position change.
     */
    public void moveHorizontally() {
        if (facing == 0) {
            // A step that would reach 6 or less sets posX to 6 instead. Example: posX=9 becomes 6
            // rather than 5.
            if (posX - 4 > 6) {
                for (int x = 0; x < canvas.levelMap.pillars.length; x++) {
                    // A pillar blocks only when its top plus 60 equals posY, so the player's feet
                    // must be on the pillar's base row.
                    if (canvas.levelMap.pillars[x][1] + 60 == posY) {
                        int step = getStepOffset();
                        // Moving left, a pillar blocks when posX - 4 is in [x + 4 + step, x + 26 +
                        // step), and the player snaps to x + 26 + step. Example: a pillar at x=100
                        // in mode 4 has the window 105..126, and posX=120 snaps to 127. At that
                        // point posX - 4 = 123 is still inside, so later calls keep it at 127.
                        if (posX - 4 >= canvas.levelMap.pillars[x][0] + 4
                                + step
                                && posX - 4 < canvas.levelMap.pillars[x][0]
                                        + 24 + 2 + step) {
                            canMove = false;
                            posX = canvas.levelMap.pillars[x][0] + 24 + 2
                                    + step;
                            updateScroll();
                            break;
                        }
                    }
                }
                if (canMove) {
                    // A platform applies when posY is in (row y, row y + height]. Its row of
                    // movingPillars is read with the same index x.
                    for (int x = 0; x < canvas.levelMap.platforms.length; x++)
                        if (posY <= canvas.levelMap.platforms[x][1]
                                + canvas.levelMap.platforms[x][2]
                                && posY > canvas.levelMap.platforms[x][1]) {
                            // Moving left, the blocking window is posX - 4 in [x, x + 38), and the
                            // player stops at x + 38, the platform's right end plus 6.
                            if (posX - 4 >= canvas.levelMap.platforms[x][0]
                                    && posX - 4 < canvas.levelMap.platforms[x][0]
                                            + 32 + 6) {
                                // Arriving at exactly movingPillars[x][1] + 36 boards the
                                // platform. The player rides at its edge, flags [3] and [4]
                                // become 1, and platformIndex records the row for ridePlatform.
                                if (posY == canvas.levelMap.movingPillars[x][1] + 36) {
                                    canMove = false;
                                    state = STATE_RIDE;
                                    posX = canvas.levelMap.platforms[x][0]
                                            + 32 + 6;
                                    updateScroll();
                                    canvas.levelMap.movingPillars[x][4] = 1;
                                    canvas.levelMap.movingPillars[x][3] = 1;
                                    platformIndex = x;
                                } else {
                                    canMove = false;
                                    posX = canvas.levelMap.platforms[x][0] + 32
                                            + 6;
                                    updateScroll();
                                }
                                break;
                            }
                        }
                }
            } else {
                // Snaps to the left limit of 6. canMove is false, so the step below is skipped.
                canMove = false;
                posX = 6;
            }
            // Reached only when no pillar, platform or edge snapped posX in this call.
            if (canMove) {
                posX -= 4;
                updateScroll();
            }
        } else {
            // The right limit is 378. A step that would reach it or go further sets posX to 378.
            if (posX + 4 < 378) {
                for (int x = 0; x < canvas.levelMap.pillars.length; x++) {
                    if (canvas.levelMap.pillars[x][1] + 60 == posY) {
                        int step = getStepOffset();
                        // Moving right, a pillar blocks when posX + 4 is in (x - 2 - step, x + 20
                        // - step]. The player stops at x - 2 - step. Example: a pillar at 100 in
                        // mode 4 blocks posX + 4 in 98..119, and posX becomes 97.
                        if (posX + 4 > canvas.levelMap.pillars[x][0] - 2 - step
                                && posX + 4 <= canvas.levelMap.pillars[x][0]
                                        + 24 - 4 - step) {
                            canMove = false;
                            posX = canvas.levelMap.pillars[x][0] - 2 - step;
                            updateScroll();
                            break;
                        }
                    }
                }
                // Platform rows are tested only if no pillar blocked, with the same row test as
                // when moving left.
                if (canMove)
                    for (int x = 0; x < canvas.levelMap.platforms.length; x++)
                        if (posY <= canvas.levelMap.platforms[x][1]
                                + canvas.levelMap.platforms[x][2]
                                && posY > canvas.levelMap.platforms[x][1]) {
                            // Moving right, the window is posX + 4 in (x - 6, x + 32].
                            if (posX + 4 > canvas.levelMap.platforms[x][0] - 6
                                    && posX + 4 <= canvas.levelMap.platforms[x][0] + 32) {
                                // Boarding from the left puts the player at the platform's left
                                // end x. Boarding from the right uses x + 38.
                                if (posY == canvas.levelMap.movingPillars[x][1] + 36) {
                                    canMove = false;
                                    state = STATE_RIDE;
                                    posX = canvas.levelMap.platforms[x][0];
                                    updateScroll();
                                    canvas.levelMap.movingPillars[x][4] = 1;
                                    canvas.levelMap.movingPillars[x][3] = 1;
                                    platformIndex = x;
                                } else {
                                    canMove = false;
                                    // Not at boarding height, the player stops 6 px short of the
                                    // platform's left end.
                                    posX = canvas.levelMap.platforms[x][0] - 6;
                                    updateScroll();
                                }
                                break;
                            }
                        }
            } else {
                canMove = false;
                posX = 378;
            }
            if (canMove) {
                posX += 4;
                updateScroll();
            }
        }
    }

    /**
     * Called while riding. It advances the walk frame, then moves the player 6 px toward facing
     * while movingPillars[platformIndex][3] is 1, or steps the player off at the platform end. A
     * platform that reaches the level edge, with x + 32 at 384 on the right or x at 0 on the left,
     * keeps the player riding at that side.
     */
    public void ridePlatform() {
        // cycles the frame through 1..5
        if (frame < 4)
            frame++;
        else
            frame = 1;
        // lastFacing records the facing of the last call (1 right, 0 left). The first call after
        // turning only updates lastFacing and moves nothing.
        if (facing == 1) {
            if (lastFacing == 1) {
                if (canvas.levelMap.movingPillars[platformIndex][3] == 1) {
                    // A platform whose right end is at 384 keeps the player riding. Otherwise the
                    // player steps off once posX + 4 reaches the platform end minus 10, landing 6
                    // px beyond it in STATE_STAND with both flags cleared.
                    if (canvas.levelMap.platforms[platformIndex][0] + 32 == 384) {
                        state = STATE_RIDE;
                        canvas.levelMap.movingPillars[platformIndex][4] = 1;
                        canvas.levelMap.movingPillars[platformIndex][3] = 1;
                    } else if (posX + 4 >= canvas.levelMap.platforms[platformIndex][0] + 32
                            - 4 - 6) {
                        // Example: platform x=200 ends at 232, so the step off happens when posX +
                        // 4 reaches 222. posX=218 then lands at 238 in STATE_STAND.
                        state = STATE_STAND;
                        canvas.levelMap.movingPillars[platformIndex][4] = 0;
                        canvas.levelMap.movingPillars[platformIndex][3] = 0;
                        // After the step off, state is STATE_STAND, so the ride move below is
                        // skipped and only updateScroll runs.
                        posX = canvas.levelMap.platforms[platformIndex][0] + 32 + 6;
                    }
                    // While still riding the player moves 6 px while posX + 4 is below 374, and
                    // posX is otherwise set to 374.
                    if (state == STATE_RIDE)
                        if (posX + 4 < 374)
                            posX += 6;
                        else
                            posX = 374;
                    updateScroll();
                }
            } else
                lastFacing = 1;
        } else if (lastFacing == 0) {
            // Going left follows the same rules, mirrored around the platform's left end and the
            // left limit of 10.
            if (canvas.levelMap.movingPillars[platformIndex][3] == 1) {
                if (canvas.levelMap.platforms[platformIndex][0] == 0) {
                    state = STATE_RIDE;
                    canvas.levelMap.movingPillars[platformIndex][4] = 1;
                    canvas.levelMap.movingPillars[platformIndex][3] = 1;
                } else if (posX - 4 <= canvas.levelMap.platforms[platformIndex][0]
                        + 4 + 6) {
                    // Example: platform x=100 triggers once posX - 4 is 110 or less. posX=114
                    // lands at 94 in STATE_STAND.
                    state = STATE_STAND;
                    canvas.levelMap.movingPillars[platformIndex][4] = 0;
                    canvas.levelMap.movingPillars[platformIndex][3] = 0;
                    posX = canvas.levelMap.platforms[platformIndex][0] - 6;
                }
                // Moves 6 px left while posX - 4 is above 10, and otherwise pins posX at 10.
                if (state == STATE_RIDE)
                    if (posX - 4 > 10)
                        posX -= 6;
                    else
                        posX = 10;
                updateScroll();
            }
        } else
            lastFacing = 0;
    }

    /**
     * Moves 2 px diagonally per call toward the facing side while frame toggles 1/2.
     * STATE_LADDER_UP climbs until posY reaches ladders[ladderIndex][1]; any other state descends
     * until it reaches that value + 72. On arrival state becomes STATE_STAND, frame 1, and keyHeld
     * is cleared. ladderIndex must hold a valid ladder row.
     */
    public void climbLadder() {
        // Each call moves 2 px along both axes and toggles frame between 1 and 2. Example:
        // climbing from posY 672 to a ladder top of 600 takes 36 calls.
        if (state == STATE_LADDER_UP) {
            if (facing == 0) {
                // Once posY is at or above the target, the call changes nothing, not even state.
                if (posY > canvas.levelMap.ladders[ladderIndex][1]) {
                    if (posX - 2 >= 6)
                        posX -= 2;
                    // posY never goes below 44, and posX never goes below 6.
                    if (posY > 44)
                        posY -= 2;
                    if (frame < 2)
                        frame++;
                    else
                        frame = 1;
                    updateScroll();
                    // The camera follows upward 2 px per call, only while cameraY is above 0 and
                    // posY is 704 or less.
                    if (canvas.levelMap.cameraY > 0 && posY <= 704)
                        canvas.levelMap.cameraY -= 2;
                    // The end test follows the move, so arrival switches to STATE_STAND in the
                    // same call that reaches the target.
                    if (posY <= canvas.levelMap.ladders[ladderIndex][1]) {
                        state = STATE_STAND;
                        frame = 1;
                        canvas.keyHeld = false;
                    }
                }
            } else if (posY > canvas.levelMap.ladders[ladderIndex][1]) {
                // Climbing right does the same steps, with posX capped at 378.
                if (frame < 2)
                    frame++;
                else
                    frame = 1;
                if (posX + 2 <= 378)
                    posX += 2;
                if (posY > 44)
                    posY -= 2;
                updateScroll();
                if (canvas.levelMap.cameraY > 0 && posY <= 704)
                    canvas.levelMap.cameraY -= 2;
                if (posY <= canvas.levelMap.ladders[ladderIndex][1]) {
                    state = STATE_STAND;
                    frame = 1;
                    canvas.keyHeld = false;
                }
            }
        } else if (facing == 0) {
            // Descends toward ladders[ladderIndex][1] + 72. Example: a ladder at y=600 ends at
            // 672, which is 36 calls from 600.
            if (posY < canvas.levelMap.ladders[ladderIndex][1] + 72) {
                if (posX - 2 >= 6)
                    posX -= 2;
                // posY is capped at 720, the starting row.
                if (posY < 720)
                    posY += 2;
                if (frame < 2)
                    frame++;
                else
                    frame = 1;
                updateScroll();
                // Downward camera follow stops at 768 - canvas.screenHeight and only applies once
                // posY is at least 64.
                if (canvas.levelMap.cameraY < 768 - canvas.screenHeight
                        && posY >= 64)
                    canvas.levelMap.cameraY += 2;
                // Arrival is tested after the move, as when climbing, and clears keyHeld so the
                // held key does not carry over into the standing state.
                if (posY >= canvas.levelMap.ladders[ladderIndex][1] + 72) {
                    state = STATE_STAND;
                    frame = 1;
                    canvas.keyHeld = false;
                }
            }
        } else if (posY < canvas.levelMap.ladders[ladderIndex][1] + 72) {
            if (posX + 2 <= 378)
                posX += 2;
            if (posY < 720)
                posY += 2;
            if (frame < 2)
                frame++;
            else
                frame = 1;
            updateScroll();
            if (canvas.levelMap.cameraY < 768 - canvas.screenHeight
                    && posY >= 64)
                canvas.levelMap.cameraY += 2;
            if (posY >= canvas.levelMap.ladders[ladderIndex][1] + 72) {
                state = STATE_STAND;
                canvas.keyHeld = false;
                frame = 1;
            }
        }
    }

    /**
     * Centres the camera on posX, clamped to [0, 384 - screenWidth]. Example with screenWidth 176:
     * posX 50 gives 0, posX 200 gives 112, and posX 350 gives 208.
     */
    public void updateScroll() {
        // Half the screen width is the centring margin. Integer division rounds it down for odd
        // widths.
        if (posX < canvas.screenWidth / 2)
            canvas.levelMap.cameraX = 0;
        else if (posX >= canvas.screenWidth / 2
                && posX <= 384 - canvas.screenWidth / 2)
            canvas.levelMap.cameraX = posX - canvas.screenWidth / 2;
        else
            canvas.levelMap.cameraX = 384 - canvas.screenWidth;
    }

    /**
     * True when lives remain, fileCount is 3, posX is at or right of iconX, and iconY lies
     * strictly within the 60 px above the feet (posY - 60 < iconY < posY). Example: iconY=100
     * needs posY 101..159. From level 5 on, Enemy.bossHealth must also be 0 or below.
     */
    public boolean checkExitReached() {
        // Before level 5 the boss state is ignored. From level 5 on, the same test also needs
        // Enemy.bossHealth at 0 or below.
        if (canvas.level < 5) {
            if (lives > 0 && fileCount == 3
                    && posX >= canvas.levelMap.iconX
                    && posY > canvas.levelMap.iconY
                    && posY - 60 < canvas.levelMap.iconY)
                return true;
            return false;
        }
        // iconY must lie strictly within the 60 px above the feet, the same band as the earlier
        // branch.
        if (lives > 0 && fileCount == 3
                && posX >= canvas.levelMap.iconX
                && posY > canvas.levelMap.iconY
                && posY - 60 < canvas.levelMap.iconY
                && Enemy.bossHealth <= 0)
            return true;
        return false;
    }
}
