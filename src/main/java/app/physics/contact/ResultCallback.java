package app.physics.contact;

import physics.DispatcherProvider;

/**
 * 　* @description: 结果返回
 * 　*/
public interface ResultCallback {
    /**
     * 　* @description: 监听返回
     * 　* @param:[item]
     * 　*/
    void onResult(DispatcherProvider item);
}
