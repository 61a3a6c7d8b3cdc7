/*
 * Tells the owner which vendor row's call button was tapped, by position.
 */
package com.ixtario.easylife.adapter;

public interface CallListener {
	public void onCall(int position);
}
