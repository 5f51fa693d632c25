/*
 * Stand-in for the native VPN engine (libmobilityxg.so): engine state and the Rpc natives.
 *
 * What it does: keeps the state of an engine (connection state, disconnect reason, connect
 * diagnostic) and runs the connect/disconnect cycle the Java side waits for: rpcStart returns
 * at once and a worker thread attached to the JVM posts the type-39 state-change upcall
 * (Rpc.mesPostAlertOrControlMessage) for "connecting", a status progress (type 4), asks for
 * credentials with the prompt-blob upcall (type 28) when its settings name a prompt type and
 * connects only when support.c accepts the answer, gets the tun descriptor with the
 * NmVpn.startVnic upcall, then posts "connected". rpcStop sets the state to disconnected with the
 * given reason, calls NmVpn.stopVnic, closes the descriptor and posts 39 with 0 before it returns,
 * so a start that follows at once comes after that. A forced VNIC update builds the interface again
 * through NmVpn.updateVnic. During a connect it asks Java for the permissions its settings name
 * (PermissionManager) and writes what the screens read into the app's config store (MesCfg).
 * Session getters answer from that state, the server from the active profile, the bytes sent from
 * what is read from the tun. It also keeps tunnel rule handles and the Knox flags.
 *
 * What it does not do: no server, no traffic through the tunnel, no policy, no devcaps packing,
 * no roaming. Those natives return "nothing / not running".
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif
#include "mobilityxg.h"

#include <net/if.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* ---------------------------------------------------------------- JNI helpers */

static JavaVM *g_vm;
static jclass g_string_class;
static jmethodID g_string_value_of;
static jmethodID g_string_from_bytes;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass cls;

    (void)reserved;
    g_vm = vm;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    cls = (*env)->FindClass(env, "java/lang/String");
    if (cls == NULL)
        return JNI_ERR;
    g_string_class = (*env)->NewGlobalRef(env, cls);
    g_string_value_of = (*env)->GetStaticMethodID(env, cls, "valueOf",
                                                  "(Ljava/lang/Object;)Ljava/lang/String;");
    g_string_from_bytes = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return JNI_VERSION_1_6;
}

void throw_new(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);

    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

/* Real UTF-8 (NewStringUTF expects modified UTF-8). */
jstring new_string_utf8(JNIEnv *env, const char *utf8)
{
    jsize len = (jsize)strlen(utf8);
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    jstring charset, result = NULL;

    if (bytes == NULL)
        return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)utf8);
    charset = (*env)->NewStringUTF(env, "UTF-8");
    if (charset != NULL)
        result = (*env)->NewObject(env, g_string_class, g_string_from_bytes, bytes, charset);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, charset);
    return result;
}

char *dup_jstring(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;

    if (s == NULL)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL)
        return NULL;
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* String.valueOf(obj): "null" for null, toString() otherwise. */
jstring object_to_string(JNIEnv *env, jobject obj)
{
    jstring s = (*env)->CallStaticObjectMethod(env, g_string_class, g_string_value_of, obj);

    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return s;
}

/* JniObject.put(String, <sig>) on a holder; returns 0 or -1. */
static int holder_call_put(JNIEnv *env, jobject holder, const char *key, const char *sig,
                           jvalue value)
{
    jclass cls;
    jmethodID put;
    jvalue args[2];

    if (holder == NULL)
        return -1;
    cls = (*env)->GetObjectClass(env, holder);
    put = (*env)->GetMethodID(env, cls, "put", sig);
    (*env)->DeleteLocalRef(env, cls);
    if (put == NULL)
        return -1;
    args[0].l = (*env)->NewStringUTF(env, key);
    args[1] = value;
    (*env)->CallVoidMethodA(env, holder, put, args);
    (*env)->DeleteLocalRef(env, args[0].l);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

int holder_put_object(JNIEnv *env, jobject holder, const char *key, jobject value)
{
    jvalue v;

    v.l = value;
    return holder_call_put(env, holder, key, "(Ljava/lang/String;Ljava/lang/Object;)V", v);
}

int holder_put_long(JNIEnv *env, jobject holder, const char *key, jlong value)
{
    jvalue v;

    v.j = value;
    return holder_call_put(env, holder, key, "(Ljava/lang/String;J)V", v);
}

int holder_put_boolean(JNIEnv *env, jobject holder, const char *key, jboolean value)
{
    jvalue v;

    v.z = value;
    return holder_call_put(env, holder, key, "(Ljava/lang/String;Z)V", v);
}

int holder_put_int(JNIEnv *env, jobject holder, const char *key, jint value)
{
    jvalue v;

    v.i = value;
    return holder_call_put(env, holder, key, "(Ljava/lang/String;I)V", v);
}

jobject holder_get(JNIEnv *env, jobject holder, const char *key)
{
    jclass cls;
    jmethodID get;
    jstring k;
    jobject value;

    if (holder == NULL)
        return NULL;
    cls = (*env)->GetObjectClass(env, holder);
    get = (*env)->GetMethodID(env, cls, "get", "(Ljava/lang/String;)Ljava/lang/Object;");
    (*env)->DeleteLocalRef(env, cls);
    if (get == NULL)
        return NULL;
    k = (*env)->NewStringUTF(env, key);
    value = (*env)->CallObjectMethod(env, holder, get, k);
    (*env)->DeleteLocalRef(env, k);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return value;
}

/* OutputStream.write(byte[], int, int); returns 0, or -1 with the Java exception cleared. */
int stream_write(JNIEnv *env, jobject stream, const void *data, size_t len)
{
    jclass cls;
    jmethodID write;
    jbyteArray bytes;

    if (stream == NULL)
        return -1;
    if (len == 0)
        return 0;
    cls = (*env)->GetObjectClass(env, stream);
    write = (*env)->GetMethodID(env, cls, "write", "([BII)V");
    (*env)->DeleteLocalRef(env, cls);
    if (write == NULL)
        return -1;
    bytes = (*env)->NewByteArray(env, (jsize)len);
    if (bytes == NULL)
        return -1;
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize)len, (const jbyte *)data);
    (*env)->CallVoidMethod(env, stream, write, bytes, 0, (jint)len);
    (*env)->DeleteLocalRef(env, bytes);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    return 0;
}

/* Copies a whole file into the stream; returns 0, NM_FILE_NOT_FOUND or NM_ERROR. */
int stream_write_file(JNIEnv *env, jobject stream, const char *path)
{
    char buf[65536];
    size_t n;
    int rc = NM_OK;
    FILE *f = fopen(path, "rb");

    if (f == NULL)
        return NM_FILE_NOT_FOUND;
    while (rc == NM_OK && (n = fread(buf, 1, sizeof buf, f)) > 0) {
        if (stream_write(env, stream, buf, n) != 0)
            rc = NM_ERROR;
    }
    fclose(f);
    return rc;
}

/* ---------------------------------------------------------------- engine state */

#define STEP_DELAY_MS 100   /* pause before each state step, like a real connect */
#define QUEUE_SIZE 16
#define MAX_TUNNEL_RULES 32
#define PROMPT_TRIES 3
#define LOGON_FAILURE ((jint)0x80070001)   /* nStatus of a refused answer (PromptError) */
#define REASON_USER_CANCELLED 126          /* DisconnectReasons */
#define REASON_AUTH_FAILED 137
#define REASON_VNIC_FAILED 112
#define CONNECT_STATUS_VNIC_NOT_READY 10   /* ConnectStatus */

/* A worker job: connect, or update the VNIC, unless a later start/stop superseded it. */
enum { STEP_CONNECT, STEP_UPDATE };

struct step {
    unsigned generation;
    int kind;
};

