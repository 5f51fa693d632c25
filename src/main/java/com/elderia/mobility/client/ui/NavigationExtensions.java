package com.elderia.mobility.client.ui;

import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elderia.mobility.client.R;

import java.util.List;

/**
 * Keeps one {@link NavHostFragment} per navigation graph of a {@link BottomNavigationView} and
 * switches between them when a menu item is selected.
 */
class NavigationExtensions {

  /*Maps, each graph's id to a tag used for instantiating NavigationHostFragments*/
  private SparseArray<String> graphIdToTagMap;

  /**
   * Tag of the host currently selected, in the form "bottomNavigation#<index>".
   */
  private String selectedItemTag;

  /* Whether or not the currently selected fragment is the one of the first graph.*/
  private boolean isOnFirstFragment;

  private MutableLiveData<NavController> selectedNavController;
  private int firstFragmentGraphId;

  /**
   * Manages the various graphs needed for a {@link BottomNavigationView}.
   *
   * @param bottomNavigationView {@link BottomNavigationView} requesting navigation support.
   * @param graphResIdList resource ids of the navigation graphs, one per menu item.
   * @param fragmentManager {@link FragmentManager}
   * @param containerId id of the {@code NavHost} container
   * @param intent intent whose deep links are handled
   * @return LiveData of selected {@link NavController} to perform navigation.
   */
  LiveData<NavController> setupWithNavController(
      BottomNavigationView bottomNavigationView,
      List<Integer> graphResIdList,
      FragmentManager fragmentManager,
      int containerId,
      Intent intent) {
    // The maps and the LiveData are rebuilt on every call.
    graphIdToTagMap = new SparseArray<>();
    selectedNavController = new MutableLiveData<NavController>();
    final String firstFragmentGraphTag;
    firstFragmentGraphId = 0;
    // First create a NavHostFragment for each NavGraph ID
    for (Integer graphResId : graphResIdList) {
      // Tags come from list positions, such as "bottomNavigation#0" for the first graph. They stay
      // the same across recreation, so obtainNavHostFragment finds restored hosts instead of
      // adding new ones. indexOf gives the first position, so a graph listed twice shares one tag.
      String fragmentTag = getFragmentTag(graphResIdList.indexOf(graphResId));
      NavHostFragment navHostFragment =
          obtainNavHostFragment(fragmentManager, fragmentTag, graphResId, containerId);
      // The key is the id of the inflated graph, not its resource id. Menu item ids must equal
      // these graph ids for the lookups below to work.
      final int graphId = navHostFragment.getNavController().getGraph().getId();
      if (graphResIdList.indexOf(graphResId) == 0) {
        // Remember the graph of the first fragment
        firstFragmentGraphId = graphId;
      }
      // Then add the graph so we can retrieve it later
      graphIdToTagMap.append(graphId, fragmentTag);
      // Only the selected host stays attached, and it is made primary only when it is the first
      // graph. The other hosts are detached but kept in the FragmentManager.
      if (bottomNavigationView.getSelectedItemId() == graphId) {
        // Attach the fragment of the selected item.
        selectedNavController.setValue(navHostFragment.getNavController());
        attachNavHostFragment(
            fragmentManager, navHostFragment, graphResIdList.indexOf(graphResId) == 0);
      } else {
        detachNavHostFragment(fragmentManager, navHostFragment);
      }
    }
    // Precondition: the selected menu item must match one of the graph ids. Otherwise get returns
    // null and the equals call below throws.
    selectedItemTag = graphIdToTagMap.get(bottomNavigationView.getSelectedItemId());
    /*Initialized and remain static for the life of this class*/
    firstFragmentGraphTag = graphIdToTagMap.get(firstFragmentGraphId);
    isOnFirstFragment = selectedItemTag.equals(firstFragmentGraphTag);

    // Now connect selecting an item with swapping Fragments
    bottomNavigationView.setOnNavigationItemSelectedListener(
        item -> {
          // Ignore selections once the state has been saved.
          if (fragmentManager.isStateSaved()) {
            // Returning false leaves the previous item selected. Fragment transactions started
            // after state is saved would throw.
            return false;
          }

          String newlySelectedItemTagName = graphIdToTagMap.get(item.getItemId());
          if (!selectedItemTag.equals(newlySelectedItemTagName)) {
            // Pop everything above the first fragment (the "fixed start destination")
            fragmentManager.popBackStack(
                firstFragmentGraphTag, FragmentManager.POP_BACK_STACK_INCLUSIVE); /*Removes everything, inclusively*/
            NavHostFragment selectedFragment =
                (NavHostFragment) fragmentManager.findFragmentByTag(newlySelectedItemTagName);
            // Exclude the first fragment tag because it's always in the back stack
            if (!firstFragmentGraphTag.equals(newlySelectedItemTagName)) {
              // Commit a transaction that attaches the selected fragment on top of the first fragment
              FragmentTransaction transaction =
                  fragmentManager
                      .beginTransaction()
                      .setCustomAnimations(
                          R.anim.nav_default_enter_anim,
                          R.anim.nav_default_exit_anim,
                          R.anim.nav_default_pop_enter_anim,
                          R.anim.nav_default_pop_exit_anim)
                      .attach(selectedFragment)
                      .setPrimaryNavigationFragment(selectedFragment);
              // Detach the first fragment
              for (int i = 0; i < graphIdToTagMap.size(); i++) {
                String graphIdToTag = graphIdToTagMap.valueAt(i);
                if (!graphIdToTag.equals(newlySelectedItemTagName)) {
                  if (fragmentManager.findFragmentByTag(firstFragmentGraphTag) != null) {
                    transaction.detach(fragmentManager.findFragmentByTag(firstFragmentGraphTag));
                  }
                }
              }
              // The entry name must match the popBackStack call above and isOnBackStack below.
              // Back then returns to the first tab.
              transaction
                  .addToBackStack(firstFragmentGraphTag)
                  .setReorderingAllowed(true)
                  .commit();
            }
            // Now update our state.
            selectedItemTag = newlySelectedItemTagName;
            isOnFirstFragment = selectedItemTag.equals(firstFragmentGraphTag);
            selectedNavController.setValue(selectedFragment.getNavController());
            return true;
          } else {
            return false;
          }
        });

    setupItemReselected(bottomNavigationView, fragmentManager);

    // Handle Intents
    setupDeepLinks(bottomNavigationView, graphResIdList, fragmentManager, containerId, intent);
    // Finally, ensure that we update our BottomNavigationView when the back stack changes
    fragmentManager.addOnBackStackChangedListener(
        () -> {
          // Once no first-tab entry remains, the bar is set back to the first item so it matches
          // the visible host.
          if (!isOnFirstFragment && !isOnBackStack(fragmentManager, firstFragmentGraphTag)) {
            bottomNavigationView.setSelectedItemId(firstFragmentGraphId);
          }

          // Reset the graph if the currentDestination is not valid.
          NavController navController = selectedNavController.getValue();
          // A controller with no current destination is sent to its graph's start again. setValue
          // re-notifies observers even when the controller is the same.
          if (navController.getCurrentDestination() == null) {
            navController.navigate(selectedNavController.getValue().getGraph().getId());
          }
          selectedNavController.setValue(navController);
        });
    return selectedNavController;
  }

