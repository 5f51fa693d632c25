/*
 * Defines the names and defaults for a layered configuration store: five int scope codes, string
 * key names grouped by the comments into base keys, subkeys and values, and a few int and Boolean
 * defaults. The class has no state and no behaviour, so it imposes no call order; other code
 * passes these fields into its lookups. The String and int fields are compile-time constants that
 * javac copies into each class that reads them, so a changed value reaches those classes only when
 * they are recompiled. The Boolean defaults are built as a chain in which each field copies an
 * earlier one, so their order and sources matter.
 */
package com.elderia.mobility.client.gen;

/**
 * Every member is static and there is no declared constructor, so the implicit public one lets the
 * class be instantiated, but an instance carries nothing.
 */
public class MesCfgSettings {

	// Setting scopes
	public static final int MES_UNIVERSE = 0;
	/**
	 * The scope codes run from 0 to 4 with no gaps and no repeats, so a switch over them can cover
	 * every scope; a new scope needs a value none of these uses.
	 */
	public static final int MES_CURRENT_PROFILE = 1;
	public static final int MES_CURRENT_STATE = 2;
	public static final int MES_CURRENT_CONNECTION = 3;
	public static final int MES_CURRENT_CONFIG = 4;


	//
	// Base keys
	//
	public static final String MESCFG_MOBILITY_SHARED_LIBRARY = "MobilitySharedLibrary";
	public static final String MESCFG_MOBILITY_SHARED_LIBRARY_XG = "mobilityxg";
	public static final String MESCFG_MOBILITY_SHARED_LIBRARY_XI = "mobilityxi";
	/**
	 * Base keys are single words with no separators, unlike the few texts further down that
	 * contain spaces or backslashes.
	 */
	public static final String MESCFG_STANDARD_BASE_KEY = "Standard";
	public static final String MESCFG_PROFILES_BASE_KEY = "Profiles";
	public static final String MESCFG_MANAGED_BASE_KEY = "Managed";
	public static final String MESCFG_KNOX_BASE_KEY = "Knox";


	//
	// Subkeys and base keys for profiles
	//
	public static final String MESCFG_ENABLED = "Enabled";

	/**
	 * The texts of MESCFG_PROFILE_SETTINGS, MESCFG_SETTINGS_SUBKEY and MESCFGS_RPC_XG_SETTINGS are
	 * identical, so any of the three reaches the same entry when used under the same parent.
	 */
	public static final String MESCFG_PROFILE_NAME = "ProfileName";
	public static final String MESCFG_PROFILE_STATE = "State";
	public static final String MESCFG_PROFILE_VERSION = "Version";
	public static final String MESCFG_PROFILE_SETTINGS = "Settings";
	public static final String MESCFG_APPLIED_PROFILE_SETTINGS = "AppliedProfileSettings";
	/**
	 * This text contains spaces, as does MESCFG_IMA_SEC_STATE_SUBKEY, so code that builds or
	 * splits names must not assume single-word values.
	 */
	public static final String MESCFG_DEFAULT_PROFILE = "Standard Android VPN";

	/**
	 * Same text as MESCFG_KNOX_JSON_SUBKEY below; the two constants are interchangeable wherever
	 * lookups go by value.
	 */
	public static final String MESCFG_JSON_SUBKEY = "Json";
	public static final String MESCFG_SETTINGS_SUBKEY = "Settings";
	public static final String MESCFG_IMA_SEC_STATE_SUBKEY = "IMA Sec State";
	/**
	 * The identifier says PRIVATE while the text is "Secure"; stored data carries only the text,
	 * so search by the text when tracing where this subkey is read or written.
	 */
	public static final String MESCFG_PRIVATE_SUBKEY = "Secure";

	//
	// Legacy Knox Settings Subkeys
	//
	public static final String MESCFG_KNOX_JSON_SUBKEY = "Json";
	/**
	 * These legacy subkey names still hold their texts, so any code reading older entries by them
	 * keeps working only while the texts stay the same.
	 */
	public static final String MESCFG_KNOX_META_DATA = "MetaData";
	public static final String MESCFG_KNOX_SAVED_SUBKEY = "Saved";


	//
	// Subkeys and base keys for current state
	//
	public static final String MESCFG_CURRENT_PROFILE = "CurrentProfile";
	public static final String MESCFG_CURRENT_SUBKEY = "CurrentSubkey";
	public static final String MESCFG_ENABLED_MODE_WAS_PRIMARY = "EnabledModeWasPrimary";


	public static final String MESCFG_CLASS_SUBKEY = "ClassType";


	////////////////////////////////////////////////////////////////
	//
	//  ----- UNIVERSAL PROFILE VALUES -----
	//
	//////////////////////////////////////////////////////////////
	public static final int SETTING_CISCO_PORT_DEFAULT = 8080;
	public static final int SETTING_MICROHARD_PORT_DEFAULT = 443;
	public static final int SETTING_SKYUS_PORT_DEFAULT = 9013;


