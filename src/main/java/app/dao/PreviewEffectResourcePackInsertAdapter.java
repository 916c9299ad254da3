package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.PreviewEffectResourcePack;

/**
 * Binds a PreviewEffectResourcePack into the six-column insert below. Bind indexes 1 to 6 follow
 * the column list in createQuery.
 */
public final class PreviewEffectResourcePackInsertAdapter extends EntityInsertionAdapter<PreviewEffectResourcePack> {
    public PreviewEffectResourcePackInsertAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // OR ABORT: a pack with an _id already stored throws instead of overwriting it.
        return "INSERT OR ABORT INTO `preview_effect_resource_pack_table` (`_id`,`name`,`userId`,`md5`,`importTime`,`filePath`) VALUES (?,?,?,?,?,?)";
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, PreviewEffectResourcePack previewEffectResourcePack) {
        PreviewEffectResourcePackUpdateAdapter.bindPack(supportSQLiteStatement, previewEffectResourcePack);
    }
}
