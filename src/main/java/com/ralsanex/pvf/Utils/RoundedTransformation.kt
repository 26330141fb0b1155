/*
 * Picasso transformation that paints the source through a clamped shader into a new ARGB bitmap
 * shaped as a rounded rectangle, with the TOP option squaring off the lower corners.
 */
package com.ralsanex.pvf.Utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Rounds the given corners of an image by radius pixels.
 */
class RoundedTransformation(private val radius: Int, private val corners: Corners) : Transformation {

    enum class Corners { TOP }

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(output)
        val r = radius.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), r, r, paint)
        if (corners == Corners.TOP) {
            // Repaints the lower half as a plain rectangle, so only the top corners keep the
            // radius; for a 200×100 image the rectangle runs from y=50 to 100.
            canvas.drawRect(0f, source.height / 2f, source.width.toFloat(), source.height.toFloat(), paint)
        }
        // Picasso expects the source to be recycled whenever a different bitmap is returned.
        if (source != output) source.recycle()
        return output
    }

    /**
     * The key holds both radius and corners, so Picasso's cache keeps differently rounded results
     * apart.
     */
    override fun key(): String = "rounded($radius,$corners)"
}
