/*
 * Drives the small walking foes, every hostile projectile and a one-time boss, mostly through
 * static state shared by every instance. Sprites are cut once from a single sheet when the class
 * loads. spawnEnemy adds foes to the enemies vector, and updateEnemies culls them against the
 * camera and calls stepEnemy, which picks a pose and calls moveAlongDeck to walk along wall strips
 * and stop at pillars. Foe and boss shots share one shots vector, which updateShots moves and
 * checkShotHits tests against the hero. The boss is started by triggerBoss and driven by
 * updateBossAttack, which picks among walking, firing and swinging. Every static method reads the
 * game field, so it must be assigned before any of them runs.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each instance is one small foe with its own pose, frame, position and timers; everything else
 * here, the boss included, is static and shared.
 */
public class Enemy {
   
// sprites cut from the enemy sheet
   static Image tallSpriteA,tallSpriteB,wideSpriteA,wideSpriteB;
   /**
    * tallSprite* and wideSprite* are the two APPEAR frames of kinds 0 and 1; the shell frames with
    * shellFlare make kind 0's walk, and the blade overlays sit on kind 0's shooting and crouching
    * bodies.
    */
   static Image shellFrame1,shellFrame2,shellFrame3,shellFrame4,shellFlare,bladeOverlayA,bladeOverlayB,crawlFrame1;
   /**
    * Kind 0's pillar frames and kind 1's arm frames make the three-frame DYING animation, and the
    * boss reuses the arm frames; the lamp frames are kind 1's walk.
    */
   static Image pillarFrame1,pillarFrame2,pillarFrame3,armFrame1,armFrame2,armFrame3,lampFrame1,lampFrame2,lampFrame3,lampFrame4;
   /**
    * dropBase and crawlBase are kind 1's shooting and crouching bodies, and blastFlash is its
    * overlay in every pose except APPEAR and DYING; the player* images are drawn only by
    * paintBoss.
    */
   static Image dropBase,crawlBase,blastFlash,playerWalk1,playerWalk2,playerWalk3,playerWalk4,playerSlide,playerShadow,playerJump;
   
   
   /**
    * Holds Enemy objects; spawnEnemy keeps it at one on level 1 and two on levels 2 to 5, though
    * the Vector itself could grow.
    */
   static Vector enemies; //active sprites
   /**
    * Holds ButtonSprite shots from foes and the boss alike; every add in this class first checks
    * that the size is below 2, so at most two are live at once.
    */
   static Vector shots; //live projectiles
   /**
    * Drives spawn facing and kind, pose picks and boss attack picks; the level-1 spawn coin flip
    * uses levelMap.random instead.
    */
   static Random rng;
   
   /**
    * Values of state: paint draws APPEAR, WALK, SHOOT, CROUCH_SHOOT and DYING, and stepEnemy sets
    * only WALK, SHOOT and CROUCH_SHOOT.
    */
   static final int STATE_WALK = 0;
   static final int STATE_SHOOT = 1;
   static final int STATE_CROUCH_SHOOT = 2;
   static final int STATE_WAIT = 3;
   static final int STATE_APPEAR = 4;
   static final int STATE_DYING = 9;
    
   /**
    * Named values for bossAttack; the boss code mostly compares bossAttack against plain numbers,
    * where 0 is the same as MODE_WALK.
    */
   static final int MODE_WALK = 0;
   static final int MODE_FIRE = 1;
   static final int MODE_SWEEP = 2;
   
   /**
    * Used as facing values: LAYER_BACK moves toward smaller x and draws unmirrored, while
    * LAYER_FRONT moves toward larger x and draws with FLIP_HORIZONTAL.
    */
   static final int LAYER_BACK = 0;
   static final int LAYER_FRONT = 1;
  
   /**
    * Every static method reads level, levelMap with its camera, walls and pillars, the screen size
    * or the hero through this reference, so a null here throws on the first call.
    */
   static ElevatorCanvas game;
   
   /**
    * 0 or 1 as spawnEnemy creates it; only paint tells the two apart, because in SHOOT kind 0
    * falls into the same branch as kind 1.
    */
   int kind = 0;
   /**
    * A new enemy starts appearing at frame 1, and stepEnemy spends one tick moving it to frame 2
    * before any other logic.
    */
   int state = STATE_APPEAR;
   /**
    * Animation frame: 1 to 2 in APPEAR, 1 to 4 in WALK and 1 to 3 in DYING; paint draws nothing
    * for other values in those states.
    */
   int frame = 1;
   /**
    * Re-aimed at the hero on every tick the foe shares the hero's row; off that row, only the
    * strip-end and pillar stops in moveAlongDeck turn it.
    */
   int facing = LAYER_BACK;
   /**
    * The bottom-centre point of the sprite, since paint anchors with 32|1, which is
    * BOTTOM|HCENTER; y must equal a wall strip's row for moveAlongDeck to move the foe.
    */
   int x,y;
   /**
    * Counts down the seven-tick pose cycle in stepEnemy: at 6 a new pose is picked, and a shot
    * leaves only on the tick it reaches 3.
    */
   int stateTimer = 6;
   /**
    * Ticks left in the wide culling window of updateEnemies; starting at 120, it gives 120 updates
    * before the tighter on-screen rule applies.
    */
   int lifeTimer = 120;
   
 
   static int bossHealth = 10;
   /**
    * Scratch flag shared by all foes and written by moveAlongDeck before each read; true means the
    * foe takes its 2 px step this tick.
    */
   static boolean blocked = false;
   /**
    * Set once by triggerBoss; paintBoss draws nothing until it is true.
    */
   static boolean bossActive = false;
   /**
    * While false, paintBoss shows the arm frames in mode 9; once true, nothing is drawn in that
    * mode.
    */
   static boolean bossDefeated = false;
   /**
    * Allows one hit per swing: stepBossSwing sets it on contact and clears it when the swing's
    * frames wrap back to 1.
    */
   static boolean swingHit  = false;
   /**
    * Current boss mode, drawn by paintBoss and re-rolled from 0 to 5 whenever attackCooldown
    * reaches 0.
    */
   static int bossAttack = MODE_WALK;
   /**
    * Same meaning as a foe's facing; updateBossAttack re-aims it at the hero on every tick except
    * during a swing.
    */
   static int bossFacing = LAYER_BACK;
   /**
    * Cycles 1 to 4 and is shared by walk and swing, so a swing starts from whatever frame the walk
    * left and may lunge fewer than three times.
    */
   static int bossFrame = 1;
   /**
    * Bottom-centre point like a foe's x and y; triggerBoss sets both, and bossY is not changed
    * afterwards by any method here.
    */
   static int bossX = 0;
   static int bossY = 0;
    
   /**
    * Only sizes the two vectors at start; the live caps come from the size checks in spawnEnemy,
    * stepEnemy and fireShot.
    */
   static final int MAX_ACTIVE = 2;
   /**
    * Counts 4 down to 0 in updateBossAttack, giving four action ticks per chosen mode and then one
    * tick to choose the next.
    */
   static int attackCooldown = 4;
   
