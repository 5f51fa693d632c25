/*
 * Stand-in for the native VPN engine (libmobilityxg.so): helpers the Java side calls.
 *
 * What it does: HexDump.fromHex decodes hex (NumberFormatException on bad input);
 * CertificateHelper reads subject, issuer, expiry and user name from a DER certificate with
 * OpenSSL; Security binds prompt event names to stable ids, decodes the engine's prompt blobs
 * and judges prompt answers against what the settings say the server takes, keeping the user name
 * of an accepted answer until credentials are cleared; EncryptionKeyNative creates a random 32-byte
 * key and hands it to Java (EncryptionKey.saveEncryptionKey) when none is stored; ByteCounts
 * reads the host's interface counters; ClDiagPingExec and ClDiagTracerouteExec send real ICMP
 * echo requests (TTL-stepped for traceroute) and report what came back; rpcDumpCommandOutput*
 * run a system command when this machine has it (an Android /system/bin path falls back to the
 * host's binary of that name).
 *
 * What it does not do: no IPv6 ping or traceroute, no key wrapping of its own.
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif
#include "mobilityxg.h"

#include <arpa/inet.h>
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <linux/errqueue.h>
#include <netinet/in.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <pthread.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>

#include <openssl/asn1.h>
#include <openssl/bio.h>
#include <openssl/objects.h>
#include <openssl/x509.h>
#include <openssl/x509v3.h>

/* ---------------------------------------------------------------- HexDump */

static int hex_value(char c)
{
    if (c >= '0' && c <= '9')
        return c - '0';
    if (c >= 'a' && c <= 'f')
        return c - 'a' + 10;
    if (c >= 'A' && c <= 'F')
        return c - 'A' + 10;
    return -1;
}

JNIEXPORT jbyteArray JNICALL JNI_NAME(util_HexDump, fromHex)(JNIEnv *env, jclass clazz,
        jstring hexString)
{
    char *hex = dup_jstring(env, hexString);
    size_t len, i;
    jbyte *bytes;
    jbyteArray result = NULL;
    const char *error = NULL;

    (void)clazz;
    if (hex == NULL) {
        throw_new(env, "java/lang/NumberFormatException", "null hex string");
        return NULL;
    }
    len = strlen(hex);
    bytes = malloc(len / 2 + 1);
    if (len % 2 != 0)
        error = "hex string has an odd length";
    for (i = 0; error == NULL && bytes != NULL && i < len / 2; i++) {
        int hi = hex_value(hex[2 * i]), lo = hex_value(hex[2 * i + 1]);

        if (hi < 0 || lo < 0)
            error = "invalid hex digit";
        else
            bytes[i] = (jbyte)(hi << 4 | lo);
    }
    if (error != NULL) {
        throw_new(env, "java/lang/NumberFormatException", error);
    } else if (bytes != NULL && (result = (*env)->NewByteArray(env, (jsize)(len / 2))) != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, (jsize)(len / 2), bytes);
    }
    free(bytes);
    free(hex);
    return result;
}

/* ---------------------------------------------------------------- CertificateHelper */

static X509 *parse_cert(JNIEnv *env, jbyteArray der)
{
    jsize len;
    jbyte *data;
    const unsigned char *p;
    X509 *cert;

    if (der == NULL)
        return NULL;
    len = (*env)->GetArrayLength(env, der);
    data = (*env)->GetByteArrayElements(env, der, NULL);
    if (data == NULL)
        return NULL;
    p = (const unsigned char *)data;
    cert = d2i_X509(NULL, &p, len);
    (*env)->ReleaseByteArrayElements(env, der, data, JNI_ABORT);
    return cert;
}

/* Distinguished name as RFC 2253 text ("CN=...,O=..."), UTF-8. */
static jstring name_text(JNIEnv *env, const X509_NAME *name)
{
    BIO *bio = BIO_new(BIO_s_mem());
    char *text = NULL;
    long len;
    jstring result = NULL;

    if (bio == NULL)
        return NULL;
    if (X509_NAME_print_ex(bio, name, 0, XN_FLAG_RFC2253 & ~ASN1_STRFLGS_ESC_MSB) >= 0 &&
        BIO_write(bio, "", 1) == 1 && (len = BIO_get_mem_data(bio, &text)) > 0)
        result = new_string_utf8(env, text);
    BIO_free(bio);
    return result;
}

static jstring asn1_text(JNIEnv *env, const ASN1_STRING *value)
{
    unsigned char *utf8 = NULL;
    jstring result = NULL;

    if (value != NULL && ASN1_STRING_to_UTF8(&utf8, value) >= 0) {
        result = new_string_utf8(env, (const char *)utf8);
        OPENSSL_free(utf8);
    }
    return result;
}

/* The common name of a DN, or the whole DN when it has none. */
static jstring common_name(JNIEnv *env, const X509_NAME *name)
{
    int index = X509_NAME_get_index_by_NID(name, NID_commonName, -1);

    if (index < 0)
        return name_text(env, name);
    return asn1_text(env, X509_NAME_ENTRY_get_data(X509_NAME_get_entry(name, index)));
}

JNIEXPORT jstring JNICALL JNI_NAME(util_CertificateHelper, getSubjectName)(JNIEnv *env,
        jclass clazz, jbyteArray der)
{
    X509 *cert = parse_cert(env, der);
    jstring result = NULL;

    (void)clazz;
    if (cert != NULL) {
        result = name_text(env, X509_get_subject_name(cert));
        X509_free(cert);
    }
    return result;
}