static struct {
    pthread_mutex_t lock;
    pthread_cond_t wake;
    pthread_cond_t answered;
    int state;              /* DeviceConnectState ordinal */
    int reason;             /* DisconnectReasons id of the last stop */
    int diagnostic;         /* ConnectDiagnostics id */
    unsigned generation;    /* bumped by each start and stop */
    struct step queue[QUEUE_SIZE];
    int head, count;
    int worker_started;
    int prompting;          /* a credential prompt waits for its answer */
    int verdict;            /* PROMPT_* of that answer, 0 while none */
    int vnic_fd;            /* tun descriptor from NmVpn.startVnic, -1 without */
    unsigned char vip[4];   /* virtual address of the session */
    int vip_prefix;
    jlong bytes_sent;       /* read from the tun during the session */
    jlong permission_request;   /* id of the last permission request, and its answer (-1 while none) */
    jint permission_answer;
    jclass rpc_class;       /* global ref, taken from rpcStart/rpcStop */
    jboolean knox, knox_container, knox_container_vpn;
    struct { jlong id; char host[256]; } rules[MAX_TUNNEL_RULES];
    jlong next_rule_id;
} eng = {
    .lock = PTHREAD_MUTEX_INITIALIZER,
    .wake = PTHREAD_COND_INITIALIZER,
    .answered = PTHREAD_COND_INITIALIZER,
    .state = DS_DISCONNECTED,
    .vnic_fd = -1,
    .next_rule_id = 1,
};

/*
 * The engine's named settings live in the same file as the pushed ones (name=value lines, the
 * names not numeric): they stand in for what a server would decide, e.g. "prompt=12" (the prompt
 * type it asks for), "prompt.data=userName=bob;allowIdentityChange=1" (what the prompt carries),
 * "accept=password=secret" (the answer it takes), "vnic.address=10.8.0.2/24", "vnic.dns=10.8.0.1".
 */
char *engine_setting(const char *name)
{
    const char *path = getenv(SETTINGS_ENV);
    FILE *f;
    char *line = NULL, *value = NULL;
    size_t cap = 0, len = strlen(name);

    if (path == NULL || (f = fopen(path, "r")) == NULL)
        return NULL;
    while (value == NULL && getline(&line, &cap, f) != -1) {
        char *end = line + strcspn(line, "\r\n");

        *end = '\0';
        if (strncmp(line, name, len) == 0 && line[len] == '=')
            value = strdup(line + len + 1);
    }
    free(line);
    fclose(f);
    return value;
}

/* Clears a pending Java exception after an upcall; returns 1 when there was one. */
int upcall_failed(JNIEnv *env)
{
    if (!(*env)->ExceptionCheck(env))
        return 0;
    (*env)->ExceptionDescribe(env);
    (*env)->ExceptionClear(env);
    return 1;
}

/* Calls Rpc.mesPostAlertOrControlMessage(type, len, msg, false, 0, 0). */
static void post_message(JNIEnv *env, jclass rpc, jshort type, const void *data, jint len)
{
    jmethodID post;
    jbyteArray msg;

    if ((*env)->PushLocalFrame(env, 8) != 0)
        return;
    post = (*env)->GetStaticMethodID(env, rpc, "mesPostAlertOrControlMessage", "(SI[BZII)I");
    msg = post != NULL ? (*env)->NewByteArray(env, len) : NULL;
    if (msg != NULL) {
        (*env)->SetByteArrayRegion(env, msg, 0, len, (const jbyte *)data);
        (*env)->CallStaticIntMethod(env, rpc, post, type, len, msg, JNI_FALSE, 0, 0);
    }
    upcall_failed(env);
    (*env)->PopLocalFrame(env, NULL);
}

static void post_state_change(JNIEnv *env, jclass rpc, int state)
{
    jint value = state;   /* native byte order, as Java reads it */

    post_message(env, rpc, 39, &value, 4);
}

/* Becomes `state` and posts it; -1 (nothing done) when a later start/stop superseded `generation`. */
static int step_state(JNIEnv *env, jclass rpc, unsigned generation, int state, int reason)
{
    pthread_mutex_lock(&eng.lock);
    if (generation != eng.generation) {
        pthread_mutex_unlock(&eng.lock);
        return -1;
    }
    eng.state = state;
    if (state == DS_DISCONNECTED)
        eng.reason = reason;
    if (state != DS_CONNECTING)
        eng.diagnostic = 0;
    pthread_mutex_unlock(&eng.lock);
    post_state_change(env, rpc, state);
    return 0;
}

static int superseded(unsigned generation)
{
    int later;

    pthread_mutex_lock(&eng.lock);
    later = generation != eng.generation;
    pthread_mutex_unlock(&eng.lock);
    return later;
}

/* Loads an app class through the loader of Rpc: FindClass on this thread sees only the system one. */
jclass app_class(JNIEnv *env, jclass rpc, const char *name)
{
    jclass class_class = (*env)->FindClass(env, "java/lang/Class");
    jclass loader_class = (*env)->FindClass(env, "java/lang/ClassLoader");
    jobject loader;
    jstring jname;
    jclass cls;

    loader = (*env)->CallObjectMethod(env, rpc, (*env)->GetMethodID(env, class_class,
                                      "getClassLoader", "()Ljava/lang/ClassLoader;"));
    jname = (*env)->NewStringUTF(env, name);
    cls = (*env)->CallObjectMethod(env, loader, (*env)->GetMethodID(env, loader_class,
                                   "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"), jname);
    if (upcall_failed(env))
        return NULL;
    return cls;
}

static jobject new_object(JNIEnv *env, jclass rpc, const char *name, const char *sig, ...)
{
    jclass cls = app_class(env, rpc, name);
    jobject obj = NULL;
    va_list args;

    if (cls == NULL)
        return NULL;
    va_start(args, sig);
    obj = (*env)->NewObjectV(env, cls, (*env)->GetMethodID(env, cls, "<init>", sig), args);
    va_end(args);
    return obj;
}

/* SilSockAddressIPv4 of a dotted address (port 0). */
static jobject sock_address(JNIEnv *env, jclass rpc, const unsigned char ip[4])
{
    jbyteArray bytes = (*env)->NewByteArray(env, 4);
    jobject addr;

    (*env)->SetByteArrayRegion(env, bytes, 0, 4, (const jbyte *)ip);
    addr = new_object(env, rpc, "com.elderia.mobility.client.sil.SilAddressIPv4", "([B)V", bytes);
    return addr == NULL ? NULL : new_object(env, rpc, "com.elderia.mobility.client.sil.SilSockAddressIPv4",
            "(Lcom/elderia/mobility/client/sil/SilAddressIPv4;I)V", addr, 0);
}

static int parse_ipv4(const char *text, unsigned char ip[4], int *prefix)
{
    unsigned a, b, c, d;
    int p = 32, n = sscanf(text, "%u.%u.%u.%u/%d", &a, &b, &c, &d, &p);

    if (n < 4 || a > 255 || b > 255 || c > 255 || d > 255 || p < 1 || p > 32)
        return -1;
    ip[0] = a; ip[1] = b; ip[2] = c; ip[3] = d;
    if (prefix != NULL)
        *prefix = p;
    return 0;
}

/*
 * NmVpn.startVnic (or updateVnic) with the session's virtual address, a default route and the DNS
 * server the settings name; keeps the tun descriptor. Returns the NmStatus of the upcall.
 */
