/*
 * Draws fixed-pixel-size ARGB_8888 bitmaps of usage meters: a two-row compact meter, a seven-point
 * usage curve with a quota bar beneath it, a single duration bar and a framed square logo. Each
 * render function takes an isNight flag, typically from isSystemNightMode, and uses it to pick
 * between two hard-coded palettes. Colours supplied by the caller feed the gradients, and
 * withAlpha derives translucent variants of them. The object holds no state, and every call builds
 * its own Bitmap, Canvas and Paints, so calls need no particular order. The curve also relies on
 * normalizeSevenPoints for its data and on formatScaleLabel for its text.
 */
package com.elnonix.app.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

object LiveUsageGraphRenderer {

    /**
     * Reads the night bits from the system-wide Resources configuration, not from the given
     * context's configuration, so an app-level night override is not seen here. The context is
     * used only when those bits are undefined. In that case only UiModeManager.MODE_NIGHT_YES
     * counts as night, and the auto, custom and no modes, or a missing service, all return false.
     */
    fun isSystemNightMode(context: Context): Boolean {
        val systemNightModeMask = Resources.getSystem().configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK
        return when (systemNightModeMask) {
            Configuration.UI_MODE_NIGHT_YES -> true
            Configuration.UI_MODE_NIGHT_NO -> false
            else -> {
                val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                uiModeManager?.nightMode == UiModeManager.MODE_NIGHT_YES
            }
        }
    }

    /**
     * Builds a 380x24 bitmap with a quota row at y 2..12 and a thinner duration row at y 16..22.
     * Both rows are drawn with one shared Paint, so the shader must be cleared after each gradient
     * fill, or later solid-colour draws would keep painting the gradient.
     */
    fun renderCompactMeterBitmap(
        isNight: Boolean,
        quotaFillFraction: Float,
        isUnlimited: Boolean,
        durationFillFraction: Float,
        quotaStartColor: Int,
        quotaEndColor: Int,
        durationStartColor: Int,
        durationEndColor: Int
    ): Bitmap {
        val widthPx = 380
        val heightPx = 24
        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val trackBg = if (isNight) 0xFF1E293B.toInt() else 0xFFE2E8F0.toInt()
        val durationTrackBg = if (isNight) 0xFF172338.toInt() else 0xFFE2E8F0.toInt()
        val gridTick = if (isNight) 0x40FFFFFF.toInt() else 0x4564748B.toInt()

        // Quota row.
        val quotaY = 2f
        val row1Bottom = 12f
        val row1Radius = 5f
        val track1 = RectF(0f, quotaY, widthPx.toFloat(), row1Bottom)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = trackBg
            style = Paint.Style.FILL
        }
        canvas.drawRoundRect(track1, row1Radius, row1Radius, paint)

        // An unlimited quota always renders as a full bar, whatever quotaFillFraction holds.
        // Otherwise the fraction is clamped, so values outside 0..1 or negative values never draw
        // past the track.
        val quotaFraction = if (isUnlimited) 1f else quotaFillFraction.coerceIn(0f, 1f)
        if (quotaFraction > 0.005f) {
            // The fill is held to at least 10px so that the 5px corner radius still forms a
            // visible pill. For example, a fraction of 0.01 gives 3.8px, which is raised to 10.
            val fillRight = (widthPx * quotaFraction).coerceAtLeast(10f)
            val fillRect = RectF(0f, quotaY, fillRight, row1Bottom)
            paint.shader = LinearGradient(0f, 0f, fillRight, 0f, quotaStartColor, quotaEndColor, Shader.TileMode.CLAMP)
            canvas.drawRoundRect(fillRect, row1Radius, row1Radius, paint)
            paint.shader = null

            // The white knob sits one radius inside the fill's right end. It is skipped near the
            // ends, because at 0.02 the fill is only 10px and the knob would sit on the rounded
            // start, and near 0.97 it would crowd the track end.
            if (!isUnlimited && quotaFraction in 0.04f..0.97f) {
                paint.color = 0xE6FFFFFF.toInt()
                canvas.drawCircle(fillRight - row1Radius, quotaY + (row1Bottom - quotaY) / 2f, 2.5f, paint)
            }
        }

