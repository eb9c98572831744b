/*
 * Registers the Parse "Location" class, which has no accessors of its own.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("Location")
class Location : ParseObject()
