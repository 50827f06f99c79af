/*
 * Starts a Cordova web activity on the bundled login page, then checks in the background whether a
 * newer app version has been published. A worker thread fetches JSON from an update service, reads
 * "version" from the first "Android" entry, and compares it with the installed versionCode. When
 * the remote number is larger, it posts a dialog to the UI thread that can open a store search for
 * this package.
 */
package com.selbeza.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelbeZa extends CordovaActivity
{
	
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.init();
		// The Handler must be assigned before the thread starts, because the thread posts through
		// it; creating it here on the UI thread makes the posted dialog run there.
		mHandler = new Handler();
        super.loadUrl("file:///android_asset/www/login.html", 2000);
        checkUpdate.start();
        
		
	}
	
	private Thread checkUpdate = new Thread()
	{
        public void run() 
        {
            try 
            {
            	ServiceHandler sh = new ServiceHandler();
            	String URL = "http://updates.example/MobileApps/getVersionMSP.php";
            	String TAG_RESULTS="Android";
    	        // This default stands if the request or parsing fails; with versionCode 1, the
    	        // check 1 > 1 is false, so no dialog appears.
    	        int update = 1;

    	        // Making a request to url and getting response
    	        String jsonStr = sh.makeServiceCall(URL, 1);
    	        if (jsonStr != null) 
    	        {
    	            try 
    	            {
    	                JSONObject jsonObj = new JSONObject(jsonStr);
    	                // Getting JSON Array node
    	                JSONArray results = jsonObj.getJSONArray(TAG_RESULTS);
    	                // An empty array throws here, is swallowed, and leaves update at its
    	                // default.
    	                JSONObject c = results.getJSONObject(0);
    	                update = c.getInt("version");
    	            } 
    	            catch (Exception e) {}
    	        }
    	        
    	        // A lookup failure throws NameNotFoundException, which the outer catch logs,
    	        // skipping the comparison.
    	        int version = getPackageManager().getPackageInfo("com.selbeza.android", 0).versionCode;
    	           	       	        
    			Log.e("ServiceHandler", update+" <> "+version);
    	        if(update > version)
    	        {
    	        	mHandler.post(showUpdate);
    	        	Log.e("ServiceHandler", "Need Update"+version);
    	        }
    	        else
    	        {
    	        	Log.e("ServiceHandler", "Up to Date"+version);
    	        }
			} 
            catch (Exception e) 
            {
				Log.e("ServiceHandler", "Error!");
				e.printStackTrace();
			}       
            
        }
    };
    
    private Runnable showUpdate = new Runnable()
    {
        public void run()
        {
			// The check can finish after the activity is gone, and building a dialog on a
			// destroyed activity would fail.
			if (isDestroyed()) return;
			new AlertDialog.Builder(SelbeZa.this)
			.setIcon(R.drawable.world)
			.setTitle("Update Available")
			.setMessage("An update for Application is available!\n\nOpen Android Market and see the details?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{

				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.selbeza.android"));
		    		startActivity(intent);
			}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
			}
			}).show();
        }
    };
}
