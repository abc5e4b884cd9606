/*
 * Holds the game's shared state and rules: a state machine driven by changeState, menu and submenu
 * cursors, and a lights-out style board where pressing a cell flips it and its four neighbours,
 * plus two minigames. Game calls the input methods such as menuUp, selectCursor and mini1_run, and
 * each transition goes through changeState, which calls game.loadStage first. The boolean grid map
 * is shared by the main puzzle and both minigames, so each init clears or rebuilds it.
 * savedata.saveData runs at every InitMain, and the Load entry calls loadData before it reads
 * m_nStage.
 */
import java.util.Random;

//-----------------------------------------------------------------------------
// CommonData
//-----------------------------------------------------------------------------
class CommonData
{
	Game game;
	Define df;
	//SaveData
	protected SaveData savedata;
	private Random rnd = new Random();
	/**
	 * The constructor reads game.define, so Game must have built its Define before it creates this
	 * object; play starts at the title state.
	 */
	public CommonData(Game game)
	{
	  	  this.game = game;
	  	  m_nState = ST_TITLE;
	  	  df = game.define;
	  	  //SaveData
	  	  savedata = new SaveData(this);
	  	  savedata.loadData();
	}	
	
	public int m_nState;
	public static final int ST_TITLE				= 0;
	public static final int ST_MENU 				= 1;
	public static final int ST_HELP 				= 2;
	public static final int ST_KEYHELP 				= 3;
	public static final int ST_OPTION 				= 4;
	public static final int ST_MAIN 				= 6;
	public static final int ST_CLEAR 				= 7;
	
	public static final int ST_SUBMENU				= 8;
	public static final int ST_MINIGAME1_TITLE		= 9;
	public static final int ST_MINIGAME1			= 10;
	public static final int ST_MINIGAME1_CLEAR		= 11;
	public static final int ST_MINIGAME2_TITLE		= 12;
	public static final int ST_MINIGAME2			= 13;
	public static final int ST_MINIGAME2_CLEAR		= 14;
	public static final int ST_ENDING				= 15;
	public boolean isSound;
	/**
	 * Every transition runs game.loadStage before the state-specific resets. Entering a minigame
	 * title also rebuilds that minigame's data.
	 */
	public void changeState(int state)
	{
		m_nState = state;
		game.loadStage();
		if(m_nState == ST_SUBMENU)	
		{
			m_nSubMenu = SUB_START;
		}
		else if(m_nState == ST_HELP )
			m_nHelpScreen = 0;
		else if( m_nState == ST_TITLE)
		{
			game.loadStage();
			m_nHelpScreen = 0;
		}
		else if( m_nState == ST_MENU)
		{
			System.out.println("change state..");
			m_nHelpScreen = 0;
		}
		else if( m_nState == ST_MINIGAME1_TITLE)
			initMini1();
		else if( m_nState == ST_MINIGAME2_TITLE)
			initMini2();
	}

	public int m_nMenuSelected;	
	public static final int MENU_START	 			= 0;
	public static final int MENU_HELP 				= 1;
	public static final int MENU_KEYHELP 			= 2;
	public static final int MENU_OPTION			 	= 3;
	public static final int MENU_END 				= 4;
	
	/**
	 * The menu wraps around. With selmenu at 1 the last reachable entry is MENU_END - 1 = 3, so
	 * moving up from 0 lands on MENU_OPTION, and menuUp and menuDown never reach MENU_END.
	 */
	public void menuUp()
	{
		m_nMenuSelected--;
		if( m_nMenuSelected < 0 )
			m_nMenuSelected = MENU_END - Define.selmenu;
	}
	
	public void menuDown()
	{
		m_nMenuSelected++;
		if( m_nMenuSelected > MENU_END - Define.selmenu )
			m_nMenuSelected = 0;
	}

	/**
	 * MENU_OPTION depends on the handset: on Motorola it quits the midlet, and on Nokia it opens
	 * the options state.
	 */
	public void selectMenu()
	{
		switch(m_nMenuSelected)
		{
			case MENU_START:
				changeState(ST_SUBMENU);
				break;
			case MENU_HELP:
				changeState(ST_HELP);
				break;
			case MENU_KEYHELP:
				changeState(ST_KEYHELP);
				break;					
			case MENU_OPTION:
				// model 0: Motorola, model 1: Nokia
				if(Define.model == game.define.MOTOROLA)
					game.midlet.notifyDestroyed();
				else if( Define.model == game.define.NOKIA)
					changeState(ST_OPTION);
				break;	
			case MENU_END :
				game.midlet.notifyDestroyed();
				break;
		}
	}
/*************************************************************************/
	protected static final int HELP_MAX = 3;
	protected int m_nHelpScreen ;
	
