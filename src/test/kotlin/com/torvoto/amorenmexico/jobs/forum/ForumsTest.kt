/*
 * Covers the forum screens by starting them, finding rows by their text, and following the intents
 * they start. The data is made through the server: topics with the ForumJobs helpers, and a parent
 * forum with one child made on demand. Titles and search words are made unique with nanoTime, so
 * leftovers from earlier runs do not match. The paging test compares the ad rows the adapter holds
 * against the insertions the list was notified of.
 */
package com.torvoto.amorenmexico.jobs.forum

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import com.parse.ParseACL
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.models.Forum
import com.torvoto.amorenmexico.views.forum.ForumsListActivity
import com.torvoto.amorenmexico.views.search.SearchActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListActivity
import com.torvoto.amorenmexico.views.topic.list.TopicsListAdapter
import com.torvoto.amorenmexico.views.topic.topic.TopicActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/* Forums and sub-forums, a forum's topics, and the topic search. */
class ForumsTest : ForumJobs() {

    /* A forum with one sub-forum in the app's portal, made once and reused. */
    private fun forumWithSubforum(): Pair<Forum, Forum> {
        // The parent is looked up or created, and so is its child, so repeated runs reuse one
        // pair. The child carries a parent pointer, which keeps it out of topForums because that
        // query asks for "parent" to be absent.
        val portal = portal()
        val parent = topForums(portal).firstOrNull { it.getString("name") == "Zz Parent" } ?: Forum().apply {
            put("portal", portal); put("name", "Zz Parent"); put("active", true); put("hasSubforums", true); put("sort", 99)
            acl = ParseACL().apply { publicReadAccess = true }
            save()
        }
        val child = com.parse.ParseQuery.getQuery(Forum::class.java).whereEqualTo("parent", parent).find().firstOrNull() ?: Forum().apply {
            put("portal", portal); put("parent", parent); put("name", "Zz Child"); put("active", true); put("hasSubforums", false); put("sort", 1)
            acl = ParseACL().apply { publicReadAccess = true }
            save()
        }
        return parent to child
    }

    @Test
    fun forumListOpensAForumsTopicsAndATopic() {
        signUp()
        // A unique title keeps the check from matching a same-named topic left in General by an
        // earlier run.
        val title = unique("Forum topic")
        topic(title)
        val forums = start(ForumsListActivity::class.java)
        assertTrue("the portal's forum shows", awaitText(forums, "General"))
        clickText(forums, "General")
        val next = awaitStarted(forums)
        assertEquals(TopicsListActivity::class.java.name, next.component!!.className)
        val topics = follow(next)
        assertTrue("the forum's new topic shows", awaitText(topics, title))
        // The topic list takes its title from the forum it was opened for.
        assertEquals("General", topics.title)
        clickText(topics, title)
        val opened = awaitStarted(topics)
        assertEquals(TopicActivity::class.java.name, opened.component!!.className)
    }

    @Test
    fun aForumsNextPageOfTopicsComesWithItsAdAnnouncedWhereItStands() {
        signUp()
        val forum = forum(unique("Zz Paged"))
        repeat(22) { topic(unique("Paged topic"), forum = forum) } // a page (20) and two more
        // The screen learns which forum to show from the forumId extra, and its title from
        // forumName.
        val topics = start(TopicsListActivity::class.java, Intent().putExtra("forumId", forum.objectId).putExtra("forumName", forum.getString("name")))
        val list = topics.findViewById<RecyclerView>(R.id.topics_list_recycler_view)
        val adapter = list.adapter as TopicsListAdapter
        // Ad positions are the indices in the adapter's items that hold NativeAd entries; topic
        // counts subtract them.
        fun ads() = adapter.items.indices.filter { adapter.items[it] is NativeAd }
        assertTrue("the first page", waitUntil { adapter.items.size - ads().size == 20 })
        val adsBefore = ads()
        // Records the insertions the list is notified of as pairs; below, first is read as a
        // position and second as a count.
        val announced = insertions(list)
        scrollToEnd(list)
        assertTrue("the next page", waitUntil { adapter.items.size - ads().size == 22 })
        // Every ad that appears after the second page must have been announced as a single-row
        // insertion at its own index; for example, a new ad at index 25 needs a (25, 1) entry.
        assertEquals("the new page's ad row is announced where it stands", ads() - adsBefore, announced.filter { it.second == 1 }.map { it.first })
    }

    @Test
    fun forumWithSubforumsOpensTheSubforumList() {
        signUp()
        val (_, child) = forumWithSubforum()
        val title = unique("Child topic")
        topic(title, forum = child)
        val forums = start(ForumsListActivity::class.java)
        assertTrue(awaitText(forums, "Zz Parent"))
        // This is checked right after the parent shows, because sub-forums are left out of the top
        // level.
        assertFalse("a sub-forum is not listed at the top", shows(forums, "Zz Child"))
        clickText(forums, "Zz Parent")
        val next = awaitStarted(forums)
        // A forum with sub-forums opens another forums list, not a topic list.
        assertEquals(ForumsListActivity::class.java.name, next.component!!.className)
        val subforums = follow(next)
        assertTrue(awaitText(subforums, "Zz Child"))
        assertEquals("Zz Parent", subforums.title)
        clickText(subforums, "Zz Child")
        val topics = follow(awaitStarted(subforums))
        assertTrue(awaitText(topics, title))
    }

    @Test
    fun searchFromTheForumListFindsTopicsByTheirWords() {
        signUp()
        // Each digit of the nanoTime remainder is mapped to a letter from 'a' to 'j', so the word
        // holds letters only; for example, a remainder of 3141 gives "Zebradbeb".
        val word = "Zebra" + (System.nanoTime() % 100000000).toString().map { 'a' + (it - '0') }.joinToString("")
        val title = "Searching the $word"
        topic(title)
        val forums = start(ForumsListActivity::class.java)
        assertTrue(awaitText(forums, "General"))
        val searchView = org.robolectric.Shadows.shadowOf(forums).optionsMenu.findItem(R.id.action_search).actionView as SearchView
        // The word is sent in lower case while the title keeps its capital, so the search must
        // match regardless of case; passing true submits the query, which starts SearchActivity.
        searchView.setQuery(word.toLowerCase(), true)
        val next = awaitStarted(forums)
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
        val search = follow(next)
        assertTrue("the topic with the word is found", awaitText(search, title))
        clickText(search, title)
        assertEquals(TopicActivity::class.java.name, awaitStarted(search).component!!.className)

        // a word no topic has: the empty result says so
        val none = start(SearchActivity::class.java, android.content.Intent().putExtra(SearchActivity.PARAM_SEARCH_TERM, "Nowordlike$word"))
        assertTrue(awaitText(none, string(R.string.no_results_found)))
    }
}
