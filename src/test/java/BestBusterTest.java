import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Plays BestBuster on MicroEmulator's headless device: keys through Game.keyPressed,
 * the 400 ms timer ticked by hand.
 */
public class BestBusterTest {

	static final int FIRE = -5;

	BestBuster midlet;
	Game game;
	CommonData cd;

	@BeforeClass
	public static void device() {
		Headless.main(new String[0]);
	}

	@Before
	public void start() {
		midlet = new BestBuster();
		midlet.startApp();
		game = midlet.game;
		game.timer.cancel();
		cd = game.cd;
	}

	void press(int... keys) {
		for (int i = 0; i < keys.length; i++) game.keyPressed(keys[i]);
	}

	@Test
	public void startShowsTitleFireOpensMenuAndEveryScreenPaints() {
		assertEquals(CommonData.ST_TITLE, cd.m_nState);
		press(FIRE);
		assertEquals(CommonData.ST_MENU, cd.m_nState);

		Image screen = Image.createImage(game.getWidth(), game.getHeight());
		cd.InitMain(0);
		int[] states = { 6, 7, 9, 10, 11, 12, 13, 14, 15, 8, 4, 3, 1, 0, 2 };
		for (int i = 0; i < states.length; i++) {
			cd.changeState(states[i]);
			game.draw.drawScreen(screen.getGraphics());
		}
		for (int page = 1; page < CommonData.HELP_MAX; page++) {
			press(FIRE);
			game.draw.drawScreen(screen.getGraphics());
		}
	}
}
