/*
 * Immutable header with a kind tag. The layout constructor sets kind 0 with an empty list of
 * capacity 2, and the no-argument one sets kind 1 with fixed text values.
 */
package app.model.pattern;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 　* @description: 文件头
 * 　*/
public final class PatternHeader {
    public final int kind; // 类型
    public final Object owner; // 拥有者
    public final Serializable items; // 内容


    public PatternHeader(SwipeMenuLayout owner) {
        this.owner = owner;
        this.items = new ArrayList<>(2);
        this.kind = 0;
    }

    public PatternHeader() {
        this.kind = 1;
        this.owner = "2021-01-01";
        this.items = "game haptic";
    }
}
