/*
 * Home screen that shows HomeFragment in the content frame and the same menu in a side drawer.
 * onCreate rebuilds the shared Constants.navList from eight fixed names, pairing each with
 * Constants.MainMenuImg by index, so that array must hold at least eight images. A drawer tap
 * closes the drawer and replays the tap, with the same position, on homeListView's click listener.
 * The two lists must therefore keep the same order.
 */
package com.lannonex.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannonex.R;
import com.lannonex.adapter.DrawerAdapter;
import com.lannonex.constants.Constants;
import com.lannonex.fragment.HomeFragment;
import com.lannonex.model.DrawerModel;

/**
 * The home every list returns to: HomeFragment's menu as content, and a side drawer listing the
 * same entries, which it opens through HomeFragment's own list.
 */
public class DrawerActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    ListView drawerListView;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        getSupportActionBar().setTitle("Home");

        // Entry k shows Constants.MainMenuImg[k]; HomeFragment compares these exact names.
        String[] names = {"Job Work", "Accept Parts Request", "Stock of Parts", "Points Report",
                "I Want AMC", "Job Work Completed", "Cash Payment", "Outstanding Payment"};
        // Cleared first, so recreating this screen does not append a second copy of the eight
        // entries.
        Constants.navList.clear();
        for (int i = 0; i < names.length; i++) {
            Constants.navList.add(new DrawerModel(names[i], Constants.MainMenuImg[i]));
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerListView = (ListView) findViewById(R.id.drawerListView);
        drawerListView.setAdapter(new DrawerAdapter(this, Constants.navList));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // Looked up at tap time. This requires HomeFragment's view to be attached, with
                // its click listener already set.
                ListView homeListView = (ListView) findViewById(R.id.homeListView);
                homeListView.getOnItemClickListener().onItemClick(homeListView, view, position, id);
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Aligns the toggle's icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // HomeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new HomeFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
