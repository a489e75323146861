/*
 * Carries a user record as a read-only value; with no setters, its fields are set only by
 * deserialization. After login, MainActivity reads id, phone, pwd, name and user_type and copies
 * them into preferences, where id is stored as "userid".
 */
package com.welnovik.model;

import java.io.Serializable;

/**
 * A user of the app as the server sends it.
 */
public class Userstable implements Serializable {
    private int id;
    private String phone;
    private String name;
    /**
     * MainActivity stores this as "pwd" and writes "0" in its place when it is null.
     */
    private String pwd;
    private int user_type;
    private String city;
    private String companyname;
    private String companyaddress;
    private String service;
    private String idnumber;
    private String idcardname;
    /**
     * A nested Companytable; it can be null independently of the flat companyname field.
     */
    private Companytable company;
    /**
     * Boxed, so it is null when the reply has no time, and unboxing it without a check throws.
     */
    private Long registertime;
    private String worknum;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getCity() {
        return city;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public String getService() {
        return service;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getidcardname() {
        return idcardname;
    }

    public Companytable getCompany() {
        return company;
    }

    public Long getRegistertime() {
        return registertime;
    }

    public String getWorknum() {
        return worknum;
    }
}
