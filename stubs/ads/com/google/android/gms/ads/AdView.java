package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad library's banner view, which no registry here serves: an empty view that
 * takes ad requests and shows no ad.
 */
public class AdView extends View
{

    public AdView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * With no ad loaded it takes no height, as the real banner does, rather than all the room a
     * plain view would take.
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    public void loadAd (AdRequest adRequest)
    {
        // No ad service behind the stand-in: nothing is fetched or shown.
    }

}
