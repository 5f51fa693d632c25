/*
 * Holds one certificate together with its alias, auth name, friendly name and private-key flag,
 * and carries them across Android Parcels. setCertificateInfo fills every field in one call.
 * writeToParcel writes the fields in a fixed sequence, and readFromParcel reads them back in that
 * same sequence. CREATOR rebuilds instances through the Parcel constructor, and the certificate
 * travels as a Serializable object.
 */
package com.elderia.mobility.client.sdk.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.sdk.util.OsVersion;

import java.security.cert.Certificate;

public class ManagedCertificateInfo implements Parcelable
{
    private Certificate             mCertificate             = null;
    private String                  mCertificateAliasName    = null;
    private String                  mCertificateAuthName     = null;
    private String                  mCertificateFriendlyName = null;
    /**
     * Boxed so that writeValue and readValue carry it as an object; it reads as false until it is
     * set or read from a parcel.
     */
    private Boolean                 mHasPrivateKey           = false;
    
    public ManagedCertificateInfo()
    {
    
    }
    
    /**
     * Used by CREATOR; this fills the fields only when the parcel holds them in the sequence
     * writeToParcel produced.
     */
    public ManagedCertificateInfo(Parcel in)
    {
        readFromParcel(in);
    }
    
    public void setCertificateInfo(
            Certificate     certificate,
            String          aliasName,
            String          certificateAuthName,
            String          friendlyName,
            boolean         hasPrivateKey )
    {
        mCertificate = certificate;
        mCertificateAliasName = aliasName;
        mCertificateAuthName  = certificateAuthName;
        mCertificateFriendlyName = friendlyName;
        mHasPrivateKey = hasPrivateKey;
    }
    
    public Certificate getCertificate()
    {
        return mCertificate;
    }
    
    public boolean getHasPrivateKey()
    {
        return mHasPrivateKey;
    }
    
    public String getCertificateAlias()
    {
        return mCertificateAliasName;
    }
    
    public String getCertificateAuthName()
    {
        return mCertificateAuthName;
    }
    
    public String getCertficateFriendlyName()
    {
        return mCertificateFriendlyName;
    }
    
    /** Parcelable interface methods */
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * The sequence is certificate, alias, auth name, friendly name, then the flag; changing it
     * here without changing readFromParcel shifts every later field.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeSerializable( mCertificate );
        out.writeString( mCertificateAliasName );
        out.writeString( mCertificateAuthName );
        out.writeString( mCertificateFriendlyName );
        out.writeValue( mHasPrivateKey );
    }
    
    @SuppressWarnings("deprecation")
    public void readFromParcel(Parcel in)
    {
        // From Android 13 readSerializable takes a class loader and an expected class; earlier
        // releases only offer the untyped form, which needs the cast and the deprecation
        // suppression.
        if (OsVersion.isOnTiramisuOrAbove()) {
            mCertificate = in.readSerializable(getClass().getClassLoader(), Certificate.class);
        }
        else {
            mCertificate = (Certificate) in.readSerializable();
        }
        
        mCertificateAliasName    = in.readString();
        mCertificateAuthName     = in.readString();
        mCertificateFriendlyName = in.readString();
        // A null loader is enough because writeValue stored a plain Boolean.
        mHasPrivateKey           = (Boolean) in.readValue(null);
    }
    
    /**
     * Parcelable needs this static creator to rebuild single instances and to allocate typed
     * arrays.
     */
    public static final Parcelable.Creator<ManagedCertificateInfo> CREATOR = new Parcelable.Creator<ManagedCertificateInfo>()
    {
        public ManagedCertificateInfo createFromParcel(Parcel in)
        {
            return new ManagedCertificateInfo(in);
        }
        
        public ManagedCertificateInfo[] newArray(int size)
        {
            return new ManagedCertificateInfo[size];
        }
    };
}
