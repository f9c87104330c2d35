/*
 * Fills MainActivity's package-private fields from the activity's inflated layout and its
 * resources. bind finds each of five views by id, casts it to the field's type, then reads one
 * drawable and twelve strings from the context's Resources. MainActivity calls ButterKnife.bind
 * after it has applied the saved locale, so these strings are already in the chosen language.
 * unbind clears only the five view fields; the drawable and the strings keep their values.
 */
package hr.calrero.fer.ictaac.matematika;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView is given a text naming the field, so a layout without this id fails with an
    // error that names the field instead of leaving it null; castView then checks that the view
    // has the field's type.
    target.mDrawerLayout = (DrawerLayout) finder.castView((View) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'"), R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mNavigationView = (NavigationView) finder.castView((View) finder.findRequiredView(source, R.id.nav_view, "field 'mNavigationView'"), R.id.nav_view, "field 'mNavigationView'");
    target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
    target.tabLayout = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'"), R.id.tabs, "field 'tabLayout'");
    // The context here is the activity, so its Resources carry the configuration updated in
    // MainActivity.onCreate.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mMenuIcon = res.getDrawable(R.drawable.ic_menu);
    target.addition = res.getString(R.string.addition);
    target.subtraction = res.getString(R.string.subtraction);
    target.multiplication = res.getString(R.string.multiplication);
    target.division = res.getString(R.string.division);
    target.multiplicationTable = res.getString(R.string.multiplication_table);
    target.settings = res.getString(R.string.settings);
    target.english = res.getString(R.string.english);
    target.croatian = res.getString(R.string.croatian);
    target.spanish = res.getString(R.string.spanish);
    target.french = res.getString(R.string.french);
    target.portuguese = res.getString(R.string.portuguese);
    target.hungarian = res.getString(R.string.hungarian);
  }

  /**
   * Only the view references are dropped.
   */
  @Override public void unbind(T target) {
    target.mDrawerLayout = null;
    target.mToolbar = null;
    target.mNavigationView = null;
    target.mViewPager = null;
    target.tabLayout = null;
  }
}
