/*
 * Gives names to numeric error codes as public static final int fields, in a class with no methods
 * and no state. Callers compare a numeric code they hold against these names. The fields are
 * ordered alphabetically by name, not by value, so neighbouring lines seldom hold neighbouring
 * codes. Each field is a compile-time constant, so Java inlines it into the code that uses it, and
 * it can serve as a switch case label. If a value changes, every class that reads it must be
 * recompiled, or it keeps the old number.
 */
package com.elderia.mobility.client.util;

/**
 * Windows system error codes.
 */

public class WindowsDefinition
{
	/**
	 * Values are hex int literals, and the alphabetical order shows here: 0x533 (5*256 + 3*16 + 3
	 * = 1331) comes before ERROR_ACCOUNT_RESTRICTION at 0x52f (1327), even though its value is
	 * higher. To find a name from a number, search by value rather than relying on position.
	 */
	public static final int ERROR_ACCOUNT_DISABLED                  = 0x533;
	public static final int ERROR_ACCOUNT_RESTRICTION               = 0x52f;
	public static final int ERROR_ALIAS_EXISTS                      = 0x563;
	public static final int ERROR_ALLOTTED_SPACE_EXCEEDED           = 0x540;
	public static final int ERROR_BAD_DESCRIPTOR_FORMAT             = 0x551;
	public static final int ERROR_BAD_DEVICE                        = 0x4b0;
	public static final int ERROR_BAD_IMPERSONATION_LEVEL           = 0x542;
	public static final int ERROR_BAD_INHERITANCE_ACL               = 0x53c;
	public static final int ERROR_BAD_LOGON_SESSION_STATE           = 0x555;
	public static final int ERROR_BAD_PROFILE                       = 0x4b6;
	public static final int ERROR_BAD_PROVIDER                      = 0x4b4;
	public static final int ERROR_BAD_TOKEN_TYPE                    = 0x545;
	/**
	 * Most codes fall between 0x4b0 and 0x6fe, but a few sit higher: this one (0x89a),
	 * ERROR_DEVICE_IN_USE, ERROR_DOMAIN_CONTROLLER_NOT_FOUND, ERROR_NOT_CONNECTED and
	 * ERROR_OPEN_FILES. A range check over the main block would therefore miss them.
	 */
	public static final int ERROR_BAD_USERNAME                      = 0x89a;
	public static final int ERROR_BAD_VALIDATION_CLASS              = 0x544;
	public static final int ERROR_CANNOT_FIND_WND_CLASS             = 0x57f;
	public static final int ERROR_CANNOT_IMPERSONATE                = 0x558;
	public static final int ERROR_CANNOT_OPEN_PROFILE               = 0x4b5;
	public static final int ERROR_CANT_ACCESS_DOMAIN_INFO           = 0x547;
	public static final int ERROR_CANT_DISABLE_MANDATORY            = 0x51e;
	public static final int ERROR_CANT_OPEN_ANONYMOUS               = 0x543;
	public static final int ERROR_CHILD_WINDOW_MENU                 = 0x59c;
	public static final int ERROR_CLASS_ALREADY_EXISTS              = 0x582;
	public static final int ERROR_CLASS_DOES_NOT_EXIST              = 0x583;
	public static final int ERROR_CLASS_HAS_WINDOWS                 = 0x584;
	public static final int ERROR_CLIPBOARD_NOT_OPEN                = 0x58a;
	public static final int ERROR_CONNECTION_UNAVAIL                = 0x4b1;
	public static final int ERROR_CONTROL_ID_NOT_FOUND              = 0x58d;
	public static final int ERROR_CURRENT_DOMAIN_NOT_ALLOWED        = 0x577;
	public static final int ERROR_DC_NOT_FOUND                      = 0x591;
	public static final int ERROR_DESTROY_OBJECT_OF_OTHER_THREAD    = 0x59b;
	public static final int ERROR_DEVICE_ALREADY_REMEMBERED         = 0x4b2;
	public static final int ERROR_DEVICE_IN_USE                     = 0x964;
	public static final int ERROR_DISK_CORRUPT                      = 0x571;
	public static final int ERROR_DOMAIN_CONTROLLER_NOT_FOUND       = 0x774;
	public static final int ERROR_DOMAIN_EXISTS                     = 0x54c;
	public static final int ERROR_DOMAIN_LIMIT_EXCEEDED             = 0x54d;
	public static final int ERROR_DUP_DOMAINNAME                    = 0x4c5;
	public static final int ERROR_EVENTLOG_CANT_START               = 0x5dd;
	public static final int ERROR_EVENTLOG_FILE_CHANGED             = 0x5df;
	public static final int ERROR_EVENTLOG_FILE_CORRUPT             = 0x5dc;
	public static final int ERROR_EXTENDED_ERROR                    = 0x4b8;
	public static final int ERROR_FILE_CORRUPT                      = 0x570;
	public static final int ERROR_GENERIC_NOT_MAPPED                = 0x550;
	public static final int ERROR_GROUP_EXISTS                      = 0x526;
	public static final int ERROR_HOOK_NEEDS_HMOD                   = 0x594;
	public static final int ERROR_HOOK_NOT_INSTALLED                = 0x597;
	public static final int ERROR_HOTKEY_ALREADY_REGISTERED         = 0x581;
	public static final int ERROR_HOTKEY_NOT_REGISTERED             = 0x58b;
	public static final int ERROR_HWNDS_HAVE_DIFF_PARENT            = 0x5a1;
	public static final int ERROR_ILL_FORMED_PASSWORD               = 0x52c;
	public static final int ERROR_INTERNAL_DB_CORRUPTION            = 0x54e;
	public static final int ERROR_INTERNAL_DB_ERROR                 = 0x567;
	public static final int ERROR_INTERNAL_ERROR                    = 0x54f;
	public static final int ERROR_INVALID_ACCEL_HANDLE              = 0x57b;
	public static final int ERROR_INVALID_ACCOUNT_NAME              = 0x523;
	public static final int ERROR_INVALID_ACL                       = 0x538;
	public static final int ERROR_INVALID_COMBOBOX_MESSAGE          = 0x58e;
	public static final int ERROR_INVALID_COMPUTERNAME              = 0x4ba;
	public static final int ERROR_INVALID_CURSOR_HANDLE             = 0x57a;
	public static final int ERROR_INVALID_DOMAINNAME                = 0x4bc;
	public static final int ERROR_INVALID_DOMAIN_ROLE               = 0x54a;
	public static final int ERROR_INVALID_DOMAIN_STATE              = 0x549;
	public static final int ERROR_INVALID_DWP_HANDLE                = 0x57d;
	public static final int ERROR_INVALID_EDIT_HEIGHT               = 0x590;
	public static final int ERROR_INVALID_EVENTNAME                 = 0x4bb;
	public static final int ERROR_INVALID_FILTER_PROC               = 0x593;
	public static final int ERROR_INVALID_GROUPNAME                 = 0x4b9;
	public static final int ERROR_INVALID_GROUP_ATTRIBUTES          = 0x541;
	public static final int ERROR_INVALID_GW_COMMAND                = 0x5a3;
	public static final int ERROR_INVALID_HOOK_FILTER               = 0x592;
	public static final int ERROR_INVALID_HOOK_HANDLE               = 0x57c;
	public static final int ERROR_INVALID_ICON_HANDLE               = 0x586;
	public static final int ERROR_INVALID_ID_AUTHORITY              = 0x53f;
	public static final int ERROR_INVALID_INDEX                     = 0x585;
	public static final int ERROR_INVALID_LB_MESSAGE                = 0x598;
	public static final int ERROR_INVALID_LOGON_HOURS               = 0x530;
	public static final int ERROR_INVALID_LOGON_TYPE                = 0x557;
	public static final int ERROR_INVALID_MEMBER                    = 0x56c;
	public static final int ERROR_INVALID_MENU_HANDLE               = 0x579;
	public static final int ERROR_INVALID_MESSAGEDEST               = 0x4c2;
	public static final int ERROR_INVALID_MESSAGENAME               = 0x4c1;
	public static final int ERROR_INVALID_MSGBOX_STYLE              = 0x59e;
	public static final int ERROR_INVALID_NETNAME                   = 0x4be;
	public static final int ERROR_INVALID_OWNER                     = 0x51b;
	public static final int ERROR_INVALID_PASSWORDNAME              = 0x4c0;
	public static final int ERROR_INVALID_PRIMARY_GROUP             = 0x51c;
	public static final int ERROR_INVALID_SCROLLBAR_RANGE           = 0x5a8;
	public static final int ERROR_INVALID_SECURITY_DESCR            = 0x53a;
	public static final int ERROR_INVALID_SERVER_STATE              = 0x548;
	public static final int ERROR_INVALID_SERVICENAME               = 0x4bd;
	public static final int ERROR_INVALID_SHARENAME                 = 0x4bf;
	public static final int ERROR_INVALID_SHOWWIN_COMMAND           = 0x5a9;
	public static final int ERROR_INVALID_SID                       = 0x539;
	public static final int ERROR_INVALID_SPI_VALUE                 = 0x59f;
	public static final int ERROR_INVALID_SUB_AUTHORITY             = 0x537;
	public static final int ERROR_INVALID_THREAD_ID                 = 0x5a4;
	public static final int ERROR_INVALID_USER_BUFFER               = 0x6f8;
	public static final int ERROR_INVALID_WINDOW_HANDLE             = 0x578;
	public static final int ERROR_INVALID_WORKSTATION               = 0x531;
	public static final int ERROR_JOURNAL_HOOK_SET                  = 0x596;
	public static final int ERROR_LAST_ADMIN                        = 0x52a;
	public static final int ERROR_LB_WITHOUT_TABSTOPS               = 0x59a;
	public static final int ERROR_LISTBOX_ID_NOT_FOUND              = 0x588;
	public static final int ERROR_LM_CROSS_ENCRYPTION_REQUIRED      = 0x56e;
	public static final int ERROR_LOCAL_USER_SESSION_KEY            = 0x517;
	public static final int ERROR_LOGON_FAILURE                     = 0x52e;
	public static final int ERROR_LOGON_NOT_GRANTED                 = 0x564;
	public static final int ERROR_LOGON_SESSION_COLLISION           = 0x556;
	public static final int ERROR_LOGON_SESSION_EXISTS              = 0x553;
	public static final int ERROR_LOGON_TYPE_NOT_GRANTED            = 0x569;
	public static final int ERROR_LOG_FILE_FULL                     = 0x5de;
	public static final int ERROR_LUIDS_EXHAUSTED                   = 0x536;
	public static final int ERROR_MEMBERS_PRIMARY_GROUP             = 0x55e;
	public static final int ERROR_MEMBER_IN_ALIAS                   = 0x562;
	public static final int ERROR_MEMBER_IN_GROUP                   = 0x528;
	public static final int ERROR_MEMBER_NOT_IN_ALIAS               = 0x561;
	public static final int ERROR_MEMBER_NOT_IN_GROUP               = 0x529;
	/**
	 * The only value below 0x4b0. The leading zero in 0x0ea is just padding to three hex digits;
	 * with the 0x prefix, Java still reads the literal as hexadecimal (234), not octal.
	 */
	public static final int ERROR_MORE_DATA                         = 0x0ea;
	public static final int ERROR_NONE_MAPPED                       = 0x534;
	public static final int ERROR_NON_MDICHILD_WINDOW               = 0x5a5;
	public static final int ERROR_NOT_ALL_ASSIGNED                  = 0x514;
	public static final int ERROR_NOT_CHILD_WINDOW                  = 0x5a2;
	public static final int ERROR_NOT_CONNECTED                     = 0x8ca;
	public static final int ERROR_NOT_CONTAINER                     = 0x4b7;
	public static final int ERROR_NOT_LOGON_PROCESS                 = 0x552;
	public static final int ERROR_NO_IMPERSONATION_TOKEN            = 0x51d;
	public static final int ERROR_NO_INHERITANCE                    = 0x56f;
	public static final int ERROR_NO_LOGON_SERVERS                  = 0x51f;
	public static final int ERROR_NO_NETWORK                        = 0x4c6;
	public static final int ERROR_NO_NET_OR_BAD_PATH                = 0x4b3;
	public static final int ERROR_NO_QUOTAS_FOR_ACCOUNT             = 0x516;
	public static final int ERROR_NO_SCROLLBARS                     = 0x5a7;
	public static final int ERROR_NO_SECURITY_ON_OBJECT             = 0x546;
	public static final int ERROR_NO_SUCH_ALIAS                     = 0x560;
	public static final int ERROR_NO_SUCH_DOMAIN                    = 0x54b;
	public static final int ERROR_NO_SUCH_GROUP                     = 0x527;
	public static final int ERROR_NO_SUCH_LOGON_SESSION             = 0x520;
	public static final int ERROR_NO_SUCH_MEMBER                    = 0x56b;
	public static final int ERROR_NO_SUCH_PACKAGE                   = 0x554;
	public static final int ERROR_NO_SUCH_PRIVILEGE                 = 0x521;
	public static final int ERROR_NO_SUCH_USER                      = 0x525;
	public static final int ERROR_NO_SYSTEM_MENU                    = 0x59d;
	public static final int ERROR_NO_TRUST_LSA_SECRET               = 0x6fa;
	public static final int ERROR_NO_TRUST_SAM_ACCOUNT              = 0x6fb;
	public static final int ERROR_NO_USER_SESSION_KEY               = 0x572;
	public static final int ERROR_NO_WILDCARD_CHARACTERS            = 0x589;
	public static final int ERROR_NT_CROSS_ENCRYPTION_REQUIRED      = 0x56a;
	public static final int ERROR_NULL_LM_PASSWORD                  = 0x518;
	public static final int ERROR_OPEN_FILES                        = 0x961;
	public static final int ERROR_PASSWORD_EXPIRED                  = 0x532;
	public static final int ERROR_PASSWORD_RESTRICTION              = 0x52d;
	public static final int ERROR_POPUP_ALREADY_ACTIVE              = 0x5a6;
	public static final int ERROR_PRIVATE_DIALOG_INDEX              = 0x587;
	public static final int ERROR_PRIVILEGE_NOT_HELD                = 0x522;
	public static final int ERROR_PUBLIC_ONLY_HOOK                  = 0x595;
	public static final int ERROR_REMOTE_SESSION_LIMIT_EXCEEDED     = 0x4c4;
	public static final int ERROR_REVISION_MISMATCH                 = 0x51a;
	public static final int ERROR_RXACT_COMMIT_FAILURE              = 0x55a;
	public static final int ERROR_RXACT_INVALID_STATE               = 0x559;
	public static final int ERROR_SCREEN_ALREADY_LOCKED             = 0x5a0;
	public static final int ERROR_SECRET_TOO_LONG                   = 0x566;
	public static final int ERROR_SERVER_DISABLED                   = 0x53d;
	public static final int ERROR_SERVER_NOT_DISABLED               = 0x53e;
	public static final int ERROR_SESSION_CREDENTIAL_CONFLICT       = 0x4c3;
	public static final int ERROR_SETCOUNT_ON_BAD_LB                = 0x599;
	public static final int ERROR_SOME_NOT_MAPPED                   = 0x515;
	public static final int ERROR_SPECIAL_ACCOUNT                   = 0x55b;
	public static final int ERROR_SPECIAL_GROUP                     = 0x55c;
	public static final int ERROR_SPECIAL_USER                      = 0x55d;
	public static final int ERROR_TIME_SKEW                         = 0x576;
	public static final int ERROR_TLW_WITH_WSCHILD                  = 0x57e;
	public static final int ERROR_TOKEN_ALREADY_IN_USE              = 0x55f;
	public static final int ERROR_TOO_MANY_CONTEXT_IDS              = 0x568;
	public static final int ERROR_TOO_MANY_LUIDS_REQUESTED          = 0x535;
	public static final int ERROR_TOO_MANY_SECRETS                  = 0x565;
	public static final int ERROR_TOO_MANY_SIDS                     = 0x56d;
	public static final int ERROR_TRUSTED_DOMAIN_FAILURE            = 0x6fc;
	public static final int ERROR_TRUSTED_RELATIONSHIP_FAILURE      = 0x6fd;
	public static final int ERROR_TRUST_FAILURE                     = 0x6fe;
	public static final int ERROR_UNKNOWN_REVISION                  = 0x519;
	public static final int ERROR_UNRECOGNIZED_MEDIA                = 0x6f9;
	public static final int ERROR_USER_EXISTS                       = 0x524;
	public static final int ERROR_WINDOW_NOT_COMBOBOX               = 0x58f;
	public static final int ERROR_WINDOW_NOT_DIALOG                 = 0x58c;
	public static final int ERROR_WINDOW_OF_OTHER_THREAD            = 0x580;
	/**
	 * A new constant should go in its alphabetical place. Before adding it, search the existing
	 * values so the same number is not given a second name unknowingly.
	 */
	public static final int ERROR_WRONG_PASSWORD                    = 0x52b;

}
