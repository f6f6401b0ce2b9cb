/*
 * A status and message reply shared by many HostApi calls.
 */
package com.dalteza.fusionapplication.data.model.response;

public class ResponseModel {
    public String status;
    public String message;
}
