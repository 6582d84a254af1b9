/*
 * Platform alert dialog that always applies the app's alert dialog theme.
 */
package eu.inmite.prj.lag.radiotyc.android;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

	public AlertDialog(Context context) {
		super(context, R.style.Theme_Dialog_Alert);
	}

}
