/*
 * Runs a two-stage provisioning flow against DSKPPService, talking to the service through
 * Messengers. onCreate starts and binds the service, and the provider page collects a URL that is
 * typed, taken from the launch intent's data URI, or scanned as a QR code. next() sends the first
 * stage, and IncomingHandler's reply chooses an OTP or a password credentials page. next() then
 * sends the second stage, and a successful seed reply returns the profile, seed and counter to the
 * caller. isGuiRunning and waiting are shared by every step, so pages and dialogs are deferred
 * while paused and restored after recreation.
 */
package com.lanlenix.mid.clients.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlenix.core.controller.provisioning.ProvisioningUrl;
import com.lanlenix.core.controller.provisioning.ProvisioningUrlException;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;

import java.lang.ref.WeakReference;

public class DskppActivity extends BaseActivity {

	// Interface to main activity
	public static final String ACTIVITY_ARGUMENT_PROFILE = "componentsInArray";
	/**
	 * Result extras set on a successful seed generation: the profile is a String array {account
	 * name, key type}, the seed is a byte array, and the counter is a long that falls back to 0
	 * when the service sends none.
	 */
	public static final String ACTIVITY_ARGUMENT_SEED = "seedToNewAccount";
	public static final String ACTIVITY_ARGUMENT_COUNTER = "counterToNewAccount";

	// Constant for save/restore instance
	private static final String STATE_FIRST_PAGE = "firstPage";
	private static final String STATE_OTP = "otp";
	private static final String STATE_WAITING = "waiting";
	private static final String STATE_PROVIDER_FIELD = "providerField";
	private static final String STATE_USERNAME_FIELD = "usernameField";
	private static final String STATE_PASSWORD_FIELD = "passwordField";
	private static final String STATE_PROVIDER = "provider";

	/**
	 * Menu item id, shared by onCreateOptionsMenu and onOptionsItemSelected.
	 */
	private static final int MENU_OPTION_ABOUT = 3;

	/**
	 * Parsed from the provider field on each next() call and in onRestoreInstanceState. The
	 * credentials page reads the preset username and activation code from it, and it stays null
	 * until a parse succeeds.
	 */
	private ProvisioningUrl provisioningUrl;
	/**
	 * Set false in onPause and onSaveInstanceState, and true in onResume and
	 * onRestoreInstanceState. Dialogs, the progress bar and the credentials page are built only
	 * while it is true.
	 */
	private boolean isGuiRunning = true; // True means that the user interface is
											// not in paused status
	private Button manualButton;
	private EditText providerField;
	private ImageButton scanButton;
	private Button nextButton;
	private EditText usernameField;
	private EditText passwordField;
	/**
	 * True while the provider page is shown. It decides which request next() sends and which
	 * fields verifyInput checks.
	 */
	private boolean firstPage;
	/** A first-stage reply that came while paused; onResume opens the credentials page then. */
	private boolean credentialsPagePending;
	/**
	 * Taken from the first-stage reply. It picks the password hint and the text of alert 3.
	 */
	private boolean otp;
	/**
	 * True while a request is outstanding. It outlives a pause, so onRestart and
	 * onRestoreInstanceState reopen the progress dialog.
	 */
	private boolean waiting;
	/**
	 * Text prefilled into the provider field. It is also the second choice for the account name.
	 */
	private String provider;
	private ProgressDialog dialog;

	private volatile Messenger mDskppServiceMessenger = null;
	private volatile boolean mIsBoundToService = false;
	/**
	 * Sent as replyTo with every request, so service replies arrive at IncomingHandler on the main
	 * thread.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingHandler(this));
	/**
	 * Set when the activity is launched with a data URI. next() needs the service messenger, so
	 * the submit waits for onServiceConnected, and next() clears the flag.
	 */
	private volatile boolean forceNext = false;


	/**
	 * Holds the activity weakly, so queued replies do not keep a destroyed activity alive. A reply
	 * that arrives after the activity is collected is dropped.
	 */
	private static class IncomingHandler extends Handler {
        private final WeakReference<DskppActivity> mActivityRef;

