/*
 * Stand-in for the native VPN engine (libmobilityxg.so): event log and pushed settings.
 *
 * What it does: EventLog keeps the level flags (default error|warn|info = 7) and the per-source
 * enabled flags (default enabled), stores the message texts Java hands over through
 * loadResourceKeyValues (called from the EventLog.LoadResources upcall), and appends each
 * reported event as one text line "<level> <source> <id>: text" to events.log in the folder
 * given to startEventProcessor. The Rpc event-log-file natives (size, purge, add to the
 * diagnostics zip) work on that file. PushedSetting reads "optcode=value" lines from the file
 * named by the environment variable MOBILITY_ENGINE_SETTINGS and throws when a key is unset.
 *
 * What it does not do: no binary event log format, no log rotation, no per-profile settings
 * (the profile id is ignored), no packet capture (none is ever written).
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif
#include "mobilityxg.h"

#include <ctype.h>
#include <errno.h>
#include <limits.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define EVENT_LOG_FILE "events.log"
#define PACKET_CAPTURE_FILE "packets.pcap"
#define DEFAULT_LEVEL_FLAGS 7      /* error | warning | info */
#define MAX_SOURCES 1024
#define MAX_ARGS 16

/* Message texts per facility: 0 = resource bundles, 1 = Messages strings. */
struct text_table {
    jint *ids;
    char **texts;
    int count, cap;
};

static struct {
    pthread_mutex_t lock;
    FILE *file;
    char folder[PATH_MAX];
    int level_flags;
    int console;
    unsigned char source_disabled[MAX_SOURCES];
    struct text_table texts[2];
    char capture_folder[PATH_MAX];
} elog = {
    .lock = PTHREAD_MUTEX_INITIALIZER,
    .level_flags = DEFAULT_LEVEL_FLAGS,
};

/* ---------------------------------------------------------------- small helpers */

struct sbuf {
    char *p;
    size_t len, cap;
};

static void sb_add(struct sbuf *sb, const char *s, size_t n)
{
    if (sb->len + n + 1 > sb->cap) {
        size_t cap = (sb->len + n + 1) * 2;
        char *p = realloc(sb->p, cap);

        if (p == NULL)
            return;
        sb->p = p;
        sb->cap = cap;
    }
    memcpy(sb->p + sb->len, s, n);
    sb->len += n;
    sb->p[sb->len] = '\0';
}

static void sb_str(struct sbuf *sb, const char *s)
{
    sb_add(sb, s, strlen(s));
}

static int make_dirs(const char *path)
{
    char buf[PATH_MAX];
    char *p;

    if (snprintf(buf, sizeof buf, "%s", path) >= (int)sizeof buf)
        return -1;
    for (p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            if (mkdir(buf, 0700) != 0 && errno != EEXIST)
                return -1;
            *p = '/';
        }
    }
    return (mkdir(buf, 0700) != 0 && errno != EEXIST) ? -1 : 0;
}

static void clear_texts(void)
{
    int f, i;

    for (f = 0; f < 2; f++) {
        for (i = 0; i < elog.texts[f].count; i++)
            free(elog.texts[f].texts[i]);
        free(elog.texts[f].ids);
        free(elog.texts[f].texts);
        memset(&elog.texts[f], 0, sizeof elog.texts[f]);
    }
}

/* Caller holds elog.lock. */
static const char *find_text(int facility, jint id)
{
    int i;

    for (i = 0; i < elog.texts[facility].count; i++) {
        if (elog.texts[facility].ids[i] == id)
            return elog.texts[facility].texts[i];
    }
    return NULL;
}

/*
 * Puts the arguments into a message text: "%N$x" and "%x" (printf style, by position or in
 * order), "{N}" (MessageFormat style) and "%%". Arguments are only copied, never interpreted.
 */
