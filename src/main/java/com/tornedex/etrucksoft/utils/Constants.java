package com.tornedex.etrucksoft.utils;

public class Constants {

    /**
     * Set when the user answers that they are the co-driver; no driving alert is shown then.
     */
    public static boolean CO_DRIVER = false;

    /**
     * Whether the alert screen shows the co-driver question.
     */
    public static boolean CO_DRIVER_alert = true;
}
