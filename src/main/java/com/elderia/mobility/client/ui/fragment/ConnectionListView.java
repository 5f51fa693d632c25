/*
 * Shows every profile from ProfileManager in a name-sorted RecyclerView and lets the user select,
 * edit, connect, delete, create or import a connection. onViewCreated builds the adapter over the
 * shared mList, sets up the host's floating action button and adds an import menu entry. onResume
 * registers this fragment as a ProfileChangeListener and calls loadData, and onPause unregisters
 * it. Profile actions are refused while a VPN is started, or when the active profile's pushed
 * setting forbids configuration change. Edit, import and delete results return through
 * onActivityResult, matched by the REQ_ codes, and the host context must implement ContentViewer.
 */
package com.elderia.mobility.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileChangeListener;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.ui.ContentViewer;
import com.elderia.mobility.client.ui.SettingsActivity;
import com.elderia.mobility.client.ui.adapter.ConnectionListAdapter;
import com.elderia.mobility.client.ui.dialog.DeleteSettingsDialog;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import java.util.ArrayList;
import java.util.Comparator;

public class ConnectionListView extends Fragment implements ProfileChangeListener {
    /**
     * Request codes passed to startActivityForResult or setTargetFragment and matched again in
     * onActivityResult.
     */
    private static final int REQ_IMPORT = 1001;
    private static final int REQ_DELETE = 1002;
    private static final int REQ_EDIT = 1003;
    
    /**
     * Item id of the import entry, added in onCreateMenu and tested in onMenuItemSelected.
     */
    private static final int MENU_IMPORT = 2;

    /**
     * The adapter holds this same list instance, so loadData clears and refills it in place rather
     * than replacing it. Click positions from the adapter index straight into it.
     */
    ArrayList<Profile> mList = new ArrayList<>();
    ConnectionListAdapter mConnectionListAdapter;
    RecyclerView mRecyclerView;
    TextView mEmptyView;
    ContentViewer mContentViewer;
    FloatingActionButton mFloatingActionButton;
    /**
     * Holds the popup from the latest long click so that onPause can dismiss it.
     */
    PopupMenu mPopupMenu;

    /**
     * Orders by name in natural String order, so uppercase letters sort before lowercase ones. A
     * profile with a null name makes the sort throw.
     */
    private final Comparator<Profile> mProfileComparator =
            Comparator.comparing(Profile::getName);

