/*
 * Native part of com.cymefen.app.jmgdx.tools.JmBase64: standard Base64 decoding (RFC 4648
 * alphabet, '=' padding). Characters outside the alphabet, such as line ends, are skipped.
 * The last decoded buffer is kept until freeBytes releases it.
 */
#include <jni.h>
#include <stdlib.h>

static unsigned char *last = NULL;

static int value_of(int c)
{
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    if (c == '+') return 62;
    if (c == '/') return 63;
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_com_cymefen_app_jmgdx_tools_JmBase64_base64Decode(JNIEnv *env, jobject self, jbyteArray data)
{
    jsize length, i, out = 0;
    jbyte *in;
    unsigned int bits = 0;
    int count = 0;
    jbyteArray result;

    if (data == NULL)
        return NULL;
    length = (*env)->GetArrayLength(env, data);
    in = (*env)->GetByteArrayElements(env, data, NULL);
    if (in == NULL)
        return NULL;
    free(last);
    last = malloc(length / 4 * 3 + 3);
    for (i = 0; i < length; i++) {
        int v;
        if (in[i] == '=')
            break;
        v = value_of((unsigned char) in[i]);
        if (v < 0)
            continue;
        bits = (bits << 6) | (unsigned int) v;
        count += 6;
        if (count >= 8) {
            count -= 8;
            last[out++] = (unsigned char) (bits >> count);
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    result = (*env)->NewByteArray(env, out);
    if (result != NULL)
        (*env)->SetByteArrayRegion(env, result, 0, out, (const jbyte *) last);
    return result;
}

JNIEXPORT void JNICALL Java_com_cymefen_app_jmgdx_tools_JmBase64_freeBytes(JNIEnv *env, jobject self)
{
    free(last);
    last = NULL;
}