	/**
	 * Help pages run from 0 to HELP_MAX - 1. Stepping past either end goes back to the menu.
	 */
	public void helpPrev()
	{
		m_nHelpScreen--;
		if( m_nHelpScreen < 0 )
			changeState(ST_MENU);
	}
	
	public void helpNext()
	{
		m_nHelpScreen++;
		if( m_nHelpScreen >= HELP_MAX )
			changeState(ST_MENU);
	}
/*************************************************************************/
	public int m_nSubMenu;


	public static final int SUB_START				= 0;
	public static final int SUB_EASY				= 1;
	public static final int SUB_NORMAL 				= 2;
	public static final int SUB_HARD				= 3;
	
	public static final int SUB_LOAD				= 4;
	      
	/**
	 * Up and down cycle through all five entries with wrap, so 0 up gives 4 and 4 down gives 0.
	 * Left and right only swap EASY with NORMAL and HARD with LOAD, and leave START unchanged.
	 */
	public void upSubMenu()
	{
		if(m_nSubMenu == SUB_START)
			m_nSubMenu = SUB_LOAD;
		else
			m_nSubMenu--;
	}	
	
	public void leftSubMenu()
	{
		if(m_nSubMenu == SUB_NORMAL)
			m_nSubMenu = SUB_EASY;
		else if(m_nSubMenu == SUB_LOAD)
			m_nSubMenu = SUB_HARD;
	}	

	
	public void rightSubMenu()
	{
		if(m_nSubMenu == SUB_EASY)
			m_nSubMenu = SUB_NORMAL;
		else if(m_nSubMenu == SUB_HARD)
			m_nSubMenu = SUB_LOAD;
	}	
	
	
	public void downSubMenu()
	{			
		if(m_nSubMenu == SUB_LOAD )
			m_nSubMenu = SUB_START;
		else
			m_nSubMenu ++;
	}
	
	/**
	 * Resets the score, then maps the choice to a starting stage. Load reloads saved data first
	 * and resumes at the stored m_nStage.
	 */
	public void selectSubMenu()
	{	
	    m_nScore = 0;
		if(m_nSubMenu == SUB_START)
		{
			InitMain(0);//main game stage
		}
		else if(m_nSubMenu == SUB_EASY)
		{
			InitMain(5);//main game stage 5 start
		}
		else if(m_nSubMenu == SUB_NORMAL)
		{
			InitMain(15);//main game stage 15 start
		}
		else if(m_nSubMenu == SUB_HARD)
		{
			InitMain(35);//main game stage 35 start
		}
		else if(m_nSubMenu == SUB_LOAD)	
		{
			savedata.loadData();
			InitMain(m_nStage);
		}
	}	
/*************************************************************************/
	public boolean[][] map = new boolean[7][7];
	public int m_nMapSize;
	public int m_nStage;
	public int m_nMapKind;
	public int m_nTime;
	public int m_nTotalTime;	
	
	public int m_nScore;
	
	public int m_nCursorX;
	public int m_nCursorY;

	/**
	 * Stages below m_nMapNum are read from m_sMapData, and any later stage gets a random board.
	 */
	public void InitMap()
	{
		System.out.println(" map num "+m_nStage+" " +m_nMapNum);
		if( m_nStage < m_nMapNum)
		{
			// each map row is two hex digits: the first covers columns 0-3, the second columns 4-6
			byte[] tempMap = m_sMapData[m_nStage].getBytes();
			
			// Row i reads the characters at indexes 2i and 2i+1. The mask starts at 0x08, so
			// column 0 is the highest bit. It resets at column 4, so columns 4 to 6 use bits 0x08,
			// 0x04 and 0x02 of the second digit. For example, a first digit 'F' gives 0x46 - 0x41
			// + 10 = 15, which lights columns 0 to 3.
			for( int i = 0 ; i < 7 ; i ++ )
			{
				int Mask = 0x08;
				for( int j = 0 ; j < 7 ; j++ )
				{
					int location = i * 2;
					if( j >= 4)
						location++;
					if (j == 4 )
						Mask = 0x08;
					
					// Only the digits and uppercase A to F are converted; any other byte is tested
					// as its raw value.
					int temp = tempMap[ location ];
					if( temp >= 0x30 && temp <= 0x39 )
						temp = temp - 0x30;	
		
		            else if( temp >= 0x41 && temp <= 0x46 )
			            temp = temp - 0x41 + 10;
					
					if (( temp & Mask ) == 0)
						map[j][i] = false;
					else
						map[j][i] = true;	
					Mask >>= 1;		
				}		
			}		
		}
		else
		{
			// Builds a board by pressing 7 to 14 random cells on an empty grid. Each press is its
			// own inverse and presses commute, so pressing the same cells again empties the board,
			// which makes it solvable.
			clearMap();
		  System.out.println(" make map "+m_nMapSize);
			int checknum = Math.abs( rnd.nextInt( )) % 8 + 7;
		
			for(int n = 0 ; n < checknum; n++)
			{
				int x = Math.abs( rnd.nextInt( )) % m_nMapSize;
				int y = Math.abs( rnd.nextInt( )) % m_nMapSize;
				
				checkBlock(x, y);
			}
		}

			
	}
	
