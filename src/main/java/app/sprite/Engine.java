/*
 * A process-wide singleton, built on the first getInstance with a 100 ms period, that runs tick on
 * a java.util.Timer thread. Each registered item keeps one Integer key in three tables: its
 * listener, a timeline Cycler and an armed flag held in a Cycler's index. A tick, unless paused,
 * rewinds the timeline of every armed item, notifies its listener with code 0 when the timeline
 * reports it is at start, then advances every value Cycler. destroy cancels the timer, empties the
 * tables and clears the singleton, so the next getInstance builds a fresh engine.
 */
package app.sprite;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class Engine implements Listener
{
	
	Hashtable values;
	Hashtable listeners;
	Hashtable timelines;
	Hashtable armed;
	TimerTask tickTask;
	Timer timer;
	boolean paused = false;
	Listener listener;
	static Engine instance;
	int period;
	
	private Engine(int period) 
	{
		this.period = period;
		listeners = new Hashtable();
		timelines = new Hashtable();
		armed = new Hashtable();
		values = new Hashtable();
		start();
	}
	
	public int getValue(int kind) 
	{
		// Throws NullPointerException when no value was added for this kind.
		return ((Cycler)values.get(new Integer(kind))).value();
	}
	
	public static Engine getInstance() 
	{
		if (instance == null)
		{
			instance = new Engine(100);
		}
		return instance;
	}
	
	synchronized void tick() 
	{
		if (paused)
		{
			return;
		}
		try 
		{
			for (Enumeration keys = timelines.keys(); keys.hasMoreElements();) 
			{
				Integer key = (Integer)keys.nextElement();
				// register fills all three tables together; a key missing from armed throws into
				// the catch below, which skips the rest of this tick.
				if (((Cycler)armed.get(key)).index == 1) 
				{
					Cycler cycler = (Cycler)timelines.get(key);
					cycler.rewind();
					if (cycler.isAtStart())
					{
						Listener listener = (Listener)listeners.get(key);
						if (listener != null)
						{
							listener.onEvent(0, this);
						}
						cycler.reset();
					}
				} 
			}
			
			for (Enumeration keys = values.keys(); keys.hasMoreElements();) 
			{
				Integer key = (Integer)keys.nextElement();
				((Cycler)values.get(key)).advance();
			} 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onEvent(int what, Object who)
	{
		if (listener != null)
		{
			listener.onEvent(what, who);
		}
	}
	
	public void pause() 
	{
		paused = true;
	}
	
	public void addValue(int kind, int period, int wrapOffset) 
	{
		values.put(new Integer(kind), new Cycler(period, 0, wrapOffset));
	}
	
	public void register(int item, Listener listener, int tick) 
	{
		try
		{
			listeners.put(new Integer(item), listener);
			timelines.put(new Integer(item), new Cycler(tick));
			armed.put(new Integer(item), new Cycler(0));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void resume() 
	{
		paused = false;
	}
	
	void start() 
	{
	    paused = false;
	    tickTask = new TimerTask() 
	    {
	        public void run()
	        {
	            Engine.this.tick();
	        }
	    };
	    timer = new Timer();
	    // First tick after one period, then one every period milliseconds.
	    timer.schedule(tickTask, period, period);
	}
	
	public void arm(int item) 
	{
		try 
		{
			((Cycler)armed.get(new Integer(item))).index = 1;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void destroy() 
	{
		try 
		{
			if (tickTask != null) 
			{
				tickTask.cancel();
				tickTask = null;
			}

			timer.cancel();
			timer = null;
			listeners.clear();
			listeners = null;
			timelines.clear();
			timelines = null;
			armed.clear();
			armed = null;
			values.clear();
			values = null;
			instance = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void unregister(int item) 
	{
		try 
		{
			((Cycler)armed.get(new Integer(item))).index = 0;
			armed.remove(new Integer(item));
			timelines.remove(new Integer(item));
			listeners.remove(new Integer(item));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void removeValue(int kind) 
	{
		values.remove(new Integer(kind));
	}
}
