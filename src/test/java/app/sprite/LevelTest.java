/*
 * Checks the level that the running game loaded: the sizes and sample cells from the tile and
 * anchor files, and that render draws tiles around a camera position with markers on top, read
 * back through pixel colours.
 */
package app.sprite;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LevelTest
{
	/**
	 * These are the colours a tile and a marker leave on screen, which the pixels below are
	 * compared against.
	 */
	static final int TILE = 0x2e5d34;
	static final int MARK = 0x8a7f5a;
	static Level level;

	@BeforeAll
	static void load() throws InterruptedException
	{
		level = Emulator.game().canvas.level;
	}

	static int colour(Image image, int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@Test
	void tileAndAnchorFilesLoadUpright()
	{
		assertEquals(30, level.tileData.length);
		assertEquals(6, level.tileData[0].length);
		assertArrayEquals(new byte[] { 5, 0 }, level.tileData[1][2]);
		// Cells are byte arrays of varying length, and a first byte of -1 marks an empty cell.
		assertArrayEquals(new byte[] { 4, 0, -32 }, level.tileData[27][3]);
		assertEquals(-1, level.tileData[10][2][0]);
		// tileFlags has two layers, and -1 in the first layer means no enemy, which is how
		// ShooterCanvas reads it.
		assertEquals(-1, level.tileFlags[0][0][0]);
		assertEquals(12, level.tileFlags[0][2][2]);
		assertEquals(7, level.tileFlags[0][11][3]);
		assertEquals(3, level.tileFlags[1][11][3]);
		assertArrayEquals(new int[] { 8, 8 }, level.anchors[2]);
	}

	@Test
	void renderDrawsTilesAroundTheCameraAndMarkersOverThem()
	{
		Image image = Image.createImage(64, 64);
		// This is a 64-pixel view two tiles each way; the camera array is column, row and then the
		// two pixel offsets, in the same form ShooterCanvas passes.
		int[] dims = { 0, 0, 64, 64, 0, 0, 2, 2 };
		int[] region = { 0, 0, 64, 64 };
		// The camera 8 pixels into the marked cell of row 27, column 3.
		level.render(image.getGraphics(), level.tileData, dims, new int[] { 3, 27, 8, 0 }, region);
		assertEquals(MARK, colour(image, 5, 5));
		assertEquals(TILE, colour(image, 30, 5));
		assertEquals(TILE, colour(image, 5, 40));
		// Row 20, column 2 holds marker 2, whose anchor shifts it 8 up and left.
		level.render(image.getGraphics(), level.tileData, dims, new int[] { 2, 20, 0, 0 }, region);
		assertEquals(MARK, colour(image, 20, 20));
		assertEquals(TILE, colour(image, 28, 28));
		// Row 10 is empty at columns 2 and 3.
		level.render(image.getGraphics(), level.tileData, dims, new int[] { 2, 10, 0, 0 }, region);
		assertEquals(0, colour(image, 40, 5));
		assertEquals(TILE, colour(image, 40, 40));
	}
}
