/*
 * Holds only a notification's id.
 */
package com.torvoto.amorenmexico.base.cloud.models

class NotificationModel(val id: String)
{
}