JNIEXPORT jstring JNICALL JNI_NAME(util_CertificateHelper, getIssuedTo)(JNIEnv *env,
        jclass clazz, jbyteArray der)
{
    X509 *cert = parse_cert(env, der);
    jstring result = NULL;

    (void)clazz;
    if (cert != NULL) {
        result = common_name(env, X509_get_subject_name(cert));
        X509_free(cert);
    }
    return result;
}

JNIEXPORT jstring JNICALL JNI_NAME(util_CertificateHelper, getIssuedBy)(JNIEnv *env,
        jclass clazz, jbyteArray der)
{
    X509 *cert = parse_cert(env, der);
    jstring result = NULL;

    (void)clazz;
    if (cert != NULL) {
        result = common_name(env, X509_get_issuer_name(cert));
        X509_free(cert);
    }
    return result;
}

/* Expiry as "yyyyMMddHHmmss'Z'" (UTC), the form the Java wrapper parses. */
JNIEXPORT jstring JNICALL JNI_NAME(util_CertificateHelper, getNotAfter)(JNIEnv *env,
        jclass clazz, jbyteArray der)
{
    X509 *cert = parse_cert(env, der);
    struct tm tm;
    char text[32];
    jstring result = NULL;

    (void)clazz;
    if (cert == NULL)
        return NULL;
    memset(&tm, 0, sizeof tm);
    if (ASN1_TIME_to_tm(X509_get0_notAfter(cert), &tm) == 1 &&
        strftime(text, sizeof text, "%Y%m%d%H%M%SZ", &tm) > 0)
        result = (*env)->NewStringUTF(env, text);
    X509_free(cert);
    return result;
}

/* User principal name or e-mail from the subject alternative names, else the subject CN. */
JNIEXPORT jstring JNICALL JNI_NAME(util_CertificateHelper, getUsername)(JNIEnv *env,
        jclass clazz, jbyteArray der)
{
    X509 *cert = parse_cert(env, der);
    GENERAL_NAMES *names;
    const ASN1_STRING *upn = NULL, *email = NULL;
    jstring result;
    int i;

    (void)clazz;
    if (cert == NULL)
        return NULL;
    names = X509_get_ext_d2i(cert, NID_subject_alt_name, NULL, NULL);
    for (i = 0; names != NULL && i < sk_GENERAL_NAME_num(names); i++) {
        const GENERAL_NAME *gn = sk_GENERAL_NAME_value(names, i);

        if (gn->type == GEN_OTHERNAME && upn == NULL &&
            OBJ_obj2nid(gn->d.otherName->type_id) == NID_ms_upn &&
            gn->d.otherName->value->type == V_ASN1_UTF8STRING)
            upn = gn->d.otherName->value->value.utf8string;
        else if (gn->type == GEN_EMAIL && email == NULL)
            email = gn->d.rfc822Name;
    }
    if (upn != NULL)
        result = asn1_text(env, upn);
    else if (email != NULL)
        result = asn1_text(env, email);
    else
        result = common_name(env, X509_get_subject_name(cert));
    GENERAL_NAMES_free(names);
    X509_free(cert);
    return result;
}

/* ---------------------------------------------------------------- Security */

#define MAX_BIND_EVENTS 64

static struct {
    pthread_mutex_t lock;
    char *event_names[MAX_BIND_EVENTS];   /* id = index; 0 = BIND_EVENT_UNKNOWN */
    int event_count;
    char *user_name;                      /* from the last prompt response */
} sec = { .lock = PTHREAD_MUTEX_INITIALIZER };

JNIEXPORT jint JNICALL JNI_NAME(security_Security, ssiBindEventNameToId)(JNIEnv *env, jclass clazz,
        jstring name)
{
    char *n = dup_jstring(env, name);
    jint id = 0;
    int i;

    (void)clazz;
    if (n == NULL)
        return 0;
    pthread_mutex_lock(&sec.lock);
    if (sec.event_count == 0)
        sec.event_names[sec.event_count++] = strdup("BIND_EVENT_UNKNOWN");
    for (i = 0; i < sec.event_count; i++) {
        if (sec.event_names[i] != NULL && strcmp(sec.event_names[i], n) == 0)
            break;
    }
    if (i == sec.event_count && i < MAX_BIND_EVENTS)
        sec.event_names[sec.event_count++] = strdup(n);
    if (i < sec.event_count)
        id = i;
    pthread_mutex_unlock(&sec.lock);
    free(n);
    return id;
}

JNIEXPORT jint JNICALL JNI_NAME(security_Security, ssiClearCredentials)(JNIEnv *env, jclass clazz)
{
    (void)env; (void)clazz;
    pthread_mutex_lock(&sec.lock);
    free(sec.user_name);
    sec.user_name = NULL;
    pthread_mutex_unlock(&sec.lock);
    return NM_OK;
}

/*
 * Prompt blobs as the engine (mobilityxg.c) writes them: seven int32 in native order (promptType,
 * authDialogType, bindId, entityId, status, methodContext, dataSize), then dataSize bytes of
 * "key=value;..." in UTF-8. Each prompt kind gets the fields its Java PromptData reads, typed
 * as it reads them (Integer, Boolean or char[]); a field the data does not carry is 0/false/empty.
 */