static void substitute(struct sbuf *sb, const char *text, char **args, int nargs)
{
    const char *t = text;
    int next = 0;

    while (*t) {
        char *end;
        long n;

        if (t[0] == '%' && t[1] == '%') {
            sb_add(sb, "%", 1);
            t += 2;
            continue;
        }
        if (t[0] == '%' && t[1] == 'n') {      /* printf line break: one log line */
            sb_add(sb, " ", 1);
            t += 2;
            continue;
        }
        if (t[0] == '%') {
            const char *q = t + 1;
            int index = -1;

            if (isdigit((unsigned char)*q)) {
                n = strtol(q, &end, 10);
                if (*end == '$') {
                    index = (int)n - 1;
                    q = end + 1;
                }
            }
            q += strspn(q, "-#+0,(.123456789");
            if (isalpha((unsigned char)*q)) {
                if (index < 0)
                    index = next++;
                if (index >= 0 && index < nargs && args[index] != NULL)
                    sb_str(sb, args[index]);
                t = q + 1;
                continue;
            }
        }
        if (t[0] == '{' && isdigit((unsigned char)t[1])) {
            n = strtol(t + 1, &end, 10);
            if (*end == '}' && n < nargs) {
                if (args[n] != NULL)
                    sb_str(sb, args[n]);
                t = end + 1;
                continue;
            }
        }
        sb_add(sb, t, 1);
        t++;
    }
}

static const char *level_name(jint level)
{
    switch (level) {
    case 1: return "ERROR";
    case 2: return "WARN";
    case 4: return "INFO";
    case 8: return "DEBUG";
    case 16: return "TRACE";
    default: return NULL;
    }
}

/* Caller holds elog.lock. */
static void open_log_file(const char *mode)
{
    char path[PATH_MAX];

    if (elog.file != NULL)
        fclose(elog.file);
    elog.file = NULL;
    if (snprintf(path, sizeof path, "%s/%s", elog.folder, EVENT_LOG_FILE) < (int)sizeof path)
        elog.file = fopen(path, mode);
}

/* ---------------------------------------------------------------- EventLog */

JNIEXPORT jint JNICALL JNI_NAME(logging_EventLog, startEventProcessor)(JNIEnv *env, jclass clazz,
        jstring path, jboolean overwrite)
{
    char *folder = dup_jstring(env, path);
    jmethodID load;
    int ok;

    if (folder == NULL || make_dirs(folder) != 0) {
        free(folder);
        return NM_ERROR_PARAMETER;
    }
    pthread_mutex_lock(&elog.lock);
    clear_texts();
    elog.level_flags = DEFAULT_LEVEL_FLAGS;
    memset(elog.source_disabled, 0, sizeof elog.source_disabled);
    snprintf(elog.folder, sizeof elog.folder, "%s", folder);
    open_log_file(overwrite ? "w" : "a");
    ok = elog.file != NULL;
    pthread_mutex_unlock(&elog.lock);
    free(folder);
    if (!ok)
        return NM_FILE_NOT_FOUND;

    /* Java loads its message texts back into us through loadResourceKeyValues. */
    load = (*env)->GetStaticMethodID(env, clazz, "LoadResources", "()I");
    if (load == NULL)
        return NM_ERROR;
    return (*env)->CallStaticIntMethod(env, clazz, load);
}

JNIEXPORT void JNICALL JNI_NAME(logging_EventLog, stopEventProcessor)(JNIEnv *env, jclass clazz)
{
    (void)env; (void)clazz;
    pthread_mutex_lock(&elog.lock);
    if (elog.file != NULL)
        fclose(elog.file);
    elog.file = NULL;
    pthread_mutex_unlock(&elog.lock);
}

JNIEXPORT void JNICALL JNI_NAME(logging_EventLog, sync)(JNIEnv *env, jobject self)
{
    (void)env; (void)self;
    pthread_mutex_lock(&elog.lock);
    if (elog.file != NULL)
        fflush(elog.file);
    pthread_mutex_unlock(&elog.lock);
}

JNIEXPORT void JNICALL JNI_NAME(logging_EventLog, setConsoleLogging)(JNIEnv *env, jobject self,
        jboolean enable)
{
    (void)env; (void)self;
    pthread_mutex_lock(&elog.lock);
    elog.console = enable;
    pthread_mutex_unlock(&elog.lock);
}

