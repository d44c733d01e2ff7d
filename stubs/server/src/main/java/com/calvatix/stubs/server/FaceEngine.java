// Stand-in for the computation of the native face engine libSzuFace-lib (no such library exists here); used by
// ShadowSzuFace and the camera stand-in (stubs/host), and by the backend stand-in's own comparison of faces. Plain
// image work on the pixels it is given: NV21 to packed RGB with the engine's rotation, a skin-colour face finder (a
// skin region of face proportions with two dark features, eyes or brows, in its upper half), clips, resizes, and a
// similarity of two face clips (correlation of their luminance layouts).
package com.calvatix.stubs.server;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public final class FaceEngine {

    private FaceEngine() {
    }

    /** NV21 frame to packed RGB, turned counter-clockwise by {@code ori} degrees (0, 90, 180 or 270). */
    public static byte[] nv21ToRgb(byte[] nv21, int w, int h, int ori) {
        boolean turned = ori == 90 || ori == 270;
        int ow = turned ? h : w;
        byte[] rgb = new byte[w * h * 3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int c = Math.max((nv21[y * w + x] & 0xff) - 16, 0) * 1192;
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int ox = x;
                int oy = y;
                if (ori == 90) {
                    ox = y;
                    oy = w - 1 - x;
                } else if (ori == 180) {
                    ox = w - 1 - x;
                    oy = h - 1 - y;
                } else if (ori == 270) {
                    ox = h - 1 - y;
                    oy = x;
                }
                int o = (oy * ow + ox) * 3;
                rgb[o] = (byte) clamp((c + 1634 * v) >> 10);
                rgb[o + 1] = (byte) clamp((c - 833 * v - 400 * u) >> 10);
                rgb[o + 2] = (byte) clamp((c + 2066 * u) >> 10);
            }
        }
        return rgb;
    }

    /**
     * Faces in a packed RGB image, largest first, at most {@code max}: each as {left, top, right, bottom} in image
     * pixels (inclusive). A face is a connected skin-coloured region at least {@code minSide} pixels wide, taller
     * than wide but not more than 2.2 times, filling half its box, with dark non-skin features in both halves of
     * its upper part.
     */
    public static List<int[]> detect(byte[] rgb, int w, int h, int max, int minSide) {
        int step = Math.max(1, Math.min(w, h) / 120);
        int gw = w / step;
        int gh = h / step;
        boolean[] skin = new boolean[gw * gh];
        int[] lum = new int[gw * gh];
        for (int gy = 0; gy < gh; gy++) {
            for (int gx = 0; gx < gw; gx++) {
                int p = ((gy * step) * w + gx * step) * 3;
                int r = rgb[p] & 0xff;
                int g = rgb[p + 1] & 0xff;
                int b = rgb[p + 2] & 0xff;
                double y = 0.299 * r + 0.587 * g + 0.114 * b;
                double cb = 128 - 0.1687 * r - 0.3313 * g + 0.5 * b;
                double cr = 128 + 0.5 * r - 0.4187 * g - 0.0813 * b;
                lum[gy * gw + gx] = (int) y;
                skin[gy * gw + gx] = y > 40 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
            }
        }
        int[] label = new int[gw * gh];
        int[] stack = new int[gw * gh];
        List<int[]> faces = new ArrayList<>();
        int next = 0;
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || label[start] != 0) {
                continue;
            }
            next++;
            int x0 = gw, y0 = gh, x1 = -1, y1 = -1, count = 0;
            long sumLum = 0;
            int top = 0;
            stack[top++] = start;
            label[start] = next;
            while (top > 0) {
                int i = stack[--top];
                int x = i % gw;
                int y = i / gw;
                count++;
                sumLum += lum[i];
                x0 = Math.min(x0, x);
                x1 = Math.max(x1, x);
                y0 = Math.min(y0, y);
                y1 = Math.max(y1, y);
                int[] around = {x > 0 ? i - 1 : -1, x < gw - 1 ? i + 1 : -1, y > 0 ? i - gw : -1, y < gh - 1 ? i + gw : -1};
                for (int n : around) {
                    if (n >= 0 && skin[n] && label[n] == 0) {
                        label[n] = next;
                        stack[top++] = n;
                    }
                }
            }
            int bw = x1 - x0 + 1;
            int bh = y1 - y0 + 1;
            if (bw * step < minSide || bh < bw || bh > 2.2 * bw || count < bw * bh / 2) {
                continue;
            }
            if (hasFeatures(skin, lum, gw, x0, y0, bw, bh, (int) (sumLum / count))) {
                faces.add(new int[]{x0 * step, y0 * step, Math.min(w - 1, (x1 + 1) * step - 1),
                        Math.min(h - 1, (y1 + 1) * step - 1), count});
            }
        }
        faces.sort((a, b) -> b[4] - a[4]);
        return faces.size() > max ? faces.subList(0, max) : faces;
    }

    /** Dark non-skin cells (eyes, brows, glasses) in both the left and the right half of the region's upper part. */
    private static boolean hasFeatures(boolean[] skin, int[] lum, int gw, int x0, int y0, int bw, int bh, int skinLum) {
        int rowFrom = y0 + bh / 5;
        int rowTo = y0 + bh * 11 / 20;
        int mid = x0 + bw / 2;
        int left = 0;
        int right = 0;
        for (int y = rowFrom; y <= rowTo; y++) {
            for (int x = x0 + bw / 10; x < x0 + bw - bw / 10; x++) {
                int i = y * gw + x;
                if (!skin[i] && lum[i] < skinLum * 7 / 10) {
                    if (x < mid) {
                        left++;
                    } else {
                        right++;
                    }
                }
            }
        }
        int least = Math.max(2, (rowTo - rowFrom + 1) * bw / 250);
        return left >= least && right >= least;
    }

    /** The box {left, top, right, bottom} (inclusive, clamped to the image) of a packed RGB image. */
    public static byte[] clip(byte[] rgb, int w, int h, int left, int top, int right, int bottom) {
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(w - 1, right);
        bottom = Math.min(h - 1, bottom);
        if (right < left || bottom < top) {
            return new byte[0];
        }
        int cw = right - left + 1;
        byte[] out = new byte[cw * (bottom - top + 1) * 3];
        for (int y = top; y <= bottom; y++) {
            System.arraycopy(rgb, (y * w + left) * 3, out, (y - top) * cw * 3, cw * 3);
        }
        return out;
    }

    /** A packed RGB image scaled to nw x nh (area average). */
    public static byte[] resize(byte[] rgb, int w, int h, int nw, int nh) {
        byte[] out = new byte[nw * nh * 3];
        for (int y = 0; y < nh; y++) {
            for (int x = 0; x < nw; x++) {
                int sx0 = x * w / nw;
                int sx1 = Math.max(sx0 + 1, (x + 1) * w / nw);
                int sy0 = y * h / nh;
                int sy1 = Math.max(sy0 + 1, (y + 1) * h / nh);
                for (int c = 0; c < 3; c++) {
                    long sum = 0;
                    for (int sy = sy0; sy < sy1; sy++) {
                        for (int sx = sx0; sx < sx1; sx++) {
                            sum += rgb[(sy * w + sx) * 3 + c] & 0xff;
                        }
                    }
                    out[(y * nw + x) * 3 + c] = (byte) (sum / ((sy1 - sy0) * (sx1 - sx0)));
                }
            }
        }
        return out;
    }

    /**
     * Similarity 0..1 of two face clips: the correlation of their luminance on a 24 x 24 grid over the face's
     * inner part (the box less its sides and corners, where background shows), negative correlation as 0.
     */
    public static double similarity(byte[] a, int aw, int ah, byte[] b, int bw, int bh) {
        double[] fa = feature(a, aw, ah);
        double[] fb = feature(b, bw, bh);
        if (fa == null || fb == null) {
            return 0;
        }
        double dot = 0;
        for (int i = 0; i < fa.length; i++) {
            dot += fa[i] * fb[i];
        }
        return Math.max(0, Math.min(1, dot));
    }

    /** Similarity 0..1 of the largest faces of two pictures; 0 when either shows none. */
    public static double similarity(BufferedImage a, BufferedImage b) {
        BufferedImage[] pictures = {a, b};
        byte[][] faces = new byte[2][];
        int[][] boxes = new int[2][];
        for (int i = 0; i < 2; i++) {
            int w = pictures[i].getWidth();
            int h = pictures[i].getHeight();
            byte[] rgb = new byte[w * h * 3];
            for (int p = 0; p < w * h; p++) {
                int c = pictures[i].getRGB(p % w, p / w);
                rgb[p * 3] = (byte) (c >> 16);
                rgb[p * 3 + 1] = (byte) (c >> 8);
                rgb[p * 3 + 2] = (byte) c;
            }
            List<int[]> found = detect(rgb, w, h, 1, Math.min(w, h) / 6);
            if (found.isEmpty()) {
                return 0;
            }
            boxes[i] = found.get(0);
            faces[i] = clip(rgb, w, h, boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]);
        }
        return similarity(faces[0], boxes[0][2] - boxes[0][0] + 1, boxes[0][3] - boxes[0][1] + 1,
                faces[1], boxes[1][2] - boxes[1][0] + 1, boxes[1][3] - boxes[1][1] + 1);
    }

    private static double[] feature(byte[] rgb, int w, int h) {
        if (rgb == null || w < 8 || h < 8 || rgb.length < w * h * 3) {
            return null;
        }
        int x0 = w * 3 / 20;
        int x1 = w - w * 3 / 20;
        int y0 = h / 10;
        int y1 = h * 4 / 5;
        int n = 24;
        byte[] inner = resize(clip(rgb, w, h, x0, y0, x1 - 1, y1 - 1), x1 - x0, y1 - y0, n, n);
        double[] f = new double[n * n];
        double mean = 0;
        for (int i = 0; i < f.length; i++) {
            f[i] = 0.299 * (inner[i * 3] & 0xff) + 0.587 * (inner[i * 3 + 1] & 0xff) + 0.114 * (inner[i * 3 + 2] & 0xff);
            mean += f[i] / f.length;
        }
        double norm = 0;
        for (int i = 0; i < f.length; i++) {
            f[i] -= mean;
            norm += f[i] * f[i];
        }
        if (norm == 0) {
            return null;
        }
        for (int i = 0; i < f.length; i++) {
            f[i] /= Math.sqrt(norm);
        }
        return f;
    }

    public static int clamp(int v) {
        return v < 0 ? 0 : Math.min(v, 255);
    }
}
