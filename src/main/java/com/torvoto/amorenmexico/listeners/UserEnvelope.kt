package com.torvoto.amorenmexico.listeners

import com.torvoto.amorenmexico.models.User

/**
 * Wraps the possibly null logged user so it can be emitted by a Single.
 */
class UserEnvelope(val user: User?)