static const struct { int type; const char *fields; } PROMPT_FIELDS[] = {
    { 1, "eventId nStatus userName domain" },
    { 2, "eventId nStatus userName domain" },
    { 3, "eventId logonNotice" },
    { 4, "eventId secret" },
    { 5, "eventId secret" },
    { 6, "eventId Min Max secret System Selectable Alphanumeric" },
    { 7, "eventId prompt userName" },
    { 8, "daysLeft domain userName" },
    { 12, "eventId nStatus dwExtendedError userName domain password serverDomain serverName"
          " allowIdentityChange allowSavePassword savePassword" },
    { 16, "eventId nStatus dwExtendedError userName domain password serverDomain serverName"
          " allowIdentityChange allowSavePassword savePassword" },
    { 22, "eventId nStatus dwExtendedError userName certUrl smartCardMode deviceAuth allowIdentityChange" },
    { 25, "eventId nStatus dwExtendedError userName certUrl smartCardMode deviceAuth allowIdentityChange" },
    { 27, "eventId nStatus dwExtendedError userName certUrl smartCardMode deviceAuth allowIdentityChange" },
    { 28, "eventId nStatus dwExtendedError userName certUrl smartCardMode deviceAuth allowIdentityChange" },
    { 23, "eventId nStatus dwExtendedError userName passcode allowIdentityChange"
          " displayCleartextNotification bShowBypass" },
    { 30, "eventId userName nStatus dwExtendedError allowIdentityChange" },
    { 32, "eventId succeedIfNotEnrolled" },
    { 33, "eventId flushBrowser responseUrl targetUrl postData hostnameWhitelist" },
};
static const char INT_FIELDS[] = " eventId nStatus dwExtendedError Min Max Selectable Alphanumeric daysLeft ";
static const char BOOL_FIELDS[] = " allowIdentityChange allowSavePassword savePassword smartCardMode"
    " deviceAuth displayCleartextNotification bShowBypass flushBrowser succeedIfNotEnrolled ";

/* Value of `key` in "k=v;k=v" (malloc'd), or NULL. */
static char *data_value(const char *data, const char *key)
{
    size_t len = strlen(key);
    const char *p = data;

    while (p != NULL && *p != '\0') {
        const char *end = strchr(p, ';');

        if (strncmp(p, key, len) == 0 && p[len] == '=')
            return strndup(p + len + 1, end != NULL ? (size_t)(end - p - len - 1) : strlen(p + len + 1));
        p = end != NULL ? end + 1 : NULL;
    }
    return NULL;
}

static int is_field_of(const char *list, const char *key)
{
    char word[64];

    snprintf(word, sizeof word, " %s ", key);
    return strstr(list, word) != NULL;
}

static jobject char_array(JNIEnv *env, const char *utf8)
{
    jstring s = new_string_utf8(env, utf8);
    jclass cls;
    jobject chars;

    if (s == NULL)
        return NULL;
    cls = (*env)->GetObjectClass(env, s);
    chars = (*env)->CallObjectMethod(env, s, (*env)->GetMethodID(env, cls, "toCharArray", "()[C"));
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, s);
    return chars;
}

JNIEXPORT jobject JNICALL JNI_NAME(security_Security, ssiProcessPromptBlob)(JNIEnv *env,
        jclass clazz, jbyteArray blob, jobject parameters)
{
    static const char *const HEADER[7] = { "promptType", "authDialogType", "bindId", "entityId",
                                           "status", "methodContext", "dataSize" };
    jint header[7];
    jsize size = blob != NULL ? (*env)->GetArrayLength(env, blob) : 0;
    char *data, *fields, *key, *save = NULL;
    size_t i;
    int h;

    (void)clazz;
    if (size < (jsize)sizeof header) {
        throw_new(env, "java/lang/IllegalArgumentException", "prompt blob shorter than its header");
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, blob, 0, sizeof header, (jbyte *)header);
    if (header[6] < 0 || header[6] > size - (jsize)sizeof header) {
        throw_new(env, "java/lang/IllegalArgumentException", "prompt blob data size out of range");
        return NULL;
    }
    for (h = 0; h < 7; h++)
        holder_put_int(env, parameters, HEADER[h], header[h]);
    data = calloc(1, (size_t)header[6] + 1);
    if (data == NULL)
        return parameters;
    (*env)->GetByteArrayRegion(env, blob, sizeof header, header[6], (jbyte *)data);
    for (i = 0; i < sizeof PROMPT_FIELDS / sizeof PROMPT_FIELDS[0]; i++) {
        if (PROMPT_FIELDS[i].type != header[0])
            continue;
        fields = strdup(PROMPT_FIELDS[i].fields);
        for (key = strtok_r(fields, " ", &save); key != NULL; key = strtok_r(NULL, " ", &save)) {
            char *value = data_value(data, key);

            if (is_field_of(INT_FIELDS, key))   /* nStatus defaults to the blob's status */
                holder_put_int(env, parameters, key, value != NULL ? (jint)strtol(value, NULL, 0) :
                               strcmp(key, "nStatus") == 0 ? header[4] : 0);
            else if (is_field_of(BOOL_FIELDS, key))
                holder_put_boolean(env, parameters, key, value != NULL && atoi(value) != 0);
            else
                holder_put_object(env, parameters, key, char_array(env, value != NULL ? value : ""));
            free(value);
        }
        free(fields);
    }
    free(data);
    return parameters;
}

/* The answer's value of `key` as UTF-8 (char[] up to its first NUL, Integer, Boolean), or NULL. */
static char *answer_value(JNIEnv *env, jobject result, const char *key)
{
    jobject value = holder_get(env, result, key);
    jclass char_array_class = (*env)->FindClass(env, "[C");
    jstring s;

    if (value == NULL)
        return NULL;
    if ((*env)->IsInstanceOf(env, value, char_array_class)) {
        jsize len = (*env)->GetArrayLength(env, value);
        jchar *chars = (*env)->GetCharArrayElements(env, value, NULL);
        jsize n = 0;

        while (chars != NULL && n < len && chars[n] != 0)
            n++;
        s = chars != NULL ? (*env)->NewString(env, chars, n) : NULL;
        if (chars != NULL)
            (*env)->ReleaseCharArrayElements(env, value, chars, JNI_ABORT);
    } else {
        s = object_to_string(env, value);
    }
    return dup_jstring(env, s);
}

