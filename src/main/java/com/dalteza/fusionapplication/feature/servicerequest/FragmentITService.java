/*
 * Runs the IT service request screen: on view creation it reads the screen title, builds two
 * spinners, subscribes to two singleton observables and asks PaymentManager for the category list.
 * Both the category response and the submit response come back through update(), which fills the
 * category spinner or records a successful submit. Picking a category rebuilds the subcategory
 * spinner, and picking a subcategory fills the description. Submit runs validateData, which sends
 * the JSON request only when a category, a subcategory and a non-empty description are set.
 * Observers are added before the category request and removed in onDestroyView.
 */
package com.dalteza.fusionapplication.feature.servicerequest;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import model.ThemeModel;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomEditText;
import com.dalteza.fusionapplication.data.model.response.ResponseModel;
import com.dalteza.fusionapplication.feature.menu.MenuModel;
import com.dalteza.fusionapplication.managers.PaymentManager;
import com.dalteza.fusionapplication.utility.UiUtils;
import com.dalteza.fusionapplication.utility.StringUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.hosty.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

import observables.ITCategoryObservable;
import observables.ITSubmitObservable;

public class FragmentITService extends CbreFragment implements Observer, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ProgressBar pbITServices;
    private Spinner spinner_category, spinner_subcategory;
    /**
     * Set from the category response in update(), which inserts a hint entry at index 0 of
     * listCategory, so a category spinner position is also a listCategory index.
     */
    private ITRequestCategoryModel model;
    private CustomEditText etDescription;
    /**
     * Becomes true after a submit response with status "success" and is never reset, so this
     * fragment instance accepts one successful submit.
     */
    private Boolean success = false;
    /**
     * Position 0 is the hint row in both spinners, so 0 means nothing chosen; validateData rejects
     * a submit while either is 0.
     */
    private int positionCategory = 0, positionSubCategory = 0;
    private String screenTitle;

    private ThemeModel themeModel;

    /**
     * To get Data
     */
    private void getDataFromIntent() {
        themeModel = cbreConfig.getTheme();
        // requireArguments throws when no arguments were set; newInstance sets them. The title may
        // still be null, which initViews handles.
        screenTitle = requireArguments().getString("screen_title");
    }

    /**
     * To initialize views
     */
    private void initViews() {
        String header;
        // Header order: the passed title, then the title of the "it_service_request" menu entry,
        // then the it_request string.
        if (StringUtils.isNotEmpty(screenTitle)) {
            header = screenTitle;
        } else {
            MenuModel menuModel = UiUtils.getMenuModel(requireContext(), "it_service_request");
            header = menuModel != null ? menuModel.title : getStringFromResourceWrapper(R.string.it_request);
        }
        cbreToolbar.setTitle(header);
        View view = requireView();

        pbITServices = view.findViewById(R.id.pbITServices);
        spinner_category = view.findViewById(R.id.spinner_category);

        //tint spinner background with the theme color
        spinner_category.getBackground().setColorFilter(themeModel.accentColor, PorterDuff.Mode.SRC_ATOP);

        // Until the category response arrives, the spinner holds only the hint row; update()
        // replaces this adapter with the full list.
        final List<String> categoryList = new ArrayList<>();
        categoryList.add(getStringFromResourceWrapper(R.string.tsr_select_category));

        final StringSpinnerAdapter categoryAdapter = new StringSpinnerAdapter(categoryList);
        spinner_category.setAdapter(categoryAdapter);
        spinner_category.setOnItemSelectedListener(this);

        spinner_subcategory = view.findViewById(R.id.spinner_subcategory);

        //tint spinner background with the theme color
        spinner_subcategory.getBackground().setColorFilter(themeModel.accentColor, PorterDuff.Mode.SRC_ATOP);

        final List<String> subCategoryList = new ArrayList<>();
        subCategoryList.add(getStringFromResourceWrapper(R.string.tsr_select_subcategory));

        final StringSpinnerAdapter subCategoryAdapter = new StringSpinnerAdapter(subCategoryList);
        spinner_subcategory.setAdapter(subCategoryAdapter);
        spinner_subcategory.setOnItemSelectedListener(this);

        etDescription = view.findViewById(R.id.etDescription);

        CustomButton btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        FrameLayout banner = view.findViewById(R.id.frame_banner);
        // The layout's own banner height is kept unless the theme gives a positive height; the
        // float is cut to an int, so 120.7 becomes 120.
        if (themeModel.bannerHeight > 0) {
            banner.getLayoutParams().height = (int) themeModel.bannerHeight;
        }
    }

    /**
     * For adding observer
     */
    private void addObserver() {
        ITCategoryObservable.getInstance().addObserver(this);
        ITSubmitObservable.getInstance().addObserver(this);
    }

    /**
     * For deleting observer
     */
    private void deleteObserver() {
        ITCategoryObservable.getInstance().deleteObserver(this);
        ITSubmitObservable.getInstance().deleteObserver(this);
    }

    private void makeCallToCategoryAPI() {

        UiUtils.runAction(getHostActivity(), () -> {

            // Shown before the request; update() hides it for every response, including a null
            // one.
            pbITServices.setVisibility(View.VISIBLE);

            PaymentManager.getInstance().loadITCategories(getHostActivity());

        });
    }

    private void makeCallToAPI() {

        UiUtils.runAction(getContext(), () -> {

            pbITServices.setVisibility(View.VISIBLE);

            // Category and subcategory go as the displayed spinner text. delivery_address is the
            // email of listCategory[positionCategory], which is the chosen category because of the
            // hint entry at index 0. If any put throws, the error is only printed and the partly
            // filled object is still submitted.
            JSONObject jobject = new JSONObject();

            try {
                jobject.put("service_message", etDescription.getText().toString());
                jobject.put("service_category", spinner_category.getSelectedItem().toString());
                jobject.put("service_sub_category", spinner_subcategory.getSelectedItem().toString());
                jobject.put("delivery_address", model.listCategory.get(positionCategory).email);
                jobject.put("action", "putITService");
            } catch (Exception e) {
                e.printStackTrace();
            }

            PaymentManager.getInstance().submitService(getHostActivity(), jobject);

        });
    }

    private void setSubCategorySpinner(int position) {

        // Position 0 is the hint row: choosing it clears the chosen category and keeps the
        // subcategory list as it is.
        positionCategory = position;
        // the new subcategory list starts unselected
        positionSubCategory = 0;
        // Each row of the new list maps to subcategory i - 1, after the hint row. For example, 3
        // subcategories give 4 rows, and row 2 is listSubCategory[1].
        if (position != 0) {

            List<String> subCategoryList = new ArrayList<>();

            for (int i = 0; i <= model.listCategory.get(position).listSubCategory.size(); i++) {

                if (i == 0) {
                    subCategoryList.add(getStringFromResourceWrapper(R.string.tsr_select_subcategory));
                } else {
                    subCategoryList.add(model.listCategory.get(position).listSubCategory.get(i - 1).subCategory);
                }

            }

            StringSpinnerAdapter adapter = new StringSpinnerAdapter(subCategoryList);
            spinner_subcategory.setAdapter(adapter);

        }

    }

    /***
     * For setting description text based on subcategory selection
     * @param position - position of selected subcategory
     */
    private void setTextInDescription(int position) {

        // The hint row at position 0 clears the chosen subcategory and keeps the description.
        positionSubCategory = position;
        if (position != 0) {

            // The index is position - 1 because row 0 is the hint row. The subcategory's stored
            // description replaces any text the user typed.
            etDescription.setText(model.listCategory.get(positionCategory).listSubCategory.get(position - 1).description);

        }

    }

    @Override
    public boolean onBackPressed() {
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {

            // After one successful submit, pressing the button again only shows the already-sent
            // message.
            if (success) {

                showError(getStringFromResourceWrapper(R.string.toast_request_already_sent));

            } else {

                validateData();

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_it_services, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The observables are singletons, so without this they would keep calling update() on this
        // fragment after its views are gone.
        deleteObserver();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the spinner's view id decides whether the category
        // or the subcategory changed.
        if (parent.getId() == R.id.spinner_category) {

            setSubCategorySpinner(position);

        } else if (parent.getId() == R.id.spinner_subcategory) {
            setTextInDescription(position);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDataFromIntent();

        initViews();

        // Registering before the category request ensures its response reaches update().
        addObserver();

        makeCallToCategoryAPI();

        AnalyticsTracker.trackScreen(getHostActivity(), ScreenName.SERVICE_REQUESTS.getKey());
    }

    @Override
    public void update(Observable observable, Object data) {

        pbITServices.setVisibility(View.GONE);

        if (data == null) {
            showError(getStringFromResourceWrapper(R.string.error));
            return;
        }

        // The observable type tells which request answered, because both deliver through this one
        // method.
        if (observable instanceof ITCategoryObservable) {

            model = (ITRequestCategoryModel) data;
            if (model.status.equalsIgnoreCase("error")) {

                showError(model.message);

            } else {
                ITServiceCategoryModel categoryModel = new ITServiceCategoryModel();
                categoryModel.Category = getStringFromResourceWrapper(R.string.tsr_select_category);
                // The hint entry keeps spinner positions equal to listCategory indexes.
                // setSubCategorySpinner, setTextInDescription and makeCallToAPI all index
                // listCategory by spinner position.
                model.listCategory.add(0, categoryModel);
                final List<String> categoryNames = new ArrayList<>();

                for (int i = 0; i < model.listCategory.size(); i++) {
                    categoryNames.add(model.listCategory.get(i).Category);
                }

                final StringSpinnerAdapter adapter = new StringSpinnerAdapter(categoryNames);
                spinner_category.setAdapter(adapter);
            }
        }

        if (observable instanceof ITSubmitObservable) {

            ResponseModel response = (ResponseModel) data;
            // The server message is shown for both success and failure responses.
            showError(response.message);

            if ("success".equalsIgnoreCase(response.status)) {
                success = true;
                // Reads the spinners' selections as they are when the response arrives, so a
                // change made while the request was pending is what gets tracked.
                configureEventTrack();
            }
        }
    }

    /**
     * To configure event track for Analytics
     */
    private void configureEventTrack() {

        Bundle params = new Bundle();
        params.putString(EventParameter.CATEGORY.getKey(), spinner_category.getSelectedItem().toString());
        params.putString(EventParameter.SUB_CATEGORY.getKey(), spinner_subcategory.getSelectedItem().toString());

        AnalyticsTracker.trackEvent(getHostActivity(), EventName.SERVICE_REQUEST_SUBMIT.getKey(), null, null, params);
    }

    /**
     * The checks run in order, and only the first failing one shows a message. The comment check
     * rejects only an empty string, so "  " passes.
     */
    private void validateData() {

        final String comment = etDescription.getText().toString();

        if (positionCategory == 0) {

            showError(getStringFromResourceWrapper(R.string.toast_atleast_one_category));

        } else if (positionSubCategory == 0) {

            showError(getStringFromResourceWrapper(R.string.toast_atleast_one_subcategory));

        } else if (comment.equalsIgnoreCase("")) {

            showError(getStringFromResourceWrapper(R.string.toast_comment));

        } else {

            makeCallToAPI();

        }

    }

    /**
     * Stores the title under "screen_title", the key getDataFromIntent reads back.
     */
    public static FragmentITService newInstance(final String screenTitle) {
        FragmentITService fragmentITService = new FragmentITService();
        Bundle intentBundle = new Bundle();
        intentBundle.putString("screen_title", screenTitle);
        fragmentITService.setArguments(intentBundle);
        return fragmentITService;
    }
}
