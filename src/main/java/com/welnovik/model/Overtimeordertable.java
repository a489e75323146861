package com.welnovik.model;

import java.io.Serializable;

/**
 * An overtime order in the wallet's records; no member of it is called.
 */
public class Overtimeordertable implements Serializable {
}
