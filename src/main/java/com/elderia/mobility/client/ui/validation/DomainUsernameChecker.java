/*
 * Hides the domain field, and its title when one is given, while the username contains '@' or a
 * backslash, and clears the domain text; otherwise both are shown. The constructor registers
 * itself as text watcher and key listener on the username, then checks once so prefilled text sets
 * the initial state. Edits and key presses both run the same check.
 */
package com.elderia.mobility.client.ui.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elderia.mobility.client.R;

import static com.elderia.mobility.client.util.StringUtil.getResourceString;

/**
 * This class is used to hide the domainName field
 * if the username looks like it contains a domainName
 * i.e. contains @ or a \ inside of it
 * */
public class DomainUsernameChecker implements TextWatcher, View.OnKeyListener {

    private TextView mUsername;
    private TextView mDomain;
    private View     mDomainTitle;

    public DomainUsernameChecker(TextView domain, TextView username, View domainTitle) {
        
        // A null username or domain throws before any listener is attached, while a null
        // domainTitle is allowed and simply skipped in check.
        if (username == null) {
            throw new RuntimeException(getResourceString(R.string.illegal_argument_error,
                            "username", username));
        } else if (domain == null) {
            throw new RuntimeException(getResourceString(R.string.illegal_argument_error,
                            "domain", domain));
        }
        mUsername = username;
        mUsername.addTextChangedListener(this);
        mUsername.setOnKeyListener(this);

        mDomain = domain;
        mDomainTitle = domainTitle;
        
        check(mUsername.getEditableText());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        check(mUsername.getEditableText());
        // Returning false leaves the key event unconsumed, so the view still handles the key
        // normally.
        return false;
    }

    @Override
    public void afterTextChanged(Editable input) {
        check(input);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    
    private void check(Editable input) {
        String text = input.toString();

        if (text.contains("@") || text.contains("\\")) {
            mDomain.setVisibility(View.GONE);
            mDomain.setText("");
            if(mDomainTitle != null) {
                mDomainTitle.setVisibility(View.GONE);
            }
        } else {
            mDomain.setVisibility(View.VISIBLE);
            if(mDomainTitle != null) {
                mDomainTitle.setVisibility(View.VISIBLE);
            }
        }
    }


}
