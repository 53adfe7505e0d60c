/*
 * Steps the game loop by hand after the intro, in a fixed order where each test builds on the
 * state earlier ones leave: the ship's position, the enemies moved out of waiting, and the gun's
 * mode. Each test starts paused with no shots, so the Timer task skips advance and the test calls
 * it itself; advance takes the canvas lock, just as the loop does. The tests cover steering and
 * gliding, velocity, firing and shot motion, enemy spawning and movement, hits and drops, and the
 * end of the game.
 */
package app.sprite;

import static app.sprite.Emulator.armed;
import static app.sprite.Emulator.within;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** Play after the intro; the game is paused and the test steps its loop unless it says otherwise. */
@TestMethodOrder(OrderAnnotation.class)
class PlayTest
{
	static Game game;
	static ShooterCanvas canvas;
	static VelocitySprite player;

	@BeforeAll
	static void skipIntro() throws InterruptedException
	{
		game = Emulator.game();
		canvas = game.canvas;
		player = canvas.player;
		// FIRE ends the intro, and the wait covers the time the intro's own timer takes to report
		// its end.
		canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
		assertTrue(within(() -> canvas.intro == null));
	}

	@BeforeEach
	void pause()
	{
		// Once paused, the loop's Timer no longer steps play, and leftover shots are cleared so
		// each test counts only its own.
		game.pauseApp();
		canvas.shots.removeAllElements();
	}

	static void advance(int steps)
	{
		for (int i = 0; i < steps; i++)
		{
			canvas.advance();
		}
	}

	static AnimatedSprite gun(ElementHost host)
	{
		// The gun is the first behaviour added, both for the ship and for every enemy.
		return (AnimatedSprite)host.behaviors.elementAt(0);
	}

	/** Moves the camera to the next waiting enemy, which the loop then takes into play. */
	static Enemy nextEnemy()
	{
		// The camera 40 below the enemy is within its triggerDistance of 40, so the next step
		// moves it from waiting into play; lastElement is the enemy the loop's backwards scan
		// reaches first.
		Enemy enemy = (Enemy)canvas.waiting.lastElement();
		canvas.cameraY = enemy.y + 40;
		advance(1);
		return enemy;
	}

	@Test
	@Order(1)
	void shipBanksTurnsGlidesAndStopsOnScreen()
	{
		int left = canvas.getKeyCode(Canvas.LEFT);
		int right = canvas.getKeyCode(Canvas.RIGHT);
		KeyedSprite ship = (KeyedSprite)player.drawables.elementAt(0);
		int x = player.x;
		// Holding LEFT accelerates the ship to the left, its layer follows the heading
		// (EVENT_FIRST for LEFT), and the overlay switches to the banked frames.
		canvas.keyPressed(left);
		advance(4);
		assertTrue(player.x < x);
		assertEquals(ElementHost.EVENT_FIRST, player.layer);
		assertSame(ship.frameMap[2], ship.overlay.frameIndices, "banked");
		advance(60);
		// After 60 steps, step has held velX at -maxSpeed and decelerate has then taken off one
		// step's friction, while the clamp has kept x at the view's left edge.
		assertEquals(player.friction - player.maxSpeed, player.velX, "full speed, less one step's friction");
		assertEquals(canvas.cameraX, player.x, "kept on screen");

		// Rolled onto RIGHT at full speed, the ship turns, and RIGHT goes on once LEFT is let go.
		canvas.keyPressed(right);
		advance(8);
		assertTrue(player.velX > 0, "turned");
		assertEquals(ElementHost.EVENT_FIRST + 2, player.layer);
		// Releasing LEFT while RIGHT is still held steers RIGHT again, because steer checks held
		// for the opposite key, 7 minus the action.
		canvas.keyReleased(left);
		int velX = player.velX;
		advance(2);
		assertTrue(player.velX > velX, "RIGHT still accelerates");

		canvas.keyReleased(right);
		x = player.x;
		velX = player.velX;
		advance(1);
		// With no key held, friction slows the ship, but it keeps its heading and layer until it
		// stops.
		assertTrue(player.x > x && player.velX < velX, "glides on, slowing");
		assertEquals(ElementHost.EVENT_FIRST + 2, player.layer);
		advance(20);
		assertEquals(0, player.velX);
		// The ship reports that it has stopped, the canvas then sets its layer to 0, and the
		// overlay goes back to frameMap[1].
		assertEquals(0, player.layer, "neutral once stopped");
		assertSame(ship.frameMap[1], ship.overlay.frameIndices);
	}

