/*
 * Dialog button listener holding a reference to the game activity; its onClick takes no action for
 * any button.
 */
package com.calsavo.drrocket;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener{
	final GameActivity activity;
	
	DialogClickListener(GameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		
	}
}
