package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mitaza.app.db.AppDatabase;
import com.mitaza.app.entity.PreviewEffectResourcePack;

/**
 * Rewrites every column of the pack row found by its _id. Parameters 1 to 6 are the new values and
 * 7 is the lookup key.
 */
public final class PreviewEffectResourcePackUpdateAdapter extends EntityDeletionOrUpdateAdapter<PreviewEffectResourcePack> {
    public PreviewEffectResourcePackUpdateAdapter(AppDatabase appDatabase) {
        super(appDatabase);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "UPDATE OR ABORT `preview_effect_resource_pack_table` SET `_id` = ?,`name` = ?,`userId` = ?,`md5` = ?,`importTime` = ?,`filePath` = ? WHERE `_id` = ?";
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, PreviewEffectResourcePack previewEffectResourcePack) {
        bindPack(supportSQLiteStatement, previewEffectResourcePack);
        // A null key matches no row, so nothing is updated.
        if (previewEffectResourcePack.getId() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, previewEffectResourcePack.getId());
        }
    }

    /**
     * Binds the six columns in table order; the insert adapter uses the same positions.
     */
    static void bindPack(SupportSQLiteStatement statement, PreviewEffectResourcePack pack) {
        String[] texts = {pack.getId(), pack.getName(), pack.getUserId(), pack.getMd5()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, texts[i]);
            }
        }
        statement.bindLong(5, pack.getImportTime());
        if (pack.getFilePath() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, pack.getFilePath());
        }
    }
}
