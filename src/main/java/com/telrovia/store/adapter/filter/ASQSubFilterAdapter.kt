/*
 * Shows one filter group's options as checkable rows and reports taps through the callback given
 * to setFilterCallback. When attributeName matches the price string, the adapter keeps a single
 * local selection. Otherwise checked rows come from the list passed to setFilteredAttributes, with
 * rows matched by both label and value. Every tap ends with a full rebind.
 */
package com.telrovia.store.adapter.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.views.ASQRalewayMediumCheckBox

class ASQSubFilterAdapter(
    val context: Context,
    val attributeName: String,
    private var attributeList: ArrayList<ASQAttributeResponse>
) : RecyclerView.Adapter<ASQSubFilterAdapter.AttributeViewHolder>() {
    private var filterCallback: ((ASQAttributeResponse) -> Unit)? = null
    /**
     * The comparison ignores case, so any letter case of the price string turns on single
     * selection.
     */
    private var isSingleSelection = attributeName.equals(context.getString(R.string.price), true)
    private var selectedAttribute: ASQAttributeResponse? = null
    private var filteredAttributeList = arrayListOf<ASQAttributeResponse>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttributeViewHolder {
        return AttributeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter_child_listing, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return attributeList.size
    }

    override fun onBindViewHolder(holder: AttributeViewHolder, position: Int) {
        val response = attributeList[position]
        ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayMediumCheckBox>(R.id.filterData), response.label)
        val isChecked = if (isSingleSelection) {
            selectedAttribute?.label == response.label && selectedAttribute?.value == response.value
        } else {
            filteredAttributeList.any { it.label == response.label && it.value == response.value }
        }
        holder.itemView.findViewById<ASQRalewayMediumCheckBox>(R.id.filterData).isChecked = isChecked
        // The tag holds the checked state as drawn at bind time, so the click listener decides by
        // that and not by the state the checkbox toggled to on the tap.
        holder.itemView.findViewById<ASQRalewayMediumCheckBox>(R.id.filterData).tag = isChecked
        holder.itemView.findViewById<ASQRalewayMediumCheckBox>(R.id.filterData).setOnClickListener {
            if (isSingleSelection) {
                // The previous selection is always reported first. With A selected, a tap on B
                // sends A and then B. A second tap on A sends only A and clears the selection.
                selectedAttribute?.let {
                    filterCallback?.invoke(it)
                }
                if (it.tag == true) {
                    selectedAttribute = null
                } else {
                    selectedAttribute = response
                    filterCallback?.invoke(response)
                }
            } else {
                // Multi mode keeps no local state, so a row changes look only if the caller
                // updates the list whose reference setFilteredAttributes stored.
                filterCallback?.invoke(response)
            }
            notifyDataSetChanged()
        }
    }

    fun setData(attributeList: ArrayList<ASQAttributeResponse>) {
        this.attributeList = attributeList
        notifyDataSetChanged()
    }

    fun setFilteredAttributes(filteredAttributeList: ArrayList<ASQAttributeResponse>) {
        // The list is kept by reference. In multi mode nothing is refreshed here, so rows show it
        // on their next bind.
        this.filteredAttributeList = filteredAttributeList
        if (isSingleSelection) {
            // The selection is null when no entry's attributeGroupId matches attributeName.
            selectedAttribute = filteredAttributeList.firstOrNull { it.attributeGroupId.equals(attributeName, true) }
            notifyDataSetChanged()
        }
    }

    fun setFilterCallback(filterCallback: ((ASQAttributeResponse) -> Unit)?) {
        this.filterCallback = filterCallback
    }

    inner class AttributeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
