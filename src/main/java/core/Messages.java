/*
 * Receives push messages through GCM, turns each into a system notification and sends an ad-click
 * report for it on a background thread. onMessageReceived copies the title, text, url, type and
 * uyg fields into instance fields and passes them to sendNotification. The type value chooses what
 * tapping the notification opens and which target code adClick sends. adClick sends only when
 * getInternetStatus finds a connected Wi-Fi or mobile network.
 */
package core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.appsss.dijital.platform.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Messages extends GcmListenerService {
    private static final String TAG = "Messages";
    String title;
    String text;
    String url;
    String type;
    String appNo;
    
    private int notifi_id=1;

	@Override
    public void onMessageReceived(String from, Bundle data) {
    	Log.d(TAG, "From: " + from);

        title = data.getString("title");
    	text = data.getString("text");
    	url = data.getString("url");
    	type = data.getString("type");
    	appNo = data.getString("uyg");
    	
       sendNotification(title,text,url,type,appNo);
    }
    
    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected; a missing
     * network info object counts as not connected.
     */
    public boolean getInternetStatus(){
		boolean intCon=false;
		
		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConn = networkInfo != null && networkInfo.isConnected();
        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConn = false;
        if(networkInfo != null){
        	isMobileConn = networkInfo.isConnected();
        }
        
        if(isWifiConn || isMobileConn){
        	intCon = true;
        }
		
		return intCon;
	}
    
    /**
     * Does nothing when offline; otherwise the request runs on a new thread so the network call
     * stays off the caller's thread.
     */
    public void adClick(final String yayinNo,final String adType,final String target){
		if(getInternetStatus()){
			new Thread() {
				public void run() {
					try {
							String result="";
							try {
								HttpClient client = new DefaultHttpClient();  
								// The publication number, ad type and target go into the a, t and
								// h query parameters.
								HttpGet request = new HttpGet("http://adserver.example/api/adclick.asp?a="+yayinNo+"&t="+adType+"&h="+target);
								HttpResponse response = client.execute(request);
					            InputStream in = response.getEntity().getContent(); 
					            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					            StringBuilder str = new StringBuilder();
					            String line = null;
					            while((line = reader.readLine()) != null)
					            {
					                str.append(line);
					            }
					            in.close();
					            result = str.toString();

							} catch (IOException e) {
								e.printStackTrace();
							}
							// Only a body equal to 1, ignoring case, is logged; any other body is
							// ignored.
							if(result.equalsIgnoreCase("1")){
								Log.i("AdClick","incremented");
							}
					
					}catch (Exception e) {
						Log.e("Thread Error",e.getMessage());
					}
				
				}
			}.start();
		}
	}
    
    private void sendNotification(String ttl, String txt,String url,String type,String yayinNo) {
    	int icon=R.drawable.install;
    	Intent intent=null;
    	// Type 1 opens url in a viewer, type 2 opens Splash and type 3 opens Notifications; each
    	// also calls adClick with ad type 3 and target 5, 4 or 6 respectively.
    	if("1".equalsIgnoreCase(type)){
    		intent = new Intent(Intent.ACTION_VIEW);
    		intent.setData(Uri.parse(url));
    		icon=R.drawable.ic_launcher;
    		this.adClick(yayinNo, "3", "5");
    	}
    	if("2".equalsIgnoreCase(type)){
    		intent = new Intent(this, Splash.class);
    		icon=R.drawable.ic_launcher;
    		this.adClick(yayinNo, "3", "4");
    	}
    	if("3".equalsIgnoreCase(type)){
    		intent = new Intent(this, Notifications.class);
    		icon=R.drawable.info;
    		this.adClick(yayinNo, "3", "6");
    	}
    	// Any other type, null included, returns here without posting a notification or an ad
    	// click.
    	if(intent == null){
    		return;
    	}
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT, so the pending intent can be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle(ttl)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(txt))
                .setContentText(txt)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
                

        NotificationManager notificationManager = 
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the one still shown.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
