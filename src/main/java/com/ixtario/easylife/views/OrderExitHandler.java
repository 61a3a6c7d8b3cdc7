/*
 * Decides what leaving the order screen does. If there is any image in imageAdapter, a non-null
 * voicePath, or text in any of the three edit fields, the user is asked to confirm; otherwise the
 * activity simply finishes.
 */
package com.ixtario.easylife.views;

class OrderExitHandler implements Runnable {
    final OrderActivity activity;

    OrderExitHandler(OrderActivity owner){
        activity = owner;
    }

    private boolean hasUnsavedInput(){
        return activity.imageAdapter.getCount() > 0 || activity.voicePath != null ||
                activity.nameEdit.getText().length() > 0 || activity.locationEdit.getText().length()>0 ||
                activity.descEdit.getText().length()>0 ;
    }
    @Override
    public void run() {
        if(hasUnsavedInput()){
            activity.showLeaveConfirm();
        }else{
            activity.finish();
        }
    }
}
