/*
 * Deletes a list of categories in one database transaction, using the deletion adapter and
 * database held by the given dao. If any delete throws, endTransaction rolls back the ones already
 * done.
 */
package app.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class ZippedEffectCategoryDeleteCallable implements Callable<Unit> {
    public final ZippedEffectCategoryDaoImpl dao;
    /**
     * This raw list holds the categories to delete. An empty list runs no delete and still commits
     * the transaction.
     */
    public final List categories;

    public ZippedEffectCategoryDeleteCallable(ZippedEffectCategoryDaoImpl zippedEffectCategoryDaoImpl, ArrayList arrayList) {
        this.dao = zippedEffectCategoryDaoImpl;
        this.categories = arrayList;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() throws Exception {
        this.dao.__db.beginTransaction();
        try {
            this.dao.__deletionAdapterOfZippedEffectCategory.handleMultiple(this.categories);
            this.dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.__db.endTransaction();
        }
    }
}
