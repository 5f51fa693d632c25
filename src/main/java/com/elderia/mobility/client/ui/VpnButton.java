package com.elderia.mobility.client.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.NmVpnState;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

public class VpnButton extends SwitchCompat implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Listener interface to notify the listening party that the VPN button has been toggled.
     */
    public interface OnVPNButtonToggledListener
    {
        /**
         * Triggered when the VPN has been toggled.
         *
         * @param isChecked Whether the attempt is to turn the VPN on or off.
         */
        void onVPNButtonToggled(boolean isChecked);
    }

    private OnVPNButtonToggledListener mOnVPNButtonToggleListener;

    /**
     * Constructor used when instantiating the class from code.
     *
     * @param context application's context
     */
    public VpnButton(Context context)
    {
        super(context);
        initialize();
    }

    /**
     * Constructor required to inflate view from XML
     *
     * @param context application's context
     * @param attrs attribute properties
     */
    public VpnButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }

    /**
     * Constructor to initialize with an inflated view and a style.
     *
     * @param context application's context
     * @param attrs attribute properties
     * @param defStyle style reference
     */
    public VpnButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Initializes the class for the VPN button.
     */
    protected void initialize()
    {
        // Edit mode means the layout preview, where the NmVpn and ProfileManager calls are
        // skipped.
        if (isInEditMode())
        {
            // Do nothing if in Edit mode -- i.e., use the XML file defaults only.
            return;
        }

        // Set the default state at initialization.
        update();
        // Prevent automatic save/retrieve of settings.
        setSaveEnabled(false);
        // Set the listener for the button.
        setOnCheckedChangeListener(this);
    }

    /**
     * Returns the pushed setting based on whether a start or stop of a VPN is allowed. If
     * either pushed setting is false, the button should be grayed out.
     *
     * @param isStopEnabled whether the stop option is to be checked
     * @return true if user is allowed to start/stop a VPN connection
     */
    private boolean isEnabled(boolean isStopEnabled)
    {
        // true checks the stop permission, because a started VPN can only be stopped; false checks
        // the start permission.
        return isStopEnabled ? ProfileManager.canUserStopActiveConnection() :
                ProfileManager.canUserStartActiveConnection();
    }

    /**
     * Updates the state of the button to match the state of the VPN.
     * For example, when the VPN is up and connected, the button should be enabled.
     */
    public void update()
    {
        NmVpnState state = NmVpn.getVpnState();
        switch (state)
        {
            case STARTED:
                this.setEnabled(isEnabled(true));
                break;
            case STOPPED:
                this.setEnabled(isEnabled(false));
                break;
            // Any state other than STARTED or STOPPED leaves the button disabled.
            default:
                // Any other VPN state: disable the button.
                this.setEnabled(false);
                break;
        }

        // The listener is detached while syncing, so setChecked does not call onCheckedChanged and
        // start or stop the VPN.
        this.setOnCheckedChangeListener(null);
        this.setChecked(NmVpn.isVpnStarted());
        this.setOnCheckedChangeListener(this);
    }

    /**
     * Starts up the VPN connection.
     */
    public void startVpn()
    {
        if (!NmVpn.isVpnStarted() && ProfileManager.canUserStartActiveConnection())
        {
            // Disabled until the next update(), so a second tap cannot issue another connect.
            this.setEnabled(false);
            NmVpnServiceStandard.connect(getContext());
        }
    }

    /**
     * Stops and terminates the VPN connection.
     */
    public void stopVpn()
    {
        if (NmVpn.isVpnStarted())
        {
            this.setEnabled(false);
            NmVpnServiceStandard.disconnect(50);
        }
    }

    /**
     * From the listener CompoundButton interface: this class only needs to care when it's checked.
     *
     * @param compoundButton Pointer to the current clicked button.
     * @param isOn Whether we're attempting to turn the VPN on or off.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOn)
    {
        // The listener below is told of every toggle, even when startVpn or stopVpn did nothing.
        if (isOn) {
            startVpn();
        } else {
            stopVpn();
        }

        if (mOnVPNButtonToggleListener != null)
        {
            mOnVPNButtonToggleListener.onVPNButtonToggled(isOn);
        }
    }

    /**
     * Sets the callback for notification of the VPN being toggled.
     *
     * @param listener Pointer to where the listener lives.
     */
    public void setOnVPNButtonToggledListener(OnVPNButtonToggledListener listener)
    {
        mOnVPNButtonToggleListener = listener;
    }
}
