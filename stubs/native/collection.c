/*
 * Stand-in for the native VPN engine (libmobilityxg.so): the start of the locality collection.
 *
 * What it does: once the engine is connected and the pushed settings name a reporting URL
 * (A_DIAG_ReportingUrl), it tells Java that settings were pushed (Rpc.refreshDynamicSettings(0))
 * and asks the collection services to start (CollectionServices.getInstance().start(reqId)), as
 * the engine does on a connect. Java stops them itself on the disconnect.
 * What it does not do: no diagnostics notifications, no tracking of the start's completion.
 */
#include "mobilityxg.h"

#include <stdlib.h>

#define A_DIAG_REPORTING_URL 24876

static jlong next_request_id = 1;

void collection_on_connected(JNIEnv *env, jclass rpc)
{
    char *url = read_setting(A_DIAG_REPORTING_URL);
    jmethodID refresh, get_instance, start;
    jclass services;
    jobject instance;

    if (url == NULL || *url == '\0' || (*env)->PushLocalFrame(env, 16) != 0) {
        free(url);
        return;
    }
    free(url);
    refresh = (*env)->GetStaticMethodID(env, rpc, "refreshDynamicSettings", "(I)V");
    if (refresh != NULL)
        (*env)->CallStaticVoidMethod(env, rpc, refresh, 0);
    services = (*env)->ExceptionCheck(env) ? NULL
            : app_class(env, rpc, "com.elderia.locality.svc.coll.CollectionServices");
    if (services != NULL && !(*env)->ExceptionCheck(env)) {
        get_instance = (*env)->GetStaticMethodID(env, services, "getInstance",
                "()Lcom/elderia/locality/svc/coll/CollectionServices;");
        start = (*env)->GetMethodID(env, services, "start", "(J)Z");
        instance = get_instance != NULL ? (*env)->CallStaticObjectMethod(env, services, get_instance) : NULL;
        if (instance != NULL && start != NULL)
            (*env)->CallBooleanMethod(env, instance, start, next_request_id++);
    }
    upcall_failed(env);
    (*env)->PopLocalFrame(env, NULL);
}
