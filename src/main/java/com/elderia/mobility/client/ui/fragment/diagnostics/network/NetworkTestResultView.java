/*
 * Shows the results of a network diagnostics test as a divided vertical list, built from a
 * serialized results object passed in the fragment arguments under "Results". Tapping an item
 * navigates to a details screen with that item's details and the "text/html" mime type. Opening
 * the screen cancels notification id 4, and resuming it turns on the action bar's up navigation.
 */
package com.elderia.mobility.client.ui.fragment.diagnostics.network;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elderia.locality.cldiag.utils.ClDiagResultsData;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.adapter.DiagnosticsResultsAdapter;
import com.elderia.mobility.client.util.OsVersion;

public class NetworkTestResultView extends Fragment {

    private static final String		EXTRA_RESULTS	= "Results";

    /**
     * Stores the results under the same "Results" key that the progress screen uses when it
     * navigates here.
     */
    public static NetworkTestResultView newInstance(ClDiagResultsData results) {
        Bundle bundle = new Bundle();
        NetworkTestResultView fragment = new NetworkTestResultView();
        bundle.putSerializable(EXTRA_RESULTS, results);
        fragment.setArguments(bundle);
        return fragment;
    }
		
	private static final String		EXTRA_DATA		= "HTML";
	private static final String		EXTRA_MIMETYPE	= "MimeType";

	private static final String		MIMETYPE		= "text/html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
		final Context context = getContext();
		if (context != null) {
			final NotificationManager nm = 
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears the notification posted with id 4, if one is showing, when the results screen
			// is created.
			if (nm != null) nm.cancel(4);
		}
		super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.client_diagnostics_result, container, false);
        if (view != null) {
            final Context context = getContext();
            if (context != null) {
                final Bundle args = getArguments();
                if (args != null) {
                    ClDiagResultsData results = null;
                    // The typed getSerializable overload exists only from Android 13 (API 33)
                    // onward, so older versions fall back to the untyped call and a cast.
                    if (OsVersion.isOnTiramisuOrAbove()) {
                        results = 
                            args.getSerializable(EXTRA_RESULTS, ClDiagResultsData.class);
                    } else {
                        results = (ClDiagResultsData)args.getSerializable(EXTRA_RESULTS);
                    }

                    // When the arguments hold no results, the list is left without an adapter and
                    // shows nothing.
                    if (results != null) {
                        final RecyclerView rcv = 
                            view.findViewById(R.id.ui_diagnostics_result_list);
                        rcv.setLayoutManager(new LinearLayoutManager(context));
                        rcv.addItemDecoration(
                            new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

                        final DiagnosticsResultsAdapter adapter = 
                            new DiagnosticsResultsAdapter(getContext(), results);
                        // Each item opens the details view, which receives the item's details
                        // string under "HTML" and the mime type under "MimeType".
                        adapter.setOnItemClickListener((result) -> {
                            final Bundle data = new Bundle();
                            data.putString(EXTRA_DATA, result.getDetails());
                            data.putString(EXTRA_MIMETYPE, MIMETYPE);
                            Navigation
                                .findNavController(view)
                                .navigate(R.id.action_to_network_test_details_view, data);
                        });
                        rcv.setAdapter(adapter);
                    }
                }
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast requires the host activity to be an AppCompatActivity, and any other host
            // throws a ClassCastException here.
            final ActionBar actionBar =
                ((AppCompatActivity)activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
        super.onResume();
    }
}
