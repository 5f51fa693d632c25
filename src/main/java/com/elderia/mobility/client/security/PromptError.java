/*
 * Turns the status and extended error reported with a credential prompt into the text shown to the
 * user. getMessage is the public entry point. It handles two statuses directly. Otherwise, it
 * builds a message only when the status fails or an extended error is set, and a user name is
 * present, choosing the text by prompt type and status. Logon failures are passed to
 * logonGetWinErrorString, which resolves a code through explicit checks and the FORMAT_MSG_LOOKUP
 * table and falls back to a formatted generic string. getUserAndDomain supplies the user text that
 * several messages embed, and every string comes from a NativeString resource lookup.
 */
package com.elderia.mobility.client.security;

import com.elderia.mobility.client.gen.AuthenticationErrorResource;
import com.elderia.mobility.client.gen.DisconnectReasons;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.gen.PromptStrings;
import com.elderia.mobility.client.util.NativeString;

/**
 * This class translates the nStatus values that are passed up for a variety of prompts
 * into a localized error string to display to the user.
 */

public class PromptError
{
    /**
     * Extended error value that getMessage rewrites to 1326 before the Windows-error lookup, but
     * only for two of the three logon statuses.
     */
    private static final int STATUS_LOGON_FAILURE = 0xC000006D;
    
    /**
     * Prompt type that getMessage compares to pick message variants: types 1 and 2 get their own
     * switch, and types 25 and 27 get a different logon text.
     */
    private int mpPromptType;
    /**
     * Primary status; its top bit also decides which of the two generic fallback formats is used.
     */
    private int mStatus;
    /**
     * Extended error; it is not final because getMessage may overwrite it with 1326.
     */
    private int mExtendedError;
    /**
     * User name characters; when this is null, getMessage returns null for every status except the
     * two it handles first.
     */
    private char[] mUsername;
    /**
     * Optional domain; null or zero length means the user name is shown alone.
     */
    private char[] mDomain;

	/**
	 * Stores the given arrays as they are; no message text is built until getMessage is called.
	 */
	public PromptError(int promptType, int status, int extendedError, char[] username, char[] domain )
	{
	    mpPromptType = promptType;
	    mStatus = status;
	    mExtendedError = extendedError;
	    mUsername = username;
	    mDomain = domain;
	}
	
	/**
	 * Maps an error status (first column) to an AuthenticationErrorResource string id
	 * (second column).
	 */
	private static final int[][]FORMAT_MSG_LOOKUP =
	{
	          { 1311, 1311 },
	          { 1312, 1312 },
	          { 1313, 1313 },
	          { 1314, 1314 },
	          { 1315, 1315 },
	          { 1316, 1316 },
	          { 1317, 1317 },
	          { 1318, 1318 },
	          { 1319, 1319 },
	          { 1320, 1320 },
	          { 1321, 1321 },
	          { 1322, 1322 },
	          { 1323, 1323 },
	          { 1324, 1324 },
	          { 1325, 1325 },
	          { 1326, 1326 },
	          { 1327, 1327 },
	          { 1328, 1328 },
	          { 1329, 1329 },
	          { 1330, 1330 },
	          { 1331, 1331 },
	          { 1351, 1351 },
	          { 1355, 1355 },
	          { 1359, 1359 },
	          { 1363, 1363 },
	          { 1365, 1365 },
	          { 1366, 1366 },
	          { 1367, 1367 },
	          { 1380, 1380 }, 
	          { 1385, 1385 },
	          { 1398, 1398 },
	          { 1399, 1399 },
	          { 1460, 1460 },

	          { 1786, 1786 },
	          { 1787, 1787 },
	          { 1788, 1788 },
	          { 1789, 1789 },
	          { 1790, 1790 },
	          { 1792, 1792 },
	          { 1793, 1793 },
	          { 1907, 1907 },
	          { 1908, 1908 },
	          { 1909, 1909 },
   
	          { 7040, 200 },
	           
	          { 5, 201 },
	          { 1932, 202 },
	          { 1933, 203 },
	          { 1934, 204 },
	          { 234, 205 },
	          { 1352, 206 },
	          { 7054, 207 },
	          { 7056, 208 },

	          { -2146893039, 0 },
	          { -2146303999, 100 },
	          { -2146303998, 101 },
	          { -2146303997, 102 },
	          { -2146303996, 103 },
	          { -2146303995, 104 },
	          { -2146303994, 105 },

	          { -2147024868, 50 },
	          { -2147024867, 51 },
	          { -2147024893, 52 },
	          { -2147024858, 53 },
	          { -2147024855, 54 },
	          { -2147024863, 57 },
	          { -2147024866, 1311 },
	          { -2147024849, 1400 },

	          { -2146238464, 1 },
	          { -2146238463, 2 },
	          { -2146238462, 3 },
	          { -2146238461, 4 },
	          { -2146238460, 5 },
	          { -2146238459, 6 },
	          { -2146238458, 7 },
	          { -2146238456, 8 },
	          { -2146238453, 12 },
	          { -2146238452, 13 },
	          { -2146238451, 9 },
	          { -2146238450, 10 },
	          { -2146238449, 11 }
   };

