/*
 * Toggles the camera flash as a torch each time the service is started with a non-null "Choice"
 * extra. The first start opens the camera, sets torch mode and holds a full wake lock. The next
 * start finds torch mode already set, so it turns the flash off, releases the camera and stops the
 * service. The camera and its parameters are kept in fields so they carry over between starts, and
 * onDestroy releases the wake lock and any camera still open.
 */
package com.evribex.milleniumalarmplus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.List;

public class FlashLightService extends Service {

	Camera cam;
	Camera.Parameters params;
	List<String> flashModes;
	private PowerManager.WakeLock FlashLightWakeLock;
	@Override
	public IBinder onBind(Intent intent) { return null; }
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	String Choice;
	@Override
	public int onStartCommand(Intent intent,int flags, int startId ) {
		if (intent != null) {
			try{
				Choice = intent.getStringExtra("Choice");				
			}
			catch (Exception e) {
				Choice=null;
			}
			if (Choice != null) {
				try {
					if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
						if (cam != null) {
							//Nothing to do
						}
						else 
							cam = Camera.open();
						
						params = cam.getParameters();
						flashModes = params.getSupportedFlashModes();
						
						// With no supported flash modes the camera is released and cleared, so a
						// later start opens it again.
						if (flashModes != null)
							setFlashState(params,cam);
						else {
							cam.release();
							cam = null;
						}
					}
				}
				catch (Exception e) {
					
				}
			}
			return super.onStartCommand(intent, flags, startId);  
		}
	     // With a null intent nothing is toggled and 0 is returned.
	     return 0;
	}
	
	
	public void setFlashState(Camera.Parameters paras,Camera c) {
		// The current flash mode decides the direction: torch means off, anything else means on.
		if (paras.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
			//cam Already On
			if (c != null)
				camOFF(paras,c);
		}
		else 
			camON(paras,c);
	}
	
	public void camON(Camera.Parameters param,Camera c) {
		param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		c.setParameters(param);
		c.startPreview();
		SetWakeLock();
	 }
	 
	 public void camOFF(Camera.Parameters param,Camera c) {
		 param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		 c.setParameters(param);
		 c.stopPreview();
		 c.release();
		 // Clearing the field makes the next start open a new camera; the wake lock is released in
		 // onDestroy, which follows stopSelf.
		 cam=null;
		 stopSelf();
	 }
	    public void SetWakeLock() {
	    	 PowerManager powerManager =  (PowerManager)getSystemService(Context.POWER_SERVICE);
	    	 FlashLightWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,"My Wake Log1");
	    	 if ((FlashLightWakeLock != null) && (!FlashLightWakeLock.isHeld()))
	    		 FlashLightWakeLock.acquire();
	     }
	    
	    public void ReleaseWakeLock() {	    	
	    	try {
	    		 if ((FlashLightWakeLock != null) && (FlashLightWakeLock.isHeld()))
		    		 FlashLightWakeLock.release();
	    	}
	    	catch (Exception e) {	    		
	    	}
	     }
	 
	 
	@Override
    public void onDestroy()  {  
		ReleaseWakeLock();
		if (cam != null) {
			try {
				cam.stopPreview();
				cam.release();
			}
			catch (Exception e) {
			}
			cam = null;
		}
		super.onDestroy();
    }

 
}
