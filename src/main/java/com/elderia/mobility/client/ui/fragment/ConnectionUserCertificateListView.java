/*
 * Shows the user certificates held by the certificate store inside a settings screen, and lets the
 * user pick one for the profile being edited, import new ones, view details or delete them. The
 * host activity must implement SettingsEditor, which supplies the profile and the floating action
 * buttons. On view creation the selected alias comes from the profile, and saved state overrides
 * it. A background CertificateFetcherTask then loads the entries and hands them to addAll. Dialogs
 * and the import activity report back through onActivityResult by request code, and onFragmentSave
 * writes the chosen alias into the profile.
 */
package com.elderia.mobility.client.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.ui.ImportUserCertificateActivity;
import com.elderia.mobility.client.ui.SettingsActivity;
import com.elderia.mobility.client.ui.adapter.CertificateListAdapter;
import com.elderia.mobility.client.ui.dialog.CertificateDetailDialog;
import com.elderia.mobility.client.ui.dialog.DeleteCertificateDialog;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateHelper;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.TaskRunner;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The selection lives in mAlias while the screen is open, and the entries live in mList. Both go
 * into the saved instance state so that a recreated view shows them before the fresh fetch
 * replaces the list.
 */
public class ConnectionUserCertificateListView extends Fragment implements SettingsActivity.SettingsFragment
{   
   /**
    * Keys used in the saved instance state; KEY_SELECTED is also written into the arguments bundle
    * in onPause.
    */
   private static final String KEY_LIST = "List";
   private static final String KEY_SELECTED = "Selected";

   /**
    * The three request codes must stay distinct, since onActivityResult picks its branch from them
    * alone.
    */
   private static final int REQUEST_REMOVE_CERTIFICATE = 3003;
   private static final int REQUEST_SHOW_CERTIFICATE = 2002;
   private static final int REQUEST_USER_CERTIFICATE = 1001;
   
   private FloatingActionButtonGroup mFloatingActionButtonGroup;
   /**
    * Alias of the certificate currently chosen on this screen; the empty alias stands for no
    * selection.
    */
   private CertificateAlias mAlias;
   /**
    * Entries shown in the list, passed to the adapter at creation. Every change made here is
    * followed by an adapter notify call so rows and positions stay in step.
    */
   private ArrayList<CertificateStoreEntry> mList;
   private CertificateListAdapter mAdapter;
   private TextView mEmptyView;
   private PopupMenu mPopupMenu;
   private RecyclerView mRecyclerView;
   /**
    * Running fetch, kept so onPause can cancel it and drop the reference.
    */
   private TaskRunner<?> mFetcherTask;
   private SettingsEditor mSettingsEditor;
   
   /**
    * Static, so a key chain pick that returns after the fragment was recreated still reaches a
    * live instance; onAttach re-points it at the new fragment.
    */
   private static KeyChainCallback mKeyChainCallback; 
   
   /**
    * Sets an empty arguments bundle so onPause always has a non-null bundle to store the selected
    * alias in.
    */
   public static ConnectionUserCertificateListView newInstance()
   {
      Bundle args = new Bundle();
 
      ConnectionUserCertificateListView fragment = new ConnectionUserCertificateListView();
      fragment.setArguments(args);
      return fragment;
   }
   
   /**
    * Gives the list and alias non-null starting values before any view or saved state exists.
    */
   public ConnectionUserCertificateListView()
   {
      mList = new ArrayList<CertificateStoreEntry>();
      mAlias = CertificateAlias.getEmptyAlias();
   }

