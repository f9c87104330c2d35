/*
 * Hosts the maths practice screen. The navigation drawer picks an exercise type, which creates a
 * task fragment and a matching preference fragment; the pager shows them as two tabs, game at 0
 * and settings at 1. A numpad fragment lives outside the pager in its own container, and page
 * listeners hide it when leaving the game page and show it again once idle there, if it is
 * enabled. The numpad and the game fragments report back through the listener callbacks, which
 * forward answers and commands to the current task fragment or block all touches. On save,
 * fragment tags and the task title go into the Bundle, and onCreate uses them to find the
 * fragments again and rebuild the adapter.
 */
package hr.calrero.fer.ictaac.matematika;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tyrantgit.explosionfield.ExplosionField;

public class MainActivity extends AppCompatActivity implements MatkaPatkaMiddlewareFragment.OnFragmentInteractionListener, Numpad.OnFragmentInteractionListener, AddTaskDialog, ExitAlertDialogHandler {

    /**
     * Bundle keys under which onSaveInstanceState stores fragment tags and the task title, read
     * back in onCreate and setupViewPager.
     */
    public static final String PREFERENCES_TAG = "PREFERENCES_TAG";
    public static final String TASK_TAG = "TASK_TAG";
    public static final String CURRENT_TASK_TAG = "CURRENT_TASK_TAG";
    public static final int GAME_PAGE = 0;
    // Constants for saving state
    public static final String NUMPAD_TAG = "NUMPAD_TAG";
    /**
     * Pager indexes of the task page and the settings page, matching the order in which
     * Adapter.addFragment adds them.
     */
    public static final int GAME_POSITION = 0;
    public static final int SETTINGS_POSITION = 1;
    /**
     * Any scroll offset above this counts as leaving the game page, so even a slight drag starts
     * hiding the numpad.
     */
    public static final double DELTA_POSITION_OFFSET = 0.0;
    /**
     * Package-private so that MainActivity$$ViewBinder can assign these views and strings
     * directly.
     */
    DrawerLayout mDrawerLayout;
    Toolbar mToolbar;
    NavigationView mNavigationView;
    ViewPager mViewPager;
    TabLayout tabLayout;
    Drawable mMenuIcon;
    String addition;
    String subtraction;
    String multiplication;
    String division;
    String multiplicationTable;
    String settings;
    String english;
    String croatian;
    String spanish;
    String french;
    String portuguese;
    String hungarian;
    /**
     * Title of the task tab, saved and restored with the fragments so the tab keeps its name.
     */
    private String mCurrentTask;
    private Adapter mAdapter;
    /**
     * Must implement GameInteractionEndpoint and
     * SharedPreferences.OnSharedPreferenceChangeListener, because the callbacks and showExercise
     * cast it to both.
     */
    private Fragment mFragmentTask;
    private Fragment mFragmentPreferences;
    private ExplosionField mExplosionField;
    private Numpad mNumpad;
    /**
     * When true, dispatchTouchEvent swallows every touch; set by DISABLE_TOUCH and cleared by
     * ENABLE_TOUCH or any unhandled command.
     */
    private boolean mTouchDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments refresh by detach().attach() in one transaction, which recreates the view
        // only under the fragment library's previous state manager.
        FragmentManager.enableNewStateManager(false);
        // The state-manager switch above is made before super.onCreate, which restores saved
        // fragments.
        super.onCreate(savedInstanceState);


        // The stored language, "en" by default, is written into the resource configuration before
        // setContentView, so the inflated layout and the strings bound next use that locale.
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String curLanguage = preferences.getString("language", "en");
        Locale locale = new Locale(curLanguage);
        conf.setLocale(locale);
        res.updateConfiguration(conf, dm);

        setContentView(R.layout.activity_main);

        // Bind views and resources through the generated view binder
        ButterKnife.bind(this);

        // Start help on first start in a separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                // Defaults to true, so on a fresh install the intro runs once and the flag is then
                // saved as false; apply writes the change in the background.
                boolean firstStart = prefs.getBoolean("firstStart", true);

