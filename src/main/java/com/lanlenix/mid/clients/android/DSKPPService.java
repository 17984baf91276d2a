/*
 * Bound Android service that runs a DSKPP key provisioning exchange for a client, driven by
 * Messenger messages. The client first sends MSG_BEGIN_CLIENT_HELLO with a provisioning URI. The
 * handler resolves the DSKPP endpoint, and a background task builds a client hello, posts it over
 * HTTP and keeps the parsed server reply. The client then sends MSG_CONTINUE_KEY_EXCHANGE with a
 * user name and password, and a second task passes messages between the DskppClient and the server
 * until the client has nothing more to send, then reads the seed from the User. The second step
 * uses mUrl, mUser, mDskppMessage and mClient as set by the first, so the two messages must arrive
 * in that order.
 */
package com.lanlenix.mid.clients.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.clientImplementation.DskppClient;
import com.lanlenix.core.controller.dskpp.clientImplementation.ExtentionSupport;
import com.lanlenix.core.controller.dskpp.clientImplementation.User;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.ProvisioningUrl;
import com.lanlenix.core.controller.provisioning.ProvisioningUrlException;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DSKPPService extends Service {

	public static final String DSKPP_RESPONCE_CONNECTED_MESSAGE = "com.lanlenix.android.dskpp.DSKPP_RESPONCE_CONNECTED_MESSAGE";
	
	/**
	 * Bundle keys: user name, password and URI are read from incoming messages, while account
	 * name, alert, key type and password type are written into replies.
	 */
	public static final String DSKPP_USER_NAME = "com.lanlenix.android.dskpp.DSKPP_USER_NAME";
	public static final String DSKPP_PASSWORD = "com.lanlenix.android.dskpp.DSKPP_PASSWORD";
	public static final String DSKPP_URI = "com.lanlenix.android.dskpp.DSKPP_URI";
	public static final String DSKPP_ACCOUNT_NAME = "com.lanlenix.android.dskpp.DSKPP_ACCOUNT_NAME";
	public static final String DSKPP_ALERT = "com.lanlenix.android.dskpp.DSKPP_ALERT";
	public static final String DSKPP_KEY_TYPE = "com.lanlenix.android.dskpp.DSKPP_KEY_TYPE";
	public static final String DSKPP_PASSWORD_TYPE = "com.lanlenix.android.dskpp.DSKPP_PASSWORD_TYPE";

	public static final String DSKPP_RESPONSE_CONNECTED = "com.lanlenix.android.dskpp.DSKPP_CONNECTED";
	/**
	 * Reply keys for the seed bytes and its counter, which are filled only after a key exchange
	 * that yields a seed.
	 */
	public static final String DSKPP_SEED_STRING = "com.lanlenix.android.dskpp.DSKPP_SEED_STRING";
	public static final String DSKPP_SYNC_COUNTER = "com.lanlenix.android.dskpp.DSKPP_SYNC_COUNTER";

	/**
	 * Codes 1 and 2 are requests read from msg.what, and 10 and 11 are the what values of the
	 * replies; any other code, MSG_UPDATE_RECEIVER included, falls to the default branch and gets
	 * no reply.
	 */
	public static final int MSG_BEGIN_CLIENT_HELLO = 1;
	public static final int MSG_CONTINUE_KEY_EXCHANGE = 2;
	public static final int MSG_UPDATE_RECEIVER = 3;
	public static final int MSG_CLIENT_HELLO_FINISHED = 10;
	public static final int MSG_SEED_GENERATION_FINISHED = 11;

	/**
	 * Milliseconds, used in sendMessageToServer for both the connect timeout and the socket read
	 * timeout, so each post can wait up to 15 seconds per phase.
	 */
	public static final int CONNECTION_TIMEOUT = 15000;

	final Messenger mMessenger = new Messenger(new IncomingMessageHandler(this));
	/**
	 * Created in onCreate and replaced by each beginClientHello; the reply code reads extensions
	 * from it after each task.
	 */
	private DskppClient mClient;
	private String mUrl;
	/**
	 * Parsed server reply from the hello, kept so that getSeed can continue the same session.
	 */
	private AbstractDSKPP mDskppMessage;
	private User mUser;
	
	public class IncomingMessageHandler extends Handler {

		/**
		 * Lets the service be collected while queued messages or running tasks still hold this
		 * handler; every use checks for null.
		 */
		private final WeakReference<DSKPPService> mServiceRef;

		public IncomingMessageHandler(DSKPPService s) {
			this.mServiceRef = new WeakReference<DSKPPService>(s);
		}

		@Override
		public void handleMessage(Message msg) {
			final DSKPPService service = mServiceRef.get();
			if (service != null) {
				// Held until the task has replied; the message itself is recycled after this call.
				final Messenger replyToMessenger = msg.replyTo;
				// outMessage and returnBundle are captured by the anonymous tasks and are filled
				// and sent later from onPostExecute on the main thread.
				final Message outMessage = Message.obtain();
				final Bundle returnBundle = new Bundle();
				switch (msg.what) {
					case MSG_BEGIN_CLIENT_HELLO :
						outMessage.what = MSG_CLIENT_HELLO_FINISHED;
						Bundle inputBundle = msg.getData();
						final String uriString = inputBundle.getString(DSKPP_URI);
						// An invalid URI leaves mUrl as an empty string rather than throwing here.
						service.mUrl = service.getDskppUrl(uriString);
						new AsyncTask<String, String, Integer>() {
	
							@Override
							protected Integer doInBackground(String... params) {
								final DSKPPService service = mServiceRef.get();
								Integer ret;
								if (service == null) {
									// The service has already been released
									ret = MSG_SEED_GENERATION_FINISHED;
								} else {
									try {
										// Alert codes: 0 is success, 5 is a non-200 HTTP status, 4
										// covers other transport and argument errors, and 7 a
										// DSKPP error. HttpResponseException extends
										// ClientProtocolException, which extends IOException, so
										// the catch order keeps each code reachable.
										service.mDskppMessage = service.beginClientHello();
										ret = 0;
									} catch (HttpResponseException e) {
										logI(e);
										ret = 5;
									} catch (ClientProtocolException e) {
										logI(e);
										ret = 4;
									} catch (IOException e) {
										logE(e);
										ret = 4;
									} catch (IllegalArgumentException e) {
										logI(e);
										ret = 4;
									} catch (IllegalStateException e) {
										logE(e);
										ret = 4;
									} catch (DSKPPException e) {
										logI(e);
										ret = 7;
									}
								}
								return ret;
							}
	
							@Override
							protected void onPostExecute(Integer result) {
								super.onPostExecute(result);
								final DSKPPService service = mServiceRef.get();
								if (service != null) {
									try {
										// The alert is always put in the reply; the password type
										// is added only when the client holds that extension after
										// the hello.
										returnBundle.putInt(DSKPP_ALERT, result);
										PasswordType passwordType = (PasswordType) service.mClient.getExtention(ExtentionSupport.PASSWORD_TYPE_EXTENSION);
										if (passwordType != null) {
											returnBundle.putInt(DSKPP_PASSWORD_TYPE, passwordType.getPasswordType());
										}
										outMessage.setData(returnBundle);
										// With a null replyTo the result is dropped silently.
										if (replyToMessenger != null) {
											replyToMessenger.send(outMessage);
										}
									} catch (RemoteException e) {
										e.printStackTrace();
										Log.e("TruId", "Could not send reply to activity from DSKPPService");
									}
								}
							}
	
						}.execute();
						break;
					case MSG_CONTINUE_KEY_EXCHANGE :
						outMessage.what = MSG_SEED_GENERATION_FINISHED;
						Bundle returnData = msg.getData();
						// Credentials go onto the User created by beginClientHello before the task
						// starts.
						service.mUser.setUserName(returnData.getString(DSKPP_USER_NAME));
						service.mUser.setPassword(returnData.getString(DSKPP_PASSWORD));
	
						new AsyncTask<String, String, Integer>() {
							private ISeed seed;
	
							@Override
							protected Integer doInBackground(String... params) {
								final DSKPPService service = mServiceRef.get();
								// Starts at 7, so a released service also reports 7.
								Integer ret = 7;
								if (service == null) {
									// The service has already been released
								} else {
									try {
										this.seed = service.getSeed(service.mDskppMessage);
										if (this.seed == null) {
											ret = 7;
										} else {
											ret = 0;
										}
									} catch (HttpResponseException e) {
										logI(e);
										ret = 5;
									} catch (ClientProtocolException e) {
										logI(e);
										ret = 4;
									} catch (IOException e) {
										logI(e);
										ret = 4;
									} catch (DSKPPException e) {
										logI(e);
										// Code 9 marks AUTHENTICATION_DATA_INVALID, which getSeed
										// also throws when the exchange finishes without a seed;
										// any other DSKPP status gives 7.
										if (e != null && e.getStatusCode() == StatusCode.AUTHENTICATION_DATA_INVALID) {
											// When status code is AUTHENTICATION_DATA_INVALID we let the user know
											ret = 9;
										} else {
											ret = 7;
										}
									} catch (IllegalArgumentException e) {
										logI(e);
										ret = 4;
									}
								}
								return ret;
							}
	
							@Override
							protected void onPostExecute(Integer result) {
								super.onPostExecute(result);
								// Without a seed, a new bundle carrying only the alert is sent and
								// returnBundle is left unused.
								if (this.seed == null) {
									try {
										outMessage.what = MSG_SEED_GENERATION_FINISHED;
										Bundle resultsBundle = new Bundle();
										resultsBundle.putInt(DSKPP_ALERT, result);
										outMessage.setData(resultsBundle);
										if (replyToMessenger != null) {
											replyToMessenger.send(outMessage);
										}
									} catch (RemoteException e) {
										logE(e);
									}
									Log.e("TruId", "DSKPP Session did not result in valid seed.");
								} else {
									try {
										final DSKPPService service = mServiceRef.get();
										if (service != null) {
											returnBundle.putInt(DSKPP_ALERT, result);
											returnBundle.putByteArray(DSKPP_SEED_STRING, this.seed.getSeed());
											ProfileNameType nameType = (ProfileNameType) service.mClient.getExtention(ExtentionSupport.PROFILE_NAME_TYPE_EXTENSION);
											if (nameType != null) {
												returnBundle.putString(DSKPP_ACCOUNT_NAME, nameType.getProfileName());
												// The challenge method maps to "challenge" and any
												// other value to "synchronized". The counter is only
												// sent when the profile name extension is present.
												String keyTypeString = (nameType.getMethod() == ProfileNameType.CHALLENGE) ? "challenge" : "synchronized";
												returnBundle.putString(DSKPP_KEY_TYPE, keyTypeString);
												// Example: for a challenge profile the reply holds
												// the account name, key type "challenge" and the
												// seed counter alongside the seed bytes.
												returnBundle.putLong(DSKPP_SYNC_COUNTER, this.seed.getCounter());
											}
											outMessage.setData(returnBundle);
											if (replyToMessenger != null) {
												replyToMessenger.send(outMessage);
											}
										}
									} catch (RemoteException e) {
										e.printStackTrace();
										Log.e("TruId", "Could not send reply to activity from DSKPPService");
									}
								}
							}
	
						}.execute();
						break;
					default :
						break;
				}
			}
		}

	}

	/**
	 * Logs the exception message under tag "TruId", or toString when the message is null; a null
	 * exception logs nothing. logI does the same at info level.
	 */
	private static void logE(Exception e) {
		if (e != null) {
			if (e.getMessage() != null) {
				Log.e("TruId", e.getMessage());
			} else {
				Log.e("TruId", e.toString());
			}
		}
	}

	private static void logI(Exception e) {
		if (e != null) {
			if (e.getMessage() != null) {
				Log.i("TruId", e.getMessage());
			} else {
				Log.i("TruId", e.toString());
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Gives the service a client before any hello; beginClientHello replaces it.
		this.mClient = new DskppClient();
	}

	/**
	 * Starts from the client's first message for the stored server reply, posts each message and
	 * feeds the body to getNextMessage. Since the body read is never null, the loop ends only when
	 * getNextMessage returns null. The seed is then taken from mUser, and a missing seed becomes
	 * AUTHENTICATION_DATA_INVALID, which the caller reports as 9.
	 */
	public ISeed getSeed(AbstractDSKPP msg) throws ClientProtocolException, IOException, DSKPPException {
		String returnString = mClient.getInitializedMessage(msg);
		while (returnString != null) {
			returnString = sendMessageToServer(returnString);
			if (returnString != null) {
				returnString = mClient.getNextMessage(returnString);
			}
		}
		if (mUser.getUserSeed() == null) {
			throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "No seed");
		} else {
			return mUser.getUserSeed();
		}
	}

	public AbstractDSKPP beginClientHello() throws ClientProtocolException, IOException, DSKPPException {
		// A new client and user for each hello, so state from an earlier exchange is not carried
		// into the new session.
		mClient = new DskppClient();
		mUser = new User();
		String returnString = mClient.createClientHello(getTelephonyDeviceId(), mUser);
		// The hello is posted to mUrl, so mUrl must be set before this call, as handleMessage
		// does.
		returnString = sendMessageToServer(returnString);
		return mClient.processIncomingMessage(returnString);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mMessenger.getBinder();
	}

	/**
	 * Builds a new DefaultHttpClient with the timeouts for every call and posts the message as a
	 * string entity to mUrl. Only status 200 returns the body; any other status throws
	 * HttpResponseException carrying that code, which the tasks map to alert 5.
	 */
	private String sendMessageToServer(String message) throws ClientProtocolException, IOException {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(mUrl);
		httppost.setEntity(new StringEntity(message));
		HttpResponse response = httpclient.execute(httppost);
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new HttpResponseException(response.getStatusLine().getStatusCode(), "Did not recieve 200 status code");
		} else {
			return getStringFromInputStream(response.getEntity().getContent());
		}
	}

	/**
	 * The body is returned exactly as sent, since the final MAC covers the messages as exchanged.
	 */
	private String getStringFromInputStream(InputStream is) throws IOException {
		// Reads in 4096-character chunks rather than by line, so line terminators stay in the
		// decoded UTF-8 text.
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[4096];
		int read;
		while ((read = br.read(buffer)) != -1) {
			sb.append(buffer, 0, read);
		}
		// The stream is closed only after a full read; an IOException during the loop propagates
		// to the caller.
		br.close();
		return sb.toString();
	}

	public String getTelephonyDeviceId() {
		// Returns null when no telephony service is available; getDeviceId itself can also return
		// null, and that value is passed to createClientHello as is.
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager == null) {
			return null;
		}

		return telephonyManager.getDeviceId();
	}

	/**
	 * Extracts the DSKPP endpoint from a provisioning URL; a ProvisioningUrlException is swallowed
	 * and yields the empty string.
	 */
	private String getDskppUrl(String uriString) {
		String returnString = "";
		try {
			ProvisioningUrl url = new ProvisioningUrl(uriString);
			returnString = url.getDskppUrl();
		} catch (ProvisioningUrlException e) {
			// An invalid provisioning URL yields an empty DSKPP URL
		}
		return returnString;
	}
}
