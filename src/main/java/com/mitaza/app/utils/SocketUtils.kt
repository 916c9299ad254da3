package com.mitaza.app.utils

import io.socket.client.Socket

/**
 * The socket.io events of the live preview with the PC editor. connect, disconnect and the connect
 * error are socket.io's own; the others are the editor's, and a server must use these names.
 */
object SocketUtils {
    object SOCKET_EVENT {
        const val CONNECT = Socket.EVENT_CONNECT
        const val DISCONNECT = Socket.EVENT_DISCONNECT
        const val ERROR = Socket.EVENT_CONNECT_ERROR

        /** { projectName, fileCount, totalSize } before a transfer. */
        const val TRANS_INFO = "transInfo"
        /** The .he JSON text. */
        const val TRANS_HE = "transHe"
        /** An mp4 file's bytes. */
        const val TRANS_VIDEO = "transVideo"
        /** The audio type (1 wav, 2 mp3, 3 ogg, 4 m4a) and the file's bytes. */
        const val TRANS_AUDIO = "transAudio"
        /** effectId, length[, section start, section end]. */
        const val EVENT_PLAY = "play"
        /** The PC's name. */
        const val EVENT_ACK = "confirm"
        const val EVENT_STOP = "stop"
    }
}
