/*
 * Runs the emulated game the way a player would, with the ordered tests sharing its one canvas.
 * The intro holds play until FIRE is pressed, pauseApp and startApp stop and restart both the loop
 * and the engine, and destroyApp shuts every timer down for good.
 */
package app.sprite;

import static app.sprite.Emulator.armed;
import static app.sprite.Emulator.within;
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(OrderAnnotation.class)
class GameTest
{
	static Game game;
	static ShooterCanvas canvas;

	@BeforeAll
	static void start() throws InterruptedException
	{
		game = Emulator.game();
		canvas = game.canvas;
	}

	@Test
	@Order(1)
	void introRunsOverTheTitleAndFireStartsPlay() throws InterruptedException
	{
		assertSame(canvas, Display.getDisplay(game).getCurrent());
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		// Painting by hand into an off-screen image lets the test read back one pixel of the
		// title.
		canvas.paint(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, ShooterCanvas.screenWidth / 2, 24, 1, 1);
		assertEquals(0xd0b040, pixel[0] & 0xffffff, "the title is drawn");
		int camera = canvas.cameraY;
		Thread.sleep(200);
		assertEquals(camera, canvas.cameraY, "play waits for the intro");
		// The ship's first behaviour is not armed while the intro is running.
		assertFalse(armed(16));

		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		assertTrue(within(() -> canvas.intro == null));
		// Keys 16 to 18 belong to the ship's three behaviours, which start once the intro reports
		// its end.
		assertTrue(armed(16) && armed(17) && armed(18), "the ship's behaviours started");
		assertTrue(within(() -> canvas.cameraY < camera));
	}

	@Test
	@Order(2)
	void pauseHoldsPlayAndStartAppGoesOn() throws Exception
	{
		game.pauseApp();
		// The short wait lets a step that is already under way finish before the camera is read.
		Thread.sleep(100);
		int camera = canvas.cameraY;
		Thread.sleep(300);
		assertEquals(camera, canvas.cameraY);
		assertTrue(Engine.getInstance().paused);

		game.startApp();
		assertTrue(within(() -> canvas.cameraY < camera));
		assertFalse(Engine.getInstance().paused);
		assertSame(canvas, Display.getDisplay(game).getCurrent());
	}

	@Test
	@Order(3)
	void destroyAppStopsEveryTimer() throws Exception
	{
		Engine engine = Engine.getInstance();
		game.destroyApp(true);
		// destroyApp must leave the engine's timer null, hold the camera still, and leave no
		// engine in the singleton.
		assertNull(engine.timer);
		int camera = canvas.cameraY;
		Thread.sleep(200);
		assertEquals(camera, canvas.cameraY);
		assertNull(Engine.instance, "no engine starts again");
	}
}