static jint open_vnic(JNIEnv *env, jclass rpc, const char *method)
{
    char *address = engine_setting("vnic.address"), *dns = engine_setting("vnic.dns");
    unsigned char vip[4], dns_ip[4], any[4] = { 0, 0, 0, 0 };
    int prefix;
    jint status = NM_ERROR;
    jclass nmvpn, config_class;
    jobject config, net;
    jintArray fd;

    if ((*env)->PushLocalFrame(env, 32) != 0)
        return NM_ERROR;
    if (address == NULL || parse_ipv4(address, vip, &prefix) != 0) {
        static const unsigned char pool[4] = { 10, 8, 0, 2 };   /* the stand-in's address pool */

        memcpy(vip, pool, 4);
        prefix = 24;
    }
    nmvpn = app_class(env, rpc, "com.elderia.mobility.client.NmVpn");
    config_class = app_class(env, rpc, "com.elderia.mobility.client.vnic.VnicConfigInfo");
    config = config_class != NULL ? new_object(env, rpc, "com.elderia.mobility.client.vnic.VnicConfigInfo", "()V") : NULL;
    net = new_object(env, rpc, "com.elderia.mobility.client.sil.SilNetAddressIPv4",
                     "(Lcom/elderia/mobility/client/sil/SilSockAddressIPv4;I)V", sock_address(env, rpc, vip), prefix);
    fd = (*env)->NewIntArray(env, 1);
    if (nmvpn != NULL && config != NULL && net != NULL && fd != NULL) {
        (*env)->CallIntMethod(env, config, (*env)->GetMethodID(env, config_class, "addVnicAddress",
                              "(Lcom/elderia/mobility/client/sil/SilNetAddress;)I"), net);
        (*env)->CallIntMethod(env, config, (*env)->GetMethodID(env, config_class, "addVnicRoute",
                              "(Lcom/elderia/mobility/client/sil/SilSockAddress;I)I"), sock_address(env, rpc, any), 0);
        if (dns != NULL && parse_ipv4(dns, dns_ip, NULL) == 0) {
            jclass sil_address = app_class(env, rpc, "com.elderia.mobility.client.sil.SilAddress");
            jobjectArray servers = (*env)->NewObjectArray(env, 1, sil_address, NULL);
            jbyteArray bytes = (*env)->NewByteArray(env, 4);

            (*env)->SetByteArrayRegion(env, bytes, 0, 4, (const jbyte *)dns_ip);
            (*env)->SetObjectArrayElement(env, servers, 0, new_object(env, rpc,
                    "com.elderia.mobility.client.sil.SilAddressIPv4", "([B)V", bytes));
            (*env)->CallIntMethod(env, config, (*env)->GetMethodID(env, config_class, "setDnsAddresses",
                                  "([Lcom/elderia/mobility/client/sil/SilAddress;)I"), servers);
        }
        status = (*env)->CallStaticIntMethod(env, nmvpn, (*env)->GetStaticMethodID(env, nmvpn, method,
                "([ILcom/elderia/mobility/client/vnic/VnicConfigInfo;)I"), fd, config);
    }
    if (upcall_failed(env))
        status = NM_ERROR;
    if (status >= 0) {
        jint tun = -1, old;

        (*env)->GetIntArrayRegion(env, fd, 0, 1, &tun);
        pthread_mutex_lock(&eng.lock);
        old = eng.vnic_fd;
        eng.vnic_fd = tun;
        memcpy(eng.vip, vip, 4);
        eng.vip_prefix = prefix;
        pthread_mutex_unlock(&eng.lock);
        if (old >= 0 && old != tun)
            close(old);   /* an update replaced the interface */
    }
    (*env)->PopLocalFrame(env, NULL);
    free(address);
    free(dns);
    return status;
}

/* NmVpn.stopVnic(fd, true) and close the descriptor the engine took over. */
static void stop_vnic(JNIEnv *env, jclass rpc)
{
    int fd;
    jclass nmvpn;

    pthread_mutex_lock(&eng.lock);
    fd = eng.vnic_fd;
    eng.vnic_fd = -1;
    memset(eng.vip, 0, 4);
    pthread_mutex_unlock(&eng.lock);
    if (fd < 0 || (nmvpn = app_class(env, rpc, "com.elderia.mobility.client.NmVpn")) == NULL)
        return;
    (*env)->CallStaticIntMethod(env, nmvpn, (*env)->GetStaticMethodID(env, nmvpn, "stopVnic", "(IZ)I"),
                                (jint)fd, JNI_TRUE);
    upcall_failed(env);
    (*env)->DeleteLocalRef(env, nmvpn);
    close(fd);
}

void engine_prompt_answered(int verdict)
{
    pthread_mutex_lock(&eng.lock);
    if (eng.prompting) {
        eng.verdict = verdict;
        pthread_cond_broadcast(&eng.answered);
    }
    pthread_mutex_unlock(&eng.lock);
}

/*
 * Asks for credentials with the prompt-blob upcall (type 28) and waits for the answer that
 * Security.promptResponse hands down. The blob: seven int32 in native order (promptType,
 * authDialogType, bindId, entityId, status, methodContext, dataSize), then dataSize bytes of
 * "key=value;..." (UTF-8) that ssiProcessPromptBlob turns into the prompt's fields.
 * Returns 0 once an answer is accepted, a disconnect reason, or -1 when superseded.
 */
static int ask_credentials(JNIEnv *env, jclass rpc, unsigned generation, int type)
{
    char *data = engine_setting("prompt.data");
    size_t len = data != NULL ? strlen(data) : 0;
    jint *blob = malloc(7 * sizeof(jint) + len);
    int tries, result = REASON_AUTH_FAILED;
    struct timespec delay = { 0, STEP_DELAY_MS * 1000000L };

    if (blob == NULL) {
        free(data);
        return REASON_AUTH_FAILED;
    }
    memset(blob, 0, 7 * sizeof(jint));
    blob[0] = type;
    blob[6] = (jint)len;
    if (len > 0)
        memcpy(blob + 7, data, len);
    for (tries = 0; tries < PROMPT_TRIES; tries++) {
        int verdict;

        blob[4] = tries == 0 ? NM_OK : LOGON_FAILURE;   /* a refused answer is asked again */
        pthread_mutex_lock(&eng.lock);
        eng.prompting = 1;
        eng.verdict = 0;
        pthread_mutex_unlock(&eng.lock);
        post_message(env, rpc, 28, blob, (jint)(7 * sizeof(jint) + len));
        pthread_mutex_lock(&eng.lock);
        while (eng.verdict == 0 && generation == eng.generation)
            pthread_cond_wait(&eng.answered, &eng.lock);
        verdict = generation == eng.generation ? eng.verdict : -1;
        eng.prompting = 0;
        pthread_mutex_unlock(&eng.lock);
        if (verdict != PROMPT_REFUSED) {
            result = verdict == PROMPT_ACCEPTED ? 0 : verdict == PROMPT_CANCELLED ? REASON_USER_CANCELLED : -1;
            break;
        }
        nanosleep(&delay, NULL);   /* the server's round trip before it asks again */
    }
    free(blob);
    free(data);
    return result;
}

#define PERMISSION_LOCATION_SERVICE 4   /* PermissionManager's bit for location services */

/*
 * Asks for the permissions the settings' "permissions" line names (a mask of PermissionManager's
 * bits): the request dialog when one is not granted, else the location services one when that bit
 * is asked and location is off. The answer comes back through rpcOnPermissionRequest.
 */
