package com.ixtario.easylife.network;

/**
 * The first argument always carries the caller's request id.
 */
public interface ResultCallback<T>
{
	void onResult( int taskId, T result );

	void onError( int taskId, int errorCode );

	void onCancelled( int taskId );
}
