package app.physics.contact;

import contacts.ConfirmListener;

import org.jbox2d.collision.Manifold;

/**
 * 　* @description: 物理引擎监听器
 * 　*/
public interface ContactListener {

    /**
     * 　* @description: 开始碰撞
     * 　* @param:[contact]
     * 　* @return:void
     * 　*/
    void beginContact(ConfirmListener contact);

    /**
     * 　* @description: 结束碰撞
     * 　* @param:[contact]
     * 　* @return:void
     * 　*/
    void endContact(ConfirmListener contact);

    /**
     * Called before a contact is solved. oldManifold holds the contact's manifold from before the
     * current update.
     */
    void preSolve(ConfirmListener contact, Manifold oldManifold);

    /**
     * 　* @description: 监听碰撞
     * 　* @param:[contact, impulse]
     * 　*/
    void postSolve(ConfirmListener contact, ContactImpulseBuffers impulse);
}
