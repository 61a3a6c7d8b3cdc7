/*
 * Fetches the task list for a machine on a worker thread and delivers it through a ResultCallback
 * tagged with the request id. run() posts machine_id with postRequest(), which returns the body
 * text, or an empty string for any failure, and Gson then parses that text into ECTask objects. An
 * empty string, a body Gson rejects, or one that parses to null becomes onError with code 1, and
 * an array becomes onResult. interrupt() sends onCancelled at once, and run() returns without
 * reporting whenever it sees the interrupt flag.
 */
package com.ixtario.easylife.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtario.easylife.data.ECTask;
import com.ixtario.easylife.network.connection.ConnectionFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public class TaskFetcher extends Thread
{
	private static String errorMarker = "ERROR_ON_UPLOAD";

	private String machineId;

	private int requestId;
	private ResultCallback<List<ECTask>> callback;
	private static String lineBreak = "\r\n";
	private static String hyphens = "--";
	private static String boundary = "*****";
	private static int padding = 1000;

	/**
	 * Stores the request id used to tag callbacks and the machine id sent in the body; nothing
	 * runs until the thread is started.
	 */
	public TaskFetcher( int requestId, ResultCallback<List<ECTask>> callback, String machineId )
	{
		setCallback( callback );
		this.machineId = machineId;
		this.requestId = requestId;
	}

	/**
	 * Returns the response text for HTTP 200 or 201, with each line ending in '\n'. Any other
	 * status, a bad URL or an I/O error returns "", and a 200 with no body also gives "", so both
	 * are handled alike.
	 */
	public String postRequest( String urlString, String params, int timeout )
	{
		// Content-Length counts UTF-8 bytes, not characters.
		byte[] postData = params.getBytes( Charset.forName( "UTF-8" ) );
		int postDataLength = postData.length;
		DataOutputStream wr = null;
		HttpURLConnection urlConnection;
		try
		{
			URL url = new URL( urlString );
			if( url.getProtocol().equals( "https" ) )
			{
				urlConnection = ConnectionFactory.getInstance().openSecureConnection( url );
			}
			else
			{
				urlConnection = ConnectionFactory.getInstance().openConnection( url );
			}
			urlConnection.setDoOutput( true );
			urlConnection.setRequestMethod( "POST" );
			urlConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
			urlConnection.setRequestProperty( "charset", "utf-8" );
			urlConnection.setRequestProperty( "Content-Length", Integer.toString( postDataLength ) );
			urlConnection.setUseCaches( false );
			urlConnection.setAllowUserInteraction( false );
			urlConnection.setConnectTimeout( timeout );
			urlConnection.setReadTimeout( timeout );
			wr = new DataOutputStream( urlConnection.getOutputStream() );
			wr.write( postData );
			wr.flush();
			wr.close();
			// Statuses other than 200 and 201 leave the switch and reach the empty-string return.
			switch( urlConnection.getResponseCode() )
			{
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					StringBuilder response = new StringBuilder();
					// The reader is closed on every path, a failed read included.
					try( BufferedReader in = new BufferedReader( new InputStreamReader( urlConnection.getInputStream() ) ) )
					{
						String inputLine;
						while( ( inputLine = in.readLine() ) != null )
							response.append( inputLine + "\n" );
					}
					// An interrupt during the read yields ""; interrupt() has already sent
					// onCancelled, so run() reports nothing more.
					return ( isInterrupted() ) ? "" : response.toString();
			}
		}
		catch( MalformedURLException e )
		{
			// A logged exception falls through to the empty-string return after finally.
			e.printStackTrace();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			e.printStackTrace();
		}
		finally
		{
			if( wr != null )
			{
				try
				{
					wr.close();
				}
				catch( IOException e )
				{
					// ignore
				}
			}
		}
		// Reached for every unmatched status and caught exception.
		return "";
	}

	public void setCallback( ResultCallback<List<ECTask>> callback )
	{
		this.callback = callback;
	}

	/**
	 * The flag is set before onCancelled so that run() and postRequest() see it; onCancelled runs
	 * on the caller's thread.
	 */
	@Override
	public void interrupt()
	{
		super.interrupt();
		callback.onCancelled( requestId );
	}

	@Override
	public void run()
	{
		super.run();
		// machineId is appended unencoded, so it is sent exactly as stored. The 20000 ms timeout
		// applies separately to connecting and to reading.
		String response = postRequest( "https://www.taskserver.example/api/get/tasks", "machine_id=" + machineId, 20000 );
		// interrupt() has already told the callback of the cancellation.
		if( isInterrupted() )
			return;
		if( response.equals( "" ) )
		{
			// Code 1 covers every transport failure, since postRequest reports all of them as "".
			callback.onError( requestId, 1 );
		}
		else
		{
			// A parsed array is handed on through Arrays.asList, a fixed-size list backed by that
			// array, so the receiver can replace elements but cannot add or remove them.
			Gson gson = new Gson();
			ECTask[] tasks;
			try
			{
				// A body that is not a JSON array of tasks, a blank or null one included, is
				// reported as error 1, the same as a network failure.
				tasks = gson.fromJson( response, ECTask[].class );
				if( tasks == null )
					callback.onError( requestId, 1 );
				else
					callback.onResult( requestId, Arrays.asList( tasks ) );
			}
			catch( JsonSyntaxException ex )
			{
				// Wasn't properly formatted json response
				callback.onError( requestId, 1 );
			}
		}
	}

}
