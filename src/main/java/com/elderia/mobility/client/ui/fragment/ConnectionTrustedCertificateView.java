package com.elderia.mobility.client.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.ui.SettingsActivity;
import com.elderia.mobility.client.ui.adapter.CertificateListAdapter;
import com.elderia.mobility.client.ui.dialog.CertificateDetailDialog;
import com.elderia.mobility.client.ui.dialog.DeleteCertificateDialog;
import com.elderia.mobility.client.ui.dialog.PermissionRationaleDialog;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.PermissionManager;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.TrustedCertificateStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class handles Fragment Views for certificates
 */
public class ConnectionTrustedCertificateView extends AppCompatDialogFragment implements SettingsActivity.SettingsFragment
{
  //*************************************************************************************************
  // CONSTANTS

  /** 
    * <p>The file extension used to look up the certificate MIME type</p>
    */
  static final String KEY_CRT = "cer";

  /**
    * <p>The tag of the permission rationale dialog</p>
    */
  static final String TAG_DIALOG = "Dialog";
  
  /**
    * The identifier for the permission request of the storage permission for importing certificates
    */
  static final int REQUEST_PERMISSION_COMPLETE = 1002;

  /**
    * The identifier for the Certificate chooser activity request
    */
  static final int REQUEST_TRUSTED_CERTIFICATE = 1001;

  /**
    * The identifier for showing the Certificate details
    */
  static final int REQUEST_SHOW_CERTIFICATE = 2002;

  /**
    * The identifier for deleting a certificate from the trusted store
    */
  static final int REQUEST_DELETE_CERTIFICATE = 3003;

  
  //*************************************************************************************************
  // PUBLIC STATIC METHODS

  /**  
    * Use this factory method to create a new instance of
    * this fragment using the provided parameters.
    *
    * @return A new instance of fragment ConnectionTrustedCertificateView.
    */
  public static ConnectionTrustedCertificateView newInstance()
  {
    // The arguments bundle is empty but attached, so the fragment always has non-null arguments.
    Bundle args = new Bundle();
    ConnectionTrustedCertificateView fragment = new ConnectionTrustedCertificateView();
    fragment.setArguments(args);
    return fragment;
  }


  //*************************************************************************************************
  // DATA MEMBERS
  
  /**
    * The location of the certificate to import
    */
  Uri mLocation;

  /**
    * The recycler view used to display certificates
    */
  RecyclerView mRecyclerView;
  
  /**
    * The adapter for updating the list of certificates
    */
  CertificateListAdapter mAdapter;
  
  /**
    * The certificate popup menu 
    */
  PopupMenu mPopupMenu;
  
  /** 
    * The list of certificates.
    */
  List<CertificateStoreEntry> mList = new ArrayList<>();
  
  /**
    * The empty view object.
    */
  TextView mEmptyView;
  
  /**
    * The settings editor for communication between the activity and fragments
    */
  SettingsEditor mSettingsEditor;
  
  /**
    * The Floating Action Button Group
    */
  FloatingActionButtonGroup mFloatingActionButtonGroup;
  
  
  //*************************************************************************************************
  // CONSTRUCTION

  /**
    * <p>Constructs an instance of ConnectionTrustedCertificateView.</p>
    */
  public ConnectionTrustedCertificateView()
  {
    // required empty public constructor
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    
    // establish the host as a communication path
    try
    {
      // The host must implement SettingsEditor. If it does not, the cast failure is rethrown with
      // a message naming the host.
      mSettingsEditor = (SettingsEditor) context;
    }
    catch (ClassCastException ex)
    {
      throw new ClassCastException(context.toString() + " must implement SettingsEditor");
    }
  }

  
  //*************************************************************************************************
  // OVERRIDDEN METHODS

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    
    // inflate the layout for this fragment
    View v = inflater.inflate(R.layout.certificate_list, container, false);

