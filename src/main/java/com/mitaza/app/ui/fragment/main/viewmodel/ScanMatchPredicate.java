/*
 * A Predicate holding a target and an extra argument fixed at construction, so a check that needs
 * three values can be passed where only the tested element varies.
 */
package com.mitaza.app.ui.fragment.main.viewmodel;

import com.mitaza.app.entity.ZippedEffectResource;

import java.util.Set;
import java.util.function.Predicate;

import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.optional.depend.DependScanner;
import org.apache.tools.ant.types.selectors.TokenizedPath;
import org.apache.tools.ant.types.selectors.TokenizedPattern;

public final class ScanMatchPredicate implements Predicate {
    public final int kind;
    public final Object target;

    public final Object argument;

    /**
     * The third parameter is stored as kind and picks the branch in test.
     */
    public ScanMatchPredicate(Object target, Object argument, int i) {
        this.kind = i;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (i) {
            case 0:
                // Kind 0 passes the view model, the fixed resource and the tested resource to
                // ResourceLoadViewModel.isFailedResourceMatch and returns its result unchanged.
                return ResourceLoadViewModel.isFailedResourceMatch((ResourceLoadViewModel) target, (ZippedEffectResource) argument, (ZippedEffectResource) obj);
            case 1:
                return DirectoryScanner.i((DirectoryScanner) target, (TokenizedPath) argument, (TokenizedPattern) obj);
            default:
                return DependScanner.n((DependScanner) target, (Set) argument, (String) obj);
        }
    }
}
