/*
 * Stand-in for the native VPN engine (libmobilityxg.so): shared declarations.
 *
 * The real engine is the maker's C code and is not in the tree. This stand-in gives every
 * `native` method of the Java tree its JNI symbol and keeps the plain state of an engine
 * (connect/disconnect with the state-change upcalls, session getters, event log, pushed
 * settings, credentials, the VNIC through NmVpn.startVnic). It does not tunnel traffic or talk to
 * a server: the named settings of the settings file stand in for what a server decides.
 *
 * Files: mobilityxg.c (JNI helpers, engine state, Rpc and the small natives),
 * eventlog.c (EventLog, the event log files, pushed settings),
 * support.c (hex, certificates, security, keys, byte counts, diagnostics commands).
 */
#ifndef MOBILITYXG_H
#define MOBILITYXG_H

#include <jni.h>
#include <stddef.h>

/* NmStatus codes (gen/NmStatus.java): >= 0 succeeded, negative failed. */
#define NM_OK                 0
#define NM_ERROR              ((jint)0x80000000)
#define NM_ERROR_NOT_SUPPORTED ((jint)0x80000005)
#define NM_ERROR_PARAMETER    ((jint)0x80000006)
#define NM_ERROR_INVALID_STATE ((jint)0x80000008)
#define NM_ERROR_NOT_FOUND    ((jint)0x80000009)
#define NM_FILE_NOT_FOUND     ((jint)0x80000019)
#define NM_NOT_RUNNING        ((jint)0x80160002)

/* DeviceConnectState ordinals (ui/DeviceConnectState.java). */
#define DS_DISCONNECTED 0
#define DS_CONNECTING   2
#define DS_CONNECTED    3

#define JNI_NAME(cls, name) Java_com_elderia_mobility_client_##cls##_##name
#define LOC_NAME(cls, name) Java_com_elderia_locality_##cls##_##name

/* mobilityxg.c: helpers shared by the other files (not exported from the library). */
#pragma GCC visibility push(hidden)
void throw_new(JNIEnv *env, const char *cls, const char *msg);
jstring new_string_utf8(JNIEnv *env, const char *utf8);
char *dup_jstring(JNIEnv *env, jstring s);  /* malloc'd UTF-8 copy, NULL for null */
int holder_put_object(JNIEnv *env, jobject holder, const char *key, jobject value);
int holder_put_long(JNIEnv *env, jobject holder, const char *key, jlong value);
int holder_put_boolean(JNIEnv *env, jobject holder, const char *key, jboolean value);
int holder_put_int(JNIEnv *env, jobject holder, const char *key, jint value);
jobject holder_get(JNIEnv *env, jobject holder, const char *key);
int stream_write(JNIEnv *env, jobject stream, const void *data, size_t len);
int stream_write_file(JNIEnv *env, jobject stream, const char *path);
jstring object_to_string(JNIEnv *env, jobject obj);
char *engine_setting(const char *name);  /* named setting of the settings file, malloc'd or NULL */
jclass app_class(JNIEnv *env, jclass rpc, const char *name);  /* an app class, NULL if none */
int upcall_failed(JNIEnv *env);           /* clears a pending exception, 1 if there was one */
/* support.c judges the answer to a credential prompt of the connect in progress. */
#define PROMPT_ACCEPTED  1
#define PROMPT_REFUSED   2
#define PROMPT_CANCELLED 3
void engine_prompt_answered(int verdict);
char *engine_user_name(void);            /* malloc'd user name of the last accepted answer, NULL if none */
void engine_log(const char *fmt, ...);   /* eventlog.c: a line of the engine's own in the event log */
char *read_setting(jint key);            /* eventlog.c: malloc'd pushed value, NULL if unset */
void collection_on_connected(JNIEnv *env, jclass rpc);  /* collection.c */
#pragma GCC visibility pop

/* eventlog.c: the settings file named by MOBILITY_ENGINE_SETTINGS, as one text. */
#define SETTINGS_ENV "MOBILITY_ENGINE_SETTINGS"

#endif
