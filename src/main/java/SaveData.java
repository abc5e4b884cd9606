/*
 * Persists three values from CommonData, the sound flag, stage and score, as one record in an RMS
 * record store. loadData opens or creates the store, writes a default record when it is empty and
 * otherwise reads record 1 back into CommonData; saveData rewrites record 1 with the current
 * values. Both open and close the store on each call and only print failures, so loadData must
 * have created the record before saveData can overwrite it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

class SaveData {

	CommonData cd;
	RecordStore db;
	
	protected final String m_sDBName = "BestBusterDATA";
	/**
	 * Size of the read buffer; a record is 9 bytes, one boolean byte plus two 4-byte ints, so 30
	 * leaves spare room.
	 */
	protected int m_nDatabaseSize;
	
	public SaveData( CommonData c ) {
		
		cd = c;
		setDatabaseSize( 30 );

	}

	public void setDatabaseSize(int n) {
		m_nDatabaseSize = n;
	}

	/**
	 * Reads sound flag, stage and score; creates the record with defaults if none exists.
	 */
	public void loadData(){
		
		try{
			db = RecordStore.openRecordStore( m_sDBName, true );
			
			if( db.getNumRecords() == 0 ){
				
				cd.isSound = true;
				cd.m_nStage = 0;
				cd.m_nScore = 0;
				
				ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();	
				DataOutputStream dataoutput = new DataOutputStream( byteoutput );
				
				try{
					
					dataoutput.writeBoolean( cd.isSound );
					dataoutput.writeInt( cd.m_nStage );
					dataoutput.writeInt( cd.m_nScore );
					
				}catch (IOException e) {
					System.out.println( " loadData if = " + e.getMessage() );
				}
				
				byte[] buf = byteoutput.toByteArray();
				
				// In a new store the first record added gets ID 1, the ID that both the read and
				// write paths use.
				db.addRecord( buf, 0, buf.length );
				
			}else{
				
				// getRecord copies into this buffer, so a record longer than m_nDatabaseSize would
				// fail and leave CommonData's saved values unread.
				byte[] buf = new byte[ m_nDatabaseSize ];
				
				db.getRecord( 1, buf, 0 );
				
				if( buf != null ){
					
					ByteArrayInputStream byteinput = new ByteArrayInputStream( buf );
					DataInputStream datainput = new DataInputStream( byteinput );
					
					// Fields are read in the order they were written: sound flag, stage, score.
					cd.isSound = datainput.readBoolean();
					cd.m_nStage = datainput.readInt();
					cd.m_nScore = datainput.readInt();

				}else{
					cd.isSound = true;
				}
			}
			
			db.closeRecordStore();
			
		}catch (Exception e) {
			System.out.println( " loadData else = " + e.getMessage() );
		}
	}
	
	
	public void saveData(){
		
		try{
			
			db = RecordStore.openRecordStore( m_sDBName, true );
			
			ByteArrayOutputStream byteoutput = new ByteArrayOutputStream();	
			DataOutputStream dataoutput = new DataOutputStream( byteoutput );
			
			dataoutput.writeBoolean( cd.isSound );
			dataoutput.writeInt( cd.m_nStage );
			dataoutput.writeInt( cd.m_nScore );
			
			byte[] buf = byteoutput.toByteArray();

			// setRecord needs record 1 to exist already; on failure the exception is only printed
			// and nothing is saved.
			db.setRecord( 1, buf, 0, buf.length );
			db.closeRecordStore();
			
		}catch (Exception e) {
			System.out.println( " saveData ex = " + e.getMessage() );
		}
	}
}