	//
	// General System Level Settings
	public static final String MESCFG_DIAGNOSTICS_DIRECTORY = "DiagnosticsDirectory";
	public static final String MESCFG_PROGRAMDATA_SUBDIRECTORY = "ProgramDataSubdirectory";
	/**
	 * The leading escaped backslash makes the stored text begin with one backslash, so appending
	 * it to a directory path supplies the separator; a base path that already ends in a backslash
	 * would end up with two.
	 */
	public static final String MESCFG_PROGRAMDATA_SUBDIRECTORY_DEFAULT = "\\NetMotion";


	//
	// NetConfig Settings
	//
	public static final String MESCFG_CONFIG_FLAGS = "ConfigFlags"; public static final String MESCFG_ADDITIONAL_VPN_PROMPT = "AdditionalVpnPrompt";
	/**
	 * MESCFG_ADDITIONAL_VPN_PROMPT, declared on the line above next to MESCFG_CONFIG_FLAGS, gets
	 * its default from MESCFG_ADDITIONAL_VPN_PROMPT_DEFAULT, which traces back to true.
	 */
	public static final String MESCFG_FILTER_DNS = "FilterDns";



	// Remote Service Settings
	public static final String MESCFG_NCP_INTERFACE_NAME = "NcpInterfaceName";


	//
	// Setup state
	public static final String MESCFG_CONFIG_IMPORTED = "ConfigImported";
	public static final String MESCFG_SETUP_IN_PROCESS = "SetupInProcess";


	//
	// Legacy applied policy values
	public static final String MESCFG_LAST_APPLIED_POLICY_OLD = "LastAppliedPolicy";
	/**
	 * The _OLD texts differ from MESCFG_LAST_APPLIED_POLICY_KEY ("AppliedPolicy") further down, so
	 * old and current entries sit under separate names and reading one never returns the other.
	 */
	public static final String MESCFG_LAST_APPLIED_POLICY_NAME_OLD = "LastAppliedPolicyName";

	//
	// AutoLogin Settings
	public static final String MESCFG_DEFAULT_AUTOLOGON = "AutoAdminLogon";
	public static final String MESCFG_DEFAULT_USERNAME = "DefaultUserName";
	/**
	 * The constant holds only the name of a stored value, not the value itself.
	 */
	public static final String MESCFG_DEFAULT_PASSWORD = "DefaultPassword";
	public static final String MESCFG_DEFAULT_DOMAIN = "DefaultDomain";

	// GPO Settings
	public static final String MESCFG_GPO_WAIT_TIME = "GPOWaitTime";
	public static final String MESCFG_WINLOGON_BLOCK_TIME = "WinlogonBlockTime";
	/**
	 * The identifier and text differ (POLICY_REFRESH_TIMEOUT versus "WaitDCTimeout"), so trace it
	 * by the text.
	 */
	public static final String MESCFG_POLICY_REFRESH_TIMEOUT = "WaitDCTimeout";



	/**
	 * Like the other MESCFG_ fields this is a name string; its text "seed" does not follow its
	 * identifier, so search by the text when tracing its use.
	 */
	public static final String MESCFG_PASSWORD = "seed";


	public static final String MESCFG_DHCP_REQUEST_OPTIONS = "DhcpRequestOptions";
	public static final String MESCFG_DNS_PROXY_ROUND_ROBIN = "DnsProxyRoundRobin";
	public static final String MESCFG_DHCP_PROVIDES_MMS = "DhcpProvidesMmsAddress";
	/**
	 * Every identifier ending in an underscore maps to a text starting with "fec"; most texts end
	 * in "_Value", but the two drop-test filter texts do not, so the suffix cannot be derived from
	 * the identifier.
	 */
	public static final String MESCFG_ENABLE_RTIMP_VALUE_ = "fecEnableRTIMP_Value";
	public static final String MESCFG_FEC_DYNAMIC_ENCODING_RATE_VALUE_ = "fecDynamicEncodingRate_Value";
	public static final String MESCFG_FEC_RECEIVE_DROP_TEST_FILTER_ = "fecRcvDropTestFilter";
	public static final String MESCFG_FEC_SEND_DROP_TEST_FILTER_ = "fecSndDropTestFilter";
	public static final String MESCFG_BW_OPTIMIZATION_VALUE_ = "fecBwdthOptimization_Value";
	public static final String MESCFG_FEC_N_TEST_VALUE_ = "fecTest_N_Value";
	public static final String MESCFG_FEC_K_TEST_VALUE_ = "fecTest_K_Value";
	public static final String MESCFG_COALESCE_TEST_VALUE_ = "fecTest_CoalesceTimeout_Value";
	public static final String MESCFG_RECEIVE_TIMEOUT_VALUE_ = "fecReceiveTimeout_Value";
	/**
	 * The defaults for these two keys are named MESCFG_LOCATION_PROMPT_FIRST_DEFAULT (true) and
	 * MESCFG_LOCATION_DONT_ASK_DEFAULT (false), so the word order in the default names differs
	 * from the key names.
	 */
	public static final String MESCFG_LOCATION_FIRST_PROMPT = "FirstPromptForLocationServices";
	public static final String MESCFG_LOCATION_DONT_ASK = "NoPromptForLocationServices";



	//////////////////////////////////////////////////////////////
	//
	//  ----- PROFILE VALUES -----
	//
	//////////////////////////////////////////////////////////////

