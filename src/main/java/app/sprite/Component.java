/*
 * Base behaviour whose defaults do nothing: advanceMode returns true, collectEffects returns null,
 * getType returns zero.
 */
package app.sprite;

import java.util.Vector;

public abstract class Component 
{
	public void stop()
	{
	}

	public boolean advanceMode(int event)
	{
		return true;
	}

	public Vector collectEffects(int x, int y)
	{
		return null;
	}

	public void start()
	{
	}

	public int getType()
	{
		return 0;
	}
}
