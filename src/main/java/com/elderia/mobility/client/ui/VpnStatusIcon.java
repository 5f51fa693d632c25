/*
 * Image view that takes a connect state, loads the drawable resource the state names, and starts
 * that drawable if it animates. The two constructors only pass through to AppCompatImageView.
 */
package com.elderia.mobility.client.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view showing the icon of a DeviceConnectState. An animated icon, such as the one for
 * DS_CONNECTING, is started when it is set.
 */
public class VpnStatusIcon extends AppCompatImageView
{
    /**
     * Constructor used when instantiating the class from code.
     *
     * @param context application's context
     */
    public VpnStatusIcon(Context context)
    {
        super(context);
    }

    /**
     * Constructor required to inflate view from XML
     *
     * @param context application's context
     * @param attrs attribute properties
     */
    public VpnStatusIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Shows the icon of a connect state.
     *
     * @param state the connect state
     */
    public void setIcon(DeviceConnectState state)
    {
        // A null state throws NullPointerException here, before anything is shown.
        setImageResource(state.getIconResourceId());

        // An animation-list (AnimationDrawable) or animated vector does not run until started.
        Drawable drawable = getDrawable();
        // getDrawable returns the drawable just loaded by setImageResource, so this check sees the
        // new icon. A static icon is shown as it is.
        if (drawable instanceof Animatable)
        {
            ((Animatable) drawable).start();
        }
    }
}