    public static ConnectionListView newInstance() {
        Bundle args = new Bundle();
        ConnectionListView fragment = new ConnectionListView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host must implement ContentViewer, because its floating action button is used in
            // onViewCreated. A wrong host is rethrown with the host's class name.
            mContentViewer = (ContentViewer) context;
        } catch (ClassCastException ce) {
            throw new ClassCastException(context.getClass().getName() + " is not a ContentViewer");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.connections_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no active profile, configuration change counts as allowed, and the add button is
        // shown.
        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();
        boolean configChangeAllowed = true;
        if (activeProfile != null) {
            configChangeAllowed = PushedSetting.GetAllowConfigChange(activeProfile);
        }

        mConnectionListAdapter = new ConnectionListAdapter(
                getActivity(),
                mList,
                new ConnectionListAdapter.ProfileViewClickListener() {
                    @Override
                    public void onProfileSelectClick(View view, int position) {
                        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();

                        // Switching to a different profile is refused when the current active
                        // profile forbids configuration change. Tapping the active profile itself
                        // passes this check. Example: with a locked active A, tapping B shows the
                        // admin message, while tapping A goes on to the VPN check.
                        if (activeProfile != null
                                && activeProfile != mList.get(position)
                                && !PushedSetting.GetAllowConfigChange(activeProfile)) {
                            Snackbar.make(view, R.string.ui_connections_managed_by_admin,
                                    Snackbar.LENGTH_SHORT).show();
                        } else if (!NmVpn.isVpnStarted()) {
                            Profile profile = mList.get(position);
                            ProfileManager.getInstance().setActiveProfile(profile);
                            // A full refresh redraws both the previously active row and the newly
                            // active row.
                            mConnectionListAdapter.notifyDataSetChanged();
                        } else {
                            Snackbar.make(view, R.string.ui_connections_already_started,
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProfileEditClick(View view, int position) {
                        // Editing does nothing while a VPN is started. SettingsActivity identifies
                        // the profile by its "UUID" extra and returns its result as REQ_EDIT.
                        if (!NmVpn.isVpnStarted()) {
                            Profile profile = mList.get(position);
                            Intent intent = new Intent(getContext(), SettingsActivity.class);
                            intent.putExtra("UUID", profile.getUUID());
                            startActivityForResult(intent, REQ_EDIT);
                        }
                    }

                    @Override
                    public void onProfileLongClick(View view, int position) {
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }

                        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();
                        Profile profile = mList.get(position);
                        mPopupMenu = new PopupMenu(context, view);
                        Menu menu = mPopupMenu.getMenu();

                        // Connect is offered only when no VPN is running and the user may start
                        // connections. The active profile must also allow change, or the pressed
                        // profile must already be the active one.
                        if (!NmVpn.isVpnStarted() && ProfileManager.canUserStartActiveConnection()
                                && (PushedSetting.GetAllowConfigChange(activeProfile)
                                || activeProfile == profile)) {
                            menu.add(Menu.NONE, R.id.mi_connect, Menu.NONE, R.string.ui_connections_connect);
                        }

                        // Delete is offered only for STANDARD profiles whose own pushed setting
                        // allows configuration change.
                        if (PushedSetting.GetAllowConfigChange(profile)
                                && profile.getProfileType() == ProfileType.STANDARD) {
                            menu.add(Menu.NONE, R.id.mi_delete, Menu.NONE, R.string.ui_connections_delete);
                        }

                        // When neither entry applies, no popup is shown.
                        if (menu.size() > 0) {
                            mPopupMenu.setOnMenuItemClickListener(item -> {
                                switch (item.getItemId()) {
                                    case R.id.mi_connect:
                                        onItemConnect(position);
                                        break;
                                    case R.id.mi_delete:
                                        onItemDelete(position);
                                        break;
                                }
                                return true;
                            });
                            mPopupMenu.show();
                        }
                    }
                });

        mRecyclerView = view.findViewById(R.id.ui_connection_list);
        mRecyclerView.setAdapter(mConnectionListAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mEmptyView = view.findViewById(R.id.ui_connection_empty);

        // Set up the floating action button to open SettingsActivity for a new connection
        mFloatingActionButton = mContentViewer.getFloatingActionButton();
        mFloatingActionButton.setImageResource(R.drawable.ic_add);
        // Starting SettingsActivity without a UUID extra creates a new connection. A tap while a
        // VPN is started is ignored.
        mFloatingActionButton.setOnClickListener(itemView -> {
            if (!NmVpn.isVpnStarted()) {
                startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
        // After this, loadData shows or hides the button again according to the active profile.
        if (configChangeAllowed) {
            mFloatingActionButton.show();
        }

        // Add a menu item for the import action
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                Profile activeProfile = ProfileManager.getInstance().getActiveProfile();
                if (activeProfile == null || PushedSetting.GetAllowConfigChange(activeProfile)) {
                    menu.add(Menu.NONE, MENU_IMPORT, Menu.NONE, R.string.ui_menu_import);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == MENU_IMPORT) {
                    // Asks a chooser for any openable content of any MIME type. The picked URI
                    // comes back under REQ_IMPORT.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(
                            Intent.createChooser(intent, getString(R.string.ui_connections_pick_config)),
                            REQ_IMPORT
                    );

                    return true;
                }

                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Shows the empty-state text instead of the list when mList has no profiles; loadData calls it
     * after each reload.
     */
    public void setRecyclerViewVisibility() {
        if (mList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The button belongs to the host, so it is hidden here to keep it off the host's other
        // screens.
        mFloatingActionButton.hide();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // While paused, profile changes are not received. onResume re-registers and reloads, so
        // changes made in the meantime still appear.
        ProfileManager.getInstance().delProfileChangeListener(this);
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
        mFloatingActionButton.hide();
        super.onPause();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onResume() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // The cast assumes an AppCompatActivity host.
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        ProfileManager.getInstance().addProfileChangeListener(this);
        // The button is shown unconditionally here, and the loadData call right after hides it
        // again when the active profile is locked.
        mFloatingActionButton.show();
        loadData();
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (REQ_IMPORT == requestCode) {
                // The imported file's URI is handed to SettingsActivity as an ACTION_VIEW intent.
                Intent intent = new Intent(getContext(), SettingsActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(data.getData());
                startActivity(intent);
                return;
            } else if (REQ_DELETE == requestCode) {
                // Redraws the rows from the current mList after the delete dialog reports success.
                mConnectionListAdapter.notifyDataSetChanged();
                return;
            } else if (REQ_EDIT == requestCode) {
                if (data != null) {
                    // The editor may return a "Message" extra, which is shown as a snackbar.
                    String msg = data.getStringExtra("Message");
                    if (msg != null) {
                        Snackbar.make(mRecyclerView, msg, Snackbar.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
        // Non-OK results and unknown request codes go to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActiveProfileSwitch(Profile newProfile) {
        // Switching or editing a profile only redraws rows. Only a change to the profile list
        // triggers a full loadData.
        mConnectionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProfileModified(Profile modifiedProfile) {
        mConnectionListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProfileListModified() {
        loadData();
    }

    private void loadData() {
        // Clears and refills the list, sorts it, then refreshes the adapter and the empty-state
        // view, in that order.
        mList.clear();
        mList.addAll(ProfileManager.getInstance().getAllProfiles());
        mList.sort(mProfileComparator);
        mConnectionListAdapter.notifyDataSetChanged();
        setRecyclerViewVisibility();

        // With no active profile, the button keeps whatever visibility it already had.
        Profile activeProfile = ProfileManager.getInstance().getActiveProfile();
        if (activeProfile != null) {
            if (PushedSetting.GetAllowConfigChange(activeProfile)) {
                mFloatingActionButton.show();
            } else {
                mFloatingActionButton.hide();
            }
        }
    }

    /**
     * Makes the profile active, starts the connection and navigates up. Without an activity the
     * profile still becomes active, but no connection is started.
     */
    private void onItemConnect(int position) {
        Profile profile = mList.get(position);
        ProfileManager.getInstance().setActiveProfile(profile);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            NmVpnServiceStandard.connect(activity);
            View view = getView();
            if (view != null) {
                Navigation.findNavController(view).navigateUp();
            }
        }
    }

    private void onItemDelete(int position) {
        Profile profile = mList.get(position);

        // Only standard profiles can be deleted
        if (profile.getProfileType() != ProfileType.STANDARD) {
            Snackbar.make(mRecyclerView, R.string.ui_connections_managed_by_admin, Snackbar.LENGTH_LONG).show();
            return;
        }

        // The active profile cannot be deleted while its VPN is started. Inactive profiles can be
        // deleted at any time.
        if (ProfileManager.getInstance().isActiveProfile(profile) && NmVpn.isVpnStarted()) {
            Snackbar.make(mRecyclerView, R.string.ui_connections_already_started, Snackbar.LENGTH_SHORT).show();
            return;
        }

        DialogFragment dialog = DeleteSettingsDialog.newInstance(profile.getUUID());
        // The dialog reports back to this fragment with REQ_DELETE, which onActivityResult turns
        // into a list redraw.
        dialog.setTargetFragment(this, REQ_DELETE);
        dialog.show(getParentFragmentManager(), null);
    }
}