static int event_is(jint id, const char *name)
{
    int same;

    pthread_mutex_lock(&sec.lock);
    same = id > 0 && id < sec.event_count && strcmp(sec.event_names[id], name) == 0;
    pthread_mutex_unlock(&sec.lock);
    return same;
}

/*
 * Judges the answer for the engine: a cancel (DLG_USER_DISCONNECT, NO_DEFAULT_CREDS,
 * USER_DOESNT_HAVE_CERT) gives up; an empty secret is refused; every "key=value" of the
 * settings' "accept" (what the server takes) must match the answer. An accepted answer's user
 * name is kept until credentials are cleared; passwords are not kept.
 */
JNIEXPORT jint JNICALL JNI_NAME(security_Security, ssiPromptResponseDownCall)(JNIEnv *env,
        jclass clazz, jobject result)
{
    static const char *const SECRETS[] = { "password", "passcode", "token", "secret", "newPassword" };
    char *event = answer_value(env, result, "eventId"), *accept = engine_setting("accept");
    char *pair, *save = NULL, *user;
    jint id = event != NULL ? atoi(event) : 0;
    int verdict = PROMPT_ACCEPTED;
    size_t i;

    (void)clazz;
    free(event);
    if (event_is(id, "DLG_USER_DISCONNECT") || event_is(id, "NO_DEFAULT_CREDS") ||
        event_is(id, "USER_DOESNT_HAVE_CERT")) {
        free(accept);
        engine_prompt_answered(PROMPT_CANCELLED);
        return NM_OK;
    }
    for (i = 0; i < sizeof SECRETS / sizeof SECRETS[0]; i++) {
        char *value = answer_value(env, result, SECRETS[i]);

        if (value != NULL && *value == '\0')
            verdict = PROMPT_REFUSED;
        free(value);
    }
    for (pair = accept != NULL ? strtok_r(accept, " ", &save) : NULL; pair != NULL;
         pair = strtok_r(NULL, " ", &save)) {
        char *eq = strchr(pair, '='), *value;

        if (eq == NULL)
            continue;
        *eq = '\0';
        value = answer_value(env, result, pair);
        if (value == NULL || strcmp(value, eq + 1) != 0)
            verdict = PROMPT_REFUSED;
        free(value);
    }
    free(accept);
    if (verdict == PROMPT_ACCEPTED && (user = answer_value(env, result, "userName")) != NULL) {
        pthread_mutex_lock(&sec.lock);
        free(sec.user_name);
        sec.user_name = user;
        pthread_mutex_unlock(&sec.lock);
    }
    engine_prompt_answered(verdict);
    return NM_OK;
}

char *engine_user_name(void)
{
    char *user;

    pthread_mutex_lock(&sec.lock);
    user = sec.user_name != NULL ? strdup(sec.user_name) : NULL;
    pthread_mutex_unlock(&sec.lock);
    return user;
}

/* ---------------------------------------------------------------- EncryptionKeyNative */

#define ENCRYPTION_KEY_SIZE 32

static int random_bytes(unsigned char *buf, size_t len)
{
    FILE *f = fopen("/dev/urandom", "rb");
    size_t n = 0;

    if (f != NULL) {
        n = fread(buf, 1, len, f);
        fclose(f);
    }
    return n == len ? 0 : -1;
}

/* Keeps a stored key; otherwise makes one and returns EncryptionKey.saveEncryptionKey's status. */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_EncryptionKeyNative, createEncryptionKey)(JNIEnv *env,
        jclass clazz)
{
    jclass cls = (*env)->FindClass(env, "com/elderia/mobility/client/configuration/EncryptionKey");
    jmethodID get, save;
    jobject existing;
    jbyteArray key;
    unsigned char bytes[ENCRYPTION_KEY_SIZE];
    jint status;

    (void)clazz;
    if (cls == NULL)
        return NM_ERROR;
    get = (*env)->GetStaticMethodID(env, cls, "getEncryptionKey", "()[B");
    save = (*env)->GetStaticMethodID(env, cls, "saveEncryptionKey", "([B)I");
    if (get == NULL || save == NULL)
        return NM_ERROR;
    existing = (*env)->CallStaticObjectMethod(env, cls, get);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NM_ERROR;
    }
    if (existing != NULL)
        return NM_OK;
    if (random_bytes(bytes, sizeof bytes) != 0)
        return NM_ERROR;
    key = (*env)->NewByteArray(env, ENCRYPTION_KEY_SIZE);
    if (key == NULL)
        return NM_ERROR;
    (*env)->SetByteArrayRegion(env, key, 0, ENCRYPTION_KEY_SIZE, (const jbyte *)bytes);
    memset(bytes, 0, sizeof bytes);
    status = (*env)->CallStaticIntMethod(env, cls, save, key);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        status = NM_ERROR;
    }
    return status;
}

/* ---------------------------------------------------------------- ByteCounts */

static int read_counter(const char *iface, const char *name, jlong *sum)
{
    char path[PATH_MAX];
    long long value;
    FILE *f;
    int ok;

    if (iface[0] == '\0' || iface[0] == '.' || strchr(iface, '/') != NULL)
        return -1;
    snprintf(path, sizeof path, "/sys/class/net/%s/statistics/%s", iface, name);
    if ((f = fopen(path, "r")) == NULL)
        return -1;
    ok = fscanf(f, "%lld", &value) == 1;
    fclose(f);
    if (!ok)
        return -1;
    *sum += (jlong)value;
    return 0;
}