        public IncomingHandler(DskppActivity activity) {
            mActivityRef = new WeakReference<DskppActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            DskppActivity activity = mActivityRef.get();
            if (activity != null)
            {
            	Bundle b = msg.getData();
            	switch (msg.what)
            	{
        			case DSKPPService.MSG_CLIENT_HELLO_FINISHED:
        			{

        				// An alert of 0 means success. Any other value goes straight to
        				// showDialogExt as a dialog code, and buildAlert shows the general error
        				// for codes it does not list.
        				switch (b.getInt(DSKPPService.DSKPP_ALERT))
	    				{
	    					case 0:
	    							// A password type, any other value, and a missing key (-1) all
	    							// mean a plain password.
	    							int passType = b.getInt(DSKPPService.DSKPP_PASSWORD_TYPE, -1);
	    							switch (passType)
	    							{
	    								case PasswordType.OTP:
	    								{
	    									activity.otp = true;
	    	    							break;
	    								}
	    								case PasswordType.PASSWORD:
	    								{
	    									activity.otp = false;
	    	    							break;
	    								}
	    								default:
	    								{
	    									activity.otp = false;
	    									break;
	    								}
	    							}
	    	    					// Replaces the raw provider with the normalized https URL,
	    	    					// which becomes the account name if the service sends none.
	    	    					activity.provider = activity.getProvider();
	    							// The result is ignored here. If the activity is paused,
	    							// credentialsPagePending makes onResume build the page later.
	    							activity.openUsernamePasswordPage(
	    									activity.otp);
	    	    					break;
	    					default:
	    						activity.showDialogExt(b.getInt(DSKPPService.DSKPP_ALERT));
                		}

        				break;
        			}
            		case DSKPPService.MSG_SEED_GENERATION_FINISHED:
            		{
        				switch (b.getInt(DSKPPService.DSKPP_ALERT))
        				{
        					case 0:

	        					String accountName;
	    						// Account name fallback: a non-empty service name wins, then
	    						// provider, then "Default Profile". For example, an empty service
	    						// name with a set provider gives the provider.
	    						if (b.getString(DSKPPService.DSKPP_ACCOUNT_NAME) != null && b.getString(DSKPPService.DSKPP_ACCOUNT_NAME).length() != 0)
	    							accountName = b.getString(DSKPPService.DSKPP_ACCOUNT_NAME);
	    						else if (activity.provider != null && activity.provider != "")
	    							accountName = activity.provider;
	    						else accountName = "Default Profile" ;

	    						// Defaults to "" so the profile array never holds null.
	    						String keyType = "";
	    						if (b.getString(DSKPPService.DSKPP_KEY_TYPE) != null)
	    							keyType = b.getString(DSKPPService.DSKPP_KEY_TYPE);

	    						String[] profileComponentsInArray =  {
		    							accountName,
		    							keyType,
		    					};

		    					Intent returnIntent = new Intent();
		    					returnIntent.putExtra(ACTIVITY_ARGUMENT_PROFILE, profileComponentsInArray);
		    					returnIntent.putExtra(ACTIVITY_ARGUMENT_SEED, b.getByteArray(DSKPPService.DSKPP_SEED_STRING));
		    					returnIntent.putExtra(ACTIVITY_ARGUMENT_COUNTER, b.getLong(DSKPPService.DSKPP_SYNC_COUNTER, 0));

		    					activity.setResult(Activity.RESULT_OK, returnIntent);

		    					Intent serviceIntent = new Intent(activity, DSKPPService.class);
	        					activity.stopService(serviceIntent);
		    					activity.finish();
		    					break;

		    				default:
		    					// A failed seed generation shows its alert and goes back to the
		    					// provider page, so the user restarts from the first stage.
		    					activity.showDialogExt(b.getInt(DSKPPService.DSKPP_ALERT));
		    					activity.openProviderPage();
		    					break;
        				}
        				break;
        			}

                default:
                    super.handleMessage(msg);
                    break;
                }
            }
       }
    }

