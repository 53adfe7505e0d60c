package app.sprite;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game screen. It builds the level, the ship and the enemies, turns the records that the hosts
 * send into shots, and runs the game loop on a Timer. Positions are level pixels; cameraX and
 * cameraY are the view's top left corner.
 */
public class ShooterCanvas
extends Canvas
implements Listener
{
	public static int screenWidth;
	public static Random random = new Random();

	public int cameraX;
	public int cameraY;
	public int scrollSpeed = 1;
	public int scale = 200;

	static final int ACCELERATION = 150;
	static final int PLAYER_SIDE = 65536;

	/**
	 * The Enemy mode that a level cell's flag picks. A flag past the end of the table makes a
	 * MODE_STILL enemy that follows PATH.
	 */
	static final int[] MODES = { Enemy.MODE_DRIFT, Enemy.MODE_ZIGZAG, Enemy.MODE_LEFT, Enemy.MODE_RIGHT,
			Enemy.MODE_DOWN, Enemy.MODE_STEP_BACK, Enemy.MODE_PATROL_X, Enemy.MODE_PATROL_Y,
			Enemy.MODE_PATROL_BOTH, Enemy.MODE_BOB, Enemy.MODE_HOLD, Enemy.MODE_STILL };
	static final int[][] PATH = { { 2, 1 }, { 2, 1 }, { -2, 1 }, { -2, 1 } };

	static final String INTRO = "The enemy fleet is\nmoving down the valley.\n\nThe arrow keys fly\nthe ship; its guns\n"
			+ "fire by themselves.\n\nFIRE skips this.";

	Game game;
	Level level;
	VelocitySprite player;
	/** Enemies above the view, not yet in range. */
	Vector waiting = new Vector();
	Vector enemies = new Vector();
	/** Each shot is {side, x, y, speed, angle}. */
	Vector shots = new Vector();
	/** Each drop is {type, x, y, dx, dy, life, 0}, as Enemy.getSpawnState gives it. */
	Vector drops = new Vector();
	Image icons;
	DrawGroup title;
	ScrollText intro;
	Timer timer;
	boolean paused;
	/** One bit for each direction key held, by game action. */
	int held;

	public ShooterCanvas(Game game)
	{
		this.game = game;
		screenWidth = getWidth();
		int height = getHeight();
		level = new Level(image("/tiles.png"), image("/marks.png"),
				new int[][] { { 0, 0, 32, 32 }, { 32, 0, 32, 32 }, { 64, 0, 32, 32 } }, "/anchors.dat");
		level.loadTiles("/level.dat");
		cameraY = level.tileData.length * level.tileHeight - height;
		icons = image("/icons.png");

		player = new VelocitySprite(screenWidth / 2 - 8, cameraY + height - 32, this);
		player.setSize(16, 16);
		player.health = 10;
		KeyedSprite ship = new KeyedSprite(image("/ship.png"), new int[][] { { 0, 0, 16, 16 }, { 16, 0, 16, 16 },
				{ 32, 0, 16, 16 } }, new int[][] { { 0, 1, 2 }, { 0, 1 }, { 1, 1 } }, 0, 0);
		ship.setOverlay(new FrameSprite(image("/flame.png"), new int[][] { { 0, 0, 8, 8 }, { 8, 0, 8, 8 } }, 4, 16,
				player.key));
		player.addDrawable(ship);
		AnimatedSprite gun = new AnimatedSprite(3, AnimatedSprite.SINGLE_ROW, player);
		gun.configure(0, 8, 90, 8, 0, new int[][] { { 0, 6 }, { 0, 4 }, { 0, 4 } });
		player.addBehavior(gun);
		Indicator wings = new Indicator(10, Indicator.SHAPE_FAN_2, player);
		wings.setShape(1, 4, 8, 90, 0, 6);
		player.addBehavior(wings);
		Indicator2 pair = new Indicator2(15, Indicator2.KIND_PAIR_1, player);
		pair.setLayout(2, 16, 4, 0, 60);
		player.addBehavior(pair);

		Image enemyImage = image("/enemy.png");
		for (int row = 0; row < level.tileData.length; row++)
		{
			for (int col = 0; col < level.tileData[row].length; col++)
			{
				int flag = level.tileFlags[0][row][col];
				if (flag == -1)
				{
					continue;
				}
				Enemy enemy = new Enemy(col * level.tileWidth + 8, row * level.tileHeight + 8, this);
				enemy.key = (waiting.size() + 1) << 5;
				enemy.spawnIndex = waiting.size();
				enemy.mode = flag < MODES.length ? MODES[flag] : Enemy.MODE_STILL;
				if (flag >= MODES.length)
				{
					enemy.path = PATH;
				}
				enemy.setFlags(level.tileFlags[1][row][col] << 24);
				enemy.setSize(16, 16);
				enemy.health = 2;
				enemy.speed = 1;
				enemy.range = 48;
				enemy.triggerDistance = 40;
				enemy.toggleDrawPhase();
				enemy.addDrawable(new FrameSprite(enemyImage, new int[][] { { 0, 0, 16, 16 }, { 16, 0, 16, 16 } },
						new int[] { 0, 1 }, 0, 0, enemy.key, 0));
				// Odd kinds fire aimed bursts, holding still meanwhile; even kinds fire a square.
				boolean burst = (enemy.kind & 1) != 0;
				AnimatedSprite enemyGun = new AnimatedSprite(20, burst ? AnimatedSprite.ONE_DOT : AnimatedSprite.SQUARE, enemy);
				enemyGun.configure(1, 4, 270, 6, 16, new int[][] { { 1, 4 } });
				enemyGun.running = burst;
				enemyGun.maxTicks = 3;
				enemy.addBehavior(enemyGun);
				waiting.addElement(enemy);
			}
		}

		title = new DrawGroup();
		title.add(new FrameSprite(image("/title.png"), new int[][] { { 0, 0, 128, 32 } }, new int[] { 0 },
				(screenWidth - 128) / 2, 16, 0, 0));
		intro = new ScrollText(Font.getDefaultFont(), 8, 56, screenWidth - 16, height - 64);
		intro.listener = this;
		intro.start(INTRO, 100, 2, 0xffffff, ScrollText.MODE_CENTER_SCROLL);

		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				if (!paused)
				{
					advance();
				}
			}
		}, 50, 50);
	}

	static Image image(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A Vector comes from a host and holds its records, which become shots of the side in bits 16
	 * and 17 of what. The intro's end starts play; the ship reports that it has stopped.
	 */
	public synchronized void onEvent(int what, Object who)
	{
		if (who instanceof Vector)
		{
			Vector records = (Vector)who;
			for (int i = 0; i < records.size(); i++)
			{
				int[] r = (int[])records.elementAt(i);
				// Type 2 records give the angle before the speed.
				boolean swapped = r[0] == 2;
				shots.addElement(new int[] { what & 0x30000, r[2], r[3], swapped ? r[5] : r[4], swapped ? r[4] : r[5] });
			}
		}
		else if (who instanceof ScrollText)
		{
			intro = null;
			player.startBehaviors();
		}
		else if (who == player)
		{
			player.setLayer(0);
		}
	}

	static boolean touches(Collider box, int x, int y, int half)
	{
		return Math.abs(x - box.getCenterX()) <= box.getHalfWidth() + half
				&& Math.abs(y - box.getCenterY()) <= box.getHalfHeight() + half;
	}

	/**
	 * One step of the game loop. Until the intro ends it only repaints.
	 */
	synchronized void advance()
	{
		if (intro != null)
		{
			repaint();
			return;
		}
		int height = getHeight();
		// The camera climbs to the map's top, taking the ship with it.
		if (cameraY < scrollSpeed)
		{
			scrollSpeed = cameraY;
		}
		cameraY -= scrollSpeed;
		player.y -= scrollSpeed;
		// The ship moves by its velocity, and friction slows it on every step, so that it glides to a stop.
		player.step();
		player.decelerate();
		player.x = Math.max(cameraX, Math.min(player.x, cameraX + screenWidth - player.width));
		player.y = Math.max(cameraY, Math.min(player.y, cameraY + height - player.height));

		for (int i = waiting.size() - 1; i >= 0; i--)
		{
			Enemy enemy = (Enemy)waiting.elementAt(i);
			if (enemy.isInRange(cameraY))
			{
				waiting.removeElementAt(i);
				enemies.addElement(enemy);
				enemy.startBehaviors();
			}
		}
		for (int i = 0; i < enemies.size(); i++)
		{
			Enemy enemy = (Enemy)enemies.elementAt(i);
			enemy.update();
			enemy.setGunAngle(Trig.atan2(player.getCenterX() - enemy.getCenterX(), player.getCenterY() - enemy.getCenterY()));
		}

		for (int i = shots.size() - 1; i >= 0; i--)
		{
			int[] shot = (int[])shots.elementAt(i);
			shot[1] += shot[3] * Trig.cos(shot[4]) / 10000;
			shot[2] += shot[3] * Trig.sin(shot[4]) / 10000;
			boolean spent = shot[1] < cameraX - 16 || shot[1] > cameraX + screenWidth + 16 || shot[2] < cameraY - 16
					|| shot[2] > cameraY + height + 16;
			// A shot hits the first host of the other side whose box it touches.
			for (int j = -1; j < enemies.size() && !spent; j++)
			{
				ElementHost host = j < 0 ? player : (ElementHost)enemies.elementAt(j);
				if (host.drawPhase != shot[0] && touches(host, shot[1], shot[2], 1))
				{
					host.takeDamage(1);
					spent = true;
				}
			}
			if (spent)
			{
				shots.removeElementAt(i);
			}
		}

		for (int i = enemies.size() - 1; i >= 0; i--)
		{
			Enemy enemy = (Enemy)enemies.elementAt(i);
			if (enemy.health <= 0)
			{
				enemy.cleanup();
				enemies.removeElementAt(i);
				int[] drop = enemy.getSpawnState();
				if (drop != null)
				{
					drops.addElement(drop);
				}
			}
		}
		for (int i = drops.size() - 1; i >= 0; i--)
		{
			int[] drop = (int[])drops.elementAt(i);
			drop[1] += drop[3];
			drop[2] += drop[4];
			boolean taken = touches(player, drop[1] + 8, drop[2] + 8, 8);
			if (taken)
			{
				// The drop's type picks the pattern family that the ship's gun moves to.
				player.forwardEvent(drop[0], (drop[0] + 1) << 16);
			}
			if (taken || --drop[5] <= 0)
			{
				drops.removeElementAt(i);
			}
		}

		if (player.health <= 0)
		{
			player.reset();
			hideWindow();
			game.notifyDestroyed();
			return;
		}
		repaint();
	}

	protected void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		// The intro's own timer may end it meanwhile.
		ScrollText text = intro;
		if (action == FIRE && text != null)
		{
			text.stopped = true;
		}
		steer(action, true);
	}

	protected void keyReleased(int keyCode)
	{
		steer(getGameAction(keyCode), false);
	}

	/**
	 * A held direction key accelerates the ship that way and sets its heading, 0 to 3 for left, up,
	 * right and down.
	 */
	void steer(int action, boolean down)
	{
		int accel = down ? ACCELERATION : 0;
		int heading;
		switch (action)
		{
			case LEFT:
				player.accelX = -accel;
				heading = 0;
				break;
			case UP:
				player.accelY = -accel;
				heading = 1;
				break;
			case RIGHT:
				player.accelX = accel;
				heading = 2;
				break;
			case DOWN:
				player.accelY = accel;
				heading = 3;
				break;
			default:
				return;
		}
		if (down)
		{
			player.direction = heading;
			held |= 1 << action;
		}
		else
		{
			held &= ~(1 << action);
			// The opposite key, if still held, takes over: UP and DOWN, like LEFT and RIGHT, add up to 7.
			if ((held & 1 << 7 - action) != 0)
			{
				steer(7 - action, true);
			}
		}
	}

	protected synchronized void paint(Graphics g)
	{
		// Once stopped, a late paint would start a new engine for the frame sprites.
		if (timer == null)
		{
			return;
		}
		int width = getWidth();
		int height = getHeight();
		int tile = level.tileWidth;
		level.render(g, level.tileData, new int[] { 0, 0, width, height, 0, 0, width / tile + 1, height / tile + 1 },
				new int[] { cameraX / tile, cameraY / tile, cameraX % tile, cameraY % tile }, new int[] { 0, 0, width, height });

		Layers layers = new Layers(width, height);
		DrawableList hosts = new DrawableList(0, 0);
		hosts.addElement(player);
		for (int i = 0; i < enemies.size(); i++)
		{
			hosts.addElement(enemies.elementAt(i));
		}
		layers.addElement(hosts);

		DrawableList items = new DrawableList(0, 0);
		for (int i = 0; i < drops.size(); i++)
		{
			int[] drop = (int[])drops.elementAt(i);
			ClipPanel panel = new ClipPanel(drop[1] - cameraX, drop[2] - cameraY, 16, 16);
			panel.child = new ImageSprite(icons, (byte)drop[0], drop[0] * 16, 0);
			items.addElement(panel);
		}
		items.addElement(new Drawable()
		{
			public void paint(Graphics g)
			{
				for (int i = 0; i < shots.size(); i++)
				{
					int[] shot = (int[])shots.elementAt(i);
					g.setColor(shot[0] == PLAYER_SIDE ? 0xffff80 : 0xff4040);
					g.fillRect(shot[1] - cameraX - 1, shot[2] - cameraY - 1, 3, 3);
				}
			}
		});
		layers.addElement(items);

		if (intro != null)
		{
			DrawableList front = new DrawableList(0, 0);
			front.addElement(title);
			front.addElement(intro);
			layers.addElement(front);
		}
		layers.paint(g);
	}

	public void pauseGame()
	{
		paused = true;
		Engine.getInstance().pause();
	}

	protected void showNotify()
	{
		paused = false;
		Engine.getInstance().resume();
	}

	/**
	 * Stops every timer, once: the loop, the intro's if it still runs, and the engine's.
	 */
	public synchronized void hideWindow()
	{
		if (timer == null)
		{
			return;
		}
		timer.cancel();
		timer = null;
		if (intro != null)
		{
			intro.timer.cancel();
		}
		Engine.getInstance().destroy();
	}
}