static jobject new_tuple(JNIEnv *env, jlong rx, jlong tx)
{
    jclass cls = (*env)->FindClass(env, "com/elderia/locality/bandwidth/ByteCountsTuple");
    jmethodID init = cls != NULL ? (*env)->GetMethodID(env, cls, "<init>", "(JJ)V") : NULL;

    return init != NULL ? (*env)->NewObject(env, cls, init, rx, tx) : NULL;
}

/* Sums the receive and transmit byte counters of the named host interfaces. */
JNIEXPORT jobject JNICALL LOC_NAME(bandwidth_ByteCounts, getCountsImpl)(JNIEnv *env, jclass clazz,
        jobjectArray names)
{
    jlong rx = 0, tx = 0;
    jsize n, i;

    (void)clazz;
    n = names != NULL ? (*env)->GetArrayLength(env, names) : 0;
    for (i = 0; i < n; i++) {
        jstring name = (*env)->GetObjectArrayElement(env, names, i);
        char *iface = dup_jstring(env, name);
        int ok = iface != NULL && read_counter(iface, "rx_bytes", &rx) == 0 &&
                 read_counter(iface, "tx_bytes", &tx) == 0;

        free(iface);
        (*env)->DeleteLocalRef(env, name);
        if (!ok) {
            throw_new(env, "java/lang/Exception", "no byte counters for an interface");
            return NULL;
        }
    }
    return new_tuple(env, rx, tx);
}

/* The same over every interface of the host. */
JNIEXPORT jobject JNICALL LOC_NAME(bandwidth_ByteCounts, getCountsAndroidR)(JNIEnv *env,
        jclass clazz)
{
    DIR *dir = opendir("/sys/class/net");
    struct dirent *entry;
    jlong rx = 0, tx = 0;

    (void)clazz;
    if (dir == NULL) {
        throw_new(env, "java/lang/Exception", "no interface byte counters");
        return NULL;
    }
    while ((entry = readdir(dir)) != NULL) {
        if (entry->d_name[0] != '.') {
            read_counter(entry->d_name, "rx_bytes", &rx);
            read_counter(entry->d_name, "tx_bytes", &tx);
        }
    }
    closedir(dir);
    return new_tuple(env, rx, tx);
}

/* ---------------------------------------------------------------- ping and traceroute */

/*
 * ICMP echo probes, one at a time, over an ICMP datagram socket where the host allows it
 * (net.ipv4.ping_group_range), else over a raw socket (root). IPv4 only.
 */
#define ICMP_PAYLOAD 56
#define NM_TIMEOUT ((jint)0x80000004)   /* the status the Java side reads as "timed out" */
#define TR_HOPS 30
#define TR_PROBES 3
#define TR_PROBE_MS 2000
#define TR_MAX_MS 60000

static volatile int ping_cancelled, traceroute_cancelled;

struct probe {
    int rtt;                 /* ms, -1 = no answer */
    int type, code;          /* ICMP type/code of the answer */
    char from[INET_ADDRSTRLEN];
};

