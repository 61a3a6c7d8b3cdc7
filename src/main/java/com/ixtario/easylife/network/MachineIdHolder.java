/*
 * Gson reads the server's JSON reply into this; machine_id fills machineId.
 */
package com.ixtario.easylife.network;

import com.google.gson.annotations.SerializedName;

class MachineIdHolder {
    @SerializedName("machine_id")
    private String machineId;

    public String getMachineId() {
        return machineId;
    }
}
