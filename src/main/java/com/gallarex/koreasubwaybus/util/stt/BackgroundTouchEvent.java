/*
 * A plain View subclass that adds only a Context constructor.
 */
package com.gallarex.koreasubwaybus.util.stt;

import android.content.Context;
import android.view.View;

public class BackgroundTouchEvent extends View {
	
	public  BackgroundTouchEvent(Context context){
		super(context);
		
	}
}
