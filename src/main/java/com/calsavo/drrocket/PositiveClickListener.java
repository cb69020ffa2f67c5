/*
 * Builds a view intent for the store's details page of the running package and starts it from the
 * game activity whenever the dialog's button is clicked; the dialog and which arguments are not
 * read.
 */
package com.calsavo.drrocket;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The rate dialog's Yes: opens this app's page in the store.
 */
class PositiveClickListener implements DialogInterface.OnClickListener{
	final GameActivity activity;
	
	PositiveClickListener(GameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
		activity.startActivity(intent);
	}
}
