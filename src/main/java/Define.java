/**
 * Holds per-handset screen and layout values in static fields set by setMotorola or setNokia. The
 * two differ only in width, height and model, and CommonData reads model and selmenu to shape the
 * main menu.
 */
class Define
{
	
	public final short MOTOROLA	= 0;
	public final short NOKIA	= 1;
	
	static short width;
	static short height;
	static short model;
	static short selmenu;  
	static short menuSel_Y;
	static short submenu_X;
	static short submenu_Y;
	
	static short position_X;
	static short position_Y;
	
	
	public void setMotorola ( )
	{
		width 			= 	120;
		height 			= 	160;
		model 			= MOTOROLA;
		menuSel_Y		= 	15;
		selmenu         =   1;
		submenu_X       =   2;
		submenu_Y       =   36;
		
		position_X = 		3;
		position_Y = 		36;
	}
	
	public void setNokia ()
	{
		width = 			176;
		height = 			208;
		model = NOKIA;
		menuSel_Y = 		15;	
		selmenu         =   1;
		submenu_X       =   2;
		submenu_Y       =   36;
		
		position_X = 		3;
		position_Y = 		36;
	}
}
