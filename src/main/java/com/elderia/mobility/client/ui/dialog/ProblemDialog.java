/*
 * Shows a problem report whose title, brief text, detail text and button labels all come from the
 * argument Bundle keys declared below. Empty or missing texts hide their views, and each button
 * appears only when its label is non-empty. Confirm only closes the dialog, while Cancel calls
 * NmVpnServiceStandard.disconnect(). Neither button goes through PromptDialog's
 * onDialogPositiveClick or onDialogNegativeClick, so no prompt response is sent from here.
 */
package com.elderia.mobility.client.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

/**
 * Dialog that describes a problem to the user.
 *
 * Arguments:
 * "Title" String at Bundle key ProblemDialog.TITLE
 * "BriefProblem" String at Bundle key ProblemDialog.BRIEF_PROBLEM
 * "DetailProblem" String at Bundle key ProblemDialog.DETAIL_PROBLEM
 * "Confirm" String at Bundle key ProblemDialog.CONFIRM
 * "Cancel" String at Bundle key ProblemDialog.CANCEL (disconnects when tapped)
 */
public class ProblemDialog extends PromptDialog {

    /**
     * These are argument keys; callers fill them in the Bundle passed to newInstance.
     */
    public static final String TITLE = "Title";
    public static final String BRIEF_PROBLEM = "BriefProblem";
    public static final String DETAIL_PROBLEM = "DetailProblem";
    public static final String CONFIRM = "Confirm";
    public static final String CANCEL = "Cancel";

    /** Create a new instance with the given arguments. */
    public static ProblemDialog newInstance(Bundle args) {
        ProblemDialog fragment = new ProblemDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();

        // Layout
        View myView = View.inflate(getContext(), R.layout.problem, null);
        TextView briefText = myView.findViewById(R.id.problem_brief_text);
        String briefProblemText = args.getString(BRIEF_PROBLEM);
        // Both text views follow the same rule: shown when non-empty, otherwise GONE so no blank
        // space remains.
        if (!StringUtil.isEmpty(briefProblemText)) {
            briefText.setText(briefProblemText);
        } else {
            briefText.setVisibility(View.GONE);
        }
        TextView detailText = myView.findViewById(R.id.problem_detail_text);
        String detailProblemText = args.getString(DETAIL_PROBLEM);
        if (!StringUtil.isEmpty(detailProblemText)) {
            detailText.setText(detailProblemText);
        } else {
            detailText.setVisibility(View.GONE);
        }

        // Build alert dialog
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getString(TITLE))
            .setIcon(R.drawable.ic_product_logo)
            .setView(myView);

        String confirm = args.getString(CONFIRM);
        if (!StringUtil.isEmpty(confirm)) {
            // The empty listener still gets AlertDialog's default dismiss after the click.
            builder.setPositiveButton(confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                    }
                });
        }
        // Without a CANCEL label there is no disconnect button at all.
        if (!StringUtil.isEmpty(args.getString(CANCEL))) {
            builder.setNegativeButton(args.getString(CANCEL),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Runs as the button click dismisses the dialog.
                        NmVpnServiceStandard.disconnect();
                    }
                });
        }
        // Return dialog
        return builder.create();
    }
}
