/*
 * Shows a one-time password passed in the "otp" extra, and offers a menu action that copies it to
 * the clipboard with a toast. onCreate reads the extra and finishes the activity when the intent
 * or the extra is missing. onResume writes the value into the text view each time the activity
 * comes to the front.
 */
package com.lanlenix.mid.clients.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

public class OtpActivity extends BaseActivity {

	public static final String INTENT_ARGUMENT_OTP = "otp";
	public static final String INTENT_EXTRA_CLOSE_BUTTON_PRESSED = "CloseButtonPressed";

	/**
	 * Menu item id, shared by onCreateOptionsMenu and onOptionsItemSelected.
	 */
	private static final int MENU_OPTION_COPY = 3;

	private TextView otpView;
	private String otp;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_screen);

		otpView = (TextView) findViewById(R.id.otp_view);

		initializeWithOtpFromIntent();
	}

	private void initializeWithOtpFromIntent()
	{
		Intent intent = getIntent();
		if (intent == null)
		{
			Log.e("TruId", "No Intent to OtpActivity");
			finish();
		}
		else
		{
			// A missing extra ends the activity, but onResume still runs with a null value.
			this.otp = intent.getStringExtra(INTENT_ARGUMENT_OTP);
			if (this.otp == null)
			{
				Log.e("TruId", "No otp to OtpActivity");
				finish();
			}
		}
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		this.otpView.setText(this.otp);
	}

	private void copyOtpToClipboard()
	{
		// Uses the text-only android.text.ClipboardManager. The toast is shown only when the
		// service was found.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard != null)
		{
			clipboard.setText(this.otp);
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.otp_copy_button_pressed), Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	 {
		 menu.clear();

	      // Shown in the action bar when there is room, otherwise in the overflow menu.
	      MenuItem item = menu.add(0,  OtpActivity.MENU_OPTION_COPY, 0, getResources().getString(R.string.otp_copy_button));
	      MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
	      item.setIcon(R.drawable.ic_action_copy);

	      return true;
	 }

	 public boolean onOptionsItemSelected(final MenuItem item)
	 {
	      switch (item.getItemId())
	      {
	        case OtpActivity.MENU_OPTION_COPY:
	        	copyOtpToClipboard();
	        	break;
	      }

	      return super.onOptionsItemSelected(item);
	 }


 }