	//
	// Authentication settings
	public static final String MESCFG_USER_CRED_TYPE = "UserCredentialType";
	public static final String MESCFG_USER_AUTH_TYPE = "UserAuthenticationType";
	/**
	 * User and device keys come in pairs whose device texts carry a "Device" prefix, for example
	 * UserCredentialType and DeviceCredentialType, or CertAdvanced and DeviceCertAdvanced.
	 */
	public static final String MESCFG_DEVICE_CRED_TYPE = "DeviceCredentialType";
	public static final String MESCFG_DEVICE_AUTH_TYPE = "DeviceAuthenticationType";
	public static final String MESCFG_USER_CERT_ADVANCED = "CertAdvanced";
	public static final String MESCFG_DEVICE_CERT_ADVANCED = "DeviceCertAdvanced";
	public static final String MESCFG_ALLOW_PASSWORD_AUTH = "AllowPasswordAuth";
	public static final String MESCFG_ALLOW_CERT_AUTH = "AllowCertAuth";
	/**
	 * The DA suffix recurs on SupportedEapTypesDA, CertificatesDA, CertPromptDA, HostToMatchDA,
	 * HostMatchDA and ValidateCertsDA, and each is paired with a key of the same text without it.
	 */
	public static final String MESCFG_ALLOW_CERT_AUTH_DA = "AllowCertAuthDA";
	public static final String MESCFG_AUTH_MODE = "AuthenticationMode";
	public static final String MESCFG_SMART_CARD_MODE = "SmartCardMode";
	public static final String MESCFG_DEVCERT_FILTER = "DeviceCertFilter";
	public static final String MESCFG_USERCERT_FILTER = "UserCertFilter";
	/**
	 * The identifier says FLUSH_PIN while the text is just "Flush".
	 */
	public static final String MESCFG_FLUSH_PIN = "Flush";
	public static final String MESCFG_SAML_FLUSH_BROWSER = "SamlFlushBrowser";

	public static final String MESCFG_FAST_RECONNECT_TOKEN = "FRToken";
	public static final String MESCFG_LASTCONNECTEDUSERNAME = "LastConnectedUserName";
	public static final String MESCFG_VERSION_INSTALLED = "VersionInstalled";

	// Saved Auth Data
	public static final String MESCFG_CERTIFICATE = "CertificateKey";
	public static final String MESCFG_LAST_CERT_THUMBPRINT = "CertThumbprint";
	/**
	 * Separate thumbprint keys for user and device certificates, matching the user and device
	 * split of the authentication keys above.
	 */
	public static final String MESCFG_LAST_DEVICE_CERT_THUMBPRINT = "DeviceCertThumbprint";
	/**
	 * MESCFG_SAVE_PASSWORD_DEFAULT resolves to false: it copies
	 * MESCFG_ANDROID_API_VERSION_DEFAULT, whose chain starts at
	 * MESCFG_SESSION_SPEW_MAX_PORT_DEFAULT.
	 */
	public static final String MESCFG_SAVE_PASSWORD = "SavePassword";

	// Authentication Behavior Settings
	public static final String MESCFG_AUTH_BEHAVIOR = "AuthenticationBehavior";

	// Profile connect state and disconnect error recording
	public static final String MESCFG_LAST_DISCONNECT_REASON = "LastDisconnectReason";
	public static final String MESCFG_LAST_DISCONNECT_BIOMETRICS_ERROR_CODE = "LastDisconnectBiometricsErrorCode";
	public static final String MESCFG_LAST_DISCONNECT_BIOMETRICS_ERROR = "LastDisconnectBiometricsError";
	public static final String MESCFG_LAST_REPORTING_URL = "LastReportingURL"; 
	/**
	 * The identifier says STAMP while the text is "LastSettingsChange".
	 */
	public static final String MESCFG_LAST_SETTINGS_STAMP = "LastSettingsChange";

	//
	// Per-application settings
	public static final String MESCFG_PERAPP_LIST = "ApplicationsList";
	/**
	 * ApplicationsList and ApplicationsExcluded are independent keys; nothing in this class keeps
	 * an entry from appearing under both.
	 */
	public static final String MESCFG_PERAPP_EXCLUDED = "ApplicationsExcluded";
	public static final String MESCFG_BIND_REDIRECT_PROCESS_KEY = "BindRedirectProcesses";
	public static final String MESCFG_APP_REDIRECT_BY_ROUTE_KEY = "AppRedirectByRoute";


	public static final String MESCFG_TRUSTED_CERTIFICATE = "TrustedCertificate";
	public static final String MESCFG_SECURID_AUTHENTICATOR = "SecurIDAuthenticator";