static long now_ms(void)
{
    struct timespec ts;

    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

static int icmp_open(int *raw)
{
    int s = socket(AF_INET, SOCK_DGRAM | SOCK_CLOEXEC, IPPROTO_ICMP), on = 1;

    *raw = s < 0;
    if (s < 0)
        s = socket(AF_INET, SOCK_RAW | SOCK_CLOEXEC, IPPROTO_ICMP);
    if (s >= 0 && !*raw)
        setsockopt(s, IPPROTO_IP, IP_RECVERR, &on, sizeof on);
    return s;
}

static unsigned short icmp_checksum(const void *data, size_t len)
{
    const unsigned char *p = data;
    unsigned long sum = 0;

    for (; len > 1; p += 2, len -= 2)
        sum += (unsigned)p[0] << 8 | p[1];
    if (len)
        sum += (unsigned)p[0] << 8;
    while (sum >> 16)
        sum = (sum & 0xffff) + (sum >> 16);
    return htons((unsigned short)~sum);
}

/* Does this ICMP message (echo reply, or an error quoting our echo) answer id/seq? */
static int answers(const unsigned char *icmp, size_t len, int raw, unsigned id, unsigned seq)
{
    const struct icmphdr *h = (const struct icmphdr *)icmp, *q;
    size_t ihl;

    if (len < sizeof *h)
        return 0;
    if (h->type == ICMP_ECHOREPLY)
        return ntohs(h->un.echo.sequence) == seq && (!raw || ntohs(h->un.echo.id) == id);
    if (h->type != ICMP_DEST_UNREACH && h->type != ICMP_TIME_EXCEEDED)
        return 0;
    if (len < 8 + 20 || (ihl = (icmp[8] & 0x0f) * 4u) < 20 || len < 8 + ihl + sizeof *q)
        return 0;
    q = (const struct icmphdr *)(icmp + 8 + ihl);
    return q->type == ICMP_ECHO && ntohs(q->un.echo.sequence) == seq &&
           (!raw || ntohs(q->un.echo.id) == id);
}

/* Sends one echo request with the given TTL and waits up to timeout_ms for its answer. */
static int icmp_probe(int s, int raw, const struct sockaddr_in *dst, int ttl, unsigned id,
                      unsigned seq, int timeout_ms, struct probe *out)
{
    unsigned char pkt[sizeof(struct icmphdr) + ICMP_PAYLOAD], buf[1500], ctl[512];
    struct icmphdr *h = (struct icmphdr *)pkt;
    long start = now_ms(), left;

    out->rtt = -1;
    out->type = out->code = 0;
    out->from[0] = '\0';
    memset(pkt, 0, sizeof pkt);
    h->type = ICMP_ECHO;
    h->un.echo.id = htons((unsigned short)id);
    h->un.echo.sequence = htons((unsigned short)seq);
    memset(pkt + sizeof *h, 'x', ICMP_PAYLOAD);
    h->checksum = icmp_checksum(pkt, sizeof pkt);
    if (setsockopt(s, IPPROTO_IP, IP_TTL, &ttl, sizeof ttl) != 0 ||
        sendto(s, pkt, sizeof pkt, 0, (const struct sockaddr *)dst, sizeof *dst) < 0)
        return -1;
    while ((left = start + timeout_ms - now_ms()) > 0 && !ping_cancelled && !traceroute_cancelled) {
        struct pollfd pfd = { s, POLLIN, 0 };
        struct sockaddr_in from;
        struct iovec iov = { buf, sizeof buf };
        struct msghdr msg = { &from, sizeof from, &iov, 1, ctl, sizeof ctl, 0 };
        struct cmsghdr *c;
        ssize_t n;

        if (poll(&pfd, 1, left > 100 ? 100 : (int)left) <= 0)
            continue;
        if (pfd.revents & POLLERR) {       /* datagram socket: an ICMP error for our echo */
            n = recvmsg(s, &msg, MSG_ERRQUEUE | MSG_DONTWAIT);
            for (c = n < 0 ? NULL : CMSG_FIRSTHDR(&msg); c != NULL; c = CMSG_NXTHDR(&msg, c)) {
                struct sock_extended_err *e = (struct sock_extended_err *)CMSG_DATA(c);

                if (c->cmsg_level == IPPROTO_IP && c->cmsg_type == IP_RECVERR &&
                    e->ee_origin == SO_EE_ORIGIN_ICMP && n >= (ssize_t)sizeof *h &&
                    ntohs(((struct icmphdr *)buf)->un.echo.sequence) == seq) {
                    out->rtt = (int)(now_ms() - start);
                    out->type = e->ee_type;
                    out->code = e->ee_code;
                    inet_ntop(AF_INET, &((struct sockaddr_in *)SO_EE_OFFENDER(e))->sin_addr,
                              out->from, sizeof out->from);
                    return 0;
                }
            }
            continue;
        }
        if ((n = recvmsg(s, &msg, MSG_DONTWAIT)) <= 0)
            continue;
        if (raw) {                          /* a raw socket hands over the IP header too */
            size_t ihl = (buf[0] & 0x0f) * 4u;

            if ((size_t)n <= ihl)
                continue;
            memmove(buf, buf + ihl, (size_t)n - ihl);
            n -= (ssize_t)ihl;
        }
        if (answers(buf, (size_t)n, raw, id, seq)) {
            out->rtt = (int)(now_ms() - start);
            out->type = buf[0];
            out->code = buf[1];
            inet_ntop(AF_INET, &from.sin_addr, out->from, sizeof out->from);
            return 0;
        }
    }
    return 0;
}

static int parse_ipv4(JNIEnv *env, jstring target, struct sockaddr_in *dst)
{
    char *ip = dup_jstring(env, target);
    int ok;

    memset(dst, 0, sizeof *dst);
    dst->sin_family = AF_INET;
    ok = ip != NULL && inet_pton(AF_INET, ip, &dst->sin_addr) == 1;
    free(ip);
    if (!ok)
        throw_new(env, "java/lang/Exception", "not an IPv4 address (the engine stand-in pings IPv4 only)");
    return ok ? 0 : -1;
}

/*
 * Sends numRuns echo requests, each when the previous one is answered or timed out. Called as
 * (ip, 20, per-packet timeout s, deadline s); the deadline ends a run early (EARLY_TIMEOUT).
 */
JNIEXPORT jobject JNICALL LOC_NAME(cldiag_utils_ClDiagPingExec, pingImpl)(JNIEnv *env,
        jclass clazz, jstring target, jint numRuns, jint payloadSize, jint timeout)
{
    const char *cls_result = "com/elderia/locality/cldiag/utils/ClDiagPingResult";
    const char *cls_icmp = "com/elderia/locality/cldiag/utils/ClDiagICMPResult";
    const char *cls_status = "com/elderia/locality/cldiag/utils/ClDiagPingStatus";
    jclass rc, ic, sc;
    jmethodID rinit, iinit;
    jobjectArray icmps;
    jobject status;
    struct sockaddr_in dst;
    int s, raw, sent = 0, received = 0, sum = 0, min = -1, max = -1;
    int probe_ms = payloadSize > 0 ? payloadSize * 1000 : 1000;
    long start = now_ms(), deadline = start + (timeout > 0 ? timeout * 1000L : 20000L);
    unsigned id = ((unsigned)getpid() ^ (unsigned)start) & 0xffff;
    const char *status_name = "SUCCESS";

    (void)clazz;
    if (parse_ipv4(env, target, &dst) != 0)
        return NULL;
    rc = (*env)->FindClass(env, cls_result);
    ic = (*env)->FindClass(env, cls_icmp);
    sc = (*env)->FindClass(env, cls_status);
    if (rc == NULL || ic == NULL || sc == NULL)
        return NULL;
    rinit = (*env)->GetMethodID(env, rc, "<init>", "(Lcom/elderia/locality/cldiag/utils/ClDiagPingStatus;[Lcom/elderia/locality/cldiag/utils/ClDiagICMPResult;IIIIIFI)V");
    iinit = (*env)->GetMethodID(env, ic, "<init>", "(IIIIZIILjava/lang/String;)V");
    if (rinit == NULL || iinit == NULL || numRuns < 0 ||
        (icmps = (*env)->NewObjectArray(env, numRuns, ic, NULL)) == NULL)
        return NULL;
    if ((s = icmp_open(&raw)) < 0) {
        throw_new(env, "java/lang/Exception", strerror(errno));
        return NULL;
    }
    while (sent < numRuns && !ping_cancelled) {
        struct probe p;
        long left = deadline - now_ms();
        jobject r;
        jstring host;

        if (left <= 0) {
            status_name = "EARLY_TIMEOUT";
            break;
        }
        if (icmp_probe(s, raw, &dst, 64, id, (unsigned)sent + 1, left < probe_ms ? (int)left : probe_ms, &p) != 0) {
            close(s);
            throw_new(env, "java/lang/Exception", strerror(errno));
            return NULL;
        }
        if (p.rtt >= 0 && p.type == ICMP_ECHOREPLY) {
            received++;
            sum += p.rtt;
            min = min < 0 || p.rtt < min ? p.rtt : min;
            max = p.rtt > max ? p.rtt : max;
        }
        host = p.from[0] != '\0' ? (*env)->NewStringUTF(env, p.from) : NULL;
        r = (*env)->NewObject(env, ic, iinit, p.rtt >= 0 ? NM_OK : NM_TIMEOUT, p.type, p.code, 2,
                              (jboolean)(p.rtt >= 0 && p.type == ICMP_ECHOREPLY), sent + 1,
                              p.rtt, host);
        if (r == NULL)
            break;
        (*env)->SetObjectArrayElement(env, icmps, sent++, r);
        (*env)->DeleteLocalRef(env, r);
        if (host != NULL)
            (*env)->DeleteLocalRef(env, host);
    }
    close(s);
    if (ping_cancelled && sent < numRuns)
        status_name = "EARLY_TIMEOUT";
    if (sent < numRuns) {   /* the Java side counts the array's length as the packets sent */
        jobjectArray shorter = (*env)->NewObjectArray(env, sent, ic, NULL);
        int i;

        for (i = 0; shorter != NULL && i < sent; i++)
            (*env)->SetObjectArrayElement(env, shorter, i, (*env)->GetObjectArrayElement(env, icmps, i));
        icmps = shorter;
    }
    status = (*env)->GetStaticObjectField(env, sc, (*env)->GetStaticFieldID(env, sc, status_name,
                                          "Lcom/elderia/locality/cldiag/utils/ClDiagPingStatus;"));
    if (icmps == NULL || status == NULL)
        return NULL;
    return (*env)->NewObject(env, rc, rinit, status, icmps, received > 0 ? sum / received : -1,
                             max, min, received, (jint)(now_ms() - start),
                             sent > 0 ? 100.0f * (float)(sent - received) / (float)sent : 100.0f,
                             (jint)ICMP_PAYLOAD);
}

JNIEXPORT void JNICALL LOC_NAME(cldiag_utils_ClDiagPingExec, cancel)(JNIEnv *env, jclass clazz)
{
    (void)env; (void)clazz;
    ping_cancelled = 1;
}

JNIEXPORT void JNICALL LOC_NAME(cldiag_utils_ClDiagPingExec, resetCancel)(JNIEnv *env, jclass clazz)
{
    (void)env; (void)clazz;
    ping_cancelled = 0;
}

/* Probes with TTL 1, 2, ... (TR_PROBES echoes per hop) until the target answers. */
JNIEXPORT jobject JNICALL LOC_NAME(cldiag_utils_ClDiagTracerouteExec, tracerouteImpl)(JNIEnv *env,
        jclass clazz, jstring host)
{
    jclass ec = (*env)->FindClass(env, "com/elderia/locality/cldiag/utils/ClDiagTracerouteElement");
    jclass rc = (*env)->FindClass(env, "com/elderia/locality/cldiag/utils/ClDiagTracerouteResult");
    jmethodID einit, append, timed_out, set_host, rinit;
    jobject hops[TR_HOPS];
    jobjectArray elements;
    struct sockaddr_in dst;
    int s, raw, ttl, n = 0, reached = 0, i;
    long start = now_ms();
    unsigned id = ((unsigned)getpid() ^ (unsigned)start ^ 0x5a5a) & 0xffff, seq = 0;
    jint status = NM_OK;

    (void)clazz;
    if (ec == NULL || rc == NULL || parse_ipv4(env, host, &dst) != 0)
        return NULL;
    einit = (*env)->GetMethodID(env, ec, "<init>", "(I)V");
    append = (*env)->GetMethodID(env, ec, "appendRTT", "(I)V");
    timed_out = (*env)->GetMethodID(env, ec, "setTimedOut", "(Z)V");
    set_host = (*env)->GetMethodID(env, ec, "setHost", "(Ljava/lang/String;)V");
    rinit = (*env)->GetMethodID(env, rc, "<init>", "([Lcom/elderia/locality/cldiag/utils/ClDiagTracerouteElement;IIIII)V");
    if (einit == NULL || append == NULL || timed_out == NULL || set_host == NULL || rinit == NULL)
        return NULL;
    if ((s = icmp_open(&raw)) < 0) {
        throw_new(env, "java/lang/Exception", strerror(errno));
        return NULL;
    }
    for (ttl = 1; ttl <= TR_HOPS && !reached && !traceroute_cancelled; ttl++) {
        char from[INET_ADDRSTRLEN] = "";
        jobject e;

        if (now_ms() - start >= TR_MAX_MS) {
            status = NM_TIMEOUT;
            break;
        }
        if ((e = (*env)->NewObject(env, ec, einit, ttl - 1)) == NULL)
            break;
        for (i = 0; i < TR_PROBES && !traceroute_cancelled; i++) {
            struct probe p;

            if (icmp_probe(s, raw, &dst, ttl, id, ++seq, TR_PROBE_MS, &p) != 0)
                p.rtt = -1;
            (*env)->CallVoidMethod(env, e, append, p.rtt);
            if (p.rtt >= 0 && from[0] == '\0')
                snprintf(from, sizeof from, "%s", p.from);
            reached |= p.rtt >= 0 && p.type != ICMP_TIME_EXCEEDED;
        }
        if (from[0] == '\0') {
            (*env)->CallVoidMethod(env, e, timed_out, JNI_TRUE);
        } else {
            jstring h = (*env)->NewStringUTF(env, from);

            (*env)->CallVoidMethod(env, e, set_host, h);
            (*env)->DeleteLocalRef(env, h);
        }
        if ((*env)->ExceptionCheck(env))
            break;
        hops[n++] = e;
    }
    close(s);
    if ((*env)->ExceptionCheck(env) ||
        (elements = (*env)->NewObjectArray(env, n, ec, NULL)) == NULL)
        return NULL;
    for (i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, elements, i, hops[i]);
    return (*env)->NewObject(env, rc, rinit, elements, TR_PROBE_MS, TR_PROBES, TR_HOPS,
                             TR_MAX_MS, status);
}

JNIEXPORT void JNICALL LOC_NAME(cldiag_utils_ClDiagTracerouteExec, cancel)(JNIEnv *env, jclass clazz)
{
    (void)env; (void)clazz;
    traceroute_cancelled = 1;
}

JNIEXPORT void JNICALL LOC_NAME(cldiag_utils_ClDiagTracerouteExec, resetCancel)(JNIEnv *env,
        jclass clazz)
{
    (void)env; (void)clazz;
    traceroute_cancelled = 0;
}

/* ---------------------------------------------------------------- system commands */

#define MAX_COMMAND_ARGS 16

/*
 * Splits "binary arg arg" on blanks (no shell) and finds the binary: the path as given, or, for
 * an Android /system/bin path, the host binary of the same name. Returns argc, 0 if not found.
 */
static int resolve_command(char *cmd, char **argv, char *binary, size_t size)
{
    static const char *const HOST_DIRS[] = { "/usr/sbin", "/usr/bin", "/sbin", "/bin" };
    int argc = 0;
    size_t i;
    char *save = NULL, *word;

    for (word = strtok_r(cmd, " \t", &save); word != NULL && argc < MAX_COMMAND_ARGS;
         word = strtok_r(NULL, " \t", &save))
        argv[argc++] = word;
    argv[argc] = NULL;
    if (argc == 0)
        return 0;
    if (access(argv[0], X_OK) == 0) {
        snprintf(binary, size, "%s", argv[0]);
        return argc;
    }
    if (strncmp(argv[0], "/system/bin/", 12) != 0)
        return 0;
    for (i = 0; i < sizeof HOST_DIRS / sizeof HOST_DIRS[0]; i++) {
        snprintf(binary, size, "%s/%s", HOST_DIRS[i], argv[0] + 12);
        if (access(binary, X_OK) == 0)
            return argc;
    }
    return 0;
}

/* Runs the command with stdout on out_fd, stdin and stderr on /dev/null. */
static int spawn_command(JNIEnv *env, jstring command, int out_fd, pid_t *pid)
{
    char *cmd = dup_jstring(env, command);
    char *argv[MAX_COMMAND_ARGS + 1];
    char binary[PATH_MAX];
    posix_spawn_file_actions_t actions;
    jint status = NM_OK;

    if (cmd == NULL)
        return NM_ERROR_PARAMETER;
    if (resolve_command(cmd, argv, binary, sizeof binary) == 0) {
        free(cmd);
        return NM_ERROR_NOT_FOUND;
    }
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&actions, out_fd, 1);
    posix_spawn_file_actions_addopen(&actions, 2, "/dev/null", O_WRONLY, 0);
    if (posix_spawn(pid, binary, &actions, NULL, argv, environ) != 0)
        status = NM_ERROR;
    posix_spawn_file_actions_destroy(&actions);
    free(cmd);
    return status;
}

