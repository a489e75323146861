package com.welnovik.model;

import java.io.Serializable;

/**
 * Held by a data class; no member of it is called.
 */
public class ReportableInsurance implements Serializable {
}