	//
	// Settings specific to Android devices
	public static final String MESCFG_MESSERV_TAKE_BREAK = "MesservTakeBreak";
	public static final String MESCFG_HTTP_PROXY_ADDRESS = "HttpProxyAddress";
	public static final String MESCFG_HTTP_PROXY_PORT = "HttpProxyPort";
	public static final String MESCFG_LOGON_REPROMPT_CREDENTIAL = "LogonRepromptCredential";
	public static final String MESCFG_BOOT_TIME = "BootTime";
	public static final String MESCFG_ALLOW_DISCONNECT = "AllowDisconnect";
	public static final String MESCFG_BAD_UID = "BadUid";
	/**
	 * ConnectOnStartup defaults to true, since MESCFG_CONNECT_ON_STARTUP_DEFAULT copies
	 * MESCFG_ADDITIONAL_VPN_PROMPT_DEFAULT, which copies MESCFG_LOCATION_PROMPT_FIRST_DEFAULT; the
	 * override key below defaults to false.
	 */
	public static final String MESCFG_CONNECT_ON_STARTUP = "ConnectOnStartup";
	public static final String MESCFG_CONNECT_ON_STARTUP_OVERRIDE = "ConnectOnStartupOverride";


	// Disabling machine secret fingerprinting
	public static final String MESCFG_DISABLE_APP_FINGERPRINTING = "DisableAppFingerPrinting";
	/**
	 * The MESCFGS_ prefix, shared with the connection-state keys further down, is separate from
	 * MESCFG_, and these texts do not follow their identifiers (RpcXgContext, StateContext2).
	 */
	public static final String MESCFGS_SECRET_MACHINE = "RpcXgContext";
	public static final String MESCFGS_POLICY_DATA = "PolicyData";
	public static final String MESCFG_MAX_RAND_USERS = "RandUserMax";
	public static final String MESCFG_RAND_USER_BASE = "RandUserBase";
	public static final String MESCFG_RAND_PASSWORD_BASE = "RandPasswordBase";
	public static final String MESCFG_RAND_DOMAIN_BASE = "RandDomain";
	public static final String MESCFG_CACHED_MMS_ADDRESS = "MmsCache";
	/**
	 * Unlike its neighbours this text is a relative path of two backslash-separated segments, and
	 * it begins with a backslash like MESCFG_PROGRAMDATA_SUBDIRECTORY_DEFAULT.
	 */
	public static final String MESCFG_BROWSER_DATA_FOLDER = "\\NetMotion\\BrowserData"; 
	/**
	 * Its int default, MESCFG_SQ_BAR_SCALE_DEFAULT, is declared near the end of the class.
	 */
	public static final String MESCFG_SQ_BAR_SCALE = "SignalQualityBarScale";
	public static final String MESCFG_AC_MODE = "ACMode";
	public static final String MESCFG_EVENT_CATEGORY_SETTINGS = "EventCategorySettings";
	public static final String MESCFG_OVERRIDE_FIREWALL = "OverrideFirewall";
	public static final String MESCFG_OVERWRITE_FREED_MEM = "OverwriteFreedMem";


	//
	// Dialog settings
	public static final String MESCFG_ALL_DIALOG_QUELL = "AllDialogQuell";
	/**
	 * Only MESCFG_ALL_DIALOG_QUELL has a default here, false through the chain; the per-dialog
	 * quell keys and ShowWarningMessages have none in this class.
	 */
	public static final String MESCFG_CONNECT_DIAGNOSTIC_QUELL = "ConnectDiagnosticQuell";
	public static final String MESCFG_DISCONNECT_INVALID_HANDLE_QUELL = "DisconnectInvalidHandleQuell";
	public static final String MESCFG_DISCONNECT_QUELL = "DisconnectQuell";
	public static final String MESCFG_FATAL_QUELL = "FatalQuell";
	public static final String MESCFG_SHOW_WARNING_MESSAGES = "ShowWarningMessages";



	//////////////////////////////////////////////////////////////
	//
	//  ----- PROFILE STRING VALUES -----
	//
	//////////////////////////////////////////////////////////////
	//
	// Diagnostics Settings
	public static final String MESCFG_TRAY_EXECUTABLE = "TrayExe";
	/**
	 * The default is a file name with an extension, not a key name like the texts around it.
	 */
	public static final String MESCFG_TRAY_EXECUTABLE_DEFAULT = "nomtray.exe";
	public static final String MESCFG_TRAY_SHOW = "ShowTray";
	public static final String MESCFG_STOP_SUBSYSTEMS = "StopSubsystems";

