/*
 * Serializable wrapper around one Overtimeinsurance. The field is named overtimeinsurance while
 * its accessors say OvertimeInsurance, so anything matching by name sees different casing.
 */
package com.welnovik.model;

import java.io.Serializable;

public class OvertimeData implements Serializable {

    private  Overtimeinsurance overtimeinsurance;

    @Override
    public String toString() {
        // Embeds the wrapped object's own toString, or null when it is unset.
        return "OvertimeData{" +
                "overtimeinsurance=" + overtimeinsurance +
                '}';
    }

    public Overtimeinsurance getOvertimeInsurance() {
        return overtimeinsurance;
    }

    public void setOvertimeInsurance(Overtimeinsurance overtimeInsurance) {
        this.overtimeinsurance = overtimeInsurance;
    }
}
