/*
 * Holds only int constants, with no methods or state: item type codes laid out in ranges beside
 * their group codes, then separate value sets for processor architecture and level, AC power,
 * battery flags and sentinels, dock state and OS platform. Each is a compile-time constant, so
 * javac copies the number into every class that reads it, and a changed value takes effect there
 * only after that class is rebuilt.
 */
package com.elderia.mobility.client.gen;

public class DevcapTypes {
	/**
	 * The plain item types fill 0x0001 through 0x001f, each value once, though not declared in
	 * numeric order; for every item type here, value & 0xff00 gives the group code of its block,
	 * e.g. AV_PRODUCT 0x0107 & 0xff00 = 0x0100 = DC_AV_GROUP, and OS_INFO 0x0001 gives 0x0000.
	 */
	public static final int DC_SIMPLE_GROUP = 0x0000;
	public static final int OS_INFO = 0x0001;
	public static final int OS_ADDITIONAL = 0x0002;
	public static final int DOCK_INFO = 0x0003;
	public static final int POWER_INFO = 0x0004;
	public static final int FRIENDLY_NAME = 0x0005;
	public static final int MACHINE_NAME = 0x0006;
	public static final int NM_VERSION = 0x0007;
	public static final int DHCP_REQ_INFO = 0x0008;
	public static final int SSID = 0x0009;
	public static final int AP_MAC = 0x000a;
	public static final int UNIQUE_ID = 0x000b;
	public static final int REPLACE_SYSINFO = 0x000c;
	public static final int REPLACE_APMINFO	= 0x000d;
	public static final int COMPLIANCE_LEVEL = 0x000e;
	public static final int COMPLIANCE_DESCR = 0x000f;
	public static final int DEBUG_AV_FW = 0x0010;
	public static final int DEBUG_POLL_TIME = 0x0011;
	public static final int INTERFACE = 0x0013;
	public static final int INTERFACE_SPEED = 0x0014;
	public static final int POP_ADDRESS = 0x0012;
	public static final int OS_SERVICE_PACK = 0x0015;
	/**
	 * Written with three hex digits, 0x016 is the same number as 0x0016, that is 22, between
	 * OS_SERVICE_PACK 0x0015 and DEBUG_APM 0x0017.
	 */
	public static final int OS_SUBPLATFORM = 0x016;
	public static final int DEBUG_APM = 0x0017;
	public static final int DEBUG_INTERFACE = 0x0018;
	public static final int TECHNOLOGY = 0x001a;
	public static final int AU_OPTIONS = 0x0019;

	public static final int POLICY_RULESET_NAME = 0x001b;
	public static final int NAC_RULESET_NAME = 0x001c;
	public static final int DHCP_HOST_NAME = 0x001e;
	public static final int INTERFACE_TYPE = 0x001f;
	public static final int LOCALITY_VERSION = 0x001d;

	/**
	 * REPLACE_AV_FW and DC_AV_GROUP are both 0x0100, so one switch cannot list both as cases and a
	 * stored 0x0100 cannot tell them apart; the same holds for REPLACE_FILE with DC_FILE_GROUP and
	 * REPLACE_REGISTRY with DC_REG_GROUP.
	 */
	public static final int REPLACE_AV_FW = 0x0100;
	public static final int DC_AV_GROUP = 0x0100;
	public static final int AV_INSTANCE = 0x0101;
	public static final int AV_TYPE = 0x0102;
	/**
	 * No constant in this class has 0x0103, so the AV types jump from 0x0102 to 0x0104.
	 */
	public static final int AV_RTP_ENABLED = 0x0104;
	public static final int AV_THREATFREE = 0x0105;
	public static final int AV_EXPIRED = 0x0106;
	public static final int AV_PRODUCT = 0x0107;
	public static final int AV_VERSION = 0x0108;
	public static final int AV_BRAND = 0x0109;
	public static final int AV_ENGINE_VERSION = 0x010a;
	public static final int AV_VIRUS_DEF_SERVER = 0x010b;
	public static final int AV_VIRUS_DEF_VERSION = 0x010c;
	public static final int AV_VIRUS_DEF_DATE = 0x010d;
	public static final int AV_LAST_SCAN = 0x010e;
	public static final int AV_EXPIRATION_DATE = 0x010f;
	public static final int FW_INSTANCE = 0x0181;
	public static final int FW_INSTALLED = 0x0182;
	public static final int FW_BRAND = 0x0183;
	public static final int FW_PRODUCT = 0x0184;
	public static final int FW_VERSION = 0x0185;
	public static final int FW_RUNNING = 0x0186;

	public static final int AV_INSTALLED  = 0x0111;
	public static final int AV_THREAT_LOG_DATA = 0x0110;
	public static final int AV_THREAT_LOG_TIME = 0x0112;

	public static final int AV_SDK_VER = 0x01ff;

	public static final int REPLACE_FILE = 0x0200;
	public static final int FILE = 0x0201;
	public static final int DC_FILE_GROUP = 0x0200;

	public static final int REPLACE_REGISTRY = 0x0400;
	public static final int REGISTRY = 0x0401;
	public static final int DC_REG_GROUP = 0x0400;

	public static final int DC_WMI_GROUP = 0x0800;
	public static final int REPLACE_WMI = 0x0801;
	public static final int AU_PATCH = 0x0802;

	public static final int DC_EXT_GROUP = 0x0300;
	public static final int EXTERNAL_TRIGGER = 0x0301;

	public static final int DC_IGNORE_GROUP = 0x8000;
	public static final int SERIAL_NUMBER = 0x8001;
	public static final int VARIATION = 0x20;
	public static final int DC_MAX_LENGTH = 128;

