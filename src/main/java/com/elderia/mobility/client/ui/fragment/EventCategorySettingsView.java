/*
 * Lists event categories with checkboxes so each one can be enabled or disabled in ConfigSettings.
 * onCreateView builds the RecyclerView only when the current event logger is an EventLog. In that
 * case it passes the logger and a click listener to an EventCategoryAdapter; otherwise the layout
 * is returned with no adapter. A check change writes that category's setting, and a long click
 * opens a popup whose two items call setAllValues on the adapter.
 */
package com.elderia.mobility.client.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.logging.EventLog;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.logging.Logger;
import com.elderia.mobility.client.ui.adapter.EventCategoryAdapter;

public class EventCategorySettingsView extends Fragment {
    /**
     * Menu item ids for the long-click popup; the switch in the click handler matches on them, so
     * they must differ from each other.
     */
    private static final int MI_CHECK_ALL = 1;
    private static final int MI_UNCHECK_ALL = 2;
    private RecyclerView mRecyclerView;

    public EventCategorySettingsView() {
        // Required empty public constructor
    }

    public static EventCategorySettingsView newInstance() {
        Bundle args = new Bundle();
        EventCategorySettingsView fragment = new EventCategorySettingsView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.event_category_list, container, false);
        if (null != v) {
            Context context = getContext();
            // Without a context neither the layout manager nor the adapter can be built, so the
            // list stays empty.
            if (null != context) {
                Logger logger = Log.getEventLogger();

                // The adapter is given the logger as an EventLog, so any other logger type leaves
                // the list without an adapter.
                if (logger instanceof EventLog) {
                    mRecyclerView = v.findViewById(R.id.ui_event_category_list);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

                    DividerItemDecoration itemDecoration = new DividerItemDecoration(context,
                                                                                     DividerItemDecoration.VERTICAL);
                    mRecyclerView.addItemDecoration(itemDecoration);

                    mRecyclerView.setAdapter(new EventCategoryAdapter(
                            context, (EventLog) logger, new EventCategoryAdapter.AdapterClickListener() {
                        @Override
                        public void onCategoryChecked(View view, EventCategories category, boolean isChecked){
                            // Writes only when the row is shown, meaning it and all its ancestors
                            // are visible and it is attached to a window; check changes on a row
                            // that is not shown are not saved.
                            if (view.isShown()){
                                ConfigSettings.setEventSourceEnabled(category, isChecked);
                            }
                        }
                        @Override
                        public void onCategoryLongClick(View view, EventCategories category) {
                            // Uses the fragment's current context rather than the one captured at
                            // creation, and does nothing once the fragment has none.
                            Context context = EventCategorySettingsView.this.getContext();

                            if (null != context) {
                                PopupMenu popup = new PopupMenu(context, view);

                                Menu menu = popup.getMenu();
                                menu.add(Menu.NONE, MI_CHECK_ALL, Menu.NONE,
                                         R.string.ui_menu_check_all);
                                menu.add(Menu.NONE, MI_UNCHECK_ALL, Menu.NONE,
                                         R.string.ui_menu_uncheck_all);

                                popup.setOnMenuItemClickListener(item -> {
                                    // The adapter is read from the list at click time; the null
                                    // check covers a list with no adapter set.
                                    EventCategoryAdapter adapter =
                                            (EventCategoryAdapter) mRecyclerView.getAdapter();
                                    if (null != adapter) {
                                        // Item ids other than the two above fall through with no
                                        // change.
                                        switch (item.getItemId()) {
                                            case MI_CHECK_ALL:
                                                adapter.setAllValues(true);
                                                break;
                                            case MI_UNCHECK_ALL:
                                                adapter.setAllValues(false);
                                                break;
                                        }
                                    }
                                    // Returns true for every item, so the click is always reported
                                    // as handled.
                                    return true;
                                });
                                popup.show();
                            }
                        }
                    }));
                }
            }
        }
        return v;
    }

    @Override
    public void onResume() {
        FragmentActivity activity = this.getActivity();
        if (null != activity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar ab = appCompatActivity.getSupportActionBar();
            if (null != ab) {
                // Unlike the details and diagnostics screens, this one turns the up button on.
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);
            }
        }
        super.onResume();
    }
}
