/*
 * MIDlet entry point: builds the canvas when constructed, shows it on start, pauses the game on
 * pause and hides the canvas window on destroy.
 */
package app.sprite;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Game
extends MIDlet
{

	ShooterCanvas canvas;
	Display display;


	public Game()
	{

		canvas = new ShooterCanvas(this);
		display = Display.getDisplay(this);
	}

	protected void destroyApp(boolean unconditional)
		throws MIDletStateChangeException
	{
		canvas.hideWindow();
	}

	protected void pauseApp()
	{
		canvas.pauseGame();
	}

	protected void startApp()
		throws MIDletStateChangeException
	{

		display.setCurrent(canvas);


	}
}
