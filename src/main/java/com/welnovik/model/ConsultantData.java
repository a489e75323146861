package com.welnovik.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's insurance consultant, or a page of repair consultants with their total.
 */
public class ConsultantData implements Serializable {
    private List<Userstable> myConsultant;
    /**
     * amount counts repair consultants on every page; maintainConsultant holds only this page.
     */
    private int amount;
    private List<FourService> maintainConsultant;

    public List<Userstable> getMyConsultant() {
        return myConsultant;
    }

    public int getAmount() {
        return amount;
    }

    public List<FourService> getMaintainConsultant() {
        return maintainConsultant;
    }
}
