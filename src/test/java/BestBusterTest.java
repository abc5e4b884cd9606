/*
 * Drives the BestBuster MIDlet under JUnit on a headless device. Key codes go straight into the
 * game's keyPressed, and the timer task runs only when a test calls tick, so time advances one
 * step per call. Each test builds a fresh MIDlet, reads or sets fields of its shared CommonData,
 * and asserts state, menu, board, stage and score after each input. The press, tick, openMenu and
 * moveTo helpers wrap those two entry points, and clearBoard and followSequence build on them.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Plays BestBuster on MicroEmulator's headless device: keys through Game.keyPressed,
 * the 400 ms timer ticked by hand.
 */
public class BestBusterTest {

	/**
	 * Passed unchanged to keyPressed; POUND is the character code of '#', the others are negative
	 * device key codes.
	 */
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CLEAR = -8, POUND = 35, END = -11;

	BestBuster midlet;
	Game game;
	CommonData cd;

	@BeforeClass
	public static void device() {
		// Runs once for the whole class, before any test creates a MIDlet.
		Headless.main(new String[0]);
	}

	@Before
	public void start() {
		midlet = new BestBuster();
		midlet.startApp();
		game = midlet.game;
		// Without this cancel the real timer would also run timeTask, so a tick count in a test
		// would no longer fix the game time.
		game.timer.cancel();
		cd = game.cd;
	}

	void press(int... keys) {
		for (int i = 0; i < keys.length; i++) game.keyPressed(keys[i]);
	}

	void tick(int n) {
		// Each call runs one timer period's work on the test thread.
		for (int i = 0; i < n; i++) game.timeTask.run();
	}

	void openMenu(int entry) {
		// Entry must be one of the four menu indexes 0 to 3, or the DOWN loop never matches.
		press(POUND);
		while (cd.m_nMenuSelected != entry) press(DOWN);
		press(FIRE);
	}

	void moveTo(int x, int y) {
		while (cd.m_nCursorX > x) press(LEFT);
		while (cd.m_nCursorX < x) press(RIGHT);
		while (cd.m_nCursorY > y) press(UP);
		while (cd.m_nCursorY < y) press(DOWN);
	}

	/** Clears the board of the current stage by pressing one cell twice. */
	void clearBoard() {
		cd.clearMap();
		// A press flips a cell and its neighbours, so the first FIRE lights a cross on the empty
		// board and the stage goes on, and the second FIRE turns the same cells back off.
		press(FIRE);
		assertEquals(CommonData.ST_MAIN, cd.m_nState);
		press(FIRE);
	}

