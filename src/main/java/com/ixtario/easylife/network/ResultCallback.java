/*
 * Reports one request's outcome; every call carries the caller's request id.
 */
package com.ixtario.easylife.network;

public interface ResultCallback<T>
{
	void onResult( int requestId, T result );

	void onError( int requestId, int errorCode );

	void onCancelled( int requestId );
}
