/*
 * Receives a FileUploadTask's progress percentages and then one final outcome.
 */
package com.ixtario.easylife.network;

public interface UploadListener
{
	void onSuccess(String newId);

	void onProgress( int progress );

	void onFailure();

	void onCancelled();
}