	// Processor architecture values
	public static final int DC_PROCESSOR_ARCHITECTURE_INTEL = 0;
	/**
	 * Architecture values are not contiguous: 6 to 8 and 11 have no constant, IA32_ON_WIN64 (10)
	 * is declared after ARM64 (12), and UNKNOWN is 0xffff, 65535, far outside the rest.
	 */
	public static final int DC_PROCESSOR_ARCHITECTURE_MIPS = 1;
	public static final int DC_PROCESSOR_ARCHITECTURE_ALPHA = 2;
	public static final int DC_PROCESSOR_ARCHITECTURE_PPC = 3;
	public static final int DC_PROCESSOR_ARCHITECTURE_SHx = 4;
	public static final int DC_PROCESSOR_ARCHITECTURE_ARM = 5;
	public static final int DC_PROCESSOR_ARCHITECTURE_AMD64 = 9;
	public static final int DC_PROCESSOR_ARCHITECTURE_ARM64 = 12;
	public static final int DC_PROCESSOR_ARCHITECTURE_IA32_ON_WIN64 = 10;
	public static final int DC_PROCESSOR_ARCHITECTURE_UNKNOWN = 0xffff;

	// processor level
	public static final int DC_PROCESSOR_INTEL_386 = 386;
	/**
	 * Level values form their own set apart from the architecture values; the two SH3 names carry
	 * different numbers, 103 and 10003, so a test against one never matches the other.
	 */
	public static final int DC_PROCESSOR_INTEL_486 = 486;
	public static final int DC_PROCESSOR_INTEL_PENTIUM = 586;
	public static final int DC_PROCESSOR_INTEL_860 = 860;
	public static final int DC_PROCESSOR_MIPS_R2000 = 2000;
	public static final int DC_PROCESSOR_MIPS_R3000 = 3000;
	public static final int DC_PROCESSOR_MIPS_R4000 = 4000;
	public static final int DC_PROCESSOR_ALPHA_21064 = 21064;
	public static final int DC_PROCESSOR_PPC_601 = 601;
	public static final int DC_PROCESSOR_PPC_603 = 603;
	public static final int DC_PROCESSOR_PPC_604 = 604;
	public static final int DC_PROCESSOR_PPC_620 = 620;
	public static final int DC_PROCESSOR_PPC_821 = 821;
	public static final int DC_PROCESSOR_SHx_SH3 = 103;
	public static final int DC_PROCESSOR_SHx_SH4 = 104;
	public static final int DC_PROCESSOR_HITACHI_SH3 = 10003;
	public static final int DC_PROCESSOR_STRONGARM = 2577;
	public static final int DC_PROCESSOR_ARM720 = 1824;
	public static final int DC_PROCESSOR_ARM820 = 2080;
	public static final int DC_PROCESSOR_ARM920 = 2336;
	public static final int DC_PROCESSOR_AMD_X8664 = 8664;

	// AC status values
	public static final int DC_AC_STATUS_UNKNOWN = 0;
	/**
	 * These three and the three OS_ values below reuse small numbers with different meanings, e.g.
	 * 1 is OFFLINE here but ONLINE in the OS set, so a raw value must be read against its own set;
	 * OS ONLINE (1) matches ONLINE (2) here.
	 */
	public static final int DC_AC_STATUS_OFFLINE = 1;
	public static final int DC_AC_STATUS_ONLINE = 2;

	public static final int DC_AC_STATUS_OS_OFFLINE = 0;
	public static final int DC_AC_STATUS_OS_ONLINE = 1;
	public static final int DC_AC_STATUS_OS_UNKNOWN = 255;

	// Battery flags
	public static final int DC_BATT_FLAG_HIGH = 0x01;
	/**
	 * Each flag is a distinct single bit, so flags combine with | and are tested with &: LOW |
	 * CHARGING is 0x02 | 0x08 = 0x0A, and 0x0A & DC_BATT_FLAG_CHARGING is nonzero.
	 */
	public static final int DC_BATT_FLAG_LOW = 0x02;
	public static final int DC_BATT_FLAG_CRITICAL = 0x04;
	public static final int DC_BATT_FLAG_CHARGING = 0x08;
	public static final int DC_BATT_FLAG_NO_BATTERY = 0x10;

	// Battery life percent
	public static final int DC_BATT_UNKNOWN_PERCENT = 0xff;

	// Dock Mode
	public static final int DC_DOCKINFO_DOCKED = 1;
	public static final int DC_DOCKINFO_UNDOCKED = 2;
	/**
	 * UNKNOWN is 0, so an int field left at Java's default reads as unknown; the same holds for
	 * DC_AC_STATUS_UNKNOWN and DC_OSPLATFORM_UNKNOWN.
	 */
	public static final int DC_DOCKINFO_UNKNOWN = 0;

	// Battery life time
	public static final int DC_BATT_UNKNOWN_LIFE = -1;

	//Operating System Platforms
	public static final int DC_OSPLATFORM_UNKNOWN = 0;
	/**
	 * Platform ids come in two runs, 2 and 3, then 256 to 260; 1 has no constant, and ANDROID,
	 * declared last, holds the lowest value of the second run.
	 */
	public static final int DC_OSPLATFORM_WIN_NT = 2;
	public static final int DC_OSPLATFORM_WIN_CE = 3;

	public static final int DC_OSPLATFORM_WINRT = 257;
	public static final int DC_OSPLATFORM_IOS = 258;
	public static final int DC_OSPLATFORM_OSX = 259;
	public static final int DC_OSPLATFORM_LINUX = 260;
	public static final int DC_OSPLATFORM_ANDROID = 256;
}
