/*
 * Wraps a location fragment and parses its updatedAt ISO string into a Date once, at construction.
 */
package com.torvoto.amorenmexico.base.cloud.models

import com.torvoto.amorenmexico.inlines.dateFromISOString

import fragment.LocationFieldsFragment

import java.util.Date

class LocationModel(val data: LocationFieldsFragment)
{
    var updatedAt: Date? = data.updatedAt.dateFromISOString()
}
