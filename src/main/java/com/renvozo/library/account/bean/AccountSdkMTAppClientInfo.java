/*
 * Holds device facts only through setters: there are no getters, so the private fields are read
 * only when Gson serializes the object, and each field name (AccountUUID with its capitals) is the
 * JSON key.
 */
package com.renvozo.library.account.bean;

/** Device facts sent to an account web page (serialized by Gson). */
public class AccountSdkMTAppClientInfo {
    private String client_network;
    private String client_operator;
    private String client_model;
    private String device_name;
    private String client_os;
    private String AccountUUID;

    public void setClient_network(String v) { client_network = v; }
    public void setClient_operator(String v) { client_operator = v; }
    public void setClient_model(String v) { client_model = v; }
    public void setDevice_name(String v) { device_name = v; }
    public void setClient_os(String v) { client_os = v; }
    public void setAccountUUID(String v) { AccountUUID = v; }
}
