/*
 * Finishes RequestDoneComment with RESULT_OK and an Intent carrying the task. Before that, it
 * stores the typed comment on the task, marks the task accepted and records selectedVendorId in
 * doneByVendorId.
 */
package com.ixtario.easylife.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

class RequestDoneResultSender implements Runnable {
    final RequestDoneComment comment;

    RequestDoneResultSender(RequestDoneComment owner){
        comment = owner;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        comment.task.comment = comment.commentEdit.getText().toString();
        comment.task.markAccepted();
        comment.task.doneByVendorId = comment.selectedVendorId;
        // The fields are set first so the task placed in the bundle carries them; any reader of
        // the result must use the key THIS_EC_TASK.
        bundle.putParcelable("THIS_EC_TASK", comment.task);
        intent.putExtras(bundle);
        comment.setResult(Activity.RESULT_OK, intent);
        comment.finish();
    }
}
