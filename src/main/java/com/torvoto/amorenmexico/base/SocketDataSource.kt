package com.torvoto.amorenmexico.base

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import com.torvoto.amorenmexico.models.User
import io.reactivex.schedulers.Schedulers
import io.socket.client.IO
import io.socket.client.Socket

class SocketDataSource: LifecycleObserver {

    companion object {
        val instance = SocketDataSource()
    }
    private var socket: Socket? = null
    private var connecting = false
    private val extras =HashMap<String, String>()
    private var userInfoId = ""

    /*
        This method creates a connection between client and socket backend
     */
    fun connect() {

        if (!connecting && socket == null && User.isLogged()) {

            connecting = true
            User.loggedUser?.getUserInfoAsync()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(Schedulers.io())
                    ?.subscribe(
                            {userInfo ->

                                userInfoId = userInfo.objectId

                                val options = IO.Options().apply {
                                    this.forceNew = true

                                    this.query = "authToken=" + User.loggedUser!!.sessionToken  +
                                            "&" + "userInfoId" + "=" + userInfo.objectId
                                }
                                socket = IO.socket(ServerSettings.SOCKET_URL, options)
                                registerListeners()
                                socket?.connect()

                                connecting = false

                            },
                            {

                                connecting = false
                            }
                    )
        } else if(socket != null){
            socket?.connect()
        }
    }

    /*
        This method includes all listeners and register theirs event callbacks
     */
    private fun registerListeners() {

        val payloadChannel = "user-info-channel-$userInfoId"
        socket?.on(Socket.EVENT_CONNECT, ConnectListener.instance)
        socket?.on(Socket.EVENT_DISCONNECT, DisconnectListener.instance)
        socket?.on(payloadChannel, PayloadListener.instance)
    }

    /*
        This method will init the connection automatically when the application is on foreground
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        connect()
    }

    /*
        This method will disconnect when the app is placed on background
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause(): Socket? {

        try {
            return socket?.disconnect()
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Calling this method we will force connect to socket backend server
     */
    fun forceConnect() {
        connect()
    }

    /**
     * Calling this method we will force disconnect to socket backend server
     */
    fun forceDisconnect() {
        socket?.disconnect()
    }
}
