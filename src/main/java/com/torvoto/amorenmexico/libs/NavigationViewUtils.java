/*
 * Wires a NavigationView inside a DrawerLayout to the activity's toolbar and relays drawer events
 * to up to two listeners. The constructor installs the menu listener and drawer toggle, then fills
 * header 0 with the user's name and photo, or anonymous placeholders when no one is logged in.
 * Menu taps and the header's settings area both close the drawer and notify each registered
 * listener. Only OnNavigationViewListener also hears drawer open and close events.
 */
package com.torvoto.amorenmexico.libs;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.User;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public class NavigationViewUtils {
    private BaseActivity activity;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private RelativeLayout settingsLayout;
    private OnNavigationViewItemSelectedListener itemSelectedListener;
    private OnNavigationViewListener viewListener;
    private ImageView profilePhotoView;
    private TextView welcomeDisplayNameView;


    /**
     * The layout must provide a header at index 0 containing the three looked-up views, or the
     * casts and later calls fail.
     */
    public NavigationViewUtils(BaseActivity activity, Toolbar toolbar, NavigationView navigationView, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.navigationView = navigationView;
        this.drawerLayout = drawerLayout;

        this.setupNavigationListener();

        this.setupDrawerToggle();

        View headerLayout = this.navigationView.getHeaderView(0);
        this.welcomeDisplayNameView = (TextView)headerLayout.findViewById(R.id.nav_welcome_display_name_text_view);
        this.profilePhotoView = (ImageView)headerLayout.findViewById(R.id.nav_profile_photo_image_view);
        this.settingsLayout = (RelativeLayout)headerLayout.findViewById(R.id.nav_settings_relative_layout);

        String welcomeDisplayName;
        if (User.Companion.isLogged()) {
            welcomeDisplayName = User.Companion.getLoggedUser().getDisplayName();
            // The photo arrives asynchronously, so the header briefly shows whatever image the
            // layout defines until the callback loads it.
            User.Companion.getLoggedUser().getProfilePhoto(new GetCallback() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    loadProfilePhoto((Photo)parseObject, e);
                }

                @Override
                public void done(Object parseObject, Throwable e) {
                    loadProfilePhoto((Photo)parseObject, (ParseException)e);
                }

                public void loadProfilePhoto(Photo photo, ParseException e) {
                    // On error the image view is left unchanged.
                    if (e == null) {
                        Image.loadCircle(activity, photo.getThumbnailUrl(), profilePhotoView);
                    }
                }
            });
        } else {
            welcomeDisplayName = activity.getString(R.string.anonymous);
            profilePhotoView.setImageResource(R.drawable.image_user_anonymous);
        }
        welcomeDisplayNameView.setText(welcomeDisplayName);

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is reported with the layout's id through the int overload, not as a
                // MenuItem.
                dispatchItemSelected(R.id.nav_settings_relative_layout);
            }
        });
    }

    public void setEnableSettings(boolean value) {
        // Has no effect for anonymous users, so their settings area keeps its layout visibility.
        if (settingsLayout != null && User.Companion.isLogged()) {
            if (value) {
                settingsLayout.setVisibility(View.VISIBLE);
            } else {
                settingsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both setters share one name and Java chooses by argument type. Each stores a separate slot,
     * so both listeners can be active at once.
     */
    public void setOnNavigationViewListener(OnNavigationViewListener listener) {
        viewListener = listener;
    }

    public void setOnNavigationViewListener(OnNavigationViewItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setMenu(int menuId) {
        if (navigationView.getMenu() != null) {
            // Clearing first keeps the new menu from being appended to the previous items.
            navigationView.getMenu().clear();
        }
        navigationView.inflateMenu(menuId);
    }

    private void dispatchItemSelected(int itemId) {
        this.drawerLayout.closeDrawers();
        if (this.viewListener != null) {
            this.viewListener.onNavigationViewItemSelected(itemId);
        }
        if (this.itemSelectedListener != null) {
            this.itemSelectedListener.onNavigationViewItemSelected(itemId);
        }
    }

    private void setupNavigationListener() {
        this.navigationView.setNavigationItemSelectedListener(
            new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // Making the item non-checkable keeps the drawer from leaving it highlighted
                    // as selected.
                    menuItem.setCheckable(false);
                    drawerLayout.closeDrawers();
                    if (viewListener != null) {
                        viewListener.onNavigationViewItemSelected(menuItem);
                    }
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onNavigationViewItemSelected(menuItem);
                    }
                    // Returning true marks the selection as handled.
                    return true;
                }
            }
        );
    }

    private void setupDrawerToggle() {
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this.activity, this.drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                if (viewListener != null) {
                    viewListener.onNavigationViewClosed();
                }
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView){
                if (viewListener != null) {
                    viewListener.onNavigationViewOpened();
                }
                super.onDrawerOpened(drawerView);
            }
        };
        // The toggle must be registered as a drawer listener for its open and close overrides to
        // fire.
        this.drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    /**
     * Opens the drawer on the start edge, which is left in left-to-right layouts.
     */
    public void openDrawer() {
        if(drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeDrawer() {
        if(drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public interface OnNavigationViewListener {
        void onNavigationViewItemSelected(int itemId);
        void onNavigationViewItemSelected(MenuItem menuItem);
        void onNavigationViewOpened();
        void onNavigationViewClosed();
    }

    public interface OnNavigationViewItemSelectedListener {
        void onNavigationViewItemSelected(int itemId);
        void onNavigationViewItemSelected(MenuItem menuItem);
    }
}
