/*
 * Loads a level's geometry from a map resource, draws the visible part of it with a HUD, and
 * advances moving pillars and rising walls each tick. The constructor cuts sprite sheets into
 * small images and places the camera at the bottom of the 768-pixel map. loadLevel fills nine
 * short arrays through readLevelArrays; paint reads them, and movePillars and updateTimedBlocks
 * change them in place. paint works in map coordinates by translating by the camera, culls each
 * object against the view, then draws Enemy's shots, enemies and boss before the HUD, which adds
 * the camera back so it stays fixed on screen. releaseLevel drops the rows of every array.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelScene
{

	/**
	 * Owning canvas; it supplies the screen size, level number and clock values, plus the hero
	 * whose state, door and weapon fields decide what is drawn.
	 */
	ElevatorCanvas game;

	public LevelScene(ElevatorCanvas game1)
	{
		game = game1;
		viewWidth = game.screenWidth;
		viewHeight = game.screenHeight;
		// Starts the view at the map bottom, where cameraY plus screen height equals 640 + 128 =
		// 768; for example, a 208-pixel screen gives cameraY 560.
		cameraY = 640 - (game.screenHeight - 128);
		try
		{
			Image image = Image.createImage("/res/ladder.png");
			// Each piece is a blank transparent image of the piece size. The sheet is drawn into
			// it at a negative offset, so only that window of the sheet remains; the wide rung
			// starts 8 pixels in.
			ladderWide = DirectUtils.createImage(17, 9, 0);
			ladderWide.getGraphics().drawImage(image, -8, 0, 16 | 4);
			ladderNarrow = DirectUtils.createImage(8, 9, 0);
			ladderNarrow.getGraphics().drawImage(image, 0, 0, 4 | 16);
			Image image1 = Image.createImage("/res/prop.png");
			// The frames are stacked 10 pixels apart in the sheet, so frame i is cut from y = 10 *
			// i.
			for (int i = 0; i < propFrames.length; i++)
			{
				propFrames[i] = DirectUtils.createImage(16, 10, 0);
				propFrames[i].getGraphics().drawImage(image1, 0, -10 * i, 4 | 16);
			}

			Image image2 = Image.createImage("/res/wall1.png");
			wallTall = DirectUtils.createImage(32, 60, 0);
			wallTall.getGraphics().drawImage(image2, 0, -32, 20);
			wallSquare = DirectUtils.createImage(32, 32, 0);
			wallSquare.getGraphics().drawImage(image2, 0, 0, 20);
			wallSideLeft = DirectUtils.createImage(32, 52, 0);
			wallSideLeft.getGraphics().drawImage(image2, -32, 0, 20);
			wallLower = DirectUtils.createImage(32, 52, 0);
			wallLower.getGraphics().drawImage(image2, -32, -52, 20);
			wallCap = DirectUtils.createImage(32, 12, 0);
			wallCap.getGraphics().drawImage(image2, 0, -92, 20);
			Image image3 = Image.createImage("/res/ddoor.png");
			doorLeft = DirectUtils.createImage(32, 52, 0);
			doorLeft.getGraphics().drawImage(image3, 0, 0, 20);
			doorRight = DirectUtils.createImage(32, 52, 0);
			doorRight.getGraphics().drawImage(image3, -32, 0, 20);
			doorTop = DirectUtils.createImage(25, 18, 0);
			doorTop.getGraphics().drawImage(image3, 0, -52, 20);
			doorFrame = DirectUtils.createImage(28, 22, 0);
			doorFrame.getGraphics().drawImage(image3, -25, -52, 20);
			doorEdge = DirectUtils.createImage(11, 17, 0);
			doorEdge.getGraphics().drawImage(image3, -53, -52, 20);
			Image image4 = Image.createImage("/res/pillar.png");
			pillarSmall = DirectUtils.createImage(10, 18, 0);
			pillarSmall.getGraphics().drawImage(image4, -48, -21, 20);
			pillarMid = DirectUtils.createImage(24, 40, 0);
			pillarMid.getGraphics().drawImage(image4, -24, 0, 20);
			pillarThin = DirectUtils.createImage(6, 19, 0);
			pillarThin.getGraphics().drawImage(image4, -48, 0, 20);
			pillarTall = DirectUtils.createImage(24, 62, 0);
			pillarTall.getGraphics().drawImage(image4, 0, 0, 20);
			pillarBase = DirectUtils.createImage(37, 15, 0);
			pillarBase.getGraphics().drawImage(image4, -24, -47, 20);
			markerOn = DirectUtils.createImage(6, 7, 0);
			markerOn.getGraphics().drawImage(image4, -55, -6, 20);
			markerOff = DirectUtils.createImage(6, 7, 0);
			markerOff.getGraphics().drawImage(image4, -55, -13, 20);
			// Digits 0 to 8 sit 4 pixels apart on row 40, starting at x 24; digit 9 is cut from
			// another spot, so the digitImages index equals the digit value.
			for (int j = 0; j < 9; j++)
			{
				digitImages[j] = DirectUtils.createImage(4, 6, 0);
				digitImages[j].getGraphics().drawImage(image4, -24 - (j * 4), -40, 20);
			}

			digitImages[9] = DirectUtils.createImage(4, 6, 0);
			digitImages[9].getGraphics().drawImage(image4, -54, 0, 20);
			System.gc();
			faceImage = Image.createImage("/res/faceImage1.png");
			deckLeft = Image.createImage("/res/deckL.png");
			deckRight = Image.createImage("/res/deckR.png");
		}
		catch (Exception exception)
		{
			// Any failure stops loading here, and this image and all later ones stay null.
			return;
		}
	}

	public void loadLevel(int i)
	{
		// mapLoaded is a one-shot gate: the first call clears it at the end, so later calls return
		// at once until it is set true again.
		if (!mapLoaded)
			return;
		short sectionCounts[] = new short[9];
		try
		{
			// Levels 1 to 5 each read their own map file; any other number reads nothing but still
			// clears mapLoaded below.
			switch (i)
			{
			case 1: // '\001'
				DataInputStream level1Stream = new DataInputStream(getClass().getResourceAsStream("/res/level1.map"));
				readLevelArrays(sectionCounts, level1Stream);
				level1Stream.close();
				break;

			case 2: // '\002'
				DataInputStream level2Stream = new DataInputStream(getClass().getResourceAsStream("/res/level2.map"));
				readLevelArrays(sectionCounts, level2Stream);
				level2Stream.close();
				break;

			case 3: // '\003'
				DataInputStream level3Stream = new DataInputStream(getClass().getResourceAsStream("/res/level3.map"));
				readLevelArrays(sectionCounts, level3Stream);
				level3Stream.close();
				break;

			case 4: // '\004'
				DataInputStream level4Stream = new DataInputStream(getClass().getResourceAsStream("/res/level4.map"));
				readLevelArrays(sectionCounts, level4Stream);
				level4Stream.close();
				break;

			case 5: // '\005'
				DataInputStream level5Stream = new DataInputStream(getClass().getResourceAsStream("/res/level5.map"));
				readLevelArrays(sectionCounts, level5Stream);
				level5Stream.close();
				break;
			}
		}
		catch (Exception exception)
		{
		}
		// Cleared even when reading failed, because the exceptions above are swallowed.
		mapLoaded = false;
	}

	// The map starts with nine row counts, followed by the rows of each section in order
	private void readLevelArrays(short counts[], DataInputStream stream)
	{
		try
		{
			// DataInputStream.readShort reads big-endian 16-bit values, so the file begins with
			// nine of them.
			for (int i = 0; i < 9; i++)
				counts[i] = stream.readShort();

			// Because j runs from 0 to 8, the sections are read in index order (walls, items,
			// ladders, platforms, moving pillars, pillars, rising walls, doors, side doors),
			// whatever order the cases below are in. Each row has 3 shorts, except moving pillars
			// (5), pillars (2) and rising walls (6).
			for (int j = 0; j < counts.length; j++)
				switch (j)
				{
				case 0: // '\0'
					// Rows are x, y, width; paint draws width / 32 caps.
					wallStrips = new short[counts[j]][3];
					for (int k = 0; k < wallStrips.length; k++)
					{
						for (int i1 = 0; i1 < 3; i1++)
							wallStrips[k][i1] = stream.readShort();
					}

					break;

				case 2: // '\002'
					// Rows are x, y, direction; a direction of 1 draws the ladder rising to the
					// right, and any other value draws it mirrored.
					ladders = new short[counts[j]][3];
					for (int l = 0; l < ladders.length; l++)
					{
						for (int j1 = 0; j1 < 3; j1++)
							ladders[l][j1] = stream.readShort();
					}

					break;

				case 3: // '\003'
					// Rows are the x, y and height of a shaft. movePillars pairs platform i with
					// moving pillar i, so these two sections must line up row for row.
					platforms = new short[counts[j]][3];
					for (int i2 = 0; i2 < platforms.length; i2++)
					{
						for (int k1 = 0; k1 < 3; k1++)
							platforms[i2][k1] = stream.readShort();
					}

					break;

				case 5: // '\005'
					// Rows are the x and y of a tall pillar.
					pillars = new short[counts[j]][2];
					for (int j2 = 0; j2 < pillars.length; j2++)
					{
						for (int l1 = 0; l1 < 2; l1++)
							pillars[j2][l1] = stream.readShort();
					}

					break;

				case 6: // '\006'
					// Rows are x, y, lift, state, countdown and direction flag; see
					// updateTimedBlocks.
					risingWalls = new short[counts[j]][6];
					for (int k2 = 0; k2 < risingWalls.length; k2++)
					{
						for (int i3 = 0; i3 < 6; i3++)
							risingWalls[k2][i3] = stream.readShort();

						// Adds 35 ticks to each countdown from the file before the wall's first
						// state change.
						risingWalls[k2][4] += 35;
					}

					break;

				case 7: // '\007'
					// Rows are x, y and marker value; 1 shows markerOn, 0 shows markerOff, and
					// other values show no marker.
					doors = new short[counts[j]][3];
					for (int l2 = 0; l2 < doors.length; l2++)
					{
						for (int j3 = 0; j3 < 3; j3++)
							doors[l2][j3] = stream.readShort();
					}

					break;

				case 8: // '\b'
					sideDoors = new short[counts[j]][3];
					for (int i4 = 0; i4 < sideDoors.length; i4++)
					{
						for (int k3 = 0; k3 < 3; k3++)
							sideDoors[i4][k3] = stream.readShort();
					}

					break;

				case 4: // '\004'
					// Rows are x, y, direction, stop flag and mode; see movePillars.
					movingPillars = new short[counts[j]][5];
					for (int j4 = 0; j4 < movingPillars.length; j4++)
					{
						for (int l3 = 0; l3 < 5; l3++)
							movingPillars[j4][l3] = stream.readShort();
					}

					break;

				case 1: // '\001'
					// Rows are x, y and type; the type picks the image in paint, and unknown types
					// draw nothing.
					items = new short[counts[j]][3];
					for (int k4 = 0; k4 < items.length; k4++)
					{
						for (int i5 = 0; i5 < 3; i5++)
							items[k4][i5] = stream.readShort();
					}

					break;
				}

		}
		catch (Exception exception)
		{
			// Reading stops at the first failure; the arrays of later sections are not replaced.
			System.out.println("readToArray");
		}
	}

	public void paint(Graphics g)
	{
		try
		{
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			g.setColor(0xffffff);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			// From here on all coordinates are map coordinates; the translation subtracts the
			// camera offset.
			g.translate(-cameraX, -cameraY);
			// Tiles the background on a 32 by 72 grid. The +1 in the upper bound covers the
			// partial column and row at the far edges; for example, cameraX 40 on a 128-wide
			// screen draws columns 1 to 5 (x 32 to 191).
			for (int i = cameraX / 32; i < (cameraX + game.screenWidth) / 32 + 1; i++)
			{
				for (int j = cameraY / 72; j < (cameraY + game.screenHeight) / 72 + 1; j++)
					g.drawImage(wallTall, i * 32, 12 + j * 72, 4 | 16);

			}

			// Each case tests the object's box, sized to its image, against the view before
			// drawing it.
			for (int j1 = 0; j1 < items.length; j1++)
			{
				switch (items[j1][2])
				{
				case 1: // '\001'
					if (items[j1][0] + 32 >= cameraX && items[j1][0] <= cameraX + game.screenWidth && items[j1][1] + 52 >= cameraY && items[j1][1] <= cameraY + game.screenHeight)
						g.drawImage(doorRight, items[j1][0], items[j1][1], 4 | 16);
					break;

				case 7: // '\007'
					if (items[j1][0] + 28 >= cameraX && items[j1][0] <= cameraX + game.screenWidth && items[j1][1] + 22 >= cameraY && items[j1][1] <= cameraY + game.screenHeight)
						g.drawImage(doorFrame, items[j1][0], items[j1][1], 4 | 16);
					break;

				case 10: // '\n'
					if (items[j1][0] + 25 >= cameraX && items[j1][0] <= cameraX + game.screenWidth && items[j1][1] + 18 >= cameraY && items[j1][1] <= cameraY + game.screenHeight)
						g.drawImage(doorTop, items[j1][0], items[j1][1], 4 | 16);
					break;

				case 9: // '\t'
					if (items[j1][0] + 6 >= cameraX && items[j1][0] <= cameraX + game.screenWidth && items[j1][1] + 19 >= cameraY && items[j1][1] <= cameraY + game.screenHeight)
						g.drawImage(pillarThin, items[j1][0], items[j1][1], 4 | 16);
					break;

				case 8: // '\b'
					if (items[j1][0] + 11 >= cameraX && items[j1][0] <= cameraX + game.screenWidth && items[j1][1] + 17 >= cameraY && items[j1][1] <= cameraY + game.screenHeight)
						g.drawImage(doorEdge, items[j1][0], items[j1][1], 4 | 16);
					break;

				case 5: // '\005'
					if (items[j1][0] + 98 >= cameraX && items[j1][0] <= cameraX + game.screenWidth && items[j1][1] + 52 >= cameraY && items[j1][1] <= cameraY + game.screenHeight)
						g.drawImage(deckLeft, items[j1][0], items[j1][1], 4 | 16);
					break;

				case 6: // '\006'
					if (items[j1][0] + 98 >= cameraX && items[j1][0] <= cameraX + game.screenWidth && items[j1][1] + 52 >= cameraY && items[j1][1] <= cameraY + game.screenHeight)
						g.drawImage(deckRight, items[j1][0], items[j1][1], 4 | 16);
					break;
				}
			}

			for (int k1 = 0; k1 < platforms.length; k1++)
			{
				if (platforms[k1][0] + 32 < cameraX || platforms[k1][0] > cameraX + game.screenWidth || platforms[k1][1] + platforms[k1][2] < cameraY || platforms[k1][1] > cameraY + game.screenHeight)
					continue;
				// Rounds the height up to whole 32-pixel squares; for example, a height of 80
				// gives 2 + 1 = 3 tiles.
				for (int i2 = 0; i2 < (platforms[k1][2] % 32 != 0 ? platforms[k1][2] / 32 + 1 : platforms[k1][2] / 32); i2++)
					g.drawImage(wallSquare, platforms[k1][0], platforms[k1][1] + i2 * 32, 4 | 16);

				// Dark and light vertical stripes at fixed offsets inside the 32-pixel column form
				// the shaft rails over its full height.
				g.setColor(0x777777);
				g.fillRect(platforms[k1][0], platforms[k1][1], 4, platforms[k1][2]);
				g.fillRect(platforms[k1][0] + 6, platforms[k1][1], 2, platforms[k1][2]);
				g.fillRect(platforms[k1][0] + 24, platforms[k1][1], 2, platforms[k1][2]);
				g.fillRect(platforms[k1][0] + 28, platforms[k1][1], 4, platforms[k1][2]);
				g.setColor(0xaaaaaa);
				g.fillRect(platforms[k1][0] + 1, platforms[k1][1], 2, platforms[k1][2]);
				g.fillRect(platforms[k1][0] + 29, platforms[k1][1], 2, platforms[k1][2]);
			}

			for (int j2 = 0; j2 < wallStrips.length; j2++)
			{
				// Only the vertical test is made here; the inner loop culls each 32-pixel cap
				// horizontally. A leftover width below 32 draws nothing.
				if (wallStrips[j2][1] + 12 < cameraY || wallStrips[j2][1] > cameraY + viewHeight)
					continue;
				for (int l2 = 0; l2 < wallStrips[j2][2] / 32; l2++)
					if (wallStrips[j2][0] + (l2 + 1) * 32 >= cameraX && wallStrips[j2][0] + l2 * 32 <= cameraX + game.screenWidth)
						g.drawImage(wallCap, wallStrips[j2][0] + l2 * 32, wallStrips[j2][1], 4 | 16);

			}

			for (int k2 = 0; k2 < ladders.length; k2++)
			{
				// A rising ladder has seven 8-by-9 steps climbing from the bottom-left (y + 63) to
				// the top-right, capped by the narrow piece at x + 56.
				if (ladders[k2][2] == 1)
				{
					if (ladders[k2][0] + 64 < cameraX || ladders[k2][0] > cameraX + game.screenWidth || ladders[k2][1] + 72 < cameraY || ladders[k2][1] > cameraY + game.screenHeight)
						continue;
					for (int i3 = 0; i3 < 7; i3++)
						dg.drawImage(ladderWide, ladders[k2][0] + i3 * 8, ladders[k2][1] + 63 - i3 * 9, 4 | 16, 0);

					dg.drawImage(ladderNarrow, ladders[k2][0] + 56, ladders[k2][1], 4 | 16, 0);
					continue;
				}
				// Mirrored ladder: 8192 is DirectGraphics.FLIP_HORIZONTAL, so each piece is
				// flipped, and the steps descend from the narrow top piece on the left.
				if (ladders[k2][0] + 64 < cameraX || ladders[k2][0] > cameraX + game.screenWidth || ladders[k2][1] + 72 < cameraY || ladders[k2][1] > cameraY + game.screenHeight)
					continue;
				dg.drawImage(ladderNarrow, ladders[k2][0], ladders[k2][1], 4 | 16, 8192);
				for (int l3 = 0; l3 < 7; l3++)
					dg.drawImage(ladderWide, ladders[k2][0] + l3 * 8, ladders[k2][1] + (l3 + 1) * 9, 4 | 16, 8192);

			}

			for (int j3 = 0; j3 < pillars.length; j3++)
			{
				if (pillars[j3][0] + 24 < cameraX || pillars[j3][0] > cameraX + game.screenWidth || pillars[j3][1] + 62 < cameraY || pillars[j3][1] > cameraY + game.screenHeight)
					continue;
				g.drawImage(pillarTall, pillars[j3][0], pillars[j3][1], 4 | 16);
			}

			for (int k3 = 0; k3 < doors.length; k3++)
			{
				if (doors[k3][0] + 32 >= cameraX && doors[k3][0] <= cameraX + game.screenWidth && doors[k3][1] + 52 >= cameraY && doors[k3][1] <= cameraY + game.screenHeight)
				{
					g.drawImage(doorLeft, doors[k3][0], doors[k3][1], 4 | 16);
					drawMarker(g, doors[k3]);
				}
				// While the hero is in state 11 or 12 at this door, the doorway is filled black;
				// this fill is outside the culling test.
				if (game.hero.doorType == 0 && (game.hero.state == 11 || game.hero.state == 12) && game.hero.doorIndex == k3)
				{
					g.setColor(0);
					g.fillRect(doors[k3][0] + 4, doors[k3][1] + 12, 24, 40);
				}
			}

			for (int l3 = 0; l3 < sideDoors.length; l3++)
			{
				if (sideDoors[l3][0] + 32 >= cameraX && sideDoors[l3][0] <= cameraX + game.screenWidth && sideDoors[l3][1] + 52 >= cameraY && sideDoors[l3][1] <= cameraY + game.screenHeight)
				{
					g.drawImage(wallSideLeft, sideDoors[l3][0], sideDoors[l3][1], 4 | 16);
					drawMarker(g, sideDoors[l3]);
				}
				// Side doors get the same opening fill when the hero's doorType is 1. In state 15,
				// at a side door whose marker value is 0, three weapon frames are shown stacked
				// instead.
				if (game.hero.doorType == 1)
				{
					if (game.hero.state == 11 || game.hero.state == 12)
					{
						if (game.hero.doorIndex == l3)
						{
							g.setColor(0);
							g.fillRect(sideDoors[l3][0] + 4, sideDoors[l3][1] + 12, 24, 40);
						}
					}
					else if (game.hero.state == 15 && game.hero.doorIndex == l3 && sideDoors[game.hero.doorIndex][2] == 0)
					{
						switch (game.hero.weapon)
						{
						case 0: // '\0'
						case 1: // '\001'
						case 2: // '\002'
						case 3: // '\003'
						case 4: // '\004'
							// Shows the previous, current and next of the five frames, wrapping
							// around; weapon 0 shows frames 4, 0 and 1. Anchor 16|1 centres each
							// frame on x + 16.
							g.drawImage(propFrames[(game.hero.weapon + 4) % 5], sideDoors[game.hero.doorIndex][0] + 16, sideDoors[game.hero.doorIndex][1] + 16, 16 | 1);
							g.drawImage(propFrames[game.hero.weapon], sideDoors[game.hero.doorIndex][0] + 16, sideDoors[game.hero.doorIndex][1] + 26, 16 | 1);
							g.drawImage(propFrames[(game.hero.weapon + 1) % 5], sideDoors[game.hero.doorIndex][0] + 16, sideDoors[game.hero.doorIndex][1] + 36, 16 | 1);
							break;
						}
					}
				}
			}

			// Three rows of caps at y 732, 744 and 756 fill the bottom 36 pixels of the map. They
			// are drawn only when cameraY exceeds 768 - viewHeight - 36, for example above 604 on
			// a 128-tall view, and twelve caps span x 0 to 383.
			for (int i4 = 0; i4 < 3; i4++)
			{
				if (cameraY <= 768 - viewHeight - 36)
					continue;
				for (int i5 = 0; i5 < 12; i5++)
					if ((i5 + 1) * 32 > cameraX && i5 * 32 < cameraX + viewWidth)
						g.drawImage(wallCap, i5 * 32, 732 + i4 * 12, 4 | 16);

			}

			for (int j5 = 0; j5 < movingPillars.length; j5++)
			{
				if (movingPillars[j5][0] + 24 < cameraX || movingPillars[j5][0] > cameraX + game.screenWidth || movingPillars[j5][1] + 40 < cameraY || movingPillars[j5][1] > cameraY + game.screenHeight)
					continue;
				g.drawImage(pillarMid, movingPillars[j5][0], movingPillars[j5][1], 4 | 16);
			}

			// The panel is redrawn shifted up by its lift and clipped to the 24-by-47 opening, so
			// the black fill shows below it. At a lift of 48 the clip height is -1, and only black
			// shows.
			for (int k4 = 0; k4 < risingWalls.length; k4++)
			{
				if (risingWalls[k4][0] + 32 < cameraX || risingWalls[k4][0] > cameraX + viewWidth || risingWalls[k4][1] + 52 < cameraY || risingWalls[k4][1] > cameraY + viewHeight)
					continue;
				g.drawImage(wallLower, risingWalls[k4][0], risingWalls[k4][1], 4 | 16);
				g.setColor(0);
				g.fillRect(risingWalls[k4][0] + 4, risingWalls[k4][1] + 5, 24, 47);
				g.setClip(risingWalls[k4][0] + 4, risingWalls[k4][1] + 5, 24, 47 - risingWalls[k4][2]);
				g.drawImage(wallLower, risingWalls[k4][0], risingWalls[k4][1] - risingWalls[k4][2], 4 | 16);
				// Resets the clip so that later drawing is not confined to this wall.
				g.setClip(cameraX, cameraY, cameraX + game.screenWidth, cameraY + game.screenHeight);
			}

			// Shots are drawn before enemies, the boss and the HUD, so each later layer covers the
			// earlier ones.
			if (Enemy.shots.size() > 0)
			{
				for (int l4 = 0; l4 < Enemy.shots.size(); l4++)
					((ButtonSprite)Enemy.shots.elementAt(l4)).paint(g);

			}
			if (Enemy.enemies.size() > 0)
			{
				for (int i6 = 0; i6 < Enemy.enemies.size(); i6++)
					((Enemy)Enemy.enemies.elementAt(i6)).paint(g);

			}
			Enemy.paintBoss(g);
			drawHud(g);
			// The icon is drawn rotated 90 degrees at a fixed map position. On level 5 and up it
			// appears only once Enemy.bossHealth is not positive.
			if (game.level < 5)
			{
				dg.drawImage(pillarSmall, iconX, iconY, 4 | 32, 90);
				return;
			}
			if (Enemy.bossHealth <= 0)
				dg.drawImage(pillarSmall, iconX, iconY, 4 | 32, 90);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	private void drawHud(Graphics g)
	{
		// This offset centres the 128-pixel-wide face strip; a 176-wide screen gives 24. Every HUD
		// position adds the camera to cancel the translation in paint.
		int i = (game.screenWidth - 128) / 2;
		g.drawImage(faceImage, cameraX + i, cameraY, 4 | 16);
		// Anchor 8|32 puts the bottom-right corner of the panel at the screen corner.
		g.drawImage(pillarBase, cameraX + game.screenWidth, cameraY + game.screenHeight, 8 | 32);
		// Only weapons 2, 3 and 4 show their ammo; every other value shows 0. Any value shown
		// here must be non-negative, because '-' maps below index 0.
		switch (game.hero.weapon)
		{
		case 3: // '\003'
			// Subtracting 48 turns each character '0' to '9' into its digitImages index; digits
			// are placed 5 pixels apart.
			numberText = new StringBuffer(String.valueOf(game.hero.ammo[1]));
			for (int k = 0; k < numberText.length(); k++)
				g.drawImage(digitImages[numberText.charAt(k) - 48], cameraX + 10 + k * 5 + i, cameraY + 19, 4 | 16);

			break;

		case 2: // '\002'
			numberText = new StringBuffer(String.valueOf(game.hero.ammo[2]));
			for (int l = 0; l < numberText.length(); l++)
				g.drawImage(digitImages[numberText.charAt(l) - 48], cameraX + 10 + l * 5 + i, cameraY + 19, 4 | 16);

			break;

		case 4: // '\004'
			numberText = new StringBuffer(String.valueOf(game.hero.ammo[0]));
			for (int i1 = 0; i1 < numberText.length(); i1++)
				g.drawImage(digitImages[numberText.charAt(i1) - 48], cameraX + 10 + i1 * 5 + i, cameraY + 19, 4 | 16);

			break;

		default:
			g.drawImage(digitImages[0], cameraX + 10 + i, cameraY + 19, 4 | 16);
			break;
		}
		// fileCount, lives and minutes index digitImages directly and must stay within 0..9.
		g.drawImage(digitImages[game.hero.fileCount], cameraX + 79 + i, cameraY + 14, 4 | 16);
		g.drawImage(digitImages[game.hero.lives], cameraX + 54 + i, cameraY + 10, 4 | 16);
		g.drawImage(digitImages[game.minutes], (cameraX + game.screenWidth) - 27, (cameraY + game.screenHeight) - 3, 4 | 32);
		// Two 1-by-2 white dots form the colon between minutes and seconds.
		g.setColor(0xffffff);
		g.fillRect((cameraX + game.screenWidth) - 21, (cameraY + game.screenHeight) - 9, 1, 2);
		g.fillRect((cameraX + game.screenWidth) - 21, (cameraY + game.screenHeight) - 5, 1, 2);
		numberText = new StringBuffer(String.valueOf(game.seconds));
		// A one-digit value gets a leading zero, so 7 shows as 07; longer values show only their
		// first two digits.
		if (numberText.length() == 1)
		{
			g.drawImage(digitImages[0], (cameraX + game.screenWidth) - 18, (cameraY + game.screenHeight) - 3, 4 | 32);
			g.drawImage(digitImages[numberText.charAt(0) - 48], (cameraX + game.screenWidth) - 12, (cameraY + game.screenHeight) - 3, 4 | 32);
		}
		else
		{
			g.drawImage(digitImages[numberText.charAt(0) - 48], (cameraX + game.screenWidth) - 18, (cameraY + game.screenHeight) - 3, 4 | 32);
			g.drawImage(digitImages[numberText.charAt(1) - 48], (cameraX + game.screenWidth) - 12, (cameraY + game.screenHeight) - 3, 4 | 32);
		}
		// The score has no fixed width; each further digit moves 5 pixels right.
		numberText = new StringBuffer(String.valueOf(game.hero.score));
		for (int j1 = 0; j1 < numberText.length(); j1++)
			g.drawImage(digitImages[numberText.charAt(j1) - 48], cameraX + 99 + j1 * 5 + i, cameraY + 8, 16 | 4);

		// The red health bar is 4 pixels tall at x 18 in the face strip; a health of 5 draws 30
		// pixels.
		g.setColor(0xff0000);
		// State 8 shows an empty health bar. Otherwise the bar width is health times 6.
		if (game.hero.state != 8)
			g.fillRect(cameraX + 18 + i, cameraY + 10, game.hero.health * 6, 4);
		else
			g.fillRect(cameraX + 18 + i, cameraY + 10, 0, 4);
	}

	/**
	 * Moves each pillar along the shaft of the platform with the same index. Column [2] is the
	 * direction (0 up, 1 down), [3] is a stopped flag and [4] the mode. Floors lie where y + 36 is
	 * a multiple of 72.
	 */
	public void movePillars()
	{
		for (int i = 0; i < movingPillars.length; i++)
		{
			// Mode 0: the pillar steps 24 pixels per call and turns at either end of the shaft. It
			// pauses at a floor when the hero's posY equals y + 36; y 36 puts it at floor 72, and
			// three steps cross one floor.
			if (movingPillars[i][4] == 0)
			{
				if (movingPillars[i][2] == 0)
				{
					if (movingPillars[i][3] == 0)
					{
						if (movingPillars[i][1] == platforms[i][1])
						{
							movingPillars[i][2] = 1;
							continue;
						}
						if ((movingPillars[i][1] + 36) % 72 == 0 && game.hero.posY == movingPillars[i][1] + 36)
							movingPillars[i][3] = 1;
						else
							movingPillars[i][1] -= 24;
					}
					else if (waitTicks > 0)
					{
						// waitTicks is shared by every pillar, so the pauses of several pillars
						// drain one counter. When it reaches 0 it is reset to 15 and the pillar
						// moves on.
						waitTicks--;
					}
					else
					{
						waitTicks = 15;
						movingPillars[i][3] = 0;
						movingPillars[i][1] -= 24;
					}
				}
				else if (movingPillars[i][3] == 0)
				{
					// Reaching the shaft bottom turns the pillar upward and pauses it there.
					if (movingPillars[i][1] + 36 == platforms[i][1] + platforms[i][2])
					{
						movingPillars[i][2] = 0;
						movingPillars[i][3] = 1;
					}
					else if ((movingPillars[i][1] + 36) % 72 == 0 && movingPillars[i][1] + 36 == game.hero.posY)
						movingPillars[i][3] = 1;
					else
						movingPillars[i][1] += 24;
				}
				else if (waitTicks > 0)
				{
					waitTicks--;
				}
				else
				{
					waitTicks = 15;
					movingPillars[i][3] = 0;
					movingPillars[i][1] += 24;
				}
				continue;
			}
			// Other modes carry the hero: the pillar, hero.posY and, when allowed, the camera move
			// 8 pixels per call. The pillar stops whenever y + 36 lands on a multiple of 72, which
			// takes 9 calls per floor, and this method never clears [3] in these modes.
			if (movingPillars[i][2] == 1)
			{
				if (movingPillars[i][3] == 1)
				{
					if (movingPillars[i][1] + 36 == platforms[i][1] + platforms[i][2])
					{
						movingPillars[i][2] = 0;
						continue;
					}
				}
				else if (movingPillars[i][1] + 36 < platforms[i][1] + platforms[i][2])
				{
					movingPillars[i][1] += 8;
					game.hero.posY += 8;
					// The camera follows only while it is above its lowest position, 768 -
					// screenHeight, and the hero is past half the screen height.
					if (cameraY < 768 - game.screenHeight && game.hero.posY >= game.screenHeight / 2)
						cameraY += 8;
				}
				else
				{
					movingPillars[i][2] = 0;
					movingPillars[i][3] = 1;
				}
				if ((movingPillars[i][1] + 36) % 72 == 0)
					movingPillars[i][3] = 1;
			}
			else if (movingPillars[i][3] == 1)
			{
				if (movingPillars[i][1] + 36 == platforms[i][1] + platforms[i][2])
				{
					movingPillars[i][2] = 0;
					continue;
				}
			}
			else
			{
				// Stops 24 pixels short of the shaft top and turns downward instead.
				if (movingPillars[i][1] - 24 > platforms[i][1])
				{
					movingPillars[i][1] -= 8;
					game.hero.posY -= 8;
					if (cameraY > 0 && game.hero.posY <= 768 - game.screenHeight / 2)
						cameraY -= 8;
				}
				else
				{
					movingPillars[i][2] = 1;
				}
				if ((movingPillars[i][1] + 36) % 72 == 0)
					movingPillars[i][3] = 1;
			}
		}
	}

	public void updateTimedBlocks()
	{
		// Each wall cycles through three states. State 0 raises the lift [2] by 8 up to 48, six
		// calls from 0; state 1 lowers it to 0; state 2 counts down [4] before switching to the
		// opposite motion chosen by [5].
		for (int i = 0; i < risingWalls.length; i++)
			if (risingWalls[i][3] == 0)
			{
				if (risingWalls[i][2] < 48)
				{
					risingWalls[i][2] += 8;
				}
				else
				{
					risingWalls[i][3] = 2;
					risingWalls[i][5] = 0;
					// The open wall now waits with [5] = 0, and a random delay below 20 ticks is
					// added to its countdown.
					risingWalls[i][4] += Math.abs(random.nextInt()) % 20;
				}
			}
			else if (risingWalls[i][3] == 1)
			{
				if (risingWalls[i][2] > 0)
				{
					risingWalls[i][2] -= 8;
				}
				else
				{
					risingWalls[i][3] = 2;
					risingWalls[i][5] = 1;
					risingWalls[i][4] += Math.abs(random.nextInt()) % 20;
				}
			}
			else if (risingWalls[i][4] > 0)
			{
				// Enemies spawn only while an open wall waits, once every spawnInterval ticks of its
				// countdown.
				if (risingWalls[i][4] % spawnInterval == 0 && risingWalls[i][5] == 0)
					Enemy.spawnEnemy(i);
				// With a countdown of 40 and spawnInterval 8, spawns happen at 40, 32, 24, 16 and
				// 8, five enemies in all.
				risingWalls[i][4]--;
			}
			else
			{
				// The next wait starts at 30 ticks. [5] == 0 means the wall is open, so it closes
				// next; otherwise it opens.
				risingWalls[i][4] = 30;
				if (risingWalls[i][5] == 0)
					risingWalls[i][3] = 1;
				else
					risingWalls[i][3] = 0;
			}

	}

	/**
	 * Draws the marker chosen by column [2], centred (anchor 3) at x + 15, y + 6.
	 */
	private void drawMarker(Graphics g, short entry[])
	{
		Image image = null;
		if (entry[2] == 1)
			image = markerOn;
		else if (entry[2] == 0)
			image = markerOff;
		if (image != null)
			g.drawImage(image, entry[0] + 15, entry[1] + 6, 3);
	}

	/**
	 * Nulls each row but keeps the outer array and its length.
	 */
	private void clearArray(short rows[][])
	{
		for (int i = 0; i < rows.length; i++)
			rows[i] = null;

	}

	/**
	 * Drops the rows of all nine level arrays; loadLevel refills them only once mapLoaded is true
	 * again.
	 */
	public void releaseLevel()
	{
		clearArray(wallStrips);
		clearArray(pillars);
		clearArray(items);
		clearArray(ladders);
		clearArray(platforms);
		clearArray(movingPillars);
		clearArray(risingWalls);
		clearArray(doors);
		clearArray(sideDoors);
	}

	static final int hudSlot = 12;

	static final int tileStackHeight = 384;

	/**
	 * Map height in pixels; the camera limits and the floor band compute with the same value,
	 * written as 768.
	 */
	static final int mapHeight = 768;

	Image wallTall;

	Image wallSquare;

	Image wallCap;

	Image pillarMid;

	Image doorFrame;

	Image wallLower;

	Image doorRight;

	Image wallSideLeft;

	Image doorLeft;

	Image ladderWide;

	Image ladderNarrow;

	Image doorEdge;

	Image doorTop;

	Image pillarThin;

	Image pillarTall;

	Image deckLeft;

	Image deckRight;

	Image pillarSmall;

	Image faceImage;

	Image pillarBase;

	Image markerOn;

	Image markerOff;

	/**
	 * Indexed by digit value, 0 to 9, as set up in the constructor.
	 */
	Image digitImages[] = new Image[10];

	/**
	 * Scratch buffer rebuilt for each number the HUD draws.
	 */
	StringBuffer numberText;

	/**
	 * Five frames cut from prop.png, indexed by weapon number in paint.
	 */
	Image propFrames[] = new Image[5];

	/**
	 * Top-left of the view in map pixels; paint translates by its negation.
	 */
	int cameraX = 0;

	int cameraY = 0;

	/**
	 * Screen size copied at construction; some culling tests use these copies, while others read
	 * game directly.
	 */
	int viewWidth;

	int viewHeight;

	short wallStrips[][];

	short ladders[][];

	short platforms[][];

	short pillars[][];

	short risingWalls[][];

	short doors[][];

	short sideDoors[][];

	short items[][];

	short movingPillars[][];

	/**
	 * Map position of the rotated icon drawn at the end of paint.
	 */
	int iconX = 365;

	int iconY = 55;

	/**
	 * Ticks between enemy spawns from a waiting open wall.
	 */
	int spawnInterval = 8;

	/**
	 * One-shot gate for loadLevel, cleared after each load attempt.
	 */
	boolean mapLoaded = true;

	/**
	 * Pause counter shared by all moving pillars in mode 0.
	 */
	int waitTicks = 5;

	/**
	 * Source of the random extra wait for rising walls.
	 */
	Random random = new Random();
}
