/*
 * Raw Predicate whose mode, fixed at construction, picks one of two tests over the two stored
 * operands and the element being tested.
 */
package com.mitaza.app.ui.fragment.customize;

import com.mitaza.app.entity.ResourceWrapper;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.function.Predicate;

import org.apache.tools.ant.util.CollectionUtils;

public final class ResourceFilterPredicate implements Predicate {
    public final int mode;
    public final Object first;
    public final Object second;

    public ResourceFilterPredicate(Object obj, Object obj2, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final boolean test(Object obj) {
        // Mode 0 requires first to be a String, second an ArrayList and each element a
        // ResourceWrapper, and defers to CustomizeViewModel.matchTopping. Any other mode casts
        // both operands to Dictionary and hands them, with the element, to CollectionUtils.a. A
        // wrong type throws ClassCastException at the cast.
        switch (this.mode) {
            case 0:
                return CustomizeViewModel.matchTopping((String) this.first, (ArrayList) this.second, (ResourceWrapper) obj);
            default:
                return CollectionUtils.a((Dictionary) this.first, (Dictionary) this.second, obj);
        }
    }
}