	public void clearMap()
	{
		for( int i = 0 ; i < 7 ; i ++ )
			for( int j = 0 ; j < 7 ; j++ )
					map[j][i] = false;
	}
	
	/**
	 * The board grows with the stage: below 10 it is 5x5, below 20 it is 6x6, and after that 7x7,
	 * so stage 15 gives 6. The time limit steps through 100, 120, 150 and 180 at stages 5, 15 and
	 * 25, so stage 15 gets 150. m_nMapSize must be set before InitMap, which uses it for random
	 * boards.
	 */
	protected void InitMain(int stage )
	{
		m_nStage = stage;
		
		//map init
		if( stage < 10)
			m_nMapSize = 5;
		else if( stage < 20)
			m_nMapSize = 6;
		else
		    m_nMapSize = 7;
				
		savedata.saveData();
		InitMap();

		//cursor init
		m_nCursorX = 0;
		m_nCursorY = 0;
		// Picks 0, 1 or 2 at random for each stage start.
		m_nMapKind  = Math.abs ( rnd.nextInt( ) % 3 ); 
		
		if ( stage < 5)
			m_nTotalTime = 100;
		else if( stage < 15)
			m_nTotalTime = 120;
		else if( stage < 25)
			m_nTotalTime = 150;
		else
			m_nTotalTime = 180;
		
		m_nTime = 1;
		changeState(ST_MAIN);
	}	
	
	
	/**
	 * Cursor moves are clamped to the active board, from 0 to m_nMapSize - 1, with no wrap.
	 */
	public void upCursor()	
	{
		if( m_nCursorY > 0)
			m_nCursorY--;
	}//upCursor
	
	public void downCursor()
	{
		if( m_nCursorY < m_nMapSize - 1)
			m_nCursorY++;
	}
	
	public void leftCursor()
	{
		if( m_nCursorX > 0 )
			m_nCursorX--;
	}
	
	public void rightCursor()
	{
		if( m_nCursorX < m_nMapSize - 1)
			m_nCursorX++;
	}
	
	/**
	 * A press flips the cross, then tests for an empty board; an empty board moves play to
	 * ST_CLEAR.
	 */
	public void selectCursor()
	{		
		checkBlock( m_nCursorX, m_nCursorY );
		checkCleared();
	}
	
	/**
	 * Flips the cell and each orthogonal neighbour that is in bounds. At corner (0,0) only three
	 * cells change, and in the middle five do. The bounds use m_nMapSize, so cells outside the
	 * active square are never touched.
	 */
	protected void checkBlock( int x, int y)
	{
		if( map[x][y] == true)
			map[x][y] = false;
		else
			map[x][y] = true;
			
		if( x > 0)
			if( map[x - 1][y] == true)
				map[x - 1][y] = false;
			else
				map[x - 1][y] = true;

		if( x < m_nMapSize - 1)
			if( map[x + 1][y] == true)
				map[x + 1][y] = false;
			else
				map[x + 1][y] = true;

		if( y > 0)
			if( map[x][y - 1] == true)
				map[x][y - 1] = false;
			else
				map[x][y - 1] = true;	
		

		if( y < m_nMapSize - 1)
			if( map[x][y + 1] == true)
				map[x][y + 1] = false;
			else
				map[x][y + 1] = true;
	}
	
