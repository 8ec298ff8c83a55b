/*
 * Holds the shared broadcast strings: one action name for messages to the activity, one for
 * commands to the service, and the values carried in the "cammand" extra. AudioPlayerService and
 * MusicPlayer also spell some of these values as literals, so a change here needs the same change
 * there.
 */
package com.solrotor.humairachannahits;

public class Config {
	public final static String ARTIST_ID 						= "175";
	
	public final static String ACTION_STRING_SERVICE_NAME		= "humairachannaToActivity";
	public final static String ACTION_STRING_SERVICE_PLAY		= "humairachannaplay";
	public final static String ACTION_STRING_SERVICE_PAUSE		= "humairachannapause";
	public final static String ACTION_STRING_SERVICE_RESUME		= "humairachannaresume";
	public final static String ACTION_STRING_SERVICE_STOP		= "humairachannastop";
	public final static String ACTION_STRING_SERVICE_STATUS		= "humairachannastatus";
	public final static String ACTION_STRING_SERVICE_COMPLETE	= "humairachannacomplete";
	public final static String ACTION_STRING_SERVICE_SEEKTO		= "humairachannaseekto";
	public final static String ACTION_STRING_SERVICE_NEXTTRACK	= "humairachannanextTrack";
	public final static String ACTION_STRING_SERVICE_UPDATE		= "humairachannaupdate";
	
}
