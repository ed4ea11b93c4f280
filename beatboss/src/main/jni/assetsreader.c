/*
 * Native part of com.cymefen.app.jmgdx.file.FileReader: keeps the path of the package file
 * that holds the assets. loadImage is left out: only FileReader.resLoading reaches it, and
 * nothing calls that.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *assets_path = NULL;

JNIEXPORT void JNICALL Java_com_cymefen_app_jmgdx_file_FileReader_setAssetsPath(JNIEnv *env, jobject self, jstring path)
{
    const char *chars;
    free(assets_path);
    assets_path = NULL;
    if (path == NULL)
        return;
    chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (chars == NULL)
        return;
    assets_path = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

JNIEXPORT void JNICALL Java_com_cymefen_app_jmgdx_file_FileReader_diposeNative(JNIEnv *env, jobject self)
{
    free(assets_path);
    assets_path = NULL;
}
