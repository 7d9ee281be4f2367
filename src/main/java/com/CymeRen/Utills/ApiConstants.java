package com.CymeRen.Utills;

/**
 * Values every GetResponce caller sends: the form endpoint of the recharge service and the
 * device id that goes with each request.
 */
public class ApiConstants {

    public static final String BaseUrl = "https://recharge-host.example/App/AppRechargeSource.aspx";

    public static String deviceid = "";
}
