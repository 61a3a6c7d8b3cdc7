/*
 * Reads the comment text and hands it, with selectedVendorId, to RequestDoneComment.submitComment.
 */
package com.ixtario.easylife.views;

class RequestDoneSubmitter implements Runnable {
    final RequestDoneComment comment;

    RequestDoneSubmitter(RequestDoneComment owner){
        comment = owner;
    }

    @Override
    public void run() {
        String note = comment.commentEdit.getText().toString();
        comment.submitComment(note, comment.selectedVendorId);
    }
}