                if (firstStart) {
                    runHelp();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();
                }
            }
        }).start();


        // Setup toolbar so we can have a drawable menu button
        setSupportActionBar(mToolbar);

        // Not null here, because setSupportActionBar has just installed the toolbar.
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(R.string.app_name);
        actionbar.setHomeAsUpIndicator(mMenuIcon);
        actionbar.setDisplayHomeAsUpEnabled(true);

        // Obtain Numpad instance
        if (savedInstanceState != null) {
            // Saved state present, obtain requested fragments from FragmentManager (ensures correct lifecycle)
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // The numpad fragment was restored by the FragmentManager; it is matched by the tag
            // saved in onSaveInstanceState, and the loop stops at the first match. If nothing
            // matches, mNumpad stays null.
            for (Fragment fragment : fragments) {
                if (fragment.getTag().equals(savedInstanceState.getString(NUMPAD_TAG))) {
                    mNumpad = (Numpad) fragment;
                }
                if (mNumpad != null) {
                    break;
                }
            }
        } else {
            mNumpad = Numpad.newInstance();
            // Added under NUMPAD_TAG, so after a restore the saved tag equals NUMPAD_TAG and the
            // lookup above finds it.
            getSupportFragmentManager().beginTransaction().add(R.id.numpad_container, mNumpad, NUMPAD_TAG).commit();
        }

        if (mNavigationView != null) {
            setupDrawerContent(mNavigationView, this);
            // The drawer opens on every creation so the user can pick an exercise; until one is
            // picked the pager has no pages.
            mDrawerLayout.openDrawer(GravityCompat.START);
            mNavigationView.setCheckedItem(0);
        }
        if (mViewPager != null) {
            setupViewPager(mViewPager, savedInstanceState);
        }

        // Registered after setupViewPager, so mViewPager must come from the layout.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FragmentManager fragmentManager = getSupportFragmentManager();

                // A drag away from the game page fades the numpad out at once; for example,
                // dragging 10% towards settings gives positionOffset 0.1, which is above 0.0, so
                // the numpad is hidden.
                if (mViewPager.isShown()) {
                    if (mViewPager.getCurrentItem() == GAME_POSITION) {
                        if (positionOffset > DELTA_POSITION_OFFSET) {
                            fragmentManager
                                    .beginTransaction()
                                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                                    .hide(mNumpad)
                                    .commit();
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                FragmentManager fragmentManager = getSupportFragmentManager();

                // Also covers a tab tap straight to settings, where no drag happens.
                if (position == SETTINGS_POSITION) {
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .hide(mNumpad)
                            .commit();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The numpad comes back only when scrolling has settled on the game page, and only
                // if the game has it enabled.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mViewPager.getCurrentItem() == GAME_POSITION) {
                        if (mNumpad.isNumpadEnabled()) {
                            fragmentManager
                                    .beginTransaction()
                                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                                    .show(mNumpad)
                                    .commit();
                        }
                    }
                }
            }
        });

        // Tab labels come from Adapter.getPageTitle, which gives the task title and the settings
        // string.
        tabLayout.setupWithViewPager(mViewPager);

        // Setup explosive views
        mExplosionField = ExplosionField.attach2Window(this);

    }

    /**
     * Started both by the first-start thread and by the drawer's help item.
     */
    private void runHelp() {
        Intent intent = new Intent(MainActivity.this, Intro.class);
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event as handled, so no view in the window receives it while a
        // game fragment has disabled touch.
        if (mTouchDisabled) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }



    /**
     * Maps the display's current rotation to the fixed orientation that matches it; ROTATION_270
     * falls to the default branch and becomes reverse landscape.
     */
    private void lockOrientation() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int currentRotation = display.getRotation();

        switch (currentRotation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    /**
     * Walks the view tree recursively and gives each leaf view a click listener. The first click
     * makes the view explode, and the listener then removes itself, so a second tap does nothing.
     */
    private void addListener(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                addListener(viewGroup.getChildAt(i));
            }
        } else {
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExplosionField.explode(v);
                    v.setOnClickListener(null);
                }
            });
        }
    }

    /**
     * Requests the opposite of the current orientation; any other configuration value requests
     * nothing.
     */
    private void changeOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        switch (currentOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sample_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button shows the menu icon set in onCreate and opens the drawer.
        switch (id) {
            case R.id.action_info:
                showInfo();
                return true;
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.action_change_orientation:
                changeOrientation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Show application information in a Bottom Sheet
     */
    private void showInfo() {
        new BottomDialog.Builder(this)
                .setTitle(R.string.about_title)
                .setContent(R.string.about_content)
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only tags and the title are stored, since the FragmentManager saves the fragments
        // themselves. Each key is written only when its value exists, so before any exercise is
        // chosen nothing task-related is saved, and after a restore the pager stays empty.
        super.onSaveInstanceState(outState);

        if (mFragmentTask != null) {
            outState.putString(TASK_TAG, mFragmentTask.getTag());
        }
        if (mFragmentPreferences != null) {
            outState.putString(PREFERENCES_TAG, mFragmentPreferences.getTag());
        }
        if (mCurrentTask != null) {
            outState.putString(CURRENT_TASK_TAG, mCurrentTask);
        }
        if (mNumpad != null) {
            outState.putString(NUMPAD_TAG, mNumpad.getTag());
        }
    }


    /**
     * Configure ViewPager and handle Fragment changes
     *
     * @param viewPager     ViewPager to configure
     * @param savedInstance Activity save state
     */
    private void setupViewPager(ViewPager viewPager, final Bundle savedInstance) {
        // A new adapter is built on every creation; restored fragments are put back into it below.
        mAdapter = new Adapter(getSupportFragmentManager());

        // With only two pages, a limit of 5 keeps both fragments attached, so the settings page is
        // not torn down while the game is shown.
        viewPager.setOffscreenPageLimit(5);

        // Request required fragments manually from the FragmentManager
        if (savedInstance != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                // The else-if keeps one fragment from being taken as both the task and the
                // preferences; the loop ends once both are found.
                if (fragment.getTag().equals(savedInstance.getString(TASK_TAG))) {
                    mFragmentTask = fragment;
                } else if (fragment.getTag().equals(savedInstance.getString(PREFERENCES_TAG))) {
                    mFragmentPreferences = fragment;
                }
                if (mFragmentTask != null && mFragmentPreferences != null) {
                    break;
                }
            }

            mCurrentTask = savedInstance.getString(CURRENT_TASK_TAG);
            // The restored pair goes back into the new adapter, joined as the drawer joins it.
            if (mFragmentTask != null && mFragmentPreferences != null) {
                // The pair is added only when both fragments were found, because showExercise
                // casts and registers both.
                showExercise();
            }
        }

        // Set after the restored pair has been added, so the pager's first layout already shows
        // both pages.
        viewPager.setAdapter(mAdapter);
    }

    /**
     * Joins the settings page to its task fragment and puts both into the pager.
     */
    private void showExercise() {
        ((MatkaPatkaPreferenceFragment) mFragmentPreferences).setOnSharedPreferenceChangeListener((SharedPreferences.OnSharedPreferenceChangeListener) mFragmentTask);
        // Registering the task fragment as the preference listener lets a change on the settings
        // page reach the game page. The caller must first set mFragmentTask, mFragmentPreferences
        // and mCurrentTask, either through a switchTo method or by restoring them.
        mAdapter.addFragment(mFragmentTask, mCurrentTask, mFragmentPreferences, settings, this);
    }

    private void setupDrawerContent(NavigationView navigationView, final Context context) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);

                        // Only the exercise items replace the pager pages; the language and help
                        // items clear this flag.
                        boolean updateFragment = true;

                        if (menuItem.getItemId() == R.id.nav_addition) {
                            switchToAddition();
                        } else if (menuItem.getItemId() == R.id.nav_subtraction) {
                            switchToSubtraction();
                        } else if (menuItem.getItemId() == R.id.nav_multiplication) {
                            switchToMultiplication();
                        } else if (menuItem.getItemId() == R.id.nav_multiplication_table) {
                            switchToMultiplicationTable();
                        } else if (menuItem.getItemId() == R.id.nav_static_multiplication_table) {
                            switchToStaticMultiplicationTable();
                        } else if (menuItem.getItemId() == R.id.nav_division) {
                            switchToDivision();
                        } else if (menuItem.getItemId() == R.id.nav_settings) {
                            // The language is found by comparing the chosen label with each
                            // localized name rather than by index, so the order of this array only
                            // sets the display order.
                            final String[] languages = new String[]{
                                    english,
                                    croatian,
                                    french,
                                    spanish,
                                    portuguese,
                                    hungarian
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle(R.string.choose_language);
                            builder.setItems(languages, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                    SharedPreferences.Editor editor = prefs.edit();

                                    if (languages[which].equals(english)) {
                                        editor.putString("language", "en");
                                    } else if (languages[which].equals(croatian)) {
                                        editor.putString("language", "hr");
                                    } else if (languages[which].equals(spanish)) {
                                        editor.putString("language", "es");
                                    } else if (languages[which].equals(french)) {
                                        editor.putString("language", "fr");
                                    } else if (languages[which].equals(portuguese)) {
                                        editor.putString("language", "pt");
                                    } else if (languages[which].equals(hungarian)) {
                                        editor.putString("language", "hu");
                                    }
                                    // commit writes synchronously, so the new language is stored
                                    // before triggerRebirth ends the process.
                                    editor.commit();

                                    // Restart the application so the new language is applied
                                    triggerRebirth(context);
                                }
                            });
                            builder.show();
                            updateFragment = false;
                        } else if (menuItem.getItemId() == R.id.nav_help) {

                            runHelp();
                            updateFragment = false;
                        }

                        // Any item id not matched above also leaves this true, and the current
                        // pair is added again.
                        if (updateFragment) {
                            showExercise();
                        }

                        // Close the navigation drawer when an item is selected
                        mDrawerLayout.closeDrawers();
                        navigationView.invalidate();
                        return true;
                    }
                });
    }

    /**
     * Starts the app's launch activity in a cleared task and then exits the process, so the next
     * onCreate reads the new language from preferences and applies it before inflating anything.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Each switch creates fresh fragments; the adapter then marks the previous pair as removed
     * when showExercise adds the new one.
     */
    private void switchToDivision() {
        mFragmentTask = new DivisionFragment();
        mFragmentPreferences = DivisionPreferenceFragment.newInstance();
        mCurrentTask = division;
    }

    private void switchToMultiplication() {
        mFragmentTask = new MultiplicationFragment();
        mFragmentPreferences = MultiplicationPreferenceFragment.newInstance();
        mCurrentTask = multiplication;
    }

    private void switchToMultiplicationTable() {
        mFragmentTask = new MultiplicationTableFragment();
        mFragmentPreferences = MultiplicationTablePreferenceFragment.newInstance();
        mCurrentTask = multiplicationTable;
    }

    private void switchToStaticMultiplicationTable() {
        mFragmentTask = new StaticMultiplicationTableFragment();
        mFragmentPreferences = StaticMultiplicationTablePreferenceFragment.newInstance();
        // Shares the multiplication table title with the interactive table, so both variants show
        // the same tab name.
        mCurrentTask = multiplicationTable;
    }

    private void switchToSubtraction() {
        mFragmentTask = new SubtractionFragment();
        mFragmentPreferences = SubtractionPreferenceFragment.newInstance();
        mCurrentTask = subtraction;
    }

    private void switchToAddition() {
        mFragmentTask = new AdditionFragment();
        mFragmentPreferences = AdditionPreferenceFragment.newInstance();
        mCurrentTask = addition;
    }

    @Override
    public void onFragmentInteraction(Command command) {
        // FINISHED_TASK does nothing here; any command without a case re-enables touch. Numpad
        // commands are skipped when no numpad was found.
        switch (command) {
            case DISABLE_TOUCH:
                mTouchDisabled = true;
                break;
            case ENABLE_TOUCH:
                mTouchDisabled = false;
                break;
            case CLEAR_NUMPAD_DISPLAY:
                if (mNumpad != null) {
                    mNumpad.clearNumpad();
                }
                break;
            case FINISHED_TASK:
                break;
            case DISABLE_GOD_MODE:
                if (mNumpad != null) {
                    mNumpad.setGodModeClickerVisible(false);
                }
                break;
            case ENABLE_GOD_MODE:
                if (mNumpad != null) {
                    mNumpad.setGodModeClickerVisible(true);
                }
                break;
            case ENABLE_NUMPAD:
                if (mNumpad != null) {
                    mNumpad.setNumpadEnabled(true);
                    if (mViewPager != null) {
                        // Redrawn only while the game page is current; on the settings page the
                        // numpad is hidden, and the page listener shows it again on return because
                        // it is now enabled.
                        if (mViewPager.getCurrentItem() == GAME_POSITION) {
                            mNumpad.updateNumpad();
                        }
                    }
                }
                break;
            case DISABLE_NUMPAD:
                if (mNumpad != null) {
                    mNumpad.setNumpadEnabled(false);
                    // Disabling always redraws the numpad, whichever page is showing.
                    mNumpad.updateNumpad();
                }
                break;
            default:
                mTouchDisabled = false;
        }
    }

    /**
     * Passes the numpad's answer to the current task fragment, which must already be set by a
     * drawer choice or a restore.
     */
    @Override
    public void onFragmentInteraction(int answer) {
        ((GameInteractionEndpoint) mFragmentTask).offerAnswerForCurrentStep(answer);
    }

    @Override
    public void onFragmentInteractionDoGodModeStep() {
        ((GameInteractionEndpoint) mFragmentTask).godMode();
    }

    @Override
    public void onFragmentInteractionRefreshFragment() {
        ((GameInteractionEndpoint) mFragmentTask).refreshFragment();
    }

    @Override
    public void onFragmentInteractionAddTask() {
        ((GameInteractionEndpoint) mFragmentTask).addTask();
    }

    /**
     * The user's numbers go into the static MatkaUtils fields before the task fragment is
     * refreshed, so they are in place whenever the refresh runs.
     */
    @Override
    public void requestTask(int firstNumber, int secondNumber) {
        // User task, request new user task with user specified parameters
        MatkaUtils.userTask = true;
        MatkaUtils.userFirstNumber = firstNumber;
        MatkaUtils.userSecondNumber = secondNumber;
        ((GameInteractionEndpoint) mFragmentTask).refreshFragment();
    }

    /**
     * super is not called, so back never closes the activity directly; the dialog reaches
     * exitApplication through ExitAlertDialogHandler.
     */
    @Override
    public void onBackPressed() {
        // Show alert
        DialogFragment dialog = ExitAlertDialogFragment.newInstance();
        // Uses the platform fragment manager, because ExitAlertDialogFragment is an
        // android.app.DialogFragment.
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void exitApplication() {
        // Finishes this activity and the ones below it in the task that share its affinity.
        finishAffinity();
    }

    /**
     * After each addFragment call it holds exactly two pages, the task at 0 and settings at 1,
     * with titles kept in a parallel list.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> mFragments = new ArrayList<>();
        private final ArrayList<String> mFragmentTitles = new ArrayList<>();
        /**
         * The replaced pair is kept so that getItemPosition can report those fragments as gone.
         */
        private Fragment taskFragmentToBeRemoved;
        private Fragment preferenceFragmentToBeRemoved;

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment taskFragment, String taskTitle, Fragment preferenceFragment, String settings, Activity activity) {

            // Every call adds two entries, so a non-empty list always has indexes 0 and 1 to
            // remember before it is cleared.
            if (!mFragments.isEmpty()) {
                taskFragmentToBeRemoved = mFragments.get(0);
                preferenceFragmentToBeRemoved = mFragments.get(1);
                mFragmentTitles.clear();
                mFragments.clear();
            }

            mFragmentTitles.add(taskTitle);
            mFragmentTitles.add(settings);
            mFragments.add(taskFragment);
            mFragments.add(preferenceFragment);

            // Makes the pager call getItemPosition for each fragment it holds; the old pair gets
            // POSITION_NONE and is destroyed, and getItem then supplies the new pair.
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {

            // Every other fragment gets the superclass result, POSITION_UNCHANGED, and stays in
            // place.
            if (object.equals(taskFragmentToBeRemoved) || object.equals(preferenceFragmentToBeRemoved)) {
                Log.d(MainActivity.class.getSimpleName(), "Removing old fragment");
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * FragmentPagerAdapter names cached fragments by this id. With the default position-based
         * id, a new task at position 0 would be found under the old fragment's name and not shown.
         * A fragment restored after recreation keeps the id its name was made from.
         */
        @Override
        public long getItemId(int position) {
            // Required for proper fragment refresh
            String tag = mFragments.get(position).getTag();
            // An attached FragmentPagerAdapter fragment is tagged
            // "android:switcher:<viewId>:<itemId>", so the text after the last colon is the id it
            // was created under; "android:switcher:7:42" gives 42. A new fragment has no tag yet
            // and uses its hashCode, which gives it an id unlike the old fragment's.
            return tag != null ? Long.parseLong(tag.substring(tag.lastIndexOf(':') + 1)) : mFragments.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // Zero until the first exercise is chosen, so the pager starts empty.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles line up with mFragments by index, since addFragment fills both lists in the
            // same order.
            return mFragmentTitles.get(position);
        }
    }

}