        // The quarter ticks are drawn after the fill, so they show on top of it. drawLine uses
        // strokeWidth even though the shared paint's style is still FILL.
        paint.color = gridTick
        paint.strokeWidth = 1.2f
        listOf(0.25f, 0.50f, 0.75f).forEach { f ->
            val x = f * widthPx
            canvas.drawLine(x, quotaY + 1f, x, row1Bottom - 1f, paint)
        }

        // Duration row.
        val durationY = 16f
        val row2Bottom = 22f
        val row2Radius = 3f
        val track2 = RectF(0f, durationY, widthPx.toFloat(), row2Bottom)
        paint.color = durationTrackBg
        canvas.drawRoundRect(track2, row2Radius, row2Radius, paint)

        // The duration row has no unlimited case. Its minimum of 8px matches its smaller 3px
        // radius.
        val durationFraction = durationFillFraction.coerceIn(0f, 1f)
        if (durationFraction > 0.005f) {
            val fillRight = (widthPx * durationFraction).coerceAtLeast(8f)
            val fillRect = RectF(0f, durationY, fillRight, row2Bottom)
            paint.shader = LinearGradient(0f, 0f, fillRight, 0f, durationStartColor, durationEndColor, Shader.TileMode.CLAMP)
            canvas.drawRoundRect(fillRect, row2Radius, row2Radius, paint)
            paint.shader = null
        }

