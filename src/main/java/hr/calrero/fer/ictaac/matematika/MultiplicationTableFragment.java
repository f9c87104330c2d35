/*
 * Draws an interactive multiplication table inside mMathNotebook. Two series of boxes numbered 1
 * to 10 act as the horizontal and vertical factors, and picking one of each turns both black. A
 * grid of green cells then fills in, vertical × horizontal, and only the last cell shows the
 * product. onCreateView sizes cells from the screen, reads the animation preferences, then posts
 * start-up work: pick a random pair, draw the headers and run the first step. makeStep disables
 * touch through the host listener until the animator set ends. afterAnimationStepSolution then
 * clears both selections and sets newAsignment, so the next click first wipes the old grid.
 */
package hr.calrero.fer.ictaac.matematika;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.BindBool;
import butterknife.BindString;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MultiplicationTableFragment extends Fragment implements GameEngine, SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = MultiplicationTableFragment.class.getSimpleName();
    public static final int MAX_NO = 10;
    public static final int MIN_NO = 1;
    /**
     * Cell width is the screen's shorter side divided by this count; for a 1080×1920 display, 1080
     * / 14 = 77 pixels.
     */
    public static final int NEEDED_PLACES = 14;
    public static final int FIVE = 5;
    /**
     * Margin is the cell width divided by this, so a 77-pixel cell gets 77 / 11 = 7 pixels.
     */
    public static final int TABLE_LENGTH = 11;
    public static final int TABLE_GREEN_VERTICAL_START = 1;
    public static final int TABLE_GREEN_HORIZONTAL_START = 1;
    public static final int TABLE_VERTICAL_START = 1;
    public static final int TABLE_HORIZONTAL_START = 1;
    /**
     * Random pair and product from generateNewAssigment; initialUIDraw selects the header boxes
     * whose numbers match the pair.
     */
    private int mInitialResult;
    private int mInitialHorizontalNumber;
    private int mInitialVerticalNumber;
    @Bind(R.id.anchor)
    TextView mAnchor;
    @Bind(R.id.math_notebook)
    RelativeLayout mMathNotebook;

    /**
     * Currently selected header boxes; a step runs only when both are non-null, and
     * afterAnimationStepSolution sets both back to null.
     */
    private TextView mCurrentHorizontalLego;
    private TextView mCurrentVerticalLego;

    private List<MatkaTextView> legos = new ArrayList<>();
    int mPerLegoWidth;
    int mLegoMargin;
    private float mPerLegoTextSize;
    /**
     * Set after each finished step so the next header click first calls reset, clearing the
     * previous grid.
     */
    private boolean newAsignment;
    /**
     * Green cells added to mMathNotebook by animateStepSolution; reset removes them from the
     * layout and empties this list.
     */
    List<TextView> mGreens = new ArrayList<>();
    /**
     * Every box passed to blackifyLego is appended here, and reset turns each one back to white.
     */
    private List<TextView> mBlacks = new ArrayList<>();
    protected MatkaPatkaMiddlewareFragment.OnFragmentInteractionListener mListener;


    @BindBool(R.bool.multiplication_table_animation_default_value)
    boolean mMultiplicationTableAnimationDefaultValue;
    @BindString(R.string.animation_speed_key)
    String mAnimationSpeedKey;
    @BindString(R.string.animation_speed_default_value)
    String mAnimationSpeedDefaultValue;
    @BindString(R.string.multiplication_table_animation_key)
    String mMultiplicationTableAnimationKey;

    /**
     * Passed to AnimatorSet.setDuration, which applies it to each child animator, so it is the
     * length of a single cell's fade.
     */
    int mAnimationSpeedValue;
    boolean mMultiplicationTableAnimationValue;

    /**
     * Detaching and re-attaching destroys and rebuilds the view, so onCreateView runs again and
     * draws a new random pair.
     */
    public void refreshFragment() {
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @Override
    public void initialUIDraw() {
        // Text size is recommended for 60% of the cell width, e.g. (int) (77 × 0.6) = 46 pixels.
        mPerLegoTextSize = MatkaUtils.recommendTextSize(mAnchor, (int) (mPerLegoWidth * .6F));
        TextView currentTextView = null;
        Log.d(TAG, "Pre horizontal buttons, mAnchor:" + mAnchor);
        // First series of ten boxes, labelled 1 to 10; clicks here choose the horizontal factor.
        for (int i = MIN_NO; i <= MAX_NO; i++) {
            currentTextView = MatkaUtils.tablicaTextView(mAnchor, TABLE_VERTICAL_START, 1F * (i + 1), i + "", mMathNotebook, mLegoMargin, mPerLegoTextSize, View.VISIBLE);
            currentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleHorizontalClick((TextView) view);
                }
            });
            if(i==mInitialHorizontalNumber) {
                mCurrentHorizontalLego = currentTextView;
            }
        }
        // Second series; clicks here choose the vertical factor. animateStepSolution places green
        // cells using this series' first coordinate and the first series' second coordinate.
        for (int i = MIN_NO; i <= MAX_NO; i++) {
            currentTextView = MatkaUtils.tablicaTextView(mAnchor, 1F + i, TABLE_HORIZONTAL_START, i + "", mMathNotebook, mLegoMargin, mPerLegoTextSize, View.VISIBLE);
            currentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleVerticalClick((TextView) view);
                }
            });
            if (i==mInitialVerticalNumber) {
                mCurrentVerticalLego = currentTextView;
            }
        }
        // Relies on generateNewAssigment having run first, so the initial numbers point at boxes
        // drawn above.
        blackifyLego(mCurrentHorizontalLego);
        blackifyLego(mCurrentVerticalLego);
    }

    /**
     * reset must run before the new box is blackified, or the new box would be whitened along with
     * the old ones. Because a finished step clears both selections, the first click after a step
     * sets only one factor and the second click starts the step.
     */
    private void handleVerticalClick(TextView textView) {
        if (newAsignment) {
            reset();
        }
        if (mCurrentVerticalLego != null) {
            whitefyLego(mCurrentVerticalLego);
        }
        mCurrentVerticalLego = textView;
        blackifyLego(mCurrentVerticalLego);
        if (isReadyToAnimateStepSolution()) {
            makeStep();
        }
    }

    /**
     * Mirror of handleVerticalClick for the horizontal factor.
     */
    private void handleHorizontalClick(TextView textView) {
        if (newAsignment) {
            reset();
        }
        if (mCurrentHorizontalLego != null) {
            whitefyLego(mCurrentHorizontalLego);
        }
        mCurrentHorizontalLego = textView;
        blackifyLego(mCurrentHorizontalLego);
        if (isReadyToAnimateStepSolution()) {
            makeStep();
        }
    }

    /**
     * mBlacks is not emptied here, so every box ever blackified is whitened again on each reset.
     */
    private void reset() {
        for(TextView v : mBlacks) {
            whitefyLego(v);
        }
        for (TextView v : mGreens) {
            mMathNotebook.removeView(v);
        }
        mGreens.clear();
        newAsignment = false;
    }

    /**
     * Recording the box lets reset undo the highlight later.
     */
    private void blackifyLego(TextView v) {
        v.setBackgroundResource(R.drawable.box_black);
        v.setTextColor(Color.WHITE);
        mBlacks.add(v);
    }

    private void whitefyLego(TextView v) {
        v.setBackgroundResource(R.drawable.box_white);
        v.setTextColor(Color.BLACK);
    }

    private void greenifyLego(TextView v) {
        v.setBackgroundResource(R.drawable.box_green);
        v.setTextColor(Color.WHITE);
    }

    private boolean isReadyToAnimateStepSolution() {
        return mCurrentHorizontalLego != null && mCurrentVerticalLego != null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the listener; makeStep and the posted start-up code call
        // it to toggle touch and the numpad.
        if (context instanceof MatkaPatkaMiddlewareFragment.OnFragmentInteractionListener) {
            mListener = (MatkaPatkaMiddlewareFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiplication_table, container, false);
        ButterKnife.bind(this, view);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // Sizing from the shorter side fits 14 cells along it in either orientation.
        mPerLegoWidth = (w > h ? h : w) / NEEDED_PLACES;
        mLegoMargin = mPerLegoWidth / TABLE_LENGTH;
        Log.d(TAG, "Lego size:" + mPerLegoWidth);
        // Must follow ButterKnife.bind, which supplies the preference keys and defaults read here.
        populateSpecificInitialPreferences();
        mAnchor.getLayoutParams().width = mPerLegoWidth;
        mAnchor.getLayoutParams().height = mPerLegoWidth;
        mAnchor.requestLayout();
        // Posted to the anchor so this runs after onCreateView returns and the view is attached.
        // The first step then draws the grid for the random pair without any click.
        mAnchor.post(new Runnable() {
            @Override
            public void run() {
                Task task = generateNewAssigment();
                Log.d(TAG, "Initial task:" + task);
                initialUIDraw();
                mListener.onFragmentInteraction(Command.DISABLE_NUMPAD);
                makeStep();
            }
        });
        return view;
    }

    @Override
    public void makeStep() {
        // Touch stays disabled until the end listener calls afterAnimationStepSolution.
        mListener.onFragmentInteraction(Command.DISABLE_TOUCH);
        AnimatorSet as = animateStepSolution();
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                afterAnimationStepSolution();
            }
        });
        // With N chained fades, the whole grid takes N × mAnimationSpeedValue to appear; for 3 × 2
        // that is six fades.
        as.setDuration(mAnimationSpeedValue).start();
    }

    @Override
    public void afterAnimationStepSolution() {
        // Clearing both selections means a new step needs two more clicks; newAsignment makes the
        // first of those clicks wipe this grid.
        mCurrentHorizontalLego = mCurrentVerticalLego = null;
        newAsignment = true;
        mListener.onFragmentInteraction(Command.ENABLE_TOUCH);
    }

    @Override
    public Queue<TaskStep> pseudoCode() {
        return new LinkedList<TaskStep>();
    }

    public static MultiplicationTableFragment newInstance() {
        return new MultiplicationTableFragment();
    }

    @Override
    public Task generateNewAssigment() {
        // initialUIDraw reads these two numbers to choose the starting boxes.
        mInitialHorizontalNumber = Helper.randomWithRange(MIN_NO, MAX_NO);
        mInitialVerticalNumber = Helper.randomWithRange(MIN_NO, MAX_NO);
        mInitialResult = mInitialHorizontalNumber * mInitialVerticalNumber;
        return new Task(mInitialHorizontalNumber, mInitialVerticalNumber, mInitialResult, TaskType.MULTIPLICATION);
    }

    @Override
    public AnimatorSet generateCurrentTaskViews() {
        return new AnimatorSet();
    }

    @Override
    public AnimatorSet animateVictory() {
        return new AnimatorSet();
    }

    @Override
    public AnimatorSet animateStepSolution() {
        // Returns an empty set when either factor is missing.
        AnimatorSet as = new AnimatorSet();
        if (!isReadyToAnimateStepSolution()) {
            return as;
        }
        // Factors are read back from the box labels, which initialUIDraw sets to the number
        // itself.
        int numberHorizontal = Integer.parseInt(mCurrentHorizontalLego.getText().toString());
        int numberVertical = Integer.parseInt(mCurrentVerticalLego.getText().toString());
        int result = numberHorizontal * numberVertical;
        Animator lastAnimator = null;
        TextView currentTextView;

        // Cells are created row by row: for 3 × 2 the (i, j) order is
        // (1,1),(2,1),(3,1),(1,2),(2,2),(3,2). Only the last gives i × j = 6, so only it shows the
        // product.
        for (int j = 1 ; j <= numberVertical; j++) {
            for (int i = 1 ; i <= numberHorizontal; i++) {
                String text = "";
                if (i * j == result) {
                    text = result + "";
                }
                // The green start offsets put cell (i, j) in line with horizontal header i and
                // vertical header j.
                currentTextView = MatkaUtils.tablicaTextView(mAnchor, TABLE_GREEN_VERTICAL_START + j, 1F * (TABLE_GREEN_HORIZONTAL_START + i), text, mMathNotebook, mLegoMargin, mPerLegoTextSize, View.VISIBLE);
                greenifyLego(currentTextView);
                mGreens.add(currentTextView);
                // With the animation preference off, cells are added already visible and the set
                // stays empty, so the grid shows at once.
                if (mMultiplicationTableAnimationValue) {
                    Animator currentAnimator = MatkaUtils.prepareFadeInAnimator(currentTextView);
                    if (lastAnimator == null) {
                        as.play(currentAnimator);
                    } else {
                        // Each fade is chained after the previous one so cells appear one at a
                        // time.
                        as.play(currentAnimator).after(lastAnimator);
                    }
                    lastAnimator = currentAnimator;
                }
            }
        }

        return as;
    }

    @Override
    public AnimatorSet animateStepPreparation() {
        return new AnimatorSet();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void populateSpecificInitialPreferences() {
        SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The speed is stored as a string and parsed; a non-numeric stored value throws
        // NumberFormatException.
        mAnimationSpeedValue = Integer.parseInt(defaultSharedPrefs.getString(mAnimationSpeedKey, mAnimationSpeedDefaultValue));
        mMultiplicationTableAnimationValue = defaultSharedPrefs.getBoolean(mMultiplicationTableAnimationKey, mMultiplicationTableAnimationDefaultValue);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Both values are re-read whatever key changed.
        mAnimationSpeedValue = Integer.parseInt(sharedPreferences.getString(mAnimationSpeedKey, mAnimationSpeedDefaultValue));
        mMultiplicationTableAnimationValue = sharedPreferences.getBoolean(mMultiplicationTableAnimationKey, mMultiplicationTableAnimationDefaultValue);
    }

    public void updateMultiplicationTableAnimation() {

    }
}
