/*
 * Lists installed apps, each entry with an enabled flag, so the user can choose which ones a
 * profile applies to; on save it writes that selection and an exclude flag into the Profile. Each
 * load goes through ApplicationListTask: building its callable snapshots the current selection,
 * the pre step clears the shared mApplicationList, call() collects matching apps, and the post
 * step refills, sorts and redraws. Swipe-to-refresh, the show-all menu item and view creation each
 * start a new load, while the clear item only unchecks entries. The host activity supplies the
 * Profile through SettingsEditor.
 */
package com.elderia.mobility.client.ui.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.ui.SettingsActivity;
import com.elderia.mobility.client.ui.adapter.ApplicationListAdapter;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.TaskRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Content view to display the selection list of installed applications and save/restore the selection
 * from the profile.
 */
public class ConnectionAppListView extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, SettingsActivity.SettingsFragment {
    /**
     * Bundle key under which mShowAll survives recreation.
     */
    final static String STATE_SHOW_ALL = "ShowAll";

    /**
     * Shared by the adapter, the menu's clear action, save and every load; each load clears and
     * refills it.
     */
    List<ApplicationListAdapter.ApplicationEntry> mApplicationList = new ArrayList<>();
    ApplicationListAdapter mApplicationListAdapter;
    boolean mShowAll = false;
    SwipeRefreshLayout mSwipeLayout;
    SwitchCompat mExcludeSwitch;
    SettingsEditor mSettingsEditor;

