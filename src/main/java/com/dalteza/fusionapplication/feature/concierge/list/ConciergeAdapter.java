/*
 * Binds one row per entry of concierge.listConcierge: images, title, description, an optional
 * action button and external links. Tapping the button opens ConciergeRequestFragment for that
 * position and logs an analytics event with the service id. Tapping an external link goes to
 * ExternalLinkHandler with the item's title and service id. The theme sets image spacing and
 * height once, when each holder is built.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ThemeModel;

import com.dalteza.fusionapplication.common.ImageStripAdapter;
import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.customview.CustomButton;
import com.dalteza.fusionapplication.customview.CustomTextView;
import com.dalteza.fusionapplication.customview.ExternalLinksView;
import com.dalteza.fusionapplication.data.model.ExternalLinks;
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.feature.concierge.ModelConcierge;
import com.dalteza.fusionapplication.feature.concierge.request.ConciergeRequestFragment;
import com.dalteza.fusionapplication.utility.ExternalLinkHandler;
import com.dalteza.fusionapplication.utility.StringUtils;
import com.dalteza.fusionapplication.utility.UiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.dalteza.hosty.R;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * ConciergeViewHolder.
 */
public class ConciergeAdapter extends RecyclerView.Adapter {

    /**
     * getItemCount and every bind read listConcierge directly, so it must be non-null.
     */
    ModelConcierge concierge;
    ThemeModel themeModel;

    public ConciergeAdapter(ThemeModel themeModel, ModelConcierge concierge) {
        this.themeModel = themeModel;
        this.concierge = concierge;
    }

    /**
     * The request screen opens before the analytics event is logged. Both use the position
     * captured when the row was bound.
     */
    private void onServiceClicked(int position, View view) {

        Context context = view.getContext();
        openRequest(context, position);
        AnalyticsTracker.trackEvent(context, EventName.CONCIERGE_TAPPED.getKey(),
                EventCategory.CONCIERGE.getKey(), concierge.listConcierge.get(position).serviceID);
    }

    private void onExternalLinkClicked(RecyclerView.ViewHolder holder, int position, ExternalLinksFieldsModel externalLinksFieldsModel) {
        ExternalLinkHandler.onLinkClicked(holder.itemView.getContext(), externalLinksFieldsModel,
                EventParameter.SERVICE_TITLE.getKey(), concierge.listConcierge.get(position).title,
                EventParameter.CONCIERGE_SERVICES.getKey(), EventCategory.CONCIERGE.getKey(),
                concierge.listConcierge.get(position).serviceID, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_concierge, parent, false);
        return new ConciergeViewHolder(v);
    }

    /**
     * An item with a null or empty image list gets a null adapter. This clears any images a
     * recycled row showed for an earlier item.
     */
    private void bindImages(RecyclerView imagesView, int position) {

        if ( concierge.listConcierge.get(position).listImages != null &&
                concierge.listConcierge.get(position).listImages.size() > 0) {
            ImageStripAdapter stripAdapter = new ImageStripAdapter(concierge.listConcierge.get(position).listImages, themeModel, imagesView, false, null);
            LinearLayoutManager layoutManager = new LinearLayoutManager(imagesView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            imagesView.setLayoutManager(layoutManager);
            imagesView.setAdapter(stripAdapter);
        } else {
            imagesView.setAdapter(null);
        }
    }

    /**
     * Only a CbreActivity context can display the request screen; with any other context the tap
     * does nothing. The whole model and the position are passed, not just the single item.
     */
    private void openRequest(Context context, int position) {

        if (context instanceof CbreActivity) {
            CbreActivity cbreActivity = (CbreActivity) context;
            ConciergeRequestFragment.newInstance(position, concierge).display(cbreActivity);
        }
    }

    @Override
    public int getItemCount() {
        return concierge.listConcierge.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ConciergeViewHolder itemHolder = (ConciergeViewHolder) holder;
        bindImages(itemHolder.imagesView, position);
        itemHolder.titleText.setText(concierge.listConcierge.get(position).title);
        itemHolder.articleText.setText(concierge.listConcierge.get(position).description);
        // Only the exact string "1" hides the button. "0", null or any other value shows it with
        // the item's buttonText.
        if ("1".equals(concierge.listConcierge.get(position).readOnly)) {
            itemHolder.actionButton.setVisibility(View.GONE);
        } else {
            itemHolder.actionButton.setVisibility(View.VISIBLE);
            itemHolder.actionButton.setText(concierge.listConcierge.get(position).buttonText);
            itemHolder.actionButton.setOnClickListener(view -> onServiceClicked(position, view));
        }

        // externalLinks is dereferenced without a check, so every item needs one. The view is
        // hidden when getLinks has no items, but the links are still set on it.
        ExternalLinks externalLinks = concierge.listConcierge.get(position).externalLinks;
        itemHolder.externalLinksView.setVisibility(StringUtils.hasItems(externalLinks.getLinks()) ? View.VISIBLE : View.GONE);
        itemHolder.externalLinksView.setExternalLinks(externalLinks, externalLinksFieldsModel -> {
            onExternalLinkClicked(holder, position, externalLinksFieldsModel);
        });
    }

    /**
     * The holder is non-static so it can read the adapter's themeModel while it is being built.
     */
    private class ConciergeViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView titleText;
        public CustomButton actionButton;
        public CustomTextView articleText;
        RecyclerView imagesView;
        ExternalLinksView externalLinksView;


        public ConciergeViewHolder(View itemView) {

            super(itemView);
            titleText = itemView.findViewById(R.id.tvTitle);
            actionButton = itemView.findViewById(R.id.btnSendRequest);
            articleText = itemView.findViewById(R.id.tvArticle);
            imagesView = itemView.findViewById(R.id.rvImage);
            // Spacing is applied once per holder, not on each bind, so recycled rows keep it.
            UiUtils.setSpacing(imagesView, (int) themeModel.imageSpacing, (int) themeModel.imageSpacing, (int) themeModel.imageSpacing, 0);
            // As with the banner, a non-positive imageHeight keeps the layout's height. A positive
            // value is truncated to int.
            if (themeModel.imageHeight > 0) {
                ViewGroup.LayoutParams layoutParams = imagesView.getLayoutParams();
                layoutParams.height = (int) themeModel.imageHeight;
                imagesView.requestLayout();
            }
            externalLinksView = itemView.findViewById(R.id.externalLinksView);
        }
    }
}
