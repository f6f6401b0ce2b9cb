/*
 * Shows a dialog that lists a product's nutrition-style attributes. Callers create it through
 * newInstance, which puts the attribute list in the fragment arguments; onViewCreated reads the
 * list back, and initViews turns known attribute names into title/value rows for the RecyclerView.
 * The binding exists only between onCreateView and onDestroyView, so every use of it goes through
 * safe calls.
 */
package com.dalteza.fusionapplication.feature.ordering.productoptions

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.hosty.R
import listitem.AttributeItem
import databinding.DialogProductAttributesBinding
import itemdecoration.ListDividerDecoration
import adapters.AttributeAdapter

class ProductAttributesDialogFragment : CbreDialogFragment() {

    private var binding: DialogProductAttributesBinding? = null
    private var attributes: ArrayList<ProductAttribute>? = null

    companion object {
        /**
         * The "attributes" key must match the key read in onViewCreated. Arguments are kept when
         * the fragment is recreated, so the list survives that.
         */
        fun newInstance(attributes: ArrayList<ProductAttribute>) = ProductAttributesDialogFragment().apply {
            arguments = bundleOf("attributes" to attributes)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogProductAttributesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the key are missing, attributes stays null and initViews only wires
        // the close button.
        attributes = arguments?.getParcelableArrayList("attributes")
        initViews()
    }

    private fun initViews() {
        binding?.closeButton?.setOnClickListener { dismiss() }
        attributes?.let { productAttributes ->
            val attributes = mutableListOf<AttributeItem>()

            productAttributes.forEach {
                // Rows keep the input order, and names not matched here are dropped. For example,
                // [weight "250", color "red"] yields a single weight row whose value is the grams
                // string formatted with "250".
                when (it.name) {
                    "total_calories" -> {
                        val title = getStringFromResourceWrapper(R.string.ordering_product_calories)
                        // Unlike the gram-based rows, the calorie value is passed through
                        // unformatted and may be null.
                        val value = it.value
                        attributes.add(AttributeItem(title, value))
                    }
                    "weight" -> {
                        val title = getStringFromResourceWrapper(R.string.ordering_product_weight)
                        // orEmpty turns a null value into an empty format argument instead of
                        // passing null.
                        val value = getStringFromResourceWrapper(R.string.ordering_product_grams, it.value.orEmpty())
                        attributes.add(AttributeItem(title, value))
                    }
                    "total_carb" -> {
                        val title = getStringFromResourceWrapper(R.string.ordering_product_carbs)
                        val value = getStringFromResourceWrapper(R.string.ordering_product_grams, it.value.orEmpty())
                        attributes.add(AttributeItem(title, value))
                    }
                    "total_fat" -> {
                        val title = getStringFromResourceWrapper(R.string.ordering_product_fat)
                        val value = getStringFromResourceWrapper(R.string.ordering_product_grams, it.value.orEmpty())
                        attributes.add(AttributeItem(title, value))
                    }
                    "total_protein" -> {
                        val title = getStringFromResourceWrapper(R.string.ordering_product_protein)
                        val value = getStringFromResourceWrapper(R.string.ordering_product_grams, it.value.orEmpty())
                        attributes.add(AttributeItem(title, value))
                    }
                }
            }

            // The decoration receives the same row list as the adapter. If the drawable cannot be
            // loaded, no divider is added.
            ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.let { divider: Drawable ->
                binding?.recyclerView?.addItemDecoration(ListDividerDecoration(attributes, divider))
            }

            binding?.recyclerView?.apply {
                adapter = AttributeAdapter().apply { setItems(attributes) }
            }
        }
    }
}
