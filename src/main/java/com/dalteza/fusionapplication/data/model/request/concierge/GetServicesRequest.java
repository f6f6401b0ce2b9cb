/*
 * A public holder for itemId and category, both starting null.
 */
package com.dalteza.fusionapplication.data.model.request.concierge;

public class GetServicesRequest {
    public String itemId;
    public String category;
}