	@Test
	@Order(2)
	void velocityClampsWithItsSignAndFrictionStopsAtZero()
	{
		// This standalone sprite has the canvas as its listener, so step divides velocity by
		// canvas.scale, which is 200.
		VelocitySprite sprite = new VelocitySprite(50, 50, canvas);
		sprite.velX = -1150;
		sprite.accelX = -100;
		sprite.velY = 300;
		sprite.accelY = 100;
		sprite.step();
		// Adding -100 to -1150 would pass -1200, so velX stops at -1200 with its sign kept; x
		// moves 1200 / 200 = 6 left and y moves 400 / 200 = 2 down.
		assertEquals(-1200, sprite.velX);
		assertEquals(400, sprite.velY);
		assertEquals(50 - 1200 / canvas.scale, sprite.x);
		assertEquals(52, sprite.y);
		sprite.step();
		assertEquals(-1200, sprite.velX, "no acceleration at maxSpeed");
		sprite.velX = 50;
		sprite.velY = -30;
		sprite.decelerate();
		// Friction brings 50 and -30 to 0 rather than carrying them past it.
		assertEquals(0, sprite.velX);
		assertEquals(0, sprite.velY);
	}

	@Test
	@Order(3)
	void gunsFireShotsOfTheirSideThatMoveByAngleAndSpeed() throws Exception
	{
		// startApp lets the loop and the engine run, so the ship's three behaviours fire on their
		// own.
		game.startApp();
		// The gun, Indicator and Indicator2 fire at speeds 8, 6 and 10.
		assertTrue(within(() -> hasShot(ShooterCanvas.PLAYER_SIDE, 8) && hasShot(ShooterCanvas.PLAYER_SIDE, 6)
				&& hasShot(ShooterCanvas.PLAYER_SIDE, 10)));
		game.pauseApp();
		// Taking the enemy into play starts its behaviours, which arms its gun under key | 16.
		Enemy enemy = nextEnemy();
		assertTrue(armed(enemy.key | 16));
		canvas.shots.removeAllElements();
		// The enemy's gun, fired by hand, gives a shot of side 0x20000 at speed 4, the second
		// argument of its configure.
		gun(enemy).onEvent(0, Engine.getInstance());
		assertTrue(within(() -> hasShot(0x20000, 4)));

		canvas.shots.removeAllElements();
		// Event 2 to the ship fires one shot straight away, 16 right and 4 below the ship, with
		// speed 10 and angle 60.
		player.onEvent(2, null);
		int[] shot = (int[])canvas.shots.elementAt(0);
		assertArrayEquals(new int[] { ShooterCanvas.PLAYER_SIDE, player.x + 16, player.y + 4, 10, 60 }, shot);
		advance(1);
		// One step moves the shot 10 × cos 60 / 10000 = 5 to the right.
		assertEquals(player.x + 16 + 5, shot[1]);
		// 10 × sin 60 is about -0.866 after scaling and truncates to 8 up; the ship rose by
		// scrollSpeed in the same step, so that amount is added back.
		assertEquals(player.y + 4 - 8 + canvas.scrollSpeed, shot[2]);
	}

	/**
	 * Tells whether any shot of this side moves at this speed.
	 */
	static boolean hasShot(int side, int speed)
	{
		for (int i = 0; i < canvas.shots.size(); i++)
		{
			int[] shot = (int[])canvas.shots.elementAt(i);
			if (shot[0] == side && shot[3] == speed)
			{
				return true;
			}
		}
		return false;
	}

