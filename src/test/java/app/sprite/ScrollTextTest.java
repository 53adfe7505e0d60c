/*
 * Tests ScrollText on the emulator by giving it text, calling tick() by hand and painting onto
 * black images, then checking both its fields and the red level of chosen pixel rows. host()
 * starts Emulator.game() once and fixes the font and line height that every box and row band is
 * measured in. Boxes come from box(), whose listener adds the second argument it gets to told, so
 * the tests can count how often a box reports itself and check which box it was.
 */
package app.sprite;

import static app.sprite.Emulator.cancelled;
import static app.sprite.Emulator.within;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScrollTextTest
{
	static Font font;
	static int lineHeight;
	/**
	 * JUnit 5 makes a new instance for each test by default, so told starts empty in each one.
	 */
	Vector<Object> told = new Vector<>();

	@BeforeAll
	static void host() throws InterruptedException
	{
		Emulator.game();
		font = Font.getDefaultFont();
		lineHeight = font.getHeight();
	}

	ScrollText box(int width, int lines)
	{
		// The height is a whole number of font lines, so "lines" is how many text lines the box
		// holds.
		ScrollText box = new ScrollText(font, 0, 0, width, lines * lineHeight);
		box.listener = (what, who) -> told.add(who);
		return box;
	}

	static Image black(int width, int height)
	{
		Image image = Image.createImage(width, height);
		// A new Graphics draws in black by default, so this fill makes the whole image black
		// before text is painted on it.
		image.getGraphics().fillRect(0, 0, width, height);
		return image;
	}

	/** The brightest red in rows top to top+height of the image. */
	static int brightest(Image image, int top, int height)
	{
		int[] pixels = new int[image.getWidth() * height];
		image.getRGB(pixels, 0, image.getWidth(), 0, top, image.getWidth(), height);
		int red = 0;
		for (int pixel : pixels)
		{
			// Bits 16 to 23 of an ARGB pixel are red, so 0xffff8040 gives 0xff. Text painted in
			// 0xffffff shows up as 255.
			red = Math.max(red, (pixel >> 16) & 0xff);
		}
		return red;
	}

	@Test
	void typewriterRevealsLineByLineThenTellsItsListenerOnce() throws InterruptedException
	{
		ScrollText box = box(170, 2);
		box.start("ab\ncd\nef", 5, 1, 0xffffff, ScrollText.MODE_TYPEWRITER);
		assertTrue(within(() -> !told.isEmpty()));
		assertEquals(3, box.lineIndex);
		// Three lines in a box two lines high leave one line above the top, so topLine is 1.
		assertEquals(1, box.topLine, "moved up once three lines showed in a box of two");
		assertSame(box, told.get(0));
		Thread.sleep(50);
		// After a pause the count is still 1, so finishing the text tells the listener only once.
		assertEquals(1, told.size());

		// Two lines typed of "ab", "cd", "ef": the box scrolls so that "e" is typed on its last line.
		ScrollText typing = box(170, 2);
		typing.start("ab\ncd\nef", 100000, 1, 0xffffff, ScrollText.MODE_TYPEWRITER);
		for (int i = 0; i < 4; i++)
		{
			typing.tick();
		}
		Image image = black(170, 4 * lineHeight);
		typing.paint(image.getGraphics());
		// The second line band of a two-line box is its last line, where the typed "e" should
		// appear.
		assertEquals(255, brightest(image, lineHeight, lineHeight));
		assertEquals(0, brightest(image, 2 * lineHeight, 2 * lineHeight), "nothing typed below the box");
		typing.timer.cancel();
	}

	@Test
	void startingAgainEndsTheRunningTimerAndStaticTextStartsNone()
	{
		ScrollText box = box(100, 3);
		box.start("a", 100000, 1, 0, ScrollText.MODE_SCROLL);
		Timer first = box.timer;
		// A mode of 0 shows still text. Starting again cancels the first timer, and box.timer
		// stays that same cancelled object.
		box.start("b", 100000, 1, 0, 0);
		assertTrue(cancelled(first));
		assertSame(first, box.timer, "no timer for static text");
	}

	@Test
	void linesSplitAtNewlinesAndTheBoxWidth()
	{
		ScrollText box = box(40, 3);
		box.splitLines("one\ntwo\n");
		assertArrayEquals(new String[] { "one", "two" }, box.lines);
		box.splitLines("");
		assertArrayEquals(new String[] { "" }, box.lines);
		String text = "abcdefghijklmnopqrstuvwxyz";
		box.splitLines(text);
		assertTrue(box.lines.length > 1);
		assertEquals(text, String.join("", box.lines));
		for (int i = 0; i < box.lines.length - 1; i++)
		{
			String line = box.lines[i];
			// Every line except the last is the shortest prefix that reaches the width: it is at
			// least 40 px wide, but under 40 px without its last character.
			assertTrue(font.stringWidth(line) >= 40 && font.stringWidth(line.substring(0, line.length() - 1)) < 40, line);
		}
	}

	@Test
	void scrollEndsOnceTheLastLinePassesTheTopSoonerWhenFastOrStopped()
	{
		// The scroll distance is the text's two lines plus the box's four lines.
		int end = 2 * lineHeight + 4 * lineHeight;
		ScrollText box = box(100, 4);
		box.start("a\nb", 100000, 5, 0, ScrollText.MODE_SCROLL);
		// With 5 px per tick, this loop runs one tick short of ceil(end/5). For example, a line
		// height of 16 gives end 96, so 19 ticks run and the 20th tick finishes the scroll.
		for (int i = 1; i < (end + 4) / 5; i++)
		{
			box.tick();
		}
		assertTrue(told.isEmpty());
		box.tick();
		assertEquals(1, told.size());

		ScrollText fast = box(100, 4);
		fast.start("a\nb", 100000, 5, 0, ScrollText.MODE_CENTER_SCROLL);
		fast.fastScroll = true;
		// (end+49)/50 is ceil(end/50), so the fast scroll must finish within that many ticks, for
		// example 2 when end is 96.
		for (int i = 0; i < (end + 49) / 50; i++)
		{
			fast.tick();
		}
		assertEquals(2, told.size());

		ScrollText stopped = box(100, 4);
		stopped.start("a\nb", 100000, 5, 0, ScrollText.MODE_TYPEWRITER);
		stopped.stopped = true;
		stopped.tick();
		assertEquals(3, told.size());
	}

	@Test
	void pagingMovesWholePagesAndDrawsWhatFits()
	{
		ScrollText box = box(100, 3);
		// Seven lines in a box three lines high put the page tops at 0, 3 and 6.
		box.start("1\n2\n3\n4\n5\n6\n7", 0, 1, 0xffffff, ScrollText.MODE_PAGED);
		assertFalse(box.canPageBack());
		assertTrue(box.pageForward());
		assertTrue(box.pageForward());
		assertEquals(6, box.topLine);
		assertFalse(box.pageForward());
		assertTrue(box.pageBack());
		assertEquals(3, box.topLine);
		box.paint(Image.createImage(120, 80).getGraphics());
		assertEquals(3, box.visibleLines, "a page shows all the lines it pages by");
	}

	@Test
	void paintShowsStaticTextAndDimsScrolledLinesTowardTheEdges()
	{
		// 50 percent halves each channel: 0xff gives 0x7f, 0x80 gives 0x40, 0x40 gives 0x20. The
		// alpha byte is gone from the result.
		assertEquals(0x7f4020, new ScrollText(font, 0, 0, 10, 10).dimColor(0xffff8040, 50));
		ScrollText still = box(100, 3);
		still.text = "Hi";
		still.align = ScrollText.ALIGN_CENTER;
		still.textColor = 0xffffff;
		Image image = black(120, 80);
		still.paint(image.getGraphics());
		assertEquals(0, brightest(image, 0, lineHeight));
		assertEquals(255, brightest(image, lineHeight, lineHeight), "drawn in the middle");
		Image blank = black(120, 80);
		still.stopped = true;
		still.paint(blank.getGraphics());
		assertEquals(0, brightest(blank, 0, 80), "nothing drawn while stopped");

		ScrollText scroll = box(100, 6);
		scroll.start("W\nW\nW\nW\nW\nW", 100000, 1, 0xffffff, ScrollText.MODE_SCROLL);
		// Setting charOffset to the box height puts the six lines in a position where the top band
		// is dark and the fourth band is full white.
		scroll.charOffset = scroll.height;
		Image lines = black(120, scroll.height + 20);
		scroll.paint(lines.getGraphics());
		assertEquals(0, brightest(lines, 0, lineHeight), "the top edge is dark");
		assertEquals(255, brightest(lines, 3 * lineHeight, lineHeight));
		// The second band is partly dimmed, so its red stays below full brightness.
		assertTrue(brightest(lines, lineHeight, lineHeight) < 255);
		scroll.timer.cancel();
	}
}
