/*
 * Declares an empty class with no members, state or behavior.
 */
package net.talderen.ads.sdk.android.libs

class FileDownloader