static void ask_permissions(JNIEnv *env, jclass rpc)
{
    static const char *const SIG = "(Landroid/content/Context;JII)Z";
    char *text = engine_setting("permissions");
    jint mask = text != NULL ? (jint)strtol(text, NULL, 0) : 0;
    jclass manager, app, location;
    jobject context = NULL;
    jlong id;

    free(text);
    if (mask == 0 || (*env)->PushLocalFrame(env, 16) != 0)
        return;
    manager = app_class(env, rpc, "com.elderia.mobility.client.util.PermissionManager");
    app = app_class(env, rpc, "com.elderia.mobility.client.SharedApplication");
    if (app != NULL)
        context = (*env)->CallStaticObjectMethod(env, app, (*env)->GetStaticMethodID(env, app,
                "getSharedApplicationContext", "()Landroid/content/Context;"));
    if (manager != NULL && context != NULL && !upcall_failed(env)) {
        pthread_mutex_lock(&eng.lock);
        id = ++eng.permission_request;
        eng.permission_answer = -1;
        pthread_mutex_unlock(&eng.lock);
        if (!(*env)->CallStaticBooleanMethod(env, manager, (*env)->GetStaticMethodID(env, manager,
                "hasAllRequestedPermissions", SIG), context, id, mask, 0)) {
            (*env)->CallStaticBooleanMethod(env, manager, (*env)->GetStaticMethodID(env, manager,
                    "requestPermissions", SIG), context, id, mask, 0);
        } else if ((mask & PERMISSION_LOCATION_SERVICE) != 0 && (location = app_class(env, rpc,
                   "com.elderia.mobility.client.util.LocationServices")) != NULL
                   && !(*env)->CallStaticBooleanMethod(env, location, (*env)->GetStaticMethodID(env, location,
                   "isLocationEnabled", "(Landroid/content/Context;)Z"), context)) {
            (*env)->CallStaticBooleanMethod(env, manager, (*env)->GetStaticMethodID(env, manager,
                    "requestLocationServices", SIG), context, id, mask, 0);
        }
    }
    upcall_failed(env);
    (*env)->PopLocalFrame(env, NULL);
}

/* MesCfgType categories of the config store upcalls. */
#define CFG_GLOBAL 0
#define CFG_PROFILE_SETTINGS 1
#define CFG_PROFILE_STATE 2

/* A string of the active profile's settings through MesCfg.mescfgGetString; malloc'd, NULL if unset. */
static char *cfg_get_string(JNIEnv *env, jclass mescfg, const char *name)
{
    jobjectArray out = (*env)->NewObjectArray(env, 1, g_string_class, NULL);
    jintArray len = (*env)->NewIntArray(env, 1);
    jint cap = 1024;
    char *value = NULL;

    if (out == NULL || len == NULL)
        return NULL;
    (*env)->SetIntArrayRegion(env, len, 0, 1, &cap);
    if ((*env)->CallStaticIntMethod(env, mescfg, (*env)->GetStaticMethodID(env, mescfg, "mescfgGetString",
            "([Ljava/lang/String;[ILjava/lang/String;Ljava/lang/String;ILjava/lang/String;)I"), out, len,
            (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""), CFG_PROFILE_SETTINGS, NULL) >= 0
            && !upcall_failed(env))
        value = dup_jstring(env, (*env)->GetObjectArrayElement(env, out, 0));
    upcall_failed(env);
    return value;
}

/* The active profile's server (kept UTF-16LE by the profile store); malloc'd, NULL if unset. */
static char *cfg_get_server(JNIEnv *env, jclass mescfg)
{
    jbyteArray bytes = (*env)->NewByteArray(env, 1024);
    jintArray len = (*env)->NewIntArray(env, 1);
    jint cap = 1024, used = 0;
    jbyteArray exact;
    jbyte buf[1024];
    char *value = NULL;

    if (bytes == NULL || len == NULL)
        return NULL;
    (*env)->SetIntArrayRegion(env, len, 0, 1, &cap);
    if ((*env)->CallStaticIntMethod(env, mescfg, (*env)->GetStaticMethodID(env, mescfg, "mescfgGetBinaryEx",
            "([B[ILjava/lang/String;Ljava/lang/String;ILjava/lang/String;)I"), bytes, len,
            (*env)->NewStringUTF(env, "MmsAddress"), (*env)->NewStringUTF(env, ""), CFG_PROFILE_SETTINGS, NULL) >= 0
            && !upcall_failed(env)) {
        (*env)->GetIntArrayRegion(env, len, 0, 1, &used);
        (*env)->GetByteArrayRegion(env, bytes, 0, used, buf);
        exact = (*env)->NewByteArray(env, used);
        (*env)->SetByteArrayRegion(env, exact, 0, used, buf);
        value = dup_jstring(env, (*env)->NewObject(env, g_string_class, g_string_from_bytes, exact,
                                                   (*env)->NewStringUTF(env, "UTF-16LE")));
    }
    upcall_failed(env);
    return value;
}

/* The interface the session runs over: Roam's best active one, else the machine's default route's. */
static void session_interface(JNIEnv *env, jclass rpc, char *name, size_t size)
{
    jclass roam = app_class(env, rpc, "com.elderia.mobility.client.roam.Roam");
    jobject iface = NULL, sil = NULL;
    char *found = NULL, line[256], ifname[IF_NAMESIZE + 1];
    unsigned long destination;
    FILE *routes;

    if (roam != NULL)
        iface = (*env)->CallStaticObjectMethod(env, roam, (*env)->GetStaticMethodID(env, roam, "getIfaceByIndex",
                "(I)Lcom/elderia/mobility/client/roam/RoamIface;"), (*env)->CallStaticIntMethod(env, roam,
                (*env)->GetStaticMethodID(env, roam, "getBestActiveInterfaceIndex", "()I")));
    if (iface != NULL && !upcall_failed(env))
        sil = (*env)->CallObjectMethod(env, iface, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, iface),
                "getSilIface", "()Lcom/elderia/mobility/client/sil/SilIface;"));
    if (sil != NULL && !upcall_failed(env))
        found = dup_jstring(env, (*env)->CallObjectMethod(env, sil, (*env)->GetMethodID(env,
                (*env)->GetObjectClass(env, sil), "getName", "()Ljava/lang/String;")));
    upcall_failed(env);
    *name = '\0';
    if (found != NULL)
        snprintf(name, size, "%s", found);
    free(found);
    if (*name == '\0' && (routes = fopen("/proc/net/route", "r")) != NULL) {
        while (*name == '\0' && fgets(line, sizeof line, routes) != NULL) {
            if (sscanf(line, "%16s %lx", ifname, &destination) == 2 && destination == 0)
                snprintf(name, size, "%s", ifname);
        }
        fclose(routes);
    }
    if (*name == '\0') {   /* no default route: the machine's first interface that is not loopback */
        struct if_nameindex *all = if_nameindex(), *i;

        for (i = all; i != NULL && i->if_index != 0 && *name == '\0'; i++) {
            if (strcmp(i->if_name, "lo") != 0)
                snprintf(name, size, "%s", i->if_name);
        }
        if (all != NULL)
            if_freenameindex(all);
    }
}

static void cfg_put_string(JNIEnv *env, jclass mescfg, const char *name, int category, const char *value)
{
    (*env)->CallStaticIntMethod(env, mescfg, (*env)->GetStaticMethodID(env, mescfg, "mescfgPutStringEx",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;)I"),
            new_string_utf8(env, value), (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""),
            category, NULL);
    upcall_failed(env);
}

/*
 * What the engine keeps in the app's config store for the screens once a session is up: the user
 * name whose credentials were accepted (the prompt's answer, else the profile's stored one), the
 * interface the session runs over, and the PID the server assigns (the settings' "pid" line).
 */
