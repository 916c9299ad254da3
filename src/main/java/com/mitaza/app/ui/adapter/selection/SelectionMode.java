/*
 * ActionMode callback for a selection action bar. On creation it inflates selection_action_menu
 * into the mode's menu and returns true so that the mode starts.
 */
package com.mitaza.app.ui.adapter.selection;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.mitaza.app.R;

public final class SelectionMode implements ActionMode.Callback {

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        menuItem.getItemId();
        // Returning true marks every menu item click as handled.
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.selection_action_menu, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        throw null;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false tells ActionMode that the menu was not changed and needs no refresh.
        return false;
    }
}