  /**
   * Lets each graph handle the deep link of the intent and selects the controller that handled it.
   */
  private void setupDeepLinks(
      BottomNavigationView navView,
      List<Integer> navGraphIds,
      FragmentManager fragmentManager,
      int containerId,
      Intent intent) {

    // Every graph is offered the intent. A later graph that handles it overrides an earlier one.
    // The selected menu item is switched to the graph that handles it.
    for (Integer graphId : navGraphIds) {
      String fragmentTag = getFragmentTag(navGraphIds.indexOf(graphId));

      // Find or create the Navigation host fragment
      NavHostFragment navHostFragment =
          obtainNavHostFragment(fragmentManager, fragmentTag, graphId, containerId);
      final int id = navHostFragment.getNavController().getGraph().getId();

      if (navHostFragment.getNavController().handleDeepLink(intent)
          && navView.getSelectedItemId() != id) {
        navView.setSelectedItemId(id);
      }
    }
  }

  private void setupItemReselected(
      BottomNavigationView bottomNavigationView, final FragmentManager fragmentManager) {
    bottomNavigationView.setOnNavigationItemReselectedListener(
        item -> {
          NavHostFragment navHostFragment =
              (NavHostFragment)
                  fragmentManager.findFragmentByTag(graphIdToTagMap.get(item.getItemId()));
          NavController navController = navHostFragment.getNavController();
          // Pop the backstack to the start destination of the current navController
          navController.popBackStack(navController.getGraph().getStartDestination(), false);
        });
  }

  private void detachNavHostFragment(
      FragmentManager fragmentManager, NavHostFragment navHostFragment) {
    // commitNow applies the change at once, so later lookups in the setup loop see it.
    fragmentManager.beginTransaction().detach(navHostFragment).commitNow();
  }

  private void attachNavHostFragment(
      FragmentManager fragmentManager, NavHostFragment navHostFragment, boolean isPrimaryNav) {
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.attach(navHostFragment);
    if (isPrimaryNav) {
      fragmentTransaction.setPrimaryNavigationFragment(navHostFragment);
    }
    fragmentTransaction.commitNow();
  }

  private NavHostFragment obtainNavHostFragment(
      FragmentManager fragmentManager, String fragmentTag, int navGraphId, int containerId) {
    // A host restored under this tag is reused, so recreation does not add a second host for the
    // same graph.
    if (fragmentManager.findFragmentByTag(fragmentTag) instanceof NavHostFragment) {
      return (NavHostFragment) fragmentManager.findFragmentByTag(fragmentTag);
    } else {
      NavHostFragment navHostFragment = NavHostFragment.create(navGraphId);
      // Adding the menu tab item
      fragmentManager.beginTransaction().add(containerId, navHostFragment, fragmentTag).commitNow();
      return navHostFragment;
    }
  }

  private boolean isOnBackStack(FragmentManager fragmentManager, String backStackName) {
    int backStackCount = fragmentManager.getBackStackEntryCount();
    for (int index = 0; index < backStackCount; index++) {
      // Entries are matched by name only.
      if (fragmentManager.getBackStackEntryAt(index).getName().equals(backStackName)) {
        return true;
      }
    }
    return false;
  }

  private String getFragmentTag(int position) {
    return "bottomNavigation#" + position;
  }
}