JNIEXPORT jint JNICALL JNI_NAME(logging_EventLog, setEventSourceEnabled)(JNIEnv *env, jobject self,
        jint source, jboolean enable)
{
    (void)env; (void)self;
    if (source < 0 || source >= MAX_SOURCES)
        return NM_ERROR_PARAMETER;
    pthread_mutex_lock(&elog.lock);
    elog.source_disabled[source] = !enable;
    pthread_mutex_unlock(&elog.lock);
    return NM_OK;
}

JNIEXPORT jboolean JNICALL JNI_NAME(logging_EventLog, getEventSourceEnabled)(JNIEnv *env,
        jobject self, jint source)
{
    jboolean enabled;

    (void)env; (void)self;
    if (source < 0 || source >= MAX_SOURCES)
        return JNI_TRUE;
    pthread_mutex_lock(&elog.lock);
    enabled = !elog.source_disabled[source];
    pthread_mutex_unlock(&elog.lock);
    return enabled;
}

JNIEXPORT jint JNICALL JNI_NAME(logging_EventLog, setEventLevelFlag)(JNIEnv *env, jobject self,
        jint event, jboolean enable)
{
    (void)env; (void)self;
    pthread_mutex_lock(&elog.lock);
    if (enable)
        elog.level_flags |= event;
    else
        elog.level_flags &= ~event;
    pthread_mutex_unlock(&elog.lock);
    return NM_OK;
}

JNIEXPORT jint JNICALL JNI_NAME(logging_EventLog, getEventLevelFlags)(JNIEnv *env, jobject self)
{
    jint flags;

    (void)env; (void)self;
    pthread_mutex_lock(&elog.lock);
    flags = elog.level_flags;
    pthread_mutex_unlock(&elog.lock);
    return flags;
}

JNIEXPORT jint JNICALL JNI_NAME(logging_EventLog, loadResourceKeyValues)(JNIEnv *env,
        jclass clazz, jint type, jintArray messages, jobjectArray texts)
{
    struct text_table *table;
    jsize count, i;
    jint *ids;
    jint status = NM_OK;

    (void)clazz;
    if ((type != 0 && type != 1) || messages == NULL || texts == NULL)
        return NM_ERROR_PARAMETER;
    count = (*env)->GetArrayLength(env, messages);
    if (count != (*env)->GetArrayLength(env, texts))
        return NM_ERROR_PARAMETER;
    ids = (*env)->GetIntArrayElements(env, messages, NULL);
    if (ids == NULL)
        return NM_ERROR;

    pthread_mutex_lock(&elog.lock);
    table = &elog.texts[type];
    if (table->count + count > table->cap) {
        int cap = table->count + count;
        jint *new_ids = realloc(table->ids, (size_t)cap * sizeof *new_ids);
        char **new_texts = new_ids != NULL ? realloc(table->texts, (size_t)cap * sizeof *new_texts) : NULL;

        if (new_ids != NULL)
            table->ids = new_ids;
        if (new_texts != NULL) {
            table->texts = new_texts;
            table->cap = cap;
        } else {
            status = NM_ERROR;
        }
    }
    for (i = 0; status == NM_OK && i < count; i++) {
        jstring text = (*env)->GetObjectArrayElement(env, texts, i);

        table->ids[table->count] = ids[i];
        table->texts[table->count] = text != NULL ? dup_jstring(env, text) : strdup("");
        if (table->texts[table->count] != NULL)
            table->count++;
        (*env)->DeleteLocalRef(env, text);
    }
    pthread_mutex_unlock(&elog.lock);
    (*env)->ReleaseIntArrayElements(env, messages, ids, JNI_ABORT);
    return status;
}