   static {
      try {
         enemies = new Vector(MAX_ACTIVE);
         shots = new Vector(MAX_ACTIVE);
         rng = new Random();
         
         // Only this load can throw the IOException caught below, so a failed load leaves every
         // sprite field null and the empty catch hides it.
         Image spriteSheet = Image.createImage("/res/enemy.png");
         // DirectUtils.createImage with ARGB 0 makes a fully transparent mutable image of the
         // given size, and drawing the sheet at a negative offset copies just the region starting
         // there, so width and height set the crop.
         tallSpriteA = DirectUtils.createImage(13, 31, 0);
         tallSpriteA.getGraphics().drawImage(spriteSheet, 0, 0, Graphics.TOP|Graphics.LEFT);
         tallSpriteB = DirectUtils.createImage(13, 31, 0);
         tallSpriteB.getGraphics().drawImage(spriteSheet, -13, 0, Graphics.TOP|Graphics.LEFT);
         wideSpriteA = DirectUtils.createImage(16, 32, 0);
         wideSpriteA.getGraphics().drawImage(spriteSheet, 0, -31, Graphics.TOP|Graphics.LEFT);
         wideSpriteB = DirectUtils.createImage(16, 32, 0);
         wideSpriteB.getGraphics().drawImage(spriteSheet, -16, -31, Graphics.TOP|Graphics.LEFT);
         shellFrame1 = DirectUtils.createImage(9, 14, 0);
         shellFrame1.getGraphics().drawImage(spriteSheet, -27, -17, Graphics.TOP|Graphics.LEFT);
         shellFrame2 = DirectUtils.createImage(10, 15, 0);
         shellFrame2.getGraphics().drawImage(spriteSheet, -38, -17, Graphics.TOP|Graphics.LEFT);
         shellFrame3 = DirectUtils.createImage(12, 14, 0);
         shellFrame3.getGraphics().drawImage(spriteSheet, -48, -16, Graphics.TOP|Graphics.LEFT);
         shellFrame4 = DirectUtils.createImage(10, 15, 0);
         shellFrame4.getGraphics().drawImage(spriteSheet, -32, -32, Graphics.TOP|Graphics.LEFT);
         shellFlare = DirectUtils.createImage(16, 16, 0);
         shellFlare.getGraphics().drawImage(spriteSheet, -26, 0, Graphics.TOP|Graphics.LEFT);
         bladeOverlayA = DirectUtils.createImage(24, 16, 0);
         bladeOverlayA.getGraphics().drawImage(spriteSheet, -47, 0, Graphics.TOP|Graphics.LEFT);
         bladeOverlayB = DirectUtils.createImage(23, 12, 0);
         bladeOverlayB.getGraphics().drawImage(spriteSheet, -103, 0, Graphics.TOP|Graphics.LEFT);
         crawlFrame1 = DirectUtils.createImage(13, 12, 0);
         crawlFrame1.getGraphics().drawImage(spriteSheet, -76, -71, Graphics.TOP|Graphics.LEFT);
         pillarFrame1 = DirectUtils.createImage(16, 29, 0);
         pillarFrame1.getGraphics().drawImage(spriteSheet, -61, -16, Graphics.TOP|Graphics.LEFT);
         pillarFrame2 = DirectUtils.createImage(19, 25, 0);
         pillarFrame2.getGraphics().drawImage(spriteSheet, -42, -32, Graphics.TOP|Graphics.LEFT);
         pillarFrame3 = DirectUtils.createImage(30, 7, 0);
         pillarFrame3.getGraphics().drawImage(spriteSheet, -104, -13, Graphics.TOP|Graphics.LEFT);
         armFrame1 = DirectUtils.createImage(20, 25, 0);
         armFrame1.getGraphics().drawImage(spriteSheet, 0, -63, Graphics.TOP|Graphics.LEFT);
         armFrame2 = DirectUtils.createImage(20, 30, 0);
         armFrame2.getGraphics().drawImage(spriteSheet, -20, -63, Graphics.TOP|Graphics.LEFT);
         armFrame3 = DirectUtils.createImage(35, 9, 0);
         armFrame3.getGraphics().drawImage(spriteSheet, 0, -91, Graphics.TOP|Graphics.LEFT);
         lampFrame1 = DirectUtils.createImage(10, 17, 0);
         lampFrame1.getGraphics().drawImage(spriteSheet, -40, -57, Graphics.TOP|Graphics.LEFT);
         lampFrame2 = DirectUtils.createImage(13, 16, 0);
         lampFrame2.getGraphics().drawImage(spriteSheet, -50, -58, Graphics.TOP|Graphics.LEFT);
         lampFrame3 = DirectUtils.createImage(11, 17, 0);
         lampFrame3.getGraphics().drawImage(spriteSheet, -63, -53, Graphics.TOP|Graphics.LEFT);
         lampFrame4 = DirectUtils.createImage(17, 16, 0);
         lampFrame4.getGraphics().drawImage(spriteSheet, -75, -54, Graphics.TOP|Graphics.LEFT);
         dropBase = DirectUtils.createImage(17, 17, 0);
         dropBase.getGraphics().drawImage(spriteSheet, -83, -35, Graphics.TOP|Graphics.LEFT);
         crawlBase = DirectUtils.createImage(19, 11, 0);
         crawlBase.getGraphics().drawImage(spriteSheet, -108, -36, Graphics.TOP|Graphics.LEFT);
         blastFlash = DirectUtils.createImage(22, 15, 0);
         blastFlash.getGraphics().drawImage(spriteSheet, -102, -21, Graphics.TOP|Graphics.LEFT);
         playerWalk1 = DirectUtils.createImage(12, 14, 0);
         playerWalk1.getGraphics().drawImage(spriteSheet, -40, -76, Graphics.TOP|Graphics.LEFT);
         playerWalk2 = DirectUtils.createImage(11, 15, 0);
         playerWalk2.getGraphics().drawImage(spriteSheet, -52, -75, Graphics.TOP|Graphics.LEFT);
         playerWalk3 = DirectUtils.createImage(11, 14, 0);
         playerWalk3.getGraphics().drawImage(spriteSheet, -64, -71, Graphics.TOP|Graphics.LEFT);
         playerWalk4 = DirectUtils.createImage(12, 13, 0);
         playerWalk4.getGraphics().drawImage(spriteSheet, -93, -82, Graphics.TOP|Graphics.LEFT);
         playerSlide = DirectUtils.createImage(23, 13, 0);
         playerSlide.getGraphics().drawImage(spriteSheet, -135, -25, Graphics.TOP|Graphics.LEFT);
         playerShadow = DirectUtils.createImage(37, 22, 0);
         playerShadow.getGraphics().drawImage(spriteSheet, -110, -78, Graphics.TOP|Graphics.LEFT);
         playerJump = DirectUtils.createImage(27, 30, 0);
         playerJump.getGraphics().drawImage(spriteSheet, -131, -47, Graphics.TOP|Graphics.LEFT);
         // Drops the only reference to the sheet once every crop exists, so the garbage collection
         // requested next can reclaim it.
         spriteSheet = null;
         System.gc();
      } catch(IOException e) {}
   }
   