	/**
	 * Only the active m_nMapSize square is scanned. Any lit cell keeps clear false.
	 */
	public void checkCleared(  )
	{
		boolean clear = true;

		for( int i = 0 ; i < m_nMapSize ; i ++ )
			for( int j = 0 ; j < m_nMapSize ; j++ )
				if( map[j][i] == true)
				{
					clear = false;
					break;
				}
		if( clear == true){
			m_bCleared = true;
			changeState(ST_CLEAR);
		} 	
	}//checkCleared

	

public static final int m_nMapNum  	 = 74;

/**
 * InitMap reads each entry as hex text, two characters per board row, indexed by stage number.
 */
protected static final String[] m_sMapData = 
{
			
			//grid 5 
			"80605030" + "08" + "0000",
			"10182" + "0C0" + "40" + "0000",
			"40F0F8F0" + "F0" + "0000",
//1st
			"88F8F8A8" + "D8" + "0000",
			"70A8D8A8" + "70" + "0000",
			"70007000" + "70" + "0000",
//2nd
			"A8887088" + "A8" + "0000",
			"F8687068" + "F8" + "0000",
			"7088A888" + "70" + "0000",
//3rd
			"D8707070" + "D8" + "0000",
			"48488484" + "4848" + "00",
			"CCA4787C" + "F878" + "00",
//4th
			"48B44848" + "B448" + "00",
			"CCB448B4" + "FCCC" + "00",
			"9CFC9024" + "FCE4" + "00",
//5th
			"B874CCCC" + "B874" + "00",
			"3048CC84" + "CC30" + "00",
			"FCCC3030" + "CCFC" + "00",
//6th
			"84FCFC78" + "CCFC" + "00",
			"CCB47878" + "B4CC" + "00",
			"FE9292FE" + "9292FE",
//7th
			"D6BA54EE" + "54BAD6",
			"7CFE5438" + "54FE7C",
			"D6BA54EE" + "FE92BA",
//8th
			"AA6C5410" + "7C44BA",
			"824438" + "383C4A86",
			"543892FE" + "923854",
//9th
			"BA54D6FE" + "D654BA",
			"92FE8238" + "82FE92",
			"AAAA44EE" + "44AAAA",
//10			
			"88F8F8A8" + "D8" + "0000",
			"20F8F8A8" + "70" + "0000",
			"F870F8A8" + "A8" + "0000",
//11			
			"A820D820" + "70" + "0000",
			"F8502020" + "0000" + "00",
			"C85820D0" + "9800" + "00",
//12			
			"2880C8E0" + "70" + "0000",
			"7050A850" + "70" + "0000",
			"5088D850" + "8800" + "00",
//13			
			"A8200020" + "A8" + "0000",
			"18100" + "0C0" + "000000",
			"84787800" + "488400",
//14
			"2070C84C" + "38" + "1000",
			"5884B034" + "8468" + "00",
			"48303" + "00000" + "3000",
//15
			"A824C00C" + "9054" + "00",
			"102054A8" + "1020" + "00",
			"188C40" + "8C386000",
//16
			"40E8B8DC" + "D440" + "00",
			"4804F4BC" + "8048" + "00",
			"08183064" + "C418" + "00",
//17
			"60" + "0400" + "0004" + "6000",
			"2838C644" + "C63828",
			"3854FE28" + "FE5438",
//18
			"28389292" + "923828",
			"28448200" + "824428",
			"6CAA2844" + "004444",
//19			
			"204C5228" + "9464" + "08",
			"1E0200" + "5400" + "80F0",
			"44A06" + "0" + "1860A0" + "44",
//20
			"06044684" + "820006",
			"92AA0086" + "320A" + "2C",
			"AA9AA296" + "AAA2" + "8E",
//21
			"D6923" + "8EE38" + "92D6",
			"54D610EE" + "10D6" + "54",
			"28389292" + "923828",
//22
			"28448200" + "824428",
			"6CAA2844" + "004444",
//23
			"204C5228" + "9464" + "08",
			"1E0200" + "5400" + "80F0",
			"44A06" + "0" + "1860A0" + "44",
//24
			"06044684" + "820006",
			"92AA" + "00" + "86" + "320A" + "2C",
			"AA9AA296" + "AAA2" + "8E",
			};
	
