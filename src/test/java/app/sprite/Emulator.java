package app.sprite;

import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Game in MicroEmulator's headless host, once for the test JVM, as a player's host loads it.
 */
final class Emulator
{
	static Game game;

	static synchronized Game game() throws InterruptedException
	{
		if (game == null)
		{
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "app.sprite.Game" });
			Game started = (Game)MIDletBridge.getCurrentMIDlet();
			// The host calls startApp on its own thread.
			within(() -> Display.getDisplay(started).getCurrent() == started.canvas);
			game = started;
		}
		return game;
	}

	/** Whether the engine's timeline for key counts down. */
	static boolean armed(int key)
	{
		return ((Cycler)Engine.getInstance().armed.get(key)).index == 1;
	}

	/** Whether the timer was cancelled: a cancelled Timer takes no more tasks. */
	static boolean cancelled(Timer timer)
	{
		try
		{
			timer.schedule(new TimerTask()
			{
				public void run()
				{
				}
			}, 60000);
			return false;
		}
		catch (IllegalStateException e)
		{
			return true;
		}
	}

	/** Waits up to three seconds for the condition, and tells whether it holds. */
	static boolean within(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}
}