    /*
     * Returns the user name, prefixed with the domain if one is given.
     */
	private String getUserAndDomain(char[] username, char[] domain)
    {
        // The caller must pass a non-null username; getMessage checks this before calling.
        String sUsername = new String(username);
        String resultBuffer = null; 

        if (domain != null && domain.length > 0)
        {
            resultBuffer = new String(domain);
            // The Java literal is a single backslash character.
            resultBuffer += "\\";
            resultBuffer += sUsername;
        }
        else
        {
            resultBuffer = sUsername;
        }

        return resultBuffer;
    }
	
	/*
	 *  logonGetWinErrorString
	 *
	 *  Attempt to perform a lookup to find the passed in status value.
	 */
	private String logonGetWinErrorString(int Status, String sUsername)
	{
	    // Each check below overwrites errorString when it matches, so the last matching check
	    // wins; a status that matches nothing leaves it null.
	    String errorString = null;
	    if (Status == -2146893039)
	    {
	        errorString = NativeString.getStringById(AuthenticationErrorResource.class, 0);
	    }

	   if (Status == 1317)
	   {
	       errorString = NativeString.getStringById(AuthenticationErrorResource.class, 1317);
	   }

	   // These two statuses are not in FORMAT_MSG_LOOKUP, so only these checks give them
	   // AuthenticationErrorResource ids 55 and 56.
	   if (Status == -2147024853)
	   {
	       errorString = NativeString.getStringById(AuthenticationErrorResource.class, 55);
	   }

	   if (Status == -2147024852)
	   {
	       errorString = NativeString.getStringById(AuthenticationErrorResource.class, 56);
	   }

       // Scans every row without stopping early; a status equal to a row's first column takes that
       // row's second column as the resource id. Example: 7040 resolves to id 200, and -2147024866
       // resolves to id 1311.
       for ( int[] row : PromptError.FORMAT_MSG_LOOKUP )
       {
           if ( Status == row[0] )
           {
               errorString = NativeString.getStringById(AuthenticationErrorResource.class, row[1] );
           }
       }
       
       //
       // If we weren't able to find an error
       //
       if ( errorString == null )
       {
           // PromptStrings 4279 is formatted with the user text, the fixed label "Windows Error"
           // and the raw status, so that format string must accept these three arguments in this
           // order.
           errorString = String.format( NativeString.getStringById( PromptStrings.class, 4279 ), sUsername,
                   "Windows Error", Status );
       }

	   return( errorString );
	}

