/*
 * Holds one CommentUpdater POST result: a success flag, the body on success, and on failure a
 * code, 1 for a generic failure or 1001 for an interrupt. outer keeps the updater that created it.
 */
package com.ixtario.easylife.network;

class TaskResponse {
    private Boolean success;
    private String body;

	TaskResponse( CommentUpdater outer )
	{
		this.outer = outer;
	}

	final CommentUpdater outer;
    private int code;

    public Boolean getSuccess() {
        return success;
    }

    public void setCode( int code ) { this.code = code; }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setBody( String body ) {
        this.body = body;
    }

    public String getBody() {  return body; }

    public int getCode() { return code; }

}
