/*
 * Shows short toasts from a string or a string resource id, and long toasts centred on screen.
 */
package com.obtatia.commonutil;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String info){
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
    public static void show(Context context, int info){
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
    
    public static void centerShow(Context context, String info){
    	Toast toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
		// Zero x and y offsets keep the toast exactly in the centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
    }
}
