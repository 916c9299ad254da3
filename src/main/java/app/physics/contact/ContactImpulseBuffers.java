/*
 * Holds one normal and one tangent impulse slot for each possible contact point, sized to the
 * physics library's manifold limit.
 */
package app.physics.contact;

/**
 * 　* @description: 冲量缓冲区
 * 　*/
public final class ContactImpulseBuffers {

    public final float[] normalImpulses;

    public final float[] tangentImpulses;

    public ContactImpulseBuffers() {
        normalImpulses = new float[org.jbox2d.common.Settings.maxManifoldPoints];
        tangentImpulses = new float[org.jbox2d.common.Settings.maxManifoldPoints];
    }
}
