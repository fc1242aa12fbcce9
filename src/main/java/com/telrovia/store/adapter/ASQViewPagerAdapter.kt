/*
 * Shows a list of image URLs as ViewPager pages: instantiateItem inflates item_view_pager_image,
 * loads the URL into its pagerImage view with the placeholder drawable, adds the page to the
 * container and returns that view as the page key, which isViewFromObject and destroyItem then
 * rely on.
 */
package com.telrovia.store.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.telrovia.store.R
import com.telrovia.store.utils.inflate
import com.telrovia.store.utils.load

/**
 * One page per image url, each an item_view_pager_image loaded with the placeholder.
 */
class ASQViewPagerAdapter(
    private val context: AppCompatActivity,
    private val images: ArrayList<String>
) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, page: Any): Boolean = view === page

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = container.inflate(R.layout.item_view_pager_image)
        view.findViewById<ImageView>(R.id.pagerImage).load(context, images[position], R.drawable.placeholder)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        // The cast holds because the key instantiateItem returned is the inflated view itself.
        container.removeView(page as View)
    }
}
