/*
 * Renders each attribute as a labeled text row, with a single row type. A new list replaces the
 * old one by reference and redraws every row, without any diffing.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LabeledTextBinding
import com.dalteza.hosty.R
import extensions.bindText
import listitem.AttributeItem

/** Shows a product's nutrition rows (title and value). */
class AttributeAdapter : RecyclerView.Adapter<AttributeAdapter.ViewHolder>() {
    private var items: List<AttributeItem> = emptyList()

    fun setItems(items: List<AttributeItem>) {
        this.items = items
        // The list is kept by reference, so it should only change through another setItems call.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LabeledTextBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.labeled_text, parent, false)))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.titleLabel.text = items[position].title
        holder.binding.descriptionLabel.bindText(items[position].value)
        // The shared layout also has an amount label, which these rows never use, so it is hidden
        // on every bind.
        holder.binding.amountLabel.visibility = View.GONE
    }

    override fun getItemCount() = items.size

    class ViewHolder(val binding: LabeledTextBinding) : RecyclerView.ViewHolder(binding.root)
}
