/*
 * Supplies one shared ApolloClient whose requests carry Parse headers for the current user,
 * installation and user info. Each apollo() call builds a fresh envelope from the logged user and
 * the device installation, then fetches user info asynchronously. It compares that envelope with
 * the one the cached client was built from. If nothing relevant changed it reuses the cached
 * client; otherwise it builds an OkHttpClient with an interceptor bound to the new envelope and
 * wraps it in an ApolloClient. Client and envelope are cached together in the companion object,
 * shared by every caller.
 */
package com.torvoto.amorenmexico.base

import android.content.pm.PackageManager
import android.os.Build

import com.apollographql.apollo.ApolloClient
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

class BaseGraphql {
    companion object {
        /**
         * Set only in apollo's doAfterSuccess, together with lastEnvelope, so the two always
         * describe the same build.
         */
        private var apolloClient: ApolloClient? = null

        private var lastEnvelope: BaseGraphqlUserEnvelope? = null

        /**
         * True when there is no previous envelope, or the user appears, disappears or has a
         * different session token, or the installation appears or disappears, or the user info
         * appears, disappears or has a different objectId. A changed installation id alone does
         * not count. Example: same user logging in again with a new session token gives true, so a
         * client carrying the new token header is built.
         */
        private fun isEnvelopeChanged(envelope: BaseGraphqlUserEnvelope): Boolean {
            val userIsChanged = (this.lastEnvelope?.user == null && envelope.user != null) || (this.lastEnvelope?.user != null && envelope.user == null) || this.lastEnvelope?.user?.sessionToken != envelope.user?.sessionToken
            val installationIsChanged = (this.lastEnvelope?.installation == null && envelope.installation != null) || (this.lastEnvelope?.installation != null && envelope.installation == null)
            val userInfoIsChanged = (this.lastEnvelope?.userInfo == null && envelope.userInfo != null) || (this.lastEnvelope?.userInfo?.objectId != envelope.userInfo?.objectId) || (this.lastEnvelope?.userInfo != null && envelope.userInfo == null)

            return this.lastEnvelope == null || userIsChanged || installationIsChanged || userInfoIsChanged
        }

        /**
         * The logged user and device installation are read when apollo() is called; fetch then
         * fills in the user info.
         */
        private fun getUserEnvelope(): Single<BaseGraphqlUserEnvelope> {
            return Single.just(
                BaseGraphqlUserEnvelope(
                    user = User.getLoggedUser(),
                    installation = Installation.getDeviceInstallation())
            ).flatMap {
                it.fetch()
            }
        }

        private fun createHttpClient(envelope: BaseGraphqlUserEnvelope): Single<OkHttpClient> {
            // The interceptor captures this envelope, so its headers stay fixed for the client's
            // whole life. This is why apollo() builds a new client whenever the envelope changes.
            val interceptor = object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()
                    val builder = original
                        .newBuilder().method(original.method(), original.body())
                        .header("X-Parse-Application-Id", ServerSettings.PARSE_APP_ID)
                        .header("X-Parse-Client-Version", "1.16.7")
                        .header("User-Agent", userAgent())

                    // Each of the three optional headers is sent only when its value is non-null,
                    // so a logged-out envelope sends none of them.
                    envelope.user?.sessionToken?.let {
                        builder.header("X-Parse-Session-Token", it)
                    }

                    envelope.installation?.installationId?.let {
                        builder.header("X-Parse-Installation-Id", it)
                    }

                    envelope.userInfo?.objectId?.let {
                        builder.header("X-Parse-User-Info-Id", it)
                    }

                    val request = builder.build()
                    return chain.proceed(request)
                }
            }

            return Single.just(OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .build())
        }

        fun apollo(): Single<ApolloClient> {
            return getUserEnvelope().flatMap { envelope ->
                if (this.apolloClient != null && !isEnvelopeChanged(envelope)) {
                    return@flatMap Single.just(this.apolloClient)
                } else {
                    return@flatMap createHttpClient(envelope).flatMap {
                        return@flatMap Single.just(ApolloClient.builder()
                            .okHttpClient(it)
                            .serverUrl(ServerSettings.GRAPHQL_URL)
                            .build())
                    }.doAfterSuccess {
                        this.apolloClient = it
                        this.lastEnvelope = envelope
                    }
                }
            }
        }

        private fun userAgent(): String {
            // If the package lookup throws NameNotFoundException, "unknown" stays in place of
            // name/version. Otherwise the result looks like "Parse Android SDK 1.16.7
            // (com.example/42) API Level 28".
            var result = "unknown"
            try {
                val packageName = Application.getInstance().packageName
                val packageVersion = Application.getInstance().packageManager.getPackageInfo(packageName, 0).versionCode
                result = "$packageName/$packageVersion"
            } catch (e: PackageManager.NameNotFoundException) {
                // Do nothing
            }
            return "Parse Android SDK 1.16.7 ($result) API Level ${Build.VERSION.SDK_INT}"
        }
    }

    class BaseGraphqlUserEnvelope(val user: User?, val installation: Installation?) {
        var userInfo: UserInfo? = null

        /**
         * User info is loaded only when there is a user. An error from getUserInfoAsync still
         * returns this envelope, with userInfo left null, so apollo() goes on. If the cached
         * envelope had user info, that null counts as a change.
         */
        fun fetch(): Single<BaseGraphqlUserEnvelope> {
            return if (user != null) {
                this.user.getUserInfoAsync().flatMap {
                    this.userInfo = it
                    Single.just(this)
                }.onErrorReturn {
                    this
                }
            } else {
                Single.just(this)
            }
        }
    }
}
