package com.elderia.mobility.client.ui;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Provides the {@link FloatingActionButton} of a content view.
 */
public interface ContentViewer
{
  /**
   * Return the {@link FloatingActionButton} attached to the object
   * @return {@link FloatingActionButton}
   */
  FloatingActionButton getFloatingActionButton();
}
