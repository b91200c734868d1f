/*
 * Splash screen that waits briefly, then either asks the user to accept the EULA or goes straight
 * to Active. onStart shows the app name and version and starts a thread that sleeps. The thread
 * then sends GUNCELLENDI to the handler, which calls sozlesme on the main thread. The NewEula
 * preference decides both how long the wait is and whether the dialog appears.
 */
package core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import net.appsss.dijital.platform.R;

public class Splash extends Manager {

	public static final int GUNCELLENDI = 1;
	public static final int KONRTOL_EDILIYOR = 2;
	
	TextView txDurum;
	String versionName = "1.0";
	String packageName;
	
	void sozlesme() {

		// NewEula 0 means not yet accepted; the preference must hold an integer string.
		if (Integer.valueOf(getPref("NewEula")) == 0) {
			String title = getString(R.string.app_name) + " " + versionName;
			
			String message = getString(R.string.eula_title)+"\n\n"+getString(R.string.eula_text);

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(title).setMessage(message)
					.setPositiveButton(getString(R.string.tagYes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,int i) {
									// Mark the EULA as accepted.
									setPref("NewEula", "1");
									goAna();
									finish();
								}

							})
					.setNegativeButton(getString(R.string.tagNo)+", "+getString(R.string.tagExit),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Close the activity as they have declined
									// the EULA
									setPref("NewEula", "0");
									// Declining ends the activity and then the whole process
									// through System.exit.
									finishSplash();
								}

							});
			builder.create().show();

		} else {
			goAna();
			finish();
			
			
		}

	}
	
	public void goAna(){
		Intent intAna = new Intent(this, Active.class);
        startActivity(intAna);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	public void finishSplash(){
        finish();
        System.exit(0);
	}
	
	/**
	 * Created on the main thread, so the sleeping thread's message runs sozlesme there, where
	 * dialogs can be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GUNCELLENDI:
					sozlesme();
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();

	    try {
	        // versionName keeps 1.0 if the lookup fails; it is shown below and in the EULA title.
	        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	        packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	        
	    TextView version = (TextView) findViewById(R.id.versionName);
	    version.setText(versionName);
	    
	    TextView uygulamaAd = (TextView) findViewById(R.id.uygulamaAd);
	    uygulamaAd.setText(getString(R.string.app_name));
		
		handler.sendEmptyMessage(KONRTOL_EDILIYOR);
		
		new Thread() {
			public void run() {
				try{
					// A run with NewEula 0 waits 2000 ms; any other value waits 1000 ms.
					if (Integer.valueOf(getPref("NewEula")) == 0){
						Thread.sleep(2000);
					}
					else
					{
						Thread.sleep(1000);
					}
					handler.sendEmptyMessage(GUNCELLENDI);
				}catch (Exception e) {
					Log.e("Thread error",e.getMessage());
				}
			}
		}.start();
	}
}
