/*
 * Packs several unrelated one-argument checks into a single Predicate, where the kind given at
 * construction selects which static check test runs on each element.
 */
package com.mitaza.app.ui.fragment.main.viewmodel;

import com.mitaza.app.entity.CommonResourceWrapper;

import java.lang.reflect.Constructor;
import java.util.function.Predicate;

import org.apache.tools.ant.filters.util.ChainReaderHelper;
import org.apache.tools.ant.taskdefs.condition.IsSigned;
import org.apache.tools.ant.taskdefs.modules.Jmod;
import org.apache.tools.ant.types.Resource;
import org.apache.tools.zip.ZipEntry;

public final class ExploreFilterPredicate implements Predicate {
    public final int kind;

    public ExploreFilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        // Each branch casts obj to a different type, so the element type must match the kind or
        // the cast throws ClassCastException; kind 3 and any value outside 0 to 3 both go to
        // Jmod.c.
        switch (kind) {
            case 0:
                return ExploreViewModel.isLocalResource((CommonResourceWrapper) obj);
            case 1:
                return ChainReaderHelper.a((Constructor<?>) obj);
            case 2:
                return IsSigned.b((ZipEntry) obj);
            case 3:
                return Jmod.c((Resource) obj);
            default:
                return Jmod.c((Resource) obj);
        }
    }
}