        return bitmap
    }

    /**
     * Builds a 460x98 bitmap. The top holds a smoothed seven-day curve in the plot rectangle x
     * 58..446 and y 14..72, with a right-aligned scale at x 52. A quota bar runs along y 83..93.
     * Layers are painted back to front: grid, day lines, bars, average, area, glow, line, points,
     * peak text, then the quota bar.
     */
    fun renderExpandedCurveBitmap(
        isNight: Boolean,
        isArabic: Boolean,
        dailyPointsMb: List<Float>,
        quotaFillFraction: Float,
        isUnlimited: Boolean,
        primaryColor: Int,
        secondaryColor: Int
    ): Bitmap {
        val widthPx = 460
        val heightPx = 98
        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Palette.
        val cGridLine = if (isNight) 0x2694A3B8 else 0x3864748B
        val cScaleText = if (isNight) 0xFF94A3B8.toInt() else 0xFF475569.toInt()
        val cTrack = if (isNight) 0xFF1E293B.toInt() else 0xFFCBD5E1.toInt()
        val cTrackTick = if (isNight) 0x45FFFFFF else 0x55334155
        val cAverage = if (isNight) 0x66FBBF24 else 0x88D97706.toInt()

        // Vertical scale around the plot on the left side.
        val axisX = 52f
        val leftAxisX = 58f
        val plot = RectF(leftAxisX, 14f, widthPx - 14f, 72f)
        val bottom = plot.bottom
        // This always holds exactly 7 values, so dayCount is 7 and the pointXs[0] and last() calls
        // below always have an element.
        val values = normalizeSevenPoints(dailyPointsMb)
        // The scale maximum is raised to at least 1 MB, so the divisions below never divide by
        // zero, even when all values are zero.
        val maxMb = max(values.maxOrNull() ?: 0f, 1f)
        val hasUsage = values.any { it > 0.01f }
        // The average covers all seven slots, including zero padding from normalizeSevenPoints.
        // Three days of 70 MB therefore average 30, not 70.
        val avgMb = values.average().toFloat()

        val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 0.9f
            pathEffect = DashPathEffect(floatArrayOf(4f, 4f), 0f)
        }
        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = cScaleText
            textSize = 11.5f
            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)
            textAlign = Paint.Align.RIGHT
        }

        // Draws three dashed rules at the top, middle and bottom of the plot. Labels are
        // right-aligned to axisX, and the baseline is set 4px below each rule to centre the text
        // on it. With a peak of 250 MB the labels read 250M, 125M and 0.
        listOf(1f, 0.5f, 0f).forEach { fraction ->
            val y = bottom - (plot.height() * fraction)
            gridPaint.color = cGridLine
            canvas.drawLine(leftAxisX, y, plot.right, y, gridPaint)
            val labelValue = if (hasUsage) maxMb * fraction else 0f
            canvas.drawText(formatScaleLabel(labelValue), axisX, y + 4f, labelPaint)
        }

        // Day-by-day vertical lines and bars.
        val dayCount = values.size
        // The seven points span the full plot width in six gaps. 388 / 6 gives a step of about
        // 64.7px.
        val step = if (dayCount > 1) plot.width() / (dayCount - 1) else plot.width()
        val dayLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 0.9f
            color = if (isNight) 0x1894A3B8 else 0x2264748B
        }
        for (index in 0 until dayCount) {
            val x = leftAxisX + (step * index)
            canvas.drawLine(x, plot.top, x, bottom, dayLinePaint)
        }

        // Normalize coordinates.
        val pointXs = FloatArray(dayCount)
        val pointYs = FloatArray(dayCount)
        for (i in 0 until dayCount) {
            pointXs[i] = leftAxisX + (step * i)
            // With no usage, the line is drawn flat 3px above the baseline rather than on it, so
            // it stays visible over the bottom grid rule.
            pointYs[i] = if (hasUsage) {
                bottom - ((values[i] / maxMb).coerceIn(0f, 1f) * plot.height())
            } else {
                bottom - 3f
            }
        }

        // Bars (depth under line).
        val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = withAlpha(primaryColor, if (isNight) 0x33 else 0x26) }
        for (i in 0 until dayCount) {
            // A bar is drawn only when its point lies more than 2px above the baseline. A zero day
            // in a chart with usage sits exactly on the baseline and gets no bar.
            if (pointYs[i] < bottom - 2f) {
                val x = pointXs[i]
                canvas.drawRoundRect(RectF(x - 5f, pointYs[i], x + 5f, bottom), 3f, 3f, barPaint)
            }
        }

        // Average line.
        if (hasUsage && avgMb > 0.1f) {
            val avgY = bottom - ((avgMb / maxMb).coerceIn(0f, 1f) * plot.height())
            val avgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = 1.1f
                color = cAverage
                pathEffect = DashPathEffect(floatArrayOf(7f, 4f), 0f)
            }
            canvas.drawLine(leftAxisX, avgY, plot.right, avgY, avgPaint)
        }

        // Line path.
        val line = Path()
        val area = Path()
        // The area path starts on the baseline, rises to the first point, follows the same curve
        // as the line, then drops back to the baseline and closes. This gives a filled shape whose
        // top edge matches the stroked line.
        line.moveTo(pointXs[0], pointYs[0])
        area.moveTo(pointXs[0], bottom)
        area.lineTo(pointXs[0], pointYs[0])

        for (i in 0 until dayCount - 1) {
            val midX = (pointXs[i] + pointXs[i + 1]) / 2f
            // Both control points share the midpoint x and take the y of their own end. Each
            // segment therefore leaves and enters its points horizontally. Because every control y
            // equals one endpoint's y, the curve never goes above or below its two endpoints, and
            // so never leaves the plot.
            line.cubicTo(midX, pointYs[i], midX, pointYs[i + 1], pointXs[i + 1], pointYs[i + 1])
            area.cubicTo(midX, pointYs[i], midX, pointYs[i + 1], pointXs[i + 1], pointYs[i + 1])
        }

        area.lineTo(pointXs[dayCount - 1], bottom)
        area.close()

        // Filled area under the line.
        val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The vertical gradient fades from a stronger alpha at the plot top to an alpha of
            // 0x05 at the baseline.
            shader = LinearGradient(
                0f,
                plot.top,
                0f,
                bottom,
                withAlpha(primaryColor, if (isNight) 0x82 else 0x5A),
                withAlpha(primaryColor, 0x05),
                Shader.TileMode.CLAMP
            )
        }
        canvas.drawPath(area, areaPaint)

        // Line glow.
        val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 4.8f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = withAlpha(primaryColor, if (isNight) 0x45 else 0x2B)
        }
        // A wide, translucent stroke of the same path is drawn first, so the narrower gradient
        // line on top appears to glow.
        canvas.drawPath(line, glowPaint)

        // Primary line.
        val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2.4f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            shader = LinearGradient(leftAxisX, 0f, plot.right, 0f, primaryColor, secondaryColor, Shader.TileMode.CLAMP)
        }
        canvas.drawPath(line, linePaint)

        // Points and latest-point accent.
        val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = secondaryColor }
        val pointStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1.2f
            color = if (isNight) 0xFF0A1224.toInt() else 0xFFFFFFFF.toInt()
        }
        // Every point except the last gets a small dot with a background-coloured outline. The
        // last point is drawn separately with a halo to mark the most recent day.
        for (index in 0 until dayCount - 1) {
            canvas.drawCircle(pointXs[index], pointYs[index], 2.8f, pointPaint)
            canvas.drawCircle(pointXs[index], pointYs[index], 2.8f, pointStroke)
        }
        val lastX = pointXs.last()
        val lastY = pointYs.last()
        val lastPointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = withAlpha(secondaryColor, 0x48) }
        canvas.drawCircle(lastX, lastY, 6.8f, lastPointPaint)
        canvas.drawCircle(lastX, lastY, 3.6f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isNight) 0xFFFFFFFF.toInt() else primaryColor
        })

        // The peak label uses the same formatter as the scale. It is right-aligned to the plot's
        // right edge, with its baseline at 11.5, just above the plot top of 14.
        if (hasUsage) {
            val peakText = if (isArabic) {
                "\u0630\u0631\u0648\u0629: ${formatScaleLabel(maxMb)}"
            } else {
                "Peak: ${formatScaleLabel(maxMb)}"
            }
            val peakPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = if (isNight) 0xFF7DD3FC.toInt() else 0xFF0369A1.toInt()
                textSize = 11.5f
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                textAlign = Paint.Align.RIGHT
            }
            canvas.drawText(peakText, plot.right, 11.5f, peakPaint)
        }

        // Bottom quota bar.
        val quotaCardTop = 83f
        val quotaCardBottom = 93f
        val quotaCard = RectF(6f, quotaCardTop, widthPx - 6f, quotaCardBottom)
        val quotaTrackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = cTrack
        }
        canvas.drawRoundRect(quotaCard, 5f, 5f, quotaTrackPaint)

        val quotaFraction = if (isUnlimited) 1f else quotaFillFraction.coerceIn(0f, 1f)
        if (quotaFraction > 0.005f) {
            // The fill spans the 448px inset track, with a minimum of 10px. At a fraction of 0.5
            // the right edge is 6 + 224 = 230.
            val quotaFillRight = 6f + max(10f, (widthPx - 12f) * quotaFraction)
            val quotaFillRect = RectF(6f, quotaCardTop, quotaFillRight, quotaCardBottom)
            val quotaFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(6f, 0f, quotaFillRight, 0f, primaryColor, secondaryColor, Shader.TileMode.CLAMP)
            }
            canvas.drawRoundRect(quotaFillRect, 5f, 5f, quotaFillPaint)
        }

        val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = cTrackTick
            strokeWidth = 1.1f
        }
        // Nine ticks mark every tenth of the inset track. The first sits at 6 + 44.8 = 50.8.
        for (index in 1..9) {
            val x = 6f + (index / 10f) * (widthPx - 12f)
            canvas.drawLine(x, 84.5f, x, 91.5f, tickPaint)
        }

        return bitmap
    }

    /**
     * Builds a 380x12 single bar inset 1.5px top and bottom. It uses the same clamp, 0.005
     * threshold and knob rule as the compact meter, but with a 9px minimum fill and a 4.5px
     * radius.
     */
    fun renderDurationBarBitmap(
        isNight: Boolean,
        remainingFraction: Float,
        startColor: Int,
        endColor: Int
    ): Bitmap {
        val widthPx = 380
        val heightPx = 12
        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val trackColor = if (isNight) 0xFF1E293B.toInt() else 0xFFCBD5E1.toInt()
        val trackTick = if (isNight) 0x45FFFFFF else 0x55334155
        val rect = RectF(0f, 1.5f, widthPx.toFloat(), heightPx - 1.5f)

        val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = trackColor }
        canvas.drawRoundRect(rect, 4.5f, 4.5f, trackPaint)

        val progress = remainingFraction.coerceIn(0f, 1f)
        if (progress > 0.005f) {
            val fillRight = (widthPx * progress).coerceAtLeast(9f)
            val fillRect = RectF(0f, 1.5f, fillRight, heightPx - 1.5f)
            val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(0f, 0f, fillRight, 0f, startColor, endColor, Shader.TileMode.CLAMP)
            }
            canvas.drawRoundRect(fillRect, 4.5f, 4.5f, fillPaint)

            if (progress in 0.04f..0.97f) {
                canvas.drawCircle(
                    fillRight - 4f,
                    heightPx / 2f,
                    2.3f,
                    Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xE6FFFFFF.toInt() }
                )
            }
        }

        val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = trackTick
            strokeWidth = 1.2f
        }
        // The ticks land at x 95, 190 and 285.
        listOf(0.25f, 0.5f, 0.75f).forEach { p ->
            val x = p * widthPx
            canvas.drawLine(x, 2.5f, x, heightPx - 2.5f, tickPaint)
        }

        return bitmap
    }

    /**
     * Centre-crops the source to a square, scales it to 64x64 and paints it through a rounded
     * rectangle with radius 14. The BitmapShader fill only covers the rounded shape, so the
     * corners stay transparent. A 200x100 source crops from x 50 with a side of 100.
     */
    fun createFramedLogoBitmap(source: Bitmap, isNight: Boolean): Bitmap {
        val size = 64
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val side = min(source.width, source.height).coerceAtLeast(1)
        val crop = Bitmap.createBitmap(
            source,
            ((source.width - side) / 2),
            ((source.height - side) / 2),
            side,
            side
        )
        // Filtering is on, so the downscale is smoothed rather than nearest-neighbour.
        val scaled = Bitmap.createScaledBitmap(crop, size, size, true)

        // The 1.5px inset keeps the 2px border, which is centred on the edge, fully inside the
        // 64px bitmap.
        val rect = RectF(1.5f, 1.5f, size - 1.5f, size - 1.5f)
        val logoPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        canvas.drawRoundRect(rect, 14f, 14f, logoPaint)

        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 2f
            color = if (isNight) 0x7038BDF8 else 0x800284C7.toInt()
        }
        canvas.drawRoundRect(rect, 14f, 14f, stroke)

        return bitmap
    }

    /**
     * Keeps the colour's RGB and replaces its alpha, clamped to 0..255. Any alpha already in the
     * input colour is discarded.
     */
    private fun withAlpha(color: Int, alpha: Int): Int {
        val safeAlpha = alpha.coerceIn(0, 0xFF)
        return Color.argb(
            safeAlpha,
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    /**
     * Values at or below 0.05 show as "0". Values of 1024 and above switch to gigabytes with one
     * decimal, so 1536 gives "1.5G". Values from 100 show whole megabytes, such as "250M", and
     * smaller ones get one decimal, such as "12.3M". Locale.US keeps ASCII digits and a dot
     * decimal separator whatever the device locale.
     */
    private fun formatScaleLabel(mb: Float): String {
        if (mb <= 0.05f) return "0"
        if (mb >= 1024f) {
            return String.format(Locale.US, "%.1fG", mb / 1024f)
        }
        if (mb >= 100f) {
            return String.format(Locale.US, "%.0fM", mb)
        }
        return String.format(Locale.US, "%.1fM", mb)
    }

    /**
     * Keeps the newest seven values and left-pads shorter lists with zeros, so the last element is
     * always the latest day. For example, [5, 6, 7] becomes [0, 0, 0, 0, 5, 6, 7], and nine values
     * drop the first two.
     */
    private fun normalizeSevenPoints(raw: List<Float>): List<Float> {
        if (raw.isEmpty()) return List(7) { 0f }
        val trimmed = if (raw.size >= 7) raw.takeLast(7) else raw
        if (trimmed.size == 7) return trimmed
        val out = ArrayList<Float>(7)
        repeat(7 - trimmed.size) { out.add(0f) }
        out.addAll(trimmed)
        return out
    }
}
