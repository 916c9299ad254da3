/*
 * Adapts an EventEmitter listener to a SocketIOViewModel: kind 0 forwards the event arguments to
 * handleDisconnect, and any other kind forwards them to handleConfirm.
 */
package com.mitaza.app.ui.fragment.preview;

import events.EventEmitter;

public final class SocketDisconnectCallback implements EventEmitter.Listener {
    public final int kind;
    public final SocketIOViewModel viewModel;

    public SocketDisconnectCallback(SocketIOViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void call(Object[] objArr) {
        switch (this.kind) {
            case 0:
                // The argument array is passed on as received, without unpacking.
                SocketIOViewModel.handleDisconnect(viewModel, objArr);
                return;
            default:
                SocketIOViewModel.handleConfirm(viewModel, objArr);
                return;
        }
    }
}
