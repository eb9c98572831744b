/*
 * Fetches feed posts over GraphQL with an Apollo client that is obtained asynchronously, and turns
 * each returned fields fragment into a FeedPostModel. Each public method chains two flatMap steps
 * on a Single: the first builds and runs a query with the client, and the second maps the response
 * data. All three share initFromFeedPostFieldsFragment for conversion, and no state is kept
 * between calls.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.base.cloud.models.FeedPostModel
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import com.torvoto.amorenmexico.inlines.dateFromISOString
import com.torvoto.amorenmexico.models.FeedPost
import fragment.FeedPostFieldsFragment
import io.reactivex.Single
import queries.FeedPostFindMyWallQuery
import queries.FeedPostFindQuery
import queries.FeedPostGetQuery

object FeedPostController {

    /**
     * Builds the model from the id and the parsed publishedAt date. It sets photo and
     * discoveryUser only when their nested fragment is present, so a missing one leaves the
     * model's default value in place.
     */
    fun initFromFeedPostFieldsFragment(data: FeedPostFieldsFragment): FeedPostModel {
        val id = data.id
        val date = dateFromISOString(data.publishedAt)
        val model = FeedPostModel(id, date)
        data.photo?.fragments?.photoFieldsFragment?.let {
            model.photo = PhotoModel.init(it)
        }
        data.discoveryUser?.fragments?.discoveryUserFieldsFragment?.let {
            model.discoveryUser = DiscoveryController.fragmentToDiscoveryUser(it)
        }
        model.commentsCount = data.commentsCount.toInt()
        model.likesCount = data.likesCount.toInt()
        return model
    }

    /**
     * Emits one model for the given id. It fails with "FeedPost is null" when the response has no
     * data, no getFeedPost, or no fields fragment.
     */
    fun get(id: String): Single<FeedPostModel> {
        return BaseGraphql.apollo()
                .flatMap {apollo ->

                    val doFindMyWall = FeedPostGetQuery.builder().id(id).build()
                    // Single.fromObservable signals an error if the Apollo observable completes
                    // without emitting, or if it emits more than one response.
                    Single.fromObservable(Rx2Apollo.from(apollo.query(doFindMyWall)))
                }.flatMap {response ->

                    val feedPostFieldsFragment =  response.data()?.getFeedPost?.fragments?.feedPostFieldsFragment
                    if (feedPostFieldsFragment != null) {
                        val item = initFromFeedPostFieldsFragment(feedPostFieldsFragment)
                        Single.just(item)
                    }
                    else {
                        Single.error(Exception("FeedPost is null"))
                    }
                }
    }

    /**
     * Requests a fixed page size of 20. The page number is passed through as given, with no range
     * check.
     */
    fun findMyWallFeedPosts(page: Int): Single<List<FeedPostModel>> {
        return BaseGraphql.apollo()
                .flatMap {apollo ->
                    val limit = 20L
                    // findFeedPosts sends the same type list, so both list queries filter posts
                    // alike.
                    val types = FeedPost.getTypes()
                    val doFindMyWall = FeedPostFindMyWallQuery.builder()
                            .page(page.toLong())
                            .limit(limit)
                            .types(types)
                            .build()
                    Single.fromObservable(Rx2Apollo.from(apollo.query(doFindMyWall)))
                }.flatMap {response ->
                    val posts = mutableListOf<FeedPostModel>()
                    // When data or the list is null, the loop is skipped and an empty list is
                    // emitted rather than an error, unlike get.
                    response.data()?.findMyWallFeedPosts?.forEach {post ->

                        val feedPostFieldsFragment =  post.fragments.feedPostFieldsFragment
                        val item = initFromFeedPostFieldsFragment(feedPostFieldsFragment)
                        posts.add(item)
                    }

                    Single.just(posts)
                }
    }

    /**
     * Works like findMyWallFeedPosts, with the same limit and types, but the query is scoped to
     * targetUserInfoId.
     */
    fun findFeedPosts(targetUserInfoId: String, page: Int): Single<List<FeedPostModel>> {
        return BaseGraphql.apollo()
                .flatMap {apollo ->
                    val limit = 20L
                    val types = FeedPost.getTypes()
                    val doFindMyWall = FeedPostFindQuery.builder()
                            .page(page.toLong())
                            .limit(limit)
                            .targetUserInfoId(targetUserInfoId)
                            .types(types)
                            .build()
                    Single.fromObservable(Rx2Apollo.from(apollo.query(doFindMyWall)))
                }.flatMap {response ->
                    val posts = mutableListOf<FeedPostModel>()
                    // When data or findFeedPosts is null, this also yields an empty list instead
                    // of an error.
                    response.data()?.findFeedPosts?.forEach { post ->
                        val feedPostFieldsFragment = post.fragments.feedPostFieldsFragment
                        val item = initFromFeedPostFieldsFragment(feedPostFieldsFragment)
                        posts.add(item)
                    }

                    Single.just(posts)
                }
    }
}
