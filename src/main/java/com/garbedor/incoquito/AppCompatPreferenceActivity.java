/*
 * Lets a PreferenceActivity use AppCompat features by routing content views, menu inflation, title
 * changes and lifecycle events through one AppCompatDelegate. The delegate is created on first use
 * and then reused, so every override talks to the same instance, and subclasses only call the
 * usual activity methods.
 */
package com.garbedor.incoquito;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Created lazily by getDelegate and kept for the activity's lifetime; other members reach it
     * only through getDelegate.
     */
    private AppCompatDelegate appCompatDelegate;


    /**
     * The first call creates the delegate with a null AppCompatCallback, and later calls return
     * that same instance.
     */
    private AppCompatDelegate getDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate so AppCompat can substitute its
        // own widgets during any inflation that follows; the delegate's onCreate likewise runs
        // before the framework's.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // For teardown and later lifecycle steps the framework callback runs first and the
        // delegate is told afterwards, the reverse of the order in onCreate.
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Mirrors each title change into the delegate so its action bar shows the same title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Content goes through the delegate rather than the platform window so it is placed inside
        // AppCompat's decor layout; all three setContentView overloads follow this.
        getDelegate().setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

}