static void keep_session_config(JNIEnv *env, jclass rpc, int prompted)
{
    char *user = prompted ? engine_user_name() : NULL, *pid = engine_setting("pid"), ifname[64];
    jclass mescfg;

    if ((*env)->PushLocalFrame(env, 64) != 0 ||
        (mescfg = app_class(env, rpc, "com.elderia.mobility.client.configuration.MesCfg")) == NULL) {
        free(user);
        free(pid);
        return;
    }
    if (user == NULL)
        user = cfg_get_string(env, mescfg, "Username");
    if (user != NULL && *user != '\0')
        cfg_put_string(env, mescfg, "LastConnectedUserName", CFG_PROFILE_STATE, user);
    session_interface(env, rpc, ifname, sizeof ifname);
    if (*ifname != '\0')
        cfg_put_string(env, mescfg, "NcpInterfaceName", CFG_PROFILE_SETTINGS, ifname);
    if (pid != NULL) {   /* kept as a C string, with its NUL */
        jint len = (jint)strlen(pid) + 1;
        jbyteArray bytes = (*env)->NewByteArray(env, len);

        (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)pid);
        (*env)->CallStaticIntMethod(env, mescfg, (*env)->GetStaticMethodID(env, mescfg, "mescfgPutBinaryEx",
                "([BILjava/lang/String;Ljava/lang/String;ILjava/lang/String;)I"), bytes, len,
                (*env)->NewStringUTF(env, "PID"), (*env)->NewStringUTF(env, ""), CFG_GLOBAL, NULL);
        upcall_failed(env);
    }
    (*env)->PopLocalFrame(env, NULL);
    free(user);
    free(pid);
}

/* The connect of one start: connecting, progress, credentials, VNIC, connected. */
static void run_connect(JNIEnv *env, jclass rpc, unsigned generation)
{
    struct timespec delay = { 0, STEP_DELAY_MS * 1000000L };
    char *prompt = engine_setting("prompt");
    int reason = 0;

    if (step_state(env, rpc, generation, DS_CONNECTING, 0) == 0) {
        pthread_mutex_lock(&eng.lock);
        eng.diagnostic = CONNECT_STATUS_VNIC_NOT_READY;   /* until credentials and the VNIC */
        pthread_mutex_unlock(&eng.lock);
        post_message(env, rpc, 4, NULL, 0);   /* status progress */
        ask_permissions(env, rpc);
        nanosleep(&delay, NULL);
        if (prompt != NULL && atoi(prompt) > 0)
            reason = ask_credentials(env, rpc, generation, atoi(prompt));
        if (reason == 0 && open_vnic(env, rpc, "startVnic") < 0)
            reason = REASON_VNIC_FAILED;
        if (reason == 0) {
            keep_session_config(env, rpc, prompt != NULL && atoi(prompt) > 0);
            if (step_state(env, rpc, generation, DS_CONNECTED, 0) == 0)
                collection_on_connected(env, rpc);
            else
                stop_vnic(env, rpc);   /* stopped meanwhile: the interface it just got goes too */
        } else if (reason > 0) {
            step_state(env, rpc, generation, DS_DISCONNECTED, reason);
        }
    }
    free(prompt);
}

static void *engine_worker(void *unused)
{
    JNIEnv *env;
    JavaVMAttachArgs attach = { JNI_VERSION_1_6, "mobility-engine", NULL };
    struct timespec delay = { 0, STEP_DELAY_MS * 1000000L };

    (void)unused;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &attach) != JNI_OK)
        return NULL;
    pthread_mutex_lock(&eng.lock);
    for (;;) {
        struct step s;
        jclass rpc;

        while (eng.count == 0)
            pthread_cond_wait(&eng.wake, &eng.lock);
        s = eng.queue[eng.head];
        eng.head = (eng.head + 1) % QUEUE_SIZE;
        eng.count--;
        pthread_mutex_unlock(&eng.lock);
        nanosleep(&delay, NULL);
        pthread_mutex_lock(&eng.lock);
        if (s.generation != eng.generation || eng.rpc_class == NULL)
            continue;
        rpc = (*env)->NewLocalRef(env, eng.rpc_class);
        pthread_mutex_unlock(&eng.lock);
        if (s.kind == STEP_CONNECT)
            run_connect(env, rpc, s.generation);
        else if (open_vnic(env, rpc, "updateVnic") >= 0 && superseded(s.generation))
            stop_vnic(env, rpc);   /* stopped meanwhile: the interface it just got goes too */
        (*env)->DeleteLocalRef(env, rpc);
        pthread_mutex_lock(&eng.lock);
    }
    return NULL;
}

/* Caller holds eng.lock. */
static int queue_step(int kind)
{
    pthread_t thread;
    pthread_attr_t attr;

    if (!eng.worker_started) {
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        if (pthread_create(&thread, &attr, engine_worker, NULL) != 0) {
            pthread_attr_destroy(&attr);
            return -1;
        }
        pthread_attr_destroy(&attr);
        eng.worker_started = 1;
    }
    if (eng.count == QUEUE_SIZE)
        return -1;
    eng.queue[(eng.head + eng.count) % QUEUE_SIZE].generation = eng.generation;
    eng.queue[(eng.head + eng.count) % QUEUE_SIZE].kind = kind;
    eng.count++;
    pthread_cond_signal(&eng.wake);
    return 0;
}

/* Caller holds eng.lock. */
static void keep_rpc_class(JNIEnv *env, jclass clazz)
{
    if (eng.rpc_class != NULL && (*env)->IsSameObject(env, eng.rpc_class, clazz))
        return;
    if (eng.rpc_class != NULL)
        (*env)->DeleteGlobalRef(env, eng.rpc_class);
    eng.rpc_class = (*env)->NewGlobalRef(env, clazz);
}

static int engine_state(void)
{
    int state;

    pthread_mutex_lock(&eng.lock);
    state = eng.state;
    pthread_mutex_unlock(&eng.lock);
    return state;
}

/* Status for the session getters: only a connected session has data. */
static jint session_status(void)
{
    int state = engine_state();

    if (state == DS_CONNECTED)
        return NM_OK;
    return state == DS_DISCONNECTED ? NM_NOT_RUNNING : NM_ERROR_INVALID_STATE;
}

/* ---------------------------------------------------------------- Rpc: connect cycle */

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcStart)(JNIEnv *env, jclass clazz,
        jstring host, jstring channel, jboolean sslOnly, jboolean immediateReconnect,
        jboolean ignoreQuickBlacklist)
{
    jint status = NM_OK;

    /* Called as (device name, event log folder, console, debug events, packet capture). */
    (void)host; (void)channel; (void)sslOnly; (void)immediateReconnect; (void)ignoreQuickBlacklist;
    pthread_mutex_lock(&eng.lock);
    keep_rpc_class(env, clazz);
    eng.generation++;
    eng.state = DS_CONNECTING;
    eng.reason = 0;
    eng.diagnostic = 0;
    eng.bytes_sent = 0;
    if (queue_step(STEP_CONNECT) != 0) {
        eng.generation++;
        eng.state = DS_DISCONNECTED;
        status = NM_ERROR;
    }
    pthread_mutex_unlock(&eng.lock);
    return status;
}

/*
 * Stops the VNIC and posts 39/0 before it returns, so Java hears Disconnected before it can start
 * again (a later Disconnected would end the new connection). The worker's connect in progress is
 * superseded; a prompt waiting for its answer is given up.
 */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcStop)(JNIEnv *env, jclass clazz,
        jint reason, jboolean softDisconnect)
{
    (void)softDisconnect;
    pthread_mutex_lock(&eng.lock);
    keep_rpc_class(env, clazz);
    eng.generation++;
    eng.state = DS_DISCONNECTED;
    eng.reason = reason;
    pthread_cond_broadcast(&eng.answered);
    pthread_mutex_unlock(&eng.lock);
    stop_vnic(env, clazz);
    post_state_change(env, clazz, DS_DISCONNECTED);
    return NM_OK;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetConnectionState)(JNIEnv *env, jclass clazz)
{
    (void)env; (void)clazz;
    return engine_state();
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetDisconnectReason)(JNIEnv *env, jclass clazz)
{
    jint reason;

    (void)env; (void)clazz;
    pthread_mutex_lock(&eng.lock);
    reason = eng.reason;
    pthread_mutex_unlock(&eng.lock);
    return reason;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetConnectDiagnostic)(JNIEnv *env, jclass clazz)
{
    jint diagnostic;

    (void)env; (void)clazz;
    pthread_mutex_lock(&eng.lock);
    diagnostic = eng.diagnostic;
    pthread_mutex_unlock(&eng.lock);
    return diagnostic;
}