   @Override
   public void onAttach(@NonNull Context context)
   {
      super.onAttach(context);
      try
      {
         // The host must implement SettingsEditor; any other host fails at once with a message
         // naming the context.
         mSettingsEditor = (SettingsEditor)context;
      }
      catch(ClassCastException ex)
      {
         throw new ClassCastException(context + " must implement SettingsEditor");
      }
      // Rebinds the static callback to this instance, so a result pending from an earlier instance
      // is delivered here.
      if(mKeyChainCallback != null) mKeyChainCallback.setInstance(this);
   }
   
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, 
                            ViewGroup container, Bundle savedInstanceState) 
   {
      return inflater.inflate(R.layout.certificate_list, container, false);
   }
   
   @Override
   public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);
      // Starts from the profile's stored certificate, which saved state below may replace with the
      // alias the user had picked.
      mAlias = getCurrentSelectedCertificate();
      if(savedInstanceState != null)
      {
         if(savedInstanceState.containsKey(KEY_SELECTED))
         {
            // From API 33 the typed getSerializable overload is used; older versions fall back to
            // the untyped call with a cast.
            if (OsVersion.isOnTiramisuOrAbove())
            {
               mAlias = savedInstanceState.getSerializable(KEY_SELECTED, CertificateAlias.class);
            } else
            {
               mAlias = (CertificateAlias)savedInstanceState.getSerializable(KEY_SELECTED);
            }
         }
         if(savedInstanceState.containsKey(KEY_LIST))
         {
            if (OsVersion.isOnTiramisuOrAbove())
            {
               mList = savedInstanceState.getSerializable(KEY_LIST, ArrayList.class);
            } else
            {
               mList = (ArrayList<CertificateStoreEntry>)savedInstanceState.getSerializable(KEY_LIST);
            }
         }
      } 
      mEmptyView = view.findViewById(R.id.ui_certificate_empty);
      // The adapter gets the list and the alias to highlight as selected.
      mAdapter = new CertificateListAdapter(getContext(), mList, mAlias);
      mAdapter.setOnClickListener(mCertificateClickListener);
      mRecyclerView = view.findViewById(R.id.ui_certificate_list);
      Context context = getContext();
      // Divider and layout manager need a context, so they are only added while one is available.
      if (context != null)
      {
         mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
         mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
      }
      mRecyclerView.setAdapter(mAdapter);
      TextView tv = view.findViewById(R.id.ui_certificate_title);
      tv.setText(R.string.ui_settings_user_certificates);
      // The buttons belong to the host and are shared; the two import buttons are found by tags
      // taken from string resources, and a button that is not found is simply left unwired.
      mFloatingActionButtonGroup = mSettingsEditor.getFloatingActionButtonGroup();
      mFloatingActionButtonGroup.showDefaultActionButton();
      FloatingActionButton fab = mFloatingActionButtonGroup
			                   .getFloatingActionButtonByTag(getString(R.string.ui_fab_sdcard));
      if (fab != null)
      {
         fab.setOnClickListener(mUserCertificateImportClickListener);
      }
      fab = mFloatingActionButtonGroup
               .getFloatingActionButtonByTag(getString(R.string.ui_fab_keychain));
      if (fab != null)
      {
        fab.setOnClickListener(mKeyChainCertificateImportClickListener);
      }
      // Replaces the static callback with one built from this view's saved state.
      mKeyChainCallback = new KeyChainCallback(this, savedInstanceState);
      // Loads the entries in the background; addAll receives them together with the alias as it
      // stood at this moment.
      mFetcherTask = new CertificateFetcherTask(this, mAlias).executeAsync();
      // Tied to the view lifecycle and active only while RESUMED. The clear item is hidden when
      // pushed settings forbid configuration changes.
      requireActivity().addMenuProvider(new MenuProvider()
      {
         @Override
         public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater)
         {
            menuInflater.inflate(R.menu.menu_cert_list, menu);
            if (!PushedSetting.GetAllowConfigChange(mSettingsEditor.getProfile()))
            {
               menu.findItem(R.id.mi_system_cert_clear).setVisible(false);
            }
         }

         @Override
         public boolean onMenuItemSelected(@NonNull MenuItem menuItem)
         {
            if (menuItem.getItemId() == R.id.mi_system_cert_clear)
            {
               // Clearing writes the empty alias to the profile immediately, because
               // onFragmentSave only writes aliases that are valid.
               mAlias = CertificateAlias.getEmptyAlias();
               setCurrentCertificateCredentials(mAlias);
               return true;
            }
            return false;
         }
      }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
   }

   /**
    * Hides the shared buttons so they do not stay visible for the next screen.
    */
   public void onDestroy()
   {
      mFloatingActionButtonGroup.hideActionButtons();
      super.onDestroy();
   }

   /**
    * Keeps the selection in the arguments, closes any open popup so its stored position cannot go
    * stale, and stops a fetch still in flight.
    */
   public void onPause() 
   {
      if(mAlias != null) 
      {
         Bundle args = getArguments();
         if(args != null) args.putSerializable(KEY_SELECTED, mAlias);
      }
      if(mPopupMenu != null) mPopupMenu.dismiss();
      if(mFetcherTask != null)
      {
         mFetcherTask.cancel(true);
         mFetcherTask = null;
      }
      super.onPause();
   }
    
   /**
    * Hides the option menu of the button group and shows the list or the empty view to match the
    * current entries.
    */
   public void onResume()
   {
      mFloatingActionButtonGroup.hideOptionMenu();
      setRecyclerViewVisibility();
      super.onResume();
   }

   /**
    * An empty list hides the RecyclerView and shows the empty-state text; any entry reverses that.
    */
   public void setRecyclerViewVisibility()
   {
      if(mList.isEmpty())
      {
         mRecyclerView.setVisibility(View.GONE);
         mEmptyView.setVisibility(View.VISIBLE);
      }
      else
      {
         mRecyclerView.setVisibility(View.VISIBLE);
         mEmptyView.setVisibility(View.GONE);
      }
   }

   /**
    * Returns the profile's certificate only if it is valid, and otherwise the empty alias, so
    * callers always get a non-null alias.
    */
   private CertificateAlias getCurrentSelectedCertificate()
   {
      CertificateAlias alias = mSettingsEditor.getProfile().getCertificateKey();
      if(alias.isValid())
      {
         return alias;
      }
      else
      {
         return CertificateAlias.getEmptyAlias();
      }
   }

   /**
    * Writes only a valid alias, which also clears both stored thumbprints. An empty selection
    * leaves the profile untouched. The method always reports success.
    */
   @Override
   public boolean onFragmentSave(Profile profile)
   {
      if(mAlias.isValid())
      {
         setCurrentCertificateCredentials(mAlias);
      }
      return true;
   }

   @Override
   public void onFragmentUpdate(Profile profile) {}

   /**
    * Stores both the selection and the loaded entries so a recreated view can show them at once.
    */
   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      outState.putSerializable(KEY_SELECTED, mAlias);
      outState.putSerializable(KEY_LIST, mList);
      super.onSaveInstanceState(outState);
   }
   
   /**
    * A negative position does nothing; that is the -1 sent for read-only entries or a failed
    * lookup. A certificate used by another profile is refused with a message. Otherwise a
    * confirmation dialog is shown, and it reports back with REQUEST_REMOVE_CERTIFICATE and the
    * same position.
    */
   private void deleteUserCertificate(int position)
   {
      if(position >= 0)
      {
         FragmentManager manager = getParentFragmentManager();
         CertificateStoreEntry entry = mList.get(position);
         if(ProfileManager.getInstance()
                  .otherProfilesUseThisCertificate(entry.getKey(), mSettingsEditor.getProfile()))
         {
            Snackbar.make(mFloatingActionButtonGroup.getFloatingActionButtonByTag(null), 
                     R.string.ui_certficiate_failed_delete_others_using, Snackbar.LENGTH_LONG)
                     .setAction("Action", null).show();
         }
         else
         {
            DialogFragment dialog = DeleteCertificateDialog.newInstance(mList.get(position), position);
            dialog.setTargetFragment(this, REQUEST_REMOVE_CERTIFICATE);
            dialog.show(manager, null);
         }
      }
   }
   
   /**
    * Routes results from the import activity, the detail dialog and the delete confirmation by
    * request code.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent)
   {
      switch(requestCode)
      {
      // The import activity may return a message, a new alias and a new entry. The entry is added
      // with importButton set to true, so addSelectedCertificate shows no message of its own.
      case REQUEST_USER_CERTIFICATE:
         if(resultCode == Activity.RESULT_OK)
         {
            String msg = intent.getStringExtra("Result");
            if(!StringUtil.isEmpty(msg))
            {
               Snackbar.make(mFloatingActionButtonGroup.getFloatingActionButtonByTag(null), 
                        msg, Snackbar.LENGTH_SHORT).show();
            }
            if(intent.hasExtra("CertificateAlias"))
            {
               if (OsVersion.isOnTiramisuOrAbove())
               {
                  mAlias = intent.getSerializableExtra("CertificateAlias", CertificateAlias.class);
               } else
               {
                  mAlias = (CertificateAlias)intent.getSerializableExtra("CertificateAlias");
               }
            }
            if(intent.hasExtra("CertificateEntry"))
            {
               if (OsVersion.isOnTiramisuOrAbove())
               {
                  CertificateStoreEntry entry = intent
                          .getSerializableExtra("CertificateEntry", CertificateStoreEntry.class);
                  addSelectedCertificate(entry, true);
               } else
               {
                  CertificateStoreEntry entry = (CertificateStoreEntry)intent
                          .getSerializableExtra("CertificateEntry");
                  addSelectedCertificate(entry, true);
               }
            }
         }
         break;
      // OK from the detail dialog means delete was requested. Read-only entries were opened with
      // position -1, so deleteUserCertificate ignores them.
      case REQUEST_SHOW_CERTIFICATE:
         if(resultCode == Activity.RESULT_OK)
         {
            deleteUserCertificate(intent.getIntExtra("Position", -1));
         }
         break;
      // On confirmation the entry at the position is removed. If it was selected, the selection is
      // cleared. If the profile uses it, the profile's certificate key is cleared. Stored
      // thumbprints equal to the alias string returned by the dialog are also removed. Row removal
      // is then animated and visibility refreshed.
      case REQUEST_REMOVE_CERTIFICATE:
         if(resultCode == Activity.RESULT_OK)
         {
            int position = intent.getIntExtra("Position", -1);
            if(position >= 0)
            {
               CertificateStoreEntry entry = mList.remove(position);
               if(entry.getKey().equals(mAlias))
               {
                  mAlias = CertificateAlias.getEmptyAlias();
               }
               Profile profile = mSettingsEditor.getProfile();
               if(profile.getCertificateKey().equals(entry.getKey()))
               {
                  profile.setCertificateKey(null);
               }
               CertificateAlias alias = CertificateAlias.createAliasFromString(intent.getStringExtra("Alias"));
               if(alias.isValid())
               {
                  if(profile.getLastCertificateThumbprint().equals(alias))
                  {
                     ProfileManager.removeLastCertificateThumbprint(profile);
                  }
                  if(profile.getLastDeviceCertificateThumbprint().equals(alias))
                  {
                     ProfileManager.removeLastDeviceCertificateThumbprint(profile);
                  }
               }
               mAdapter.notifyItemRemoved(position);
               setRecyclerViewVisibility();
            }
            else
            {
               Snackbar.make(mFloatingActionButtonGroup.getFloatingActionButtonByTag(null), 
                        R.string.ui_certificate_failed_delete, Snackbar.LENGTH_SHORT).show();
            }
         }
         // falls through
      default:
         super.onActivityResult(requestCode, resultCode, intent);
         break;
      }
   }
   
   /**
    * Duplicates are found with contains, so entry equality decides. Only key chain picks
    * (importButton false) get a message: success, or already imported. A new entry is added,
    * becomes the selection and the list is re-sorted; a duplicate changes nothing.
    */
   void addSelectedCertificate(CertificateStoreEntry entry, boolean importButton)
   {
      boolean success = !mList.contains(entry);
      if(!importButton)
      {
         Snackbar.make(mFloatingActionButtonGroup.getFloatingActionButtonByTag(null), 
                  success ? getString(R.string.ui_certificate_success_import) : 
                     getString(R.string.ui_certificate_failed_already), 
                  Snackbar.LENGTH_SHORT).show();
      }
      if(success)
      {
         mList.add(entry);
         mAlias = entry.getKey();
         mAdapter.setSelected(mAlias);
         mAdapter.notifyDataSetChanged();
         mList.sort(mCertificateSorter);
         setRecyclerViewVisibility();
      }
   }
   
   /**
    * Replaces the whole list with the fetched entries, sorted, and highlights the alias captured
    * when the fetch started.
    */
   private void addAll(List<CertificateStoreEntry> list, CertificateAlias alias)
   {
      mList.clear();
      mList.addAll(list);
      mList.sort(mCertificateSorter);
      mAdapter.notifyDataSetChanged();
      mAdapter.setSelected(alias);
      setRecyclerViewVisibility();
   }
   
   /**
    * Writes the choice to the profile straight away; the adapter highlight follows it.
    */
   private void setCurrentCertificateCredentials(CertificateAlias certificate)
   {
      Profile profile = mSettingsEditor.getProfile();
      profile.setCertificateKey(certificate);
      profile.setLastCertificateThumbprint(null); // Clear stored user certificate thumbprint.
      profile.setLastDeviceCertificateThumbprint(null); // Clear stored device certificate thumbprint.
      mAdapter.setSelected(certificate);
   }
   
   /**
    * Handles row taps, detail requests and long presses from the adapter.
    */
   CertificateListAdapter.ClickListener mCertificateClickListener = new CertificateListAdapter.ClickListener()
   {
      @Override
      public void onSelectCertificate(View view, CertificateStoreEntry entry)
      {
         // Picking only updates mAlias and navigates back; the profile is written later by
         // onFragmentSave, and only if the alias is valid.
         if(PushedSetting.GetAllowConfigChange(mSettingsEditor.getProfile()))
         {
            mAlias = entry.getKey();
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
         }
      }

      @Override
      public void onShowCertificateDetails(View view, CertificateStoreEntry entry)
      {
         FragmentActivity activity = getActivity();
         if (activity != null)
         {
           // Read-only entries get position -1 so a delete request from the dialog is ignored.
           CertificateDetailDialog cdd = CertificateDetailDialog.newInstance(entry.getCertificate(), 
                      entry.isReadOnly() ? -1 : mList.indexOf(entry));
           cdd.setTargetFragment(ConnectionUserCertificateListView.this, REQUEST_SHOW_CERTIFICATE);
           cdd.show(activity.getSupportFragmentManager(), "CertificateDetailDialog");
         }
      }

      @Override
      public void onInvokeContextMenu(View view, final CertificateStoreEntry entry)
      {
         Context context = getContext();
         if (context != null)
         {
            // Uses the active profile from ProfileManager, not the editor's profile. No active
            // profile means changes are allowed.
            Profile profile = ProfileManager.getInstance().getActiveProfile();
            if (profile == null || PushedSetting.GetAllowConfigChange(profile))
            {
               mPopupMenu = new PopupMenu(context, view);
               Menu menu = mPopupMenu.getMenu();
               // Delete is offered only for writable entries. A read-only entry gets an empty
               // popup.
               if (!entry.isReadOnly())
                 menu.add(Menu.NONE, R.id.mi_delete, Menu.NONE, R.string.ui_menu_delete);
               // The position is looked up now, when the menu opens; onPause dismisses the popup
               // so it cannot outlive the list state.
               mPopupMenu.setOnMenuItemClickListener(new PopupMenuClickListener(mList.indexOf(entry)));
               mPopupMenu.show();
            }
         }
      }
   };

   /**
    * Carries the row position captured when the popup was built, and forwards delete to
    * deleteUserCertificate.
    */
   private class PopupMenuClickListener implements PopupMenu.OnMenuItemClickListener
   {
      int mPosition; 
      
      PopupMenuClickListener(int position)
      {
         mPosition = position;
      }
      
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
         int itemId = item.getItemId();
         if(itemId == R.id.mi_delete)
         {
            deleteUserCertificate(mPosition);
            return true;
         }
         return false;
      }
   }

   private final View.OnClickListener mKeyChainCertificateImportClickListener = new View.OnClickListener() 
   {
      @Override
      public void onClick(View view) 
      {
         // Passes the current alias and the static callback; the pick arrives later through
         // KeyChainCallback.onCertificateSelected.
         CertificateHelper.choosePrivateKeyAlias(getActivity(), mAlias, mKeyChainCallback); 
      }
   };
   
   /**
    * Opens the import activity; its result is handled under REQUEST_USER_CERTIFICATE.
    */
   private final View.OnClickListener mUserCertificateImportClickListener = view ->
   {
      Intent ucci = new Intent(getActivity(), ImportUserCertificateActivity.class);
      startActivityForResult(ucci, REQUEST_USER_CERTIFICATE);  
   };

   /**
    * Each entry is keyed by its issued-to name, or by its subject name when it has none. Entries
    * with neither compare as equal, and the stable List.sort keeps their current order.
    */
   private final Comparator<CertificateStoreEntry> mCertificateSorter = (entryA, entryB) ->
   {
      return sortKey(entryA).compareTo(sortKey(entryB));
   };

   /**
    * Tries the issued-to name first, then the subject name, then an empty string, so compareTo
    * never receives null. For example, an empty issued-to with subject "CN=a" sorts by "CN=a".
    */
   private static String sortKey(CertificateStoreEntry entry)
   {
      String key = entry.getIssuedTo();
      if(StringUtil.isEmpty(key)) key = entry.getSubjectName();
      return StringUtil.isEmpty(key) ? "" : key;
   }

   /**
    * Holds the fragment only weakly, so a pending key chain pick does not keep a destroyed
    * fragment alive; setInstance re-points it after recreation.
    */
   private static final class KeyChainCallback extends CertificateHelper.KeyChainCallback
   {
      WeakReference<ConnectionUserCertificateListView> mRef;

      KeyChainCallback(ConnectionUserCertificateListView instance, Bundle extras)
      {
         super(extras);
         mRef = new WeakReference<ConnectionUserCertificateListView>(instance);
      }

      @Override
      public void onCertificateSelected(final CertificateStoreEntry entry, Bundle extras)
      {
         // A fragment that has been collected, or is detached from its activity, makes the pick a
         // no-op.
         final ConnectionUserCertificateListView view = mRef.get();
         if(view != null)
         {
            Activity activity = view.getActivity();
            if (activity != null)
            {
               // List and adapter changes must run on the UI thread, so the add is posted there.
               activity.runOnUiThread(new Runnable()
               {
                  public void run()
                  {
                     view.addSelectedCertificate(entry, false);
                     resetCallbackExecutedFlag();
                  }
               });
            }
         }
      }
      
      public void setInstance(ConnectionUserCertificateListView instance)
      {
         mRef = new WeakReference<ConnectionUserCertificateListView>(instance);
      }
   }

   /**
    * Runs UserCertificateStore::getCertificates through TaskRunner and posts the result to addAll.
    * The weak reference makes a fetch finishing after the fragment is gone do nothing.
    */
   private static class CertificateFetcherTask extends TaskRunner<List<CertificateStoreEntry>>
   {
      private final WeakReference<ConnectionUserCertificateListView> mRef;
      /**
       * Alias captured when the task was created; it is highlighted even if the selection changed
       * during the fetch.
       */
      private final CertificateAlias mSelected;

      CertificateFetcherTask(ConnectionUserCertificateListView instance, CertificateAlias selected)
      {
         super(UserCertificateStore::getCertificates);
         mRef = new WeakReference<ConnectionUserCertificateListView>(instance);
         mSelected = selected;
         setPost(list ->
         {
            ConnectionUserCertificateListView view = mRef.get();
            if (view != null)
               view.addAll(list, mSelected);
         });
      }
   }
}
