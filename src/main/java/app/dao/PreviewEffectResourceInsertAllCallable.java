/*
 * Inserts a whole list of preview effect resources as one transaction;
 * PreviewEffectResourceDaoImpl2.insertPreviewResources passes it to CoroutinesRoom.execute. The
 * callable reads the DAO's database and insert adapter only when call runs. If the insert throws
 * on any element, say the third of five, setTransactionSuccessful is skipped and endTransaction
 * rolls back the first two as well.
 */
package app.dao;

import com.mitaza.app.entity.PreviewEffectResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class PreviewEffectResourceInsertAllCallable implements Callable<Unit> {
    public final PreviewEffectResourceDaoImpl2 dao;
    public final List<PreviewEffectResource> resources;

    public PreviewEffectResourceInsertAllCallable(PreviewEffectResourceDaoImpl2 previewEffectResourceDaoImpl2, ArrayList<PreviewEffectResource> arrayList) {
        this.dao = previewEffectResourceDaoImpl2;
        this.resources = arrayList;
    }

    @Override // java.util.concurrent.Callable
    public final Unit call() throws Exception {
        PreviewEffectResourceDaoImpl2 previewEffectResourceDaoImpl2 = this.dao;
        previewEffectResourceDaoImpl2.database.beginTransaction();
        try {
            previewEffectResourceDaoImpl2.insertAdapter.insert(this.resources);
            previewEffectResourceDaoImpl2.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            previewEffectResourceDaoImpl2.database.endTransaction();
        }
    }
}
