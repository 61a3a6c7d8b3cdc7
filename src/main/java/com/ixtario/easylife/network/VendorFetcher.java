/*
 * Fetches the vendors for one task and machine on a worker thread, and reports through a
 * ResultCallback tagged with the request id. run() posts machine_id and task_id with
 * postRequest(), which yields the body text or "" for any failure, then parses the text into
 * Vendor objects with Gson. An empty string, text Gson rejects, or a parse that returns null
 * becomes onError with code 1, and an array becomes onResult. interrupt() sends onCancelled
 * itself, so run() returns silently once the interrupt flag is set.
 */
package com.ixtario.easylife.network;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtario.easylife.data.Vendor;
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

public class VendorFetcher extends Thread
{
	private static String errorMarker = "ERROR_ON_UPLOAD";
	private String machineId;
	private final int requestId;
	private final int taskId;
	private ResultCallback<List<Vendor>> callback;
	private static String lineBreak = "\r\n";
	private static String hyphens = "--";
	private static String boundary = "*****";
	private static int padding = 1000;

	/**
	 * Stores the request id used to tag callbacks and the task and machine ids sent in the body;
	 * no request is made until the thread is started.
	 */
	public VendorFetcher( int reqId, ResultCallback<List<Vendor>> callback, int taskId, String macId )
	{
		setCallback( callback );
		this.machineId = macId;
		this.taskId = taskId;
		this.requestId = reqId;
	}

	/**
	 * Returns the body text for HTTP 200 or 201, with each line ending in '\n'. Every other
	 * status, a malformed URL or an I/O error returns "", as does a 2xx reply with no body.
	 */
	public String postRequest( String urlString, String params, int timeout )
	{
		// The length sent in Content-Length is the UTF-8 byte count of params.
		byte[] postData = params.getBytes( Charset.forName( "UTF-8" ) );
		int postDataLength = postData.length;
		DataOutputStream wr = null;
		HttpURLConnection urlConnection;
		try
		{
			URL url = new URL( urlString );
			if( url.getProtocol( ).equals( "https" ) )
			{
				urlConnection = ConnectionFactory.getInstance( ).openSecureConnection( url );
			}
			else
			{
				urlConnection = ConnectionFactory.getInstance( ).openConnection( url );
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
			wr = new DataOutputStream( urlConnection.getOutputStream( ) );
			wr.write( postData );
			wr.flush( );
			wr.close( );
			// Any status other than 200 or 201 falls out of the switch to the final "" return.
			switch( urlConnection.getResponseCode( ) )
			{
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					StringBuilder response = new StringBuilder( );
					// The reader is closed on every path, a failed read included.
					try( BufferedReader in = new BufferedReader( new InputStreamReader( urlConnection.getInputStream( ) ) ) )
					{
						String inputLine;
						while( ( inputLine = in.readLine( ) ) != null )
							response.append( inputLine + "\n" );
					}
					// An interrupt during the read yields ""; interrupt() has already sent
					// onCancelled, so run() reports nothing more.
					return ( isInterrupted( ) ) ? "" : response.toString( );
			}
		}
		catch( MalformedURLException e )
		{
			// A logged exception leads to the "" return after the finally block.
			e.printStackTrace( );
		}
		catch( IOException e )
		{
			e.printStackTrace( );
			e.printStackTrace( );
		}
		finally
		{
			if( wr != null )
			{
				try
				{
					wr.close( );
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

	public void setCallback( ResultCallback<List<Vendor>> callback )
	{
		this.callback = callback;
	}

	/**
	 * The interrupt flag is set before onCancelled, so that run() and postRequest() can see it;
	 * the callback runs on the caller's thread.
	 */
	@Override
	public void interrupt( )
	{
		super.interrupt( );
		callback.onCancelled( requestId );
	}

	@Override
	public void run( )
	{
		super.run( );
		// Machine m1 and task 7 give the body machine_id=m1&task_id=7; neither value is encoded.
		// The 20000 ms timeout applies to connecting and to reading separately.
		String response = postRequest( "https://www.taskserver.example/api/get/vendors", "machine_id="+machineId+"&task_id="+taskId, 20000 );
		// interrupt() has already told the callback of the cancellation.
		if( isInterrupted( ) )
			return;
		if( response.equals( "" ) )
		{
			// Code 1 stands for every transport failure, because postRequest reports them all as
			// "".
			callback.onError( requestId, 1 );
		}
		else
		{
			// A successful parse is passed on through Arrays.asList, a fixed-size list backed by
			// the parsed array.
			Gson gson = new Gson( );
			Vendor[] tasks;
			try
			{
				tasks = gson.fromJson( response, Vendor[].class );
				// A blank or null body holds no list.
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
