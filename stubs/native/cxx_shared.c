/*
 * Stand-in for libc++_shared.so, the C++ runtime the VPN engine is built against on Android.
 * The engine stand-in (libmobilityxg.so) is plain C and needs no C++ runtime, so this library
 * is empty: it exists only so that System.loadLibrary("c++_shared") finds a library to load.
 */
