/*
 * Shows the VPN connection status and the active profile on the home screen, and lets the user
 * open settings or the connection list. onCreateView builds the first status from Rpc and creates
 * a StatusResultReceiver with this fragment as its listener, which feeds onStateChange and
 * onStatusUpdate. NmVpn start/stop notifications and profile change callbacks are registered in
 * onResume and removed in onPause, so they refresh the screen only while resumed. The status
 * detail line is shared by progress and error text through mErrorText and a single delayed
 * runnable on the UI thread handler.
 */
package com.elderia.mobility.client.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;

import com.elderia.mobility.client.INmVpnNotifications;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileChangeListener;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.SettingsActivity;
import com.elderia.mobility.client.ui.VpnButton;
import com.elderia.mobility.client.ui.VpnStatusIcon;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;
import com.elderia.mobility.client.util.NmUiThreadHandler;
import com.elderia.mobility.client.util.StringUtil;

public class HomeView extends Fragment
        implements 
        StatusResultReceiver.StatusResultListener, 
        INmVpnNotifications,
        ProfileChangeListener {
    private View mConnectionEditView;
    /**
     * The one pending detail-text update posted on the UI handler; any earlier one is removed
     * before a new one is posted, so at most one is queued.
     */
    private Runnable mDelayedStatusRunnable;

    private TextView mConnectionNameText;
    private TextView mConnectionHostText;
    private VpnStatusIcon mVpnStatusIcon;
    private TextView mVpnStatusText;
    private TextView mVpnStatusDetailText;
    private AppCompatImageButton mConnectionEditButton;
    /**
     * Colour of the detail text as inflated, used to restore it after an error colour has been
     * applied.
     */
    private int mDefaultTextColor;
    private VpnButton mVpnButton;
    /**
     * Bundle of the latest status, written to saved state under STATUS_RESULT.
     */
    private Bundle mBundle;
    private StatusResultReceiver mReceiver;
    /**
     * Last error shown, reused when a disconnect arrives without reason text; cleared by
     * hideStatusDetail and by connecting progress updates.
     */
    private String mErrorText;
    /**
     * Restored from and written to saved instance state.
     */
    private boolean mFirstPrompt = true;
    private static final String STATUS_RESULT = "StatusResult";
    private static final String STATUS_TEXT = "StatusText";
    private static final String FIRST_PROMPT = "FirstPrompt";
    /**
     * Delay in milliseconds (10 seconds) before connecting progress text is displayed.
     */
    private static final int STATUS_DELAY = 10000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home, container, false);
        
        if (view != null) {
            mVpnStatusIcon = view.findViewById(R.id.status_detail_icon);
            mVpnStatusText = view.findViewById(R.id.status_text);
            mVpnStatusDetailText = view.findViewById (R.id.status_detail_text);

            mConnectionNameText = view.findViewById (R.id.ui_connection_name);
            mConnectionHostText = view.findViewById (R.id.ui_connection_host);

            // Read before any setTextColor call, so it holds the layout's own colour.
            mDefaultTextColor = mVpnStatusDetailText.getCurrentTextColor();

            mConnectionEditButton = view.findViewById (R.id.ui_connection_change);
            mConnectionEditView = view.findViewById (R.id.ui_select_connection);
            // With no active profile there is nothing to list, so the tap opens the settings
            // activity instead of navigating to the connection list.
            mConnectionEditView.setOnClickListener(v -> {
                if (ProfileManager.getInstance ().getActiveProfile() == null) {
                    Intent newIntent = new Intent(getContext(), SettingsActivity.class);
                    startActivity(newIntent);
                } else {
                    Navigation.findNavController (v).navigate (R.id.action_to_connection_list_view);
                }
            });

            mVpnButton = view.findViewById(R.id.vpn_button);
            // Only the connected transition is handled here; the edit control is shown again by
            // updateStateInfo when the VPN stops.
            mVpnButton.setOnVPNButtonToggledListener(isConnected -> {
                if( isConnected ) {
                    mConnectionEditButton.setVisibility( View.INVISIBLE );
                    mConnectionEditView.setClickable( false );
                }
            } );

            // Restoring mErrorText lets a later disconnect that has no reason text still show the
            // earlier error.
            if (savedInstanceState != null) {
                mFirstPrompt = savedInstanceState.getBoolean(FIRST_PROMPT);
                mErrorText = savedInstanceState.getString(STATUS_TEXT);
            }
            
            // The initial state is read directly from Rpc so the screen is filled before any
            // status broadcast arrives.
            DeviceConnectState connectState = Rpc.getConnectionState();
            StatusResult result = StatusResult.getCurrentStatus(connectState, Rpc.getConnectDiagnostic(),Rpc.getDisconnectReason());
            onStateChange(result);
            mVpnStatusText.setText(connectState.getStringResourceId());
            mVpnStatusIcon.setIcon(connectState);            
            // setIcon above replaces the drawable onStateChange left for a normal disconnect, so a
            // non-fatal disconnect gets the not-connected image back here.
            if (connectState == DeviceConnectState.DS_DISCONNECTED && 
                    !Rpc.isFatalDisconnect(result.getDisconnectReason())) {
                mVpnStatusIcon.setImageResource(R.drawable.ic_state_notconnected);
            }

            updateStateInfo();
            showConnectionText(ProfileManager.getInstance().getActiveProfile());
        }
        // The receiver outlives view recreation and is dropped only in onDestroy.
        if (mReceiver == null) {
            mReceiver = new StatusResultReceiver(this);
        }
        
        return view;
    }
  
    @Override
    public void onResume() {
      FragmentActivity activity = this.getActivity();
      if (activity != null) {
          ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
          if (actionBar != null) {        
              actionBar.setDisplayHomeAsUpEnabled(false);
              actionBar.setHomeButtonEnabled(false);
          }
      }
      ProfileManager.getInstance ().addProfileChangeListener( this );

      showConnectionText(ProfileManager.getInstance().getActiveProfile());
      updateStateInfo();

      NmVpn.registerForNotifications(this);
      mVpnButton.update();
      super.onResume();
  }

    @Override
    public void onPause() {
        // The button is refreshed before notifications stop, so it reflects the state at the
        // moment of pausing.
        mVpnButton.update();
        NmVpn.deregisterForNotifications(this, null);
        ProfileManager.getInstance ().delProfileChangeListener( this );
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Nulling the field makes the next onCreateView create a fresh receiver.
            mReceiver.unregisterReceiver();
            mReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        
        if (mBundle != null) {
            outState.putBundle(STATUS_RESULT, mBundle);
        }
        
        if (mErrorText != null) {
            outState.putString(STATUS_TEXT, mErrorText);
        }

        outState.putBoolean(FIRST_PROMPT, mFirstPrompt);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStateChange(StatusResult status) {
        // When detached only the bundle is kept, so saved state still gets the latest status.
        if (isAdded()) {
            DeviceConnectState newState = status.getDeviceConnectedState();
            mBundle = status.getBundle();
            mVpnStatusText.setText(status.getDeviceConnectedString());
            // Not-connected drawable is set first; the early return below skips setIcon, leaving
            // this image for a normal disconnect.
            mVpnStatusIcon.setImageResource(R.drawable.ic_state_notconnected);
            
            switch (newState) {
            case DS_DISCONNECTED:
                // Show the error or reason for disconnect
                String text = status.getDisconnectReasonText();
                // Trace: empty reason and no stored error hides the detail, then a fatal
                // disconnect breaks to setIcon while a normal one returns; empty reason with a
                // stored error shows that error again.
                if (StringUtil.isEmpty(text)) {
                    if (StringUtil.isEmpty(mErrorText)) {
                        hideStatusDetail();
                        if (Rpc.isFatalDisconnect(status.getDisconnectReason())) {
                            break;
                        }
                        // This is a normal disconnect, keep the not-connected icon
                        return;
                    } else {
                        text = mErrorText;
                    }
                }
                showStatusError(text);                
                break;
            
            case DS_CONNECTING:
            case DS_CONNECTED:
                hideStatusDetail();
                break;

            default:
                break;
            }
            mVpnStatusIcon.setIcon(newState);
        } else {
            // Not in the foreground, no UI updates to be done.
            mBundle = status.getBundle();
        }
    }

    @Override
    public void onStatusUpdate(StatusResult status) {
        // Progress text is shown only for the connecting state and clears mErrorText, so a later
        // reason-less disconnect does not bring back an older error.
        if (isAdded()) {
            DeviceConnectState state = status.getDeviceConnectedState();
            // Process only when connecting, delay 10 seconds to give
            // something more relevant,
            // than the early progress message, a chance to display
            // solely if no other status (like error)
            // arrives within the allotted time.
            if (state == DeviceConnectState.DS_CONNECTING) {
                showStatusDetail(status.getStatusProgressText(), STATUS_DELAY);
                mErrorText = null;
            }
        }
    }

    /**
     * Puts text in the detail view after a delay, cancelling any update still pending.
     */
    private void showDelayedStatusDetail(final String text, final long delayInMillis) {
        Handler handler = NmUiThreadHandler.getHandler();

        // Clear the status detail to prevent showing stale text while the
        // delayed status text runs.
        if (!mVpnStatusDetailText.getText().equals(text)) {
            mVpnStatusDetailText.setText("");
        }

        // Remove pending runnable if present
        if (mDelayedStatusRunnable != null) {
            handler.removeCallbacks(mDelayedStatusRunnable);
        }

        // (Re)Schedule the status update to be displayed after the
        // specified delay has elapsed
        mDelayedStatusRunnable = () -> mVpnStatusDetailText.setText(text);

        // A delay of 0 still posts, so the text appears on a later pass of the UI loop, not at
        // once.
        handler.postDelayed(mDelayedStatusRunnable, delayInMillis);
    }

    /**
     * Progress text uses the default colour; empty text hides the detail line instead.
     */
    private void showStatusDetail(final String text, final long delayInMillis) {
        if (!StringUtil.isEmpty(text)) {            
            mVpnStatusDetailText.setTextColor(mDefaultTextColor);
            mVpnStatusDetailText.setVisibility(View.VISIBLE);
            showDelayedStatusDetail(text, delayInMillis);
        } else {
            hideStatusDetail();
        }
    }
    
    
    private void showStatusError(final String text) {
        if (!StringUtil.isEmpty(text)) {
            // Errors take the highlight colour, then mErrorText records the text for reuse.
            mVpnStatusDetailText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorErrorHighlight));
            mVpnStatusDetailText.setVisibility(View.VISIBLE);
            // Errors do not need to be delayed
            showDelayedStatusDetail(text, 0);
            mErrorText = text;
        } else {
            hideStatusDetail();
        }
    }

    private void cancelDelayedStatusDetail() {
        // Nulling after removal keeps showDelayedStatusDetail from removing an already cancelled
        // runnable.
        if (mDelayedStatusRunnable != null) {
            NmUiThreadHandler.getHandler().removeCallbacks(mDelayedStatusRunnable);
            mDelayedStatusRunnable = null;
        }
    }

    private void hideStatusDetail() {
        // INVISIBLE keeps the line's layout space, unlike the GONE used for the host text.
        mVpnStatusDetailText.setVisibility(View.INVISIBLE);
        cancelDelayedStatusDetail();
        mErrorText = null;
    }

    /**
     * With no profile the host line is removed and a not-configured label shown; either way the
     * VPN button is refreshed.
     */
    private void showConnectionText(Profile profile) {
        if (profile != null) {
            mConnectionNameText.setText(profile.getName());
            mConnectionHostText.setText(profile.getServerAddress());
            mConnectionHostText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGray));
            mConnectionHostText.setVisibility(View.VISIBLE);
        } else {
            mConnectionHostText.setVisibility(View.GONE);
            mConnectionNameText.setText(R.string.ui_status_not_configured);
        }
        mVpnButton.update();
    }
    

    private void updateStateInfo() {
        // The connection cannot be changed while the VPN is started, so the view's click and the
        // edit button follow NmVpn.isVpnStarted.
        mConnectionEditView.setClickable (!NmVpn.isVpnStarted ());
        mConnectionEditButton.setVisibility( NmVpn.isVpnStarted() ? View.INVISIBLE : View.VISIBLE );
        mVpnButton.update();
    }

    /**
     * The arguments bundle is always set, holding the status bundle under STATUS_RESULT only when
     * one is given.
     */
    public static HomeView newInstance(Bundle result) {
        HomeView fragment = new HomeView ();
        Bundle args = new Bundle();
        if (result != null) {
            args.putBundle(STATUS_RESULT, result);
        }
        fragment.setArguments (args);
        return fragment;
    }


    @Override
    public void onVpnStarted() {
        // VPN start and stop both go through updateStateInfo, which shows or hides the edit
        // control.
        updateStateInfo();
        
    }


    @Override
    public void onVpnStopped() {
        updateStateInfo();
    }


    @Override
    public void onActiveProfileSwitch (Profile activeProfile) {
        // The new active profile is passed in, so it is shown without asking ProfileManager again.
        showConnectionText(activeProfile);
    }


    @Override
    public void onProfileListModified () {
        // The list change may have replaced or removed the active profile, so it is looked up
        // again.
        showConnectionText(ProfileManager.getInstance().getActiveProfile());
    }


    @Override
    public void onProfileModified (Profile modifiedProfile) {
        // Edits to other profiles do not change what this screen shows.
        if (ProfileManager.getInstance().isActiveProfile(modifiedProfile)) {
            showConnectionText(modifiedProfile);
        }
   }
}