	/**
	 * Records the outcome of the last solved board or of minigame 1.
	 */
	public boolean m_bCleared;
	//-----------------------------------------------------------------------------
	// 스테이지 클리어 처리
	//-----------------------------------------------------------------------------		
    public void clearStage()
    {
        if(m_nStage>=99) 
        {
        	m_nStage = 0;
            m_nScore = 0;
            savedata.saveData();
            changeState(ST_ENDING);
        }
        else if(m_nStage%10==9) 
            changeState(ST_MINIGAME1_TITLE);
        else
        {
            m_nScore+=400;
            m_nScore+=100-m_nTime;
            InitMain(m_nStage+1);
        }
    }
    /**
     * Restarts the same stage through InitMain, which saves again and, for random stages, builds a
     * new board.
     */
    public void againStage()
    {
    	InitMain(m_nStage);
    }
    //-----------------------------------------------------------------------------
    // 미니게임 초기화
    //-----------------------------------------------------------------------------
    public int[] FollowStack;
    public int FollowNum;
    public int FollowChecked;
    public int FollowNowShow;
    public boolean FollowNumShow;
    public boolean FollowCorrect;
    
    /**
     * Picks 3 to 6 random cells inside the current board and starts in the show phase.
     */
    public void initMini1()
    {
        clearMap();//map
        FollowNum = Math.abs(rnd.nextInt()%4)+3;
        FollowStack = new int[FollowNum];
        for(int i=0;i<FollowNum;i++)
            FollowStack[i] = Math.abs(rnd.nextInt()%m_nMapSize)*10+Math.abs(rnd.nextInt()%m_nMapSize);
        FollowNumShow = true;
        FollowNowShow = 0;
        FollowChecked = 0;
        FollowCorrect = true;
    }
    /**
     * In the show phase each tick alternates: an even FollowNowShow lights cell FollowNowShow/2
     * and an odd one turns it off, so 4 cells take 8 ticks. FollowNowShow is then reset to count
     * the player's answers. In the answer phase a wrong pick ends in failure, and FollowNum
     * correct picks add 500.
     */
    public void mini1_run()
    {
        if(FollowNumShow)
        {
        	if (FollowNowShow >= FollowNum*2) 
        	{
        		FollowNumShow = false;
	            FollowNowShow=0;
	        }
	        else 
	        {
	        	int x=FollowStack[FollowNowShow/2]/10;
	            int y=FollowStack[FollowNowShow/2]%10;
	            if(FollowNowShow%2==0)
	                 map[x][y] = true;	
	            else
	            	map[x][y] = false;
	            FollowNowShow++;
			}
		}
        else
        {
            if(FollowChecked > 0) FollowChecked--;
            if(!FollowCorrect){m_bCleared=false;changeState(ST_MINIGAME1_CLEAR); return;}
            if(FollowNowShow>=FollowNum) {m_nScore+=500;m_bCleared=true;changeState(ST_MINIGAME1_CLEAR); return;}
        }
    }
    /**
     * Compares the cursor with the next remembered cell and advances. FollowChecked = 2 starts a
     * countdown that mini1_run lowers by one each tick.
     */
    public void mini1_selectCursor()
    {
        FollowChecked = 2;
        if(FollowStack[FollowNowShow]==m_nCursorX*10+m_nCursorY) FollowCorrect = true;
        else FollowCorrect = false;
        FollowNowShow++;
    }
    //-----------------------------------------------------------------------------
    // 미니게임2
    //-----------------------------------------------------------------------------
    public void initMini2()
    {
    	clearMap();//map
        m_nTotalTime = 50;
        m_nTime = 1;
        HitmeCorrect = 0;
    }
    /**
     * Each tick flips 0 to 3 random cells and lowers the hit countdown. The round ends once
     * m_nTime passes m_nTotalTime; starting from 1, that takes 50 ticks.
     */
    public void mini2_run()
    {
    	int num=Math.abs(rnd.nextInt()%4);
        for(int i=0;i<num;i++)
        {
		  	int x = Math.abs( rnd.nextInt( ) % m_nMapSize);
			int y = Math.abs( rnd.nextInt( ) % m_nMapSize);
			if(map[x][y]) 
				map[x][y] = false;
			else
				map[x][y] = true;
        }
        if(HitmeCorrect > 0) HitmeCorrect--;
        m_nTime++;
        if(m_nTime>m_nTotalTime)changeState(ST_MINIGAME2_CLEAR);
    }
    public int HitmeX;
    public int HitmeY;
    public int HitmeCorrect;
    /**
     * Only a lit cell scores: it is turned off, 10 points are added, and its position is kept with
     * a two-tick countdown.
     */
    public void mini2_selectCursor()
    {
        if(map[m_nCursorX][m_nCursorY]) 
        {
            map[m_nCursorX][m_nCursorY] = false;
            m_nScore+=10;
            HitmeX = m_nCursorX;
            HitmeY = m_nCursorY;
            HitmeCorrect = 2;
        }
    }

}//class