 	/**
 	 * Both callbacks run on the main thread and update the messenger and bound flag that next()
 	 * checks before sending.
 	 */
 	private ServiceConnection mServiceConnection = new ServiceConnection()
	{
	    @Override
	    public void onServiceDisconnected(ComponentName name)
	    {
	        mDskppServiceMessenger = null;
	        mIsBoundToService = false;
	    }

	    @Override
	    public void onServiceConnected(ComponentName name, IBinder service)
	    {
	    	mDskppServiceMessenger = new Messenger(service);
	        mIsBoundToService = true;

	        // Register this activity as the service's client
	        Message msg = Message.obtain();
	        msg.what = DSKPPService.MSG_UPDATE_RECEIVER;
	        msg.replyTo = mMessenger;
	        try
            {
	        	mDskppServiceMessenger.send(msg);
	        	// A pending auto-submit from a launch URI runs only after the service has this
	        	// activity's reply messenger.
	        	if (forceNext)
	        		next();
            }
            catch (RemoteException e)
            {
            	// Code 11 is not in buildAlert's cases, so the general error is shown.
            	showDialogExt(11);
            }
	    }
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Set the local variables
		super.onCreate(savedInstanceState);
		// Started as well as bound, so the service's life does not depend on the binding. finish()
		// stops it.
		Intent serviceIntent = new Intent(this, DSKPPService.class);
		startService(serviceIntent);
		doBindService();


		// On recreation, onRestoreInstanceState rebuilds the pages instead.
		if (savedInstanceState == null) {
			// Normal start
			dialog = null;
			waiting = false;
			Intent intent = getIntent();
			Uri uri = intent.getData();
			if (uri != null)
			{
				provider = uri.toString();
				forceNext = true;
			}
			openProviderPage();
		}
	}

