/*
 * Concierge screen with two tabs: Browse shows a list of services, and Concierge shows a web page
 * handled by the FragmentWebView base. onCreate reads the arguments and app config, then builds
 * the presenter and interactor. onViewCreated binds the views and calls changeButtonColor(true),
 * which starts the first service load. The presenter later calls setDataInView or clearDataInView.
 * A toolbar filter, offered only when no fixed category was passed, reloads the list for a chosen
 * category. A string from the page through onWebCallback opens a QR scan dialog.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ThemeModel;

import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.EmptyStateView;
import com.dalteza.fusionapplication.data.model.response.Category;
import com.dalteza.fusionapplication.data.repository.ConciergeRepository;
import com.dalteza.fusionapplication.feature.categoryfilter.FragmentFilterCategory;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.qrscan.QRScanFragment;
import com.dalteza.fusionapplication.feature.webview.FragmentWebView;
import com.dalteza.fusionapplication.utility.UiUtils;
import com.dalteza.fusionapplication.utility.StringUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName;
import com.dalteza.hosty.R;

import java.util.ArrayList;

public class ConciergeListFragment extends FragmentWebView implements View.OnClickListener,
        ConciergeListPresenter.ConciergeListView {

    private CustomButton btnBrowse;
    private CustomButton btnConcierge;

    private RecyclerView rvConcierge;
    private EmptyStateView loadingStateView;

    /**
     * The list tab is active from the start, so initControls' call to changeButtonColor loads
     * services at once.
     */
    private boolean browseClicked = true;
    private ThemeModel themeModel;
    private String title;
    /**
     * Starts as the service id from the arguments. It is reset to "" when the filter is opened, so
     * a later Browse tap loads by category instead of a single service.
     */
    private String serviceIDToQuery;
    private ArrayList<Category> mCategories;
    private String category;
    private boolean hideControls = false;
    private View clEmptyState;
    private ConciergeListPresenter presenter;

    public static ConciergeListFragment newInstance(String title, String serviceId, String category, String url, boolean hideControls) {

        ConciergeListFragment fragment = new ConciergeListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("service_id", serviceId);
        args.putString("category", category);
        args.putString("url", url);
        args.putBoolean("hide_controls", hideControls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_concierge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initControls(view);
        AnalyticsTracker.trackScreen(getHostActivity(), ScreenName.CONCIERGE_BROWSE.getKey());
    }

    @Override
    public void onClick(View view) {
        // Every Browse tap goes through changeButtonColor(true), which reloads the services even
        // when that tab is already active.
        if (view.getId() == R.id.btnBrowse) {
            browseClicked = true;
            changeButtonColor(browseClicked);
        } else if (view.getId() == R.id.btnConcierge) {
            UiUtils.runAction(getHostActivity(), () -> {
                browseClicked = false;
                changeButtonColor(browseClicked);
            });
        }
    }

    private void initControls(View view) {

        // An empty or missing title falls back to the concierge string resource.
        if (StringUtils.isNotEmpty(title)) {
          cbreToolbar.setTitle(title);
        } else {
          cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.concierge));
        }

        clEmptyState = view.findViewById(R.id.empty_services);
        // The filter is offered only when no category was fixed by the arguments and the config
        // has categories.
        if (!StringUtils.isNotEmpty(category) && StringUtils.hasItems(mCategories)) {
          cbreToolbar.setMenuIcon(R.drawable.ic_filter);
          cbreToolbar.setOnMenuClickListener(() -> {
                ArrayList<String> strCategories = new ArrayList<>();
                serviceIDToQuery = "";
                // "All" is always the first choice. It matches no category by name, so
                // idOfSelectedCategory stays null and fetchServices(null, null) sends a request
                // with an empty itemId and category.
                strCategories.add(getStringFromResourceWrapper(R.string.common_all));
                for (Category category : mCategories) {
                    strCategories.add(category.getName());
                }
                FragmentFilterCategory fragment = FragmentFilterCategory.newInstance(strCategories);
                fragment.show(requireActivity().getSupportFragmentManager(), fragment.getTag());
                fragment.setOnCategorySelectedListener((chosenTitle, position) -> UiUtils.runAction(getContext(), () -> {
                    String idOfSelectedCategory = null;
                    // The choice is matched by name, so when two categories share a name the first
                    // one's id is used.
                    for (Category candidate : mCategories) {
                        if (candidate.getName().equals(chosenTitle)) {
                            idOfSelectedCategory = String.valueOf(candidate.getId());
                            break;
                        }
                    }
                    presenter.loadServicesByCategory(idOfSelectedCategory);
                }));
            });
        }

        // progressBar is the inherited field that the web view setup uses.
        progressBar = view.findViewById(R.id.progressBar);
        loadingStateView = view.findViewById(R.id.loadingState);
        // The loading view stays visible until setDataInView runs or the Concierge tab is chosen.
        loadingStateView.setVisibility(View.VISIBLE);

        rvConcierge = view.findViewById(R.id.rvConcierge);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        rvConcierge.setLayoutManager(layoutManager);

        btnBrowse = view.findViewById(R.id.btnBrowse);
        btnBrowse.setOnClickListener(this);
        btnConcierge = view.findViewById(R.id.btnConcierge);
        btnConcierge.setOnClickListener(this);

        webView = view.findViewById(R.id.webView);

        // This must run after every view above is bound, because changeButtonColor touches the
        // list, web view, buttons and empty state. It also needs themeModel, which
        // getDataFromModel sets only when arguments exist.
        changeButtonColor(browseClicked);
        if (hideControls) {
            View buttonContainer = view.findViewById(R.id.buttonContainer);
            buttonContainer.setVisibility(View.GONE);
        }
    }

    private void getDataFromModel() {

        Bundle args = getArguments();
        if(args!=null) {
            // Arguments are read in onCreate, before initControls uses title, category,
            // hideControls and themeModel.
            title = args.getString("title");
            serviceIDToQuery = args.getString("service_id");
            mCategories = cbreConfig.getAppConfig().conciergeCategories;
            category = args.getString("category");
            themeModel = cbreConfig.getTheme();
            hideControls = args.getBoolean("hide_controls");
        }
    }

    /**
     * true selects Browse: the list is shown, services reload, Browse is filled with the theme
     * colour and Concierge outlined. false swaps the styles, loads the web page, and hides the
     * list, empty state and loading view.
     */
    private void changeButtonColor(boolean isLeftButton) {

        int color = themeModel.buttonColor;
        if (isLeftButton) {
            rvConcierge.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            UiUtils.runAction(getContext(), () -> presenter.loadServices(serviceIDToQuery, category));
            UiUtils.setButtonBackground(Color.WHITE, btnConcierge.getBackground(), color, themeModel.buttonCornerRadius, 1f);
            btnConcierge.setTextColor(getResources().getColor(R.color.header_second));
            UiUtils.setButtonBackground(color, btnBrowse.getBackground(), color, themeModel.buttonCornerRadius, 1f);
            btnBrowse.setTextColor(Color.WHITE);
        } else {
            UiUtils.setButtonBackground(Color.WHITE, btnBrowse.getBackground(), color, themeModel.buttonCornerRadius, 1f);
            btnBrowse.setTextColor(getResources().getColor(R.color.header_second));
            UiUtils.setButtonBackground(color, btnConcierge.getBackground(), color, themeModel.buttonCornerRadius, 1f);
            btnConcierge.setTextColor(Color.WHITE);
            // Each switch to the Concierge tab re-reads the arguments and reloads the page, and it
            // logs the my-requests screen.
            loadWebView();
            rvConcierge.setVisibility(View.GONE);
            clEmptyState.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loadingStateView.setVisibility(View.GONE);
        }
    }

    private void loadWebView() {

        getDataFromArguments();
        initializeWebView();
        loadWebSiteInWebView(true);
        AnalyticsTracker.trackScreen(getHostActivity(), ScreenName.CONCIERGE_MYREQUESTS.getKey());
    }

    @Override
    protected void updateOrientation(int orientation) {

    }

    @Override
    public boolean onBackPressed() {
        // The bottom navigation's home item is checked before the base class handles back.
        setBottomNavigationbarHomeChecked();
        return super.onBackPressed();
    }

    @Override
    protected void onWebCallback(String string) {

        // Empty strings from the page are ignored. Any other value opens QRScanFragment in the
        // child fragment manager.
        if (StringUtils.isNotEmpty(string)) {
            QRScanFragment.getInstance(string).show(getChildFragmentManager(), null);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromModel();
        ConciergeListInteractor interactor = new ConciergeListInteractor(new ConciergeRepository());
        presenter = new ConciergeListPresenter(this, interactor);
    }

    @Override
    public void clearDataInView() {
        rvConcierge.setAdapter(null);
    }

    @Override
    public void setDataInView(ModelConcierge modelConcierge) {
        loadingStateView.setVisibility(View.GONE);
        // A new adapter is set for every result, whichever tab is active.
        rvConcierge.setAdapter(new ConciergeAdapter(themeModel, modelConcierge));

        // Visibility is changed only on the Browse tab. A result that arrives after switching to
        // Concierge leaves the web view in front. With the list tab active, an empty result shows
        // clEmptyState and hides the list.
        if (browseClicked) {
            rvConcierge.setVisibility(StringUtils.hasItems(modelConcierge.listConcierge) ? View.VISIBLE : View.GONE);
            clEmptyState.setVisibility(!StringUtils.hasItems(modelConcierge.listConcierge) ? View.VISIBLE : View.GONE);
        }
    }
}