	/*
	 * Return a display string to indicate the error that occurred for this message.
     */
    public String getMessage( )
    {
        // A null result means there is nothing to report.
        String result = null;

        //
        // Statuses that have their own message regardless of the prompt
        //
        if ( mStatus == 458794 )
        {
            // These two statuses return before the success test and the user name check, so their
            // text is shown even when no user name is available.
            result = NativeString.getStringById( PromptStrings.class, 4334 );
            return ( result );
        }
        else if ( mStatus == 458800 )
        {
            result = NativeString.getStringById( PromptStrings.class, 4338 );
            return ( result );
        }

        // Past this point, a message is produced only for a failing status or a nonzero extended
        // error; everything else falls through to the final null.
        if ( !NmStatus.NM_SUCCEEDED( mStatus ) || mExtendedError != 0 )
        {
 
            //
            // For some of the errors that we receive, we need the username to prepare
            // the error to be displayed, so it is important to get that before
            // continuing on.
            //
            if ( mUsername != null )
            {
                // Built once here because most branches below embed it in their format strings.
                String sUser = getUserAndDomain( mUsername, mDomain );

                // For prompt types 1 and 2, only the four statuses in this switch get specific
                // text. Any other status skips the remaining branches and reaches the generic
                // fallback, because result stays null.
                if ( mpPromptType == 2 ||
                     mpPromptType == 1 )
                {
                    switch ( mStatus )
                    {
                    case -2147024876:
                        result = NativeString.getStringById( PromptStrings.class, 4269 );
                        break;
                    case -2147024874:
                        result = NativeString.getStringById( PromptStrings.class, 4275 );
                        break;
                    case -2147024873:
                        result = NativeString.getStringById( PromptStrings.class, 4274 );
                        break;
                    case -2147024872:
                        result = NativeString.getStringById( PromptStrings.class, 4273 );
                        break;
                    }
                }

                //
                // Creates an error string for logon failures
                // using the extended status.
                //
                else if ( mStatus == -2147024895 ||
                     mStatus == -2147024890 ||
                     mStatus == -2147024881 )
                {
                    //
                    // Without a usable extended status only a generic message
                    // containing the user name can be shown.
                    //
                    if ( mExtendedError == 0 || mExtendedError == -2146238462 )
                    {
                        // Example: status -2147024895 with extended error 0 on prompt type 25
                        // formats PromptStrings 4307 with the user text; type 3 would use 4261
                        // instead.
                        if ( mStatus == -2147024895 )
                        {
                            //
                            // The message depends on the prompt type
                            //
                            String promptString = null;
                            if ( mpPromptType == 27 ||
                                    mpPromptType == 25 )
                            {
                                promptString = NativeString.getStringById( PromptStrings.class, 4307 );
                            }
                            else
                            {
                                promptString = NativeString.getStringById( PromptStrings.class, 4261 );
                            }
    
                            // The promptString has an embedded %s for the username
                            result = String.format( promptString, sUser );
                        }
                        else
                        {
                            // Used for statuses -2147024890 and -2147024881 when no usable
                            // extended error is present.
                            result = String.format( NativeString.getStringById( PromptStrings.class, 4298 ), sUser );
                        }
                        return ( result );
                    }
                    else
                    {
                        // Only the first two logon statuses get this rewrite. With -2147024881,
                        // STATUS_LOGON_FAILURE reaches the lookup unchanged, matches no row, and
                        // yields the generic Windows-error text.
                        if ( mExtendedError == STATUS_LOGON_FAILURE &&
                                ( mStatus == -2147024895 ||
                                mStatus == -2147024890  ) )
                        {
                            // Writes the field itself, so the substituted value persists for later
                            // getMessage calls on this object.
                            mExtendedError = 1326;
                        }

                        // The lookup resolves the extended error, not the primary status; an
                        // unmatched value yields PromptStrings 4279 formatted with the user text.
                        return( logonGetWinErrorString( mExtendedError, sUser ) );
                    }
                }        
                else if ( mStatus == -2147024853 )
                {
                    // Relies on the explicit check in logonGetWinErrorString that maps this status
                    // to AuthenticationErrorResource id 55.
                    return logonGetWinErrorString( -2147024853, sUser );            
                }
                else if ( mStatus == -2147024893 )
                {
                    result = NativeString.getStringById( PromptStrings.class, 4263 );
                    return ( result );
                }
                else if ( mStatus == -2147024870 )
                {
                    result = NativeString.getStringById( PromptStrings.class, 4264 );
                    return ( result );
                }
                else if ( mStatus == -2147024887 )
                {
                    // The message string has an embedded %s for the domain text
                    result = String.format( NativeString.getStringById( PromptStrings.class, 4265 ), ( mDomain != null ) ? new String( mDomain ) : "" );
                    return ( result );
                }
                else if ( mStatus == -2147024891 )
                {
                    // Uses NativeString.getStringByEnum on DisconnectReasons, unlike the id-based
                    // lookups elsewhere in this method.
                    result = NativeString.getStringByEnum( DisconnectReasons.class, 45 );
                    return ( result );
                }
                else if ( mStatus == -2147024871 )
                {
                    result = NativeString.getStringById( AuthenticationErrorResource.class, 5 );
                    return ( result );
                }

                // Reached when the prompt type 1 or 2 switch did not match, or when no status
                // branch above handled the value.
                if ( result == null )
                {
                    // A status with the top bit set (any negative int, for example -2147024880)
                    // uses PromptStrings 4329, otherwise 4276. Both receive the status and a fixed
                    // explanatory text as arguments.
                    result = String.format( ( (
                            ((mStatus & 0x80000000) != 0) ) ? 
                                    ( NativeString.getStringById( PromptStrings.class, 4329 ) ) :
                                    ( NativeString.getStringById( PromptStrings.class, 4276 ) ) ), 
                                mStatus, "No string match for reason code." );
                }

                return ( result );
            }
        }    

        // Reached for a succeeded status with no extended error, or when mUsername is null.
        return null;
    }
}
