/*
 * Shows the soft keyboard for the given EditText 150 ms after construction, by posting a delayed
 * task on a Handler tied to the constructing thread. Constructing the object is all a caller does.
 */
package com.lanlenix.mid.clients.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextFocus {

	private Activity activity;
	private EditText editText;
	private Handler handler = new Handler();
	private Runnable clickOnViewTask = new Runnable()
	{
		@Override
		public void run()
		{
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.showSoftInput(editText, 0);
		}
	};
			
	public EditTextFocus(Activity activity, EditText editText)
	{
		this.editText = editText;
		this.activity = activity;
		this.handler.postDelayed(clickOnViewTask, 150);
	}
	
}
