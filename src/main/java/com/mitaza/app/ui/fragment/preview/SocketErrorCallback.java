/*
 * Adapts an EventEmitter listener to a SocketIOViewModel: kind 0 forwards the event arguments to
 * handleInfoTransmit, and any other kind forwards them to handleStop.
 */
package com.mitaza.app.ui.fragment.preview;

import events.EventEmitter;

public final class SocketErrorCallback implements EventEmitter.Listener {
    public final int kind;
    public final SocketIOViewModel viewModel;

    public SocketErrorCallback(SocketIOViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void call(Object[] objArr) {
        switch (this.kind) {
            case 0:
                // The argument array is passed on as received, without unpacking.
                SocketIOViewModel.handleInfoTransmit(viewModel, objArr);
                return;
            default:
                SocketIOViewModel.handleStop(viewModel, objArr);
                return;
        }
    }
}
