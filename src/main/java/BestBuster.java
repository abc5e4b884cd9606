/*
 * Entry point of the MIDlet: the constructor builds the Game canvas, startApp shows it, and the
 * static quitApp lets other code end the application through the stored instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BestBuster extends MIDlet 
{
	private static BestBuster instance;

    public Display display;
    Game game;

    public BestBuster()
    {
    	instance = this;
    	 display = Display.getDisplay(this);
    	 game = new Game(this);
    }

    public void startApp()
    {
    	display.setCurrent(game);
    }

    public void pauseApp()
    {

    }

    public void destroyApp(boolean unconditional)
    {
    	
    }

    public static void quitApp()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
