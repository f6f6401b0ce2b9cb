/*
 * Plain public fields hold a category's name, its mail target and its subcategories, each with a
 * name and a description; listSubCategory starts empty rather than null.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import java.util.ArrayList;
import java.util.List;

/** One IT category: its name, the e-mail its requests go to, and its subcategories. */
public class ITServiceCategoryModel {
    public String Category;
    public String email;
    public List<SubCategory> listSubCategory = new ArrayList<>();

    public static class SubCategory {
        public String subCategory;
        public String description;
    }
}