    public static ConnectionAppListView newInstance()
    {
        ConnectionAppListView frag = new ConnectionAppListView();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement SettingsEditor, or attaching fails with a ClassCastException
            // that names the context.
            mSettingsEditor = (SettingsEditor) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement SettingsEditor");
        }
    }

    @Override
    public void onRefresh() {
        new ApplicationListTask().executeAsync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the show-all choice so the first load and the menu check mark match it.
            mShowAll = savedInstanceState.getBoolean(STATE_SHOW_ALL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SHOW_ALL, mShowAll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.connection_apps, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mSwipeLayout = view.findViewById(R.id.ui_connection_app_swipe_layout);
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(this);
        }

        mExcludeSwitch = view.findViewById(R.id.ui_connecton_app_exclude);
        // The exclude switch is read from the profile only once, when the view is created.
        mExcludeSwitch.setChecked(mSettingsEditor.getProfile().getBooleanProperty(ProfileSetting.APPLICATIONS_EXCLUDED));
        RecyclerView recyclerView = view.findViewById(R.id.ui_connection_app_list);
        if (recyclerView != null) {
            Context ctx = getContext();
            if (ctx != null) {
                mApplicationListAdapter = new ApplicationListAdapter(ctx, mApplicationList);
                recyclerView.addItemDecoration(new DividerItemDecoration(ctx,
                                                                         DividerItemDecoration.VERTICAL));
                recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
                recyclerView.setAdapter(mApplicationListAdapter);
            }
        }

        new ApplicationListTask().executeAsync();

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.menu_apps, menu);
                MenuItem mi = menu.findItem(R.id.mi_show_all);
                if (mi != null) {
                    mi.setChecked(mShowAll);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.mi_show_all) {
                    // The new state is the inverse of the current check mark, and a reload then
                    // applies the system-app filter for it; checks already on screen carry over
                    // through the callable's snapshot.
                    mShowAll = !menuItem.isChecked();
                    menuItem.setChecked(mShowAll);
                    new ApplicationListTask().executeAsync();
                    return true;
                }
                else if (menuItem.getItemId() == R.id.mi_clear) {
                    // Only entries on screen are unchecked, and the profile changes only when
                    // onFragmentSave runs; profile entries for apps not listed stay in the next
                    // snapshot.
                    for (ApplicationListAdapter.ApplicationEntry ae : mApplicationList) {
                        ae.enabled = false;
                    }
                    mApplicationListAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Get the list of selected applications from the selection screen.
     *
     * @return List of selected applications.
     */
    public List<String> getEnabledApplications() {
        List<String> enabledAppList = new ArrayList<>();
        for (ApplicationListAdapter.ApplicationEntry ae : mApplicationList) {
            if (ae.enabled) {
                enabledAppList.add(ae.pkgId);
            }
        }
        // An empty selection comes back as null, not an empty list, and that null is passed to the
        // profile on save.
        return (enabledAppList.size() > 0 ? enabledAppList : null);
    }

    @Override
    public boolean onFragmentSave(Profile profile) {
        // Always reports success, and the exclude flag is saved with the list even when the list
        // is null.
        profile.setApplicationList(getEnabledApplications(), mExcludeSwitch.isChecked());
        return true;
    }

    @Override
    public void onFragmentUpdate(Profile profile) {}

    private void preAppList() {
        mApplicationList.clear();
    }

    private void postAppList(List<ApplicationListAdapter.ApplicationEntry> apps) {
        mApplicationList.addAll(apps);
        // Entries are ordered by their name field; the refresh spinner is stopped here, so it also
        // stops after loads not started by a swipe.
        mApplicationList.sort(Comparator.comparing((ApplicationListAdapter.ApplicationEntry e) -> e.name));
        mApplicationListAdapter.notifyDataSetChanged();
        mSwipeLayout.setRefreshing(false);
    }

    class ApplicationListTask
            extends TaskRunner<List<ApplicationListAdapter.ApplicationEntry>>
    {
        public ApplicationListTask() {
            // The callable is constructed before any pre step can run, so its snapshot reads
            // mApplicationList before preAppList clears it.
            super(new ApplicationListCallable());

            setPre(() -> { preAppList(); });

            setPost(list -> { postAppList(list); });
        }
    }

    class ApplicationListCallable
            implements Callable<List<ApplicationListAdapter.ApplicationEntry>>
    {
        private List<String> mList = new ArrayList<>();
        /**
         * Captured at construction and used by call() for the package manager and this app's own
         * package name.
         */
        private final Context mContext = getContext();

        ApplicationListCallable() {
            // The selection is taken from the profile at construction; apps on screen keep their
            // on-screen state, so a reload keeps unsaved changes. With no selection, nothing
            // starts selected.
            List<String> appList = mSettingsEditor.getProfile().getApplicationList();
            if (appList != null) {
                mList = appList;
            }
            // Apps on screen override the profile, since each is removed and re-added only if
            // checked; for example, a profile list [a, b] with a unchecked and c checked on screen
            // gives [b, c], and b stays because it is not listed, such as a system app hidden by
            // the filter.
            for (ApplicationListAdapter.ApplicationEntry ae : mApplicationList) {
                mList.remove(ae.pkgId);
                if (ae.enabled) {
                    mList.add(ae.pkgId);
                }
            }
         }

        @Override
        public List<ApplicationListAdapter.ApplicationEntry> call() throws Exception {
            List<ApplicationListAdapter.ApplicationEntry> app_list = new ArrayList<>();
            PackageManager pm = mContext.getPackageManager();
            List<ApplicationInfo> apps = null;
            // Android 13 and later take the flags through ApplicationInfoFlags, while older
            // releases use the int overload.
            if (OsVersion.isOnTiramisuOrAbove()) {
                apps = pm.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            }
            for (ApplicationInfo info : apps) {
                // Skip our app
                if (info.packageName.equals(mContext.getPackageName())) {
                    continue;
                }

                // Unless "show all" is selected, skip system applications
                int mask = !mShowAll ? (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) : 0;
                if ((info.flags & mask) == 0) {
                    // An app starts checked if its package name is in the selection list.
                    boolean selected = mList.contains(info.packageName);
                    ApplicationListAdapter.ApplicationEntry entry =
                        new ApplicationListAdapter.ApplicationEntry(info.loadIcon(pm),
                                                                    info.packageName,
                                                                    pm.getApplicationLabel(info).toString(),
                                                                    selected);
                    app_list.add(entry);
                }
            }

            // Returned unsorted; postAppList does the sorting.
            return app_list;
        }
    }
}