	/**
	 * Sets a fresh layout and reassigns the field and button references on each call. It runs at
	 * start, after a failed seed generation, after a scan and on restore.
	 */
	private void openProviderPage() {
		firstPage = true;

		this.setContentView(R.layout.provider);
		providerField = (EditText) findViewById(R.id.provider_field);
		providerField.setHint(R.string.provider_hint);

		if (provider != null && provider != "")
			providerField.setText(provider);

		manualButton = (Button) findViewById(R.id.manual_button);
		manualButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manualConfig();
			}
		});
		// Branding decides whether the manual and scan buttons become visible.
		if (BrandingCustomizations.hasAdvancedButton(this))
			manualButton.setVisibility(View.VISIBLE);

		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});

		scanButton = (ImageButton) findViewById(R.id.scan_button);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scanner's result comes back through onActivityResult.
				IntentIntegrator scanIntegrator = new IntentIntegrator(DskppActivity.this);
				scanIntegrator.initiateScan();
			}
		});

		if (BrandingCustomizations.hasScanQRCodeButton(this))
			scanButton.setVisibility(View.VISIBLE);

		
		// Handle html user instructions

		String activationHelpText = BrandingCustomizations.getActivationHelpText(this);
		
		if (activationHelpText != null){
	
			TextView activationTextView = (TextView) findViewById(R.id.activation_help_text);
			// Prepends two newlines and turns every newline into <br> before HTML parsing, so
			// "a\nb" becomes "<br><br>a<br>b".
			activationTextView.setText(Html.fromHtml(("\n\n" + activationHelpText).replace("\n", "<br>")));
			activationTextView.setVisibility(View.VISIBLE);
			
			activationTextView.setMovementMethod(new ScrollingMovementMethod());
			// This call replaces the scrolling method. LinkMovementMethod extends
			// ScrollingMovementMethod, so links are clickable and the text still scrolls.
			activationTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
	}

	/**
	 * Returns true only when the page was built. It returns false while paused, when onResume
	 * opens it, and false with error 6 when no provisioning URL has been parsed. Callers must not
	 * touch the fields on false.
	 */
	private boolean openUsernamePasswordPage(boolean otp) {
		boolean result = false;
		// The first-stage reply has arrived, so the progress dialog is closed before the page is
		// built or deferred.
		closeProgressBar();
		// Records whether the page must wait for onResume. Clearing it when running stops onResume
		// from rebuilding the page twice.
		credentialsPagePending = !isGuiRunning;
		if (isGuiRunning)
		{
			if ( provisioningUrl == null)
			{		
				showDialogExt(6);
			} else {
				firstPage = false;
				// The page is inflated instead of set, so it can be skipped when the credentials
				// are submitted automatically.
				View upView = getLayoutInflater().inflate(
						R.layout.username_password, null);
				usernameField = (EditText) upView.findViewById(R.id.username_field);
				usernameField.setHint(R.string.username_hint);
				usernameField.requestFocus();
				if (provisioningUrl.getUsername() != null) //If username is present in provision url then need to hide it
				{
					usernameField.setText(provisioningUrl.getUsername());
					usernameField.setVisibility(View.GONE);
				}

				passwordField = (EditText) upView.findViewById(R.id.password_field);
				passwordField.setTypeface(Typeface.DEFAULT);
				if (otp) {
					passwordField.setHint(R.string.otp_hint);
					if (provisioningUrl.getActivationCode() != null) //If activation code is present in provision url then need to hide it
					{
						passwordField.setText(provisioningUrl.getActivationCode());
						passwordField.setVisibility(View.GONE);
					}
				} else
					passwordField.setHint(R.string.password_hint);
				nextButton = (Button) upView.findViewById(R.id.next_button);
				nextButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						next();
					}
				});
				// With an OTP and both username and activation code present, the credentials are
				// submitted at once and the page is never shown. firstPage is already false, so
				// next() sends the second-stage request. A password is always typed here.
				boolean isAutomaticallyLaunched = (otp && provisioningUrl.getActivationCode() != null && 	provisioningUrl.getUsername() != null); 
				if (isAutomaticallyLaunched)
					next(); // Sending the activation code to the server automatically.
				else
					setContentView(upView);

				// addOnLayoutChangeListener exists only from API 11.
				if(Build.VERSION.SDK_INT >= 11)
				{
					// Searches the activity's current content. When the page was auto-submitted
					// and never set, the view may be absent, hence the null check.
					final ScrollView scrollView = (ScrollView)findViewById(R.id.otp_layout);
					if (scrollView != null) {
						 scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						        @Override
						        public void onLayoutChange(View v, int left, int top, int right, int bottom,
						                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
						            // Once the layout has non-zero bounds, scrolls to the bottom.
						            // The post defers the scroll until the layout pass is done.
						            if (left != 0 || top != 0 || right != 0 || bottom != 0) {
						                scrollView.post(new Runnable() {
						                    @Override
						                    public void run() {
						                        scrollView.scrollTo(0, scrollView.getBottom());
						                    }
						                });
						            }
						        }
						    });
					}
				}

				result = true;
			}
		}
		return result;
	}

	private void next() {

		// Cleared first so a later service reconnection does not submit again.
		this.forceNext = false;
		
		// A non-zero result is a buildAlert code: 1 for no provider, 2 for no username, 3 for no
		// password or OTP.
		int result = verifyInput();
		if (result != 0)
			showDialogExt(result);
		else
		{
			// Without a bound service and messenger, nothing is sent and alert 4 is shown.
			if (mIsBoundToService && mDskppServiceMessenger != null)
			{
				// Shown before sending. Each error path below closes it through showDialogExt.
				openProgressBar();

				// The first stage sends only the DSKPP URL. The second stage sends the URL plus
				// username and password.
				if (firstPage) {
					Message msg = Message.obtain();
					msg.what = DSKPPService.MSG_BEGIN_CLIENT_HELLO;
					msg.replyTo = mMessenger;
					try
					{
						// getProvider returns the normalized https URL, or "" when the field does
						// not parse. A parse failure here shows alert 1.
						provisioningUrl = new ProvisioningUrl(getProvider());
						Bundle b = new Bundle();
						b.putString(DSKPPService.DSKPP_URI, provisioningUrl.getDskppUrl());
						msg.setData(b);
						mDskppServiceMessenger.send(msg);
					}
					catch (RemoteException e)
					{
						showDialogExt(4);
					}
					catch (ProvisioningUrlException e)
					{
						showDialogExt(1);
					}
				}
				else {
					Message msg = Message.obtain();
					msg.what = DSKPPService.MSG_CONTINUE_KEY_EXCHANGE;
					msg.replyTo = mMessenger;
					try
					{
						Bundle b = new Bundle();
						// The second stage parses the URL again from the provider field, which
						// keeps its text after the credentials page replaces the layout.
						provisioningUrl = new ProvisioningUrl(getProvider());
						b.putString(DSKPPService.DSKPP_URI, provisioningUrl.getDskppUrl());
						b.putString(DSKPPService.DSKPP_USER_NAME, getUsername());
						b.putString(DSKPPService.DSKPP_PASSWORD, getPassword());
						msg.setData(b);
						mDskppServiceMessenger.send(msg);
					}
					catch (RemoteException e)
					{
						showDialogExt(4);
					}
					catch (ProvisioningUrlException e)
					{
						showDialogExt(1);
					}
				}
			}
			else
				showDialogExt(4);
		}
	}

	private int verifyInput() {
		if (firstPage) {
			// Text that does not parse also counts as empty, because getProvider returns "" for
			// it.
			if (getProvider().equals(""))
				return 1;
		} else {
			if (getUsername().equals(""))
				return 2;
			if (getPassword().equals(""))
				return 3;
		}
		return 0;
	}

	private void manualConfig() {
		 // Returns RESULT_OK with no data intent, unlike the scan and seed results, which carry
		 // extras.
		 setResult(RESULT_OK);
		 finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		  // parseActivityResult returns null for results that do not belong to the scanner.
		  IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		  if (scanResult != null && scanResult.getContents() != null) {
		    String scanString = scanResult.getContents();
		   
		    // Setup URIs go back to the caller in the "scanned_seed" and "uri" extras. Other
		    // contents are treated as a provider URL and submitted at once.
		    if(scanString.startsWith("truid://setup/") || scanString.startsWith("setup/")){
	    		// Return the scanned setup uri to the caller

		    	Intent returnIntent = new Intent();
				returnIntent.putExtra("scanned_seed", true);
				returnIntent.putExtra("uri", scanString);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
		    	}

	        else
	        {

	        	provider = scanResult.getContents();

	        	openProviderPage();

	        	// Submits the first stage right away. Without a bound service, alert 4 is shown.
	        	next();

	        }

		  }
		}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Set first, so replies that arrive after saving neither show dialogs nor build pages.
		isGuiRunning = false;
		
		// Save the view data
		outState.putBoolean(DskppActivity.STATE_FIRST_PAGE, firstPage);
		outState.putBoolean(DskppActivity.STATE_OTP, otp);
		outState.putBoolean(DskppActivity.STATE_WAITING, waiting);
		// Saves the normalized URL from getProvider, not the raw field text.
		outState.putString(DskppActivity.STATE_PROVIDER_FIELD, getProvider());
		outState.putString(DskppActivity.STATE_USERNAME_FIELD, getUsername());
		outState.putString(DskppActivity.STATE_PASSWORD_FIELD, getPassword());
		outState.putString(DskppActivity.STATE_PROVIDER, provider);

		if (waiting) {
			closeProgressBar();
			// closeProgressBar clears waiting, so the flag is set back and the progress dialog
			// reopens after restore.
			waiting = true;
		}
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		isGuiRunning = true;
		firstPage = savedState.getBoolean(DskppActivity.STATE_FIRST_PAGE, true);
		otp = savedState.getBoolean(DskppActivity.STATE_OTP, false);
		waiting = savedState.getBoolean(DskppActivity.STATE_WAITING, false);
		provider = savedState.getString(DskppActivity.STATE_PROVIDER);
		
		// The provider page is rebuilt for the credentials page too, since the URL and next() are
		// read from its field; openProviderPage sets firstPage, so the saved value is read first.
		boolean credentialsPage = !firstPage;
		openProviderPage();
		providerField.setText(savedState.getString(DskppActivity.STATE_PROVIDER_FIELD));
		if (credentialsPage) {
			try {
				// On a parse failure provisioningUrl stays null, so openUsernamePasswordPage shows
				// alert 6 and returns false.
				provisioningUrl = new ProvisioningUrl(getProvider());
			} catch (ProvisioningUrlException e) {
			}
			// The typed values are put back only when the page was actually built.
			if (openUsernamePasswordPage(otp))
			{
				usernameField.setText(savedState
						.getString(DskppActivity.STATE_USERNAME_FIELD));
				passwordField.setText(savedState
						.getString(DskppActivity.STATE_PASSWORD_FIELD));
			}
		}
		

		if (waiting)
			openProgressBar();
		
	}

	/**
	 * Maps each dialog code to a title and message. Codes 6, 11 and any unlisted value get the
	 * general error.
	 */
	private AlertDialog buildAlert(int code)
	{
		String title = "";
		String display = "";

		switch (code) {
		case 1:
			title += getString(R.string.alert_title_general);
			display += getString(R.string.alert_no_provider);
			break;
		case 2:
			title += getString(R.string.alert_title_general);
			display += getString(R.string.alert_no_username);
			break;
		case 3:
			title += getString(R.string.alert_title_general);
			// The message for code 3 depends on whether an OTP or a password was asked for.
			if (otp)
				display += getString(R.string.alert_no_OTP);
			else
				display += getString(R.string.alert_no_password);
			break;
		case 4:
			title += getString(R.string.alert_title_comm_err);
			display += getString(R.string.alert_no_connection);
			break;
		case 5:
			title += getString(R.string.alert_title_comm_err);
			display += getString(R.string.alert_no_transmission);
			break;
		case 7:
			title += getString(R.string.alert_title_comm_err);
			display += getString(R.string.alert_no_connection);
			break;		
		case 8:
			title += getString(R.string.alert_title_comm_err); 
			display += getString(R.string.alert_no_internet);
			break;
		case 9:
			title += getString(R.string.alert_title_general);
			display += getString(R.string.alert_invalid_credentials);
			break;
		default:
			title += getString(R.string.alert_title_general);
			display += getString(R.string.alert_general_error);		
			break;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, and its Ok button only dismisses it.
		builder.setMessage(display).setCancelable(false)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {	}
		});
		AlertDialog alert = builder.create();
		
		if (title.length() > 0)
			alert.setTitle(title);
		return alert;

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is the alert code passed to showDialog. Activity keeps managed dialogs per id, so
		// each code's dialog is built only once.
		Dialog d = buildAlert(id);
		if (d == null)
			d=super.onCreateDialog(id);
		return d;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (waiting)
			openProgressBar();		
	}

	private String getProvider() {
		
		// Returns the trimmed field text, normalized to its https URL, or "" when the field is
		// missing or its text does not parse.
		String provider = (providerField == null) ? "" : providerField.getText().toString().trim();

		String provisioningUri = "";
		try
		{
			provisioningUri = (new ProvisioningUrl(provider)).getHttpsUrl();
		}
		catch(ProvisioningUrlException ex)
		{

		}


		return provisioningUri;
	}

	private String getUsername() {

		return (usernameField == null) ? "" : usernameField.getText().toString().trim();
	}

	private String getPassword() {
		return (passwordField == null) ? "" : passwordField.getText().toString().trim();
	}

	private void doBindService()
	{
		Intent intent = new Intent (this, DSKPPService.class);
 	    // A failed bind is reported as code 11, which shows the general error.
 	    // Bound from here on, so onDestroy unbinds even before the connection callback.
 	    mIsBoundToService = bindService(intent, mServiceConnection,  BIND_AUTO_CREATE);
 	    if (!mIsBoundToService)
 	    	showDialogExt(11);
 	}

	private void doUndbindService()
	{
		// Unbinds only while the bound flag is set. The flag is cleared by a failed bind or by
		// onServiceDisconnected.
		if (mIsBoundToService)
	    {
			unbindService(mServiceConnection);
	    }
	}

	@Override
	public void onDestroy() {
		// Dismisses the progress dialog before the window goes away.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();

		doUndbindService(); //Free the service resources here
	}

	@Override
	public void finish()
	{
		// Each exit stops the service, including cancelling the progress dialog and the manual and
		// scan results.
		Intent serviceIntent = new Intent(this, DSKPPService.class);
		stopService(serviceIntent);
		super.finish();
	}

	private void closeProgressBar() {

		// The dialog is dismissed only while the GUI is running, but waiting is always cleared.
		if (dialog != null && isGuiRunning) {
			dialog.dismiss();
			dialog = null;
		}
		waiting = false;
	}

	private void openProgressBar() {

		// Closes any earlier dialog, so at most one progress dialog is open.
		if (waiting || dialog != null)
			closeProgressBar();

		waiting = true;

		if (isGuiRunning) {
			// The dialog is cancelable. Cancelling it finishes the activity, which stops the
			// service and drops the provisioning.
			dialog = ProgressDialog.show(this, "", getResources().getString(R.string.alert_wait), true, true, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
							finish();
							}
						});
		}
	}

	private void showDialogExt(int code)
	{
		// Any outstanding progress is ended first. While paused, the alert is not shown at all.
		closeProgressBar();
		if (isGuiRunning)
			showDialog(code);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isGuiRunning = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isGuiRunning = true;
		// Builds a credentials page that was deferred because its reply arrived while paused.
		if (credentialsPagePending)
			openUsernamePasswordPage(otp);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)	{
		menu.clear();
		MenuItem item = menu.add(0, DskppActivity.MENU_OPTION_ABOUT, 0, getResources().getString(R.string.about_menu_settings));
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(R.drawable.ic_action_about);

		return true;
	}


	public boolean onOptionsItemSelected(final MenuItem	item) {
		switch (item.getItemId()) {
			case DskppActivity.MENU_OPTION_ABOUT:
				showAboutScreen();
				break;
				}
		return super.onOptionsItemSelected(item);
		}

	private void showAboutScreen() {
		Intent i = new Intent(DskppActivity.this, AboutActivity.class);
		startActivity(i);
		}
}