/* The engine gives up for good on the reasons it ends a connect with itself (refused credentials). */
JNIEXPORT jboolean JNICALL JNI_NAME(nativecode_Rpc, rpcIsFatalDisconnect)(JNIEnv *env, jclass clazz,
        jint disconnectReason)
{
    (void)env; (void)clazz;
    return disconnectReason == REASON_AUTH_FAILED;
}

/* ---------------------------------------------------------------- Rpc: session getters */

/* The stand-in has no server: a session's local address is loopback, where the local test servers run. */
static const jbyte LOOPBACK_V4[4] = { 127, 0, 0, 1 };

static jbyteArray loopback_bytes(JNIEnv *env)
{
    jbyteArray ip = (*env)->NewByteArray(env, 4);

    if (ip != NULL)
        (*env)->SetByteArrayRegion(env, ip, 0, 4, LOOPBACK_V4);
    return ip;
}

/* The active profile's server as the config store holds it: an IP literal, or a name this machine resolves. */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSessionServerAddress)(JNIEnv *env,
        jclass clazz, jobject holder)
{
    jint status = session_status();
    jclass mescfg;
    char *server = NULL;
    struct addrinfo hints, *found = NULL;
    jbyteArray ip;

    if (status != NM_OK)
        return status;
    mescfg = app_class(env, clazz, "com.elderia.mobility.client.configuration.MesCfg");
    if (mescfg != NULL)
        server = cfg_get_server(env, mescfg);
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    if (server == NULL || *server == '\0' || getaddrinfo(server, NULL, &hints, &found) != 0) {
        free(server);
        return NM_ERROR_NOT_FOUND;
    }
    free(server);
    if (found->ai_family == AF_INET) {
        ip = (*env)->NewByteArray(env, 4);
        (*env)->SetByteArrayRegion(env, ip, 0, 4,
                (const jbyte *)&((struct sockaddr_in *)found->ai_addr)->sin_addr);
    } else {
        ip = (*env)->NewByteArray(env, 16);
        (*env)->SetByteArrayRegion(env, ip, 0, 16,
                (const jbyte *)&((struct sockaddr_in6 *)found->ai_addr)->sin6_addr);
    }
    freeaddrinfo(found);
    return holder_put_object(env, holder, "ip", ip) == 0 ? NM_OK : NM_ERROR;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSessionLocalAddress)(JNIEnv *env,
        jclass clazz, jobject holder)
{
    jint status = session_status();
    jclass cls;
    jmethodID init;
    jobject address = NULL;

    (void)clazz;
    if (status != NM_OK)
        return status;
    cls = (*env)->FindClass(env, "com/elderia/mobility/client/sil/SilAddressIPv4");
    init = cls != NULL ? (*env)->GetMethodID(env, cls, "<init>", "([B)V") : NULL;
    if (init != NULL)
        address = (*env)->NewObject(env, cls, init, loopback_bytes(env));
    if (address == NULL || holder_put_object(env, holder, "ip", address) != 0)
        return NM_ERROR;
    return NM_OK;
}

/* The VNIC's address, for IPv4 (the stand-in assigns no IPv6 one). */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSessionVirtualAddress)(JNIEnv *env,
        jclass clazz, jobject family, jobject holder)
{
    jint status = session_status();
    jstring name = object_to_string(env, family);
    const char *chars;
    jbyteArray ip;
    int ipv4;

    (void)clazz;
    if (status != NM_OK || name == NULL)
        return status != NM_OK ? status : NM_ERROR_PARAMETER;
    chars = (*env)->GetStringUTFChars(env, name, NULL);
    ipv4 = chars != NULL && strcmp(chars, "SIL_AF_IPV4") == 0;
    if (chars != NULL)
        (*env)->ReleaseStringUTFChars(env, name, chars);
    pthread_mutex_lock(&eng.lock);
    ipv4 = ipv4 && eng.vnic_fd >= 0;
    pthread_mutex_unlock(&eng.lock);
    if (!ipv4 || (ip = (*env)->NewByteArray(env, 4)) == NULL)
        return NM_ERROR_NOT_FOUND;
    (*env)->SetByteArrayRegion(env, ip, 0, 4, (const jbyte *)eng.vip);
    return holder_put_object(env, holder, "ip", ip) == 0 ? NM_OK : NM_ERROR;
}

static jint put_session_string(JNIEnv *env, jobject holder, const char *key, const char *value)
{
    jint status = session_status();

    if (status == NM_OK && holder_put_object(env, holder, key, (*env)->NewStringUTF(env, value)) != 0)
        status = NM_ERROR;
    return status;
}

/* Nothing is encrypted or compressed: the stand-in carries no traffic. */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSessionEncryption)(JNIEnv *env,
        jclass clazz, jobject holder)
{
    (void)clazz;
    return put_session_string(env, holder, "encryption", "DPC_NO_ENCRYPTION");
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSessionCompression)(JNIEnv *env,
        jclass clazz, jobject holder)
{
    (void)clazz;
    return put_session_string(env, holder, "compression", "COMPRESSION_OFF");
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSessionPolicyRuleSet)(JNIEnv *env,
        jclass clazz, jobject holder)
{
    (void)clazz;
    return put_session_string(env, holder, "policy", "");
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSessionInterface)(JNIEnv *env,
        jclass clazz, jobject holder)
{
    jint status = session_status();
    jclass cls;
    jfieldID other;

    (void)clazz;
    if (status != NM_OK)
        return status;
    cls = (*env)->FindClass(env, "com/elderia/mobility/client/net/NetworkType");
    other = cls != NULL ? (*env)->GetStaticFieldID(env, cls, "OTHER",
                                                  "Lcom/elderia/mobility/client/net/NetworkType;") : NULL;
    if (other == NULL ||
        holder_put_object(env, holder, "interfaceType", (*env)->GetStaticObjectField(env, cls, other)) != 0)
        return NM_ERROR;
    return NM_OK;
}

/*
 * What apps wrote into the tun is read off it and counts as sent; nothing is received, as the
 * stand-in writes nothing back.
 */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSessionTrasferredBytes)(JNIEnv *env,
        jclass clazz, jobject holder)
{
    jint status = session_status();
    char packet[4096];
    jlong sent;
    ssize_t n;

    (void)clazz;
    pthread_mutex_lock(&eng.lock);
    if (eng.vnic_fd >= 0) {
        struct pollfd tun = { eng.vnic_fd, POLLIN, 0 };

        while (poll(&tun, 1, 0) > 0 && (tun.revents & POLLIN) != 0
               && (n = read(eng.vnic_fd, packet, sizeof packet)) > 0)
            eng.bytes_sent += n;
    }
    sent = eng.bytes_sent;
    pthread_mutex_unlock(&eng.lock);
    if (status == NM_OK && (holder_put_long(env, holder, "bytesSent", sent) != 0 ||
                            holder_put_long(env, holder, "bytesReceived", 0) != 0))
        status = NM_ERROR;
    return status;
}

/* A Boolean must be put whenever this succeeds (Java unboxes it). */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetFailoverState)(JNIEnv *env, jclass clazz,
        jstring name, jobject holder)
{
    jint status = session_status();
    char *key;

    (void)clazz;
    if (status != NM_OK)
        return status;
    key = dup_jstring(env, name);
    if (key == NULL || holder_put_boolean(env, holder, key, JNI_FALSE) != 0)
        status = NM_ERROR;
    free(key);
    return status;
}

