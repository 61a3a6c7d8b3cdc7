/*
 * Collects the order form's values straight from the activity's fields, appends each as a named
 * parameter into one builder, and hands the finished string to the activity's upload step. The
 * form fields and the city, district and service ids must already be set when this runs.
 */
package com.ixtario.easylife.views;

import com.ixtario.easylife.data.DistrictLookup;

/**
 * Builds the order payload from the form and passes it to uploadOrder. cityId, districtId and
 * serviceId are sent as decimal strings, and budget is the spinner's selected text.
 */
class OrderSubmitTask implements Runnable {
	final OrderActivity orderActivity;
	
	OrderSubmitTask(OrderActivity orderActivity) {
		this.orderActivity = orderActivity;
	}
	
	@Override
	public void run() {
		StringBuilder builder = new StringBuilder();
		DistrictLookup districtLookup = DistrictLookup.getInstance();
		String name = orderActivity.nameEdit.getText().toString();
		String city = String.valueOf(orderActivity.cityId);
		String district = String.valueOf(orderActivity.districtId);
		String location = orderActivity.locationEdit.getText().toString();
		// getSelectedItem returns null when the spinner has no selection, so a budget must be
		// selected before this runs.
		String budget = orderActivity.budgetSpinner.getSelectedItem().toString();
		String desc = orderActivity.descEdit.getText().toString();
		String machineId = orderActivity.getEasyLifeApplication().getMachineId();
		String tasktypeId = String.valueOf(orderActivity.serviceId);
		
		// Parameters are appended in a fixed order, task type first and machine id last.
		orderActivity.appendParam(builder, "task_type_id", tasktypeId);
		orderActivity.appendParam(builder, "city", city);
		orderActivity.appendParam(builder, "district", district);
		orderActivity.appendParam(builder, "budget", budget);
		orderActivity.appendParam(builder, "name", name);
		orderActivity.appendParam(builder, "location", location);
		orderActivity.appendParam(builder, "desc", desc);
		orderActivity.appendParam(builder, "machine_id", machineId);
		String payload = builder.toString();
		orderActivity.uploadOrder(payload);
	}
}
