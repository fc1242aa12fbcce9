/*
 * Shows brand attributes in a RecyclerView and serves a letter index for fast scrolling. setBrand
 * rewrites each label through ASQStringsUtils.getBrand, gathers the distinct first characters and
 * rebinds the rows. getSections then records the first item for each uppercase letter and builds a
 * map from letter to section, which getPositionForSection reads, so getSections must run first. A
 * row tap passes the brand's label and value, with a null turned into an empty string.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.utils.ASQStringsUtils
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.inflate
import com.telrovia.store.views.ASQRalewayBoldTextView

class ASQOurBrandsAdapter(val context: Context) : RecyclerView.Adapter<ASQOurBrandsAdapter.ViewHolder>(), SectionIndexer {

    /**
     * setBrand replaces this list whole, and getSections walks it in its current order, so section
     * positions follow the order the list arrives in.
     */
    var brandList = ArrayList<ASQAttributeResponse>()
    private var onItemClick: ((String,String) -> Unit)? = null
    private var mSectionsList = ArrayList<Char>()
    /**
     * Holds the full alphabet until setBrand runs, then the sorted distinct first characters of
     * the rewritten labels; getSections splits it into one index letter per character.
     */
    private var mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
    /**
     * Stays null until getSections fills it with the index of the first item for each new
     * uppercase first letter; getPositionForSection throws if it is called before that.
     */
    private var mSectionPositions: MutableList<Int>? = null
    private var sectionsTranslator = HashMap<Int, Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.adapter_our_brands))
    }

    override fun getItemCount(): Int {
        return brandList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val brand = brandList[position]
        holder.bindView(brand)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(brand: ASQAttributeResponse) {
            ASQUtils.setValueToView(itemView.findViewById<ASQRalewayBoldTextView>(R.id.brandName), brand.label)

            itemView.setOnClickListener { onItemClick?.invoke(brand.label ?: "", brand.value ?: "") }
        }
    }

    fun setBrand(brandList: ArrayList<ASQAttributeResponse>) {
        this.brandList = brandList
        brandList.forEach {
            val brand = ASQStringsUtils.getBrand(context, it.label)
            // The label is overwritten in place, so the caller's list changes too. A null or empty
            // label adds no letter, and the contains check keeps each character once.
            it.label = brand
            if (!brand.isNullOrEmpty() && !mSectionsList.contains(brand[0])) {
                mSectionsList.add(brand[0])
            }
        }

        mSections = mSectionsList.sortedBy { it }.joinToString("")

        notifyDataSetChanged()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Two lookups: letter index to section index, then section index to the first item's
        // position. For labels Apple, Canon and Casio, sections are [A, C] with positions [0, 1],
        // so section 1 gives position 1.
        return mSectionPositions?.get(sectionsTranslator[sectionIndex]!!)!!
    }

    override fun getSectionForPosition(position: Int): Int {
        // Always 0, so no position maps back to its letter.
        return 0
    }

    override fun getSections(): Array<Any> {

        val sections = ArrayList<String>()
        val letters = ArrayList<String>()
        mSectionPositions = ArrayList()
        var i = 0
        val size = brandList.size
        while (i < size) {
            val section = brandList[i].label?.get(0)?.uppercaseChar().toString()
            if (!sections.contains(section)) {
                sections.add(section)
                mSectionPositions?.add(i)
            }
            i++
        }
        var index = 0
        val stringLength = mSections.length
        while (index < stringLength) {
            letters.add(mSections[index].toString())
            index++
        }
        sectionsTranslator = sectionsHelper(sections, letters)
        return letters.toArray(letters.toTypedArray())
    }

    // Maps each index of letters to the index of its letter in sections, or to the last matched index when absent
    private fun sectionsHelper(sections: List<String>, letters: List<String>): HashMap<Int, Int> {
        var added = 0
        var curr = 0
        val hash = HashMap<Int, Int>()
        letters.forEach { listItem ->
            if (sections.contains(listItem))
                curr = sections.indexOf(listItem)
            // For example, sections ["A","C"] and letters ["A","B","C"] give {0=0, 1=0, 2=1}. Letters
            // before the first match map to 0.
            hash[added++] = curr
        }
        return hash
    }

    fun setItemClick(onItemClick: ((String,String) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }
}