    // if the view is available
    if(v != null)
    {
      // if the context is available
      Context context = getContext();
      // The adapter, views and button listener are set up only when a context is available.
      if(context != null)
      {
        // connect the adapter to the certificate list
        mAdapter = new CertificateListAdapter(getContext(), mList, null);
        mAdapter.setOnClickListener(mCertificateClickListener);

        // get the empty view
        mEmptyView = v.findViewById(R.id.ui_certificate_empty);

        // get the recycler view and initialize it
        mRecyclerView = v.findViewById(R.id.ui_certificate_list);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);

        // set the title of the certificate list
        TextView certificateTitle = v.findViewById(R.id.ui_certificate_title);
        certificateTitle.setText(R.string.ui_settings_trusted_certificates);

        // establish the floating menu for adding certificate
        mFloatingActionButtonGroup = mSettingsEditor.getFloatingActionButtonGroup();
        mFloatingActionButtonGroup.showDefaultActionButton();      
        // A null tag selects the default button that showDefaultActionButton made visible.
        View certificateButton = mFloatingActionButtonGroup.getFloatingActionButtonByTag(null);
        certificateButton.setOnClickListener(mTrustedCertificateImportClickListener);
      }      
    }
    
    // return the view
    return v;
  }

  @Override
  public void onResume()
  {
    // The list is reloaded before super.onResume, so entries changed while paused appear on
    // return. This relies on mAdapter having been created in onCreateView.
    setTrustedCertificateList();
    
    super.onResume();
  }
  
  @Override
  public void onDestroy()
  {
    // The floating button group belongs to the host activity, so its buttons are hidden explicitly
    // when this fragment goes away.
    mFloatingActionButtonGroup.hideActionButtons();
    
    super.onDestroy();
  }
  
  @Override
  public void onPause()
  {
    // close the popup, if open
    if(mPopupMenu != null)
    {
      // The popup is dismissed on pause so it does not outlive the visible fragment.
      mPopupMenu.dismiss();
    }
    
    super.onPause();
  }
  
  
  //*************************************************************************************************
  // PUBLIC  METHODS

  @Override
  public void onFragmentUpdate(Profile profile) 
  {
  }

  /**
   * This view keeps nothing in the profile, so saving always succeeds.
   */
  @Override
  public boolean onFragmentSave(Profile profile) 
  {
    // nothing to do
    return true;
  }
  
  
  //*************************************************************************************************
  // PRIVATE  METHODS

  /**
    * <p>Set the list of trusted certificates into the recycler view</p>
    */
  private void setTrustedCertificateList()
  {
    mList.clear();
    // The store returns an array, and it replaces the list's contents wholesale.
    mList.addAll(Arrays.asList(TrustedCertificateStore.getCertificates()));
    mAdapter.notifyDataSetChanged();
    // The empty view and the list are toggled after every change so exactly one of them is
    // visible.
    setRecyclerViewVisibility();
  }
  
  /**
    * <p>Ask the user to confirm the deletion of the certificate</p>
    * 
    * @param position the position of the certificate in the array adapter
    */
  private void deleteTrustedCertificate(int position)
  {
    FragmentManager fm = getFragmentManager();
    if((fm != null) && (position >= 0))
    {
      // set the dialog to ask the user if they really want to delete this certificate
      DialogFragment newFragment = DeleteCertificateDialog.newInstance(mList.get(position), position);
      // Setting the target fragment routes the dialog's result back to onActivityResult under
      // REQUEST_DELETE_CERTIFICATE.
      newFragment.setTargetFragment(ConnectionTrustedCertificateView.this, REQUEST_DELETE_CERTIFICATE);
      newFragment.show(fm, null);

    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // if the certificate import chooser was requested
    if(requestCode == REQUEST_TRUSTED_CERTIFICATE)
    {
      // if the location of the certificate was provided
      if (resultCode == Activity.RESULT_OK)
      {
        // save the location and install the certificate
        mLocation = data.getData();
        // The URI is kept in mLocation so a later permission grant can import the same file
        // without reopening the chooser.
        String result = importTrustedCertificate(mLocation);
        
        // if a message was provided
        if (!StringUtil.isEmpty(result))
        {
          // let the user know what happen
          View certificateButton = mFloatingActionButtonGroup.getFloatingActionButtonByTag(null);
          Snackbar.make(certificateButton, result, Snackbar.LENGTH_SHORT).show();
        }
        
        // remove all certificates and re-read them
        mList.clear();
        // The store is re-read whatever the import outcome was, so the list always matches what
        // TrustedCertificateStore holds.
        mList.addAll(Arrays.asList(TrustedCertificateStore.getCertificates()));
        
        // notify the list adapter that the content has changed
        mAdapter.notifyDataSetChanged();
        
        setRecyclerViewVisibility();
      }
    }
    
    // if this is a certificate delete request
    else if (requestCode == REQUEST_DELETE_CERTIFICATE)
    {
      // if the result was not cancelled
      if(resultCode == Activity.RESULT_OK)
      {
        // The delete dialog reports the removed entry's position in the "Position" extra. A value
        // of -1 is treated as a failed delete and shown as a snackbar instead of changing the
        // list.
        int position = data.getIntExtra("Position", -1);
        if(position >= 0)
        {
          // The local list and the adapter are updated in place rather than reloaded from the
          // store. The position must still match mList, so the list must not be refreshed between
          // showing the dialog and receiving its result.
          mList.remove(position);
          mAdapter.notifyItemRemoved(position);
          setRecyclerViewVisibility();
        }
        else 
        {
          View certificateButton = mFloatingActionButtonGroup.getFloatingActionButtonByTag(null);
          Snackbar.make(certificateButton, R.string.ui_certificate_failed_delete, Snackbar.LENGTH_SHORT).show();
        }
      }
    }
    // if this is a certificate details request
    else if (requestCode == REQUEST_SHOW_CERTIFICATE)
    {
      // if the result was not cancelled
      if(resultCode == Activity.RESULT_OK)
      {
        // delete the certificate at the indicated location
        deleteTrustedCertificate(data.getIntExtra("Position", -1));
      }
    }
    else
    {
      // Request codes not handled here are passed on to the superclass.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  /**
   * Toggles the visibility of the recycler view. 
   */
  public void setRecyclerViewVisibility()
  {
    // if the list is empty
    if(mList.isEmpty())
    {
      // An empty list hides the recycler view and shows the empty-state text instead.
      mRecyclerView.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    }
    // if the list has at least one element in it
    else
    {
      mRecyclerView.setVisibility(View.VISIBLE);
      mEmptyView.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // if this is a permission request to import a certificate
    if(requestCode == REQUEST_PERMISSION_COMPLETE)
    {
      Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST_RESULT, Arrays.toString(permissions), Arrays.toString(grantResults));
      
      // if the request was granted, attempt to import the certificate again
      if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
      {
        importTrustedCertificate(mLocation);
      }
    }
    else
    {
      // Permission requests from other sources are passed on to the superclass.
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
    * <p>start an activity that will a chooser so the user can 
    * select a certificate to install</p>
    */
  private void startCertificateChooser()
  {
    MimeTypeMap map = MimeTypeMap.getSingleton();
    Intent chooseFile = new Intent();
    chooseFile.setAction(Intent.ACTION_GET_CONTENT);
    chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
    chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "application/pkix-cert", "application/x-pem-file", "application/x-x509-ca-cert", "application/x-x509-server_cert" });

    // allow the file type to be picked based off extension
    String mime = map.getMimeTypeFromExtension(KEY_CRT);
    // getMimeTypeFromExtension can return null. In that case the chooser falls back to a fixed
    // certificate type, while EXTRA_MIME_TYPES still lists every accepted type.
    chooseFile.setType(!StringUtil.isEmpty(mime) ? mime : "application/x-x509-ca-cert");

    // start the chooser activity
    Intent intent = Intent.createChooser(chooseFile, getString(R.string.ui_certificate_pick_certificate));
    startActivityForResult(intent, REQUEST_TRUSTED_CERTIFICATE);
  }
  
  /**
    * <p>install the certificate at the indicated location only if it validates.</p><p>
    * If the certificate cannot be installed a string indicating the certificate has failed validation.</p>
    * 
    * @param location a URI indicating where to get the certificate
    * @return String indicating the success or failure of the certificate installation,
    *         or null if a permission request is pending
    */
  private String importTrustedCertificate(Uri location) 
  {
    try
    {
      // for SDK 23 and up, a dangerous permission will be required if the file provider is specified
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && location.getScheme().equals("file") && 
        !PermissionManager.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE))
      {
        // get a flag indicating if the rationale should be shown to the user
        boolean showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        
        // if no rationale will be shown
        if(!showRationale)
        {
          // log the event and request permission
          Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PERMISSION_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
          requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION_COMPLETE);
        }
        // if the rationale will be shown
        else
        {
          // show the rationale to the user
          DialogFragment fragment = PermissionRationaleDialog.newInstance(REQUEST_PERMISSION_COMPLETE, Manifest.permission.READ_EXTERNAL_STORAGE);
          if(getActivity() != null)
          {
            // The rationale dialog carries REQUEST_PERMISSION_COMPLETE. Without an activity it
            // cannot be shown, and the throw turns this into a failed-import message.
            fragment.show(getActivity().getSupportFragmentManager(), TAG_DIALOG);
          }
          else
          {
            throw new Exception(getString(R.string.ui_certificate_failed_import));
          }
        }

        // A null result means a permission request or rationale dialog is pending rather than an
        // import outcome. onActivityResult treats null as "no message", and
        // onRequestPermissionsResult retries the import with the saved mLocation once the user
        // grants access.
        return null;
      }
      
      // get the context if available
      Context context = getContext();
      if(context != null)
      {
        // use the context to open the location and install the certificate
        InputStream inputStream = context.getContentResolver().openInputStream(location);
        // Imported certificates are stored as READWRITE, which makes them deletable here. A
        // non-null return means the install succeeded.
        Object cert = TrustedCertificateStore.installCertificate(inputStream, CertificateStoreEntry.READWRITE);

        // if the certificate is not null
        if(cert != null)
        {
          return getString(R.string.ui_certificate_success_import);
        }
      }
      
      // The throw sends every non-success path, including a null context or a null install result,
      // into the catch below. Outside the permission branch, the method therefore always returns a
      // success or failure message and never null.
      throw new Exception(getString(R.string.ui_certificate_failed_import));
    }
    catch(Exception e)
    {
      // map all exceptions to failed import
      return getString(R.string.ui_certificate_failed_import);
    }
  }

  
  //*************************************************************************************************
  // PRIVATE  CLASSES
  
  /**
   * The PopupMenuClickListener class handles clicks on the certificate menu
   */
  private class PopupMenuClickListener implements PopupMenu.OnMenuItemClickListener
  {
    /**
     * The position of the view that will be used to delete the certificate
     */
    int mPosition;
    
    /**
     * The PopupMenuClickListener constructor
     * @param position The position of the view that will be used to delete the certificate
     */
    PopupMenuClickListener(int position) 
    {
      mPosition = position;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) 
    {
      // if the delete menu item was clicked, delete the certificate at this position
      if (item.getItemId() == R.id.mi_delete)
      {
        // Deletion always goes through the confirmation dialog rather than removing the entry
        // directly.
        deleteTrustedCertificate(mPosition);
        return true;
      }
      
      // if an unknown menu item was clicked, return false
      return false;
    }
  }

  
  //*************************************************************************************************
  // LISTENERS

  /**
   * The Add button click listener.
   */
  View.OnClickListener mTrustedCertificateImportClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      // start the chooser activity so the user can pick a certificate
      startCertificateChooser();
    }
  };
  

  /**
    * The trusted certificate click listener
    */
  CertificateListAdapter.ClickListener mCertificateClickListener = new CertificateListAdapter.ClickListener()
  {
    @Override
    public void onShowCertificateDetails(View v, CertificateStoreEntry cse)
    {
      // Showing details and selecting a certificate follow the same path.
      onSelectCertificate(v, cse);
    }
    
    @Override
    public void onSelectCertificate(View v, CertificateStoreEntry cse)
    {
      FragmentManager fm = null;

      // get the activity and the support manager
      FragmentActivity a = getActivity();
      if (a != null)
      {
        fm = a.getSupportFragmentManager();
      }
      
      // if the fragment manager is available
      if (fm != null)
      {
        // show the details of the selected certificate
        DialogFragment newFragment = null;

        // Read-only entries are passed a position of -1. If the details dialog later returns that
        // -1, deleteTrustedCertificate ignores it because of its position >= 0 check, so read-only
        // certificates are never offered for deletion by index.
        newFragment = CertificateDetailDialog.newInstance(cse.getCertificate(), cse.isReadOnly() ? -1 : mList.indexOf(cse));
        newFragment.setTargetFragment(ConnectionTrustedCertificateView.this, REQUEST_SHOW_CERTIFICATE);
        newFragment.show(fm, "CertificateDetailDialog");
      }
    }

    @Override
    public void onInvokeContextMenu(View v, CertificateStoreEntry cse)
    {
      Context c = getContext();
      
      // if the context is available
      if(c != null)
      {
        // if there is no profile or is, but allows the user to change the configuration
        Profile pi = ProfileManager.getInstance().getActiveProfile();
        // With no active profile the menu is always allowed. With a profile, it is shown only when
        // the pushed settings allow configuration changes.
        if ((pi == null) || PushedSetting.GetAllowConfigChange(pi))
        {
          // create a popup menu with the delete option as a parameter
          mPopupMenu = new PopupMenu(c, v);
          Menu menu = mPopupMenu.getMenu();
          // Read-only entries get no delete item, so for them the popup can open with an empty
          // menu.
          if(!cse.isReadOnly())
          {
            menu.add(Menu.NONE, R.id.mi_delete, Menu.NONE, R.string.ui_menu_delete);
          }
          // The position is looked up once, when the menu is built, using indexOf (equals). Every
          // later delete from this menu uses that captured index.
          mPopupMenu.setOnMenuItemClickListener(new PopupMenuClickListener(mList.indexOf(cse)));
        
          // show the popup menu
          mPopupMenu.show();
        }
      }
    }
  };
}
