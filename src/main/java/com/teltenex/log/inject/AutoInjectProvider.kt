/*
 * A ContentProvider used only for startup wiring: when the platform creates it, onCreate passes
 * the context to AppHolder and installs a new LoggerFactory on Logger. Every data operation is
 * inert: query, getType and insert return null, while delete and update return -1.
 */
package com.teltenex.log.inject

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.holder.AppHolder
import app.logger.impl.LoggerFactory
import com.teltenex.log.Logger

class AutoInjectProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        AppHolder.init(context)
        Logger.setFactory(LoggerFactory())
        // Returning true tells the platform the provider loaded successfully.
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }
}
