/*
 * Posts a comment for one task on a worker thread and reports the outcome through a ResultCallback
 * tagged with the request id. run() builds a form body with buildParams() and sends it with
 * postRequest(). It then turns the returned TaskResponse into onResult with the task id, into
 * onError, or into nothing when the thread was interrupted. interrupt() sends onCancelled itself,
 * which is why run() checks the interrupt flag before reporting. Both interrupt() and run() call
 * the callback with no null check, so it must be non-null.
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class CommentUpdater extends Thread
{
	private static String errorMarker = "ERROR_ON_UPLOAD";

	private String machineId;
	private int taskId;
	final private String comment;
	private int requestId;
	private ResultCallback<Integer> callback;
	private static String lineBreak = "\r\n";
	private static String hyphens = "--";
	private static String boundary = "*****";
	final private int vendorId;

	private static int padding = 1000;

	/**
	 * Stores the request id that tags every callback, and the machine, task, comment and vendor
	 * values that buildParams() sends; no network work happens until the thread is started.
	 */
	public CommentUpdater( int requestId, ResultCallback<Integer> callback, String machineId, int taskId, String comment, int vendorId )
	{
		setCallback( callback );
		this.machineId = machineId;
		this.taskId = taskId;
		this.comment = comment;
		this.requestId = requestId;
		this.vendorId = vendorId;
	}

	/**
	 * Returns name=value pairs joined by '&' in the fixed order machine_id, task_id, comment,
	 * vendor_id. Only the comment is encoded, so machineId goes out as stored. For example,
	 * machine m1, task 7, comment "a b" and vendor 3 give
	 * machine_id=m1&task_id=7&comment=a+b&vendor_id=3. A null comment is appended as the text
	 * null.
	 */
	private String buildParams(  )
	{
		// The comment is free text, so it must be form-encoded to keep '&' and '=' from breaking the body
		String encodedComment = comment;
		try
		{
			if( comment != null )
				encodedComment = URLEncoder.encode( comment, "UTF-8" );
		}
		catch( UnsupportedEncodingException e )
		{
			// UTF-8 is always supported
		}
		StringBuilder builder = new StringBuilder(  );
		builder.append( "machine_id=" ).append(machineId).append( "&" );
		builder.append( "task_id=" ).append( taskId ).append("&");
		builder.append( "comment=" ).append(encodedComment).append("&");
		builder.append("vendor_id=").append(vendorId);

		return builder.toString();
	}

	/**
	 * Sends params as a UTF-8 form POST and wraps the outcome in a TaskResponse. Only HTTP 200 or
	 * 201 with no interrupt gives success with the body. Any other status, a bad URL or an I/O
	 * error ends in success false with code 1. The timeout in milliseconds applies separately to
	 * connecting and to each read.
	 */
	public TaskResponse postRequest( String urlString, String params, int timeout )
	{
		TaskResponse toReturn = new TaskResponse(this);
		// Content-Length must count UTF-8 bytes, not characters, so a two-byte character such as é
		// adds 2.
		byte[] postData = params.getBytes( Charset.forName( "UTF-8" ) );
		int postDataLength = postData.length;
		DataOutputStream wr = null;
		HttpURLConnection urlConnection;
		try
		{
			URL url = new URL( urlString );
			// https URLs go through the factory's secure opener; any other protocol uses the plain
			// one.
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
			// Opening the output stream starts the request; the body is written and closed before
			// the response code is read.
			wr = new DataOutputStream( urlConnection.getOutputStream() );
			wr.write( postData );
			wr.flush();
			wr.close();
			// Statuses other than 200 and 201 have no case, so they leave the switch and reach the
			// failure result after finally.
			switch( urlConnection.getResponseCode() )
			{
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					StringBuilder response = new StringBuilder();
					// The reader is closed on every path, a failed read included.
					try( BufferedReader in = new BufferedReader( new InputStreamReader( urlConnection.getInputStream() ) ) )
					{
						String inputLine;
						// readLine() drops line ends, so each line gets '\n' back; a body without
						// a final newline still ends with one.
						while( ( inputLine = in.readLine() ) != null )
							response.append( inputLine + "\n" );
					}

					// Code 1001 marks an interrupt, which interrupt() has already told the
					// callback of.
					if( isInterrupted() )
					{
						toReturn.setSuccess(false);
						toReturn.setCode(1001);
						return  toReturn;
					}
					else
					{
						toReturn.setSuccess(true);
						String body = response.toString();
						toReturn.setBody( body );
						return toReturn;
					}
			}
		}
		catch( MalformedURLException e )
		{
			// reported as a failure below
		}
		catch( IOException e )
		{
			// reported as a failure below
		}
		finally
		{
			// On the normal path the stream is already closed; this close covers an exception
			// thrown between opening and closing it.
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
		// Reached for every unmatched status and every caught exception; code 1 is the generic
		// failure.
		toReturn.setSuccess(false);
		toReturn.setCode(1);
		return toReturn;
	}

	public void setCallback( ResultCallback<Integer> callback )
	{
		this.callback = callback;
	}

	/**
	 * The interrupt flag is set before onCancelled is sent, and onCancelled runs on the caller's
	 * thread, not on the worker.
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
		// With 20000 ms, connecting and reading may each wait up to 20 seconds.
		TaskResponse response = postRequest( "https://www.taskserver.example/api/set/task_comment", buildParams(), 20000);
		if( response.getSuccess() )
		{

			Gson gson = new Gson( );
			try
			{
				// The parsed value is discarded: the call only checks that the body maps onto
				// Vendor, and onResult reports the task id rather than anything read from the
				// body. A body that is only line breaks parses to null without throwing, so it
				// counts as success too.
				gson.fromJson( response.getBody(), Vendor.class );
				callback.onResult( requestId, taskId );
			}
			catch( JsonSyntaxException ex )
			{
				// Wasn't properly formatted json response
				callback.onError( requestId, 1 );
			}
		}
		else
		{
			// An interrupt (code 1001, or an error after it) has already been told by interrupt().
			if( !isInterrupted() )
			{
				// Code 100 covers every failed POST, whether from a bad status, a bad URL or an
				// I/O error, unlike the 1 used for a body that is not valid JSON.
				callback.onError( requestId, 100 );
			}
		}
	}

}
