/*
 * Adapts an EventEmitter listener to a SocketIOViewModel: kind 0 forwards the event arguments to
 * handleError, and any other kind forwards them to handlePlay.
 */
package com.mitaza.app.ui.fragment.preview;

import events.EventEmitter;

public final class SocketMessageCallback implements EventEmitter.Listener {
    public final int kind;
    public final SocketIOViewModel viewModel;

    public SocketMessageCallback(SocketIOViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void call(Object[] objArr) {
        switch (this.kind) {
            case 0:
                // The argument array is passed on as received, without unpacking.
                SocketIOViewModel.handleError(viewModel, objArr);
                return;
            default:
                SocketIOViewModel.handlePlay(viewModel, objArr);
                return;
        }
    }
}
