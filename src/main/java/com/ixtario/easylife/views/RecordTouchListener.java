/*
 * Implements press-and-hold voice recording on a view. A press starts recording unless a clip
 * already exists or one is running, lifting the finger stops it, and sliding outside the view's
 * rectangle as captured at the press also stops it.
 */
package com.ixtario.easylife.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ixtario.easylife.R;

class RecordTouchListener implements View.OnTouchListener {
	final OrderActivity orderActivity;
	private Rect bounds;
	
	RecordTouchListener(OrderActivity orderActivity) {
		this.orderActivity = orderActivity;
		bounds = new Rect();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Check already recorded
			if (orderActivity.voicePath != null) {
				// Show already recorded
				orderActivity.showShortResToast(R.string.has_record_already);
			} else {
				if (!orderActivity.recording) {
					// Create bound
					int vl = v.getLeft();
					int vt = v.getTop();
					int vr = v.getRight();
					int vb = v.getBottom();
					// Bounds are stored in the parent's coordinates, the same space that getLeft
					// and getTop use.
					bounds.set(vl, vt, vr, vb);
					// Start record
					orderActivity.startRecording();
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (orderActivity.recording) {
				orderActivity.stopRecording();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Verify if event point is in v
			if (orderActivity.recording) {
				// Event coordinates are relative to the view, so adding its left and top moves
				// them into the parent space of bounds; with left 100 and getX 30, x becomes 130.
				int x = v.getLeft() + (int)event.getX();
				int y = v.getTop() + (int)event.getY();
				if (!bounds.contains(x, y)) {
					orderActivity.stopRecording();
				}
			}
		}
		// Returning false leaves the event to the view's own touch handling as well.
		return false;
	}
}
