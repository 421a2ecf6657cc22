package com.tornedex.etrucksoft.models;

/**
 * Response of syncDo. The app only checks that a body came back.
 */
public class SyncResponse {
}
