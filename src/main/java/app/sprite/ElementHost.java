/*
 * A positioned game object holding a list of sprites and a list of behaviour components. paint
 * shifts the origin by its position minus the owner's camera, which requires the owner to be a
 * ShooterCanvas, paints each sprite in insertion order, then shifts back. onEvent hands the event
 * to each behaviour whose type equals the code and forwards that behaviour's effects to the owner,
 * with the code OR'd with the current draw phase. Center and half-extent values derive from the
 * size given to setSize.
 */
package app.sprite;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ElementHost
               implements Drawable, Kinded, Listener, Collider
{

	public static final int NO_FLAG = 0;
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_3 = 3;
	public static final int FLAG_4 = 4;
	public static final int FLAG_5 = 5;
	public static final int FLAG_6 = 6;
	public static final int FLAG_7 = 7;

	public static final int EVENT_FIRST = 256;
	public static final int EVENT_SECOND = 257;
	public static final int EVENT_THIRD = 258;
	public static final int EVENT_FOURTH = 259;

	int x;
	int y;
	public int layer;
	public int depth;
	int spawnIndex;
	int spawnCount;
	int width;
	int height;
	int cooldown;
	int flags;
	int kind = 0;
	/**
	 * Engine key of this host; its behaviours register under key|16, key|17 and key|18, so the low
	 * five bits stay free.
	 */
	int key;
	Vector drawables;
	Vector behaviors;
	Listener owner;
	int lastIndex;
	int[] angles;
	/**
	 * Alternates between 65536 and 131072 through toggleDrawPhase; both are single bits above
	 * every EVENT_ constant, so OR-ing one into an event code leaves the code's own bits intact.
	 */
	int drawPhase = 65536;
	int delay;
	int health;
	boolean frozen;
	int hits;
	int lastTick;
	int spawnTick;
	int drawCount;

	public ElementHost(int x, int y, Listener listener)
	{
		behaviors = new Vector();
		drawables = new Vector();
		angles = new int[] 
		{ 0, 90, 180, 270, 45, 135, 225, 
		  315 };
		frozen = false;
		lastIndex = -1;
		// -1 means no spawn index; Enemy.getSpawnState returns null while it stays -1.
		spawnIndex = -1;
		this.x = x;
		this.y = y;
		owner = listener;
	}

	public boolean isDone()
	{
		return false;
	}

	public void addBehavior(Component component)
	{
		behaviors.addElement(component);
	}

	public void addDrawable(BaseSprite sprite)
	{
		drawables.addElement(sprite);
	}

	public void cleanup()
	{
	}

	public void toggleDrawPhase()
	{
		if (drawPhase == 65536)
			drawPhase = 131072;
		else
			drawPhase = 65536;
	}

	public void startBehaviors()
	{
		for (int i = 0; i < behaviors.size(); i++)
		{
			((Component)behaviors.elementAt(i)).start();
		}
	}

	public int getCenterX()
	{
		// Integer division rounds down: a width of 15 gives a center of x + 7.
		return x + width / 2;
	}

	public int getCenterY()
	{
		return y + height / 2;
	}

	public int getFlags()
	{
		return flags;
	}

	public int getKind()
	{
		return kind;
	}

	public int getHalfHeight()
	{
		return height / 2;
	}

	public int getHalfWidth()
	{
		return width / 2;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public boolean isIdle()
	{
		return false;
	}

	public void update()
	{
	}

	public void onEvent(int what, Object who)
	{
		for (int i = 0; i < behaviors.size(); i++)
		{
			Component behavior = (Component)behaviors.elementAt(i);
			if (behavior.getType() == what)
			{
				Vector effects = behavior.collectEffects(x, y);
				// Effects are null for a behaviour that keeps the base collectEffects.
				owner.onEvent(drawPhase | what, effects);
			}
		}
	}

	public void paint(Graphics g)
	{
		int cameraX = ((ShooterCanvas)owner).cameraX;
		int cameraY = ((ShooterCanvas)owner).cameraY;
		g.translate(x - cameraX, y - cameraY);
		// The loop body is empty; each sprite is painted in the update clause.
		for (Enumeration e = drawables.elements(); e.hasMoreElements(); ((BaseSprite)e.nextElement()).paint(g));
		// Undo the translation so later painting on g is unaffected.
		g.translate(-x + cameraX, -y + cameraY);
	}

	public void takeDamage(int damage)
	{
		// Damage applies only while both coordinates are above zero; at x or y of 0 or less health
		// stays unchanged.
		if (x > 0 && y > 0)
		{
			health -= damage;
		}
	}

	protected int[] getSpawnState()
	{
		return null;
	}

	public void setLayer(int layer)
	{
		this.layer = layer;
		for (Enumeration e = drawables.elements(); e.hasMoreElements();)
		{
			BaseSprite sprite = (BaseSprite)e.nextElement();
			sprite.setKeyState(layer);
		}

	}

	public void setDepth(int depth, int layer)
	{
		this.depth = depth;
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void stopBehaviors()
	{
		for (int i = 0; i < behaviors.size(); i++)
		{
			((Component)behaviors.elementAt(i)).stop();
		}
	}
}
