/*
 * A plain holder of public fields; listCategory starts as an empty list, not null, until something
 * assigns it.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import java.util.ArrayList;

/** The IT request categories as the backend sends them, with its status and message. */
public class ITRequestCategoryModel {
    public String status;
    public String message;
    public ArrayList<ITServiceCategoryModel> listCategory = new ArrayList<>();
}
