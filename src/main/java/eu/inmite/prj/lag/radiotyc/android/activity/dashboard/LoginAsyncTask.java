/*
 * Runs the login sequence on a background thread and hands the listener a LoginResult code.
 * doInBackground first fetches the server's API description and stops with TASK_UPGRADE_REQUIRED
 * and the server's upgrade URL when the local API string or APK version code is behind. Otherwise
 * it sends the Facebook uid and access token, then touches the player's radio. A missing radio
 * yields TASK_CREATE_NEW_RADIO, and success fills the shared RadioTycoon model. An exception, a
 * failed version call, or any touch error other than a missing radio yields TASK_ERROR.
 */
package eu.inmite.prj.lag.radiotyc.android.activity.dashboard;

import android.content.Context;
import android.util.Log;

import eu.inmite.android.lib.facebook.FacebookSession;
import eu.inmite.prj.lag.radiotyc.android.BlockingAsyncTaskListener;
import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.RadioTycoonBlockingAsyncTask;
import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.game.model.ApiVersion;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.parser.ApiVersionParser;
import eu.inmite.prj.lag.radiotyc.android.game.parser.TouchParser;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCall;
import eu.inmite.prj.lag.radiotyc.android.webservice.ServiceCallResult;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.MultiParameter;

public class LoginAsyncTask extends RadioTycoonBlockingAsyncTask<Void, String, LoginAsyncTask.LoginResult> {

	/**
	 * Result codes used alongside the base task's TASK_OK and TASK_ERROR; the listener receives
	 * them in LoginResult.result.
	 */
	public static final int TASK_CREATE_NEW_RADIO = 100;
	public static final int TASK_UPGRADE_REQUIRED = 101;

	/**
	 * Carries the outcome code plus, only for TASK_UPGRADE_REQUIRED, the URL the server supplied;
	 * every other result leaves upgradeUrl null.
	 */
	public static class LoginResult {
		public int result;
		public String upgradeUrl;

		public LoginResult( int result, String upgradeUrl ) {
			this( result );
			this.upgradeUrl = upgradeUrl;
		}

		public LoginResult( int result ) {
			this.result = result;
		}
	}

	private final FacebookSession session;
	private final RadioTycoon radioTycoon;

	public LoginAsyncTask( Context context, BlockingAsyncTaskListener<String, LoginResult> asyncTaskListener, FacebookSession session, RadioTycoon radioTycoon ) {
		super( context, asyncTaskListener );
		this.session = session;
		this.radioTycoon = radioTycoon;
	}

	@Override
	protected LoginResult doInBackground( Void ... params ) {
		LoginResult result;
		try {
			// check whether server is in line with our protocol version
			ServiceCallResult versionSRC = new ServiceCall( context, "apiVersion.x" ).callGet();
			if( versionSRC.isError() ) {
				result = new LoginResult( TASK_ERROR );
			} else {
				ApiVersion v = ApiVersionParser.parse( versionSRC.data );

				// An upgrade is demanded when the bundled config_api_version is older than the
				// server's; local "1.2" against server "1.3" differs first at the second part, and
				// 2 < 3 gives false.
				if( ! checkApiVersion( context.getString( R.string.config_api_version ), v.apiVersion ) ) {
					Log.i( Constants.LOGTAG, "server requires self-upgrade to version with api " + v.apiVersion );
					result = new LoginResult( TASK_UPGRADE_REQUIRED, v.upgradeUrl );
				} else if( v.minApkVersion > Tools.getVersionCode( context ) ) {
					// Reached when the API strings passed but the installed version code is below
					// the server's minimum, for example 12 against 15.
					Log.i( Constants.LOGTAG, "server requires self-upgrade to version with code " + v.minApkVersion );
					result = new LoginResult( TASK_UPGRADE_REQUIRED, v.upgradeUrl );
				} else {
					// login
					ServiceCall sc = new ServiceCall( context, "login.x" );
					// The login call's own result is not read; its outcome shows up only through
					// the touchRadio response that follows.
					sc.callGet( new MultiParameter()
							.put( "uid", session.getUID() )
							.put( "access_token", session.getFacebook().getAccessToken() ) );

					// touch server radio
					sc = new ServiceCall( context, "touchRadio.x" );
					ServiceCallResult scr = sc.callGet();

					if( scr.isError() ) {
						// Only the not-found-radio error is told apart, sending the caller to
						// radio creation instead of reporting a failure.
						if( ServiceCallResult.ERROR_NOT_FOUND_RADIO.equals( scr.error ) ) {
							result = new LoginResult( TASK_CREATE_NEW_RADIO );
						} else {
							result = new LoginResult( TASK_ERROR );
						}
					} else {
						// parse result
						TouchParser.parse( radioTycoon, scr.data );
						// The player id is the Facebook uid parsed as a long; a non-numeric uid
						// throws and the task reports TASK_ERROR.
						radioTycoon.setPlayerId( Long.parseLong( session.getUID() ) );

						result = new LoginResult( TASK_OK );
					}
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
			result = new LoginResult( TASK_ERROR );
		}
		return result;
	}

	/**
	 * True when the local version equals or is newer than the server's, comparing dot-separated
	 * integer parts. "1.10" against "1.9" gives true since 10 >= 9. "1.2" against "1.2.1" gives
	 * false because the longer one wins. A non-numeric part throws, and the login ends with 1.
	 */
	private static boolean checkApiVersion( String localVersion, String serverVersion ) {
		// Identical strings return before any splitting, so equal versions never reach parseInt.
		if( localVersion.equals( serverVersion ) ) {
			return true;
		} else {
			String[] localParts = localVersion.split( "\\." );
			String[] serverParts = serverVersion.split( "\\." );

			// Differing part counts decide the result alone, without comparing any numbers.
			if( localParts.length != serverParts.length ) {
				return localParts.length > serverParts.length;
			} else {
				// test each lexem
				for( int i = 0; i < localParts.length; i++ ) {
					if( ! localParts[i].equals( serverParts[i] ) ) {
						// Only the first part that differs as text is parsed and compared; all
						// earlier parts matched exactly.
						return Integer.parseInt( localParts[i] ) >= Integer.parseInt( serverParts[i] );
					}
				}

				// Reached when every part matches as text yet the whole strings differ, as with a
				// trailing dot that split discards.
				return false;
			}
		}
	}
}