	//
	// Authentication Mode Settings
	public static final String MESCFG_EAP_PHASE1 = "WPA_EAP_phase1";
	public static final String MESCFG_EAP_PHASE2 = "WPA_EAP_phase2";
	public static final String MESCFG_EAP_SUPPORTED_TYPES = "SupportedEapTypes";
	public static final String MESCFG_EAP_SUPPORTED_TYPES_DA = "SupportedEapTypesDA";
	/**
	 * Both supported-type defaults hold the same comma-separated text but are separate constants,
	 * so changing one leaves the other as it is.
	 */
	public static final String MESCFG_EAP_SUPPORTED_TYPES_DEFAULT = "25,13";
	public static final String MESCFG_EAP_SUPPORTED_TYPES_DA_DEFAULT = "25,13";
	public static final String MESCFG_EAP_CLIENT_CERT = "WPA_EAP_client_cert";
	public static final String MESCFG_EAP_PRIVATE_KEY = "WPA_EAP_private_key";
	public static final String MESCFG_EAP_CA_CERT = "WPA_EAP_ca_cert";
	public static final String MESCFG_EAP_DH_FILE = "WPA_EAP_dh_file";
	public static final String MESCFG_EAP_SUBJECT_MATCH = "WPA_EAP_subject_match";
	public static final String MESCFG_EAP_ALTSUBJECT_MATCH = "WPA_EAP_altsubject_match";
	public static final String MESCFG_EAP_PAC_FILE = "WPA_EAP_pac_file";
	public static final String MESCFG_EAP_GETCERTCHAIN_FLAGS = "CertGetCertificateChainFlags";
	public static final String MESCFG_EAP_VALIDATE = "ValidateCerts";
	public static final String MESCFG_EAP_HOST = "HostToMatch";
	public static final String MESCFG_EAP_HOST_DEFAULT = "";
	public static final String MESCFG_EAP_HOSTMATCH = "HostMatch";
	public static final String MESCFG_EAP_CERTS = "Certificates";
	public static final String MESCFG_EAP_CERTS_DA = "CertificatesDA";
	public static final String MESCFG_CERT_PROMPT = "CertPrompt";
	public static final String MESCFG_CERT_PROMPT_DA = "CertPromptDA";
	public static final String MESCFG_CERTIFICATE_ALIAS = "CertificateAlias";
	public static final String MESCFG_HOSTNAME_ADD_ROUTE_KEY = "AddRouteHostnames";
	public static final String MESCFG_PROCESS_ADD_ROUTE_KEY = "AddRouteProcesses";
	/**
	 * Its default, MESCFG_ANDROID_API_VERSION_DEFAULT, is a Boolean that resolves to false through
	 * the chain.
	 */
	public static final String MESCFG_ANDROID_API_VERSION = "AndroidVersion";

	public static final String MESCFG_SWG_CERT_CACHE = "SWGCertCache";

	// Diagnostics logging
	public static final String MESCFG_ENABLE_PACKET_CAPTURE = "EnablePacketCapture";
	/**
	 * EnablePacketCapture, EnableDebugEvents, EnableTraceEvents and EnableLogcat all default to
	 * false through the chain; ClearLogDuringStartup has no default in this class.
	 */
	public static final String MESCFG_ENABLE_DEBUG_EVENTS = "EnableDebugEvents";
	public static final String MESCFG_ENABLE_TRACE_EVENTS = "EnableTraceEvents";
	public static final String MESCFG_ENABLE_LOGCAT = "EnableLogcat";
	public static final String MESCFG_CLEAR_LOG_DURING_STARTUP = "ClearLogDuringStartup";


	/**
	 * Keys ending in 2 mirror the unnumbered WPA_EAP_ keys with a 2 added, for example
	 * WPA_EAP_ca_cert and WPA_EAP_ca_cert2; in WPA_EAP_private_key2_passwd the 2 sits before the
	 * suffix instead.
	 */
	public static final String MESCFG_EAP_CA_CERT2 = "WPA_EAP_ca_cert2";
	public static final String MESCFG_EAP_CLIENT_CERT2 = "WPA_EAP_client_cert2";
	public static final String MESCFG_EAP_PRIVATE_KEY2 = "WPA_EAP_private_key2";
	public static final String MESCFG_EAP_SUBJECT_MATCH2 = "WPA_EAP_subject_match2";
	public static final String MESCFG_EAP_ALTSUBJECT_MATCH2 = "WPA_EAP_altsubject_match2";
	public static final String MESCFG_EAP_PRIVATE_KEY_PASSWD = "WPA_EAP_private_key_passwd";
	public static final String MESCFG_EAP_PRIVATE_KEY2_PASSWD = "WPA_EAP_private_key2_passwd";	
	public static final String MESCFG_EAP_GETCERTCHAIN_FILTER_ERRORS = "CertGetCertificateChainFilteredErrors";
	public static final String MESCFG_EAP_HOST_DA = "HostToMatchDA";
	public static final String MESCFG_EAP_HOSTMATCH_DA = "HostMatchDA";
	public static final String MESCFG_EAP_CHECK_CERT_SUBJECT = "WPA_EAP_check_cert_subject";
	public static final String MESCFG_EAP_CHECK_CERT_SUBJECT2 = "WPA_EAP_check_cert_subject2";
	public static final String MESCFG_EAP_DH_FILE2 = "WPA_EAP_dh_file2";
	/**
	 * Defaults to true: MESCFG_EAP_USE_SAME_CERT_SETTINGS_DEFAULT copies
	 * MESCFG_IMA_VALIDATE_SERVER_CERT_DEFAULT, whose chain ends at
	 * MESCFG_LOCATION_PROMPT_FIRST_DEFAULT.
	 */
	public static final String MESCFG_EAP_USE_SAME_CERT_SETTINGS = "UseSameCertSettings";
	public static final String MESCFG_EAP_VALIDATE_DA = "ValidateCertsDA";


	public static final String MESCFG_DOMAIN = "Domain";
	public static final String MESCFG_USERNAME = "Username";


	//
	// Reconnection state
	public static final String MESCFG_SERIALNUMBER = "SerialNumber";
	public static final String MESCFGS_VIRTUAL_ADDRESS = "VirtualAddress";
	public static final String MESCFGS_POOL_PID = "PoolPID";