	@Test
	@Order(4)
	void enemiesWaitForTheirFlaggedCellsThenMoveAndAim()
	{
		Level level = canvas.level;
		int flagged = 0;
		for (int row = 0; row < level.tileData.length; row++)
		{
			for (int col = 0; col < level.tileData[row].length; col++)
			{
				flagged += level.tileFlags[0][row][col] == -1 ? 0 : 1;
			}
		}
		// This level has 13 flagged cells, and each one became an enemy, some of which earlier
		// tests have already moved into play.
		assertEquals(13, flagged);
		assertTrue(canvas.waiting.size() + canvas.enemies.size() == flagged);
		Enemy first = (Enemy)canvas.waiting.firstElement();
		// Only a flag at or past MODES.length gives MODE_STILL together with PATH, as the cell
		// flagged 12 does.
		assertEquals(Enemy.MODE_STILL, first.mode);
		assertSame(ShooterCanvas.PATH, first.path);

		Enemy enemy = (Enemy)canvas.waiting.lastElement();
		int y = enemy.y;
		// 60 below the enemy is past its trigger distance of 40, so the enemy stays waiting.
		canvas.cameraY = y + 60;
		advance(1);
		assertTrue(canvas.waiting.contains(enemy), "out of range");
		enemy = nextEnemy();
		assertTrue(canvas.enemies.contains(enemy));
		assertEquals(y + (enemy.kind + 1) * enemy.speed - 1, enemy.y, "descends from above the view");
		// Each step aims every enemy's gun at the ship's centre using Trig.atan2.
		assertEquals(Trig.atan2(player.getCenterX() - enemy.getCenterX(), player.getCenterY() - enemy.getCenterY()),
				gun(enemy).baseAngle);
	}

	/** Moves of one enemy of each mode over the given updates, in view, with scrollSpeed 1. */
	@Test
	@Order(5)
	void enemiesMoveByTheirMode()
	{
		// Enemies start 100 below the camera's top, which puts them inside the view.
		canvas.scrollSpeed = 1;
		canvas.cameraY = 1000;
		int[][] cases = {
				// mode, updates, dx, dy
				{ Enemy.MODE_DRIFT, 1, 0, 2 }, { Enemy.MODE_DOWN, 1, 0, 5 }, { Enemy.MODE_LEFT, 1, -3, 2 },
				{ Enemy.MODE_ZIGZAG, 22, 54, 44 }, { Enemy.MODE_RIGHT, 2, 6, 0 }, { Enemy.MODE_STEP_BACK, 2, -6, 0 },
				{ Enemy.MODE_PATROL_X, 12, 24, -12 }, { Enemy.MODE_PATROL_Y, 1, 0, 2 }, { Enemy.MODE_BOB, 40, 0, -60 },
				{ Enemy.MODE_HOLD, 5, 0, 0 }, { Enemy.MODE_STILL, 5, 0, 0 } };
		// Each case makes a fresh enemy at (100, 1100) with speed 3 and checks its offset after
		// the given number of updates; for example, MODE_RIGHT covers 6 in two updates of 3 each.
		for (int[] c : cases)
		{
			Enemy enemy = new Enemy(100, 1100, canvas);
			enemy.mode = c[0];
			enemy.speed = 3;
			for (int i = 0; i < c[1]; i++)
			{
				enemy.update();
			}
			assertArrayEquals(new int[] { 100 + c[2], 1100 + c[3] }, new int[] { enemy.x, enemy.y }, "mode " + c[0]);
		}
		Enemy creeping = new Enemy(100, 1010, canvas);
		creeping.mode = Enemy.MODE_PATROL_X;
		creeping.triggerDistance = 40;
		creeping.update();
		// An enemy only 10 below the camera, within its triggerDistance of 40, stays where it is
		// for this update.
		assertArrayEquals(new int[] { 100, 1010 }, new int[] { creeping.x, creeping.y }, "creeps with the view");
		// Roaming past the view's right edge, a patrol-both enemy turns back at its speed.
		int right = canvas.cameraX + ShooterCanvas.screenWidth + 1;
		Enemy roaming = new Enemy(right, 1010, canvas);
		roaming.mode = Enemy.MODE_PATROL_BOTH;
		roaming.speed = 3;
		roaming.dir = 10;
		roaming.step = 5;
		roaming.update();
		roaming.update();
		assertArrayEquals(new int[] { right - 3, 1010 }, new int[] { roaming.x, roaming.y });
		Enemy pathed = new Enemy(100, 1100, canvas);
		pathed.mode = Enemy.MODE_STILL;
		pathed.path = ShooterCanvas.PATH;
		for (int i = 0; i < 3; i++)
		{
			pathed.update();
		}
		// Three updates along PATH leave it 2 left of where it started, at the same height.
		assertArrayEquals(new int[] { 98, 1100 }, new int[] { pathed.x, pathed.y });
		pathed.frozen = true;
		pathed.update();
		assertEquals(98, pathed.x, "a burst holds it still");
	}

