/*
 * Feeds a ViewPager one center-cropped image per photo path, loaded through Picasso after the path
 * passes through getUrl. The pager creates and removes pages on demand, and the page object it
 * gets back is the ImageView itself.
 */
package com.ralsanex.pvf.Presentation.Models.Implementations

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralsanex.pvf.Utils.getUrl
import com.squareup.picasso.Picasso

/**
 * The photos of a model in its ViewPager, one image a page.
 */
class ImageAdapter(private val context: Context, private val photos: ArrayList<String>) : PagerAdapter() {

    override fun getCount(): Int = photos.size

    /**
     * instantiateItem returns the view as the page's key, so identity is enough to match a view to
     * its page.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Picasso.with(context).load(photos[position].getUrl()).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removing the same view that instantiateItem added keeps the container from piling up
        // pages the pager has dropped.
        container.removeView(item as View)
    }
}