	//
	// Connection state
	public static final String MESCFGS_PID = "PID";
	public static final String MESCFGS_PID_HASH = "PIDHash";
	/**
	 * PIDHash and IgnorePIDHash are separate keys, so clearing one does not change the other.
	 */
	public static final String MESCFGS_IGNORE_PID_HASH = "IgnorePIDHash";
	public static final String MESCFGS_LAST_VERSION = "LastVersion";
	public static final String MESCFGS_SECRET_USER = "StateContext2";
	/**
	 * The XG and non-XG names differ in text, Settings versus RpcSettings and UserSettings versus
	 * RpcUserSettings, while "Settings" also equals MESCFG_SETTINGS_SUBKEY.
	 */
	public static final String MESCFGS_RPC_XG_SETTINGS = "Settings";
	public static final String MESCFGS_RPC_SETTINGS = "RpcSettings";
	public static final String MESCFGS_USER_RPC_SETTINGS = "RpcUserSettings";
	public static final String MESCFGS_USER_RPC_XG_SETTINGS = "UserSettings";
	public static final String MESCFGS_COOKIE = "Cookie";
	public static final String MESCFGS_CRYPTO_REGEN = "CryptoRegen";
	public static final String MESCFGS_DISABLE_OPTIMIZED_EAPGTC = "DisableAutoResponseEapGtc";

	//
	// IMA settings
	public static final String MESCFG_IMA_SERVER_CERT_HASH = "IMAServerCertHash";
	/**
	 * Current and pending server hashes have separate keys, so a pending value never overwrites
	 * the current one through this name.
	 */
	public static final String MESCFG_IMA_PENDING_SERVER_CERT_HASH = "IMAPendingServerCertHash";

	/**
	 * ValidateIMACert defaults to true through MESCFG_IMA_VALIDATE_SERVER_CERT_DEFAULT; the
	 * override key below has no default in this class.
	 */
	public static final String MESCFG_IMA_VALIDATE_SERVER_CERT = "ValidateIMACert";
	public static final String MESCFG_IMA_VALIDATE_SERVER_CERT_OVERRIDE = "ValidateIMACertOverride";
	public static final String MESCFG_IMA_SERVER_CERT_CN = "IMAServerCertCN";
	public static final String MESCFG_IMA_SERVER_CERT_FLAGSTAMP = "IMAServerCertFlagstamp";
	public static final String MESCFG_IMA_SERVER_CERT_PINSTAMP = "IMAServerCertPinstamp";
	public static final String MESCFG_IMA_CLIENT_CERT = "IMAClientCert";
	/**
	 * The pending client text puts Pending at the end ("IMAClientCertPending") while the pending
	 * server texts put it after IMA, so the texts cannot be built from one pattern.
	 */
	public static final String MESCFG_IMA_PENDING_CLIENT_CERT = "IMAClientCertPending";
	public static final String MESCFG_IMA_CLIENT_CERT_TIMESTAMP = "IMAClientCertTimestamp";
	public static final String MESCFG_IMA_PENDING_SERVER_DUP_HASH = "IMAPendingServerCertDupHash";


	//
	// SMR versions supported by the server
	public static final String MESCFG_SVR_SMR_VER_MAJOR = "ServerSMRVersionMajor";
	/**
	 * The server version is kept as two separate keys, so a reader must fetch both to compare
	 * versions.
	 */
	public static final String MESCFG_SVR_SMR_VER_MINOR = "ServerSMRVersionMinor";




	//////////////////////////////////////////////////////////////
	//
	//  ----- CONNECTION STATE VALUES -----
	//
	//////////////////////////////////////////////////////////////
	public static final String MESCFG_LAST_LOADED_POLICY_KEY = "LastPolicyLoaded";
	/**
	 * "AppliedPolicy" differs from the legacy "LastAppliedPolicy", so entries written under the
	 * old name are not seen through this key.
	 */
	public static final String MESCFG_LAST_APPLIED_POLICY_KEY = "AppliedPolicy";
	public static final String MESCFG_STATIC_PASSTHRU = "StaticPassthruLists";
	public static final String MESCFG_STATIC_POLICY = "StaticRules";
	public static final String MESCFG_LOCAL_NETWORKING = "LocalNetworking";
	/**
	 * The identifier says LOCAL_OVERRIDE while the text is "PassthruList".
	 */
	public static final String MESCFG_LOCAL_OVERRIDE = "PassthruList";
	public static final String MESCFG_DEFAULT_PASSTHRU_STATE = "DefaultPassthruMode";
	public static final String MESCFG_DLLHOOK_PROCESS_KEY = "DllHookProcesses";
	/**
	 * DllHookProcesses and NoDllHookProcesses are independent lists; nothing in this class
	 * resolves a process named in both.
	 */
	public static final String MESCFG_NODLLHOOK_PROCESS_KEY = "NoDllHookProcesses";

	/**
	 * MmsAddress is separate from MESCFG_CACHED_MMS_ADDRESS ("MmsCache"), so the two are stored
	 * apart.
	 */
	public static final String MESCFG_MMS_ADDRESS = "MmsAddress";

