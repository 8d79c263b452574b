/*
 * Imports the bundled bus XML resource into the local "busLine.db" database and two preference
 * files, on a background thread that WelcomeAty starts. The parser is walked once, from its
 * current event to END_DOCUMENT. Each "bus" element becomes a row of LOCALDATABASE, while each
 * "busLine" or "busStation" name becomes a key in the "vagueLine" or "vagueStation" preference
 * file. Preference edits are committed only after the whole document parses, and the finally block
 * closes the database, helper and parser once parsing has started.
 */
package cn.renvarel.infoplatform.sysu.main.activity;

import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;

import cn.renvarel.infoplatform.sysu.R;
import cn.renvarel.infoplatform.sysu.main.custom.AppContextHolder;
import cn.renvarel.infoplatform.sysu.schtool.bus.db.BusLineDbHelper;

final class BusDataLoadRunnable implements Runnable {

	final WelcomeAty welcome;

	BusDataLoadRunnable(WelcomeAty welcome) {
		this.welcome = welcome;
	}

	/**
     * @ function 导入公交数据
     * */
	@Override
	public final void run() {

			AppContextHolder appcontext = new AppContextHolder(this.welcome);
			XmlResourceParser parse = appcontext.context.getResources().getXml(R.xml.businfo);			
			BusLineDbHelper dbh = new BusLineDbHelper(appcontext.context,"busLine.db");
			final SQLiteDatabase db = dbh.getWritableDatabase();
			SharedPreferences spLine = appcontext.context.getSharedPreferences("vagueLine", 0);
			SharedPreferences spStation = appcontext.context.getSharedPreferences("vagueStation", 0);
			final SharedPreferences.Editor edLine = spLine.edit();
			final SharedPreferences.Editor edStation = spStation.edit();
			String name;
			String real;
			String busLineTemp;
			String busStationTemp;
			if(db != null)
			{
				// Any exception from parsing or an insert stops the walk. Because the commits come
				// after the loop, neither preference file is written in that case, but rows
				// already inserted by execSQL stay in the table.
				try{
    					while(parse.getEventType() != XmlResourceParser.END_DOCUMENT)
    					{
    						if(parse.getEventType() == XmlResourceParser.START_TAG)
    						{
    							if(parse.getName().equals("bus"))
    							{
    								name = parse.getAttributeValue(null, "name");
    								real = parse.getAttributeValue(null, "real");
    								db.execSQL("insert into LOCALDATABASE values(?,?)",new Object[]{name,real});
    							}
    							else if(parse.getName().equals("busLine"))
    							{
    								busLineTemp = parse.getAttributeValue(null, "name");
    								edLine.putString(busLineTemp, null);
    							}
    							else if(parse.getName().equals("busStation"))
    							{
    								busStationTemp = parse.getAttributeValue(null, "name");
    								edStation.putString(busStationTemp, null);
    							}
    						}
    						// The parser advances at the end of every pass, including passes over
    						// non-start events. That is what lets the loop reach END_DOCUMENT;
    						// without it the loop would keep seeing the same event.
    						parse.next();
    					}
    					edLine.commit();
    					edStation.commit();
    				}catch (Exception e){
    					e.printStackTrace();
    				}finally {
    					if (db != null) {
    						db.close();
    					}
    					dbh.close();
    					parse.close();
    				}
			    }
			else
			{
				// Without a writable database nothing is parsed, and only the helper is released.
				dbh.close();
			}
	    }
}
