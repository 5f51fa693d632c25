// Stand-in for the Knox SDK class CertificateInfo (the SDK is not served by any registry):
// the members the app calls only (vnic/knox/NmVpnServiceKnox.java), plus what Parcelable needs.
package com.samsung.android.knox.keystore;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * A certificate handed back to the Knox framework; it travels as its encoded form.
 */
public class CertificateInfo implements Parcelable {
    private final Certificate mCertificate;

    public CertificateInfo(X509Certificate certificate) {
        mCertificate = certificate;
    }

    private CertificateInfo(Parcel in) {
        Certificate certificate = null;
        byte[] encoded = in.createByteArray();
        if (encoded != null) {
            try {
                certificate = CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(encoded));
            } catch (CertificateException e) {
                certificate = null;
            }
        }
        mCertificate = certificate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        byte[] encoded = null;
        if (mCertificate != null) {
            try {
                encoded = mCertificate.getEncoded();
            } catch (CertificateEncodingException e) {
                encoded = null;
            }
        }
        dest.writeByteArray(encoded);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CertificateInfo> CREATOR = new Creator<CertificateInfo>() {
        @Override
        public CertificateInfo createFromParcel(Parcel in) {
            return new CertificateInfo(in);
        }

        @Override
        public CertificateInfo[] newArray(int size) {
            return new CertificateInfo[size];
        }
    };
}