	public static final String MESCFG_MMS_LOOKUP = "MmsDnsLookup";
	/**
	 * The first three session spew keys default to false through the chain; SessionSpewTest has no
	 * default here.
	 */
	public static final String MESCFG_SESSION_SPEW_MAX_PORT = "SessionSpewMaxPort";
	public static final String MESCFG_SESSION_SPEW_SESSIONS = "SessionSpewSessions";
	public static final String MESCFG_SESSION_SPEW_DATA_SESSIONS = "SessionSpewDataSessions";
	public static final String MESCFG_SESSION_SPEW_TEST = "SessionSpewTest";


	// VNIC specific settings
	public static final String MESCFG_VNIC_LINK_SPEED = "VnicLinkSpeed";
	public static final String MESCFG_VNIC_IGNORE_DEFAULT_ROUTE = "VnicIgnoreDefaultRoute";

	// For Knox builds
	public static final String MESCFG_ANDROID4WORK_UUID = "Android4WorkUUID";

	public static final String MESCFG_DO_WMI = "DoWMI";
	public static final String MESCFG_DISABLE_ADAPTER_BINDING = "DisableAdapterBinding";
	public static final String MESCFG_DISABLE_ADAPTER_BINDING_LIST = "DisableAdapterBindList";

	public static final String MESCFG_COMPUTERNAME = "ComputerName";
	public static final String MESCFG_PRIMARY_PROVIDER = "PrimaryProvider";

	//
	// SecurIDSettings
	public static final String MESCFG_SECURID_SOFTWARE_TOKEN_PATH = "RSA Software Token";
	/**
	 * The text of MESCFG_SECURID_SOFTWARE_TOKEN_PATH above contains spaces, unlike this one.
	 */
	public static final String MESCFG_SECURID_VALIDATE_PASSCODE = "SecurIDValidatePasscode";

	//
	// VNIC flags
	public static final String MESCFG_VNIC_TAKEBREAK_FLAG = "VnicTakeBreak";
	public static final String MESCFG_DEFAULT_CREDENTIALS_OPTION = "DefaultCredentialsOption";
	public static final String MESCFG_VNIC_TRACEOIDS_FLAG = "VnicTraceOids";
	public static final String MESCFG_VNIC_DUMPPACKET_FLAG = "VnicDumpPackets";
	public static final String MESCFG_VNIC_DHCP_REQUEST_FLAG = "VnicDhcpReqNak";
	public static final String MESCFG_VNIC_DUMP_IRQL_FLAG = "VnicDumpIrql";
	public static final String MESCFG_VNIC_UNLOAD_ATSLEEP = "VnicUnloadAtSleep";
	public static final String MESCFG_VNIC_MAC_ADDRESS = "VnicMacAddress";
	
	public static final String MESCFG_VPN_TYPE = "VpnType";

	public static final String MESCFG_AUTH_HELLO_LIST_MASK = "HelloListMask";

	// Captive portal settings
	public static final int MESCFG_CAPTIVE_PORTAL_THREAD_ROAM_TIMEOUT_DEFAULT  = 30;
	/**
	 * The int default on the line above is tied to this key only by name; no unit is stated in the
	 * code.
	 */
	public static final String MESCFG_CAPTIVE_PORTAL_THREAD_ROAM_TIMEOUT  = "CaptivePortalThreadRoamTimeout";
	
	public static final int MESCFG_CAPTIVE_PORTAL_THREAD_TIMEOUT_DEFAULT  = 120;
	/**
	 * Same pairing as the roam timeout: the int default above goes with this key by name alone.
	 */
	public static final String MESCFG_CAPTIVE_PORTAL_THREAD_TIMEOUT  = "CaptivePortalThreadTimeout";
	
	/**
	 * The identifier says IGNORE_ROAM while the text ends in "RoamControl".
	 */
	public static final String MESCFG_CAPTIVE_PORTAL_THREAD_IGNORE_ROAM  = "CaptivePortalThreadRoamControl";
	public static final String MESCFG_CAPTIVE_PORTAL_PROXY_DISABLE   = "CaptivePortalProxyDisable";
	

	// MESCFG DEFAULT VALUES 


	// Default values
	public static final Boolean MESCFG_SESSION_SPEW_MAX_PORT_DEFAULT = false;
	/**
	 * Each Boolean default from here on copies an earlier field instead of a literal, so editing
	 * one value changes every default copied from it; this chain carries false from
	 * MESCFG_SESSION_SPEW_MAX_PORT_DEFAULT. Java rejects a plain reference to a static field
	 * declared later in its own class, so moving a line above its source stops compilation.
	 */
	public static final Boolean MESCFG_SESSION_SPEW_SESSIONS_DEFAULT = MESCFG_SESSION_SPEW_MAX_PORT_DEFAULT;
	public static final Boolean MESCFG_SESSION_SPEW_DATA_SESSIONS_DEFAULT = MESCFG_SESSION_SPEW_SESSIONS_DEFAULT;
	public static final Boolean MESCFG_ALL_DIALOG_QUELL_DEFAULT = MESCFG_SESSION_SPEW_DATA_SESSIONS_DEFAULT;
	/**
	 * Resolves to false, traced from MESCFG_SESSION_SPEW_MAX_PORT_DEFAULT through the three
	 * defaults above.
	 */
	public static final Boolean MESCFG_CAPTIVE_PORTAL_PROXY_DISABLE_DEFAULT = MESCFG_ALL_DIALOG_QUELL_DEFAULT;
	
