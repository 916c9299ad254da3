/*
 * A Predicate over a fixed target in which kind 0 matches resources by id and any other kind
 * defers to a ResourceSelector.
 */
package com.mitaza.app.ui.fragment.main.viewmodel;

import com.mitaza.app.entity.ZippedEffectResource;

import java.util.function.Predicate;

import org.apache.tools.ant.types.Resource;
import org.apache.tools.ant.types.resources.selectors.ResourceSelector;

public final class SelectorPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public SelectorPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        switch (kind) {
            case 0:
                return ResourceLoadViewModel.isSameResourceById((ZippedEffectResource) target, (ZippedEffectResource) obj);
            default:
                // For nonzero kinds the target must be a ResourceSelector and each element a
                // Resource, otherwise the casts throw.
                return ((ResourceSelector) target).isSelected((Resource) obj);
        }
    }
}