	@Test
	public void startShowsTitleFireOpensMenuAndEveryScreenPaints() {
		assertEquals(CommonData.ST_TITLE, cd.m_nState);
		press(FIRE);
		assertEquals(CommonData.ST_MENU, cd.m_nState);

		Image screen = Image.createImage(game.getWidth(), game.getHeight());
		cd.InitMain(0);
		// Raw state codes are passed to changeState so that each screen is painted, and
		// InitMain(0) first gives those screens a board to draw.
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

	@Test
	public void menuWrapsOverFourEntriesAndOpensEach() {
		press(FIRE);
		// Both axes wrap over four entries: UP from 0 gives 3 and RIGHT from 3 gives 0, and LEFT,
		// LEFT, DOWN goes 0, 3, 2, 3.
		press(UP);
		assertEquals(3, cd.m_nMenuSelected);
		press(RIGHT);
		assertEquals(0, cd.m_nMenuSelected);
		press(LEFT, LEFT, DOWN);
		assertEquals(3, cd.m_nMenuSelected);

		int[] screens = { CommonData.ST_SUBMENU, CommonData.ST_HELP, CommonData.ST_KEYHELP, CommonData.ST_OPTION };
		for (int i = 0; i < screens.length; i++) {
			openMenu(i);
			assertEquals(screens[i], cd.m_nState);
		}
		press(POUND);
		assertEquals(CommonData.ST_MENU, cd.m_nState);
	}

	@Test
	public void helpPagesAndKeyHelpGoBackToMenu() {
		openMenu(1);
		// FIRE moves forward a page and CLEAR moves back one, so the pages go 0, 1, 2, 1.
		press(FIRE, FIRE, CLEAR);
		assertEquals(CommonData.ST_HELP, cd.m_nState);
		assertEquals(1, cd.m_nHelpScreen);
		press(FIRE, FIRE);
		assertEquals(CommonData.ST_MENU, cd.m_nState);
		press(FIRE, CLEAR);
		assertEquals(CommonData.ST_MENU, cd.m_nState);

		openMenu(2);
		press(FIRE);
		assertEquals(CommonData.ST_MENU, cd.m_nState);
		press(FIRE);
		assertEquals(CommonData.ST_KEYHELP, cd.m_nState);
		press(CLEAR);
		assertEquals(CommonData.ST_MENU, cd.m_nState);
	}

	@Test
	public void soundOptionTogglesWithArrows() {
		// Only relative values are checked, because the sound setting read at start may be one
		// saved by an earlier run.
		boolean sound = cd.isSound;
		openMenu(3);
		press(UP);
		assertEquals(!sound, cd.isSound);
		press(RIGHT);
		assertEquals(sound, cd.isSound);
		press(FIRE);
		assertEquals(CommonData.ST_MENU, cd.m_nState);
		press(FIRE, CLEAR);
		assertEquals(CommonData.ST_MENU, cd.m_nState);
	}

	@Test
	public void levelMenuStartsEachLevel() {
		openMenu(0);
		press(UP);
		assertEquals(CommonData.SUB_LOAD, cd.m_nSubMenu);
		press(DOWN, DOWN, RIGHT);
		assertEquals(CommonData.SUB_NORMAL, cd.m_nSubMenu);
		press(LEFT);
		assertEquals(CommonData.SUB_EASY, cd.m_nSubMenu);
		press(DOWN, DOWN, RIGHT);
		assertEquals(CommonData.SUB_LOAD, cd.m_nSubMenu);
		press(CLEAR);
		assertEquals(CommonData.ST_MENU, cd.m_nState);

		// entry, stage, map size, time
		int[][] levels = { { 0, 0, 5, 100 }, { 1, 5, 5, 120 }, { 2, 15, 6, 150 }, { 3, 35, 7, 180 } };
		// Each row holds the entry, first stage, board size and time limit; entry 2, for example,
		// starts stage 15 on a 6-wide board with 150.
		for (int i = 0; i < levels.length; i++) {
			openMenu(0);
			while (cd.m_nSubMenu != levels[i][0]) press(DOWN);
			press(FIRE);
			assertEquals(CommonData.ST_MAIN, cd.m_nState);
			assertEquals(levels[i][1], cd.m_nStage);
			assertEquals(levels[i][2], cd.m_nMapSize);
			assertEquals(levels[i][3], cd.m_nTotalTime);
		}

		// Zeroing the stage means the 35 the load entry brings back must come from saved data and
		// not from memory.
		cd.m_nStage = 0;
		openMenu(0);
		press(UP, FIRE);
		assertEquals(CommonData.ST_MAIN, cd.m_nState);
		assertEquals(35, cd.m_nStage);
	}

	@Test
	public void puzzleFlipsCrossAndClearsWhenAllOut() {
		cd.InitMain(0);
		// "80605030" + "08": one row a pair of hex digits, bit 8 of the first is column 0
		boolean[][] lit = new boolean[7][7];
		// The map is indexed [x][y], as the later map[m_nCursorX][m_nCursorY] shows, and it is
		// compared as 7x7 even on a 5-wide stage.
		lit[0][0] = lit[1][1] = lit[2][1] = lit[1][2] = lit[3][2] = lit[2][3] = lit[3][3] = lit[4][4] = true;
		assertArrayEquals(lit, cd.map);

		press(UP, LEFT);
		// The cursor clamps at the edges and does not wrap: six RIGHT and DOWN pairs stop at (4,
		// 4).
		assertEquals(0, cd.m_nCursorX + cd.m_nCursorY);
		for (int i = 0; i < 6; i++) press(RIGHT, DOWN);
		assertEquals(4, cd.m_nCursorX);
		assertEquals(4, cd.m_nCursorY);
		press(FIRE);
		moveTo(2, 2);
		press(FIRE);
		lit[4][4] = false;
		// The corner press flips only its two on-board neighbours, while the centre press lights
		// (2, 2) and turns off its four lit neighbours.
		lit[3][4] = lit[4][3] = lit[2][2] = true;
		lit[1][2] = lit[3][2] = lit[2][1] = lit[2][3] = false;
		assertArrayEquals(lit, cd.map);

		clearBoard();
		assertEquals(CommonData.ST_CLEAR, cd.m_nState);
		assertTrue(cd.m_bCleared);
	}

	@Test
	public void timerFailsStageAndClearedStageScores() {
		int[] untimed = { 4, 74 };
		for (int i = 0; i < untimed.length; i++) {
			cd.InitMain(untimed[i]);
			// In these stages two ticks leave m_nTime at the start value of 1.
			tick(2);
			assertEquals(1, cd.m_nTime);
		}
		cd.InitMain(5);
		// Time starts at 1, so with a total of 120, the first 118 ticks keep the stage running and
		// the 119th fails it.
		tick(cd.m_nTotalTime - 2);
		assertEquals(CommonData.ST_MAIN, cd.m_nState);
		tick(1);
		assertEquals(CommonData.ST_CLEAR, cd.m_nState);
		assertFalse(cd.m_bCleared);
		// FIRE retries the failed stage with its time reset.
		press(FIRE);
		assertEquals(CommonData.ST_MAIN, cd.m_nState);
		assertEquals(5, cd.m_nStage);
		assertEquals(1, cd.m_nTime);

		tick(29);
		int score = cd.m_nScore;
		clearBoard();
		press(FIRE);
		assertEquals(CommonData.ST_MAIN, cd.m_nState);
		assertEquals(6, cd.m_nStage);
		// The 30 deducted equals m_nTime after 29 ticks from 1.
		assertEquals(score + 400 + 100 - 30, cd.m_nScore);
	}

	void followSequence(boolean right) {
		press(FIRE);
		assertEquals(CommonData.ST_MINIGAME1, cd.m_nState);
		// FollowNum * 2 + 1 ticks play out the shown sequence, after which FollowNumShow is false.
		tick(cd.FollowNum * 2 + 1);
		assertFalse(cd.FollowNumShow);
		for (int i = 0; i < cd.FollowNum; i++) {
			int cell = cd.FollowStack[i];
			// A FollowStack entry holds x * 10 + y; the wrong path shifts x by one column,
			// wrapping at the map size, and stops after one press.
			moveTo(right ? cell / 10 : (cell / 10 + 1) % cd.m_nMapSize, cell % 10);
			press(FIRE);
			if (!right) break;
		}
		tick(1);
		assertEquals(CommonData.ST_MINIGAME1_CLEAR, cd.m_nState);
		assertEquals(right, cd.m_bCleared);
	}

	@Test
	public void bonusGamesFollowAfterStageEndingInNine() {
		cd.InitMain(9);
		clearBoard();
		press(FIRE);
		// After stage 9 is cleared, FIRE leads to the bonus title and not to the next stage.
		assertEquals(CommonData.ST_MINIGAME1_TITLE, cd.m_nState);

		followSequence(false);
		press(FIRE);
		assertEquals(CommonData.ST_MINIGAME1_TITLE, cd.m_nState);
		int score = cd.m_nScore;
		followSequence(true);
		assertEquals(score + 500, cd.m_nScore);

		press(FIRE, FIRE);
		assertEquals(CommonData.ST_MINIGAME2, cd.m_nState);
		// The cell under the cursor is lit so the FIRE on it scores 10 and turns it off.
		cd.map[cd.m_nCursorX][cd.m_nCursorY] = true;
		press(FIRE);
		assertEquals(score + 510, cd.m_nScore);
		assertFalse(cd.map[cd.m_nCursorX][cd.m_nCursorY]);
		// The second bonus game ends on its 50th tick.
		tick(49);
		assertEquals(CommonData.ST_MINIGAME2, cd.m_nState);
		tick(1);
		assertEquals(CommonData.ST_MINIGAME2_CLEAR, cd.m_nState);
		press(FIRE);
		assertEquals(CommonData.ST_MAIN, cd.m_nState);
		assertEquals(10, cd.m_nStage);
	}

	@Test
	public void lastStageEndsGameAndLaterStagesAreRandom() {
		cd.InitMain(80);
		boolean anyLit = false;
		for (int x = 0; x < 7; x++)
			for (int y = 0; y < 7; y++)
				anyLit |= cd.map[x][y];
		// Stage 80 is checked only for having a lit cell, since its board is random.
		assertTrue(anyLit);

		cd.InitMain(99);
		clearBoard();
		press(FIRE);
		assertEquals(CommonData.ST_ENDING, cd.m_nState);
		assertEquals(0, cd.m_nStage);
		assertEquals(0, cd.m_nScore);
		press(FIRE);
		assertEquals(CommonData.ST_TITLE, cd.m_nState);
	}

	@Test
	public void progressStaysInRecordStoreAndEndKeyQuits() {
		boolean sound = cd.isSound;
		openMenu(3);
		press(UP);
		cd.InitMain(42);
		cd.m_nScore = 1234;
		// END closes this MIDlet, and start() then builds one that must read the sound setting,
		// stage and score back from the record store.
		press(END);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

		start();
		assertEquals(!sound, cd.isSound);
		assertEquals(42, cd.m_nStage);
		assertEquals(1234, cd.m_nScore);
	}
}
