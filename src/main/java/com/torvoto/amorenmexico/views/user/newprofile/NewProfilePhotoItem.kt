/*
 * Immutable list-item wrapper around one PhotoModel, consumed by NewProfilePhotosAdapter.
 */
package com.torvoto.amorenmexico.views.user.newprofile

import com.torvoto.amorenmexico.base.cloud.models.PhotoModel

class NewProfilePhotoItem(val photo: PhotoModel)
