/*
 * Shows the confirmation screen after a concierge request: a QR image, a banner image and two
 * banner texts. onCreate reads the serialized ConciergeCompleteViewModel from the arguments and
 * builds the presenter with it. onViewCreated runs later, so the presenter already exists when it
 * applies the theme's banner height, binds the views, wires the Done button and calls
 * presenter.displayData. The view side of the presenter contract, displayQRCodeAndTitle, fills the
 * bound views. Done and back both return to the concierge list.
 */
package com.dalteza.fusionapplication.feature.concierge.complete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalteza.fusionapplication.common.base.CbreFragment;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.feature.concierge.list.ConciergeListFragment;
import com.dalteza.fusionapplication.utility.FragmentUtil;
import com.dalteza.hosty.R;
import com.squareup.picasso.Picasso;

public class RequestCompleteFragment extends CbreFragment implements RequestCompletePresenter.RequestCompleteView {

    private ImageView qrImage;
    private ImageView bannerImage;
    private CustomTextView bannerText;
    private CustomTextView bannerBoardText;

    private RequestCompletePresenter presenter;

    public static RequestCompleteFragment newInstance(ConciergeCompleteViewModel viewModel) {
        RequestCompleteFragment fragment = new RequestCompleteFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("data key", viewModel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_request_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        FrameLayout frameBanner = view.findViewById(R.id.frame_banner);
        // The theme height replaces the layout height only when it is positive. The float is cast
        // to int, so 180.6 becomes 180. The params object is changed in place before the view is
        // measured.
        if (cbreConfig.getTheme().bannerHeight > 0) {
            ViewGroup.LayoutParams layoutParams = frameBanner.getLayoutParams();
            layoutParams.height = (int) cbreConfig.getTheme().bannerHeight;
        }
        qrImage = view.findViewById(R.id.qr_image);
        bannerImage = view.findViewById(R.id.banner_image);
        bannerText = view.findViewById(R.id.banner_text);
        bannerBoardText = view.findViewById(R.id.banner_board_text);
        CustomButton btnDone = view.findViewById(R.id.btn_done);
        // Done shares the back path, so it pops back to ConciergeListFragment as well.
        btnDone.setOnClickListener(v -> onBackPressed());
        presenter.displayData();
    }

    @Override
    public void displayQRCodeAndTitle(String url, String imageUrl, String title, String note) {

        // Nothing is shown unless the views are bound and imageUrl is non-null. Picasso then loads
        // both images asynchronously.
        if (null != qrImage && null != imageUrl && null != bannerText && null != bannerBoardText) {
            Picasso.get().load(url).into(qrImage);
            Picasso.get().load(imageUrl).into(bannerImage);
            bannerText.setText(title);
            bannerBoardText.setText(note);
        }
    }

    /**
     * If the fragment has no arguments, the presenter is built with a null view model.
     */
    private void getDataFromArgumentsAndInit() {

        Bundle arguments = getArguments();
        ConciergeCompleteViewModel conciergeCompleteViewModel = null;
        if (null != arguments) {
            conciergeCompleteViewModel = (ConciergeCompleteViewModel) arguments.getSerializable("data key");
        }
        presenter = new RequestCompletePresenter(this, conciergeCompleteViewModel);
    }

    @Override
    public boolean onBackPressed() {
        // Pops the back stack to the concierge list when popBackStackTo reports success. Otherwise
        // the base class handles back.
        return FragmentUtil.popBackStackTo(ConciergeListFragment.class, this) || super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromArgumentsAndInit();
    }

}
