/*
 * Runs the game's canvas: the constructor builds the shared CommonData, save store and drawing
 * helpers, loads saved progress, then starts a 400 ms timer. Each tick of the nested timer task
 * advances the stage clock or the active mini game in CommonData and requests a repaint, while
 * paint hands the Graphics to Draw. Key presses arrive through keyPressed and are dispatched by
 * processKey according to cd.m_nState, so the timer thread and key handling both change the same
 * CommonData. A key sequence collected by pass can mark the current stage or mini game cleared.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class Game extends FullCanvas implements Runnable {
	
	public BestBuster midlet;
	Draw draw;
	CommonData cd;
	SaveData saveData;
	Define define;
	private int keyCode;
	private int actionCode;
	private boolean keypressed;
	/**
	 * Stays 0 unless Define.model matches one of the two models checked in Init.
	 */
	private int KEY_CLEAR;
	/**
	 * Slot 0 holds the key that arms the sequence; slots 1 to 3 receive the following keys,
	 * indexed by loop.
	 */
	int[] pass;
	/**
	 * Index of the last filled slot of pass; reset to 0 after three keys or another '#'.
	 */
	int loop;
	private boolean isSound;

	public Game(BestBuster m) {
		
		midlet = m;
		Init();
		// Ticks start immediately and repeat every 400 ms; the field initializers have already
		// created timeTask and timer before this constructor body runs.
		timer.schedule(timeTask, 0, 400);
		
	}
	
	Time timeTask = new Time(this);
	Timer timer = new Timer();
	
	/**
	 * Periodic tick: advances the game timer and the mini games, then repaints.
	 */
	static class Time extends TimerTask {
		
	    /**
	     * Holds the canvas because the nested class is static and has no implicit outer reference.
	     */
	    private final Game outer;

		Time(Game b) {
	        outer = b;
	    }

		public void run() { 
			
			try{
				
				if(outer.cd.m_nState == CommonData.ST_MAIN){
									
					// The clock advances only from stage 5 up to the last map index; earlier
					// stages keep their counter unchanged.
					if( outer.cd.m_nStage >= 5 && outer.cd.m_nStage < CommonData.m_nMapNum ){
						
						outer.cd.m_nTime++;
					}
					
					// time is up: the stage is failed
					if(outer.cd.m_nTime == outer.cd.m_nTotalTime){
	
						// The equality test fires on the single tick when the counter reaches the
						// limit; a limit of 150 ticks, for example, is 60 seconds at 400 ms per
						// tick. m_bCleared false makes the clear screen call againStage when
						// confirmed.
						outer.cd.m_bCleared = false;
						outer.cd.changeState(CommonData.ST_CLEAR);
					}
					
				}else if(outer.cd.m_nState == CommonData.ST_MINIGAME1){
					outer.cd.mini1_run();
				}else if(outer.cd.m_nState == CommonData.ST_MINIGAME2){
					outer.cd.mini2_run();
				}
				// Repaint is requested on every tick in every state, not only when the clock
				// changed.
				outer.repaint();

				
				
			}catch (Exception e) {
				// Catching here keeps an exception from ending the Timer thread, which would stop
				// all later ticks.
				System.out.println("run error = " + e);
				
			}
			
		}
		
	}
	

	/**
	 * Order matters: SaveData and Draw need cd, Draw also needs define, and loadData sets the
	 * sound flag, stage and score after the switch to the title. Errors are only printed, so
	 * fields after the failing step stay null.
	 */
	public void Init() {

		try {
			
			cd = new CommonData( this ); 
			saveData = new SaveData( cd );
			pass = new int[4];

			define = new Define();	
			draw = new Draw( cd, define );
			
			cd.changeState( CommonData.ST_TITLE );
			
			saveData.loadData();
			
			// the clear key differs per device model
			if( Define.model == define.MOTOROLA) KEY_CLEAR = 42;
			else if( Define.model == define.NOKIA) KEY_CLEAR = -8;
		
			
		} catch (Exception ee) {
			System.out.println("Init() error = " + ee);
		}
	}

	public void paint(Graphics g) {
		
		try {
			draw.drawScreen( g );
		} catch (Exception e) {
			System.out.println("paint error = " + e);
		}
	}
	
	public void run(){

	}
	
	protected void loadStage() {
		
		draw.loadImage();

	}

	/**
	 * Key -11 saves progress then quits, '#' always jumps to the menu, and every other key goes
	 * through processKey. actionCode is stored first because processKey reads that field rather
	 * than deriving it from its parameter.
	 */
	public void keyPressed(int keyCode) {

		
		actionCode = getGameAction(keyCode);
		keypressed = true;
			
		if( keyCode == -11 ){
			saveData.saveData();
			BestBuster.quitApp();
			
		}else if( keyCode == Canvas.KEY_POUND ){
			
			cd.m_nState = CommonData.ST_MENU;
			cd.changeState( CommonData.ST_MENU );
			repaint();
			
		}else{			
				processKey( keyCode );
				repaint( );
		}
	}

	/**
	 * Handles a key according to the current game state.
	 * @param keyCode
	 */
	protected void processKey(int keyCode) {
		System.out.println( "processKGame State = " + cd.m_nState );
		
		if( cd.m_nState == CommonData.ST_TITLE ){
			if( actionCode == Canvas.FIRE ) cd.changeState( CommonData.ST_MENU );

		}else if( cd.m_nState == CommonData.ST_MENU ){
			if( actionCode == Canvas.UP || actionCode == Canvas.LEFT ) cd.menuUp();
			else if( actionCode == Canvas.DOWN || actionCode == Canvas.RIGHT ) cd.menuDown();
			else if( actionCode == Canvas.FIRE ) cd.selectMenu();

		}else if( cd.m_nState == CommonData.ST_OPTION ){
			if( actionCode == Canvas.FIRE || keyCode == KEY_CLEAR ) cd.changeState( CommonData.ST_MENU );
			else if( actionCode == Canvas.UP || actionCode == Canvas.DOWN || actionCode == Canvas.LEFT 
					|| actionCode == Canvas.RIGHT ){
				
				// Any of the four directions flips the flag, so the option has only two settings.
				if( cd.isSound ) cd.isSound = false;
				else cd.isSound = true;
			}
			
		}else if( cd.m_nState == CommonData.ST_HELP ){
			// Clear pages back through help; fire or '#' pages forward.
			if( keyCode  == KEY_CLEAR ) cd.helpPrev();
			else if( actionCode == Canvas.FIRE || keyCode  == Canvas.KEY_POUND ) cd.helpNext();
			
		}else if( cd.m_nState == CommonData.ST_KEYHELP ){
			if( keyCode == KEY_CLEAR || actionCode == Canvas.FIRE ) cd.changeState( CommonData.ST_MENU );

		}else if( cd.m_nState == CommonData.ST_SUBMENU ){
			System.out.println("ST_SUBMENU");
			
			if( actionCode == Canvas.UP ) cd.upSubMenu();
			else if( actionCode == Canvas.DOWN ) cd.downSubMenu();
			else if( actionCode == Canvas.LEFT ) cd.leftSubMenu();
			else if( actionCode == Canvas.RIGHT ) cd.rightSubMenu();
			else if( keyCode== KEY_CLEAR ) cd.changeState( CommonData.ST_MENU );
			else if( actionCode == Canvas.FIRE ) cd.selectSubMenu();
			
		}else if( cd.m_nState == CommonData.ST_MAIN ){
			
			// Once pass[0] holds '#', every key also feeds pass before the normal handling, so an
			// arrow key both moves the cursor and counts toward the sequence.
			if( pass[0] == Canvas.KEY_POUND ) pass( keyCode );
			if( actionCode == Canvas.UP ) cd.upCursor();
			else if( actionCode == Canvas.LEFT ) cd.leftCursor();
			else if( actionCode == Canvas.RIGHT ) cd.rightCursor();
			else if( actionCode == Canvas.DOWN ) cd.downCursor();
			else if( keyCode == KEY_CLEAR ) cd.changeState( CommonData.ST_MENU );
			else if( actionCode == Canvas.FIRE ) cd.selectCursor();
			else if( keyCode == Canvas.KEY_POUND ) pass[0] = keyCode;
			
		}else if( cd.m_nState == CommonData.ST_CLEAR ){
			// GAME_D is accepted alongside fire. A cleared stage advances through clearStage and a
			// failed one restarts through againStage; the return skips the rest of the method.
			if( actionCode == Canvas.FIRE || actionCode == Canvas.GAME_D ){	
				if( cd.m_bCleared ) cd.clearStage();
				else cd.againStage();
				return;
			}
			
		}else if( cd.m_nState == CommonData.ST_MINIGAME1_TITLE || cd.m_nState == CommonData.ST_MINIGAME2_TITLE ){
			if( actionCode == Canvas.FIRE ){
				// Relies on each mini game's play state being numbered one above its title state.
				cd.changeState( cd.m_nState + 1 );
				return;
			}

		}else if( cd.m_nState == CommonData.ST_MINIGAME1 ){
			if( pass[0] == Canvas.KEY_POUND ) pass( keyCode );
			// While FollowNumShow is set, movement and selection are ignored, but clear and '#'
			// are still handled below.
			if( !cd.FollowNumShow ){
				if( actionCode == Canvas.UP ) cd.upCursor();
				else if( actionCode == Canvas.LEFT ) cd.leftCursor();
				else if( actionCode == Canvas.RIGHT ) cd.rightCursor();
				else if( actionCode == Canvas.DOWN ) cd.downCursor();
				else if( actionCode == Canvas.FIRE ) cd.mini1_selectCursor();
			}
			
			if( keyCode == KEY_CLEAR ) cd.changeState( CommonData.ST_MENU );
			else if( keyCode == Canvas.KEY_POUND ) pass[0] = keyCode;
			
		}else if( cd.m_nState == CommonData.ST_MINIGAME2 ){
			if( pass[0] == Canvas.KEY_POUND ) pass( keyCode );
			if( actionCode == Canvas.UP ) cd.upCursor();
			else if( actionCode == Canvas.LEFT ) cd.leftCursor();
			else if( actionCode == Canvas.RIGHT ) cd.rightCursor();
			else if( actionCode == Canvas.DOWN ) cd.downCursor();
			else if( actionCode == Canvas.FIRE ) cd.mini2_selectCursor();
			
			if( keyCode == KEY_CLEAR ) cd.changeState( CommonData.ST_MENU );
			else if( keyCode == Canvas.KEY_POUND ) pass[0] = keyCode;
			
		}else if( cd.m_nState == CommonData.ST_MINIGAME1_CLEAR || cd.m_nState == CommonData.ST_MINIGAME2_CLEAR){
			if( keyCode == KEY_CLEAR ) cd.changeState( CommonData.ST_MENU );
			else if( actionCode == Canvas.FIRE || keyCode == Canvas.KEY_POUND ) {
				// After a win, the first mini game leads to the second one's title and the second
				// starts stage m_nStage + 1 through InitMain; after a loss, m_nState - 2 goes back
				// to the state numbered two below the clear state.
				if( cd.m_bCleared ) {
					if( cd.m_nState == CommonData.ST_MINIGAME1_CLEAR ){
						cd.changeState( CommonData.ST_MINIGAME2_TITLE );
					}else {
						cd.InitMain( cd.m_nStage + 1 );
					}
				}else{
					cd.changeState( cd.m_nState - 2 );
				}
				return;
			}
			
		}else if( cd.m_nState == CommonData.ST_ENDING){
			// Both '#' and fire return from the ending to the title screen.
			if( keyCode == Canvas.KEY_POUND || actionCode == Canvas.FIRE ){
				cd.changeState( CommonData.ST_TITLE );
			}
		}
	}
	
	
	/**
	 * Collects the keys after '#'; the sequence 8, 2, 3 clears the current stage.
	 */
	public void pass( int keyCode ){
		
		// The index advances before storing, so the first key after '#' lands in slot 1. Example:
		// keys 8, 2, 3 fill slots 1 to 3; at loop 3 they match, m_bCleared becomes true and the
		// state moves to the clear screen of the current game. Any third key, match or not, resets
		// slots 0 to 2 to -1 and loop to 0, which disarms the sequence because pass[0] no longer
		// holds '#'.
		loop++;
		pass[loop] = keyCode;
		
		if( loop == 3 ){
			
			if( pass[1] == Canvas.KEY_NUM8 && pass[2] == Canvas.KEY_NUM2
					&& pass[3] == Canvas.KEY_NUM3  ){
				cd.m_bCleared = true;
				
				if( cd.m_nState == CommonData.ST_MINIGAME1 ) cd.changeState( CommonData.ST_MINIGAME1_CLEAR );
				else if( cd.m_nState == CommonData.ST_MINIGAME2 ) cd.changeState( CommonData.ST_MINIGAME2_CLEAR );
				else cd.changeState( CommonData.ST_CLEAR );

			}
			
			for( int i=0;i<3;i++ ){
				pass[i] = -1;
			}
			loop = 0;
		}
		
		// A '#' inside the sequence also clears slots 0 to 2 and restarts the count from slot 1.
		if( keyCode == Canvas.KEY_POUND ){
			for( int i=0;i<3;i++ ){
				pass[i] = -1;
			}
			loop = 0;
		}
	}
}
