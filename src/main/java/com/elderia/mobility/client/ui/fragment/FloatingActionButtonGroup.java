/*
 * Manages an expandable floating action menu in which a main button toggles a set of option
 * layouts. Each layout holds a FloatingActionButton at android.R.id.button1 and a label at
 * android.R.id.text1. showDefaultActionButton attaches the toggle listener, which calls
 * showOptionMenu or hideOptionMenu according to mVisible. Both swap the main button's icon and
 * restyle the button's grandparent view as a scrim. Option buttons can be found by their label
 * text.
 */
package com.elderia.mobility.client.ui.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class FloatingActionButtonGroup {
    /**
     * Option layouts in insertion order; showing, hiding and lookup all walk them in that order.
     */
    private Collection<View> mOptionLayouts;
    private FloatingActionButton mDefaultButton;
    /**
     * True while the options are expanded; only showOptionMenu and hideOptionMenu change it.
     */
    private boolean mVisible;
    private View mParentView;

    private View.OnClickListener mDefaultShowMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mVisible) {
                showOptionMenu();
            }
            else {
                hideOptionMenu();
            }
        }
    };
    public FloatingActionButtonGroup(FloatingActionButton button){
        mDefaultButton = button;
        mOptionLayouts = new ArrayList<>();
        mVisible = false;
        // The button must sit two levels deep with a View as its grandparent; that view is the
        // scrim tinted when the menu opens.
        mParentView = (View) button.getParent().getParent();
    }

    public void addOptionMenuLayout(View menuLayout){
        mOptionLayouts.add(menuLayout);
    }

    private void showOptionMenu(){
        for (View layout : mOptionLayouts){
            View anchorView = layout.findViewById(android.R.id.button1);
            layout.setVisibility(View.VISIBLE);

            FloatingActionButton button = (FloatingActionButton) anchorView;
            button.show();
        }

        // Change the image of the default button
        mDefaultButton.setImageResource(R.drawable.ic_delete);
        // and make me visible if hidden
        mDefaultButton.hide();
        mDefaultButton.show();
        // Alpha 155 of 255 gives a partly see-through grey, and making the view clickable lets it
        // take touches meant for the content below.
        mParentView.setBackgroundColor(Color.argb(155, 221, 221, 221));
        mParentView.setClickable(true);

        mVisible = true;
    }

    void hideOptionMenu(){
        for (View layout : mOptionLayouts){
            View anchorView = layout.findViewById(android.R.id.button1);
            layout.setVisibility(View.GONE);
            FloatingActionButton button = (FloatingActionButton) anchorView;
            button.hide();
        }

        // Change the image of the default button
        mDefaultButton.setImageResource(R.drawable.ic_add);
        // and make me visible if hidden
        mDefaultButton.hide();
        mDefaultButton.show();
        // Alpha 0 makes the scrim fully transparent, and turning off clickable lets touches reach
        // the content again.
        mParentView.setBackgroundColor(Color.argb(0, 255, 255, 255));
        mParentView.setClickable(false);
        mVisible = false;
    }

    /**
     * The only place the toggle listener is attached to the main button; it also resets the icon
     * to the add image.
     */
    void showDefaultActionButton() {
        mDefaultButton.setImageResource(R.drawable.ic_add);
        mDefaultButton.setOnClickListener(mDefaultShowMenuListener);
        mDefaultButton.show();
    }

    public void hideActionButtons() {
        hideOptionMenu();
        mDefaultButton.hide();
    }

    /**
     * An empty tag returns the main button. Otherwise it returns the button of the first option
     * whose label text matches the tag exactly, or null if none does.
     */
    FloatingActionButton getFloatingActionButtonByTag(String tag){
        FloatingActionButton rv = null;

        if (StringUtil.isEmpty(tag)){
            rv = mDefaultButton;
        }
        else {
            for (View layout : mOptionLayouts){
                TextView text = layout.findViewById(android.R.id.text1);
                if (tag.compareTo(text.getText().toString()) == 0){
                    rv = layout.findViewById(android.R.id.button1);
                    break;
                }
            }
        }
        return rv;
    }
}