/*
 * The device's system properties are the "name=value" lines of the settings file (e.g.
 * "net.knoxvpn.version=3.0" for a device with the Knox VPN framework). A property the file does
 * not name is not found: that keeps the Knox paths off and lets Devcaps fall back to Build.
 */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetSystemProperty)(JNIEnv *env, jclass clazz,
        jstring name, jobject holder)
{
    char *key = dup_jstring(env, name), *value = key != NULL ? engine_setting(key) : NULL;
    jint status = NM_ERROR_NOT_FOUND;

    (void)clazz;
    if (value != NULL)
        status = holder_put_object(env, holder, key, new_string_utf8(env, value)) == 0 ? NM_OK : NM_ERROR;
    free(value);
    free(key);
    return status;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcSetKnoxMode)(JNIEnv *env, jclass clazz,
        jboolean knox, jboolean knoxContainer, jboolean knoxContainerVpn)
{
    (void)env; (void)clazz;
    pthread_mutex_lock(&eng.lock);
    eng.knox = knox;
    eng.knox_container = knoxContainer;
    eng.knox_container_vpn = knoxContainerVpn;
    pthread_mutex_unlock(&eng.lock);
    return NM_OK;
}

/* ---------------------------------------------------------------- Rpc: tunnel rules */

/* Rules are kept as handles only; nothing is tunnelled. */
JNIEXPORT jlong JNICALL JNI_NAME(nativecode_Rpc, rpcAddTunnelRule)(JNIEnv *env, jclass clazz,
        jstring hostname, jstring command, jboolean noTearDown)
{
    char *host = dup_jstring(env, command);   /* (description, URL host, flag) */
    jlong id = 0;
    int i;

    (void)clazz; (void)hostname; (void)noTearDown;
    pthread_mutex_lock(&eng.lock);
    for (i = 0; i < MAX_TUNNEL_RULES; i++) {
        if (eng.rules[i].id == 0) {
            id = eng.rules[i].id = eng.next_rule_id++;
            snprintf(eng.rules[i].host, sizeof eng.rules[i].host, "%s", host != NULL ? host : "");
            break;
        }
    }
    pthread_mutex_unlock(&eng.lock);
    free(host);
    return id;
}

JNIEXPORT void JNICALL JNI_NAME(nativecode_Rpc, rpcRemoveTunnelRule)(JNIEnv *env, jclass clazz,
        jlong tunnelRuleID)
{
    int i;

    (void)env; (void)clazz;
    pthread_mutex_lock(&eng.lock);
    for (i = 0; i < MAX_TUNNEL_RULES; i++) {
        if (tunnelRuleID != 0 && eng.rules[i].id == tunnelRuleID)
            eng.rules[i].id = 0;
    }
    pthread_mutex_unlock(&eng.lock);
}

JNIEXPORT jboolean JNICALL JNI_NAME(nativecode_Rpc, rpcIsTunneledOrBlocked)(JNIEnv *env,
        jclass clazz, jstring address)
{
    (void)env; (void)clazz; (void)address;
    return JNI_FALSE;
}

/* ---------------------------------------------------------------- Rpc: statistics dumps */

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcDumpVpnStatisticsToStream)(JNIEnv *env,
        jclass clazz, jobject stream)
{
    char text[256];
    int n;

    (void)clazz;
    pthread_mutex_lock(&eng.lock);
    n = snprintf(text, sizeof text,
                 "Engine stand-in: connection state %d, disconnect reason %d, diagnostic %d,"
                 " bytes sent %lld, bytes received 0\n", eng.state, eng.reason, eng.diagnostic,
                 (long long)eng.bytes_sent);
    pthread_mutex_unlock(&eng.lock);
    return stream_write(env, stream, text, (size_t)n) == 0 ? NM_OK : NM_ERROR;
}

/* The tables below do not exist in the stand-in: grows with the diagnostics work. */
#define NO_TABLE_DUMP(name) \
    JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, name)(JNIEnv *env, jclass clazz, jobject stream) \
    { (void)env; (void)clazz; (void)stream; return NM_ERROR_NOT_FOUND; }

NO_TABLE_DUMP(rpcDumpFlowTableToStream)
NO_TABLE_DUMP(rpcDumpProcessTableToStream)
NO_TABLE_DUMP(rpcDumpIpFragmentTableStatisticsToStream)
NO_TABLE_DUMP(rpcDumpXgPacketBridgeStatisticsToStream)
NO_TABLE_DUMP(rpcDumpSilSockStatisticsToStream)
NO_TABLE_DUMP(rpcDumpMesStatisticsToStream)
NO_TABLE_DUMP(rpcDumpPolicyToStream)
NO_TABLE_DUMP(rpcDumpInterfaces2Stream)

/* ---------------------------------------------------------------- Rpc: devcaps and the rest */

/* Device capabilities: the engine takes the records "id(u16 LE) len(s16 LE) val" when each is whole. */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcUpdateDevcaps)(JNIEnv *env, jclass clazz,
        jbyteArray devcaps, jint devcapsSize)
{
    jbyte *b = (*env)->GetByteArrayElements(env, devcaps, NULL);
    const unsigned char *u = (const unsigned char *)b;
    jint off = 0;

    (void)clazz;
    while (devcapsSize - off >= 4 && (u[off] | u[off + 1] << 8) != 0
           && (jshort)(u[off + 2] | u[off + 3] << 8) >= 0) {
        off += 4 + (jshort)(u[off + 2] | u[off + 3] << 8);
    }
    (*env)->ReleaseByteArrayElements(env, devcaps, b, JNI_ABORT);
    return off == devcapsSize && off > 0 ? NM_OK : NM_ERROR_PARAMETER;
}

/* Packs one devcaps record into buffer; packedSize[0] gets its length. */
static jint dcs_pack(JNIEnv *env, jbyteArray buffer, jint bufferSize, jintArray packedSize, int id,
        const unsigned char *val, jint len)
{
    unsigned char head[4] = { id & 0xff, (id >> 8) & 0xff, len & 0xff, (len >> 8) & 0xff };
    jint total = 4 + len;

    if (total > bufferSize || len > 0x7fff) {
        return NM_ERROR_PARAMETER;
    }
    (*env)->SetByteArrayRegion(env, buffer, 0, 4, (const jbyte *)head);
    (*env)->SetByteArrayRegion(env, buffer, 4, len, (const jbyte *)val);
    (*env)->SetIntArrayRegion(env, packedSize, 0, 1, &total);
    return NM_OK;
}

