package com.elderia.mobility.client.ui.fragment;

import androidx.fragment.app.Fragment;

import com.elderia.mobility.client.profile.Profile;

/**
 * Host of the profile settings screens. Content fragments use it to reach the profile, swap panes
 * and save.
 */
public interface SettingsEditor
{
    FloatingActionButtonGroup getFloatingActionButtonGroup();

    /**
     * Return the particular profile that is being edited.
     *
     * @return profile being edited
     */
    Profile getProfile();

    /**
     * Change the content pane of the settings editor.
     *
     * @param contentPane fragment that is to be placed in the content pane
     */
    void setContentPane(Fragment contentPane);

    /**
     * Save the current profile being edited.
     */
    void saveProfile();
}
