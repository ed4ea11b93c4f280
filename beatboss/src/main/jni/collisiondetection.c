/*
 * Native part of com.cymefen.app.jmgdx.math.CollisionDetection. Arrays are those that the
 * shapes' getCoordinate gives: rectangle {left,top,right,bottom}, circle {x,y,radius},
 * polygon {x0,y0,x1,y1,...}. Touching counts as a collision.
 */
#include <jni.h>
#include <math.h>

#define MINF(a, b) ((a) < (b) ? (a) : (b))
#define MAXF(a, b) ((a) > (b) ? (a) : (b))

static float cross(float ax, float ay, float bx, float by, float cx, float cy)
{
    return (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
}

static int on_segment(float ax, float ay, float bx, float by, float px, float py)
{
    return MINF(ax, bx) <= px && px <= MAXF(ax, bx) && MINF(ay, by) <= py && py <= MAXF(ay, by);
}

static int segments_cross(const float *p, const float *q, const float *r, const float *s)
{
    float d1 = cross(r[0], r[1], s[0], s[1], p[0], p[1]);
    float d2 = cross(r[0], r[1], s[0], s[1], q[0], q[1]);
    float d3 = cross(p[0], p[1], q[0], q[1], r[0], r[1]);
    float d4 = cross(p[0], p[1], q[0], q[1], s[0], s[1]);
    if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0)))
        return 1;
    if (d1 == 0 && on_segment(r[0], r[1], s[0], s[1], p[0], p[1])) return 1;
    if (d2 == 0 && on_segment(r[0], r[1], s[0], s[1], q[0], q[1])) return 1;
    if (d3 == 0 && on_segment(p[0], p[1], q[0], q[1], r[0], r[1])) return 1;
    if (d4 == 0 && on_segment(p[0], p[1], q[0], q[1], s[0], s[1])) return 1;
    return 0;
}

/* even-odd rule; n is the number of vertices */
static int inside_polygon(const float *poly, int n, float x, float y)
{
    int i, j, in = 0;
    for (i = 0, j = n - 1; i < n; j = i++) {
        float xi = poly[2 * i], yi = poly[2 * i + 1], xj = poly[2 * j], yj = poly[2 * j + 1];
        if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
            in = !in;
    }
    return in;
}

static float segment_distance(const float *a, const float *b, float px, float py)
{
    float dx = b[0] - a[0], dy = b[1] - a[1];
    float len = dx * dx + dy * dy;
    float t = len > 0 ? ((px - a[0]) * dx + (py - a[1]) * dy) / len : 0;
    t = t < 0 ? 0 : (t > 1 ? 1 : t);
    return hypotf(a[0] + t * dx - px, a[1] + t * dy - py);
}

static int polygons(const float *a, int na, const float *b, int nb)
{
    int i, j;
    if (na < 2 || nb < 2)
        return 0;
    for (i = 0; i < na; i++)
        for (j = 0; j < nb; j++)
            if (segments_cross(a + 2 * i, a + 2 * ((i + 1) % na), b + 2 * j, b + 2 * ((j + 1) % nb)))
                return 1;
    return inside_polygon(a, na, b[0], b[1]) || inside_polygon(b, nb, a[0], a[1]);
}

static int polygon_circle(const float *poly, int n, const float *c)
{
    int i;
    if (n < 1)
        return 0;
    if (n > 2 && inside_polygon(poly, n, c[0], c[1]))
        return 1;
    for (i = 0; i < n; i++)
        if (segment_distance(poly + 2 * i, poly + 2 * ((i + 1) % n), c[0], c[1]) <= c[2])
            return 1;
    return 0;
}

typedef int (*test_fn)(const float *a, int la, const float *b, int lb);

static jboolean run(JNIEnv *env, jfloatArray ja, jfloatArray jb, int min_a, int min_b, test_fn test)
{
    jsize la, lb;
    jfloat *a, *b;
    int hit = 0;
    if (ja == NULL || jb == NULL)
        return JNI_FALSE;
    la = (*env)->GetArrayLength(env, ja);
    lb = (*env)->GetArrayLength(env, jb);
    if (la < min_a || lb < min_b)
        return JNI_FALSE;
    a = (*env)->GetFloatArrayElements(env, ja, NULL);
    b = (*env)->GetFloatArrayElements(env, jb, NULL);
    if (a != NULL && b != NULL)
        hit = test(a, la, b, lb);
    if (a != NULL) (*env)->ReleaseFloatArrayElements(env, ja, a, JNI_ABORT);
    if (b != NULL) (*env)->ReleaseFloatArrayElements(env, jb, b, JNI_ABORT);
    return hit ? JNI_TRUE : JNI_FALSE;
}

static int rect_rect(const float *a, int la, const float *b, int lb)
{
    return MINF(a[0], a[2]) <= MAXF(b[0], b[2]) && MINF(b[0], b[2]) <= MAXF(a[0], a[2])
        && MINF(a[1], a[3]) <= MAXF(b[1], b[3]) && MINF(b[1], b[3]) <= MAXF(a[1], a[3]);
}

static int circle_circle(const float *a, int la, const float *b, int lb)
{
    return hypotf(a[0] - b[0], a[1] - b[1]) <= a[2] + b[2];
}

static int polygon_polygon(const float *a, int la, const float *b, int lb)
{
    return polygons(a, la / 2, b, lb / 2);
}

static int polygon_and_circle(const float *a, int la, const float *b, int lb)
{
    return polygon_circle(a, la / 2, b);
}

static int rect_circle(const float *a, int la, const float *b, int lb)
{
    float x = b[0] < MINF(a[0], a[2]) ? MINF(a[0], a[2]) : (b[0] > MAXF(a[0], a[2]) ? MAXF(a[0], a[2]) : b[0]);
    float y = b[1] < MINF(a[1], a[3]) ? MINF(a[1], a[3]) : (b[1] > MAXF(a[1], a[3]) ? MAXF(a[1], a[3]) : b[1]);
    return hypotf(x - b[0], y - b[1]) <= b[2];
}

JNIEXPORT jboolean JNICALL Java_com_cymefen_app_jmgdx_math_CollisionDetection_isRectangleCollision(JNIEnv *env, jobject self, jfloatArray a, jfloatArray b)
{
    return run(env, a, b, 4, 4, rect_rect);
}

JNIEXPORT jboolean JNICALL Java_com_cymefen_app_jmgdx_math_CollisionDetection_isCircleCollision(JNIEnv *env, jobject self, jfloatArray a, jfloatArray b)
{
    return run(env, a, b, 3, 3, circle_circle);
}

JNIEXPORT jboolean JNICALL Java_com_cymefen_app_jmgdx_math_CollisionDetection_isPolygonCollision(JNIEnv *env, jobject self, jfloatArray a, jfloatArray b)
{
    return run(env, a, b, 4, 4, polygon_polygon);
}

JNIEXPORT jboolean JNICALL Java_com_cymefen_app_jmgdx_math_CollisionDetection_isPolygonCircleCollision(JNIEnv *env, jobject self, jfloatArray a, jfloatArray b)
{
    return run(env, a, b, 2, 3, polygon_and_circle);
}

JNIEXPORT jboolean JNICALL Java_com_cymefen_app_jmgdx_math_CollisionDetection_isRectangleCircleCollision(JNIEnv *env, jobject self, jfloatArray a, jfloatArray b)
{
    return run(env, a, b, 4, 3, rect_circle);
}