/* Little-endian int32 values of a record. */
static jint dcs_pack_ints(JNIEnv *env, jbyteArray buffer, jint bufferSize, jintArray packedSize,
        int id, const jint *v, int n, const char *text)
{
    unsigned char val[512];
    size_t tlen = text ? strlen(text) : 0;
    int i;

    if (tlen > sizeof val - 4 * (size_t)n) {
        return NM_ERROR_PARAMETER;
    }
    for (i = 0; i < 4 * n; i++) {
        val[i] = (unsigned char)((unsigned int)v[i / 4] >> (8 * (i % 4)));
    }
    memcpy(val + 4 * n, text, tlen);
    return dcs_pack(env, buffer, bufferSize, packedSize, id, val, 4 * n + (jint)tlen);
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcDcsPackBinary)(JNIEnv *env, jclass clazz,
        jbyteArray buffer, jint bufferSize, jintArray packedSize, jbyteArray data, jint dataSize,
        jint index)
{
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    jint status = dcs_pack(env, buffer, bufferSize, packedSize, index, (const unsigned char *)d, dataSize);

    (void)clazz;
    (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
    return status;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcDcsPackVoid)(JNIEnv *env, jclass clazz,
        jbyteArray buffer, jint bufferSize, jintArray packedSize, jint status)
{
    (void)env; (void)clazz; (void)buffer; (void)bufferSize; (void)packedSize; (void)status;
    return NM_ERROR_NOT_SUPPORTED;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcDcsPackApm)(JNIEnv *env, jclass clazz,
        jbyteArray buffer, jint bufferSize, jintArray packedSize, jint wwanState, jint wlanState,
        jint bluetoothState, jint airplaneMode, jint gpsState, jint locationMode)
{
    jint v[6] = { wwanState, wlanState, bluetoothState, airplaneMode, gpsState, locationMode };

    (void)clazz;
    return dcs_pack_ints(env, buffer, bufferSize, packedSize, 3, v, 6, NULL);
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcDcsPackSysInfo)(JNIEnv *env, jclass clazz,
        jbyteArray buffer, jint bufferSize, jintArray packedSize, jint sdkVersion,
        jint kernelArchitecture, jint userArchitecture, jint platform, jint androidVersion,
        jint deviceModel, jstring builddate)
{
    jint v[6] = { sdkVersion, kernelArchitecture, userArchitecture, platform, androidVersion,
                  deviceModel };
    const char *text = builddate ? (*env)->GetStringUTFChars(env, builddate, NULL) : NULL;
    jint status = dcs_pack_ints(env, buffer, bufferSize, packedSize, 1, v, 6, text);

    (void)clazz;
    if (text) {
        (*env)->ReleaseStringUTFChars(env, builddate, text);
    }
    return status;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcNmsAddressChanged)(JNIEnv *env, jclass clazz)
{
    (void)env; (void)clazz;
    return NM_OK;
}

/* The user's answer to the engine's last permission request: the granted bits, kept and logged. */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcOnPermissionRequest)(JNIEnv *env, jclass clazz,
        jlong id, jint action)
{
    (void)env; (void)clazz;
    pthread_mutex_lock(&eng.lock);
    if (id != eng.permission_request) {
        pthread_mutex_unlock(&eng.lock);
        return NM_ERROR_NOT_FOUND;
    }
    eng.permission_answer = action;
    pthread_mutex_unlock(&eng.lock);
    engine_log("Permission request %lld answered: granted 0x%x", (long long)id, (unsigned)action);
    return NM_OK;
}

JNIEXPORT void JNICALL JNI_NAME(nativecode_Rpc, rpcStartCollectionCompleteImpl)(JNIEnv *env,
        jclass clazz, jlong handle)
{
    (void)env; (void)clazz; (void)handle;
}

/* ---------------------------------------------------------------- other small natives */

JNIEXPORT jint JNICALL JNI_NAME(nativecode_RoamNative, roamSignal)(JNIEnv *env, jclass clazz,
        jboolean internetConnectionAvailable)
{
    (void)env; (void)clazz; (void)internetConnectionAvailable;
    return NM_OK;
}

/* The worker builds the connected session's VNIC again (NmVpn.updateVnic), with what Java now has. */
static void queue_vnic_update(void)
{
    pthread_mutex_lock(&eng.lock);
    if (eng.state == DS_CONNECTED && eng.vnic_fd >= 0)
        queue_step(STEP_UPDATE);
    pthread_mutex_unlock(&eng.lock);
}

JNIEXPORT void JNICALL JNI_NAME(vnic_NmVpnServiceStandard, nativeForceVnicUpdate)(JNIEnv *env,
        jclass clazz)
{
    (void)env; (void)clazz;
    queue_vnic_update();
}

/* The stand-in's routes never change on their own: only a forced update rebuilds the VNIC. */
JNIEXPORT void JNICALL JNI_NAME(vnic_NmVpnServiceStandard, nativeVnicUpdateRoutesForReal)(
        JNIEnv *env, jclass clazz, jboolean forceUpdate)
{
    (void)env; (void)clazz;
    if (forceUpdate)
        queue_vnic_update();
}

/* Policy XML callbacks: the stand-in never starts a policy parse. */
JNIEXPORT jint JNICALL JNI_NAME(policy_Policy, rpcOnStart)(JNIEnv *env, jclass clazz,
        jlong ruleData, jlong ruleId, jstring ruleName, jobjectArray attributes)
{
    (void)env; (void)clazz; (void)ruleData; (void)ruleId; (void)ruleName; (void)attributes;
    return NM_OK;
}

JNIEXPORT jint JNICALL JNI_NAME(policy_Policy, rpcOnCharacters)(JNIEnv *env, jclass clazz,
        jlong ruleData, jlong ruleId, jcharArray characters)
{
    (void)env; (void)clazz; (void)ruleData; (void)ruleId; (void)characters;
    return NM_OK;
}

JNIEXPORT jint JNICALL JNI_NAME(policy_Policy, rpcOnEnd)(JNIEnv *env, jclass clazz,
        jlong ruleData, jlong ruleId, jstring ruleName)
{
    (void)env; (void)clazz; (void)ruleData; (void)ruleId; (void)ruleName;
    return NM_OK;
}

/* DNS completion of an engine query: the first address found goes into the engine's response buffer. */
JNIEXPORT jint JNICALL JNI_NAME(sil_Sil, silQueryDnsComplete)(JNIEnv *env, jclass clazz,
        jobject addrList, jbyteArray query, jbyteArray response)
{
    jobjectArray list;
    jobject inet;
    jbyteArray addr;
    jbyte tmp[16];
    jsize n;

    (void)clazz; (void)query;
    list = (jobjectArray)(*env)->CallObjectMethod(env, addrList, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, addrList), "get", "(Ljava/lang/String;)Ljava/lang/Object;"),
            (*env)->NewStringUTF(env, "list"));
    if (list == NULL || (*env)->GetArrayLength(env, list) == 0 || response == NULL) {
        return NM_ERROR_NOT_FOUND;
    }
    inet = (*env)->GetObjectArrayElement(env, list, 0);
    inet = (*env)->CallObjectMethod(env, inet, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, inet), "toInetAddress", "()Ljava/net/InetAddress;"));
    if (inet == NULL) {
        return NM_ERROR_NOT_FOUND;
    }
    addr = (jbyteArray)(*env)->CallObjectMethod(env, inet, (*env)->GetMethodID(env,
            (*env)->FindClass(env, "java/net/InetAddress"), "getAddress", "()[B"));
    n = (*env)->GetArrayLength(env, addr);
    if (n > (*env)->GetArrayLength(env, response)) {
        n = (*env)->GetArrayLength(env, response);
    }
    (*env)->GetByteArrayRegion(env, addr, 0, n, tmp);
    (*env)->SetByteArrayRegion(env, response, 0, n, tmp);
    return NM_OK;
}

JNIEXPORT void JNICALL JNI_NAME(logging_NativeCrashHandler, startNativeCrashHandler)(JNIEnv *env,
        jclass clazz, jstring breakpadMinidumpPath, jboolean debugCrashes)
{
    (void)env; (void)clazz; (void)breakpadMinidumpPath; (void)debugCrashes;
}

JNIEXPORT void JNICALL JNI_NAME(logging_NativeCrashHandler, stopNativeCrashHandler)(JNIEnv *env,
        jclass clazz)
{
    (void)env; (void)clazz;
}

JNIEXPORT jint JNICALL LOC_NAME(svc_coll_CollectionServices, setDiagnosticsNotificationsEnabled)(
        JNIEnv *env, jobject self, jboolean enabled)
{
    (void)env; (void)self; (void)enabled;
    return NM_OK;
}
