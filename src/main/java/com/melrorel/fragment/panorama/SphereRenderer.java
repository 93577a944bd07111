/*
 * Renders a bitmap wrapped around a unit sphere with OpenGL ES 1.x, viewed from the centre.
 * onSurfaceCreated sets GL state, creates one texture and builds the sphere's vertex,
 * texture-coordinate and index buffers. onSurfaceChanged sets the viewport and projection.
 * onDrawFrame applies either a full rotation matrix or the accumulated manual angles, uploads the
 * current bitmap and draws the triangles. setBitmap, setFovy and setRotate only store values, and
 * the next frame picks them up.
 */
package com.melrorel.fragment.panorama;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import com.melrorel.utils.LLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SphereRenderer implements GLSurfaceView.Renderer {
    private static final int iSphereRadius = 1;
    private static final int iSphereSegmentsX = 30;
    private static final int iSphereSegmentsY = 30;
    /**
     * These buffers are static, so all instances share them, and they are rebuilt every time a
     * surface is created.
     */
    private static ShortBuffer sphereFaces;
    private static FloatBuffer sphereVertex;
    private static FloatBuffer textureBuffer;
    private Bitmap mBitmap;
    private int mTextureID;
    private float aspect;
    /**
     * Vertical field of view in degrees; new_fovy tells onDrawFrame to rebuild the projection.
     */
    private float fovy = 70;
    private boolean new_fovy = false;
    private int nFaces = 0;
    private float rx = 0;
    private float ry = 0;
    private float[] rotation;
    /**
     * A column-major permutation used in manual mode, mapping x to z, y to x and z to y before rx
     * and ry are applied.
     */
    private float[] trans = {0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1};

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    @Override
    public void onSurfaceCreated(GL10 g, EGLConfig eglConfig) {
        try {
            g.glClearColor(0.1f, 0.1f, 0.1f, 0.5f);
            // Enable Z-buffer.
            g.glEnable(GL10.GL_DEPTH_TEST);
            // Culling is on and clockwise winding counts as front, so the index order written in
            // prepareBuffers decides which side of each triangle is drawn.
            g.glEnable(GL10.GL_CULL_FACE);
            g.glFrontFace(GL10.GL_CW);
            prepareTexture(g);
            prepareBuffers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareTexture(GL10 g) {
        try {
            int[] textureIDs = new int[1];
            g.glGenTextures(1, textureIDs, 0);
            mTextureID = textureIDs[0];

            g.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
            g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            g.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
            // In replace mode the texel colour ignores the current colour, so glColor4f in
            // onDrawFrame does not tint the image.
            g.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 g, int width, int height) {
        try {
            g.glViewport(0, 0, width, height);
            // For example, a 1080x1920 surface gives an aspect of 0.5625.
            aspect = ((float) width) / height;
            reinitProjections(g);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void reinitProjections(GL10 g) {
        try {
            g.glMatrixMode(GL10.GL_PROJECTION);
            g.glLoadIdentity();
            // Near 0.4 and far 2.0 bracket the radius-1 sphere seen from the origin, so its whole
            // surface falls inside the depth range.
            GLU.gluPerspective(g, fovy, aspect, 0.4f, 2.0f);
            g.glMatrixMode(GL10.GL_MODELVIEW);
            g.glLoadIdentity();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDrawFrame(GL10 g) {
        try {
            // Projection changes from setFovy are applied here so that they run on the GL thread.
            if (new_fovy) {
                reinitProjections(g);
                new_fovy = false;
            }
            g.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            g.glLoadIdentity();
            // A matrix stored by setRotate replaces the manual rotation. Without one, trans is
            // loaded and the accumulated angles are applied, rx about the y axis and ry about the
            // z axis.
            if (rotation != null) {
                g.glLoadMatrixf(rotation, 0);
            } else {
                g.glLoadIdentity();
                g.glLoadMatrixf(trans, 0);
                g.glRotatef(rx, 0.0f, 1.0f, 0.0f);
                g.glRotatef(ry, 0.0f, 0.0f, 1.0f);
            }
            // The buffers are null when prepareBuffers failed or has not run yet; the frame is
            // then cleared but nothing is drawn.
            if (sphereVertex == null || textureBuffer == null || sphereFaces == null) return;
            g.glEnable(GL10.GL_TEXTURE_2D);
            g.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
            // While a bitmap is set, it is uploaded into the bound texture on every frame.
            if (mBitmap != null) GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, mBitmap, 0);
            g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            g.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            g.glVertexPointer(3, GL10.GL_FLOAT, 0, sphereVertex);
            g.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
            if (nFaces > 0) {
                g.glColor4f(0.1f, 0.1f, 0.1f, 0.5f);
                // The count is in indices, three per triangle, so 1800 triangles give 5400.
                g.glDrawElements(GL10.GL_TRIANGLES, nFaces * 3, GL10.GL_UNSIGNED_SHORT, sphereFaces);
            }
            g.glDisable(GL10.GL_TEXTURE_2D);
            g.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            g.glDisableClientState(GL10.GL_NORMAL_ARRAY);
            g.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        } catch (Exception e) {
            LLog.INSTANCE.e("glCrash", e.toString());
            e.printStackTrace();
        }
    }

    private void prepareBuffers() {
        try {
            // The loops write 31 x 31 = 961 vertices, which need 11532 bytes of positions and 7688
            // bytes of texture coordinates. The 1800 triangles need 10800 bytes of indices. Each
            // allocation must stay at least that large, or put throws and the catch nulls all
            // three buffers.
            sphereFaces = ByteBuffer.allocateDirect(10812).order(ByteOrder.nativeOrder()).asShortBuffer();
            sphereVertex = ByteBuffer.allocateDirect(11538).order(ByteOrder.nativeOrder()).asFloatBuffer();//gán vertex
            textureBuffer = ByteBuffer.allocateDirect(7692).order(ByteOrder.nativeOrder()).asFloatBuffer();//gán texture
            for (int latNumber = 0; latNumber <= iSphereSegmentsY; latNumber++) {
                float v = ((float) latNumber) / iSphereSegmentsY;
                // Each ring has iSphereSegmentsX + 1 vertices, so the seam is duplicated: u = 0
                // and u = 1 share a position but get texture u of 1 and 0.
                for (int longNumber = 0; longNumber <= iSphereSegmentsX; longNumber++) {
                    float u = ((float) longNumber) / iSphereSegmentsX;
                    // rho runs from -pi/2 at v = 0 to pi/2 at v = 1, so latNumber 0 is the pole,
                    // with y = -1 and x = z = 0.
                    double rho = v - 0.5;
                    rho *= Math.PI;
                    double theta = u * Math.PI * 2f;
                    float x = (float) (iSphereRadius * Math.cos(rho) * Math.cos(theta));
                    float z = (float) (iSphereRadius * Math.cos(rho) * Math.sin(theta));
                    float y = (float) (iSphereRadius * Math.sin(rho));
                    // The components are stored as x, z, y, so the computed y becomes the GL z
                    // component.
                    sphereVertex.put(x);
                    sphereVertex.put(z);
                    sphereVertex.put(y);
                    // Both coordinates are flipped, so the first vertex, with u = v = 0, samples
                    // the texture at 1, 1.
                    textureBuffer.put(1 - u);
                    textureBuffer.put(1 - v);
                }
            }
            nFaces = 0;
            for (int latNumber = 0; latNumber < iSphereSegmentsY; latNumber++) {
                // first and second index the same longitude in this ring and the next, since each
                // ring holds 31 vertices. Each quad becomes two triangles, and the largest index,
                // 960, fits in a short.
                int first = (latNumber * (iSphereSegmentsX + 1));
                int second = first + iSphereSegmentsX + 1;
                for (int longNumber = 0; longNumber < iSphereSegmentsX; longNumber++) {
                    sphereFaces.put((short) (first + longNumber));
                    sphereFaces.put((short) (first + longNumber + 1));
                    sphereFaces.put((short) (second + longNumber));
                    sphereFaces.put((short) (second + longNumber));
                    sphereFaces.put((short) (first + longNumber + 1));
                    sphereFaces.put((short) (second + longNumber + 1));
                    nFaces += 2;
                }
            }
            // Rewinding each buffer to 0 makes GL read it from the start.
            sphereVertex.position(0);
            sphereFaces.position(0);
            textureBuffer.position(0);
        } catch (Exception e) {
            sphereVertex = null;
            sphereFaces = null;
            textureBuffer = null;
            e.printStackTrace();
        }
    }

    /**
     * Only stores the value; the projection is rebuilt on the next onDrawFrame.
     */
    public void setFovy(float f) {
        fovy = f;
        new_fovy = true;
    }

    public void setRotate(float[] mrot) {
        // A 16-element array is cloned, so later changes by the caller do not affect the frame. A
        // null or any other length returns the renderer to manual rotation.
        if (mrot != null && mrot.length == 16)
            rotation = mrot.clone();
        else
            rotation = null;
    }

    /**
     * Adds these deltas, in degrees, to the running angles, which are used only while no rotation
     * matrix is set.
     */
    public void setRotate(float x, float y) {
        rx += x;
        ry += y;
    }

}