JNIEXPORT void JNICALL JNI_NAME(logging_EventLog, reportEvent)(JNIEnv *env, jobject self,
        jint source, jint level, jint resId, jobjectArray args)
{
    char *argv[MAX_ARGS];
    int nargs = 0, i;
    struct sbuf line = { NULL, 0, 0 };
    const char *name = level_name(level);
    const char *text;
    char head[64];

    (void)self;
    if (args != NULL) {
        jsize n = (*env)->GetArrayLength(env, args);

        for (i = 0; i < n && nargs < MAX_ARGS; i++) {
            jobject arg = (*env)->GetObjectArrayElement(env, args, i);
            jstring s = object_to_string(env, arg);
            char *c = s != NULL ? dup_jstring(env, s) : NULL;

            argv[nargs++] = c != NULL ? c : strdup("?");
            (*env)->DeleteLocalRef(env, arg);
            (*env)->DeleteLocalRef(env, s);
        }
    }

    if (name != NULL)
        snprintf(head, sizeof head, "%s %d %d: ", name, (int)source, (int)resId);
    else
        snprintf(head, sizeof head, "%d %d %d: ", (int)level, (int)source, (int)resId);
    sb_str(&line, head);

    pthread_mutex_lock(&elog.lock);
    text = find_text(1, resId);
    if (text != NULL) {
        substitute(&line, text, argv, nargs);
    } else {
        for (i = 0; i < nargs; i++) {
            if (i > 0)
                sb_str(&line, ", ");
            sb_str(&line, argv[i] != NULL ? argv[i] : "?");
        }
    }
    sb_str(&line, "\n");
    if (line.p != NULL) {
        if (elog.file != NULL)
            fputs(line.p, elog.file);
        if (elog.console)
            fputs(line.p, stderr);
    }
    pthread_mutex_unlock(&elog.lock);

    free(line.p);
    for (i = 0; i < nargs; i++)
        free(argv[i]);
}

/* The engine's own events have no message id: "INFO 0 0: text". */
void engine_log(const char *fmt, ...)
{
    va_list args;

    pthread_mutex_lock(&elog.lock);
    if (elog.file != NULL) {
        fputs("INFO 0 0: ", elog.file);
        va_start(args, fmt);
        vfprintf(elog.file, fmt, args);
        va_end(args);
        fputc('\n', elog.file);
        fflush(elog.file);
    }
    pthread_mutex_unlock(&elog.lock);
}

/* ---------------------------------------------------------------- Rpc: event log files */

/* Files the engine keeps in the event log folder (which is the app's cache folder). */
static const char *const LOG_FILES[] = { EVENT_LOG_FILE, PACKET_CAPTURE_FILE };

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcPurgeBinaryEventLogFiles)(JNIEnv *env,
        jclass clazz, jstring path)
{
    char *folder = dup_jstring(env, path);
    char file[PATH_MAX];
    jint status = NM_OK;
    size_t i;

    (void)clazz;
    if (folder == NULL)
        return NM_ERROR_PARAMETER;
    pthread_mutex_lock(&elog.lock);
    for (i = 0; i < sizeof LOG_FILES / sizeof LOG_FILES[0]; i++) {
        snprintf(file, sizeof file, "%s/%s", folder, LOG_FILES[i]);
        if (unlink(file) != 0 && errno != ENOENT)
            status = NM_ERROR;
    }
    /* The open log was in that folder: start a new, empty one. */
    if (elog.file != NULL && strcmp(folder, elog.folder) == 0)
        open_log_file("a");
    pthread_mutex_unlock(&elog.lock);
    free(folder);
    return status;
}

/* Java passes (folder, "size", holder) and reads the total back as a Long under "size". */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcGetBinaryEventLogFilesSize)(JNIEnv *env,
        jclass clazz, jstring path, jstring extension, jobject total)
{
    char *folder = dup_jstring(env, path);
    char file[PATH_MAX];
    struct stat st;
    jlong size = 0;
    size_t i;

    (void)clazz; (void)extension;
    if (folder == NULL)
        return NM_ERROR_PARAMETER;
    pthread_mutex_lock(&elog.lock);
    if (elog.file != NULL)
        fflush(elog.file);
    for (i = 0; i < sizeof LOG_FILES / sizeof LOG_FILES[0]; i++) {
        snprintf(file, sizeof file, "%s/%s", folder, LOG_FILES[i]);
        if (stat(file, &st) == 0)
            size += st.st_size;
    }
    pthread_mutex_unlock(&elog.lock);
    free(folder);
    return holder_put_long(env, total, "size", size) == 0 ? NM_OK : NM_ERROR;
}

