/*
 * Custom view that draws a horizontal bar whose length is progress scaled against maxValue across
 * the measured width, in the hex colour colorHex. onMeasure stores the view's size in width and
 * height, and onDraw reads them on each draw, so changes to progress, maxValue or colorHex show at
 * the next redraw.
 */
package com.minevan.morsecodeengineer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ProgressBarView extends View
{
    int height = 10;
    int width = 100;

    float density = 1;
    int screenWidth = 1080;
    int screenHeight = 1080;
    int strokeWidth = 1;

    int progress = 0;

    int maxValue = 30; // progress at which the bar is full
    String colorHex = "FF2222"; // RED by default
    Paint paint = null;


    public ProgressBarView(Context context)
    {
        super(context);

        try
        {
            density = getContext().getResources().getDisplayMetrics().density;
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // 20 dp converted to pixels and rounded, e.g. density 2.75 gives 55 px.
            strokeWidth = (int) (density * 20f + 0.5f);

        }
        catch(Exception e)
        {

        }

    }

    @Override
    public void onDraw(Canvas canvas)
    {
        try
        {
            paint = new Paint();

            paint.setColor(Color.parseColor("#" + colorHex));
            paint.setStrokeWidth(strokeWidth);

            // Progress 15 of 30 on a 1080 px wide view gives 540 px; values past maxValue are
            // clamped to the full width.
            int theProgress = (int) (progress * ((double) width / maxValue));
            if(theProgress > width)
                theProgress = width;
            // The line runs along y = 0 with the stroke centred on it, so only the lower half of
            // the stroke falls inside the view.
            canvas.drawLine(0, 0, theProgress, 0, paint);
        }
        catch(Exception e)
        {

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        try
        {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);

            setMeasuredDimension(width, height);
        }
        catch(Exception e)
        {

        }
    }
}
