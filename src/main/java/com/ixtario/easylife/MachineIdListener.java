/*
 * Receives a registration ID that GcmRegistrar has just obtained and stored.
 */
package com.ixtario.easylife;

public interface MachineIdListener {

	void onMachineId(String registrationId);

}