   /**
    * state, frame and both timers keep their field defaults, so every foe starts in APPEAR at
    * frame 1 with stateTimer 6 and lifeTimer 120.
    */
   public Enemy(int kind, int x, int y, int facing) {
      this.kind = kind;
      this.x = x;
      this.y = y;
      this.facing = facing;
   }
   
    public void paint(Graphics g) {
      // DirectGraphics is needed for the FLIP_HORIZONTAL manipulation, and because every image is
      // bottom-centred on x and y, a mirrored image stays centred on the same point.
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // A state value with no case here, such as STATE_WAIT, draws nothing.
        switch(state) {
            // APPEAR shows only frames 1 and 2 and is never mirrored.
            case(STATE_APPEAR):
                switch(kind) {
                    case(0):
                     switch(frame) {
                        case(1): //frame 1
                            dg.drawImage(tallSpriteA,x,y,32|1,0);
                         break;
                        case(2):  
                            dg.drawImage(tallSpriteB,x,y,32|1,0);
                         break;
                     }   
                     break;
                    case(1):
                     switch(frame) {
                        case(1): //frame 1
                            dg.drawImage(wideSpriteA,x,y,32|1,0);
                         break;
                        case(2):  
                            dg.drawImage(wideSpriteB,x,y,32|1,0);
                         break;
                     }
                     break;
                }
            break;
            // STATE_WALK is the walking state: moveAlongDeck moves the enemy and frame cycles 1–4,
            // each frame with its own overlay offset.
            case(STATE_WALK):
              // Each walk frame pairs a body image with an overlay shifted a few pixels, and the
              // mirrored branch moves the overlay to the other side; for example, kind 0 frame 1
              // puts shellFlare at x-2 unflipped and at x+3 flipped.
              if(facing == LAYER_BACK) {
                 switch(kind) {
                    case(0):
                        switch(frame) {
                              case(1): //frame 1
                               dg.drawImage(shellFrame1,x,y,32|1,0);
                               dg.drawImage(shellFlare,x-2,y-14,32|1,0);
                           break;
                              case(2):
                               dg.drawImage(shellFrame2,x,y,32|1,0);
                               dg.drawImage(shellFlare,x-2,y-15,32|1,0);
                           break;
                              case(3):
                               dg.drawImage(shellFrame3,x,y,32|1,0);
                               dg.drawImage(shellFlare,x-1,y-14,32|1,0);
                           break;
                              case(4):
                               dg.drawImage(shellFrame4,x,y,32|1,0);
                               dg.drawImage(shellFlare,x-2,y-15,32|1,0);
                           break;
                          }
                        break;
                    case(1):
                       switch(frame) {
                              case(1): //frame 1
                               dg.drawImage(lampFrame1,x,y,32|1,0);
                               dg.drawImage(blastFlash,x-3,y-17,32|1,0);
                           break;
                              case(2):
                               dg.drawImage(lampFrame2,x,y,32|1,0);
                               dg.drawImage(blastFlash,x-2,y-16,32|1,0);
                           break;
                              case(3):
                               dg.drawImage(lampFrame3,x,y,32|1,0);
                               dg.drawImage(blastFlash,x-1,y-17,32|1,0);
                           break;
                              case(4):
                               dg.drawImage(lampFrame4,x,y,32|1,0);
                               dg.drawImage(blastFlash,x-1,y-16,32|1,0);
                           break;
                          }
                        break;
                 }
              } else {
                 switch(kind) {
                    case(0):
                        switch(frame) {
                              case(1): //frame 1
                               dg.drawImage(shellFrame1,x,y,32|1,dg.FLIP_HORIZONTAL);
                               dg.drawImage(shellFlare,x+3,y-14,32|1,dg.FLIP_HORIZONTAL);
                           break;
                              case(2):
                               dg.drawImage(shellFrame2,x,y,32|1,dg.FLIP_HORIZONTAL);
                               dg.drawImage(shellFlare,x+2,y-15,32|1,dg.FLIP_HORIZONTAL);
                           break;
                              case(3):
                               dg.drawImage(shellFrame3,x,y,32|1,dg.FLIP_HORIZONTAL);
                               dg.drawImage(shellFlare,x+1,y-14,32|1,dg.FLIP_HORIZONTAL);
                           break;
                              case(4):
                               dg.drawImage(shellFrame4,x,y,32|1,dg.FLIP_HORIZONTAL);
                               dg.drawImage(shellFlare,x+2,y-15,32|1,dg.FLIP_HORIZONTAL);
                           break;
                          }
                        break;
                    case(1):
                       switch(frame) {
                              case(1): //frame 1
                               dg.drawImage(lampFrame1,x,y,32|1,dg.FLIP_HORIZONTAL);
                               dg.drawImage(blastFlash,x+3,y-17,32|1,dg.FLIP_HORIZONTAL);
                           break;
                              case(2):
                               dg.drawImage(lampFrame2,x,y,32|1,dg.FLIP_HORIZONTAL);
                               dg.drawImage(blastFlash,x+3,y-16,32|1,dg.FLIP_HORIZONTAL);
                           break;
                              case(3):
                               dg.drawImage(lampFrame3,x,y,32|1,dg.FLIP_HORIZONTAL);
                               dg.drawImage(blastFlash,x+2,y-17,32|1,dg.FLIP_HORIZONTAL);
                           break;
                              case(4):
                               dg.drawImage(lampFrame4,x,y,32|1,dg.FLIP_HORIZONTAL);
                               dg.drawImage(blastFlash,x+2,y-16,32|1,dg.FLIP_HORIZONTAL);
                           break;
                          }
                        break;
                 }
              }
            break;
            // SHOOT ignores frame and draws a single pose: shellFrame3 under bladeOverlayA for
            // kind 0, and dropBase under blastFlash for kind 1.
            case(STATE_SHOOT):
                if(facing == LAYER_BACK) {
                    switch(kind) {
                        case(0):
                            dg.drawImage(shellFrame3,x,y,32|1,0);
                            dg.drawImage(bladeOverlayA,x-5,y-14,32|1,0);
                         break;
                        case(1):
                            dg.drawImage(dropBase,x,y,32|1,0);
                            dg.drawImage(blastFlash,x-2,y-17,32|1,0);
                         break;
                     }   
                     
                } else {
                    switch(kind) {
                        case(0):
                            dg.drawImage(shellFrame3,x,y,32|1,dg.FLIP_HORIZONTAL);
                            dg.drawImage(bladeOverlayA,x+5,y-14,32|1,dg.FLIP_HORIZONTAL);
                         break;
                        case(1):
                            dg.drawImage(dropBase,x,y,32|1,dg.FLIP_HORIZONTAL);
                            dg.drawImage(blastFlash,x+3,y-17,32|1,dg.FLIP_HORIZONTAL);
                         break;
                     }   
                } 
            
            break;
            // CROUCH_SHOOT is also a single pose, with its overlay lower than in SHOOT, for
            // example 12 rather than 14 px up for kind 0 and 11 rather than 17 for kind 1.
            case(STATE_CROUCH_SHOOT):
                 if(facing == LAYER_BACK) {
                    switch(kind) {
                        case(0):
                            dg.drawImage(crawlFrame1,x,y,32|1,0);
                            dg.drawImage(bladeOverlayB,x-6,y-12,32|1,0);
                         break;
                        case(1):
                            dg.drawImage(crawlBase,x,y,32|1,0);
                            dg.drawImage(blastFlash,x-5,y-11,32|1,0);
                         break;
                     }   
                     
                } else {
                    switch(kind) {
                        case(0):
                            dg.drawImage(crawlFrame1,x,y,32|1,dg.FLIP_HORIZONTAL);
                            dg.drawImage(bladeOverlayB,x+6,y-12,32|1,dg.FLIP_HORIZONTAL);
                         break;
                        case(1):
                            dg.drawImage(crawlBase,x,y,32|1,dg.FLIP_HORIZONTAL);
                            dg.drawImage(blastFlash,x+5,y-11,32|1,dg.FLIP_HORIZONTAL);
                         break;
                     }   
                } 
            break;
            // STATE_DYING has frames 1–3; updateEnemies neither moves nor culls enemies in this
            // state.
            case(STATE_DYING):
                if(facing == LAYER_BACK) {
                    switch(kind) {
                        case(0):
                         switch(frame) {
                            case(1): //frame 1
                                dg.drawImage(pillarFrame1,x,y,32|1,0);
                             break;
                            case(2):  
                                dg.drawImage(pillarFrame2,x,y,32|1,0);
                             break;
                            case(3):  
                                dg.drawImage(pillarFrame3,x,y,32|1,0);
                             break;
                         }   
                         break;
                        case(1):
                           switch(frame) {
                            case(1): //frame 1
                                dg.drawImage(armFrame1,x,y,32|1,0);
                             break;
                            case(2):  
                                dg.drawImage(armFrame2,x,y,32|1,0);
                             break;
                            case(3):  
                                dg.drawImage(armFrame3,x,y,32|1,0);
                             break;
                         }   
                         break;
                     }   
                     
                } else {
                    switch(kind) {
                        case(0):
                         switch(frame) {
                            case(1): //frame 1
                                dg.drawImage(pillarFrame1,x,y,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(2):  
                                dg.drawImage(pillarFrame2,x,y,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(3):  
                                dg.drawImage(pillarFrame3,x,y,32|1,dg.FLIP_HORIZONTAL);
                             break;
                         }   
                         break;
                        case(1):
                           switch(frame) {
                            case(1): //frame 1
                                dg.drawImage(armFrame1,x,y,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(2):  
                                dg.drawImage(armFrame2,x,y,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(3):  
                                dg.drawImage(armFrame3,x,y,32|1,dg.FLIP_HORIZONTAL);
                             break;
                         }   
                         break;
                     }   
                } 
            break;
        }
    }
     
  /**
   * index picks a row of levelMap.risingWalls, read as [0] x and [1] y, and a foe appears only if
   * that point lies within one screenWidth of the camera on both axes; the vertical test also uses
   * screenWidth. The new foe stands 16 px right of and 52 px below the point, and levels outside 1
   * to 5 spawn nothing.
   */
  public static void spawnEnemy(int index) {
     switch(game.level) {
        case(1):
        
            if(game.levelMap.risingWalls[index][0] >= game.levelMap.cameraX-game.screenWidth && game.levelMap.risingWalls[index][0] <= game.levelMap.cameraX+game.screenWidth) {
                if(game.levelMap.risingWalls[index][1] >= game.levelMap.cameraY-game.screenWidth && game.levelMap.risingWalls[index][1] <= game.levelMap.cameraY+game.screenWidth) {
                    // Level 1 allows one foe at a time, always kind 0, and adds it only when
                    // levelMap.random.nextInt() is even, so roughly half of the qualifying calls
                    // spawn.
                    if(enemies.size()<1 && game.levelMap.random.nextInt()%2==0) {
                        // Math.abs(rng.nextInt())%2 gives facing 0 or 1; even Integer.MIN_VALUE,
                        // which abs leaves negative, yields 0 because it is even.
                        enemies.addElement(new Enemy(0,game.levelMap.risingWalls[index][0]+16,game.levelMap.risingWalls[index][1]+52,Math.abs(rng.nextInt())%2));
                    }
                } 
            }
        break;
        case(2):
        case(3):
        case(4):
        case(5):
            if(game.levelMap.risingWalls[index][0] >= game.levelMap.cameraX-game.screenWidth && game.levelMap.risingWalls[index][0] <= game.levelMap.cameraX+game.screenWidth) {
                if(game.levelMap.risingWalls[index][1] >= game.levelMap.cameraY-game.screenWidth && game.levelMap.risingWalls[index][1] <= game.levelMap.cameraY+game.screenWidth) {
                    // Levels 2 to 5 allow two foes with no coin flip and a random kind; taking
                    // Math.abs after %2 turns a remainder of -1 into 1.
                    if(enemies.size()<2) {
                        enemies.addElement(new Enemy(Math.abs(rng.nextInt()%2),game.levelMap.risingWalls[index][0]+16, game.levelMap.risingWalls[index][1]+52,Math.abs(rng.nextInt())%2));
                    }
                } 
            }
        break;
     }
  }
  
  
  /**
   * Enemies in STATE_DYING are skipped entirely, neither stepped nor culled. While lifeTimer is
   * above 0, an enemy survives a window wider than the screen: from screenWidth left of cameraX to
   * screenWidth+16 right of it, and from half a screen plus 16 above cameraY to a screen plus 16
   * below. Once lifeTimer reaches 0, it is culled as soon as it leaves the visible area, with 16
   * px of slack below only.
   */
  public static void updateEnemies() {
     Enemy e;
     // Removing at i and then decrementing i makes the next pass read the element that shifted
     // into slot i, so no foe is skipped.
     for(int i=0; i<enemies.size();i++) {
        e = (Enemy)enemies.elementAt(i);
        if(e.state != STATE_DYING) {
            // lifeTimer is decremented before the window test, so the tick that takes it from 1 to
            // 0 still uses the wide window.
            if(e.lifeTimer > 0) {
                e.lifeTimer--;
                if(e.x >= game.levelMap.cameraX-game.screenWidth && e.x <= game.levelMap.cameraX+game.screenWidth+16) {
                    if(e.y >= game.levelMap.cameraY-game.screenHeight/2-16 && e.y <= game.levelMap.cameraY+game.screenHeight+16) { 
                        stepEnemy(e);
                     } else {
                       enemies.removeElementAt(i--);
                    }
                }
                else {
                     enemies.removeElementAt(i--);
                }
            } else {
                if(e.x >= game.levelMap.cameraX && e.x <= game.levelMap.cameraX+game.screenWidth) {
                    if(e.y >= game.levelMap.cameraY && e.y <= game.levelMap.cameraY+game.screenHeight+16) { 
                        stepEnemy(e);
                     } else {
                         enemies.removeElementAt(i--);
                    }
                }
                else {
                     enemies.removeElementAt(i--);
                }
            }
        }
     }
  }
  
  /**
   * Called once per tick for each foe that updateEnemies keeps. The first call only advances
   * APPEAR from frame 1 to 2, and every later call sets a walking or shooting pose, so APPEAR
   * lasts exactly one update after the first.
   */
  private static void stepEnemy(Enemy e) {
         if(e.state == STATE_APPEAR && e.frame == 1) {
            e.frame++;
         } else {  
          // hero state 15 makes enemies on the same row keep walking
          if(e.y == game.hero.posY && (e.y != game.hero.posY || game.hero.state != 15)) {
              // The cycle works like this: 6 picks a pose and steps to 5, the else branch counts 5
              // down to 0, and 0 reloads 6 without a pick. A pose therefore lasts seven ticks,
              // picked at 6, held through 5, 4, 3, 2, 1 and 0, then the reload tick, with the next
              // pick on the eighth tick.
              if(e.stateTimer == 6) {
                // Half the picks are STATE_WALK, a quarter STATE_CROUCH_SHOOT and a quarter
                // STATE_SHOOT.
                if(Math.abs(rng.nextInt())%4<2) {
                    e.state = STATE_WALK;
                } else {
                    if(Math.abs(rng.nextInt())%2==0) {
                        e.state = STATE_CROUCH_SHOOT;
                    } else {
                       e.state = STATE_SHOOT;
                    }
                }
                e.stateTimer--;
              } else {
                  if(e.stateTimer > 0) {
                    e.stateTimer--;
                } else {
                    e.stateTimer = 6;
                }
              }
              
              // Facing is aimed at the hero before the pose runs, so a shot made below is given
              // the facing toward the hero; an equal x counts as the hero being on the larger-x
              // side.
              if(e.x > game.hero.posX) {
                  e.facing = LAYER_BACK;
              } else {
                  e.facing = LAYER_FRONT;
              }
              
               // The pose switch runs after the timer step, so a freshly picked pose acts on the
               // same tick.
               switch(e.state) {
                  case(STATE_WALK):
                      
                        // moveAlongDeck may turn the foe at a strip end or a pillar, but while on
                        // this row the next tick aims it back at the hero.
                        moveAlongDeck(e);
                      
                      // The walk cycle continues from whatever frame is held, so the first walk
                      // after APPEAR frame 2 shows frame 3.
                      if(e.frame < 4) {
                      e.frame++;
                   } else {
                        e.frame = 1;
                   }
                   break;
                  case(STATE_SHOOT):
                     switch(e.kind) {
                        // Kind 0 has no statements, so it falls through and fires exactly like
                        // kind 1.
                        case(0):
                            
                        case(1):
        
                             // A shot is added only while the foe is inside the camera
                             // horizontally, fewer than two shots are live and stateTimer is
                             // exactly 3, which happens once per seven-tick pose cycle; it starts
                             // 23 px above the foe's base.
                             if(e.x >= game.levelMap.cameraX  && e.x <= game.levelMap.cameraX+game.screenWidth) {
                                if(shots.size() < 2 && e.stateTimer == 3) {
                                    shots.addElement(new ButtonSprite(2,e.facing,e.x,e.y-23,game));
                                }  
                             }
                         
                         break;
                        // Any kind other than 0 or 1 would launch its shot 18 px up instead.
                        default:
                             if(e.x >= game.levelMap.cameraX  && e.x <= game.levelMap.cameraX+game.screenWidth) {
                                if(shots.size() < 2 && e.stateTimer == 3) {
                                    shots.addElement(new ButtonSprite(2,e.facing,e.x,e.y-18,game));
                                }  
                             }
                         break;
                     }
                     
                      break; 
                  case(STATE_CROUCH_SHOOT):
                      // The crouching shot uses the same three conditions but leaves 19 px above
                      // the base, lower than the standing 23.
                      if(e.x >= game.levelMap.cameraX  && e.x <= game.levelMap.cameraX+game.screenWidth) {
                                if(shots.size() < 2 && e.stateTimer == 3) {
                                    shots.addElement(new ButtonSprite(2,e.facing,e.x,e.y-19,game));
                                }  
                             }break; 
               }
            
          } else {
              // Off the hero's row the enemy is forced into STATE_WALK and walks. stateTimer is
              // left untouched, so its cycle resumes where it stopped once the rows match again.
              e.state = STATE_WALK;
              moveAlongDeck(e);
              if(e.frame < 4) {
                      e.frame++;
                   } else {
                        e.frame = 1;
                   }
          }
        }
  }
  
  /**
   * Wall strips are read as [0] left x, [1] row y and [2] length. Only a strip whose row equals
   * e.y and whose span contains e.x moves the foe, and the first such strip ends the loop via
   * break; with no match the foe stays put and blocked is untouched.
   */
  private static void moveAlongDeck(Enemy e) {
      
     for(int g=0; g < game.levelMap.wallStrips.length; g++) {
        if(e.y == game.levelMap.wallStrips[g][1]) {
            if(e.x >= game.levelMap.wallStrips[g][0]) {
                if(e.x <= game.levelMap.wallStrips[g][0]+game.levelMap.wallStrips[g][2]) {
                    
                     if(e.facing == LAYER_BACK) {
                         
                         // Keeps walking while more than 8 px from the strip's left end, otherwise
                         // snaps onto the end and turns. Example: with the left end at 100, x 109
                         // gives 101 > 100, so the foe steps to 107; on the next tick 99 fails and
                         // x becomes 100 facing LAYER_FRONT.
                         if((e.x-8)> game.levelMap.wallStrips[g][0]) {
                            blocked = true;  
                         } else {
                            e.x = game.levelMap.wallStrips[g][0];
                            e.facing = LAYER_FRONT;
                            blocked = false;
                         }
    
                          if(blocked) {
                              int distance = 500;
                              int nearest = -1;
                             // Looks for the nearest pillar on this row strictly to the left: a
                             // pillar counts when its y plus 60 equals e.y, and the starting
                             // distance of 500 ignores any pillar that far away or farther.
                             for(int p=0; p < game.levelMap.pillars.length; p++) {
                              if(e.y == 60 +  game.levelMap.pillars[p][1]) {
                                 if(e.x-game.levelMap.pillars[p][0] > 0) {
                                    if(distance > (e.x-game.levelMap.pillars[p][0])) {
                                       distance = e.x-game.levelMap.pillars[p][0];
                                       nearest = p;
                                    }
                                 }
                              }
                           }
                              
                           if(nearest != -1) {
                                // The stop point is the pillar's x plus 20, the same face
                                // updateShots stops shots at, plus 8 more; a pillar at 200 holds
                                // the foe at 228 and turns it.
                                if(e.x > (game.levelMap.pillars[nearest][0]+20)+8) {
                                     blocked = true;
                                } else {
                                     e.x = (game.levelMap.pillars[nearest][0] + 20) + 8;
                                     e.facing = LAYER_FRONT;
                                     blocked = false;
                                }
                           }
                         
                             
                          } 
    
                          if(blocked) {
                              // The foe takes its 2 px step left only when neither the strip end
                              // nor a pillar stopped it.
                              e.x-=2;  
                          }

                           break; 
                     } else {
                        
            
                         // Mirror of the left case: walking continues while x+8 is short of the
                         // strip's right end (left x plus length); otherwise the foe snaps to that
                         // end and turns.
                         if((e.x+8)< (game.levelMap.wallStrips[g][0]+game.levelMap.wallStrips[g][2])) {
                            blocked = true;  
                         } else {
                            e.x = game.levelMap.wallStrips[g][0]+game.levelMap.wallStrips[g][2];
                            e.facing = LAYER_BACK;
                            blocked = false;
                         }
    
                          if(blocked) {
                              int distance = 500;
                              int nearest = -1;
                             // Finds the nearest pillar strictly to the right on the same row,
                             // again limited to less than 500 px away.
                             for(int p=0; p < game.levelMap.pillars.length; p++) {
                              if(e.y == 60+game.levelMap.pillars[p][1]) {
                                 if(distance > (game.levelMap.pillars[p][0]-e.x)) {
                                    if((game.levelMap.pillars[p][0]-e.x) > 0) {
                                        distance = game.levelMap.pillars[p][0]-e.x;
                                        nearest = p;
                                    }
                                 }
                              }
                           }
                              
                           if(nearest != -1) {
                                // On this side the stop is 4 px left of the pillar's x rather than
                                // a 28 px offset, so a pillar at 200 holds the foe at 196.
                                if(e.x < game.levelMap.pillars[nearest][0]-4) {
                                        blocked = true;
                                } else {
                                        e.x = game.levelMap.pillars[nearest][0]-4;
                                        e.facing = LAYER_BACK;
                                        blocked = false;
                                }
                           }
                         
                             
                          } 
    
                          if(blocked) {
                              e.x+=2;  
                          }

                           break; 
                     }
                    
                } 
            } 
        }
     }
  }
  
  /**
   * Moves each shot 14 px per tick, toward smaller x when flipped is 0 and toward larger x for any
   * other value. A pillar blocks a shot when the shot's y lies strictly between the pillar's y and
   * y+60; the shot lands on the nearest face ahead, and with no such pillar it is removed once it
   * leaves the camera's range.
   */
  public static void updateShots() {
     ButtonSprite shot;
     for(int i=0; i<shots.size();i++) {
        shot = (ButtonSprite )shots.elementAt(i);
        if(shot.flipped == 0) {
            int distance = 500;
            int nearest = -1;
             for(int p=0; p < game.levelMap.pillars.length; p++) {
              if(shot.y > game.levelMap.pillars[p][1]) {
                    if(shot.y < 60+game.levelMap.pillars[p][1]) {
                        if(shot.x >= (game.levelMap.pillars[p][0]+20)) {
                            // Distance is measured to the pillar's right face at x+20, and only
                            // faces at or left of the shot qualify.
                            if(distance > (shot.x-(game.levelMap.pillars[p][0]+20))) {
                                        distance = shot.x-(game.levelMap.pillars[p][0]+20);
                                        nearest = p;
                            }
                        }
                    }
              }
           }
          if(nearest != -1) {
               // Trace with the face at 100: a shot at 120 steps to 106, then snaps to 100, and on
               // the next tick a distance of 0 removes it.
               if(distance >= 14) {
                  shot.x-=14;
               } else if(distance < 14 && distance > 0) {
                  
                    shot.x = game.levelMap.pillars[nearest][0]+20;
               } else {
                  shots.removeElementAt(i--);
               }
          } else {
                  // With no pillar ahead the shot flies on and is dropped once x is at or left of
                  // cameraX; a tick with a pillar ahead does no camera test.
                  shot.x-=14; 
               
               if(game.levelMap.cameraX-shot.x >= 0) {
                  shots.removeElementAt(i--);
               }
          }
        } else {
        int distance = 500;
            int nearest = -1;
             for(int p=0; p < game.levelMap.pillars.length; p++) {
              if(shot.y > game.levelMap.pillars[p][1]) {
                    if(shot.y < 60+game.levelMap.pillars[p][1]) {
                        // Moving right, the target is the pillar's left face at its own x, and the
                        // shot must be at or left of that face.
                        if(shot.x <= (game.levelMap.pillars[p][0])) {
                            if(distance > ((game.levelMap.pillars[p][0])-(shot.x))) {
                                        distance = (game.levelMap.pillars[p][0])-(shot.x);
                                        nearest = p;
                            }
                        }
                    }
              }
           }
          if(nearest != -1) {
                if(distance >= 14) {
                  shot.x+=14;
               } else if(distance < 14 && distance > 0) {
                  
                    shot.x = (game.levelMap.pillars[nearest][0]);
               } else {
                  shots.removeElementAt(i--);
               }
          } else {
                  shot.x+=14;
              
               // Dropped once the shot is screenWidth or more to the right of cameraX.
               if(shot.x-game.levelMap.cameraX  >= game.screenWidth) {
                  shots.removeElementAt(i--);
               }
          }
        }
     }
  }
  
  // hero state 8 means the hero has been hit
  public static void checkShotHits() {
     // The hero's state decides the hit shape; states not listed, including 8, never take hits.
     // Each hit removes the shot and costs one health while health is above 1. At 1 the hero
     // instead enters state 8 with its prior state saved, and the method returns so no further
     // shot is checked this tick.
     ButtonSprite shot;
    // The state test is repeated for each shot, but hero.state only changes inside this loop
    // together with a return.
    for(int i=0; i <shots.size();i++) {
        shot = (ButtonSprite) shots.elementAt(i);
         if(game.hero.state != 8) {
              switch(game.hero.state) {
                case(0):
                case(2):
                case(4):
                case(10):
                case(16):
                  // Standing box: the shot point must lie from 20 px above the hero's base down to
                  // the base, and within 10 px of posX either way.
                  if(shot.y <= game.hero.posY) {
                     if(shot.y >= game.hero.posY-20) {
                        if(shot.x >= game.hero.posX-10) {
                           if(shot.x <= game.hero.posX+10) {
                               shots.removeElementAt(i--);
                               if(game.hero.health > 1) {
                                  game.hero.health--;
                               } else {
                                  game.hero.previousState = game.hero.state;
                                  game.hero.state = 8;
                                  return;
                               }
                           } 
                        }
                     }
                  }
                 break;
                case(7):
                 // State 7 only takes hits on hero frame 4, and a fatal hit saves 6 rather than 7
                 // as previousState.
                 if(game.hero.frame == 4) {
                     if(shot.y <= game.hero.posY) {
                         if(shot.y >= game.hero.posY-20) {
                             if(shot.x >= game.hero.posX-10) {
                                if(shot.x <= game.hero.posX+10) {
                                    shots.removeElementAt(i--);
                                    if(game.hero.health > 1) {
                                       game.hero.health--;
                                    } else {
                                       game.hero.previousState = 6;
                                       game.hero.state = 8;
                                       return;
                                    }
                                } 
                             }
                          }
                     }
                  }
                 break;  
                case(1):
                case(3):
                case(5):
                case(6):
                case(9):
                case(11):
                case(12):
                case(13):
                case(14):
                case(17):
                   // In these states the shot counts as a 30 px segment, and the hero as posX±6
                   // and up to 30 px tall. With flipped 1 the segment runs from x-30 to x, and the
                   // three tests catch its head inside the hero, the segment covering the hero, or
                   // its tail inside; && binds tighter than ||, so the third test needs no
                   // brackets. Example: with posX 100, a shot at x 120 spans 90 to 120 and hits
                   // through the second test, while x 140 spans 110 to 140 and misses.
                   if(shot.flipped == 1) { 
                        if(shot.y <= game.hero.posY) {
                            if(shot.y >= game.hero.posY-30) {
                                if( (shot.x >= game.hero.posX-6 && shot.x <= game.hero.posX+6)  ||
                                    (shot.x >= game.hero.posX+6 &&  shot.x - 30 <= game.hero.posX-6) ||
                                     shot.x - 30<= game.hero.posX+6 && shot.x - 30 >= game.hero.posX-6) {
                                     shots.removeElementAt(i--);
                                    if(game.hero.health > 1) {
                                       game.hero.health--;
                                    } else {
                                       game.hero.previousState = game.hero.state;
                                       game.hero.state = 8;
                                       return;
                                    }
                                } 
                            }
                         }   
                    } else {
                           // Any other flipped value uses the segment from x to x+30, with the
                           // same three cases mirrored.
                           if(shot.y <= game.hero.posY) {
                              if(shot.y >= game.hero.posY-30) {
                                  if( (shot.x <= game.hero.posX+6 && shot.x >= game.hero.posX-6)  ||
                                      (shot.x <= game.hero.posX-6 && shot.x + 30 >= game.hero.posX+6) ||
                                       shot.x + 30 >= game.hero.posX-6 && shot.x + 30 <= game.hero.posX+6) {
                                       shots.removeElementAt(i--);
                                      if(game.hero.health > 1) {
                                         game.hero.health--;
                                      } else {
                                         game.hero.previousState = game.hero.state;
                                         game.hero.state = 8;
                                         return;
                                      }
                                  } 
                              }
                           }  
                      }
                 break;      
              }
         }
     }
  }
  
  /**
   * Starts the boss once: on level 5, with hero fileCount 3 at posY 72. The boss appears at x 320
   * on that row, facing smaller x, in walk mode 0. bossActive keeps later calls from resetting it,
   * and attackCooldown keeps whatever value it had.
   */
  public static void triggerBoss() {
     if(!bossActive) {
        if(game.hero.fileCount == 3) {
             if(game.level == 5)  {
                 if(game.hero.posY == 72) {
                    bossActive = true;
                    bossX = 320;
                    bossY = 72;
                    bossAttack = 0;
                    bossFacing = LAYER_BACK;
                 }
            }
        }
     }
  }
  
  /**
   * Advances the 1 to 4 walk frame and moves 2 px per tick. Off the hero's row the boss patrols
   * between 40 and 376, turning at each end; on the row it closes in and stops 14 px from the
   * hero.
   */
  public static void stepBossWalk() {
     if(bossFrame < 4) {
        bossFrame++;
     } else {
        bossFrame = 1;
     }
     
     if(bossFacing == LAYER_BACK) {
        if(bossY != game.hero.posY) {
           // Example: bossX 42 gives 32, which is not above 32, so the boss snaps to 40 and turns
           // to LAYER_FRONT.
           if(bossX - 8-2 > 32) {
              bossX-=2;
           } else {
              bossX = 40;
              bossFacing = LAYER_FRONT;
           }
        } else {
           // With posX 100 the boss steps while bossX is 116 or more; at 115 or less, including
           // when already past the hero, it is placed at once at 114.
           if(bossX - 14-2 >= game.hero.posX) {
              bossX-=2;
           } else {
              bossX = game.hero.posX + 14;
           }
        }
     } else {
        
        if(bossY != game.hero.posY) {
           if(bossX + 8+2 < 384) {
              bossX+=2;
           } else {
              bossX = 376;
              bossFacing = LAYER_BACK;
           }
        } else {
           // Mirror of the case above: the boss steps right while bossX+16 is at most posX, and
           // otherwise it is set to posX-14.
           if(bossX + 14+2 <= game.hero.posX) {
              bossX+=2;
           } else {
              bossX = game.hero.posX - 14;
           }
        }
     }
  }
  
  /**
   * A swing lunges 8 px per tick while bossFrame climbs to 4, and the tick that finds frame 4
   * resets it to 1 and clears swingHit without moving. From frame 1 that makes three lunges, 24 px
   * in all, and a frame left by walking shortens it.
   */
  public static void stepBossSwing() {
     if(bossFrame < 4) {
        bossFrame++;
        if(bossFacing == LAYER_FRONT) {
           if(bossX + 8+8 < 384) {
              bossX+=8;
              if(swingHit == false) {
                 // Hits when the boss's span of bossX±8 overlaps the hero's posX±6, at most once
                 // per swing; unlike checkShotHits, it does not check hero.state first and does
                 // not return.
                 if( (bossX + 8 >= game.hero.posX-6)    &&
                     (bossX - 8 <= game.hero.posX+6)) {
                     swingHit = true;
                    if(game.hero.health > 1) {
                     game.hero.health--;
                  } else {
                     game.hero.previousState = game.hero.state;
                     game.hero.state = 8;
                  }
                }
              }
           } else {
              // Near the right bound the boss is pinned at 376, and no hit test runs on that tick.
              bossX = 376;
           }
        } else {
           if(bossX - 8-8 > 0) {
              bossX-=8;
              if(swingHit == false) {
                 if( (bossX - 8 <= game.hero.posX+6)    &&
                     (bossX + 8 >= game.hero.posX-6)) {
                     swingHit = true;
                    if(game.hero.health > 1) {
                     game.hero.health--;
                  } else {
                     game.hero.previousState = game.hero.state;
                     game.hero.state = 8;
                  }
                }
              }
           } else {
              // Near the left bound the boss is pinned at 8, again with no hit test.
              bossX = 8;
           }
        }
     } else {
        bossFrame = 1;
        swingHit = false;
     }
  }
  
  // boss attacks: 1 and 2 fire, 3 swings, 9 stops the boss, anything else walks
  public static void updateBossAttack() {
      
     if(bossAttack != 9) {
           // At 0 the boss turns to the hero and rolls a mode; Math.abs after %6 gives 0 to 5, so
           // on the hero's row walking (0, 4 and 5) has three chances in six, firing (1 and 2) two
           // and swinging (3) one. No action runs on this tick.
           if(attackCooldown == 0) {
                 if(bossX > game.hero.posX) {
                    bossFacing = LAYER_BACK;
                } else {
                    bossFacing = LAYER_FRONT;

                 }
                 
                  bossAttack =  Math.abs(rng.nextInt()%6);
                  if(bossY != game.hero.posY) {
                     if(bossAttack != MODE_WALK) { //only walk when not on the hero's row
                        bossAttack = MODE_WALK;
                     }
                  } 
                  
                  // Reloading 4 gives four action ticks, and a swing from frame 1 uses exactly
                  // those: three lunges and the reset.
                  attackCooldown = 4;            
           } else {
                   attackCooldown--;
                   
                    // During a swing facing is frozen, so the lunge keeps its direction even if it
                    // carries the boss past the hero.
                    if(bossAttack != 3) {
                          if(bossX > game.hero.posX) {
                             bossFacing = LAYER_BACK;
                         } else {
                             bossFacing = LAYER_FRONT;

                          }
                    }
                  
                   // fireShot is called on every firing tick, and the two-shot cap decides whether
                   // anything is added.
                   if(bossAttack == 1 || bossAttack == 2) {
                        fireShot();
                   } else {
                     if(bossAttack == 3) {
                        stepBossSwing();
                     } else {
                       stepBossWalk();
                     }
                   }
           }
     }
  }
  /**
   * Adds a shot 18 px above bossY with bossFacing, only when fewer than two shots exist in total,
   * foe shots included, and bossX is at least 10 px inside both camera edges.
   */
  public static void fireShot() {
     if(shots.size() < 2) {
       if((bossX >= game.levelMap.cameraX+10) &&
            (bossX <= game.levelMap.cameraX+game.screenWidth-10)) {
            shots.addElement(new ButtonSprite(2,bossFacing,bossX,bossY-18,game));
        }
     }
  }
  
   /**
    * Draws nothing until bossActive is true. Mode 0 and the default case, which covers 4 and 5,
    * share the walk frames with the shadow image overlaid at small per-frame offsets, mirrored for
    * LAYER_FRONT; modes 1 and 2 show the slide pose, and mode 3 shows the jump pose on every
    * frame.
    */
   public static void paintBoss(Graphics g) {
       if(bossActive) {
           DirectGraphics dg = DirectUtils.getDirectGraphics(g);
           switch(bossAttack) {
              case(0):
                    if(bossFacing==LAYER_BACK) {
                        switch(bossFrame) {
                            case(1):
                             dg.drawImage(playerWalk1,bossX,bossY,32|1,0);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-8,bossY-9,32|1,0);
                             break;
                            case(2):
                             dg.drawImage(playerWalk2,bossX,bossY,32|1,0);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-7,bossY-10,32|1,0);
                             break;
                            case(3):
                             dg.drawImage(playerWalk3,bossX,bossY,32|1,0);
                             
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-7,bossY-9,32|1,0);
                             break;
                            case(4):
                             dg.drawImage(playerWalk4,bossX,bossY,32|1,0);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-7,bossY-8,32|1,0);
                             break;
                        }
                    
                    } else {
                        switch(bossFrame) {
                            case(1):
                             dg.drawImage(playerWalk1,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+6,bossY-9,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(2):
                             dg.drawImage(playerWalk2,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+7,bossY-10,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(3):
                             dg.drawImage(playerWalk3,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+7,bossY-9,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(4):
                             dg.drawImage(playerWalk4,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+6,bossY-8,32|1,dg.FLIP_HORIZONTAL);
                             break;
                        }
                    }
                 break;
              case(1): case(2):
                    if(bossFacing==LAYER_BACK) {
                             dg.drawImage(playerSlide,bossX,bossY,32|1,0);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-7,bossY-8,32|1,0);
                    } else {

                             dg.drawImage(playerSlide,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+7,bossY-8,32|1,dg.FLIP_HORIZONTAL);
                    }
                 break;
              case(3):
                 if(bossFacing==LAYER_BACK) {
                        switch(bossFrame) {
                            case(1):
                            case(2):
                            case(3):
                            case(4):
                                dg.drawImage(playerJump,bossX,bossY,32|1,0);
                             break;
                        }
                    
                    } else {
                        switch(bossFrame) {
                            case(1):
                            case(2):
                            case(3):
                            case(4):
                                dg.drawImage(playerJump,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             break;
                        }
                    }
                 break;
                 // Mode 9 shows arm frames 1 to 3 while bossDefeated is false; a bossFrame of 4,
                 // which walking or swinging can leave behind, draws nothing.
                 case(9):
                if(bossDefeated == false) {
                    if(bossFacing==LAYER_BACK) {
                            switch(bossFrame) {
                                case(1):
                                 dg.drawImage(armFrame1,bossX,bossY,32|1,0);
                                 break;
                                    case(2):
                                 dg.drawImage(armFrame2,bossX,bossY,32|1,0);
                                 break;
                                    case(3):
                                 dg.drawImage(armFrame3,bossX,bossY,32|1,0);
                                 break;
                            }

                        } else {
                            switch(bossFrame) {
                                case(1):
                                 dg.drawImage(armFrame1,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                                 break;
                                    case(2):
                                 dg.drawImage(armFrame2,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                                 break;
                                    case(3):
                                 dg.drawImage(armFrame3,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                                 break;
                            }
                        }
                 }
                 break;
              // Uses the same images and offsets as mode 0.
              default:
                   if(bossFacing==LAYER_BACK) {
                        switch(bossFrame) {
                            case(1):
                             dg.drawImage(playerWalk1,bossX,bossY,32|1,0);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-8,bossY-9,32|1,0);
                             break;
                            case(2):
                             dg.drawImage(playerWalk2,bossX,bossY,32|1,0);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-7,bossY-10,32|1,0);
                             break;
                            case(3):
                             dg.drawImage(playerWalk3,bossX,bossY,32|1,0);
                             
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-7,bossY-9,32|1,0);
                             break;
                            case(4):
                             dg.drawImage(playerWalk4,bossX,bossY,32|1,0);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX-7,bossY-8,32|1,0);
                             break;
                        }
                    
                    } else {
                        switch(bossFrame) {
                            case(1):
                             dg.drawImage(playerWalk1,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+6,bossY-9,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(2):
                             dg.drawImage(playerWalk2,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+7,bossY-10,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(3):
                             dg.drawImage(playerWalk3,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+7,bossY-9,32|1,dg.FLIP_HORIZONTAL);
                             break;
                            case(4):
                             dg.drawImage(playerWalk4,bossX,bossY,32|1,dg.FLIP_HORIZONTAL);
                             //shadow----------------------------------
                             dg.drawImage(playerShadow,bossX+6,bossY-8,32|1,dg.FLIP_HORIZONTAL);
                             break;
                        }
                    }
                 break;
           }
       }
   }
}
