/*
 * Shows a list of collapsible filter groups, each with a header and a nested option list run by an
 * ASQSubFilterAdapter. Picks from every group are collected in the single shared
 * filteredAttributes list, where each pick is toggled by value and label. That same list is handed
 * back to each sub-adapter after every change. Tapping a header flips the model's isExpanded and
 * rebinds only that row, and binding then chooses visibility and arrow animation from isExpanded,
 * clickedPosition and the reset flag. resetFilters empties the picks and makes the next full
 * rebind collapse every row.
 */
package com.telrovia.store.adapter.filter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.model.ASQFilterModel
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.inflate
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView

class ASQFilterMainAdapter(private val context: Context) :
        RecyclerView.Adapter<ASQFilterMainAdapter.ViewHolder>() {
    /**
     * Replaced as a whole by setFilterList; each entry becomes one group row.
     */
    private val filterList: ArrayList<ASQFilterModel> = ArrayList()
    /**
     * Shared selection list: every sub-adapter is given this same instance, so a pick in one group
     * is visible to all.
     */
    var filteredAttributes: ArrayList<ASQAttributeResponse> = arrayListOf()
    /**
     * -1 means no header has been tapped yet, so no row counts as clicked and no scroll is
     * scheduled.
     */
    private var clickedPosition: Int = -1

    /**
     * Null until the first view holder is created; used only to work out the scroll offset of the
     * tapped row.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Set only when the context is an ASQBaseActivity; otherwise it stays null and the safe call
     * skips scrolling.
     */
    private var scrollView: NestedScrollView? = null

    /**
     * Raised by resetFilters and lowered only when the row at the last position binds during the
     * reset pass.
     */
    private var isResetClicked: Boolean = false

    init {
        if (context is ASQBaseActivity) {
            scrollView = context.findViewById(R.id.filterScrollview)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent passed here is the RecyclerView this adapter is attached to, so the cast
        // holds for that use.
        recyclerView = parent as RecyclerView
        return ViewHolder(parent.inflate(R.layout.adapter_filter_main))
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindViewHolder(filterList[position])
    }

    /**
     * A null argument keeps the current list and sends no change notification.
     */
    fun setFilterList(filterList: ArrayList<ASQFilterModel>?) {
        filterList?.let {
            this.filterList.clear()
            this.filterList.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Does not touch the models' isExpanded; the collapse happens in the reset branch of
     * bindViewHolder.
     */
    fun resetFilters() {
        filteredAttributes.clear()
        isResetClicked = true
        notifyDataSetChanged()
    }

    /**
     * Only when the stored language code is "ar" are known attribute codes mapped to string
     * resources; for example "asq_collection" gives R.string.collection. Unknown or null codes,
     * and any other language, fall through to attributeName, which may itself be null.
     */
    fun getAttributeLocalName(filterModel: ASQFilterModel): String? {
        if(ASQPreference.getLanguageCode(context) == "ar")
            filterModel.attributeCode?.let {
                when (it) {
                    "capacity" -> return context.getString(R.string.capacity)
                    "gender" -> return context.getString(R.string.gender)
                    "brand" -> return context.getString(R.string.brand)
                    "asq_collection" -> return context.getString(R.string.collection)
                    "perfume_note" -> return context.getString(R.string.perfume_note)
                    "product_line" -> return context.getString(R.string.product_line)
                    "concentration" -> return context.getString(R.string.concentration)
                    "color" -> return context.getString(R.string.color)
                    "packing" -> return context.getString(R.string.packing)
                    "bottle_capacity" -> return context.getString(R.string.bottle_capacity)
                    "formulation" -> return context.getString(R.string.formulation)
                    "bottle_type" -> return context.getString(R.string.bottle_type)
                    else -> Unit
                }
            }
        return filterModel.attributeName
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindViewHolder(filterModel: ASQFilterModel) {
            ASQUtils.setValueToView(
                    itemView.findViewById<ASQRalewayBoldTextView>(R.id.collectionHeader),
                    getAttributeLocalName(filterModel) ?: ""
            )
            val filterItemRecycler: RecyclerView = itemView.findViewById(R.id.filterItemRecycler)
            // Leaves vertical scrolling of the option list to the outer NestedScrollView.
            ViewCompat.setNestedScrollingEnabled(filterItemRecycler, false)
            itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE


            // The listener captures the model bound here, while the position is read at click
            // time.
            itemView.findViewById<RelativeLayout>(R.id.filterMainContainer).setOnClickListener {
                val position: Int = adapterPosition
                clickedPosition = adapterPosition
                // Only the model changes here; the rebind triggered next turns that state into
                // visibility and arrow animation.
                filterModel.isExpanded = !filterModel.isExpanded
                notifyItemChanged(position)
            }

            filterModel.attributeList?.let {

                // A fresh sub-adapter is built on every bind and is given the raw attributeName,
                // not the localized title.
                val filterAdapter =
                        ASQSubFilterAdapter(context, filterModel.attributeName ?: "", it)

                // Stamps the pick with this group's attributeCode before toggling it, then
                // re-sends the list so the option rows can refresh.
                filterAdapter.setFilterCallback { attribute ->
                    attribute.attributeGroupId = filterModel.attributeCode
                    manageFilteredList(attribute)
                    filterAdapter.setFilteredAttributes(filteredAttributes)
                }
                filterAdapter.setFilteredAttributes(filteredAttributes)
                itemView.findViewById<RecyclerView>(R.id.filterItemRecycler).layoutManager =
                        LinearLayoutManager(context)
                itemView.findViewById<RecyclerView>(R.id.filterItemRecycler).adapter = filterAdapter

            }

            // Reset pass: the arrow spins once over 300 ms, the model is marked collapsed and the
            // options are hidden.
            if (isResetClicked) {
                val indicator: ImageView =
                        itemView.findViewById(R.id.collectionScrollIndicator)
                animateRotate(indicator, 300)
                filterModel.isExpanded = false
                // Rows bound earlier in the same pass also take this branch, because the flag
                // stays raised until the last position binds.
                if (adapterPosition == itemCount - 1) {
                    isResetClicked = false
                }
                itemView.findViewById<RecyclerView>(R.id.filterItemRecycler).gone()
            } else {
                // True only for the row whose header was tapped most recently.
                val isClicked = clickedPosition == adapterPosition
                // The zero-duration call snaps the arrow to its end state, then only the tapped
                // row gets the timed turn. For example, tapping a collapsed row snaps the arrow to
                // 180, then plays a 500 ms turn from 0 to 180 and sets isAnimated. A later rebind
                // of that row skips the timed turn.
                if (filterModel.isExpanded) {
                    animateExpand(
                            filterModel,
                            itemView.findViewById(R.id.collectionScrollIndicator),
                            0
                    )
                    if (isClicked) {
                        animateExpand(
                                filterModel,
                                itemView.findViewById(R.id.collectionScrollIndicator)
                        )
                    }
                    itemView.findViewById<RecyclerView>(R.id.filterItemRecycler).visible()
                } else {

                    // Collapsing always clears isAnimated, so the next expand of this row animates
                    // again. The tapped row also plays a 500 ms turn from 180 to 0.
                    animateCollapse(
                            filterModel,
                            itemView.findViewById(R.id.collectionScrollIndicator),
                            0
                    )
                    if (isClicked) {
                        animateCollapse(
                                filterModel,
                                itemView.findViewById(R.id.collectionScrollIndicator)
                        )
                    }
                    itemView.findViewById<RecyclerView>(R.id.filterItemRecycler).gone()
                }
                if (adapterPosition == clickedPosition) {
                    // scroll the outer scroll view to the clicked filter
                    recyclerView?.post {
                        // Posted so it runs after layout. The target is the list's own y plus the
                        // child's y; for example 120 + 300 scrolls the outer view to 420.
                        val recyclerY: Float = recyclerView?.y ?: 0.0f
                        val viewY: Float =
                                recyclerView?.getChildAt(clickedPosition)?.y ?: 0.0f
                        val newY: Float = recyclerY + viewY
                        scrollView?.smoothScrollTo(0, newY.toInt())
                    }
                }
            }
        }

        /**
         * Rotation is always started from 0, so a collapsed arrow jumps to 0 before it turns to
         * 180.
         */
        private fun animateExpand(
                filterModel: ASQFilterModel,
                indicator: ImageView,
                animationTime: Long = 500
        ) {
            // A zero duration always runs and snaps the arrow to 180 degrees without marking the
            // model. A timed call is skipped once the model is already marked animated, and sets
            // that mark.
            if (filterModel.isAnimated && animationTime != 0.toLong()) return
            if (animationTime != 0.toLong()) filterModel.isAnimated = true
            val animator = ObjectAnimator.ofFloat(indicator, "rotation", 0.0f, 180.0f)
            animator.duration = animationTime
            animator.start()
        }

        /**
         * Has no guard, so every call runs and starts the arrow from 180.
         */
        private fun animateCollapse(
                filterModel: ASQFilterModel,
                indicator: ImageView,
                animationTime: Long = 500
        ) {

            filterModel.isAnimated = false
            val animator = ObjectAnimator.ofFloat(indicator, "rotation", 180.0f, 0.0f)
            animator.duration = animationTime
            animator.start()
        }

        private fun animateRotate(indicator: ImageView, animationTime: Long = 500) {
            // A full turn from 0 to 360 degrees leaves the arrow pointing the way it started.
            val animator = ObjectAnimator.ofFloat(indicator, "rotation", 0.0f, 360.0f)
            animator.duration = animationTime
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animator: Animator) {
                            indicator.rotation = 0.0f
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {

                        }

                        override fun onAnimationStart(animator: Animator) {

                        }

                    })

                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {

                        }

                        override fun onAnimationCancel(animator: Animator) {
                            indicator.rotation = 0.0f
                        }

                        override fun onAnimationStart(animator: Animator) {

                        }
                    })


                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }


            })
            animator.start()
        }

        /**
         * Works as a toggle: an entry matching both value and label is removed, otherwise the
         * argument is appended. attributeGroupId takes no part in the match.
         */
        internal fun manageFilteredList(asqAttributeResponse: ASQAttributeResponse) {
            val existing: ASQAttributeResponse? =
                    filteredAttributes.firstOrNull { it.value == asqAttributeResponse.value && it.label == asqAttributeResponse.label }

            if (existing != null) {
                filteredAttributes.remove(existing)
            } else {
                filteredAttributes.add(asqAttributeResponse)
            }
        }

    }

}
