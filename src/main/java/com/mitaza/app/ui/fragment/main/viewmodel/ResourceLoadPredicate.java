/*
 * A Predicate that compares each tested element against a target fixed at construction, with kind
 * choosing the comparison.
 */
package com.mitaza.app.ui.fragment.main.viewmodel;

import com.mitaza.app.entity.ZippedEffectResource;

import java.util.Map;
import java.util.function.Predicate;

import org.apache.tools.ant.ComponentHelper;
import org.apache.tools.ant.Main;

public final class ResourceLoadPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public ResourceLoadPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        // Kind 0 needs two ZippedEffectResource values, kind 1 a ComponentHelper target and a
        // Map.Entry element, and any other kind a Main target and a String element; a mismatch
        // throws ClassCastException.
        switch (kind) {
            case 0:
                return ResourceLoadViewModel.isSameResource((ZippedEffectResource) target, (ZippedEffectResource) obj);
            case 1:
                return ComponentHelper.f((ComponentHelper) target, (Map.Entry) obj);
            default:
                return Main.i((Main) target, (String) obj);
        }
    }
}
