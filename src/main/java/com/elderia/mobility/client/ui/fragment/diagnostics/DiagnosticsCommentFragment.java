package com.elderia.mobility.client.ui.fragment.diagnostics;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.elderia.locality.coredata.datatypes.EventSource;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.TestEventHandler.TestType;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.util.OsVersion;

/**
 * Lets the user type an optional comment and start the test whose type is passed in the arguments.
 * After a successful start, the keyboard is dismissed and the field loses focus.
 */
public class DiagnosticsCommentFragment extends Fragment {

    private static final String EXTRA_TYPE = "Type";

    private AppCompatButton StartButton;

    private TextInputEditText CommentInputText;

    /**
     * Returns a new instance of {@link DiagnosticsCommentFragment}.
     *
     * @param type The test type.
     * @return The new {@link DiagnosticsCommentFragment}.
     */
    public static DiagnosticsCommentFragment newInstance(
            final @NonNull TestType type) {
        Bundle args = new Bundle();
        // The test type is kept in the arguments bundle, so it is still there when the fragment is
        // recreated.
        args.putSerializable(EXTRA_TYPE, type);

        DiagnosticsCommentFragment fragment = new DiagnosticsCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.diagnostics_comment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {

        StartButton = view.findViewById(R.id.ui_diagnostics_comment_button);

        // The listener reads CommentInputText only when clicked, which is after the assignment
        // below, so the order here is harmless.
        StartButton.setOnClickListener(v -> {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // Both arguments are evaluated before runTest, so getComment has already cleared the
            // field even if the test fails to start.
            if (NmStatus.NM_SUCCEEDED(new TestEventHandler().runTest(getTestType(), getComment(), EventSource.BUTTON))) {
                // We are trying to run this test so hide the keyboard.
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Dismiss the virtual keyboard.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            0);
                }
                // Remove focus from the comment field.
                CommentInputText.clearFocus();
            }
        });

        CommentInputText = view.findViewById(R.id.ui_diagnostics_comment_text);
    }

    /**
     * Returns the comment for the named test.
     * Clears the comment from the editable.
     *
     * @return The comment for the named test.
     */
    private String getComment() {
        // Returns null when the editable is null. Otherwise the text is cleared once read, so a
        // comment is sent with at most one run.
        final Editable text = CommentInputText.getText();
        if (text != null) {
            final String comment = text.toString();
            text.clear();
            return comment;
        } else {
            return null;
        }
    }

    /**
     * Returns the test type associated with this {@link DiagnosticsCommentFragment}.
     *
     * @return The test type associated with this {@link DiagnosticsCommentFragment}.
     */
    private TestType getTestType() {
        Bundle args = getArguments();
        if (args != null) {
            // Uses the typed getSerializable overload from Tiramisu on and the untyped call below
            // it. Both return null if the key is absent.
            if (OsVersion.isOnTiramisuOrAbove()) {
                return args.getSerializable(EXTRA_TYPE,
                        TestType.class);
            } else {
                return (TestType) args.getSerializable(EXTRA_TYPE);
            }
        } else {
            // A fragment created without arguments reports UNSPEC rather than null.
            return TestType.UNSPEC;
        }
    }

}
