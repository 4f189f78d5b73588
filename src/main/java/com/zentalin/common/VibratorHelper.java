/*
 * Starts and stops a repeating vibration through one shared static Vibrator that is kept between
 * calls.
 */
package com.zentalin.common;

import android.content.Context;
import android.os.Vibrator;

public final class VibratorHelper {
    static Vibrator vibrator;
    public static void cancelVibration(){
    	if(null!=vibrator){
    		vibrator.cancel();
		}    		
    }
	public static void startVibration(Context context){
		// Delegates with a five-minute value (1000*60*5 ms).
		startVibration(context,1000*60*5);
	}
	public static void startVibration(Context context,long times){
		
		vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		long pattern[]={500,1000,500,1000};
		// Repeat index 0 loops the 500/1000 ms off/on pattern until cancelVibration is called.
		vibrator.vibrate(pattern, 0);
	}
}
