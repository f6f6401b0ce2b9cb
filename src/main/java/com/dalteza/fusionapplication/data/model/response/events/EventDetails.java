/*
 * A Serializable event record that Gson fills from event replies, holding pricing, payment
 * options, policies, the registration form reference and sessions. Java serialization of it also
 * serializes Policies, the nested Policy objects and every EventSession, so each of those must
 * stay Serializable. Getters return fields as parsed, except where noted.
 */
package com.dalteza.fusionapplication.data.model.response.events;

import com.dalteza.fusionapplication.data.policy.Policy;

import java.io.Serializable;
import java.util.List;

public class EventDetails implements Serializable {
    private String id;
    private String title;
    private String description;
    private String image;
    private String category;
    private boolean inBuilding;
    private String buildingName;
    private String address;
    private String cost;
    private String originalCost;
    private String discountedCost;
    private float price;
    private String currencySymbol;
    private String bookingType;
    /**
     * Boxed flags stay null when the reply omits them, and unboxing such a null throws.
     */
    private Boolean allowsCard;
    private Boolean allowsPayLater;
    private Policies policies;
    private List<String> registrationFields;
    private String formId;
    private String formName;
    private List<EventSession> sessions;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getCategory() { return category; }
    public boolean isInBuilding() { return inBuilding; }
    public String getBuildingName() { return buildingName; }
    public String getAddress() { return address; }
    public String getCost() { return cost; }
    /**
     * Both cost strings read "" in place of null, so callers can test for emptiness without a null
     * check.
     */
    public String getOriginalCost() { return originalCost == null ? "" : originalCost; }
    public String getDiscountedCost() { return discountedCost == null ? "" : discountedCost; }
    public float getPrice() { return price; }
    public String currencySymbol() { return currencySymbol; }
    public String getBookingType() { return bookingType; }
    public Boolean allowsCard() { return allowsCard; }
    public Boolean allowsPayLater() { return allowsPayLater; }
    public Policies policies() { return policies; }
    public List<String> getRegistrationFields() { return registrationFields; }
    /**
     * A null formId reads as "", which CustomFieldsContainer.bind treats as no form, leaving the
     * container empty.
     */
    public String getFormId() { return formId == null ? "" : formId; }
    public String getFormName() { return formName; }
    public List<EventSession> getSessions() { return sessions; }

    /**
     * Holds the terms and policy slots, each of which may be null.
     */
    public static class Policies implements Serializable {
        private Policy terms;
        private Policy policy;

        public Policy terms() { return terms; }
        public Policy policy() { return policy; }
    }
}