	/**
	 * Starts the true chain; MESCFG_ADDITIONAL_VPN_PROMPT_DEFAULT,
	 * MESCFG_CONNECT_ON_STARTUP_DEFAULT and the certificate validation defaults all trace back to
	 * this value.
	 */
	public static final Boolean MESCFG_LOCATION_PROMPT_FIRST_DEFAULT = true;
	/**
	 * Copies the captive portal proxy default, so it is false; setting that field to true would
	 * also turn on debug events, logcat and packet capture by default.
	 */
	public static final Boolean MESCFG_LOCATION_DONT_ASK_DEFAULT = MESCFG_CAPTIVE_PORTAL_PROXY_DISABLE_DEFAULT;

	public static final Boolean MESCFG_ADDITIONAL_VPN_PROMPT_DEFAULT = MESCFG_LOCATION_PROMPT_FIRST_DEFAULT;

	// Disabled by default
	public static final Boolean MESCFG_ENABLE_DEBUG_EVENTS_DEFAULT = MESCFG_LOCATION_DONT_ASK_DEFAULT;
	/**
	 * Being Boolean objects rather than boolean primitives, these defaults are not compile-time
	 * constants; autoboxing makes each one the shared Boolean.TRUE or Boolean.FALSE instance, read
	 * from this class at run time.
	 */
	public static final Boolean MESCFG_ENABLE_TRACE_EVENTS_DEFAULT = MESCFG_ENABLE_DEBUG_EVENTS_DEFAULT;
	public static final Boolean MESCFG_ENABLE_LOGCAT_DEFAULT = MESCFG_ENABLE_TRACE_EVENTS_DEFAULT;
	public static final Boolean MESCFG_ENABLE_PACKET_CAPTURE_DEFAULT = MESCFG_ENABLE_LOGCAT_DEFAULT;

	public static final int MESCFG_SQ_BAR_SCALE_DEFAULT = 4; // Default signal quality bar scale

	//////////////////////////////////////////////////////////////
	// Android Client Settings
	//////////////////////////////////////////////////////////////
	public static final Boolean MESCFG_CONNECT_ON_STARTUP_DEFAULT = MESCFG_ADDITIONAL_VPN_PROMPT_DEFAULT;

	/**
	 * Copies MESCFG_ENABLE_PACKET_CAPTURE_DEFAULT and so resolves to false.
	 */
	public static final Boolean MESCFG_CONNECT_ON_STARTUP_OVERRIDE_DEFAULT = MESCFG_ENABLE_PACKET_CAPTURE_DEFAULT;

	/**
	 * Resolves to false from MESCFG_CONNECT_ON_STARTUP_OVERRIDE_DEFAULT.
	 */
	public static final Boolean MESCFG_ANDROID_API_VERSION_DEFAULT = MESCFG_CONNECT_ON_STARTUP_OVERRIDE_DEFAULT;

	public static final Boolean MESCFG_SAVE_PASSWORD_DEFAULT = MESCFG_ANDROID_API_VERSION_DEFAULT;

	/**
	 * Copies MESCFG_CONNECT_ON_STARTUP_DEFAULT, so it is true; changing the startup default would
	 * also flip server certificate validation.
	 */
	public static final Boolean MESCFG_IMA_VALIDATE_SERVER_CERT_DEFAULT = MESCFG_CONNECT_ON_STARTUP_DEFAULT;

	public static final Boolean MESCFG_EAP_USE_SAME_CERT_SETTINGS_DEFAULT = MESCFG_IMA_VALIDATE_SERVER_CERT_DEFAULT;

	/**
	 * True, through MESCFG_EAP_USE_SAME_CERT_SETTINGS_DEFAULT.
	 */
	public static final Boolean MESCFG_CERT_PROMPT_DEFAULT = MESCFG_EAP_USE_SAME_CERT_SETTINGS_DEFAULT;

	/**
	 * True, the last link of the chain that starts at MESCFG_LOCATION_PROMPT_FIRST_DEFAULT.
	 */
	public static final Boolean MESCFG_EAP_VALIDATE_DEFAULT = MESCFG_CERT_PROMPT_DEFAULT;

	/**
	 * Copies MESCFG_SAVE_PASSWORD_DEFAULT and so resolves to false.
	 */
	public static final Boolean MESCFG_EAP_HOSTMATCH_DEFAULT = MESCFG_SAVE_PASSWORD_DEFAULT;
	
	public static final Boolean MESCFG_EAP_GETCERTCHAIN_FLAGS_DEFAULT = MESCFG_EAP_HOSTMATCH_DEFAULT;
	
	/**
	 * False, passed through MESCFG_EAP_GETCERTCHAIN_FLAGS_DEFAULT from
	 * MESCFG_EAP_HOSTMATCH_DEFAULT.
	 */
	public static final Boolean MESCFG_EAP_GETCERTCHAIN_FILTER_ERRORS_DEFAULT = MESCFG_EAP_GETCERTCHAIN_FLAGS_DEFAULT;
	

}
