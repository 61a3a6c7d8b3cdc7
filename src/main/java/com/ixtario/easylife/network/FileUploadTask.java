/*
 * Uploads a list of files plus form fields as one multipart/form-data POST on an AsyncTask
 * background thread, and reports to an optional UploadListener on the UI thread. doInBackground()
 * calls upload(), which streams a part for each file and then for each field, publishes
 * percentages, and returns either the response body or the errorMarker text. onPostExecute,
 * onProgressUpdate and onCancelled forward to the handle methods, which turn that text into
 * onSuccess with the task_id, onFailure, onProgress or onCancelled. While no listener is set,
 * results and progress are dropped.
 */
package com.ixtario.easylife.network;

import android.os.AsyncTask;

import com.google.gson.JsonParser;
import com.ixtario.easylife.network.connection.ConnectionFactory;
import com.ixtario.easylife.network.connection.UploadFile;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class FileUploadTask extends AsyncTask<URL, Integer, String>
{
	/**
	 * upload() returns this text for every failure and handleResult compares against it, so a
	 * server body equal to this text would also read as a failure.
	 */
	private static String errorMarker = "ERROR_ON_UPLOAD";

	private List<UploadFile> files;
	private String params;

	private UploadListener listener;
	private static String lineBreak = "\r\n";
	private static String hyphens = "--";
	private static String boundary = "*****";
	/**
	 * Added to the summed file sizes so the percentage from the file loop stays below 100 until
	 * the final publishProgress(100). For example, 9000 bytes of files give a total of 10000, so
	 * the last chunk reports 90.
	 */
	private static int padding = 1000;

	/**
	 * Keeps the file list and the '&'-joined name=value string as given; nothing is read until the
	 * task runs.
	 */
	public FileUploadTask( List<UploadFile> fileNames, String params )
	{
		files = fileNames;
		this.params = params;
	}

	/**
	 * Sums File.length() over the paths; a missing file adds 0, and an empty list gives 0.
	 */
	private long totalSize( List<UploadFile> files )
	{
		long size = 0;
		for( UploadFile uf : files )
		{
			File f = new File( uf.getPath() );
			size += f.length();
		}
		return size;
	}

	/**
	 * Writes, for each file, the header from buildPartHeader, the file bytes and a line break.
	 * Then it writes one text part per field and the closing boundary, and reads the reply. HTTP
	 * 200, 201 and 202 return the body with '\n' after each line. Any other status, or any
	 * exception, returns errorMarker.
	 */
	public String upload( String urlServer, String params, List<UploadFile> files )
	{
		long totalBytes = totalSize( files ) + padding;
		long bytesSoFar = 0;
		HttpURLConnection connection = null;
		FileInputStream fileInputStream = null;
		try
		{
			DataOutputStream outputStream;

			URL url = new URL( urlServer );
			if( url.getProtocol().equals( "https" ) )
			{
				connection = ConnectionFactory.getInstance().openSecureConnection( url );
			}
			else
			{
				connection = ConnectionFactory.getInstance().openConnection( url );
			}

			connection.setDoOutput( true );
			connection.setDoInput( true );
			// Redirects are not followed, so a 3xx reply falls into the default case as a failure.
			connection.setInstanceFollowRedirects( false );
			connection.setRequestMethod( "POST" );
			connection.setRequestProperty( "Connection", "Keep-Alive" );
			connection.setRequestProperty( "Accept-Charset", "utf-8" );
			connection.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + boundary );
			connection.setUseCaches( false );

			outputStream = new DataOutputStream( connection.getOutputStream() );
			byte[] buffer;
			// Caps each chunk at 1048576 bytes, so the memory used per chunk stays bounded for
			// large files.
			int maxBufferSize = 1024 * 1024;
			int bytesRead;

			for( UploadFile uf : files )
			{
				outputStream.writeBytes( uf.buildPartHeader( boundary ) );
				File f = new File( uf.getPath() );
				fileInputStream = new FileInputStream( f );

				// available() sizes each read. For a 3 MiB file the first read asks for 1 MiB, and
				// the loop ends once a read returns 0 or -1.
				int bytesAvailable = fileInputStream.available();
				int bufferSize = Math.min( bytesAvailable, maxBufferSize );
				buffer = new byte[bufferSize];

				bytesRead = fileInputStream.read( buffer, 0, bufferSize );

				while( bytesRead > 0 )
				{
					outputStream.write( buffer, 0, bufferSize );
					bytesSoFar += bufferSize;
					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min( bytesAvailable, maxBufferSize );
					bytesRead = fileInputStream.read( buffer, 0, bufferSize );
					// A cancelled upload stops here and sends nothing.
					if( isCancelled() ) return errorMarker;
					outputStream.flush();
					// The division is done in float before truncation: 4500 bytes sent of a
					// 10000-byte total gives 45.
					this.publishProgress( (int) ( (float) bytesSoFar / totalBytes * 100 ) );
				}

				outputStream.writeBytes( lineBreak );
				// Each file's stream is closed after its part; the finally block covers only the
				// stream most recently opened, for an exception partway through a file.
				fileInputStream.close();
			}


			// Each '&'-separated pair becomes its own text part. A pair with no '=' has no
			// dataParts[1], so the index throws and the catch returns errorMarker.
			for( String data : params.split( "&" ) )
			{
				outputStream.writeBytes( hyphens + boundary + lineBreak );
				// Only the first '=' ends the name, so a value may be empty or hold '='.
				String[] dataParts = data.split( "=", 2 );
				outputStream.writeBytes( "Content-Disposition: form-data; name=\"" + dataParts[0] + "\"" + lineBreak );
				outputStream.writeBytes( "Content-Type: text/plain" + lineBreak );
				outputStream.writeBytes( lineBreak );
				outputStream.writeBytes( dataParts[1] );
				outputStream.writeBytes( lineBreak );
			}
			// The closing boundary has "--" on both sides, which ends the multipart body.
			outputStream.writeBytes( hyphens + boundary + hyphens + lineBreak );

			outputStream.flush();
			outputStream.close();
			String response;
			switch( connection.getResponseCode() )
			{
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
				case HttpURLConnection.HTTP_ACCEPTED:
					BufferedReader in = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );
					String inputLine;
					StringBuilder respBuilder = new StringBuilder();
					while( ( inputLine = in.readLine() ) != null )
						respBuilder.append( inputLine + "\n" );
					in.close();
					response = respBuilder.toString();
					break;
				default:
					response = errorMarker;
			}
			// This is sent for every status that gets this far, so progress reaches 100 before a
			// failed result is reported as well.
			this.publishProgress( 100 );
			return response;
		}
		catch( Exception ex )
		{
			// Bad URLs, I/O errors and malformed field pairs all map to the same failure text.
			return errorMarker;
		}
		finally
		{
			try
			{
				if( fileInputStream != null ) fileInputStream.close();
			}
			catch( IOException e )
			{
				// ignore
			}
			if( connection != null ) connection.disconnect();
		}
	}

	@Override
	protected String doInBackground( URL... params )
	{
		// The URLs passed to execute() are ignored: the endpoint is fixed, and the files and
		// fields come from the constructor.
		return upload( "https://www.taskserver.example/api/upload/task", this.params, files );
	}


	public void setListener( UploadListener ul )
	{
		this.listener = ul;
	}

	/**
	 * Called on the UI thread through onPostExecute; when no listener is set, the result is
	 * dropped.
	 */
	protected void handleResult( String result )
	{
		if( listener != null )
		{
			if( result.equals( errorMarker ) )
			{
				listener.onFailure();
			}
			else
			{
				// The body must be a JSON object with task_id; toString() keeps JSON quotes, so
				// "abc" gives "\"abc\"" while 42 gives "42". Any other body is a failure.
				String id;
				try
				{
					id = new JsonParser().parse( result ).getAsJsonObject().get( "task_id" ).toString();
				}
				catch( RuntimeException e )
				{
					listener.onFailure();
					return;
				}
				listener.onSuccess( id );
			}
		}
	}

	/**
	 * Each publishProgress call carries one value, so only prog[0] is read.
	 */
	protected void handleProgress( Integer... prog )
	{
		if( listener != null )
			listener.onProgress( prog[0] );
	}

	/**
	 * AsyncTask calls this instead of onPostExecute once the task is cancelled, so a cancelled
	 * upload gets onCancelled and never onSuccess or onFailure.
	 */
	protected void handleCancel( String result )
	{
		super.onCancelled( result );
		if( listener != null )
			listener.onCancelled();
	}

	@Override
	protected void onCancelled( String result )
	{
		handleCancel( result );
	}

	@Override
	protected void onPostExecute( String result )
	{
		handleResult( result );
	}

	@Override
	protected void onProgressUpdate( Integer... progress )
	{
		handleProgress( progress );
	}
}
