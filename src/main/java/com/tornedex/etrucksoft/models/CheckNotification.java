package com.tornedex.etrucksoft.models;

/**
 * EventBus event posted when the account has been deactivated.
 */
public class CheckNotification {
}
