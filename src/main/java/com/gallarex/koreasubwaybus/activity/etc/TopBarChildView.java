/*
 * Sets up a screen's top bar. It builds the drawer through MenuLayout, makes the language button
 * pass the menu code to the activity's languageDialog and show it, and sets the title text. The
 * activity must be a BaseActivity.
 */
package com.gallarex.koreasubwaybus.activity.etc;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallarex.koreasubwaybus.R;

public class TopBarChildView {
	
	public TopBarChildView(final Activity activity, final int menu, String title) {
		new MenuLayout(activity, menu);
		
		ImageButton imgbtnCallLanguage = (ImageButton) activity
			.findViewById( R.id.imgbtn_menu_language );
		imgbtnCallLanguage
			.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					((BaseActivity)activity).languageDialog.setClass(menu);
					((BaseActivity)activity).languageDialog.show();
				}
			} );

		TextView textCurrentActivityTitle = ( TextView ) activity
			.findViewById( R.id.txt_title );
		
		textCurrentActivityTitle.setText(title);
	}
}