static jint wait_command(pid_t pid)
{
    int wstatus;

    while (waitpid(pid, &wstatus, 0) < 0) {
        if (errno != EINTR)
            return NM_ERROR;
    }
    return WIFEXITED(wstatus) && WEXITSTATUS(wstatus) == 0 ? NM_OK : NM_ERROR;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcDumpCommandOutputToStream)(JNIEnv *env,
        jclass clazz, jstring command, jobject dataStream)
{
    int fds[2];
    pid_t pid;
    char buf[8192];
    ssize_t n;
    jint status, copy = NM_OK;

    (void)clazz;
    if (pipe2(fds, O_CLOEXEC) != 0)
        return NM_ERROR;
    status = spawn_command(env, command, fds[1], &pid);
    close(fds[1]);
    if (status == NM_OK) {
        while (copy == NM_OK && (n = read(fds[0], buf, sizeof buf)) != 0) {
            if (n < 0 && errno == EINTR)
                continue;
            if (n < 0 || stream_write(env, dataStream, buf, (size_t)n) != 0)
                copy = NM_ERROR;
        }
    }
    close(fds[0]);
    if (status == NM_OK)
        status = wait_command(pid);
    return copy != NM_OK ? copy : status;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcDumpCommandOutputToFile)(JNIEnv *env,
        jclass clazz, jstring command, jstring filePath)
{
    char *path = dup_jstring(env, filePath);
    int fd;
    pid_t pid;
    jint status;

    (void)clazz;
    if (path == NULL)
        return NM_ERROR_PARAMETER;
    fd = open(path, O_WRONLY | O_CREAT | O_TRUNC | O_CLOEXEC, 0600);
    free(path);
    if (fd < 0)
        return NM_FILE_NOT_FOUND;
    status = spawn_command(env, command, fd, &pid);
    close(fd);
    return status == NM_OK ? wait_command(pid) : status;
}
