/*
 * Tests the discovery grid, its paging and the discovery settings against the server. Because
 * locate saves the logged user's location and completeProfile follows each person call, the call
 * order decides whose profile and place each step sets; the last person created, Alan, is the one
 * viewing. Results are checked both through DiscoveryController.match and through what the
 * laid-out RecyclerView rows and the home deck adapter hold. Settings changes are saved through
 * UserInfo calls or the settings screen, then checked on the server and in the matches.
 */
package com.torvoto.amorenmexico.jobs.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import com.lorentzos.flingswipe.SwipeFlingAdapterView
import com.parse.ParseGeoPoint
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.cloud.DiscoveryController
import com.torvoto.amorenmexico.base.cloud.LocationController
import com.torvoto.amorenmexico.libs.location.LocationProvider
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.views.discovery.DiscoveryActivity
import com.torvoto.amorenmexico.views.discovery.likeornot.LikeOrNotDiscoveryAdapter.LikeOrNotDiscoveryItem
import com.torvoto.amorenmexico.views.discovery.settings.DiscoverySettingsActivity
import com.torvoto.amorenmexico.views.home.sections.HomeSectionsActivity
import com.torvoto.amorenmexico.views.user.newprofile.NewProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/* The discovery grid (people near me, with distance, opening a profile) and the discovery
 * settings (whom to show), saved on the server and refreshing the deck. */
class DiscoveryTest : HomeJobs() {

    /**
     * Appends up to six digits from nanoTime so names differ between runs: nanoTime 1234567890123
     * gives "Bea890123".
     */
    private fun unique(name: String) = name + (System.nanoTime() % 1000000)

    /* Saves the logged user's location as the app does after a location fix. */
    private fun locate(latitude: Double, longitude: Double) {
        // Only the point varies; country and city are the same for every person.
        await(LocationController.updateMyLocation(LocationProvider.LocationResult(ParseGeoPoint(latitude, longitude), "MX", "Mexico", "Ciudad de Mexico")))
    }

