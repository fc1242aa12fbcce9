/*
 * Shows a user's saved addresses in a RecyclerView, with each row as a single line of name, first
 * street line, city, company, country and phone. Rows for default addresses get shipping and
 * billing badges, and the border turns blue when the address is the default for shipping only.
 * With isFromCheckout set, the edit icon is hidden and tapping a row passes its address to
 * listItemOnClick. The edit icon's click goes to the OnAddressClick callback. The country name
 * comes from the application's getCountryById for each row.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.app.ASQApplication
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayMediumTextView

/**
 * addressList is read directly by position, so a caller that changes it must notify the adapter to
 * keep rows and data in step.
 */
class ASQAddressListAdapter(
    private val context: Context,
    private val addressList: ArrayList<ASQUserAddress>,
    private val addressClick: OnAddressClick,
    private val isFromCheckout: Boolean = false,
    private val addressId: Int = 0,
    private val listItemOnClick: (ASQUserAddress) -> Unit
) :
    RecyclerView.Adapter<ASQAddressListAdapter.AddressViewHolder>() {

    /**
     * Starts as the selected store's country name, but every bind overwrites it with the bound
     * row's own country lookup.
     */
    private var selectedCountryName: String? =
        ASQPreference.getSelectedStore(context)?.additional_data?.countryName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        LayoutInflater.from(parent.context).inflate(
            R.layout.list_item_address_view,
            parent, false
        ).apply {
            return AddressViewHolder(this)
        }
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val address = addressList[position]
        // In checkout the whole row becomes the selection target; outside checkout no row click
        // listener is set here.
        if (isFromCheckout) {
            holder.itemView.findViewById<ImageView>(R.id.editAddress).gone()
            holder.itemView.setOnClickListener {
                listItemOnClick.invoke(address)
            }
        }

        // Holders are recycled, so both badges are hidden and the border reset before every bind,
        // and re-shown only for default addresses.
        holder.itemView.findViewById<RelativeLayout>(R.id.shippingAddressContainer).gone()
        holder.itemView.findViewById<RelativeLayout>(R.id.billingAddressContainer).gone()
        holder.itemView.findViewById<RelativeLayout>(R.id.addressView)
            .setBackground(ASQUtils.getDrawable(context, R.drawable.button_solid_white_black_stroke))
        address?.apply {
            // Default for both: both badges show and the border keeps the black stroke reset
            // above. Shipping only: blue border plus the shipping badge. Billing only: billing
            // badge with the black border.
            if (this.default_shipping == true && this.default_billing == true) {
                holder.itemView.findViewById<RelativeLayout>(R.id.shippingAddressContainer)
                    .visible()
                holder.itemView.findViewById<RelativeLayout>(R.id.billingAddressContainer)
                    .visible()
            } else if (this.default_shipping == true) {
                holder.itemView.findViewById<RelativeLayout>(R.id.addressView)
                    .setBackground(
                        ASQUtils.getDrawable(
                            context,
                            R.drawable.button_rounde_blue_stroke
                        )
                    )
                holder.itemView.findViewById<RelativeLayout>(R.id.shippingAddressContainer)
                    .visible()
            } else if (this.default_billing == true) {
                holder.itemView.findViewById<RelativeLayout>(R.id.billingAddressContainer)
                    .visible()
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.addressView)
                    .setBackground(
                        ASQUtils.getDrawable(
                            context,
                            R.drawable.button_solid_white_black_stroke
                        )
                    )
            }


            // context.applicationContext must be an ASQApplication, otherwise this cast throws.
            selectedCountryName =
                ((context.applicationContext) as ASQApplication).getCountryById(this.country_id)?.full_name_english
            // street must be non-null and have at least one entry, since only its first line is
            // shown, for example "First Last, Street1, City, Company, Country, T:Phone".
            ASQUtils.setValueToView(
                holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.addressItem),
                "${this.firstname} ${this.lastname}, ${this.street!![0]}, ${this.city}, ${this.company}, $selectedCountryName"
                        + ", T:${this.telephone}"

            )

            // Set on every bind, even when the icon is hidden, so the listener always refers to
            // the address currently bound.
            holder.itemView.findViewById<ImageView>(R.id.editAddress).setOnClickListener {
                addressClick.editAddress(address)
            }
        }


    }

    /**
     * Holds no view references, so onBindViewHolder looks up each child with findViewById on every
     * bind.
     */
    class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Receives the address whose edit icon was tapped.
     */
    interface OnAddressClick {
        fun editAddress(address: ASQUserAddress)
    }

}