	@Test
	@Order(6)
	void shotsHitTheOtherSideAndDropsAdvanceTheGun()
	{
		Enemy enemy = nextEnemy();
		// Placed inside the view, the enemy stays in play for this step.
		enemy.y = canvas.cameraY + 60;
		enemy.health = 1;
		// Damage counts only away from the level's left edge, where the ship was left.
		player.x = 60;
		int health = player.health;
		// With nextInt fixed at 3, the enemy's drop is fixed too: the test expects type 2 with
		// life 199, because the drop loop counts life down once in the same step that creates it.
		ShooterCanvas.random = new Random()
		{
			public int nextInt()
			{
				return 3;
			}
		};
		// Speed 0 shots stay where they are; both belong to the enemies' side, so the one on the
		// enemy passes it and the one on the ship hits.
		canvas.shots.addElement(new int[] { 0x20000, enemy.getCenterX(), enemy.getCenterY(), 0, 0 });
		canvas.shots.addElement(new int[] { 0x20000, player.getCenterX(), player.getCenterY(), 0, 0 });
		advance(1);
		assertEquals(1, canvas.shots.size(), "an enemy's shot passes enemies");
		assertEquals(health - 1, player.health);

		canvas.shots.addElement(new int[] { ShooterCanvas.PLAYER_SIDE, enemy.getCenterX(), enemy.getCenterY(), 0, 0 });
		advance(1);
		// A player shot kills the enemy at health 1, and cleanup empties its behaviours and
		// drawables and unregisters its gun.
		assertFalse(canvas.enemies.contains(enemy));
		assertTrue(enemy.behaviors.isEmpty() && enemy.drawables.isEmpty());
		assertNull(Engine.getInstance().listeners.get(enemy.key | 16));
		int[] drop = (int[])canvas.drops.lastElement();
		assertEquals(2, drop[0]);
		assertEquals(199, drop[5]);

		// Moved onto the ship, the drop is taken and forwards (2 + 1) << 16, which is 0x30000, and
		// that becomes the gun's mode.
		drop[1] = player.x;
		drop[2] = player.y;
		advance(1);
		assertFalse(canvas.drops.contains(drop));
		assertEquals(0x30000, gun(player).mode);
	}

	@Test
	@Order(7)
	void shipOutOfHealthEndsTheGame()
	{
		Engine engine = Engine.getInstance();
		// At zero health, the step resets the ship, hideWindow stops the loop and engine timers,
		// and notifyDestroyed ends the MIDlet, so the emulator's current MIDlet changes.
		player.health = 0;
		advance(1);
		assertTrue(player.behaviors.isEmpty() && player.drawables.isEmpty());
		assertNull(engine.timer);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