static jint copy_log_file(JNIEnv *env, jstring path, const char *name, jobject stream)
{
    char *folder = dup_jstring(env, path);
    char file[PATH_MAX];

    if (folder == NULL)
        return NM_ERROR_PARAMETER;
    pthread_mutex_lock(&elog.lock);
    if (elog.file != NULL)
        fflush(elog.file);
    pthread_mutex_unlock(&elog.lock);
    snprintf(file, sizeof file, "%s/%s", folder, name);
    free(folder);
    return stream_write_file(env, stream, file);
}

/* 0 = copied; anything else makes Java throw IOException. */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcAddEventLogfile)(JNIEnv *env, jclass clazz,
        jstring fileName, jobject fileStream)
{
    (void)clazz;
    return copy_log_file(env, fileName, EVENT_LOG_FILE, fileStream);
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcAddPacketCapture)(JNIEnv *env, jclass clazz,
        jstring fileName, jobject captureStream)
{
    (void)clazz;
    return copy_log_file(env, fileName, PACKET_CAPTURE_FILE, captureStream);
}

/* The folder is kept; no capture is written (no traffic passes the stand-in). */
JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcSetPacketCapture)(JNIEnv *env, jclass clazz,
        jstring eventDumpFileName)
{
    char *folder = dup_jstring(env, eventDumpFileName);

    (void)clazz;
    pthread_mutex_lock(&elog.lock);
    snprintf(elog.capture_folder, sizeof elog.capture_folder, "%s", folder != NULL ? folder : "");
    pthread_mutex_unlock(&elog.lock);
    free(folder);
    return NM_OK;
}

/* ---------------------------------------------------------------- pushed settings */

/* Looks the pushed setting `key` up in the settings file (engine_setting, by its decimal optcode). */
char *read_setting(jint key)
{
    char name[16];

    snprintf(name, sizeof name, "%d", (int)key);
    return engine_setting(name);
}

static void throw_unset(JNIEnv *env, jint key)
{
    char msg[128];

    snprintf(msg, sizeof msg, "pushed setting %d is not set", (int)key);
    throw_new(env, "java/lang/Exception", msg);
}

JNIEXPORT jint JNICALL JNI_NAME(configuration_PushedSetting, GetPushedInteger)(JNIEnv *env,
        jclass clazz, jstring profileId, jint key)
{
    char *value = read_setting(key), *end;
    long long n = 0;

    (void)clazz; (void)profileId;
    if (value == NULL) {
        throw_unset(env, key);
        return 0;
    }
    n = strtoll(value, &end, 0);
    if (*value == '\0' || *end != '\0') {
        char msg[128];

        snprintf(msg, sizeof msg, "pushed setting %d is not an integer", (int)key);
        throw_new(env, "java/lang/Exception", msg);
    }
    free(value);
    return (jint)n;
}

JNIEXPORT jstring JNICALL JNI_NAME(configuration_PushedSetting, GetPushedString)(JNIEnv *env,
        jclass clazz, jstring profileId, jint key)
{
    char *value = read_setting(key);
    jstring s;

    (void)clazz; (void)profileId;
    if (value == NULL) {
        throw_unset(env, key);
        return NULL;
    }
    s = new_string_utf8(env, value);
    free(value);
    return s;
}

JNIEXPORT jint JNICALL JNI_NAME(nativecode_Rpc, rpcDumpSettingsToStream)(JNIEnv *env, jclass clazz,
        jobject dataStream)
{
    const char *path = getenv(SETTINGS_ENV);
    char head[PATH_MAX + 64];
    int n;

    (void)clazz;
    if (path == NULL)
        n = snprintf(head, sizeof head, "No pushed settings (%s is not set)\n", SETTINGS_ENV);
    else
        n = snprintf(head, sizeof head, "Pushed settings from %s:\n", path);
    if (n < 0 || n >= (int)sizeof head)
        n = (int)strlen(head);
    if (stream_write(env, dataStream, head, (size_t)n) != 0)
        return NM_ERROR;
    if (path != NULL && stream_write_file(env, dataStream, path) == NM_ERROR)
        return NM_ERROR;
    return NM_OK;
}
