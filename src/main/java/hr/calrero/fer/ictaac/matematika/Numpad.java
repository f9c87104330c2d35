/*
 * Lets the user type a small signed whole number on an on-screen keypad and hands it to the
 * hosting activity. Key handlers edit the text of mNumDisplay, capped at MAX_NO_DIGITS characters.
 * Enter parses that text and passes the int to OnFragmentInteractionListener, and the other
 * buttons forward plain events to the same listener. The host must implement that interface or
 * onAttach throws. View fields are filled only once onCreateView binds the layout, so
 * view-touching methods must not run earlier.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class Numpad extends Fragment {
    public static final int NUMPAD_ANIMATING_KEY = 123;

    /**
     * The cap counts characters, a leading "-" included, so a negative entry holds at most two
     * digits: "-12" then 3 gives "-23".
     */
    public static final int MAX_NO_DIGITS = 3;

    TextView mNumDisplay;
    GridLayout mNumPadGrid;
    FloatingActionButton clicker;
    RelativeLayout numpadRoot;
    FloatingActionButton addTask;

    /**
     * The keypad flag reaches the view only through updateNumpad, while the clicker flag is
     * applied each time it is set.
     */
    private boolean isClickerVisible = true;
    private boolean isNumpadEnabled = false;

    public FloatingActionButton getAddTask() {
        return addTask;
    }

    /**
     * Toggles the sign. On empty input it puts a lone "-". On a negative entry it removes every
     * "-", so pressing it on "-" gives an empty display again. On a full entry the oldest digit
     * makes room for the sign, as for a digit at the cap: "123" gives "-23".
     */
    public void onClickMinus(Button view){
        String s = mNumDisplay.getText().toString();
        if(s.equals("")){
            s = s + "-";
        } else if(s.startsWith("-")){
            s = s.replaceAll("-","");
        } else {
            s = "-" + (s.length() < MAX_NO_DIGITS ? s : s.substring(1));
        }
        mNumDisplay.setText(s);

    }

    public void onClickAddTask(View view){
        // Every listener call is guarded because mListener is null before onAttach and after
        // onDetach; clicks in that window are dropped.
        if (mListener != null) {
            mListener.onFragmentInteractionAddTask();
        }
    }

    public void onClickDelete(Button view){
        clearNumpad();
    }

    public void clearNumpad(){
        String s = mNumDisplay.getText().toString();

        // The display ends up empty whether or not it held text.
        if (!s.isEmpty()){
            s = "";
        }
        mNumDisplay.setText(s);
    }

    public void setGodModeClickerVisible(boolean isVisible) {
        isClickerVisible = isVisible;
        // Applies at once, so clicker must already be bound by onCreateView.
        updateClickerVisibility();
    }

    public void setNumpadEnabled(boolean isEnabled) {
        // Only stores the flag; nothing changes on screen until updateNumpad is called.
        isNumpadEnabled = isEnabled;
    }

    public boolean isNumpadEnabled() {
        return isNumpadEnabled;
    }


    public void updateNumpad() {
        if (isNumpadEnabled) {
            // INVISIBLE rather than GONE keeps the keypad's space in the layout, so surrounding
            // views do not shift.
            numpadRoot.setVisibility(View.VISIBLE);
        } else {
            numpadRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void updateClickerVisibility() {
        if (isClickerVisible) {
            clicker.setVisibility(View.VISIBLE);
        } else {
            clicker.setVisibility(View.INVISIBLE);
        }
    }

    public void onNewTaskClicked() {
        if (mListener != null) {
            mListener.onFragmentInteractionRefreshFragment();
        }
    }

    public void onFabButtonClick(View view) {
        if (mListener != null) {
            mListener.onFragmentInteractionDoGodModeStep();
        }
    }


    public void onClickEnter(Button view){
        String s = mNumDisplay.getText().toString();
        int number;
        try {
            number = Integer.parseInt(s);
        } catch (NumberFormatException e){
            // Empty text or a lone "-" does not parse; Enter then does nothing and the display is
            // left as it was.
            return;
        }

        // For example "-12" reaches the listener as -12.
        onButtonPressed(number);
    }

    public void onClickMenu(final FloatingActionButton menuBtn){
        boolean gridVisible = mNumPadGrid.getVisibility() == View.VISIBLE;
        final int targetVisibility = gridVisible ?
                View.INVISIBLE : View.VISIBLE;
        // The menu button stays unclickable for the 1000 ms animation; the translations are
        // relative, so a second tap mid-animation would add another offset and leave the grid
        // displaced.
        menuBtn.setClickable(false);
        if (targetVisibility == View.INVISIBLE) {
            // Hiding slides the grid right and down by its own width and height while fading it
            // out, and marks it INVISIBLE only when the motion ends so the slide stays visible.
            mNumPadGrid.animate().translationXBy(mNumPadGrid.getWidth()).translationYBy(mNumPadGrid.getHeight()).alpha(0f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mNumPadGrid.setVisibility(View.INVISIBLE);
                    menuBtn.setClickable(true);
                }
            });
        } else {
            // The grid is made VISIBLE before it moves so the return slide can be seen; the equal
            // negative offsets undo the hiding move, which relies on hide and show alternating.
            mNumPadGrid.setVisibility(View.VISIBLE);
            mNumPadGrid.animate().translationXBy(-(mNumPadGrid.getWidth())).translationYBy(-mNumPadGrid.getHeight()).alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    menuBtn.setClickable(true);
                }
            });
        }
    }

    public void onClickNumberButton(Button view){
        String digit = view.getText().toString();
        String entry = mNumDisplay.getText().toString();
        if(entry.length() < MAX_NO_DIGITS){
            // A lone "0" is replaced instead of extended, so "0" then 5 gives "5", not "05".
            if (entry.length() == 1 && entry.equalsIgnoreCase("0")){
                entry = "";
            }
            entry = entry + digit;
        } else {
            // At the cap the oldest digit is dropped to make room; with a sign, index 0 is the
            // "-", so the digit after it is cut and the sign put back: "-45" then 6 gives "-56",
            // while "123" then 4 gives "234".
            if(entry.startsWith("-")) {
                entry = entry.substring(2,entry.length());
                entry = "-" + entry;
            } else {
                entry = entry.substring(1, entry.length());
            }
            entry = entry + digit;
        }
        mNumDisplay.setText(entry);
    }

    private OnFragmentInteractionListener mListener;

    public Numpad() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment Numpad.
     */
    public static Numpad newInstance() {
        Numpad fragment = new Numpad();
        // The Bundle carries no values.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_numpad, container, false);
        // Fills the view fields and click handlers from this inflated layout, so they become
        // usable only from here on.
        ButterKnife.bind(this, view);
        return view;
    }

    public void onButtonPressed(int result) {
        if (mListener != null) {
            mListener.onFragmentInteraction(result);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time instead of at the first
        // click.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps a detached fragment from calling its old activity;
        // every handler checks for null.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int result);

        void onFragmentInteractionAddTask();

        void onFragmentInteractionRefreshFragment();

        void onFragmentInteractionDoGodModeStep();
    }
}
