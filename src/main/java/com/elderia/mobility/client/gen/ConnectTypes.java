package com.elderia.mobility.client.gen;

/**
 * Values of lastError
 */
public class ConnectTypes {
    
    // Access is denied
    public static final long    ERROR_ACCESS_DENIED             = 5L;
    
    // There are currently no logon servers available
    public static final long    ERROR_NO_LOGON_SERVERS          = 1311L;
    
    // A specified logon session does not exist. It may already have been terminated
    public static final long    ERROR_NO_SUCH_LOGON_SESSION     = 1312L;
    
    // The specified user does not exist
    public static final long    ERROR_NO_SUCH_USER              = 1317L;
    
    // Account restriction violation
    public static final long    ERROR_ACCOUNT_RESTRICTION       = 1327L;
    
    // Account logon time restriction violation
    public static final long    ERROR_INVALID_LOGON_HOURS       = 1328L;

    // The user is not allowed to log on from this workstation
    public static final long    ERROR_INVALID_WORKSTATION       = 1329L;

    // Account currently disabled
    public static final long    ERROR_ACCOUNT_DISABLED          = 1331L;
    
    // The server is in an invalid state
    public static final long    ERROR_INVALID_SERVER_STATE      = 1352L;
    
    // An internal error occurred
    public static final long    ERROR_INTERNAL_ERROR            = 1359L;
    
    // Logon Failure: unknown user name or bad password
    public static final long    ERROR_LOGON_FAILURE             = 1326L;
    
    // The logon session ID is already in use
    public static final long    ERROR_LOGON_SESSION_COLLISION   = 1366L;
    
    // The logon session is not in a state consistent with the requested operation
    public static final long    ERROR_BAD_LOGON_SESSION_STATE   = 1365L;

    // A logon session with the same ID already exists
    public static final long    ERROR_LOGON_SESSION_EXISTS      = 1363L;

    // No authority could be contacted for authentication
    public static final long    SEC_E_NO_AUTHENTICATING_AUTHORITY  = -2146893039L;

    // The Net Logon service has not been started
    public static final long    ERROR_NETLOGON_NOT_STARTED      = 1792L;

    // A logon request contained an invalid logon type
    public static final long    ERROR_INVALID_LOGON_TYPE        = 1367L;

    // The user account has expired
    public static final long    ERROR_ACCOUNT_EXPIRED           = 1793L;

    // The user's password must be changed before signing on
    public static final long    ERROR_PASSWORD_MUST_CHANGE      = 1907L;

    // The password for this account has expired
    public static final long    ERROR_PASSWORD_EXPIRED          = 1330L;

    // The account is currently locked out
    public static final long    ERROR_ACCOUNT_LOCKED_OUT        = 1909L;

    // A network request has timed out for some reason
    public static final long    ERROR_TIMEOUT                   = 1460L;

    // CTXICA specific return values. Range starts from  7040
    // A WinFrame/Metaframe license is not available to perform the requested operation.
    // The maximum number of users for the product are currently logged on.
    public static final long    ERROR_CTX_LICENSE_NOT_AVAILABLE  = (7040L + 14L);

    // The Metaframe license has expired
    public static final long    ERROR_CTX_LICENSE_EXPIRED        = (7040L + 16L);

    // The WinStation client driver timed out waiting for the server to reply
    public static final long    ERROR_CTX_CLIENT_QUERY_TIMEOUT   = (7040L + 0x00L);

    // SecurID specific error messages

    // SecurID operation completed successfully; next token mode was requested by server
    public static final long    ERROR_SECURID_NEXT_TOKEN_MODE    = ( 1932L );

    // SecurID operation completed successfully; new pin mode was requested by server
    public static final long    ERROR_SECURID_NEW_PIN_MODE       = ( 1933L );

    // SecurID operation completed successfully; unknown challenge  mode was requested by server
    public static final long    ERROR_UNKNOWN_SECURID_CHALLENGE  = ( 1934L );
}
