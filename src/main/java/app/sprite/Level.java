/*
 * A tile map renderer. The constructor reads anchor offsets from one resource; loadTiles reads the
 * grid from another, storing each cell as a byte array whose first entry is a tile index and whose
 * entries from index 2 are marker bytes. render clears a rectangle, draws the tiles in a window
 * around the camera from the tile sheet while collecting markers, then draws each marker's overlay
 * frame shifted back by its anchor. drawClipped draws any sub-rectangle of an image by narrowing
 * the clip to the box and moving the image under it.
 */
package app.sprite;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level
{
	Image tileSheet;
	Image overlay;
	byte[][][] tileData;
	byte[][][] tileFlags;
	int tileWidth = 32;
	int tileHeight = 32;
	int columns;
	int rows;
	int[][] anchors;
	int[][][] anchorDetails;
	/**
	 * Bytes at or below this value are markers whose id is -entry - 32; e.g. -35 gives id 3.
	 */
	final int markerThreshold = -32;
	int stride = 4;
	/**
	 * Rows of {x, y, width, height} in the overlay image, indexed by marker id; the constructor
	 * replaces this default.
	 */
	int[][] frames = { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
	/**
	 * Index of the first marker byte in a cell; loadTiles fills index 0 with the tile index and
	 * index 1 with zero.
	 */
	int dataOffset = 2;
	int spacing = 3;

	public Level(Image tileSheet, Image overlay, int[][] frames, String path)
	{
		loadAnchors(path);
		this.tileSheet = tileSheet;
		this.overlay = overlay;
		this.frames = frames;
	}

	// Returns the overlap as inclusive {left, top, right, bottom}, or null if the rectangles don't meet.
	int[] intersect(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1)
	{
		// Edges are inclusive: a box at x0 with width w0 covers x0 to x0 + w0 - 1, so boxes that
		// only touch do not overlap.
		if (x1 > x0 + w0 - 1)
		{
			return null;
		}
		if (x1 + w1 - 1 < x0)
		{
			return null;
		}
		if (y1 > y0 + h0 - 1)
		{
			return null;
		}
		if (y1 + h1 - 1 < y0)
		{
			return null;
		}
		// E.g. (0, 0, 10, 10) and (5, 8, 10, 10) give {5, 8, 9, 9}.
		int right = x1 + w1 - 1;
		int bottom = y1 + h1 - 1;
		if (x1 < x0)
		{
			x1 = x0;
		}
		if (right > x0 + w0 - 1)
		{
			right = x0 + w0 - 1;
		}
		if (y1 < y0)
		{
			y1 = y0;
		}
		if (bottom > y0 + h0 - 1)
		{
			bottom = y0 + h0 - 1;
		}
		return new int[] { x1, y1, right, bottom };
	}

	void loadAnchors(String path)
	{
		try
		{
			// A missing resource makes the first read throw; the catch logs it and anchors stays
			// null.
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));

			// A count byte, then per anchor two signed offset bytes, a detail count byte and that
			// many signed byte pairs.
			int count = stream.readUnsignedByte();
			anchors = new int[count][];
			anchorDetails = new int[count][][];
			for (int i = 0; i < count; i++)
			{
				anchors[i] = new int[] { stream.readByte(), stream.readByte() };
				int detailed = stream.readUnsignedByte();
				anchorDetails[i] = new int[detailed][];
				for (int j = 0; j < detailed; j++)
				{
					anchorDetails[i][j] = new int[] { stream.readByte(), stream.readByte() };
				}
			}
			stream.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void loadTiles(String path)
	{
		try
		{
			DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
			// The first four bytes are skipped; one byte each for rows and columns follows.
			stream.skip(4);
			rows = stream.readUnsignedByte();
			columns = stream.readUnsignedByte();
			tileData = new byte[columns][rows][];
			tileFlags = new byte[2][columns][rows];
			// Each cell's tile index is the byte that ended the previous cell's run, so one is
			// read before the loop.
			byte value = stream.readByte();
			for (int x = 0; x < columns; x++)
			{
				for (int y = 0; y < rows; y++)
				{
					tileData[x][y] = new byte[] { value, 0 };
					tileFlags[0][x][y] = -1;
					while (true)
					{
						try
						{
							byte entry = stream.readByte();
							// A byte of -1 or more ends the cell and becomes the next cell's tile
							// index; -1 makes a cell render draws no tile for.
							if (entry >= -1)
							{
								value = entry;
								break;
							}
							// Bytes from -31 to -2 set a flag pair: the first plane gets -entry -
							// 2 (e.g. -5 gives 3) and the second the next byte.
							if (entry > -32)
							{
								tileFlags[0][x][y] = (byte)(-entry - 2);
								tileFlags[1][x][y] = stream.readByte();
							}
							else
							{
								// Bytes of -32 or less are appended as markers, growing the cell's
								// array by one each.
								byte[] updated = new byte[tileData[x][y].length + 1];
								System.arraycopy(tileData[x][y], 0, updated, 0, tileData[x][y].length);
								updated[updated.length - 1] = entry;
								tileData[x][y] = updated;
							}
						}
						catch (Exception ex)
						{
							// Once the stream ends, each remaining cell keeps {value, 0} and a
							// flag of -1.
							break;
						}
					}
				}
			}

			stream.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Shifts the sheet so source (sx, sy) lands at (x, y), clipped to a width×height box inside
	 * the current clip; intersect gives the box's inclusive corners. Failures are silently ignored.
	 */
	public void drawClipped(Graphics g, Image sprite, int x, int y, int sx, int sy, int width, int height)
	{
		try
		{
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();

			int[] clip = intersect(clipX, clipY, clipW, clipH, x, y, width, height);

			if (clip == null)
			{
				return;
			}

			// Inclusive corners become width and height by adding 1.
			g.setClip(clip[0], clip[1], clip[2] - clip[0] + 1, clip[3] - clip[1] + 1);
			g.drawImage(sprite, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
			// Restoring the caller's clip keeps later draws from being confined to this box.
			g.setClip(clipX, clipY, clipW, clipH);
		}
		catch (Exception e)
		{
			;
		}
	}

	public synchronized void render(Graphics g, byte[][][] tiles, int[] dims, int[] cam, int[] region)
	{
		try
		{
			// region is the clip rectangle and dims[0..3] the rectangle filled with black;
			// dims[4..7] are how many tiles to draw left, up, right and down of the camera tile.
			g.setClip(region[0], region[1], region[2], region[3]);
			g.setColor(0);
			g.fillRect(dims[0], dims[1], dims[2], dims[3]);

			// Tiles are indexed [row][col], so the outer length is the row count.
			int cols = tiles[0].length;
			int rowsTiles = tiles.length;

			// The window is clamped to the grid; e.g. cam[0] 2 with dims[4] 5 gives left 0.
			int right = cam[0] + dims[6];
			int left = cam[0] - dims[4];
			if (left <= 0)
			{
				left = 0;
			}
			if (right >= cols - 1)
			{
				right = cols - 1;
			}
			int bottom = cam[1] + dims[7];
			int top = cam[1] - dims[5];
			if (top <= 0)
			{
				top = 0;
			}
			if (bottom >= rowsTiles - 1)
			{
				bottom = rowsTiles - 1;
			}

			int adjustedRow = cam[1] - top;
			// cam holds the camera tile column and row, then its pixel offsets; e.g. cam[0] 6,
			// left 3, tileWidth 32 and cam[2] 10 give startX -106.
			int startX = -(cam[0] - left) * tileWidth - cam[2];
			int startY = -adjustedRow * tileHeight - cam[3];
			Vector markers = new Vector();
			// Accepts top-left corners from one tile before the fill rectangle up to its far edge,
			// so partly visible edge tiles still draw.
			int[] clipRegion = new int[] { dims[0] - tileWidth, dims[1] - tileHeight, dims[0] + dims[2], dims[1] + dims[3] };

			for (int row = top; row <= bottom; row++)
			{
				int drawX = startX;
				for (int col = left; col <= right; col++)
				{
					if (tiles[row][col][0] >= 0)
					{
						if (drawX >= clipRegion[0] && drawX < clipRegion[2] && startY >= clipRegion[1] && startY < clipRegion[3])
						{
							byte tileIndex = tiles[row][col][0];
							// The sheet is four tiles wide: index 9 reads from source (32, 64).
							drawClipped(g, tileSheet, drawX, startY, tileIndex % 4 * tileWidth, tileIndex / 4 * tileHeight, tileWidth, tileHeight);
						}
					}

					int markerCount = tiles[row][col].length;
					if (markerCount > dataOffset)
					{
						for (int m = dataOffset; m < markerCount; m++)
						{
							byte entry = tiles[row][col][m];
							// Markers are queued as {kind, id, x, y} and drawn after all tiles, so
							// overlays land on top; any other byte is taken as a pair and its
							// partner skipped.
							if (entry <= -32)
							{
								markers.addElement(new int[] { markerThreshold, -entry + markerThreshold, drawX, startY });
							}
							else
							{
								m++;
							}
						}
					}
					drawX += tileWidth;
				}
				startY += tileHeight;
			}

			for (Enumeration en = markers.elements(); en.hasMoreElements();)
			{
				int[] details = (int[])en.nextElement();
				switch (details[0])
				{
				case markerThreshold:
					// The marker id selects both the anchor, subtracted from the cell position,
					// and the overlay frame.
					drawClipped(g, overlay, details[2] - anchors[details[1]][0], details[3] - anchors[details[1]][1], frames[details[1]][0], frames[details[1]][1], frames[details[1]][2], frames[details[1]][3]);
					break;
				}
			}
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}
}