    /* Lays the list out and returns its rows (views), as a screen shows them. */
    private fun rows(list: RecyclerView): List<View> {
        // A height of 8000 lets the layout create rows for far more of the list than one 1920
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun gridShowsNearbyPeopleWithDistanceAndOpensAProfile() {
        val bea = person(unique("Bea"), "female")
        completeProfile()
        // Bea sits 0.09 degrees of latitude south of Alan's 19.5226, about 10 km (0.09 × 111),
        // which is within the 50 km limit set below.
        locate(19.4326, -99.1332)
        val far = person(unique("Far"), "female")
        completeProfile()
        locate(20.6597, -103.3496) // Guadalajara, 458 km from Alan
        person(unique("Alan"), "male")
        completeProfile()
        locate(19.5226, -99.1332)
        val info = await(User.loggedUser!!.getUserInfoAsync(true))
        call { info.updateSettingsDiscoveryDistance(50, it) } // "Up to 50 km", as the preferences save it

        // The deck is checked at the controller level first; the grid below must agree with it.
        val deck = await(DiscoveryController.match(0, emptyList())).map { it.userInfoId }
        assertTrue("the deck keeps Bea, 10 km away", deck.contains(bea.userInfoId))
        assertFalse("but not who is farther than 50 km", deck.contains(far.userInfoId))

        val grid = start(DiscoveryActivity::class.java).get()
        val list = grid.findViewById<RecyclerView>(R.id.recyclerView)
        var tile: View? = null
        assertTrue("Bea shows in the grid", waitUntil {
            tile = rows(list).firstOrNull { row -> texts(row).any { it.startsWith(bea.name) } }
            tile != null
        })
        assertTrue("with her distance", texts(tile!!).contains("10 km"))
        val shown = rows(list).flatMap { texts(it) }
        // Alan is male, and his own name must not appear among the tiles.
        assertTrue("only the women Alan asked for", shown.none { it.startsWith("Alan") })
        assertTrue("within 50 km", shown.none { it.startsWith(far.name) })
        call { info.updateSettingsDiscoveryAgeMax(30, it) }
        // After the maximum age is lowered to 30, Bea must drop out of the matches.
        assertFalse("nor older than asked for", await(DiscoveryController.match(0, emptyList())).any { it.userInfoId == bea.userInfoId })

        tile!!.performClick()
        val profile = awaitStarted(grid)
        assertEquals(NewProfileActivity::class.java.name, profile.component!!.className)
    }

    @Test
    fun gridLoadsTheNextPageWhenScrolledToItsEnd() {
        repeat(22) { signUp(unique("Page")) } // more than a page (20) and a next page of two or more
        signUp("Alan")
        val grid = start(DiscoveryActivity::class.java).get()
        val list = grid.findViewById<RecyclerView>(R.id.recyclerView)
        fun users(): Int {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            val adapter = list.adapter!!
            // Counting only type 2001 keeps the ads out, so the first page counts exactly 20
            // users.
            return (0 until adapter.itemCount).count { adapter.getItemViewType(it) == 2001 } // a user's tile (2002: an ad)
        }
        assertTrue("the first page", waitUntil { users() == 20 })
        val before = list.adapter!!.itemCount
        // The second values of the recorded insert notices are summed as item counts, so every
        // added item must have been announced through the adapter.
        val announced = insertions(list)
        // Scrolling far past the end triggers loading of the next page, which must bring more than
        // 21 users.
        list.scrollBy(0, 100000)
        assertTrue("the next page is added below it", waitUntil { users() > 21 })
        assertEquals("every added tile is announced to the grid", list.adapter!!.itemCount - before, announced.sumOf { it.second })
    }

    @Test
    fun settingsSaveWhomToShowKeepOneOnAndRefreshTheDeck() {
        val bea = person(unique("Bea"), "female")
        completeProfile()
        person(unique("Alan"), "male")
        completeProfile()
        val home = start(HomeSectionsActivity::class.java).get()
        assertTrue("the deck shows Bea", waitRunning { deckIds(home).contains(bea.userInfoId) })

        // The "openDiscoverySettingsFromLogin" extra makes this HomeSectionsActivity start the
        // settings. generateSequence drains started intents until it finds
        // DiscoverySettingsActivity; first throws if the queue runs out first.
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeSectionsActivity::class.java).putExtra("type", "openDiscoverySettingsFromLogin")
        val router = start(HomeSectionsActivity::class.java, intent).get()
        val opened = generateSequence { nextStarted(router) }.first { it.component!!.className == DiscoverySettingsActivity::class.java.name }
        val settings = start(DiscoverySettingsActivity::class.java, opened).get()
        val list = settings.findViewById<RecyclerView>(R.id.discovery_settings_recycler_view)
        fun row(title: String) = rows(list).first { texts(it).contains(title) }
        fun switch(title: String) = find(row(title), SwitchCompat::class.java)!!
        val men = string(R.string.men)
        val women = string(R.string.women)
        assertTrue(waitUntil { rows(list).any { texts(it).contains(men) } })
        // Each row's first two texts are its title and its state, with men inactive and women
        // active at the start.
        assertEquals(listOf(men, string(R.string.inactive)), texts(row(men)).take(2))
        assertEquals(listOf(women, string(R.string.active)), texts(row(women)).take(2))
        assertEquals(string(R.string.any_distance), texts(row(string(R.string.distance))).last())

        // turning women off while men are off turns men on: one of them stays on
        switch(women).performClick()
        assertTrue(waitUntil { switch(men).isChecked })
        assertFalse(switch(women).isChecked)
        // RESULT_OK tells the caller the settings changed, which is what makes the home deck
        // reload.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertTrue("saved on the server", waitUntil {
            val info = await(User.loggedUser!!.getUserInfoAsync(true))
            info.settingsDiscoveryShowMen && !info.settingsDiscoveryShowWomen
        })
        // The match now uses the saved settings, so Bea, a woman, is left out.
        val shown = await(DiscoveryController.match(0, emptyList())).map { it.userInfoId }
        assertFalse("Bea is no longer shown", shown.contains(bea.userInfoId))

        // the home deck reloads with the new settings
        assertTrue("the deck reloads without Bea", waitRunning { deckIds(home).isNotEmpty() && !deckIds(home).contains(bea.userInfoId) })

        // with location allowed the distance row offers distances; the one picked is shown and saved
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        clickText(row(string(R.string.distance)), string(R.string.distance))
        val upTo200 = string(R.string.up_to_number_km).replace("{number}", "200")
        // The first ListView in the popup holds the distance choices as MenuItems.
        val menu = find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, ListView::class.java)!!
        val item = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).title == upTo200 }
        // The click needs no row view, only the position and the adapter's id for it.
        menu.performItemClick(null, item, menu.adapter.getItemId(item))
        assertEquals(upTo200, texts(row(string(R.string.distance))).last())
        assertTrue("saved on the server", waitUntil { await(User.loggedUser!!.getUserInfoAsync(true)).settingsDiscoveryDistance == 200 })
    }

    private fun deckIds(home: HomeSectionsActivity): List<String> {
        // With no adapter the deck counts as empty. Items without a discoveryUser are dropped by
        // mapNotNull.
        val adapter = home.findViewById<SwipeFlingAdapterView>(R.id.swipeFlingAdapterView).adapter ?: return emptyList()
        return (0 until adapter.count).mapNotNull { (adapter.getItem(it) as LikeOrNotDiscoveryItem).discoveryUser?.userInfoId }
    }

    /**
     * Depth-first search returning the first view of the given class, cast to that type, or null.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }
}
