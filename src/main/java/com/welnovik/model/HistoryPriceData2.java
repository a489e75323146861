package com.welnovik.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's quoted vehicles (their orders) and the total.
 */
public class HistoryPriceData2 implements Serializable {
    /**
     * vehicleorderAmount is the total over all pages; vehicleorderRecords holds only this page.
     */
    private int vehicleorderAmount;
    private List<Vehicleordertable2> vehicleorderRecords;

    public int getVehicleorderAmount() {
        return vehicleorderAmount;
    }

    public List<Vehicleordertable2> getVehicleorderRecords() {
        return vehicleorderRecords;
    }
}
