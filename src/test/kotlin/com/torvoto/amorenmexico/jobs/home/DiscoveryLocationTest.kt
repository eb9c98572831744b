/*
 * A Robolectric shadow replaces ReactiveLocationProvider with one fixed location fix and a reverse
 * geocode that answers only for that exact point. The test drives the discovery settings' distance
 * row through the permission flow: a cancel in the app's explanation must request nothing, and
 * accepting must request fine location. After the test grants that permission, the shadow's fix
 * and address must appear as the user's Location row on the server, and the distance popup must
 * open. instrumentedPackages lets Robolectric apply the shadow to the library's classes.
 */
package com.torvoto.amorenmexico.jobs.home

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import com.google.android.gms.location.LocationRequest
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.views.discovery.settings.DiscoverySettingsActivity
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider
import java.util.Locale

/* The device's location service, stood in: the fix and the reverse geocode that the test chose
 * (Google Play services' location client never connects under Robolectric). */
@Implements(ReactiveLocationProvider::class)
class ShadowReactiveLocationProvider {

    /**
     * Ignores the request and emits the one fix, then completes.
     */
    @Implementation
    fun getUpdatedLocation(request: LocationRequest): Observable<Location> = Observable.just(fix)

    /**
     * The exact double comparison matches only when the caller passes the fix's own coordinates
     * unchanged; any other point gets an empty list and so no city.
     */
    @Implementation
    fun getReverseGeocodeObservable(latitude: Double, longitude: Double, maxResults: Int): Observable<List<Address>> =
            Observable.just(if (latitude == fix.latitude && longitude == fix.longitude) listOf(address) else emptyList())

    /**
     * The fix and address are shared with the test, whose final assertions expect these same
     * coordinates and fields.
     */
    companion object {
        val fix = Location("fused").apply { latitude = 20.6597; longitude = -103.3496 }
        val address = Address(Locale.US).apply { countryCode = "MX"; countryName = "Mexico"; locality = "Guadalajara" }
    }
}

/* The location part of the discovery settings: touching the distance row asks for the location
 * permission, and the fix, reverse geocoded, is saved as the user's location. */
@Config(shadows = [ShadowReactiveLocationProvider::class], instrumentedPackages = ["pl.charmas.android.reactivelocation2"])
class DiscoveryLocationTest : HomeJobs() {

    @Test
    fun distanceAsksForLocationThenSavesTheFixWithItsCity() {
        signUp("Alan")
        val settings = start(DiscoverySettingsActivity::class.java).get()
        val list = settings.findViewById<RecyclerView>(R.id.discovery_settings_recycler_view)
        val distance = string(R.string.distance)
        // Measures and lays out the RecyclerView at 1080x1920 on every call, so its rows exist as
        // children, then returns the row that contains the distance text.
        fun distanceRow(): View? {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(distance) }
        }
        assertTrue(waitUntil { distanceRow() != null })

        // without the permission the app explains first; cancel asks nothing
        clickText(distanceRow()!!, distance)
        assertTrue(dialogShows(string(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions)))
        // Cancel is matched by the platform's own cancel string, not an app string.
        clickDialogText(settings.getString(android.R.string.cancel))
        assertTrue(waitUntil { !ShadowDialog.getLatestDialog().isShowing })
        // No recorded permission request means the cancel reached no system prompt.
        assertNull(shadowOf(settings).lastRequestedPermission)

        // a second touch asks again; accepting leads to the system prompt, which grants it
        clickText(distanceRow()!!, distance)
        clickDialogText(string(R.string.accept_permissions))
        assertTrue(waitUntil { shadowOf(settings).lastRequestedPermission != null })
        val asked = shadowOf(settings).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Robolectric shows no system prompt, so the test grants both location permissions itself.
        // It then delivers the result with PERMISSION_GRANTED for each requested permission, using
        // the app's own request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        // the fix is saved on the server as the user's location, with its city and country
        var saved: ParseObject? = null
        assertTrue("location saved", waitUntil {
            // Re-queries the Location class for the current user each time until a row exists,
            // keeping the first one found.
            saved = ParseQuery.getQuery<ParseObject>("Location").whereEqualTo("user", ParseUser.getCurrentUser()).find().firstOrNull()
            saved != null
        })
        // Coordinates are compared within 1e-6, the fix's values read back from the stored geo
        // point.
        assertEquals(20.6597, saved!!.getParseGeoPoint("geo").latitude, 1e-6)
        assertEquals(-103.3496, saved!!.getParseGeoPoint("geo").longitude, 1e-6)
        // The server keys are countryCode, country and city, which hold the address's countryCode,
        // countryName and locality.
        assertEquals(listOf("MX", "Mexico", "Guadalajara"), listOf("countryCode", "country", "city").map { saved!!.getString(it) })

        // and then the distances are offered
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue("the distance menu opens", waitUntil {
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            popup != null && popup.isShowing
        })
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let { findList(it) }!!
        // The distance label is the template with {number} replaced, e.g. "200" gives the "up to
        // 200 km" entry.
        val upTo200 = string(R.string.up_to_number_km).replace("{number}", "200")
        assertTrue((0 until menu.adapter.count).any { (menu.adapter.getItem(it) as MenuItem).title == upTo200 })
    }

    /**
     * Same depth-first ListView search as in TopicTest, used on the popup's content view.
     */
    private fun findList(root: View): ListView? {
        if (root is ListView) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) findList(root.getChildAt(i))?.let { return it }
        return null
    }
}
