/*
 * Lets the user pick a tip from a "none" button plus the cart vendor's tip options, then reports
 * the choice to a listener. onCreate builds the view model through a factory and observes
 * tipResult. Each tip click passes its value to viewModel.updateTip, and handleState enables the
 * send button only for a successful result. When the view is created, cards are loaded, the
 * buttons are built and a preselected one is clicked. The send button then passes selectedTip and
 * viewModel.tipAmount to the listener, which must be assigned before that tap since it is
 * lateinit.
 */
package com.dalteza.fusionapplication.feature.ordering.tipping

import extensions.formatLabel
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import app.ui.binding.OrderTippingBinding
import resource.Resource
import com.dalteza.fusionapplication.common.base.SharedPrefWrapper
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.customview.CustomMaterialButton
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.repository.OrderRepository
import com.dalteza.fusionapplication.data.repository.OrderingApiRepository
import com.dalteza.fusionapplication.utility.getFontFamily
import com.dalteza.fusionapplication.utility.FontUtils
import com.dalteza.fusionapplication.utility.FontWeight
import com.dalteza.hosty.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import cart.CartManager
import timber.log.Timber

@AndroidEntryPoint(CustomBottomSheet::class)
class OrderTippingBottomSheet : Hilt_OrderTippingBottomSheet() {
    /**
     * Nullable and cleared in onDestroyView, so every use goes through safe calls.
     */
    private var binding: OrderTippingBinding? = null

    lateinit var viewModel: OrderTippingViewModel

    @Inject
    lateinit var hostApi: HostApi

    /**
     * Kept in insertion order: index 0 is the none button and index i + 1 is tip option i.
     */
    private val buttons = ArrayList<CustomMaterialButton>()

    /**
     * Value of the last clicked button, handed to the listener as the tip percentage.
     */
    private var selectedTip: Int = 0

    lateinit var listener: TipSelectionListener

    interface TipSelectionListener {
        fun onTipSelected(
            tipPercentage: Int,
            tipAmount: Float,
        )
    }

    private fun addButton(
        label: String,
        tipValue: Int,
    ) {
        val button =
            CustomMaterialButton(requireContext()).apply {
                // Zero width with weight 1 splits the container equally, so four buttons each take
                // a quarter.
                layoutParams =
                    LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f,
                    )
                minHeight = this@OrderTippingBottomSheet.resources.getDimension(R.dimen.button_height_large).toInt()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@OrderTippingBottomSheet.resources.getDimension(R.dimen.button_text))
                text = label
                // Records the value, asks the view model to recompute, and restyles every button
                // so that only this one looks selected.
                setOnClickListener {
                    selectedTip = tipValue
                    viewModel.updateTip(selectedTip)
                    updateButtons(this)
                }
            }

        binding?.buttonContainer?.addView(button)
        buttons.add(button)
    }

    private fun handleState(state: Resource<String>) {
        // Any non-success state disables send, so a tip cannot be sent without a computed result.
        val isSuccess = state is Resource.Success<String>
        binding?.sendButton?.isEnabled = isSuccess
        if (state is Resource.Success) {
            // The successful result text is inserted into the send button's label.
            binding?.sendButton?.text =
                getStringFromResourceWrapper(R.string.ordering_send_order_with_tip, state.data)
        } else if (state is Resource.Error) {
            Timber.e(state.throwable)
        }
    }

    /**
     * Exactly the clicked button gets the filled style and semibold weight; all others get the
     * outline style and regular weight.
     */
    private fun updateButtons(selectedButton: View) {
        buttons.forEach {
            val fontWeight: FontWeight
            if (it == selectedButton) {
                it.setStyle(ButtonStyle.TOGGLE_FILLED)
                fontWeight = FontWeight.SEMI_BOLD
            } else {
                it.setStyle(ButtonStyle.TOGGLE_OUTLINE)
                fontWeight = FontWeight.REGULAR
            }
            it.typeface =
                FontUtils.getTypeface(
                    requireContext(),
                    requireContext().getFontFamily(themeModel),
                    fontWeight
                )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = OrderRepository()
        val orderingApiRepository = OrderingApiRepository(hostApi)
        val prefWrapper = SharedPrefWrapper(requireContext())

        val factory = TippingViewModelFactory(repository, orderingApiRepository, prefWrapper, resourceWrapper)
        // Scoped to this fragment, so the view model outlives configuration changes of the sheet.
        viewModel = ViewModelProviders.of(this, factory).get(OrderTippingViewModel::class.java)

        // Registered once, with the fragment as lifecycle owner, so results arriving before the
        // view exists are applied through safe binding calls.
        viewModel.tipResult.observe(this) {
            handleState(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = OrderTippingBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadCards()
        addButton(getStringFromResourceWrapper(R.string.ordering_tip_none), 0)
        CartManager.getVendor()?.details?.tipOptions?.forEach { tipOption ->
            addButton(tipOption.label.formatLabel(), tipOption.value)
        }
        // The first button is the "no tip" option, so tip option buttons are offset by one
        CartManager.getVendor()?.details?.tipOptions?.indexOfFirst { it.isSelected }?.let {
            // indexOfFirst gives -1 when no option is selected, which maps to the none button at
            // 0. With options 10, 15 and 20 where 15 is selected, the index 1 clicks buttons[2].
            buttons[it + 1].performClick()
        } ?: run {
            // Reached only when there is no vendor, details or option list, leaving the none
            // button as the only choice.
            buttons.first().performClick()
        }

        binding?.sendButton?.setOnClickListener {
            // The amount is read from the view model at tap time, after the last updateTip.
            listener.onTipSelected(selectedTip, viewModel.tipAmount)
            dismiss()
        }
    }

    companion object {
        /**
         * Returns a bare instance; the caller must assign listener itself.
         */
        fun newInstance(): OrderTippingBottomSheet = OrderTippingBottomSheet()
    }
}
