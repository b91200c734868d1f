/*
 * Lists push messages fetched as JSON, hiding those the user has deleted. onCreate calls
 * checkMessages, which runs the getAppMessages task when online. The task's onPostExecute filters
 * the array against the comma-separated Deleted preference, rebuilds recs and signals the handler,
 * which binds the list through updateMessageList. Deleting a row asks for confirmation, appends
 * the record id to Deleted and fetches the list again. recs, dataMessages and the handler are
 * shared between the task callbacks and the UI code, and all of it runs on the main thread except
 * doInBackground.
 */
package core;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.appsss.dijital.platform.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends Manager {
	
	/**
	 * Handler message codes: 0 shows an error toast and 1 rebinds the list.
	 */
	public static final int HATA_OLUSTU = 0;
	public static final int MESAJLAR_HAZIR = 1;
	
	ListView list;
		
	NotifyAdaptor adapter;
	
	ActionBar actionBar;

	public Dataobject[] recs;
	
	/**
	 * Default shared preferences, read and written directly for the Deleted id list.
	 */
	SharedPreferences prefNotify;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.box);
        
        actionBar=getActionBar();
        
        prefNotify = PreferenceManager.getDefaultSharedPreferences(this);
		
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        this.checkMessages();
	}
	
	public void checkMessages(){
		if(getInternetStatus()){
			new getAppMessages().execute();
		}else{
			showConnectionError();
		}
	}
	
	/**
	 * view.getId() is the row position NotifyAdaptor stored on the delete icon, so it indexes
	 * recs.
	 */
	public void deleteClicked(final View view){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	Log.i("S\u0131ra : ",String.valueOf(view.getId()));
		        	Log.i("MesajId : ",String.valueOf(recs[view.getId()].getRecordId()));
		        	Log.i("lastNotification", getPref("lastDeviceNotify"));
		        	// After confirmation the id is stored, the list is logged, and the messages
		        	// are fetched again so the deleted one is filtered out.
		        	addDeleted(recs[view.getId()].getRecordId());
		        	getDeleted();
		        	checkMessages();
		            break;
		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.tagNotifications));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage(getString(R.string.queDelete)).setPositiveButton(getString(R.string.tagYes), dialogClickListener)
		    .setNegativeButton(getString(R.string.tagNo), dialogClickListener).show();    	
    }
	
	public void updateMessageList(){
        // A new adapter and a new click listener are made on every call, over whatever recs holds
        // now.
        adapter=new NotifyAdaptor(this, recs);
        list=(ListView)findViewById(R.id.list);
        list.setItemsCanFocus(true);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		Log.i("Tur : ",String.valueOf(recs[position].getContentType()));
        		// Rows with content type 0 do nothing on tap; the others go to doAction with the
        		// fixed value 1000001 in the three address parameters.
        		if(!String.valueOf(recs[position].getContentType()).equalsIgnoreCase("0")){
	        		doAction(String.valueOf(recs[position].getContentType()),
	       				 recs[position].getTitle(),
	       				 recs[position].getData(),
	       				 "1000001",
	       				 "1000001",
	       				 "1000001",
	       				 getPref("playstore")
	       				 );
        		}
        	}
         });
	}

    public void addDeleted(int newDeleted){
    	// Deleted starts as "0", so ids accumulate as "0", then "0,17", then "0,17,23".
    	String deleted = prefNotify.getString("Deleted", "0");
    	String totalDeletes = deleted + "," + String.valueOf(newDeleted);
    	SharedPreferences.Editor editor = prefNotify.edit();
    	editor.putString("Deleted", totalDeletes);
    	editor.commit();
    	// The list is rebound from the current recs at once; the deleted entry stays until the
    	// fetch started by checkMessages replaces recs.
    	handler.sendEmptyMessage(MESAJLAR_HAZIR);
	}

    public String delemeter = ",";
    
    public String getDeleted(){
    	String deleted = prefNotify.getString("Deleted", "0");
    	
    	String[] result = mySplit(deleted, delemeter);
    	
    	for(String s : result){
    		Log.i("mesaj deleted : ",s);
    	}
    	
    	Log.i("deleted : ",deleted);
    	
    	return deleted;
	}
    
    /**
     * Matches whole entries ignoring case, so "7" does not match "17"; because "0" is always the
     * first entry, a message with id 0 always counts as deleted.
     */
    public boolean checkDeleted(String kontrol){
    	String deleted = prefNotify.getString("Deleted", "0");
    	String[] result = mySplit(deleted, delemeter);
    	
    	boolean varMi = false;

    	for(String s:result){
    		if(s.equalsIgnoreCase(kontrol)){
    			varMi = true;
    		}
    	}
    	
    	return varMi;
	}
    
    // Splits text on the delimiter, skipping blank parts
    public static String[] mySplit(String text, String delemeter) {
	    List<String> parts = new ArrayList<String>();
	    // The appended delimiter lets the loop take the final part: "0,,17" becomes "0,,17," and
	    // yields "0" and "17", with the empty middle part skipped.
	    text += delemeter;
	    int i = text.indexOf(delemeter);int j = 0;
	    while (i != -1) {
	        String temp = text.substring(j, i);
	        // Parts are kept untrimmed; only blank ones are dropped.
	        if (temp.trim().length() != 0)
	            parts.add(temp);
	        j = i + delemeter.length();
	        i = text.indexOf(delemeter, j);
	    }
	    return parts.toArray(new String[] {});
	}
  
    JSONArray dataMessages = null;
    
    private class getAppMessages extends AsyncTask<String, String, JSONObject> {
    	private ProgressDialog pDialog;
        @Override
        protected JSONObject doInBackground(String... args) {
            	Parser jParser = new Parser();
            	String updateUrl = "http://adserver.example/api/jmessage.asp?c="+getString(R.string.hyperAd);
            	JSONObject json = jParser.getJSONFromUrl(updateUrl);
                return json;  
        }
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Notifications.this);
            pDialog.setMessage(getString(R.string.tagLoading));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
        @Override
        protected void onPostExecute(JSONObject json) {
        	try {
				// In each element of array n, i becomes the record id, m the title, d the data and
				// a the content type.
				dataMessages = json.getJSONArray("n");
				recs = new Dataobject[dataMessages.length()];
				JSONObject c;
				int adet=0;
				// Count messages that have not been deleted
				for(int i = 0; i < dataMessages.length(); i++){
       				c = dataMessages.getJSONObject(i);
					Log.i(c.getString("i") + "Durum", "" + checkDeleted(c.getString("i")));
					if(!checkDeleted(c.getString("i"))){
						adet++;
					}
				}
				
				Log.i("Adet", "" + adet);
				// notifyCount records how many messages remain after filtering.
				setPref("notifyCount", String.valueOf(adet));
				
				// Sized to the kept count so the second pass fills every slot: with 5 messages of
				// which 2 are deleted, recs gets 3 entries.
				recs = new Dataobject[adet];
				
				int j=0;
				for(int i = 0; i < dataMessages.length(); i++){
       				c = dataMessages.getJSONObject(i);
       				if(!checkDeleted(c.getString("i"))){
       					Log.i("Adet", " i :" + i + " ve j: " + j);
	               		recs[j] = new Dataobject();
	               		recs[j].setRecordId(c.getInt("i"));
	               		recs[j].setTitle(c.getString("m"));
	            	    recs[j].setData(c.getString("d"));
	               		recs[j].setContentType(c.getInt("a"));
	               		j++;
	               	}
       				Log.i(c.getString("i") + "Durum", "" + checkDeleted(c.getString("i")));
               		// Written for every message, so it ends as the id of the last element in the
               		// array, deleted or not.
               		setPref("lastDeviceNotify", c.getString("i"));
               	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	pDialog.dismiss();
        	// recs is null here only when no fetch has ever reached its first assignment, and then
        	// the error toast is shown.
        	handler.sendEmptyMessage(recs == null ? HATA_OLUSTU : MESAJLAR_HAZIR);
        }
    }
    
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HATA_OLUSTU:
				Toast.makeText(getBaseContext(), "Hata Olu\u015ftu...", Toast.LENGTH_SHORT).show();
				break;
				case MESAJLAR_HAZIR:
					// The handler was created on the main thread, so this rebind runs there
					// whichever method sent the message.
					updateMessageList();
					Log.i("Durum", "Guncelleme Kontrolu Tamalandi");
					break;
			}
		}
	};
}
