/*
 * Loads floor plans through the view model and shows them one image at a time. A single plan gets
 * a fixed label, and several plans get a selection field whose chosen position picks the image.
 * Each image load swaps a new TouchImageView, sized to the container, into the image container and
 * fills it with Picasso. Touch handling is attached only once the image arrives. The loadingUrl
 * field is shared by the load path and the lifecycle hooks: onStop cancels a pending request and
 * onStart starts it again.
 */
package com.dalteza.fusionapplication.feature.buildinginfo.floorplans

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import floorplanfactory.FloorPlansViewModelFactory
import resource.Resource
import floorplan.FloorPlanItem
import app.ui.binding.FragmentFloorPlansBinding
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.TipBarView
import com.dalteza.fusionapplication.customview.TouchImageView
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView
import com.dalteza.fusionapplication.data.repository.FloorPlanRepository
import com.dalteza.fusionapplication.utility.UiUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import timber.log.Timber

/**
 * Displays floor plans & allows for navigation between them
 */
class FloorPlansFragment : CbreFragment() {

    lateinit var viewModel: FloorPlansViewModel
    private var _binding: FragmentFloorPlansBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    lateinit var touchImageView: TouchImageView
    /**
     * Assigned only when more than one plan arrives. The selection listener reads it, and the
     * selector is visible only in that case.
     */
    lateinit var floorPlans: List<FloorPlanItem>

    /**
     * Fallback size in pixels, used if an image is created before the posted container measurement
     * below has run.
     */
    private var imageViewWidth = 300
    private var imageViewHeight = 300

    /**
     * The image being loaded, until its load ends. A load that onStop cancels starts again in
     * onStart.
     */
    private var loadingUrl: String? = null

    companion object {
        @JvmStatic
        fun newInstance() = FloorPlansFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory supplies the repository. The provider keyed to this fragment hands back the
        // same view model instance for the fragment's lifetime.
        viewModel = ViewModelProvider(
            this,
            FloorPlansViewModelFactory(FloorPlanRepository())
        ).get(FloorPlansViewModel::class.java)

        // With the fragment as lifecycle owner, states are delivered only while it is started, and
        // the latest state is replayed when it starts again.
        viewModel.state.observe(this) { state ->
            handleState(state)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFloorPlansBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy, so later binding access throws
        // instead of touching stale views.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tints the spinner with the theme's primary color.
        binding.loadingIndicator.indeterminateDrawable.colorFilter = PorterDuffColorFilter(
            cbreConfig.theme.primaryColor,
            PorterDuff.Mode.SRC_ATOP
        )

        // Size floor plan images to the container once it has been laid out
        binding.apply {
            imageContainer.post {
                // These values only affect image views created afterwards; an image already on
                // screen keeps the size it was given.
                imageViewWidth = imageContainer.width
                imageViewHeight = imageContainer.height
            }
        }

        binding.selectionField.setFragmentManager(parentFragmentManager)
        // Options are plain plan names, so the quantity and price controls are not needed.
        binding.selectionField.setHideQuantityAndPriceControls(true)

        binding.selectionField.setListener(object : SelectionFormFieldView.Listener {
            override fun onOptionSelected(position: Int) {
                // The position indexes floorPlans directly, because the options in handleData are
                // built from the same list in the same order.
                setFloorPlanImage(floorPlans[position].imageUrl)
            }
        })

        binding.tipBar.setStyle(TipBarView.Tip.Type.DEFAULT)

        UiUtils.runWhenOnline(context) {
            viewModel.loadFloorPlans()
        }
    }

    private fun handleState(state: Resource<List<FloorPlanItem>>) {
        // Loading shows the spinner. Success and Error both hide it in their handlers.
        when (state) {
            is Resource.Success -> handleData(state.data)
            is Resource.Loading -> binding.loadingIndicator.visibility = View.VISIBLE
            is Resource.Error -> handleError(state.throwable)
        }
    }

    private fun handleData(data: List<FloorPlanItem>) {
        binding.loadingIndicator.visibility = View.GONE
        // Example: with 3 plans the selector shows and the label hides; with 1 plan the label
        // shows; with 0 plans both hide and no image is requested.
        binding.selectionContainer.visibility = if (data.size > 1) View.VISIBLE else View.GONE
        binding.singleFloorLabel.visibility = if (data.size == 1) View.VISIBLE else View.GONE

        if (data.size == 1) {
            binding.singleFloorLabel.text = data.first().name
            setFloorPlanImage(data.first().imageUrl)

        } else if (data.size > 1) {
            floorPlans = data

            val options = data.map { QuantityPriceOption(it.name) }
            binding.selectionField.setOptions(options)
            // Preselects the first option.
            binding.selectionField.selectItem(0)
        }
    }

    private fun handleError(throwable: Throwable?) {
        binding.loadingIndicator.visibility = View.GONE
        // The error is only logged; nothing is shown to the user.
        Timber.e(throwable)
    }

    private fun setFloorPlanImage(url: String) {
        // Recorded before the request starts, so that onStart can restart it if the fragment stops
        // mid-load.
        loadingUrl = url
        binding.loadingIndicator.visibility = View.VISIBLE

        // A new view per image discards the previous image together with any touch state it held.
        binding.imageContainer.removeAllViews()
        touchImageView = TouchImageView(requireContext())
        binding.imageContainer.addView(touchImageView)

        // layoutParams is not null here, because addView gives the child default layout params
        // from the container.
        touchImageView.layoutParams.height = imageViewHeight
        touchImageView.layoutParams.width = imageViewWidth
        touchImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // Gestures are ignored while loading. onSuccess installs the touch handler once the image
        // is in place.
        touchImageView.setOnTouchListener(null)

        Picasso.get()
            .load(url)
            .into(touchImageView, object : Callback {
                override fun onSuccess() {
                    // Clearing the URL marks the load as finished, so onStart will not request it
                    // again.
                    loadingUrl = null
                    binding.loadingIndicator.visibility = View.GONE
                    touchImageView.setOnTouchListener { v, event -> touchImageView.onTouch(v, event) }
                }

                override fun onError(e: Exception?) {
                    loadingUrl = null
                    binding.loadingIndicator.visibility = View.GONE
                    Timber.e(e)
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // Example: if the fragment stops while plan A is loading, onStop cancels the request,
        // loadingUrl still holds A, and this call loads A into a new view.
        loadingUrl?.let { setFloorPlanImage(it) }
    }

    override fun onStop() {
        // The guard is needed because no image view exists until the first setFloorPlanImage call.
        if (::touchImageView.isInitialized) {
            // Cancelling the pending load means its callback will not touch the views after the
            // fragment stops. onStart starts it again.
            Picasso.get().cancelRequest(touchImageView)
        }
        super.onStop()
    }
}
